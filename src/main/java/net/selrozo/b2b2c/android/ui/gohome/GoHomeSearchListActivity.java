/*
 * Shows the goods that match a keyword in one store, identified by the chain id passed in, and
 * keeps that store's cart in step through a bottom bar and a popup cart list. Start-up loads the
 * cart first and only then the goods list, because each goods row reads the cart snapshot to show
 * its quantity. Every cart action posts to the server, replaces the shared cart snapshot with the
 * response, refills the popup's list in place and redraws the bar, badge and settle buttons
 * through updateCartInfo. A logged-in user is identified by the login key, anyone else by an
 * anonymous cart member id kept in the "cartMember" preferences.
 */
package net.selrozo.b2b2c.android.ui.gohome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import net.selrozo.b2b2c.android.bean.GoHomeSearchListBean;
import net.selrozo.b2b2c.android.bean.GoHomeStoreCartBean;
import net.selrozo.b2b2c.android.common.MyShopApplication;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.common.StringUtils;
import net.selrozo.b2b2c.android.http.RemoteDataHandler;
import net.selrozo.b2b2c.android.http.ResponseData;
import net.selrozo.b2b2c.android.ui.mine.LoginActivity;
import net.selrozo.b2b2c.android.utils.CartMemberIdUtils;
import net.selrozo.b2b2c.android.utils.ConvertUtils;
import net.selrozo.b2b2c.android.utils.SpaceItemLastItemDecoration;

public class GoHomeSearchListActivity extends AppCompatActivity {

    @Bind(R.id.layout_search)
    LinearLayout layoutSearch;
    @Bind(R.id.recycler_goods)
    RecyclerView recyclerGoods;

    /**
     * Search text from the launching intent; it is URL-encoded when put into the goods query.
     */
    private String keyword;
    /**
     * Store id from the launching intent; it is sent with every request and passed on when a new
     * search is opened.
     */
    private String chain_id;
    private GoHomeSearchListBean listBean;
    /**
     * Reassigned from each goods response rather than filled in place; the goods adapter keeps the
     * list it was built with.
     */
    private List<GoHomeSearchListBean.GoodsListBean> storeGoodsList = new ArrayList<>();
    private GoHomeStoreAdapter goHomeStoreAdapter;

    @Bind(R.id.tv_search)
    TextView tvSearch;
    @Bind(R.id.cart_layout)
    LinearLayout cartLayout;  //底部布局
    @Bind(R.id.tv_cart_amount)
    TextView tvCartAmount;

    private BadgeView badge;

    @Bind(R.id.iv_cart_green)
    ImageView ivCartGreen;
    @Bind(R.id.iv_cart_gray)
    ImageView ivCartGray;
    private MyShopApplication application;

    /**
     * Latest cart from the server, replaced whole by every cart response; the goods rows, bottom
     * bar and popup all read it. It stays null until the first cart load returns.
     */
    private GoHomeStoreCartBean goHomeStoreCartBean;
    /**
     * List the popup adapter is built on; each response refills it in place with clear and addAll,
     * so that adapter sees the new cart after a notify without being recreated.
     */
    private List<GoHomeStoreCartBean.GoodsListBean> goods_list = new ArrayList<>();
    private CartAdapter cartAdapter;
    /**
     * The popup and its views below stay null until the cart popup is first opened, which is why
     * updateCartInfo checks tvPriceAll, tvSelectedNum and btnGoSettle for null before using them.
     */
    private PopupWindow window;
    private RecyclerView recyclerViewCart;
    private TextView tvPriceAll;
    private CheckBox cbSelectedAll;
    private TextView tvSelectedNum;
    private TextView tvClearCart;
    private Button btnGoSettle;
    /**
     * Visible only while the cart has goods, as set by updateCartInfo; the click handlers use its
     * visibility to decide whether the popup may open.
     */
    @Bind(R.id.cart_green_layout)
    LinearLayout cartGreenLayout;

    @Bind(R.id.tv_go_settle)
    Button tvGoSettle;

