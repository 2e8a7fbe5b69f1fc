/*
 * Shows one product of a store (chain) together with a bottom cart bar and a pop-up cart, both
 * backed by a server-side cart. onCreate reads chain_id and goods_id from the intent and calls
 * getCartList(false); only when that cart response succeeds does initData load the product
 * details, banner images, rating and store contact. Every cart call (getCartList, cartAdd,
 * cartDelete, updateCart) posts the same identity fields, replaces goHomeStoreCartBean with the
 * response, refills goods_list in place and refreshes the screen through updateCartInfo. The
 * pop-up's views, cartAdapter and window stay null until getCartWindow first runs, so the code
 * that touches them either checks for null or is reached only from inside the pop-up.
 */
package net.selrozo.b2b2c.android.ui.gohome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.GoHomeDetailBean;
import net.selrozo.b2b2c.android.bean.GoHomeSearchListBean;
import net.selrozo.b2b2c.android.bean.GoHomeStoreCartBean;
import net.selrozo.b2b2c.android.circlelibrary.ImageCycleView;
import net.selrozo.b2b2c.android.common.LoadImage;
import net.selrozo.b2b2c.android.common.MyShopApplication;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.common.StringUtils;
import net.selrozo.b2b2c.android.custom.MyListView;
import net.selrozo.b2b2c.android.custom.MyScrollView;
import net.selrozo.b2b2c.android.http.RemoteDataHandler;
import net.selrozo.b2b2c.android.http.ResponseData;
import net.selrozo.b2b2c.android.ui.mine.LoginActivity;
import net.selrozo.b2b2c.android.utils.CartMemberIdUtils;

/**
 * Activity for the product page; all cart state lives in fields shared between the network
 * callbacks and the pop-up.
 */
public class GoHomeGoodsDeatilActivity extends AppCompatActivity {

