/*
 * Binds a store's goods rows in a RecyclerView. Each row shows its image, loaded through the shop
 * server address, its name, and its price prefixed with the yuan sign. A tap starts the goods
 * detail screen with the store id and the goods id. The rows do not carry the store id; it comes
 * from setChainInfoBean, which the owner calls once the store info is known.
 */
package net.selrozo.b2b2c.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.ChainInfoBean;
import net.selrozo.b2b2c.android.bean.GoodsListChain;
import net.selrozo.b2b2c.android.common.LoadImage;
import net.selrozo.b2b2c.android.ui.gohome.GoHomeGoodsDeatilActivity;

/**
 * A store's goods rows. A tap opens that goods of the store set by setChainInfoBean.
 */
public class GoodsListChainAdapter extends CommonAdapter<GoodsListChain> {

    /**
     * The store whose chain_id goes into every detail intent; it stays null until setChainInfoBean
     * is called.
     */
    private ChainInfoBean chainInfoBean;

    public GoodsListChainAdapter(Context context, int layoutId, List<GoodsListChain> datas) {
        super(context, layoutId, datas);
    }

    /**
     * Can be called after rows are bound, because the click listener reads this field when the row
     * is tapped, not when it is bound.
     */
    public void setChainInfoBean(ChainInfoBean chainInfoBean) {
        this.chainInfoBean = chainInfoBean;
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsListChain goodsListChain, int position) {
        LoadImage.loadRemoteImg(mContext, holder.getView(R.id.ivGoodsImage), goodsListChain.getGoods_image_url());
        holder.setText(R.id.tvGoodsName, goodsListChain.getGoods_name())
                .setText(R.id.tvGoodsPrice, "￥" + goodsListChain.getGoods_price());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the store info has arrived the row does not know its store.
                if (chainInfoBean != null) {
                    // Both extras are strings taken straight from the beans, named chain_id and
                    // goods_id.
                    Intent intent = new Intent(mContext, GoHomeGoodsDeatilActivity.class)
                            .putExtra("chain_id", chainInfoBean.getChain_id())
                            .putExtra("goods_id", goodsListChain.getGoods_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
