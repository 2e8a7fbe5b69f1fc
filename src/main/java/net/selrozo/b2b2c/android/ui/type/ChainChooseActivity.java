/*
 * Lets the buyer confirm a recipient name, phone and area and pick a pickup store (chain) for one
 * product, then hands the choice back to the calling screen. onCreate fills the fields from the
 * launching intent, starts the store list with the store passed in, if any, and loads the stores
 * for the passed area and goods id. Confirming a new area in NCAddressDialog updates area_id and
 * city_id and reloads the store list, while getCityId separately looks up city_id from the area
 * text of the passed store. addAddress is reached from the confirm button after its checks and
 * from the back button. It packs the fields, the selected store and the ids into a result with
 * code 2 and finishes.
 */
package net.selrozo.b2b2c.android.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.adapter.ChainListAdapter;
import net.selrozo.b2b2c.android.bean.ChainListBean;
import net.selrozo.b2b2c.android.bean.CityList;
import net.selrozo.b2b2c.android.bean.StoreAddressBean;
import net.selrozo.b2b2c.android.common.JsonUtil;
import net.selrozo.b2b2c.android.common.MyExceptionHandler;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.custom.NCAddressDialog;
import net.selrozo.b2b2c.android.custom.TToast;
import net.selrozo.b2b2c.android.custom.dialog.ChainListDialog;
import net.selrozo.b2b2c.android.event.ChainListEvent;
import net.selrozo.b2b2c.android.http.RemoteDataHandler;
import net.selrozo.b2b2c.android.http.ResponseData;
import net.selrozo.b2b2c.android.ncinterface.INCOnAddressDialogConfirm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainChooseActivity extends BaseActivity {


    @Bind(R.id.btnBack)
    ImageButton btnBack;

    @Bind(R.id.btnConfirm)
    Button btnConfirm;

    @Bind(R.id.editAddressName)
    EditText editAddressName;

    @Bind(R.id.editAddressMobPhone)
    EditText editAddressMobPhone;

    @Bind(R.id.editAddressInfo)
    TextView editAddressInfo;

    private  ChainListDialog chainListDialog;

    @Bind(R.id.chain_store_list)
    ListView chain_store_list;

    /**
     * Keeps "-1" until getCityId finds a matching top-level area or the area dialog is confirmed,
     * and is returned as it stands in the "city_id" result extra.
     */
    private String city_id = "-1";

    /**
     * The "-1" default is replaced in onCreate by the "area_id" intent extra, which can be null.
     * The value is sent as the area filter in getChainList and written onto the chosen store bean
     * in addAddress.
     */
    private String area_id = "-1";

    private String goods_id;

    private NCAddressDialog myAddressDialog;

    StoreAddressBean.AddrListBean addrListBean;

    private String addressInfo;
    private String mobPhone;
    private String addressName;
    private String addressId;
    /**
     * Set from the "chain_id" extra, then by store-list clicks and ChainListEvent; addAddress
     * takes the selection from the adapter instead.
     */
    private String chain_id = "-1";


    private ChainListAdapter chainListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chain_choose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setCommonHeader(getString(R.string.type_51));
        MyExceptionHandler.getInstance().setContext(this);
        // Paired with the unregister in onDestroy; between the two, ChainListEvent posts are
        // delivered to onEventMainThread.
        EventBus.getDefault().register(this);

        // The watchers are attached before the fields are filled below, so those setText calls
        // already run setBtnSubmmitState and the confirm button's activated state matches the
        // prefilled values.
        setTextChange();
        myAddressDialog = new NCAddressDialog(context);

        area_id = getIntent().getStringExtra("area_id");
        goods_id = getIntent().getStringExtra("goods_id");

        addressName = getIntent().getStringExtra("addressName");
        mobPhone = getIntent().getStringExtra("mobPhone");
        addressInfo = getIntent().getStringExtra("addressInfo");
        editAddressName.setText(addressName);
        editAddressMobPhone.setText(mobPhone);
        editAddressInfo.setText(addressInfo);
        // Each confirm in the area dialog changes the area filter and so fetches a new store list
        // from the server.
        myAddressDialog.setOnAddressDialogConfirm(new INCOnAddressDialogConfirm() {
            @Override
            public void onAddressDialogConfirm(String cityId, String areaId,String threeAreaId, String areaInfo) {

                // Uses the deepest level that has a positive id: third level, else second, else
                // the city. For example, cityId "5", areaId "12", threeAreaId "0" gives area_id
                // "12" and city_id "12". All three ids must be numeric strings, because
                // Integer.valueOf throws NumberFormatException otherwise.
                if(Integer.valueOf(threeAreaId)<=0){
                    if(Integer.valueOf(areaId)<=0){
                        area_id = cityId;
                    }else{
                        area_id = areaId;
                    }
                }else{
                    area_id = threeAreaId;
                }

                if(Integer.valueOf(areaId)<=0){
                    city_id = cityId;
                }else{
                    city_id = areaId;
                }
                editAddressInfo.setText(areaInfo);

                getChainList();

            }
        });

        addressId = getIntent().getStringExtra("address_id");

        editAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAddressDialog.show();
            }
        });

        // A non-empty "area_info" extra replaces the "addressInfo" text set above; an empty or
        // missing one leaves that text in place.
        String area_info = getIntent().getStringExtra("area_info");
        if(!TextUtils.isEmpty(area_info)){
            editAddressInfo.setText(area_info);
        }

        // With a "bean" extra the list starts with that one store, copied field by field into a
        // ChainListBean. Without it the list starts empty, and the blank listBean is only used for
        // the getCityId call below.
        List<ChainListBean> chainListBeans = new ArrayList<>();
        addrListBean = getIntent().getParcelableExtra("bean");
        ChainListBean listBean = new ChainListBean();
        if(addrListBean == null){
            listBean.setArea_id("");
            listBean.setArea_info("");
            listBean.setChain_address("");
            listBean.setChain_id("");
            listBean.setChain_name("");
            listBean.setChain_phone("");
            listBean.setCollection_price("");
        }else{
            listBean.setArea_id(addrListBean.getArea_id());
            listBean.setArea_info(addrListBean.getArea_info());
            listBean.setChain_address(addrListBean.getChain_address());
            listBean.setChain_id(addrListBean.getChain_id());
            listBean.setChain_name(addrListBean.getChain_name());
            listBean.setChain_phone(addrListBean.getChain_phone());
            listBean.setCollection_price(addrListBean.getSelrozo_chain_price());
            chainListBeans.add(listBean);

        }
        // Runs asynchronously, so city_id changes only when the response arrives.
        getCityId(listBean.getArea_info());
        chain_id = getIntent().getStringExtra("chain_id");
        chainListAdapter = new ChainListAdapter(context,chainListBeans);
        // Passes the incoming store id to the adapter, the same call the list click handler in
        // getChainList makes with the clicked store's id.
        chainListAdapter.setChainId(getIntent().getStringExtra("chain_id"));
        chainListAdapter.setViewGone(true);

        chain_store_list.setAdapter(chainListAdapter);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checks run in the order name, phone, address, and only the first empty field
                // is reported. The activated state set by setBtnSubmmitState only changes how the
                // button looks, so these checks are what stop an incomplete submit.
                if (TextUtils.isEmpty(editAddressName.getText().toString())) {
                    TToast.showShort(ChainChooseActivity.this,R.string.type_52);
                    return;
                }
                if (TextUtils.isEmpty(editAddressMobPhone.getText().toString())) {
                    TToast.showShort(ChainChooseActivity.this,R.string.type_54);
                    return;
                }
                if (TextUtils.isEmpty(editAddressInfo.getText().toString())) {
                    TToast.showShort(ChainChooseActivity.this,R.string.type_53);
                    return;
                }
                addAddress();
            }
        });

        // The first store load happens only when both extras are non-empty; otherwise the list
        // waits for an area to be confirmed in the dialog.
        if(!TextUtils.isEmpty(area_id) && !TextUtils.isEmpty(goods_id)){
            getChainList();
        }

        // Back also goes through addAddress, so leaving this way returns a result too, and with no
        // selected store it shows a toast and stays on screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAddress();
            }
        });

    }

    /**
     * Stops with a toast when the adapter reports no selected store. Otherwise it writes the
     * current area_id onto that bean and returns it with the three field texts, city_id, area_id
     * and goods_id under result code 2.
     */
    public void addAddress() {
        if(chainListAdapter.getChainListBean() == null){
            TToast.showShort(ChainChooseActivity.this,R.string.type_55);
            return;
        }

        chainListAdapter.getChainListBean().setArea_id(area_id);

        Intent intent = new Intent();
        intent.putExtra("editAddressName", editAddressName.getText().toString());
        intent.putExtra("editAddressMobPhone", editAddressMobPhone.getText().toString());
        intent.putExtra("editAddressInfo", editAddressInfo.getText().toString());
        intent.putExtra("chainListBean", chainListAdapter.getChainListBean());
        intent.putExtra("city_id", city_id);
        intent.putExtra("area_id", area_id);
        intent.putExtra("goods_id", goods_id);
        setResult(2, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Fetches the top-level area list (area_id=0) and sets city_id to the id of each area whose
     * name occurs inside the given text, so when several match, the last one in list order wins.
     * For example, text "North City East District" against names "North City" and "South City"
     * sets city_id to the first area's id. A non-200 response or an empty "[]" list leaves city_id
     * unchanged, and a JSON error is only printed.
     */
    public void getCityId(final String city) {
        String url = "https://www.shop.example/mobile/index.php?act=area&op=area_list&area_id=0";
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                switch (data.getCode()) {
                    case 200:
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String area_list = jsonObject.getString("area_list");
                            ArrayList<CityList> cityList = new ArrayList<>();
                            if (!area_list.equals("[]")) {
                                cityList = CityList.newInstanceList(area_list);
                                for (int i = 0; i < cityList.size(); i++) {
                                    if(city.contains(cityList.get(i).getArea_name())){
                                        city_id = cityList.get(i).getArea_id();
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        });
    }
    /**
     * 文本框是否有变动
     */
    private void setTextChange() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setBtnSubmmitState();
            }
        };
        editAddressInfo.addTextChangedListener(watcher);
        editAddressName.addTextChangedListener(watcher);
        editAddressMobPhone.addTextChangedListener(watcher);
    }

    /**
     * 处理是否可以提交
     */
    private void setBtnSubmmitState() {
        String address_info = editAddressInfo.getText().toString();
        String address_name = editAddressName.getText().toString();
        String address_mobphone = editAddressMobPhone.getText().toString();
        //是否选择了配送地址
        if (address_info.equals("") || address_name.equals("") || address_mobphone.equals("")) {
            btnConfirm.setActivated(false);
        } else {
            btnConfirm.setActivated(true);
        }

    }

    /**
     * 网络获取门店信息
     */
    private void getChainList(){
        // Posts the login key, area_id and goods_id, and on 200 the parsed "chain_list" replaces
        // the adapter data. The click listener is set again on each success and reads from that
        // response's list, so a clicked position indexes the list currently shown. Any other code
        // shows the API error and leaves the current list as it is.
        String url = "https://www.shop.example/mobile/index.php?act=member_buy&op=load_chain";
        HashMap<String,String> params = new HashMap<>();
        params.put("key",application.getLoginKey());
        params.put("area_id",area_id);
        params.put("goods_id",goods_id);
        RemoteDataHandler.asyncLoginPostDataString(url,params, application, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                String json = data.getJson();
                switch (data.getCode()){
                    case 200:
                        final List<ChainListBean> chainListBeans = JsonUtil.getBean(json,"chain_list",new TypeToken<List<ChainListBean>>(){}.getType());
                        chainListAdapter.setDatas(chainListBeans);
                        chain_store_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                chainListAdapter.setChainId(chainListBeans.get(position).getChain_id());
                                chain_id = chainListBeans.get(position).getChain_id();
                            }
                        });

                        break;
                    default:
                        ShopHelper.showApiError(context,json);
                        break;
                }
            }
        });
    }

    /**
     * Runs on the main thread. The event's bundle must hold a ChainListBean under "chain", because
     * its id is read without a null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChainListEvent chainListEvent){
        ChainListBean chainListBean = (ChainListBean) chainListEvent.getBundle().getSerializable("chain");
        chain_id = chainListBean.getChain_id();
    }


}
