package net.selrozo.b2b2c.android.bean;

/**
 * A voucher template of a store: worth voucher_t_price on orders of voucher_t_limit or more.
 */
public class VoucherListBean {

    private String voucher_t_id;
    private String voucher_t_title;
    private String voucher_t_price;
    private String voucher_t_limit;
    private String voucher_t_end_date;

    public String getVoucher_t_id() {
        return voucher_t_id;
    }

    public String getVoucher_t_title() {
        return voucher_t_title;
    }

    public String getVoucher_t_price() {
        return voucher_t_price;
    }

    public String getVoucher_t_limit() {
        return voucher_t_limit;
    }

    public String getVoucher_t_end_date() {
        return voucher_t_end_date;
    }
}
