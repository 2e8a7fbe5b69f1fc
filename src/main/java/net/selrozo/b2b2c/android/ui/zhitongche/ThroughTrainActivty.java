/*
 * Loads a list of goods from a remote endpoint, turns the JSON reply into ThroughtTrainBean
 * objects and shows them in a two-column grid whose header positions span the full width. onCreate
 * sets the header title, binds the RecyclerView and then starts the asynchronous request. The
 * callback parses state_data and hands the list to showData, which builds the grid and the
 * adapter. A tap on an item opens the goods detail screen with that item's goods_id.
 */
package net.selrozo.b2b2c.android.ui.zhitongche;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.adapter.ThroughTrainAdapter;
import net.selrozo.b2b2c.android.bean.ThroughtTrainBean;
import net.selrozo.b2b2c.android.common.LogHelper;
import net.selrozo.b2b2c.android.http.RemoteDataHandler;
import net.selrozo.b2b2c.android.http.ResponseData;
import net.selrozo.b2b2c.android.ui.type.GoodsDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全网直通车
 */


public class ThroughTrainActivty extends BaseActivity {
    /**
     * Assigned in initView; showData uses it, so it must be bound before the network reply
     * arrives.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonHeader(getString(R.string.main_50));
        // initView has to run before getThroughTrainList, because the callback's showData
        // dereferences recyclerView.
        initView();
        getThroughTrainList();
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout that contains through_train_list, the view initView looks up.
        return R.layout.activity_through_train;
    }

    private void initView() {
        recyclerView = findViewById(R.id.through_train_list);
    }

    /**
     * 获取全网直通车数据
     */
    private void getThroughTrainList() {

        // Only a reply with code 200 is handled; any other code leaves the grid without an adapter
        // and shows nothing.
        RemoteDataHandler.asyncDataStringGet(
                "https://www.shop.example/mobile/index.php?act=activity&op=bigqwztc", new RemoteDataHandler.Callback() {


                    @Override
                    public void dataLoaded(ResponseData data) {
                        if (data.getCode() == 200) {
                            String json = data.getJson();
                            LogHelper.i("全网直通车", json);

                            try {
                                List<ThroughtTrainBean> goodsList = new ArrayList<>();

                                JSONObject jsonObject = new JSONObject(json);
                                // getString throws JSONException if state_data is absent, which
                                // the catch below absorbs; the text is compared literally, so an
                                // exact "[]" skips showData entirely.
                                String str = jsonObject.getString("state_data");
                                //判断后台data是不是空的
                                if (!(str.equals("[]"))) {
                                    JSONArray jsonArray = new JSONArray(str);
                                    int count = jsonArray == null ? 0 : jsonArray.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ThroughtTrainBean throughtTrainBean = new ThroughtTrainBean();
                                        // Every field is read with getString, so one item missing
                                        // any key throws and abandons the whole list rather than
                                        // skipping that item.
                                        throughtTrainBean.setGoods_commonid(object.getString("goods_commonid"));
                                        throughtTrainBean.setGoods_id(object.getString("goods_id"));
                                        throughtTrainBean.setGoods_image(object.getString("goods_image"));
                                        throughtTrainBean.setGoods_name(object.getString("goods_name"));
                                        throughtTrainBean.setGoods_price(object.getString("goods_price"));
                                        goodsList.add(throughtTrainBean);
                                    }
                                    //显示数据
                                    showData(goodsList);
                                }
                            } catch (JSONException e) {
                                // A parse failure is only printed; the screen stays empty and
                                // nothing is retried.
                                e.printStackTrace();
                            }

                        }
                    }
                });

    }

    /**
     * 显示数据
     *
     * @param goodsList
     */
    public void showData(final List<ThroughtTrainBean> goodsList) {
        // Two spans per row, so ordinary items sit two to a row.
        final GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        final ThroughTrainAdapter adapter = new ThroughTrainAdapter(goodsList, this);
        recyclerView.setAdapter(adapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two spans, a header position returns 2 and fills its row alone, while any
                // other item returns 1 and shares the row.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        // The listener is set after setAdapter, so the adapter must read it when an item is tapped
        // rather than when it binds the view.
        adapter.setItemOnClickListener(new ThroughTrainAdapter.MyOnClick() {
            @Override
            public void myItemClick(int i) {

                // i indexes goodsList directly; only goods_id is passed to the detail screen.
                Intent intent = new Intent(context, GoodsDetailsActivity.class)
                        .putExtra("goods_id", goodsList.get(i).getGoods_id());
                context.startActivity(intent);

            }
        });
    }
}
