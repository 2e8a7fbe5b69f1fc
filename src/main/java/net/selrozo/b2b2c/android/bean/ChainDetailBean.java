/*
 * Holds a store detail reply: the store's info and its list of vouchers. Either is null when the
 * reply lacks it.
 */
package net.selrozo.b2b2c.android.bean;

import java.util.List;

/**
 * The datas of the store detail reply.
 */
public class ChainDetailBean {

    private ChainInfoBean chain_info;
    private List<VoucherListBean> voucher_list;

    public ChainInfoBean getChain_info() {
        return chain_info;
    }

    public List<VoucherListBean> getVoucher_list() {
        return voucher_list;
    }
}
