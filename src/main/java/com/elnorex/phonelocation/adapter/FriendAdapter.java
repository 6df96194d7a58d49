/*
 * Shows the followed-people list with an extra "add" row fixed at position 0, so adapter position
 * p shows datas[p - 1] for every p above 0. setDatas replaces the list and redraws every row. Each
 * row's tvLocation button sends taps to the OnFriendItemListener: the first row calls onAdd, and
 * any other row calls onMenu with the button view and that friend's user name. The first row's
 * hint text changes with whether any friends exist.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import io.reactivex.annotations.NonNull;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> datas;
    private UserVO userVO;
    /**
     * Should be set before rows can be tapped, because ViewHolder.onClick calls it without
     * checking for null.
     */
    private OnFriendItemListener onFriendItemListener;

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public FriendAdapter setOnFriendItemListener(OnFriendItemListener onFriendItemListener) {
        this.onFriendItemListener = onFriendItemListener;
        return this;
    }

    public interface OnFriendItemListener {
        void onAdd();

        void onMenu(View v, String friendUserName);
    }


    public FriendAdapter(Context context) {
        this.context = context;
    }

    public UserVO getUserVO() {
        return userVO;
    }


    /**
     * Keeps the caller's list by reference, so later changes to that list show only after another
     * notify call; null is allowed and leaves just the add row.
     */
    public FriendAdapter setDatas(List<UserVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    private void clearCheck() {
        if (datas != null) {
            for (UserVO data : datas) {
                data.setChecked(false);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Both visibility flags are set on every bind because a recycled holder may have shown the
        // other kind of row before.
        holder.container.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.tvAddFriendText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.tvLocation.setText(position == 0 ? "添加" : "定位");
        // getItemCount() > 1 holds only when datas is non-null and non-empty; for example, two
        // friends give a count of 3 and the "keep adding" text.
        holder.tvAddFriendText.setText(getItemCount() > 1 ? "继续添加新关注的人" : "还未添加任何关注的人");
        // Positions run from 0 to getItemCount() - 1, so position p > 0 always has datas[p - 1];
        // position 1 reads datas.get(0).
        if (getItemCount() > 1 && position > 0) {
            UserVO vo = datas.get(position - 1);
            holder.tvName.setText(TextUtils.isEmpty(vo.getFriendRemark()) ? "还未命名" : vo.getFriendRemark());
            holder.tvPhone.setText(vo.getUserName());
            holder.tvLocation.setBackgroundResource(R.drawable.theme_oval_button_selector);
            holder.tvLocation.setTextColor(Color.parseColor("#FFCB02"));
        } else {
            holder.tvLocation.setBackgroundResource(R.drawable.add_friend_oval_button_selector);
            holder.tvLocation.setTextColor(Color.parseColor("#1C2029"));
        }
    }

    @Override
    public int getItemCount() {
        // The + 1 is the fixed add row; a null list still gives that one row.
        return datas == null ? 1 : datas.size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName;
        private TextView tvLocation;
        private ConstraintLayout container;
        private TextView tvAddFriendText;
        private TextView tvPhone;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvLocation = view.findViewById(R.id.tvLocation);
            container = view.findViewById(R.id.container);
            tvAddFriendText = view.findViewById(R.id.tvAddFriendText);
            tvPhone = view.findViewById(R.id.tvPhone);
            // Attaches the click listener to the tvLocation button only, not to the whole row, and
            // only if that button has none yet.
            if (!tvLocation.hasOnClickListeners()) {
                tvLocation.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
           // Position 0 is the add row; other positions shift by one to index datas, matching
           // onBindViewHolder.
           if(getAdapterPosition()==0){
               onFriendItemListener.onAdd();
           }else{
               onFriendItemListener.onMenu(tvLocation,datas.get(getAdapterPosition()-1).getUserName());
           }
        }
    }
}