    @Bind(R.id.viewGroup)
    LinearLayout viewGroup;
    @Bind(R.id.vpImage)
    ViewPager vpImage;
    @Bind(R.id.goodsPriceID)
    TextView goodsPriceID;
    @Bind(R.id.goodsNameID)
    TextView goodsNameID;
    @Bind(R.id.bannerGoodImages)
    ImageCycleView bannerGoodImages;
    @Bind(R.id.llSingleGoodsPrice)
    LinearLayout llSingleGoodsPrice;
    /**
     * Image URLs taken from the detail response, in response order, and handed to the banner;
     * created empty in onCreate and only appended to.
     */
    private ArrayList<String> urlList;
    @Bind(R.id.svMain)
    MyScrollView svMain;
    /**
     * Store id from the intent extra "chain_id"; sent with the detail request and with every cart
     * request.
     */
    private String chain_id;
    /**
     * Product id from the intent extra "goods_id"; updateDetailPage matches cart entries against
     * it, so it must be non-null there.
     */
    private String goodsId;
    private RecyclerView recyclerViewCart;
    /**
     * Latest cart response; null until the first successful cart call, then replaced wholesale by
     * each successful call.
     */
    private GoHomeStoreCartBean goHomeStoreCartBean;
    /**
     * Created anew on each getCartWindow; cartDelete, updateCart and cartAdd/getCartList with
     * isCart true call notifyDataSetChanged on it, so those paths need the pop-up to have been
     * opened.
     */
    private CartAdapter cartAdapter;
    /**
     * Backing list for cartAdapter; it is cleared and refilled rather than reassigned so the
     * adapter, which holds this same list object, sees new data.
     */
    private List<GoHomeStoreCartBean.GoodsListBean> goods_list = new ArrayList<>();
    /**
     * Count badge drawn over ivCartGreen, showing cart_count while the cart has items.
     */
    private BadgeView badge;
    @Bind(R.id.cart_green_layout)
    LinearLayout cartGreenLayout;
    @Bind(R.id.cart_layout)
    LinearLayout cartLayout;
    @Bind(R.id.iv_cart_gray)
    ImageView ivCartGray;
    @Bind(R.id.iv_cart_green)
    ImageView ivCartGreen;
    @Bind(R.id.tv_cart_amount)
    TextView tvCartAmount;
    @Bind(R.id.tv_go_settle)
    Button tvGoSettle;
    /**
     * Settle button inside the pop-up; null before the first getCartWindow, hence the null checks
     * in updateCartInfo and bindCart.
     */
    private Button btnGoSettle;
    /**
     * The cart pop-up; null until first opened, and dismissed by updateCartInfo once the cart
     * becomes empty.
     */
    private PopupWindow window;
    private MyShopApplication application;
    @Bind(R.id.llEvaluateList)
    LinearLayout llEvaluateList;
    @Bind(R.id.rlEvaluate)
    RelativeLayout rlEvaluate;
    @Bind(R.id.lvEvaluateList)
    MyListView lvEvaluateList;
    @Bind(R.id.tvEvaluateGoodPercent)
    TextView tvEvaluateGoodPercent;
    @Bind(R.id.tvEvaluateCount)
    TextView tvEvaluateCount;
    @Bind(R.id.tv_contact)
    TextView tvContact;
    @Bind(R.id.iv_add_plus)
    ImageView ivAddPlus;
    @Bind(R.id.tv_buy_account)
    TextView tvBuyAccount;
    @Bind(R.id.iv_add_minus)
    ImageView ivAddMinus;
    /**
     * These four pop-up views are assigned only in getCartWindow.
     */
    private TextView tvPriceAll;
    private TextView tvSelectedNum;
    private TextView tvClearCart;
    private CheckBox cbSelectedAll;
    @Bind(R.id.tvGoodsMarketPrice)
    TextView tvGoodsMarketPrice;
    @Bind(R.id.tvStoreO2oName)
    TextView tvStoreO2oName;
    @Bind(R.id.llStoreO2o)
    LinearLayout llStoreO2o;
    @Bind(R.id.tvStoreO2oAddress)
    TextView tvStoreO2oAddress;
    @Bind(R.id.btnStoreO2oPhone)
    ImageButton btnStoreO2oPhone;
    @Bind(R.id.llStoreO2oItem)
    LinearLayout llStoreO2oItem;
    @Bind(R.id.btnStoreO2oAllAddress)
    Button btnStoreO2oAllAddress;
    @Bind(R.id.llStoreInfo)
    LinearLayout llStoreInfo;
    @Bind(R.id.tvStoreName)
    TextView tvStoreName;
    private List<GoHomeSearchListBean.GoodsListBean> storeGoodsList = new ArrayList<>();
    private GoHomeSearchListActivity.GoHomeStoreAdapter goHomeStoreAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_home_goods_deatil);
        // Views must be bound first: the badge below attaches to ivCartGreen.
        ButterKnife.bind(this);
        badge = new BadgeView(this, ivCartGreen);
        chain_id = getIntent().getStringExtra("chain_id");
        goodsId = getIntent().getStringExtra("goods_id");
        bannerGoodImages.setFocusable(true);
        bannerGoodImages.setFocusableInTouchMode(true);
        bannerGoodImages.requestFocus();
        bannerGoodImages.requestFocusFromTouch();
        urlList = new ArrayList<>();
        application = MyShopApplication.getInstance();
        // With false, a successful cart response also triggers initData, so the detail page loads
        // only after the cart arrives; on a non-200 cart response only the API error is shown.
        getCartList(false);
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This code sets cartGreenLayout VISIBLE only in updateCartInfo when the cart has
                // items, so the pop-up opens only once goHomeStoreCartBean holds a non-empty cart.
                if (cartGreenLayout.getVisibility() == View.VISIBLE) {
                    getCartWindow();
                }
            }
        });
        tvGoSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartGreenLayout.getVisibility() == View.VISIBLE) {
                    getCartWindow();
                }
            }
        });
        ivAddMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the new absolute quantity, not a delta: with "3" shown, minus sends num=2.
                // isCart is false because the pop-up list may not exist.
                if (!TextUtils.isEmpty(tvBuyAccount.getText().toString())) {
                    cartAdd(goodsId, Integer.parseInt(tvBuyAccount.getText().toString()) - 1, false);
                }
            }
        });
        ivAddPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as minus but one higher: "0" shown sends num=1, which adds the product to
                // the cart.
                if (!TextUtils.isEmpty(tvBuyAccount.getText().toString())) {
                    cartAdd(goodsId, Integer.parseInt(tvBuyAccount.getText().toString()) + 1, false);
                }
            }
        });
    }


    public void initData() {
        // GET request with chain_id and goods_id in the query string; the response fills name,
        // price, store name, rating and the contact action.
        RemoteDataHandler.asyncDataStringGet("https://www.shop.example/mobile/index.php?act=dhome_store&op=goods_detail&chain_id="
                + chain_id + "&goods_id=" + goodsId, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                final String json = data.getJson();
                if (data.getCode() == 200) {
                    final GoHomeDetailBean detailBean = new Gson().fromJson(json, GoHomeDetailBean.class);
                    // 设置图片
                    for (int i = 0; i < detailBean.getGoods_info().getImage_list().size(); i++) {
                        urlList.add(detailBean.getGoods_info().getImage_list().get(i).getGoods_image());
                    }
                    setBanViews(urlList);
                    goodsNameID.setText(detailBean.getGoods_info().getGoods_name());
                    // The price shown is the chain price field of the response.
                    tvGoodsMarketPrice.setText(detailBean.getGoods_info().getChain_price());
                    tvStoreName.setText(detailBean.getChain_info().getChain_name());
                    // 评价信息
                    tvEvaluateGoodPercent.setText("好评率 " + detailBean.getEval_info().getGood_percent() + "%");
                    tvEvaluateCount.setText("(" + detailBean.getEval_info().getEval_count() + "人评价)");
                    // The contact listener is registered only after details arrive, because it
                    // needs the store's phone number.
                    tvContact.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // No dialog when the store phone is empty. The negative button
                            // dismisses and opens the dialer; the positive button only dismisses.
                            if (!TextUtils.isEmpty(detailBean.getChain_info().getChain_phone())) {
                                new AlertDialog.Builder(GoHomeGoodsDeatilActivity.this).setMessage(getString(R.string
                                        .gohome_10) + detailBean.getChain_info().getChain_phone()).setNegativeButton(R
                                        .string.gohome_11, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        call(detailBean.getChain_info().getChain_phone());
                                    }
                                }).setPositiveButton(R.string.gohome_12, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        }
                    });
                } else {
                    ShopHelper.showApiError(GoHomeGoodsDeatilActivity.this, json);
                }
            }
        });
    }

    // 设置轮播图片
    private void setBanViews(ArrayList<String> urlList) {
        // Banner fills the width and wraps its height; these params replace whatever the layout
        // set.
        RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, // 宽度
                RelativeLayout.LayoutParams.WRAP_CONTENT);  // 高度
        bannerGoodImages.setLayoutParams(cParams);
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
            // Banner taps are not handled.
            @Override
            public void onImageClick(int position, View imageView) {

            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Tags the ImageView with its URL before loading it from the network.
                imageView.setTag(imageURL);
                LoadImage.loadRemoteImg(GoHomeGoodsDeatilActivity.this, imageView, imageURL);
            }
        };
        // Hands the full URL list and the loader to the banner, then starts it cycling.
        bannerGoodImages.setImageResources(urlList, mAdCycleViewListener, false);
        bannerGoodImages.pushImageCycle();
    }

    /**
     * isCart tells the callback where the call came from: true refreshes the open pop-up list,
     * false is the first load from onCreate and goes on to initData.
     */
    public void getCartList(final boolean isCart) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        // A logged-in user is identified by the login key; otherwise by a cart member id kept in
        // the "cartMember" shared preferences. cartAdd, cartDelete and updateCart use the same
        // rule.
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        // Sent as the "page" parameter with the fixed value 40.
        params.put("page", "40");
        RemoteDataHandler.asyncPostDataString("https://www.shop.example/mobile/index.php?act=dhome_buy&op=index", params, new
                RemoteDataHandler.Callback() {
                    @Override
                    public void dataLoaded(ResponseData data) {
                        String res = data.getJson();
                        if (data.getCode() == 200) {
                            goHomeStoreCartBean = new Gson().fromJson(res, GoHomeStoreCartBean.class);
                            goods_list.clear();
                            // Refill in place so cartAdapter, if created, keeps pointing at
                            // goods_list.
                            goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                            if (isCart) {
                                // Only valid once getCartWindow has created cartAdapter.
                                cartAdapter.notifyDataSetChanged();
                                updateCartInfo();
                            } else {
                                // Product details are requested here, after the cart is known, so
                                // updateCartInfo can set the quantity controls from the cart.
                                initData();
                                updateCartInfo();
                            }
                        } else {
                            ShopHelper.showApiError(GoHomeGoodsDeatilActivity.this, res);
                        }
                    }
                });
    }

    /**
     * Builds a fresh pop-up, adapter and listeners on every call; requires goHomeStoreCartBean to
     * be loaded.
     */
    public void getCartWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_gohome_cart_window, null, false);
        // Focusable is true so the pop-up takes touch and back-key events.
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));        //要为popupWindow设置一个背景才有效
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Dims the activity to half opacity; the dismiss listener below restores it to full.
        setBackgroundAlpha(0.5F);
        window.showAtLocation(cartLayout, Gravity.BOTTOM, 0,
                0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1F);
            }
        });
        recyclerViewCart = contentView.findViewById(R.id.cart_recycler);
        recyclerViewCart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Refill from the current response before creating the adapter so the list matches the
        // latest cart.
        goods_list.clear();
        goods_list.addAll(goHomeStoreCartBean.getGoods_list());
        // Replaces any earlier adapter; later notify calls go to this one.
        cartAdapter = new CartAdapter(this, R.layout.adapter_gohome_cart_list_item, goods_list);
        recyclerViewCart.setAdapter(cartAdapter);
        contentView.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        tvPriceAll = contentView.findViewById(R.id.tv_all_price);
        // Popup totals start from the cached response; bindCart and updateCartInfo refresh them
        // later.
        tvPriceAll.setText(goHomeStoreCartBean.getSelected_total());
        cbSelectedAll = contentView.findViewById(R.id.cb_selected_all);
        tvSelectedNum = contentView.findViewById(R.id.tv_selected_num);
        tvClearCart = contentView.findViewById(R.id.tv_clear_cart);
        btnGoSettle = contentView.findViewById(R.id.btn_go_settle);
        tvClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog: the negative button only dismisses, the positive one
                // deletes.
                new AlertDialog.Builder(GoHomeGoodsDeatilActivity.this).setNegativeButton(R.string.gohome_12, new
                        DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.gohome_11, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends goods_id "0" rather than a single product id from the clear-cart
                        // control; updateCart's select-all also uses "0".
                        cartDelete("0");
                    }
                }).setMessage(R.string.gohome_13).create().show();
            }
        });
        cbSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click has already toggled the box, so checked sends cart_check 1 and
                // unchecked sends 0, with goods_id "0" as for clearing.
                updateCart("0", (cbSelectedAll.isChecked() ? 1 : 0));
            }
        });
        btnGoSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settling needs a login; without a key the login screen starts with request code
                // 5 and no order page opens.
                if (StringUtils.isEmpty(application.getLoginKey())) {
                    Intent intent = new Intent(GoHomeGoodsDeatilActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    // Builds "id|num," for each selected item, trailing comma kept. Example: items
                    // 12 (num 2, selected), 15 (num 1, not selected), 18 (num 3, selected) give
                    // "12|2,18|3,".
                    String goodsList = "";
                    for (int i = 0; i < goHomeStoreCartBean.getGoods_list().size(); i++) {
                        if (TextUtils.equals(goHomeStoreCartBean.getGoods_list().get(i).getGoods_selected(), "1")) {
                            goodsList += goHomeStoreCartBean.getGoods_list().get(i).getGoods_id() + "|" +
                                    goHomeStoreCartBean.getGoods_list().get(i).getGoods_num() + ",";
                        }
                    }
                    Intent intent = new Intent(GoHomeGoodsDeatilActivity.this, GoHomeSureOrderActivity.class);
                    // chain_id and num come from the first cart entry, whether or not it is
                    // selected; the pop-up opens only with a non-empty cart, so index 0 exists.
                    intent.putExtra("chain_id", goHomeStoreCartBean.getGoods_list().get(0).getChain_id());
                    intent.putExtra("cart_id", goodsList);
                    intent.putExtra("num", goHomeStoreCartBean.getGoods_list().get(0).getGoods_num());
                    startActivity(intent);
                }
            }
        });
        // Sets the select-all box, selected label and settle button state from the response before
        // the user interacts.
        bindCart();
    }

    public void bindCart() {
        // Select-all is checked exactly when every cart line is selected, judged by comparing the
        // two counts from the server.
        if (goHomeStoreCartBean.getCart_count() == goHomeStoreCartBean.getSelected_count()) {
            cbSelectedAll.setChecked(true);
        } else {
            cbSelectedAll.setChecked(false);
        }
        tvSelectedNum.setText(getString(R.string.gohome_15) + goHomeStoreCartBean.getSelected_count() + getString(R
                .string.gohome_16));
        // Both amounts are strings parsed as doubles, so they must be numeric or
        // NumberFormatException is thrown. Example: total "18.00" and start "20" give 18 < 20, so
        // the button turns gray, shows "20" plus gohome_17 and stops responding.
        if (Double.parseDouble(goHomeStoreCartBean.getSelected_total()) < Double.parseDouble(goHomeStoreCartBean
                .getStart_amount_price())) {
            if (btnGoSettle != null) {
                btnGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_gray_bg));
                btnGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                btnGoSettle.setClickable(false);
            }
        } else {
            // At or above the minimum, the button becomes green, clickable and shows gohome_14.
            if (btnGoSettle != null) {
                btnGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.cart_color_green));
                btnGoSettle.setClickable(true);
                btnGoSettle.setText(R.string.gohome_14);
            }
        }
    }

    //设置透明度
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the activity's own window; 0.5 dims the page behind the pop-up and 1
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Inner class so each row can call cartAdd and updateCart on the activity and share its cart
     * state.
     */
    public class CartAdapter extends CommonAdapter<GoHomeStoreCartBean.GoodsListBean> {

        public CartAdapter(Context context, int layoutId, List<GoHomeStoreCartBean.GoodsListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final GoHomeStoreCartBean.GoodsListBean goodsListBean, int position) {
            // A line counts as selected only when goods_selected is exactly "1".
            if (TextUtils.equals(goodsListBean.getGoods_selected(), "1")) {
                holder.setChecked(R.id.cb_is_selected, true);
            } else {
                holder.setChecked(R.id.cb_is_selected, false);
            }
            ImageView ivPict = holder.getView(R.id.iv_pict);
            // Images load through Glide here, unlike the banner, which uses LoadImage.
            Glide.with(mContext).load(goodsListBean.getGoods_image_url()).into(ivPict);
            holder.setText(R.id.tv_goods_name, goodsListBean.getGoods_name());
            holder.setText(R.id.tv_sale_price, "¥" + goodsListBean.getGoods_price());
            holder.setText(R.id.tv_buy_account, goodsListBean.getGoods_num());
            holder.setOnClickListener(R.id.iv_add_minus, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the row quantity minus one as the new absolute quantity: goods_num "2"
                    // sends 1, and "1" sends 0. isCart is true so the open list is refreshed.
                    cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(goodsListBean.getGoods_num()) - 1, true);
                }
            });
            holder.setOnClickListener(R.id.iv_add_plus, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(goodsListBean.getGoods_num()) + 1, true);
                }
            });
            // The CheckBox has toggled itself before onClick runs, so isChecked is the state the
            // user wants and is sent as 1 or 0.
            final CheckBox checkBox = holder.getView(R.id.cb_is_selected);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateCart(goodsListBean.getGoods_id(), (checkBox.isChecked() ? 1 : 0));
                }
            });
        }
    }

    /**
     * The goodsId parameter shadows the field of the same name, so rows can change any product;
     * num is the new absolute quantity, not a change.
     */
    public void cartAdd(String goodsId, int num, final boolean isCart) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        params.put("num", String.valueOf(num));
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        RemoteDataHandler.asyncPostDataString("https://www.shop.example/mobile/index.php?act=dhome_buy&op=add_cart", params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // Only a 200 response is applied; any other code leaves cart state and views
                // unchanged.
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(json, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    // Both branches refresh the bar and detail controls; only isCart true also
                    // notifies the pop-up adapter, which exists only when the pop-up has been
                    // opened.
                    if (isCart) {
                        cartAdapter.notifyDataSetChanged();
                        updateCartInfo();
                    } else {
                        updateCartInfo();
                    }
                }
            }
        });
    }

    /**
     * Reached only from the pop-up's clear-cart dialog, so cartAdapter is already set when the
     * response arrives.
     */
    public void cartDelete(String goodsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        RemoteDataHandler.asyncPostDataString("https://www.shop.example/mobile/index.php?act=dhome_buy&op=del_cart", params, new RemoteDataHandler.Callback() {

            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(json, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    // An empty result makes updateCartInfo dismiss the pop-up and switch the bar
                    // to the empty state.
                    cartAdapter.notifyDataSetChanged();
                    updateCartInfo();
                }
            }
        });
    }

    /**
     * isChecked is 1 to select and 0 to deselect; goodsId "0" is what select-all sends.
     */
    public void updateCart(String goodsId, int isChecked) {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        params.put("cart_check", String.valueOf(isChecked));
        RemoteDataHandler.asyncPostDataString("https://www.shop.example/mobile/index.php?act=dhome_buy&op=update_cart", params, new RemoteDataHandler
                .Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                // The raw response is written to the debug log under the tag "updateCart".
                Log.d("updateCart", json);
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(json, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    cartAdapter.notifyDataSetChanged();
                    updateCartInfo();
                    // Unlike cartAdd and cartDelete, this also calls bindCart so the select-all
                    // box matches the new selection counts; bindCart uses pop-up views without
                    // null checks, which is fine because updateCart is called only from the
                    // pop-up.
                    bindCart();
                } else {
                    ShopHelper.showApiError(GoHomeGoodsDeatilActivity.this, json);
                }
            }
        });
    }

    /**
     * Shared refresh after every successful cart response; the pop-up views may not exist yet,
     * hence the null checks.
     */
    private void updateCartInfo() {
        if (tvPriceAll != null) {
            tvPriceAll.setText(goHomeStoreCartBean.getSelected_total());
        }
        // Syncs the product page's minus button and quantity with this product's cart line.
        updateDetailPage();
        // A non-empty cart shows the green bar with the selected total, the badge and the settle
        // state; an empty one switches to the gray state.
        if (goHomeStoreCartBean.getGoods_list().size() > 0) {
            cartGreenLayout.setVisibility(View.VISIBLE);
            ivCartGray.setVisibility(View.GONE);
            tvCartAmount.setText(getString(R.string.gohome_19) + goHomeStoreCartBean.getSelected_total());
            tvCartAmount.setTextColor(ContextCompat.getColor(this, R.color.price_color_red));
            if (tvSelectedNum != null) {
                tvSelectedNum.setText(getString(R.string.gohome_15) + goHomeStoreCartBean.getSelected_count()
                        + getString(R
                        .string.gohome_16));
            }
            // Same minimum-amount rule as bindCart, applied both to the bottom-bar button and,
            // when present, to the pop-up button.
            if (Double.parseDouble(goHomeStoreCartBean.getSelected_total()) < Double.parseDouble(goHomeStoreCartBean
                    .getStart_amount_price())) {
                tvGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_gray_bg));
                tvGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                tvGoSettle.setClickable(false);
                if (btnGoSettle != null) {
                    btnGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_gray_bg));
                    btnGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                    btnGoSettle.setClickable(false);
                }
            } else {
                tvGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.cart_color_green));
                tvGoSettle.setClickable(true);
                tvGoSettle.setText(R.string.gohome_14);
                if (btnGoSettle != null) {
                    btnGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.cart_color_green));
                    btnGoSettle.setClickable(true);
                    btnGoSettle.setText(R.string.gohome_14);
                }
            }
            badge.setVisibility(View.VISIBLE);
            // Badge shows cart_count, the number of cart lines, not the selected count.
            badge.setText("" + goHomeStoreCartBean.getCart_count());
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();
        } else {
            badge.setVisibility(View.GONE);
            // Closing the pop-up also fires its dismiss listener, which restores the window alpha.
            if (window != null) {
                window.dismiss();
            }
            cartGreenLayout.setVisibility(View.GONE);
            ivCartGray.setVisibility(View.VISIBLE);
            tvCartAmount.setText(R.string.gohome_18);
            tvCartAmount.setTextColor(ContextCompat.getColor(this, R.color.nc_text));
            // In the empty state only the background of tvGoSettle is set; its text and clickable
            // state stay as they were.
            tvGoSettle.setBackgroundColor(ContextCompat.getColor(this, R.color.btn_gray_bg));
        }
    }

    public void updateDetailPage() {
        // Looks for this product's cart line. Each non-matching line hides the controls and shows
        // "0"; a match shows the controls with its quantity and returns. Example: lines [A, B]
        // with goodsId B hide on A, then show B's quantity.
        if (goHomeStoreCartBean.getGoods_list().size() > 0) {
            for (int i = 0; i < goHomeStoreCartBean.getGoods_list().size(); i++) {
                if (goodsId.equals(goHomeStoreCartBean.getGoods_list().get(i).getGoods_id())) {
                    showMinus(true);
                    tvBuyAccount.setText(goHomeStoreCartBean.getGoods_list().get(i).getGoods_num());
                    return;
                } else {
                    showMinus(false);
                    tvBuyAccount.setText("0");
                }
            }
        } else {
            showMinus(false);
            tvBuyAccount.setText("0");
        }
    }

    /**
     * Minus button and quantity are shown or hidden together; the plus button is never hidden
     * here.
     */
    public void showMinus(boolean isShow) {
        if (isShow) {
            ivAddMinus.setVisibility(View.VISIBLE);
            tvBuyAccount.setVisibility(View.VISIBLE);
        } else {
            ivAddMinus.setVisibility(View.GONE);
            tvBuyAccount.setVisibility(View.GONE);
        }
    }

    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
        // without the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }




}
