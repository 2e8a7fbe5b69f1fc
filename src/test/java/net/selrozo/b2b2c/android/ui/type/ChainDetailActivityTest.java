/*
 * Robolectric tests for ChainDetailActivity, a store page that shows the store's details, one or
 * two inline voucher lines, a paged goods list in an XRecyclerView, a voucher dialog and a map
 * row. open() starts the screen for a chain_id and waits until both the store details and the
 * first page of goods have arrived. Request counts and claims are read from the base class's
 * server, and clicks bound through Butterknife go through click(). Load-more is triggered by an
 * idle scroll event, which makes XRecyclerView call onLoadMore once the last row is visible and no
 * load is running.
 */
package net.selrozo.b2b2c.android.ui.type;

import static net.selrozo.b2b2c.android.http.RemoteDataHandler.SERVER_PROPERTY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Collections;
import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.ServerTestBase;
import net.selrozo.b2b2c.android.bean.GpsInfo;
import net.selrozo.b2b2c.android.ui.gohome.GoHomeGoodsDeatilActivity;
import net.selrozo.b2b2c.android.ui.mine.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

@RunWith(RobolectricTestRunner.class)
public class ChainDetailActivityTest extends ServerTestBase {

    /**
     * rows is the expected size of the first page: 5 for chain 1 and 3 for chains 2 and 3. The
     * wait covers both the store name and the row count because the details and the goods come
     * from separate requests.
     */
    private ChainDetailActivity open(String chainId, int rows) {
        ChainDetailActivity a = Robolectric.buildActivity(ChainDetailActivity.class,
                new Intent().putExtra("chain_id", chainId)).setup().get();
        waitUntil(() -> text(a, R.id.tvStoreName).length() > 0 && list(a).getAdapter().getItemCount() == rows);
        return a;
    }

