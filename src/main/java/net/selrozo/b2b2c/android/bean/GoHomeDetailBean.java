/*
 * Holds a store goods detail reply in three nested parts. The first is the goods, with its name,
 * store price and image list. The second is the store, reusing ChainInfoBean. The third is the
 * review summary. Every value, including the good-review percent and the review count, stays the
 * string the server sent.
 */
package net.selrozo.b2b2c.android.bean;

import java.util.List;

/**
 * The datas of a store's goods detail: the goods, the store and the reviews.
 */
public class GoHomeDetailBean {

    private GoodsInfoBean goods_info;
    private ChainInfoBean chain_info;
    private EvalInfoBean eval_info;

    public GoodsInfoBean getGoods_info() {
        return goods_info;
    }

    public ChainInfoBean getChain_info() {
        return chain_info;
    }

    public EvalInfoBean getEval_info() {
        return eval_info;
    }

    public static class GoodsInfoBean {

        private String goods_name;
        private String chain_price;
        /**
         * Each entry wraps one image path under goods_image, so showing all images takes one
         * getGoods_image() per entry.
         */
        private List<ImageListBean> image_list;

        public String getGoods_name() {
            return goods_name;
        }

        public String getChain_price() {
            return chain_price;
        }

        public List<ImageListBean> getImage_list() {
            return image_list;
        }
    }

    public static class ImageListBean {

        private String goods_image;

        public String getGoods_image() {
            return goods_image;
        }
    }

    public static class EvalInfoBean {

        /**
         * Both are text, not numbers; parse them before computing with them.
         */
        private String good_percent;
        private String eval_count;

        public String getGood_percent() {
            return good_percent;
        }

        public String getEval_count() {
            return eval_count;
        }
    }
}
