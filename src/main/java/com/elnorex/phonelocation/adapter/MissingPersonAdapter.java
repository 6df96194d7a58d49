/*
 * Binds a list of MissingPersonInfo to RecyclerView rows. The list arrives later through setDatas,
 * which replaces it and redraws every row; until then the count is zero. Each row is inflated from
 * item_missing_person, and onBindViewHolder fills its photo, description and phone from the entry
 * at that position.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.bean.MissingPersonInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Missing-person rows: the photo, the description lines and the contact phone.
 */
public class MissingPersonAdapter extends RecyclerView.Adapter<MissingPersonAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so changes made through getDatas appear only after a notify
     * call.
     */
    private List<MissingPersonInfo> datas;

    public MissingPersonAdapter(Context context) {
        this.context = context;
    }

    public MissingPersonAdapter setDatas(List<MissingPersonInfo> datas) {
        this.datas = datas;
        // A full redraw is needed because the whole list may have changed; returning this lets the
        // call chain after the constructor.
        notifyDataSetChanged();
        return this;
    }

    public List<MissingPersonInfo> getDatas() {
        return datas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_missing_person, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MissingPersonInfo info = datas.get(position);
        holder.sdvHead.setImageURI(info.getHeadUrl());
        // Each content string becomes one line, so ["a", "b"] shows as "a\nb". The contents list
        // must not be null here.
        holder.tvContents.setText(TextUtils.join("\n", info.getContents()));
        holder.tvPhone.setText(info.getPhone());
    }

    @Override
    public int getItemCount() {
        // A null list, as before setDatas, counts as empty, so binding never runs on a missing
        // list.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView sdvHead;
        private TextView tvContents;
        private TextView tvPhone;

        public ViewHolder(View view) {
            super(view);
            sdvHead = view.findViewById(R.id.sdvHead);
            tvContents = view.findViewById(R.id.tvContents);
            tvPhone = view.findViewById(R.id.tvPhone);
        }
    }
}
