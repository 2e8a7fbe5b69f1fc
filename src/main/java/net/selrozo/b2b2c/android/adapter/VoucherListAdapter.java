/*
 * Fills voucher rows through the recycler-view library's CommonAdapter, which calls convert once
 * per row with that row's bean. convert writes the price, a limit sentence built from two string
 * resources around the limit value, the title and the end date. It also wires the claim button. A
 * tap first checks login with ShopHelper.isLogin and the stored login key. Only when that returns
 * true does it post the key and the voucher template id asynchronously through OkHttpUtil, showing
 * a short toast when a response arrives.
 */
package net.selrozo.b2b2c.android.adapter;

import android.content.Context;
import android.view.View;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.HashMap;
import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.VoucherListBean;
import net.selrozo.b2b2c.android.common.MyShopApplication;
import net.selrozo.b2b2c.android.common.OkHttpUtil;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.custom.TToast;
import net.selrozo.b2b2c.android.utils.BeanCallback;

/**
 * 代金券列表adapter
 */

public class VoucherListAdapter extends CommonAdapter<VoucherListBean> {

    /**
     * The application singleton supplies both the string resources and the login key used for the
     * claim request.
     */
    MyShopApplication application = MyShopApplication.getInstance();

    public VoucherListAdapter(Context context, int layoutId, List<VoucherListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final VoucherListBean voucherListBean, int position) {
        // Appending "" turns the price and limit values into strings. Each setText returns the
        // holder, so the calls chain.
        holder.setText(R.id.tvNum, voucherListBean.getVoucher_t_price() + "")
                .setText(R.id.tvDesc, application.getString(R.string.adapter_144) + voucherListBean.getVoucher_t_limit() + application.getString(R.string.adapter_145))
                .setText(R.id.tvVoucherDesc, voucherListBean.getVoucher_t_title())
                .setText(R.id.tvVoucherValidDate, voucherListBean.getVoucher_t_end_date());


        View tvGetVoucher = holder.getView(R.id.tvGetVoucher);
        // Visibility is set on every bind because holders are reused across rows.
        tvGetVoucher.setVisibility(View.VISIBLE);
        tvGetVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ShopHelper.isLogin(mContext, application.getLoginKey())) {
                    //领代金券
                    getVoucher(voucherListBean);
                }
            }
        });
    }

    /**
     * Sends the login key as "key" and the voucher template id as "tid".
     */
    private void getVoucher(final VoucherListBean voucherListBean) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", application.getLoginKey());
        params.put("tid", voucherListBean.getVoucher_t_id() + "");

        String url = "https://www.shop.example/mobile/index.php?act=chain&op=get_voucher";
        // The callback reads no part of the returned string. Any delivered response shows the same
        // adapter_146 toast.
        OkHttpUtil.postAsyn(mContext, url, new BeanCallback<String>() {
            @Override
            public void response(String data) {
                TToast.showShort(mContext, R.string.adapter_146);
            }
        }, params);
    }

}
