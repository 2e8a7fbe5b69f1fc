/*
 * Binds each BrandInfo's brand name into a row's text view and forwards taps to a MyOnClick
 * callback. onCreateViewHolder inflates the row and MyHolder caches its text view.
 * onBindViewHolder fills the text and installs the click listener. setItemOnClickListener must be
 * called before any row is tapped, because the listener calls the stored callback directly.
 */
package net.selrozo.b2b2c.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.BrandInfo;

public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.MyHolder> {
    private Context context;
    private List<BrandInfo> list;
    private MyOnClick myOnClick;

    public HorizontalRecyclerviewAdapter(Context context, List<BrandInfo> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public HorizontalRecyclerviewAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the RecyclerView's layout
        // params, while leaving attachment to RecyclerView.
        return new HorizontalRecyclerviewAdapter.MyHolder(LayoutInflater.from(context).inflate(R.layout.adapter_home_navigation, parent, false));
    }

    @Override
    public void onBindViewHolder(HorizontalRecyclerviewAdapter.MyHolder holder, final int position) {
        holder.textView.setText(list.get(position).getBrandName());
        // A fresh listener is installed on every bind and captures the position at bind time. A
        // row that moves without being rebound therefore still reports its old position.
        holder.textView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               myOnClick.myItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null here.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
       private TextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item);

        }

    }

    public void setItemOnClickListener(MyOnClick myOnClick) {
        this.myOnClick = myOnClick;
    }

    public interface MyOnClick {
        void myItemClick(int position);
    }

}
