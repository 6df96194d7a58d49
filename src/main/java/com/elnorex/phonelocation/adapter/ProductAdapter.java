/*
 * Shows a product list where the user can pick one product. Each row shows a feature summary, a
 * struck-through old price that is hidden when blank, and the current price. Tapping a row clears
 * the checked flag on every ProductVO, checks the tapped one, stores it in checkedProduct and
 * redraws every row. The row background is chosen only from each ProductVO.isChecked(), so that
 * flag and checkedProduct are two separate records of the selection.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.Linq;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProductVO> datas;
    /**
     * Set by a row tap or by setCheckedProduct; a tap also updates the ProductVO flags, while
     * setCheckedProduct does not.
     */
    private ProductVO checkedProduct;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductVO getCheckedProduct() {
        return checkedProduct;
    }

    /**
     * Sets only the field: no ProductVO flag changes and nothing is redrawn, so the highlighted
     * row still follows isChecked().
     */
    public ProductAdapter setCheckedProduct(ProductVO checkedProduct) {
        this.checkedProduct = checkedProduct;
        return this;
    }

    /**
     * Null is allowed and gives an empty list; the list is kept by reference, not copied.
     */
    public ProductAdapter setDatas(List<ProductVO> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        return this;
    }

    public List<ProductVO> getDatas() {
        return datas;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_common_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Positions map straight to datas, with no header row, unlike FriendAdapter.
        ProductVO vo = datas.get(position);
        holder.tvVipTime.setText(getProductFeatureStr(vo));
        holder.oldPriceTextView.setText(String.valueOf(vo.getOldPrice()));
        // OR-ing in the strike-through flag keeps the view's other paint flags, and setting it
        // again on rebind changes nothing.
        holder.oldPriceTextView.setPaintFlags(holder.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.currentPriceTextView.setText(String.valueOf(vo.getPrice()));
        // Must run after setText above, because it decides visibility from the text just set.
        visibleOrGone(holder.oldPriceTextView);
        //如果此产品被选中，设置此产品明细背景色
        holder.ll_product_wrapper.setBackgroundResource(vo.isChecked() ?
                R.drawable.pay_item_selected_selector :
                R.drawable.pay_item_details_selector);

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return datas == null ? 0 : datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout ll_product_wrapper;
        private TextView tvVipTime;
        private TextView oldPriceTextView;
        private TextView currentPriceTextView;

        public ViewHolder(View view) {
            super(view);
            ll_product_wrapper = view.findViewById(R.id.ll_product_wrapper);
            tvVipTime = view.findViewById(R.id.tvVipTime);
            oldPriceTextView = view.findViewById(R.id.tv_old_price);
            currentPriceTextView = view.findViewById(R.id.tv_current_price);
            // Makes the whole row clickable, and only once per view.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // Clearing every flag first leaves exactly one product checked. The full
            // notifyDataSetChanged is needed because the row that was checked before must also
            // lose its highlight.
            clearChecked();
            checkedProduct = datas.get(getAdapterPosition());
            checkedProduct.setChecked(true);
            notifyDataSetChanged();
        }
    }


    /**
     * 如果text为空，隐藏此控件
     */
    private void visibleOrGone(TextView textView) {
        // The text is trimmed first, so whitespace-only text also hides the view.
        if (textView.getText().toString().trim().length() == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析商品特征
     *
     * @return java.lang.String
     */
    private String getProductFeatureStr(ProductVO vo) {
        // Maps each feature to one line and joins the lines with "\n". An amount-limited feature
        // gives its amount description. Otherwise a time-limited feature gives length + unit
        // description + "会员"; for example, length 3 and unit description U give "3U会员". A feature
        // that is neither gives an empty string, which still takes a line.
        return Linq.of(vo.getProductFeatures())
                .map(x -> {
                    StringBuilder sb = new StringBuilder();
                    // The amount check comes first, so a feature with both limits shows only its
                    // amount description.
                    if (x.isLimitAmount()) {
                        sb.append(x.getAmountDesc());
                    } else if (x.isLimitExpireTime()) {
                        sb.append(x.getExpireLength())
                                .append(x.getExpireUnit().getDesc()).append("会员");
                    }
                    return sb.toString();
                })
                .join("\n");
    }

    /**
     * 清空所有的产品的选中状态
     */
    private void clearChecked() {
        // A null list is skipped, so a tap before setDatas does nothing here.
        if (datas != null) {
            for (ProductVO data : datas) {
                data.setChecked(false);
            }
        }
    }


}
