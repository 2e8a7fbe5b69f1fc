/*
 * Shows one pickup store's details and a paged list of its goods for the "chain_id" passed in the
 * intent. onCreate sets up the goods list and fires two independent requests. getChainInfo fills
 * the header and the voucher summary, keeps the data the map row needs, and hands the store info
 * to the goods adapter. getChainGoodsList fetches one page at a time as the list reaches its end.
 * The voucher list kept from getChainInfo feeds both the two-line summary and the full voucher
 * dialog.
 */
package net.selrozo.b2b2c.android.ui.type;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.adapter.GoodsListChainAdapter;
import net.selrozo.b2b2c.android.adapter.VoucherListAdapter;
import net.selrozo.b2b2c.android.bean.ChainDetailBean;
import net.selrozo.b2b2c.android.bean.ChainInfoBean;
import net.selrozo.b2b2c.android.bean.GoodsListChain;
import net.selrozo.b2b2c.android.bean.GpsInfo;
import net.selrozo.b2b2c.android.bean.VoucherListBean;
import net.selrozo.b2b2c.android.common.JsonUtil;
import net.selrozo.b2b2c.android.common.LoadImage;
import net.selrozo.b2b2c.android.common.OkHttpUtil;

public class ChainDetailActivity extends BaseActivity {

    @Bind(R.id.btnBack)
    ImageButton btnBack;
    @Bind(R.id.tvCommonTitle)
    TextView tvCommonTitle;
    @Bind(R.id.tvCommonTitleBorder)
    TextView tvCommonTitleBorder;
    @Bind(R.id.ivBanner)
    ImageView ivBanner;
    @Bind(R.id.ivChainImage)
    ImageView ivChainImage;
    @Bind(R.id.tvStoreName)
    TextView tvStoreName;
    @Bind(R.id.tvChainAddress)
    TextView tvChainAddress;
    @Bind(R.id.rlMap)
    RelativeLayout rlMap;
    @Bind(R.id.tvPhone)
    TextView tvPhone;
    @Bind(R.id.tvOpenHours)
    TextView tvOpenHours;
    @Bind(R.id.rlVoucher)
    RelativeLayout rlVoucher;
    @Bind(R.id.tvVoucher)
    TextView tvVoucher;
    @Bind(R.id.tvVoucher1)
    TextView tvVoucher1;
    @Bind(R.id.tvVoucher2)
    TextView tvVoucher2;
    @Bind(R.id.xrv)
    XRecyclerView xrv;
    @Bind(R.id.tvMap)
    TextView tvMap;
    /**
     * Null until getChainInfo succeeds; the map click checks it before reading coordinates.
     */
    ChainDetailBean chainDetailBean;

    private String chainId;

    private GoodsListChainAdapter goodsListChainAdapter;

    private List<GoodsListChain> goodsListChains = new ArrayList<>();

    /**
     * Starts empty and is replaced by the server list on a successful getChainInfo;
     * showVoucherDialog uses whichever list is held when it opens.
     */
    List<VoucherListBean> voucherListBeans = new ArrayList<>();

    /**
     * 1-based page number sent to the server; a response for page 1 clears the shown list before
     * adding.
     */
    private int curpage = 1;

    /**
     * A page with fewer items than this is taken as the last one and turns load-more off; the
     * value is never sent to the server.
     */
    private int pageSize = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chain_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setCommonHeader(context.getResources().getString(R.string.chain_detail));
        chainId = getIntent().getStringExtra("chain_id");