    /**
     * The badge is attached to the green cart icon before any cart data exists. getCartList(false)
     * is the only start-up load; its success callback calls initData(false), so the goods adapter
     * is created only after goHomeStoreCartBean is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_home_search_list);
        ButterKnife.bind(this);
        badge = new BadgeView(this, ivCartGreen);

        keyword = getIntent().getStringExtra("keyword");
        chain_id = getIntent().getStringExtra("chain_id");
        application = MyShopApplication.getInstance();
        getCartList(false);

        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invisible green layout means an empty cart, so tapping the bar then does
                // nothing.
                if (cartGreenLayout.getVisibility() == View.VISIBLE) {
                    getCartWindow();
                }
            }
        });


        tvGoSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as the cart bar: the bottom settle button opens the popup rather than
                // going straight to the order screen.
                if (cartGreenLayout.getVisibility() == View.VISIBLE) {
                    getCartWindow();
                }
            }
        });

        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new search in the same store; only chain_id is passed on, not the
                // current keyword.
                Intent intent = new Intent(GoHomeSearchListActivity.this, GoHomeSearchActivity.class);
                intent.putExtra("chain_id", chain_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the goods that match keyword in this store. With isRefresh false it builds the
     * adapter and the spacing decoration; with true it only notifies the existing adapter, so the
     * decoration is added once and the adapter must already exist. A non-200 code goes to
     * ShopHelper.showApiError, and a null goods list leaves the screen as it was.
     */
    public void initData(final boolean isRefresh) {
        RemoteDataHandler.asyncDataStringGet("https://shop.example/mobile/index.php?act=dhome_search&op=goods_list&chain_id=" + chain_id + "&keyword=" + Uri.encode(keyword), new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String res = data.getJson();
                if (data.getCode() == 200) {
                    listBean = new Gson().fromJson(res, GoHomeSearchListBean.class);
                    // The layout manager is set again on every response, refreshes included.
                    recyclerGoods.setLayoutManager(new LinearLayoutManager(GoHomeSearchListActivity.this, LinearLayoutManager.VERTICAL, false));
                    storeGoodsList = listBean.getGoods_list();
                    if (listBean.getGoods_list() != null) {
                        if (isRefresh) {
                            goHomeStoreAdapter.notifyDataSetChanged();
                        } else {
                            goHomeStoreAdapter = new GoHomeStoreAdapter(GoHomeSearchListActivity.this, R.layout.adapter_gohome_store_list, storeGoodsList);
                            recyclerGoods.setAdapter(goHomeStoreAdapter);
                            // The index is fixed when the adapter is built: 8 goods give index 7,
                            // and later refreshes do not move it.
                            recyclerGoods.addItemDecoration(new SpaceItemLastItemDecoration(50, listBean.getGoods_list().size() - 1));  //最后一个item底部留出间隔
                        }
                    }
                } else {
                    ShopHelper.showApiError(GoHomeSearchListActivity.this, res);
                }
            }
        });
    }

    /**
     * Binds one search result row: picture, name, price, and for goods already in the cart the
     * quantity and minus button. Rows are matched to cart entries by goods id.
     */
    public class GoHomeStoreAdapter extends CommonAdapter<GoHomeSearchListBean.GoodsListBean> {
        public GoHomeStoreAdapter(Context context, int layoutId, List<GoHomeSearchListBean.GoodsListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final GoHomeSearchListBean.GoodsListBean goodsListBean, final int position) {
            final TextView tvBuyAccount = holder.getView(R.id.tv_buy_account);
            // "0", hidden, is the default count for goods not in the cart, also when the cart is
            // empty. The plus handler parses this text, so the first tap on an item not yet in
            // the cart asks for quantity 1.
            tvBuyAccount.setText("0");
            holder.setVisible(R.id.tv_buy_account, false);
            holder.setVisible(R.id.iv_add_minus, false);
            // Scans the cart snapshot for this goods id; the first match shows its quantity and
            // stops the loop. This needs goHomeStoreCartBean to be set, which the start-up order
            // ensures; an empty cart list skips the loop and keeps the hidden "0".
            for (int i = 0; i < goHomeStoreCartBean.getGoods_list().size(); i++){
                if (goodsListBean.getGoods_id().equals(goHomeStoreCartBean.getGoods_list().get(i).getGoods_id())){
                    holder.setVisible(R.id.tv_buy_account, true);
                    holder.setVisible(R.id.iv_add_minus, true);
                    holder.setText(R.id.tv_buy_account,goHomeStoreCartBean.getGoods_list().get(i).getGoods_num());
                    break;
                }else {
                    holder.setVisible(R.id.tv_buy_account, false);
                    holder.setVisible(R.id.iv_add_minus, false);
                }
            }

            ImageView ivPict = holder.getView(R.id.iv_pict);
            Glide.with(mContext).load(goodsListBean.getGoods_image()).into(ivPict);
            holder.setText(R.id.tv_goods_name, goodsListBean.getGoods_name());
            TextView tvPrice = holder.getView(R.id.tv_sale_price);
            // The price text has its first character shrunk by getSpannableString.
            tvPrice.setText(getSpannableString(getString(R.string.gohome_19) + goodsListBean.getChain_price()));
            // Only the last row hides its bottom border.
            if (position == getItemCount() - 1) {
                holder.setVisible(R.id.view_border, false);
            } else {
                holder.setVisible(R.id.view_border, true);
            }
            // Sends the shown count minus one as the new quantity, so a count of 1 asks for 0. The
            // count is read from the row text, not from the cart snapshot.
            holder.setOnClickListener(R.id.iv_add_minus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tvBuyAccount.getText().toString())) {
                        cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(tvBuyAccount.getText().toString()) - 1, false);
                    }
                }
            });

            // The row text changes only when the row is bound again after cartAdd's response, so
            // taps made before then read the same text and send the same quantity.
            holder.setOnClickListener(R.id.iv_add_plus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(tvBuyAccount.getText().toString())) {
                        cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(tvBuyAccount.getText().toString()) + 1, false);
                    }
                }
            });
        }
    }

    /**
     * Returns str with only its first character at an absolute 10 dp size; for "A9.90" just the
     * "A" is shrunk and the rest keeps the TextView's size. str needs at least one character,
     * because the span ends at index 1.
     */
    public SpannableString getSpannableString(String str) {
        SpannableString spannableString = new SpannableString(str);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ConvertUtils.dip2px(this, 10));
        spannableString.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    /**
     * 获取购物车列表
     *
     * @param isCart 布尔值 判断刷新哪个界面  true:只刷新弹窗界面购物车列表  false:获取所有购物车数据
     */
    public void getCartList(final boolean isCart) {
        // The cart owner is the login key when one is set, otherwise the anonymous cart member id;
        // cartAdd, cartDelete and updateCart make the same choice.
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            //获取购物车匿名ID
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        params.put("page", "20");
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=dhome_buy&op=index", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String res = data.getJson();
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(res, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    // The true branch uses cartAdapter, which exists only once the popup has been
                    // opened; the only call here passes false, which chains into initData(false)
                    // to build the goods list.
                    if (isCart) {
                        cartAdapter.notifyDataSetChanged();
                        updateCartInfo();
                    } else {
                        initData(false);
                        updateCartInfo();
                    }
                } else {
                    ShopHelper.showApiError(GoHomeSearchListActivity.this, res);
                }
            }
        });

    }


    /**
     * Builds a new popup on each call, fills its list from the current snapshot and wires up its
     * close, clear, select-all and settle controls. The last constructor argument makes the popup
     * focusable, so a back press or an outside tap dismisses it.
     */
    public void getCartWindow() {
        //获取购物车弹窗布局的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.popup_gohome_cart_window, null, false);
        // 创建PopupWindow,必须指定width和height，否则不会显示
        window = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow外部区域是否可触摸，必须设置PopupWindow的背景才有效
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);

        // Dims the activity while the popup is up; the dismiss listener sets the alpha back to 1.
        setBackgroundAlpha(0.5F);
        window.showAtLocation(cartLayout, android.view.Gravity.BOTTOM, 0, 0);

        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //pop窗体关闭
                setBackgroundAlpha(1);
            }
        });

        recyclerViewCart = popView.findViewById(R.id.cart_recycler);
        recyclerViewCart.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // goods_list is refilled before the new CartAdapter is built on it; later cart responses
        // refill the same list and notify this adapter.
        goods_list.clear();
        goods_list.addAll(goHomeStoreCartBean.getGoods_list());
        cartAdapter = new CartAdapter(this, R.layout.adapter_gohome_cart_list_item, goods_list);
        recyclerViewCart.setAdapter(cartAdapter);

        //关闭购物车弹窗
        popView.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //商品总价
        tvPriceAll = popView.findViewById(R.id.tv_all_price);
        // Shows the server's selected_total string exactly as received.
        tvPriceAll.setText(goHomeStoreCartBean.getSelected_total());
        //全选
        cbSelectedAll = popView.findViewById(R.id.cb_selected_all);
        //已选数量
        tvSelectedNum = popView.findViewById(R.id.tv_selected_num);
        //清空购物车
        tvClearCart = popView.findViewById(R.id.tv_clear_cart);

        //去结算
        btnGoSettle = popView.findViewById(R.id.btn_go_settle);

        //清空购物车
        tvClearCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is cleared only from the positive button; the negative one just closes
                // the dialog.
                new AlertDialog.Builder(GoHomeSearchListActivity.this)
                        .setNegativeButton(getString(R.string.gohome_12), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(getString(R.string.gohome_11), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Goods id "0" is sent in place of a single id, here to clear the cart and
                        // in updateCart to select or deselect all.
                        cartDelete("0");
                    }
                }).setMessage(getString(R.string.gohome_13)).create().show();
            }
        });

        cbSelectedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so a box that is now checked sends 1 to
                // select all, and an unchecked one sends 0.
                updateCart("0", !cbSelectedAll.isChecked() ? 0 : 1);
            }
        });

        //去结算
        btnGoSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login key, settling opens LoginActivity with request code 5 instead of
                // the order screen.
                if (StringUtils.isEmpty(application.getLoginKey())) {
                    Intent intent = new Intent(GoHomeSearchListActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    String cartIds = "";
                    // Builds "goodsId|num," for each selected entry, keeping a trailing comma:
                    // goods 12 selected with 2 and goods 15 with 1 give "12|2,15|1,". Unselected
                    // entries are left out.
                    for (int i = 0; i < goHomeStoreCartBean.getGoods_list().size(); i++) {
                        if (TextUtils.equals(goHomeStoreCartBean.getGoods_list().get(i).getGoods_selected(), "1")) {
                            cartIds = cartIds + goHomeStoreCartBean.getGoods_list().get(i).getGoods_id() + "|" + goHomeStoreCartBean.getGoods_list().get(i).getGoods_num() + ",";
                        }
                    }
                    Intent intent = new Intent(GoHomeSearchListActivity.this, GoHomeSureOrderActivity.class);
                    // Store id and num come from the first cart entry. The list is not empty here,
                    // because the popup opens only for a non-empty cart and updateCartInfo
                    // dismisses it once the cart empties.
                    intent.putExtra("chain_id", goHomeStoreCartBean.getGoods_list().get(0).getChain_id());
                    intent.putExtra("cart_id", cartIds);
                    intent.putExtra("num", goHomeStoreCartBean.getGoods_list().get(0).getGoods_num());
                    startActivity(intent);
                }
            }

        });
        // Runs last because it uses cbSelectedAll and tvSelectedNum, found above, without null
        // checks.
        bindCart();
    }

    /**
     * Sets the select-all box, the selected count and the popup settle button from the snapshot.
     * The box is checked when the cart count and the selected count are equal. Both amount strings
     * must parse as numbers, or parseDouble throws NumberFormatException.
     */
    public void bindCart() {
        if (goHomeStoreCartBean.getCart_count() == goHomeStoreCartBean.getSelected_count()) {
            cbSelectedAll.setChecked(true);
        } else {
            cbSelectedAll.setChecked(false);
        }

        tvSelectedNum.setText(getString(R.string.gohome_15) + goHomeStoreCartBean.getSelected_count() + getString(R.string.gohome_16));

        //判断起送金额
        if (Double.parseDouble(goHomeStoreCartBean.getSelected_total()) < Double.parseDouble(goHomeStoreCartBean.getStart_amount_price())) {
            // Reached when the selected total is below the start amount, e.g. 15.00 against 20:
            // the button turns grey, shows the start amount and stops taking clicks.
            if (btnGoSettle != null) {
                btnGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.btn_gray_bg));
                btnGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                btnGoSettle.setClickable(false);
            }
        } else {
            // A total at or above the start amount, e.g. 20.00 against 20, makes the button green
            // and clickable again.
            if (btnGoSettle != null) {
                btnGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.cart_color_green));
                btnGoSettle.setClickable(true);
                btnGoSettle.setText(getString(R.string.gohome_14));
            }
        }
    }

    /**
     * Binds one popup cart row from its snapshot entry: selection box, picture, name, price and
     * quantity. Its quantity buttons call cartAdd with isCart true, and its box calls updateCart.
     */
    public class CartAdapter extends CommonAdapter<GoHomeStoreCartBean.GoodsListBean> {
        public CartAdapter(Context context, int layoutId, List<GoHomeStoreCartBean.GoodsListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final ViewHolder holder, final GoHomeStoreCartBean.GoodsListBean goodsListBean, int position) {
            if (TextUtils.equals(goodsListBean.getGoods_selected(), "1")) {    //验证是否选中该商品
                holder.setChecked(R.id.cb_is_selected, true);
            } else {
                holder.setChecked(R.id.cb_is_selected, false);
            }

            ImageView ivPict = holder.getView(R.id.iv_pict);
            Glide.with(mContext).load(goodsListBean.getGoods_image_url()).into(ivPict);
            holder.setText(R.id.tv_goods_name, goodsListBean.getGoods_name());
            holder.setText(R.id.tv_sale_price, getString(R.string.gohome_19) + goodsListBean.getGoods_price());
            holder.setText(R.id.tv_buy_account, goodsListBean.getGoods_num());
            //减
            holder.setOnClickListener(R.id.iv_add_minus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the goods rows, the quantity here comes from the entry's goods_num;
                    // at 1 the minus asks for 0.
                    cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(goodsListBean.getGoods_num()) - 1, true);
                }
            });
            //加
            holder.setOnClickListener(R.id.iv_add_plus, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartAdd(goodsListBean.getGoods_id(), Integer.parseInt(goodsListBean.getGoods_num()) + 1, true);
                }
            });

            final CheckBox checkBox = holder.getView(R.id.cb_is_selected);
            //选中
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int isChecked;   //是否选中
                    // Read inside the click handler, so this is the state after the toggle.
                    if (checkBox.isChecked()) {
                        isChecked = 1;
                    } else {
                        isChecked = 0;
                    }
                    updateCart(goodsListBean.getGoods_id(), isChecked);
                }
            });
        }
    }

    //添加商品至购物车
    public void cartAdd(String goodsId, int quantity, final boolean isCart) {
        // Posts the full new quantity, not a change, so callers work it out from the current
        // count. A success replaces the snapshot with the returned cart.
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        params.put("num", String.valueOf(quantity));
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            //获取购物车匿名ID
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=dhome_buy&op=add_cart", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String res = data.getJson();
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(res, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    // isCart is true when the change came from the popup, which refreshes its own
                    // list as well. Either way the goods list is reloaded with initData(true) so
                    // the new quantity appears on the row, whose plus and minus send that count.
                    if (isCart) {
                        cartAdapter.notifyDataSetChanged();
                        initData(true);
                        updateCartInfo();
                    } else {
                        initData(true);
                        updateCartInfo();
                    }
                } else {
                    ShopHelper.showApiError(GoHomeSearchListActivity.this, res);
                }

            }
        });
    }

    //清空购物车
    public void cartDelete(String goodsId) {
        // Removes goodsId from the cart; the popup passes "0" to clear the whole cart. A success
        // refreshes the popup list, the goods rows and the bar. Notifying cartAdapter relies on
        // the popup having been opened, and the popup's clear button is the only caller here.
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            //获取购物车匿名ID
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=dhome_buy&op=del_cart", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String res = data.getJson();
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(res, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    cartAdapter.notifyDataSetChanged();
                    initData(true);
                    updateCartInfo();
                } else {
                    ShopHelper.showApiError(GoHomeSearchListActivity.this, res);
                }
            }
        });
    }

    //修改购物车
    public void updateCart(String goodsId, int cartCheck) {
        // Sets the selected flag of goodsId, 1 for selected and 0 for not, and reloads the
        // snapshot. The goods list is not reloaded, since selection changes no quantity. bindCart
        // runs after updateCartInfo to refresh the select-all box and the popup button.
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chain_id);
        params.put("goods_id", goodsId);
        if (!TextUtils.isEmpty(application.getLoginKey())) {
            params.put("key", application.getLoginKey());
        } else {
            //获取购物车匿名ID
            params.put("cart_member_id", CartMemberIdUtils.getCartMemberId(getSharedPreferences("cartMember", MODE_PRIVATE)));
        }
        params.put("cart_check", String.valueOf(cartCheck));
        RemoteDataHandler.asyncPostDataString("https://shop.example/mobile/index.php?act=dhome_buy&op=update_cart", params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String res = data.getJson();
                // Logs every raw response under the tag updateCart, error responses included.
                Log.d("updateCart", res);
                if (data.getCode() == 200) {
                    goHomeStoreCartBean = new Gson().fromJson(res, GoHomeStoreCartBean.class);
                    goods_list.clear();
                    goods_list.addAll(goHomeStoreCartBean.getGoods_list());
                    cartAdapter.notifyDataSetChanged();
                    updateCartInfo();
                    bindCart();
                } else {
                    ShopHelper.showApiError(GoHomeSearchListActivity.this, res);
                }

            }
        });
    }


    /**
     * Redraws the bottom bar, the badge and both settle buttons from the snapshot; popup views are
     * updated only when they exist. A non-empty goods list shows the green cart with the selected
     * total, while an empty one shows the grey icon and closes the popup.
     */
    private void updateCartInfo() {
        if (tvPriceAll != null) {
            tvPriceAll.setText(goHomeStoreCartBean.getSelected_total());
        }
        if (goHomeStoreCartBean.getGoods_list().size() > 0) {
            cartGreenLayout.setVisibility(View.VISIBLE);
            ivCartGray.setVisibility(View.GONE);
            tvCartAmount.setText(getString(R.string.gohome_19) + goHomeStoreCartBean.getSelected_total());
            tvCartAmount.setTextColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.price_color_red));
            if (tvSelectedNum != null) {
                tvSelectedNum.setText(getString(R.string.gohome_15) + goHomeStoreCartBean.getSelected_count() + getString(R.string.gohome_16));
            }

            //判断起送金额
            if (Double.parseDouble(goHomeStoreCartBean.getSelected_total()) < Double.parseDouble(goHomeStoreCartBean.getStart_amount_price())) {
                // Selected total below the start amount: the bottom button, and the popup button
                // if it exists, turn grey, show the start amount and stop taking clicks.
                tvGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.btn_gray_bg));
                tvGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                tvGoSettle.setClickable(false);
                if (btnGoSettle != null) {
                    btnGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.btn_gray_bg));
                    btnGoSettle.setText(goHomeStoreCartBean.getStart_amount_price() + getString(R.string.gohome_17));
                    btnGoSettle.setClickable(false);
                }
            } else {
                // At or above the start amount both buttons turn green, become clickable and take
                // the gohome_14 text.
                tvGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.cart_color_green));
                tvGoSettle.setClickable(true);
                tvGoSettle.setText(getString(R.string.gohome_14));
                if (btnGoSettle != null) {
                    btnGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.cart_color_green));
                    btnGoSettle.setClickable(true);
                    btnGoSettle.setText(getString(R.string.gohome_14));
                }
            }

            badge.setVisibility(View.VISIBLE);
            // The badge shows cart_count, the count for the whole cart rather than the selected
            // count.
            badge.setText(goHomeStoreCartBean.getCart_count() + "");
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();
        } else {
            // Empty cart: the popup is dismissed and the green layout hidden, which also stops the
            // bar and the bottom button from reopening the popup.
            badge.setVisibility(View.GONE);
            if (window != null) {
                window.dismiss();
            }
            cartGreenLayout.setVisibility(View.GONE);
            ivCartGray.setVisibility(View.VISIBLE);
            tvCartAmount.setText(getString(R.string.gohome_18));
            tvCartAmount.setTextColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.nc_text));
            tvGoSettle.setBackgroundColor(ContextCompat.getColor(GoHomeSearchListActivity.this, R.color.btn_gray_bg));
        }
    }

    /**
     * 设置窗口的透明度
     *
     * @param bgAlpha 透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 0.5 dims everything behind the popup and
        // 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
