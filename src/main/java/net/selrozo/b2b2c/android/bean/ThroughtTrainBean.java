/*
 * A goods entry of the whole-network promotion list. It has a setter for each field and getters
 * for the id, image, name and price, all held as strings.
 */
package net.selrozo.b2b2c.android.bean;

/**
 * One goods item of the whole-network promotion list.
 */
public class ThroughtTrainBean {

    private String goods_commonid;
    private String goods_id;
    private String goods_image;
    private String goods_name;
    /**
     * The price is text as received; parse it before any arithmetic.
     */
    private String goods_price;

    public void setGoods_commonid(String goods_commonid) {
        this.goods_commonid = goods_commonid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
}
