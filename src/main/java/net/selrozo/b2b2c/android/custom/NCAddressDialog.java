/*
 * Walks the area tree one level at a time. Each show() resets to the top and loads the areas under
 * parent id "0". A tap stores that area's id in the slot for the current depth and appends its
 * name; it then either loads the area's children or, at the third level, confirms. A reply with an
 * empty list also confirms, so a city with no districts ends after two levels. areas holds the
 * list the rows were built from, so a tap's position indexes it directly.
 */
package net.selrozo.b2b2c.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.CityList;
import net.selrozo.b2b2c.android.common.JsonUtil;
import net.selrozo.b2b2c.android.common.ShopHelper;
import net.selrozo.b2b2c.android.http.RemoteDataHandler;
import net.selrozo.b2b2c.android.http.ResponseData;
import net.selrozo.b2b2c.android.ncinterface.INCOnAddressDialogConfirm;

/**
 * Picks an area, province → city → district, each level loaded from the server. Picking the last
 * level, or an area with no children, confirms the ids of each level ("0" for a level not
 * reached) and the picked names, and closes.
 */
public class NCAddressDialog extends Dialog {

    /**
     * Province, city and district; this is also the size of areaIds.
     */
    private static final int LEVELS = 3;

    private INCOnAddressDialogConfirm onAddressDialogConfirm;

    /**
     * One id slot per level; slots that are never reached keep the "0" set by show().
     */
    private String[] areaIds = new String[LEVELS];

    /**
     * The names picked so far; their count is the current depth and the index of the next areaIds
     * slot to fill.
     */
    private List<String> areaNames = new ArrayList<>();

    private List<CityList> areas = new ArrayList<>();

    private TextView tvAreaInfo;

    private ArrayAdapter<String> adapter;

    public NCAddressDialog(Context context) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_address);
        tvAreaInfo = findViewById(R.id.tvAreaInfo);
        ListView lvArea = findViewById(R.id.lvArea);
        adapter = new ArrayAdapter<>(context, R.layout.list_item_area, R.id.tvAreaName);
        lvArea.setAdapter(adapter);
        lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(areas.get(position));
            }
        });
    }

    public void setOnAddressDialogConfirm(INCOnAddressDialogConfirm onAddressDialogConfirm) {
        this.onAddressDialogConfirm = onAddressDialogConfirm;
    }

    /**
     * Starts again from the top level.
     */
    @Override
    public void show() {
        super.show();
        // Reset on every show so a reopened dialog starts empty. For example, a province with no
        // cities confirms as (its id, "0", "0").
        Arrays.fill(areaIds, "0");
        areaNames.clear();
        tvAreaInfo.setText("");
        loadAreas("0");
    }

    private void pick(CityList area) {
        // Example: with one name already picked, a city tap writes areaIds[1] and the name count
        // becomes 2.
        areaIds[areaNames.size()] = area.getArea_id();
        areaNames.add(area.getArea_name());
        tvAreaInfo.setText(TextUtils.join(" ", areaNames));
        // At three names the district has been picked, so nothing deeper is loaded.
        if (areaNames.size() == LEVELS) {
            confirm();
        } else {
            loadAreas(area.getArea_id());
        }
    }

    private void loadAreas(String areaId) {
        String url = "https://www.shop.example/mobile/index.php?act=area&op=area_list&area_id=" + areaId;
        RemoteDataHandler.asyncDataStringGet(url, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // On a non-200 reply the error is shown as a toast and the current list is left in
                // place.
                if (data.getCode() != 200) {
                    ShopHelper.showApiError(getContext(), data.getJson());
                    return;
                }
                // The child areas of the parent id come from the reply's area_list member.
                areas = CityList.newInstanceList(JsonUtil.getString(data.getJson(), "area_list"));
                if (areas.isEmpty()) {
                    confirm();
                    return;
                }
                // Rows are rebuilt only when the reply arrives, so the previous level's names stay
                // visible while loading.
                adapter.clear();
                for (CityList area : areas) {
                    adapter.add(area.getArea_name());
                }
            }
        });
    }

    private void confirm() {
        // Dismisses before calling back, so the listener runs with the dialog already closed.
        dismiss();
        if (onAddressDialogConfirm != null) {
            // The picked names are joined with single spaces; three picks A, B and C give "A B C".
            onAddressDialogConfirm.onAddressDialogConfirm(areaIds[0], areaIds[1], areaIds[2], TextUtils.join(" ", areaNames));
        }
    }
}
