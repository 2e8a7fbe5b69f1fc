/*
 * Holds the goods list of a store's search reply. Each item carries an id, a name, an image path
 * and a store price, all as strings. getGoods_list() returns null, not an empty list, when the
 * list was never set.
 */
package net.selrozo.b2b2c.android.bean;

import java.util.List;

/**
 * The datas of a store's goods search.
 */
public class GoHomeSearchListBean {

    private List<GoodsListBean> goods_list;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class GoodsListBean {

        private String goods_id;
        private String goods_name;
        private String goods_image;
        private String chain_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public String getChain_price() {
            return chain_price;
        }
    }
}
