/*
 * Read-only data for one goods row of a store's list: id, name, image path and price, all strings.
 * GoodsListChainAdapter shows the image, name and price, and sends the id when the row is tapped.
 */
package net.selrozo.b2b2c.android.bean;

/**
 * A goods row of a store's goods list.
 */
public class GoodsListChain {

    private String goods_id;
    private String goods_name;
    private String goods_image_url;
    private String goods_price;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image_url() {
        return goods_image_url;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
