/*
 * Holds one store's cart: its lines plus the summary figures sent with them. The two counts arrive
 * as ints. The selected total and the minimum order stay strings, so parse them before comparing
 * them. Each line also keeps its store id, quantity and selected flag as strings.
 */
package net.selrozo.b2b2c.android.bean;

import java.util.List;

/**
 * A store's cart: its lines, how many lines there are and are selected, the selected total and
 * the store's minimum order.
 */
public class GoHomeStoreCartBean {

    private List<GoodsListBean> goods_list;
    private int cart_count;
    private int selected_count;
    private String selected_total;
    private String start_amount_price;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public int getCart_count() {
        return cart_count;
    }

    public int getSelected_count() {
        return selected_count;
    }

    public String getSelected_total() {
        return selected_total;
    }

    public String getStart_amount_price() {
        return start_amount_price;
    }

    public static class GoodsListBean {

        private String goods_id;
        private String goods_name;
        private String goods_image_url;
        private String goods_price;
        private String goods_num;
        /**
         * The selection state is text as received; compare it as a string, not as a boolean.
         */
        private String goods_selected;
        private String chain_id;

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

        public String getGoods_num() {
            return goods_num;
        }

        public String getGoods_selected() {
            return goods_selected;
        }

        public String getChain_id() {
            return chain_id;
        }
    }
}
