/*
 * Shows chain entries in a list view and marks the entry whose chain id equals the id given to
 * setChainId with a visible select icon. getView does the binding, and as a side effect it records
 * the matching entry as selectedBean, which getChainListBean returns. setDatas and setChainId
 * redraw the list at once. setViewGone does not, so its effect shows only on the next redraw. When
 * it is on, the phone row is hidden and the collection price is left out of the address text.
 */
package net.selrozo.b2b2c.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.ChainListBean;

public class ChainListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<ChainListBean> chainListBeans;
    /**
     * Updated only when getView binds the matching row, so it stays stale until that row is
     * actually drawn.
     */
    private ChainListBean selectedBean;
    private String chainId;
    private boolean isGone = false;

    public ChainListAdapter(Context context, List<ChainListBean> chainListBeans) {
        this.context = context;
        this.chainListBeans = chainListBeans;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<ChainListBean> chainListBeans) {
        this.chainListBeans = chainListBeans;
        notifyDataSetChanged();
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
        notifyDataSetChanged();
    }

    public void setViewGone(boolean isGone) {
        this.isGone = isGone;
    }

    @Override
    public int getCount() {
        return chainListBeans == null ? 0 : chainListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return chainListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder in the view tag, so the findViewById lookups run
        // once per row view, not once per bind.
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_chain_list_item, null);
            holder = new ViewHolder();
            holder.ivSelect = convertView.findViewById(R.id.ivSelect);
            holder.tvChainName = convertView.findViewById(R.id.tvChainName);
            holder.tvPhone = convertView.findViewById(R.id.tvPhone);
            holder.tvChainAddress = convertView.findViewById(R.id.tvChainAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChainListBean chainListBean = chainListBeans.get(position);
        holder.tvChainName.setText(chainListBean.getChain_name());
        holder.tvPhone.setText(context.getString(R.string.adapter_6) + chainListBean.getChain_phone());

        // The price prefix is added only when the price is non-null. With a null price the text
        // starts directly with the adapter_8 string followed by the address.
        if (isGone) {
            holder.tvChainAddress.setText((chainListBean.getSelrozo_chain_price() != null ?
                    context.getString(R.string.adapter_7) + chainListBean.getSelrozo_chain_price() : "") +
                    context.getString(R.string.adapter_8) + chainListBean.getChain_address());

        } else {
            holder.tvChainAddress.setText((chainListBean.getSelrozo_chain_price() != null ?
                    context.getString(R.string.adapter_7) + chainListBean.getSelrozo_chain_price() : "") +
                    context.getString(R.string.adapter_8) + chainListBean.getChain_address() +
                    context.getString(R.string.adapter_9) + chainListBean.getCollection_price());
        }

        // The call is made on the entry's id, so a null chainId matches no row. INVISIBLE rather
        // than GONE keeps the icon's space, so names line up across rows.
        if (chainListBean.getChain_id().equals(chainId)) {
            holder.ivSelect.setVisibility(View.VISIBLE);
            selectedBean = chainListBeans.get(position);
        } else {
            holder.ivSelect.setVisibility(View.INVISIBLE);
        }

        // Both branches set visibility because a recycled view may still hold the previous row's
        // state.
        if (isGone) {
            holder.tvPhone.setVisibility(View.GONE);
        } else {
            holder.tvPhone.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivSelect;
        TextView tvChainName;
        TextView tvPhone;
        TextView tvChainAddress;
    }

    /**
     * A value set here is overwritten the next time getView binds the row matching chainId.
     */
    public void setChainListBean(ChainListBean selectedBean) {
        this.selectedBean = selectedBean;
    }

    public ChainListBean getChainListBean() {
        return selectedBean;
    }

}