        goodsListChainAdapter = new GoodsListChainAdapter(context, R.layout.recyclerview_item_goods_list_chain, goodsListChains);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL); //设置方向
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        xrv.setLayoutManager(manager);
        xrv.setRefreshProgressStyle(22);
        xrv.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh is off, so the empty onRefresh is never reached and paging only moves
        // forward through onLoadMore.
        xrv.setPullRefreshEnabled(false);
        xrv.setLoadingMoreEnabled(true);
        xrv.setAdapter(goodsListChainAdapter);
        xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request is sent, so the request asks for the
                // next page. A failed request steps it back, so the next load-more asks again.
                curpage++;
                getChainGoodsList();
            }
        });

        // The two requests run in parallel and may finish in either order, so the goods list does
        // not wait for the store info.
        getChainInfo();
        getChainGoodsList();

    }

    /**
     * 门店详情
     */
    public void getChainInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chainId);

        OkHttpUtil.postAsyn(context, "https://www.shop.example/mobile/index.php?act=chain", new OkHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Only a "code" of "200" updates the screen; any other code, like onError, leaves
                // the views as they are.
                String code = JsonUtil.getString(response,"code");
                if ("200".equals(code)) {
                    chainDetailBean = JsonUtil.getBean(response,"datas",ChainDetailBean.class);
                    ChainInfoBean chainInfoBean = chainDetailBean.getChain_info();

                    voucherListBeans = chainDetailBean.getVoucher_list();

                    LoadImage.loadRemoteImg(context, ivBanner, chainInfoBean.getChain_banner());
                    LoadImage.loadRemoteImg(context, ivChainImage, chainInfoBean.getChain_img());

                    tvStoreName.setText(chainInfoBean.getChain_name());
                    tvChainAddress.setText(chainInfoBean.getArea_info() + chainInfoBean.getChain_address());
                    tvPhone.setText(chainInfoBean.getChain_phone());
                    tvOpenHours.setText(chainInfoBean.getChain_opening_hours());

                    // The summary shows at most two vouchers, each as type_56 + limit + type_57 +
                    // price. With three vouchers, the first two appear here and all three appear
                    // in the dialog. With none, the row is hidden and so cannot be tapped to open
                    // the dialog.
                    if (voucherListBeans.size() > 0) {
                        rlVoucher.setVisibility(View.VISIBLE);
                        tvVoucher1.setText(getString(R.string.type_56) + voucherListBeans.get(0).getVoucher_t_limit()+getString(R.string.type_57) + voucherListBeans.get(0).getVoucher_t_price());
                        if (voucherListBeans.size()>=2){
                            tvVoucher2.setText(getString(R.string.type_56) + voucherListBeans.get(1).getVoucher_t_limit()+getString(R.string.type_57) + voucherListBeans.get(1).getVoucher_t_price());
                            tvVoucher2.setVisibility(View.VISIBLE);
                        }else{
                            tvVoucher2.setVisibility(View.GONE);
                        }
                    } else {
                        rlVoucher.setVisibility(View.GONE);
                    }

                    // The goods adapter gets the store info only when this response arrives, which
                    // can be after goods rows are already shown.
                    goodsListChainAdapter.setChainInfoBean(chainInfoBean);


                }
            }
        }, params);
    }

    /**
     * 门店商品列表
     */
    public void getChainGoodsList() {
        // Both callbacks call loadMoreComplete to end the loading footer. Example: page 1 returns
        // 5 items, so the list shows 5 and load-more stays on; page 2 returns 3, so the list shows
        // 8 and load-more is turned off. If the very first request fails, curpage drops to 0, so
        // the next load-more asks for page 1 again and its response clears the list.
        HashMap<String, String> params = new HashMap<>();
        params.put("chain_id", chainId);
        params.put("curpage", "" + curpage);
        OkHttpUtil.postAsyn(context, "https://www.shop.example/mobile/index.php?act=chain&op=goods_list", new OkHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                xrv.loadMoreComplete();
                curpage--;
            }

            @Override
            public void onResponse(String response) {
                xrv.loadMoreComplete();
                String code = JsonUtil.getString(response,"code");
                if("200".equals(code)){
                    List<GoodsListChain> goodsList = JsonUtil.getBean(response, "datas","goods_list", new TypeToken<List<GoodsListChain>>() {}.getType());
                    if (curpage == 1) {
                        goodsListChains.clear();
                    }
                    if (goodsList.size() > 0){
                        goodsListChains.addAll(goodsList);
                    }
                    goodsListChainAdapter.notifyDataSetChanged();

                    if (goodsList.size()<pageSize){
                        xrv.setLoadingMoreEnabled(false);
                    }
                } else {
                    curpage--;
                }

            }
        }, params);
    }

    @OnClick({R.id.rlVoucher, R.id.rlMap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlVoucher:
                showVoucherDialog();
                break;
            case R.id.rlMap:
                Intent intent = new Intent(context, BaiduMapActivity.class);
                // Does nothing until getChainInfo has set chainDetailBean. Both coordinates must
                // parse as doubles, because Double.valueOf throws NumberFormatException otherwise.
                if (chainDetailBean == null) {
                    break;
                }
                ChainInfoBean chainInfoBean = chainDetailBean.getChain_info();
                ArrayList<GpsInfo> gpsList = new ArrayList<>();
                double lng = Double.valueOf(chainInfoBean.getChain_lng());
                double lat = Double.valueOf(chainInfoBean.getChain_lat());
                // Longitude is passed first, then latitude, and the map screen receives a
                // one-element list under "gps_list".
                gpsList.add(new GpsInfo(lng, lat));

                intent.putParcelableArrayListExtra("gps_list", gpsList);
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds a new dialog at the bottom of the screen on every call. It has its own list view,
     * since the local xrv hides the field of the same name, and an adapter over the current
     * voucherListBeans. Paging is off, so all vouchers come from the held list and the empty
     * listeners are never reached. The height of 1200 is in pixels, as Window.setLayout takes
     * pixels, and tapping the tvOut image dismisses the dialog.
     */
    private void showVoucherDialog(){

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_voucher, null);
        ImageView tvOut = view.findViewById(R.id.tvOut);
        final XRecyclerView xrv = view.findViewById(R.id.xrv);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.type_58);
        TextView tvStoreDesc = view.findViewById(R.id.tvStoreDesc);

        VoucherListAdapter adapter = new VoucherListAdapter(context, R.layout.recyclerview_item_voucher_dialog, voucherListBeans);

        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL); //设置方向
        xrv.setLayoutManager(manager);
        xrv.setRefreshProgressStyle(22);
        xrv.setLoadingMoreProgressStyle(22);
        xrv.setPullRefreshEnabled(false);
        xrv.setLoadingMoreEnabled(false);
        xrv.setAdapter(adapter);
        xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });

        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 1200);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        tvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
