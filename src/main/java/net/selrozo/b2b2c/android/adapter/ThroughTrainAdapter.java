/*
 * Shows a goods list below a single header row in a RecyclerView. getItemViewType tags position 0
 * as the header, and onCreateViewHolder picks the matching layout for that type. Both layouts
 * share one MyHolder class. onBindViewHolder leaves header rows untouched. For item rows it loads
 * the goods image through LoadImage from a fixed upload path plus the image name, and shows the
 * name and the price prefixed with a yuan sign. Taps go to the MyOnClick callback, which must be
 * set first.
 */
package net.selrozo.b2b2c.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.ThroughtTrainBean;
import net.selrozo.b2b2c.android.common.LoadImage;

/**
 * Position 0 is a header. Every other position p binds list element p - 1.
 */
public class ThroughTrainAdapter extends RecyclerView.Adapter<ThroughTrainAdapter.MyHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder compares against them.
     */
    private static final  int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    private List<ThroughtTrainBean> list;
    private Context context;
    private MyOnClick myOnClick;

    public ThroughTrainAdapter(List<ThroughtTrainBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = null;
        // Any view type other than the header gets the goods item layout.
        if (viewType == ITEM_VIEW_TYPE_HEADER){
            View view = LayoutInflater.from(context).inflate(R.layout.head_through_train, parent, false);
            holder = new MyHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_through_train, parent, false);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Example: for a list of 3 goods, the adapter has 4 positions, and position 2 binds list
        // element 1.
        if (!isHeader(position)){
            LoadImage.loadImg(context, holder.img_goods_image, "https://www.shop.example/data/upload/shop/store/goods/91/" + list.get(position - 1).getGoods_image());
            holder.tv_goods_name.setText(list.get(position - 1).getGoods_name());
            holder.tv_goods_price.setText("￥" + list.get(position - 1).getGoods_price());
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the list index, the adapter position less the header.
                    myOnClick.myItemClick(position - 1);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        // The header adds a row to the list's items.
        return list.size() + 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView img_goods_image;
        private TextView tv_goods_name, tv_goods_price;
        private LinearLayout ll_item;

        public MyHolder(View itemView) {
            super(itemView);
            img_goods_image = itemView.findViewById(R.id.img_goods_image);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = itemView.findViewById(R.id.tv_goods_price);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Only position 0 is the header; every other position is a goods row.
     */
    public boolean isHeader(int position) {
        return position==0;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * Must be set before a goods row is tapped, since onClick calls the callback without a check.
     */
    public void setItemOnClickListener(MyOnClick myOnClick) {
        this.myOnClick = myOnClick;
    }

    public interface MyOnClick {
        void myItemClick(int position);
    }

}
