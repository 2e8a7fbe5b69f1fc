/*
 * Robolectric tests for ChainChooseActivity, the screen where a user picks a store in an area,
 * edits name, phone and area, and returns the choice with result code 2. Each test builds the
 * activity through start(), which adds the caller's extras and a fixed earlier store, then uses
 * the base class's waitUntil to wait for server replies before checking rows, toasts or the result
 * intent. The private city_id field is read by reflection because it is filled by a reply that
 * arrives apart from the store list.
 */
package net.selrozo.b2b2c.android.ui.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.ServerTestBase;
import net.selrozo.b2b2c.android.bean.ChainListBean;
import net.selrozo.b2b2c.android.bean.StoreAddressBean;
import net.selrozo.b2b2c.android.event.ChainListEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChainChooseActivityTest extends ServerTestBase {

    // city_id is found by an area_list reply of its own.
    private static boolean cityFound(ChainChooseActivity activity) {
        // The field holds "-1" until that reply is handled, so any other value means the city is
        // known and a result intent will carry it.
        return !"-1".equals(ReflectionHelpers.getField(activity, "city_id"));
    }

    /**
     * Extras come as alternating key and value, so start("area_id", "101") puts area_id=101; an
     * odd count throws at extras[i + 1]. The "bean" extra is added every time, so each test sees
     * the earlier store with chain_id 1 in area 10101.
     */
    private ChainChooseActivity start(String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Gson reads the unquoted keys and single-quoted values of this lenient JSON into the
        // store bean.
        intent.putExtra("bean", new Gson().fromJson("{area_id:'10101',area_info:'广东省 深圳市 南山区',chain_id:'1',"
                + "chain_name:'鲜丰生活南山店',chain_phone:'0755-26881234',chain_address:'南山区科技园南路18号',"
                + "selrozo_chain_price:'2.00'}", StoreAddressBean.AddrListBean.class));
        // setup() runs the activity through create, start, resume and visible, so views exist and
        // the first load is sent before the test continues.
        return Robolectric.buildActivity(ChainChooseActivity.class, intent).setup().get();
    }

    /**
     * A ListView makes no child views until it is measured and laid out. The fixed 1000x4000 box
     * fits every row, so nothing scrolls and child index equals adapter position.
     */
    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    private static void tap(ListView list, int position) {
        // The id argument is the position too; the item click listener gets the same view,
        // position and id a real tap would give.
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(ChainChooseActivity activity, int id) {
        // Looks the id up from the decor view with the base class's text(View, int).
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void listsStoresOfTheAreaAndReturnsTheTappedOne() {
        signIn("t-ChainChoose-list");
        ChainChooseActivity activity = start("area_id", "101", "goods_id", "1", "chain_id", "1",
                "addressName", "张三", "mobPhone", "13800000000", "addressInfo", "广东省 深圳市 南山区");
        ListView list = (ListView) activity.findViewById(R.id.chain_store_list);
        assertEquals("张三", text(activity, R.id.editAddressName));
        assertEquals("13800000000", text(activity, R.id.editAddressMobPhone));
        assertEquals("广东省 深圳市 南山区", text(activity, R.id.editAddressInfo));
        assertEquals(activity.getString(R.string.type_51), text(activity, R.id.tvCommonTitle));
        // Confirm is already activated because name, phone and area all arrive filled from the
        // extras.
        assertTrue(activity.findViewById(R.id.btnConfirm).isActivated());

        // Both conditions are needed: the two-store list and the city_id reply come back
        // separately, and the result check below reads city_id.
        waitUntil(() -> list.getAdapter().getCount() == 2 && cityFound(activity));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSelect).getVisibility());
        assertEquals("鲜丰生活福田店", text(row(list, 1), R.id.tvChainName));
        for (int i = 0; i < 2; i++) {
            // Both rows begin with the adapter_7 string followed by 12.50, the same value for each
            // store.
            assertTrue(text(row(list, i), R.id.tvChainAddress).startsWith(activity.getString(R.string.adapter_7) + "12.50"));
        }
        // The second store is shown with no phone row.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tvPhone).getVisibility());
        tap(list, 1);
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.ivSelect).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ivSelect).getVisibility());

        activity.findViewById(R.id.btnConfirm).performClick();
        assertTrue(activity.isFinishing());
        // Confirming finishes with result code 2 and passes the tapped store's chain_id, 2, back
        // in the result.
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("2", ((ChainListBean) result.getSerializableExtra("chainListBean")).getChain_id());
        assertEquals("张三", result.getStringExtra("editAddressName"));
        assertEquals("13800000000", result.getStringExtra("editAddressMobPhone"));
        assertEquals("广东省 深圳市 南山区", result.getStringExtra("editAddressInfo"));
        assertEquals("101", result.getStringExtra("area_id"));
        assertEquals("1", result.getStringExtra("goods_id"));
        // Found from the earlier store's area text: the top-level 广东省.
        assertEquals("1", result.getStringExtra("city_id"));
    }

    @Test
    public void areaDialogSetsTheAreaAndReloadsTheStores() {
        signIn("t-ChainChoose-dialog");
        ChainChooseActivity activity = start("area_id", "1", "goods_id", "1",
                "addressName", "李四", "mobPhone", "13900000000");
        ListView list = (ListView) activity.findViewById(R.id.chain_store_list);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        activity.findViewById(R.id.editAddressInfo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView areas = (ListView) dialog.findViewById(R.id.lvArea);
        // picks {0, 0, 1} choose 广东省, then 深圳市, then 福田区, the second entry of the last level.
        String[][] levels = {{"广东省", "浙江省"}, {"深圳市", "广州市"}, {"南山区", "福田区"}};
        int[] picks = {0, 0, 1};
        for (int level = 0; level < 3; level++) {
            String first = levels[level][0];
            // first is a fresh local on each pass so the lambda can capture it. Checking the first
            // item as well as the count keeps the wait from passing on the previous level's two
            // entries before the next level has loaded.
            waitUntil(() -> areas.getAdapter().getCount() == 2 && first.equals(areas.getAdapter().getItem(0)));
            assertEquals(levels[level][1], areas.getAdapter().getItem(1));
            tap(areas, picks[level]);
        }
        // The dialog closes after the third pick, and the field shows the three names joined by
        // spaces.
        assertFalse(dialog.isShowing());
        assertEquals("广东省 深圳市 福田区", text(activity, R.id.editAddressInfo));
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("鲜丰生活福田店", text(row(list, 0), R.id.tvChainName));

        tap(list, 0);
        row(list, 0);
        // The back button also returns result code 2 with the current choice. Here area_id is the
        // picked district, 10102, and city_id is its city, 101.
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(2, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("10102", result.getStringExtra("area_id"));
        assertEquals("101", result.getStringExtra("city_id"));
        assertEquals("广东省 深圳市 福田区", result.getStringExtra("editAddressInfo"));
        assertEquals("2", ((ChainListBean) result.getSerializableExtra("chainListBean")).getChain_id());
    }

    @Test
    public void confirmChecksEachFieldThenTheStore() {
        ChainChooseActivity activity = start();
        TextView name = (TextView) activity.findViewById(R.id.editAddressName);
        TextView phone = (TextView) activity.findViewById(R.id.editAddressMobPhone);
        TextView area = (TextView) activity.findViewById(R.id.editAddressInfo);
        View confirm = activity.findViewById(R.id.btnConfirm);
        // Each step pairs a field with the toast expected while it is the first empty one, checked
        // in order name, phone, area. The resource id is boxed as an Integer and cast back below.
        Object[][] steps = {{name, R.string.type_52}, {phone, R.string.type_54}, {area, R.string.type_53}};
        for (Object[] step : steps) {
            // Confirm stays deactivated until all three fields hold text.
            assertFalse(confirm.isActivated());
            confirm.performClick();
            assertEquals(activity.getString((Integer) step[1]), ShadowToast.getTextOfLatestToast());
            ((TextView) step[0]).setText("x");
        }
        assertTrue(confirm.isActivated());
        // All filled, but the earlier store is not the chosen one: no store yet.
        confirm.performClick();
        assertEquals(activity.getString(R.string.type_55), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts lets the next check prove the back button showed its own toast
        // rather than the one left by confirm.
        ShadowToast.reset();
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(activity.getString(R.string.type_55), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        name.setText("");
        // Emptying a field deactivates confirm again, so the state follows the text as it changes.
        assertFalse(confirm.isActivated());
    }

    @Test
    public void signedOutLoadShowsTheServerErrorAndKeepsTheEarlierStore() {
        ChainChooseActivity activity = start("area_id", "101", "goods_id", "1", "chain_id", "1",
                "addressName", "张三", "mobPhone", "13800000000", "area_info", "浙江省 杭州市 西湖区");
        // Waiting for that toast ensures the failed reply has been handled before the test checks
        // that the list still holds only the earlier store.
        waitUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = (ListView) activity.findViewById(R.id.chain_store_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("鲜丰生活南山店", text(row(list, 0), R.id.tvChainName));
        // The area field shows the area_info extra.
        assertEquals("浙江省 杭州市 西湖区", text(activity, R.id.editAddressInfo));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ivSelect).getVisibility());
        waitUntil(() -> cityFound(activity));
        activity.findViewById(R.id.btnConfirm).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("1", ((ChainListBean) result.getSerializableExtra("chainListBean")).getChain_id());
        // city_id comes from the earlier store's area text, not from the area_info extra.
        assertEquals("1", result.getStringExtra("city_id"));
    }

    @Test
    public void chainListEventSetsTheChainId() {
        ChainChooseActivity activity = start("chain_id", "1");
        ChainListBean chain = new ChainListBean();
        chain.setChain_id("3");
        Bundle bundle = new Bundle();
        bundle.putSerializable("chain", chain);
        EventBus.getDefault().post(new ChainListEvent(bundle));
        // Checked right after post, so the test relies on the activity's subscriber running inside
        // post on this thread.
        assertEquals("3", ReflectionHelpers.getField(activity, "chain_id"));
    }
}