    /** Butterknife ignores clicks until a runnable it posts has run, so run it here. */
    private static void click(ChainDetailActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    private static XRecyclerView list(ChainDetailActivity a) {
        return (XRecyclerView) a.findViewById(R.id.xrv);
    }

    private static String text(ChainDetailActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Counts the "chain/goods_list" entries in the server's request log, so a test can prove that
     * load-more sent exactly one more request.
     */
    private static int goodsListRequests() {
        return Collections.frequency(server.requests(), "chain/goods_list");
    }

    @Test
    public void showsTheStoreAndItsFirstPageAndOpensATappedGoods() {
        ChainDetailActivity a = open("1", 5);
        assertEquals(a.getString(R.string.chain_detail), text(a, R.id.tvCommonTitle));
        assertEquals("鲜丰生活南山店", text(a, R.id.tvStoreName));
        assertEquals("广东省 深圳市 南山区南山区科技园南路18号", text(a, R.id.tvChainAddress));
        assertEquals("0755-26881234", text(a, R.id.tvPhone));
        assertEquals("08:00-22:00", text(a, R.id.tvOpenHours));
        // Each voucher line reads type_56, then the spending limit, then type_57, then the amount,
        // for example 50.00 and 5.00.
        String full = a.getString(R.string.type_56), minus = a.getString(R.string.type_57);
        assertEquals(full + "50.00" + minus + "5.00", text(a, R.id.tvVoucher1));
        assertEquals(full + "100.00" + minus + "10.00", text(a, R.id.tvVoucher2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvVoucher2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlVoucher).getVisibility());

        // Position 2 is the third goods, whose goods_id is 3; tapping it opens the goods page with
        // both chain_id and goods_id.
        View third = row(list(a), 2);
        assertEquals("赣南脐橙 5kg", text(third, R.id.tvGoodsName));
        assertEquals("￥15.00", text(third, R.id.tvGoodsPrice));
        third.performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GoHomeGoodsDeatilActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("chain_id"));
        assertEquals("3", started.getStringExtra("goods_id"));
    }

    @Test
    public void loadMoreAppendsTheNextPageThenStopsAfterAShortPage() throws Exception {
        ChainDetailActivity a = open("1", 5);
        XRecyclerView xrv = list(a);
        int before = goodsListRequests();
        // Lays out the list so row 4, the last one, is visible; the idle event then meets
        // XRecyclerView's last-row test and calls onLoadMore.
        row(xrv, 4);
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> xrv.getAdapter().getItemCount() == 7);
        assertEquals(before + 1, goodsListRequests());
        // Row 0 is still the first goods, so the new page was appended and did not replace the
        // list.
        assertEquals("新疆阿克苏苹果 2.5kg", text(row(xrv, 0), R.id.tvGoodsName));
        assertEquals("蒙牛纯牛奶 250ml×12", text(row(xrv, 5), R.id.tvGoodsName));
        assertEquals("农夫山泉 550ml×24", text(row(xrv, 6), R.id.tvGoodsName));

        row(xrv, 6);
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The sleep and looper idle give a request time to be sent, so an unchanged count shows
        // that no third load happened.
        Thread.sleep(300);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(before + 1, goodsListRequests());
        assertEquals(7, xrv.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        ChainDetailActivity a = open("1", 5);
        XRecyclerView xrv = list(a);
        // Only the first load-more goes to the unreachable address; the old value is put back
        // right away, so the retry reaches the real server.
        String up = System.getProperty(SERVER_PROPERTY);
        System.setProperty(SERVER_PROPERTY, unreachableServer());
        row(xrv, 4);
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        System.setProperty(SERVER_PROPERTY, up);
        // Each poll fires another idle scroll, because a new load is sent only after the failed
        // one has ended. Row 5 matching page two's first goods shows the retry asked for the same
        // page.
        waitUntil(() -> {
            xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            return xrv.getAdapter().getItemCount() == 7;
        });
        assertEquals("蒙牛纯牛奶 250ml×12", text(row(xrv, 5), R.id.tvGoodsName));
    }

    @Test
    public void inlineVoucherLinesFollowTheNumberOfVouchers() {
        // Chain 2 has one voucher, so only the first line shows. Chain 3 has none, and the whole
        // voucher row is hidden.
        ChainDetailActivity one = open("2", 3);
        assertEquals(View.VISIBLE, one.findViewById(R.id.rlVoucher).getVisibility());
        assertEquals(one.getString(R.string.type_56) + "60.00" + one.getString(R.string.type_57) + "8.00",
                text(one, R.id.tvVoucher1));
        assertEquals(View.GONE, one.findViewById(R.id.tvVoucher2).getVisibility());

        ChainDetailActivity none = open("3", 3);
        assertEquals("西湖邻里便利店", text(none, R.id.tvStoreName));
        assertEquals(View.GONE, none.findViewById(R.id.rlVoucher).getVisibility());
    }

    /**
     * Opens the voucher dialog through click() so the Butterknife handler runs, then returns the
     * list that the dialog's layout holds under its own xrv id.
     */
    private static RecyclerView openVouchers(ChainDetailActivity a) {
        click(a, R.id.rlVoucher);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (RecyclerView) d.findViewById(R.id.xrv);
    }

    @Test
    public void voucherDialogListsEveryVoucherAndClaimsOnceWhenSignedIn() {
        String key = "t-ChainDetail-claim";
        signIn(key);
        ChainDetailActivity a = open("1", 5);
        RecyclerView vouchers = openVouchers(a);
        assertEquals(3, vouchers.getAdapter().getItemCount());
        View last = row(vouchers, 2);
        assertEquals("3.00", text(last, R.id.tvNum));
        assertEquals(a.getString(R.string.adapter_144) + "0.00" + a.getString(R.string.adapter_145), text(last, R.id.tvDesc));
        assertEquals("新客3元无门槛券", text(last, R.id.tvVoucherDesc));
        assertEquals("2030-06-30", text(last, R.id.tvVoucherValidDate));

        last.findViewById(R.id.tvGetVoucher).performClick();
        waitUntil(() -> a.getString(R.string.adapter_146).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.hasClaimed(key, "13"));
        assertFalse(server.hasClaimed(key, "11"));

        last.findViewById(R.id.tvGetVoucher).performClick();
        waitUntil(() -> "已领取过该代金券".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void claimWhenSignedOutOpensLoginAndPostsNothing() throws Exception {
        ChainDetailActivity a = open("2", 3);
        RecyclerView vouchers = openVouchers(a);
        assertEquals(1, vouchers.getAdapter().getItemCount());
        List<String> before = server.requests();
        row(vouchers, 0).findViewById(R.id.tvGetVoucher).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        Thread.sleep(300);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(before, server.requests());
    }

    @Test
    public void mapRowDoesNothingWhenTheStoreCannotBeLoaded() throws Exception {
        int before = server.requests().size();
        ChainDetailActivity a = Robolectric.buildActivity(ChainDetailActivity.class,
                new Intent().putExtra("chain_id", "99")).setup().get();
        waitUntil(() -> server.requests().size() == before + 2);
        Thread.sleep(300);
        click(a, R.id.rlMap);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mapRowOpensTheMapWithTheStoresPosition() {
        ChainDetailActivity a = open("1", 5);
        click(a, R.id.rlMap);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), started.getComponent().getClassName());
        List<GpsInfo> gps = started.getParcelableArrayListExtra("gps_list");
        assertEquals(1, gps.size());
        assertEquals(113.943825, gps.get(0).getLng(), 1e-9);
        assertEquals(22.540503, gps.get(0).getLat(), 1e-9);
    }
}
