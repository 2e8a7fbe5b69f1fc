/*
 * Drives the store search result list against the shared shop server: matching goods rows with
 * their own plus and minus, the cart bar and badge, the minimum order rule for settling, the cart
 * popup with selection, select all and clearing, the round trip through the keyword screen, carts
 * kept under a login key, and the error for an unknown store. Each test opens the screen with
 * chain_id and keyword extras and waits until the list holds the expected rows. Every cart change
 * is answered by the server asynchronously, so tests poll the bar total and row counts instead of
 * checking right after a tap.
 */
package net.selrozo.b2b2c.android.ui.gohome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.ServerTestBase;
import net.selrozo.b2b2c.android.ui.mine.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoHomeSearchListActivityTest extends ServerTestBase {

    private GoHomeSearchListActivity a;

    /**
     * The adapter may still be null when polling starts, and the row count shows that the search
     * reply for this keyword has been bound.
     */
    private void open(String chain, String keyword, int rows) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoHomeSearchListActivity.class)
                .putExtra("chain_id", chain).putExtra("keyword", keyword);
        a = Robolectric.buildActivity(GoHomeSearchListActivity.class, i).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_goods);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    }

    /**
     * Rows are looked up again after a layout pass on each call, since holders can be rebound
     * between taps; callers don't keep row views.
     */
    private View goods(int pos) {
        return row((RecyclerView) a.findViewById(R.id.recycler_goods), pos);
    }

    private String bar() {
        return text(a.getWindow().getDecorView(), R.id.tv_cart_amount);
    }

    private TextView badge() {
        return (TextView) ((ViewGroup) a.findViewById(R.id.iv_cart_green).getParent()).getChildAt(1);
    }

    /** Taps + or - on a goods row; waits for the row's count and the bar's total (null: empty). */
    private void tap(int pos, int id, String count, String total) {
        goods(pos).findViewById(id).performClick();
        // Expected bar text: gohome_18 for an empty cart, otherwise gohome_19 followed by the
        // total, such as gohome_19 and "12.50".
        String b = total == null ? a.getString(R.string.gohome_18) : a.getString(R.string.gohome_19) + total;
        // Both the bar and the row count must match at once, so a bar left from an earlier tap
        // can't end the wait early.
        waitUntil(() -> bar().equals(b) && text(goods(pos), R.id.tv_buy_account).equals(count));
    }

    /**
     * min is only read when settle is closed, where the label is the store minimum followed by
     * gohome_17.
     */
    private void assertSettle(TextView b, boolean open, String min) {
        int colour = ContextCompat.getColor(a, open ? R.color.cart_color_green : R.color.btn_gray_bg);
        assertEquals(colour, ((ColorDrawable) b.getBackground()).getColor());
        assertEquals(open ? a.getString(R.string.gohome_14) : min + a.getString(R.string.gohome_17), b.getText().toString());
        assertEquals(open, b.isClickable());
    }

    /**
     * Fails if tapping the cart area did not show the popup.
     */
    private View popup() {
        a.findViewById(R.id.cart_layout).performClick();
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    @Test
    public void searchShowsMatchesAndPlusFillsTheCartBarAndGuestSettleAsksToLogIn() {
        // The request log is shared by all tests, so this test's requests are found from this
        // index on.
        int before = server.requests().size();
        open("1", "5kg", 3);
        // The cart is fetched first and the search second.
        assertEquals("dhome_buy/index", server.requests().get(before));
        assertEquals("dhome_search/goods_list", server.requests().get(before + 1));
        View r = goods(0);
        assertEquals("新疆阿克苏苹果 2.5kg", text(r, R.id.tv_goods_name));
        assertEquals("¥12.50", text(r, R.id.tv_sale_price));
        assertEquals("赣南脐橙 5kg", text(goods(1), R.id.tv_goods_name));
        assertEquals("五常大米 5kg", text(goods(2), R.id.tv_goods_name));
        // Goods not in the cart hide their count.
        assertEquals(View.GONE, r.findViewById(R.id.tv_buy_account).getVisibility());
        assertEquals(a.getString(R.string.gohome_18), bar());

        tap(0, R.id.iv_add_plus, "1", "12.50");
        // Only this test's requests are searched for add_cart.
        assertTrue(server.requests().subList(before, server.requests().size()).contains("dhome_buy/add_cart"));
        assertEquals("1", badge().getText().toString());
        assertEquals(View.VISIBLE, badge().getVisibility());
        // 12.50 is below store 1's 20.00 minimum.
        assertSettle(a.findViewById(R.id.tv_go_settle), false, "20.00");
        tap(0, R.id.iv_add_plus, "2", "25.00");
        assertEquals(View.VISIBLE, goods(0).findViewById(R.id.iv_add_minus).getVisibility());
        // 25.00 passes 20.00, so settle opens.
        assertSettle(a.findViewById(R.id.tv_go_settle), true, null);

        View p = popup();
        // The popup line shows the same count as the goods row.
        assertEquals("2", text(row((RecyclerView) p.findViewById(R.id.cart_recycler), 0), R.id.tv_buy_account));
        assertEquals("25.00", text(p, R.id.tv_all_price));
        // With no login key, settling starts sign-in for result with request code 5 instead of the
        // order screen.
        p.findViewById(R.id.btn_go_settle).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(5, started.requestCode);
    }

    @Test
    public void searchBarLeadsThroughTheKeywordScreenBackToMatchingGoods() {
        // An empty keyword lists all seven goods of store 1.
        open("1", "", 7);
        a.findViewById(R.id.tv_search).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals(GoHomeSearchActivity.class.getName(), toSearch.getComponent().getClassName());
        GoHomeSearchActivity s = Robolectric.buildActivity(GoHomeSearchActivity.class, toSearch).setup().get();
        ((EditText) s.findViewById(R.id.etKeyword)).setText("大米");
        // The keyword screen hands on the chain and keyword and finishes itself.
        s.findViewById(R.id.btnSearch).performClick();
        Intent back = shadowOf(s).getNextStartedActivity();
        assertEquals(GoHomeSearchListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("chain_id"));
        assertEquals("大米", back.getStringExtra("keyword"));
        assertTrue(s.isFinishing());
        // The recorded intent is not started by Robolectric, so the list is opened again with its
        // extras.
        open("1", "大米", 1);
        assertEquals("五常大米 5kg", text(goods(0), R.id.tv_goods_name));
    }

    @Test
    public void settleOpensExactlyAtTheMinimumAndMinusToZeroEmptiesTheBar() {
        // Store 2's minimum is 30.00 and this goods costs 15.00: one unit stays closed, two reach
        // exactly 30.00 and open settle, and going back to one closes it again.
        open("2", "脐橙", 1);
        tap(0, R.id.iv_add_plus, "1", "15.00");
        assertSettle(a.findViewById(R.id.tv_go_settle), false, "30.00");
        tap(0, R.id.iv_add_plus, "2", "30.00");
        assertSettle(a.findViewById(R.id.tv_go_settle), true, null);
        tap(0, R.id.iv_add_minus, "1", "15.00");
        assertSettle(a.findViewById(R.id.tv_go_settle), false, "30.00");

        // At zero the minus button and the green bar hide and the gray cart icon comes back.
        tap(0, R.id.iv_add_minus, "0", null);
        assertEquals(View.GONE, goods(0).findViewById(R.id.iv_add_minus).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cart_green_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cart_gray).getVisibility());
        assertEquals(View.GONE, badge().getVisibility());
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(R.id.cart_layout).performClick();
        // No new popup is made for an empty cart, so the latest one is unchanged.
        assertSame(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void signedInCartIsKeptAndPopupSelectionDecidesTotalAndSettledLines() {
        // A key used only by this test keeps its cart apart from other tests on the shared server.
        signIn("t-GoHomeSearchListActivityTest-select");
        open("1", "5kg", 3);
        tap(0, R.id.iv_add_plus, "1", "12.50");
        tap(0, R.id.iv_add_plus, "2", "25.00");
        // One unit of the 15.00 goods joins two at 12.50: 25.00 + 15.00 = 40.00.
        tap(1, R.id.iv_add_plus, "1", "40.00");

        // A new screen with the same key loads the cart before binding the counts on the rows.
        open("1", "5kg", 3);
        assertEquals("2", text(goods(0), R.id.tv_buy_account));
        assertEquals("1", text(goods(1), R.id.tv_buy_account));
        assertEquals(View.GONE, goods(2).findViewById(R.id.tv_buy_account).getVisibility());
        assertEquals(a.getString(R.string.gohome_19) + "40.00", bar());
        // The badge shows 2 for two lines holding three units, so it counts lines.
        assertEquals("2", badge().getText().toString());

        View p = popup();
        TextView all = p.findViewById(R.id.cb_selected_all);
        assertTrue(((android.widget.CheckBox) all).isChecked());
        // Unticking the second line drops its 15.00 from the popup and bar totals, keeps the badge
        // at 2 and unticks select all.
        row((RecyclerView) p.findViewById(R.id.cart_recycler), 1).findViewById(R.id.cb_is_selected).performClick();
        waitUntil(() -> text(p, R.id.tv_all_price).equals("25.00"));
        assertEquals(a.getString(R.string.gohome_19) + "25.00", bar());
        assertEquals("2", badge().getText().toString());
        assertFalse(((android.widget.CheckBox) all).isChecked());
        assertEquals(a.getString(R.string.gohome_15) + 1 + a.getString(R.string.gohome_16), text(p, R.id.tv_selected_num));
        // Only the ticked line goes to settle.
        assertSettled(p, "1|2,");

        // Select all ticks every line again: 25.00 + 15.00 = 40.00.
        all.performClick();
        waitUntil(() -> text(p, R.id.tv_all_price).equals("40.00"));
        // Plus inside the popup adds a unit of that line (40.00 + 15.00 = 55.00), and the list row
        // follows to 2.
        row((RecyclerView) p.findViewById(R.id.cart_recycler), 1).findViewById(R.id.iv_add_plus).performClick();
        waitUntil(() -> text(p, R.id.tv_all_price).equals("55.00"));
        waitUntil(() -> text(goods(1), R.id.tv_buy_account).equals("2"));
        assertEquals("2", text(row((RecyclerView) p.findViewById(R.id.cart_recycler), 1), R.id.tv_buy_account));
        // Both lines are now selected, each with two units.
        assertSettled(p, "1|2,3|2,");

        // Tapping select all again unticks every line, so the selected total is 0.00 and both
        // settle buttons close, showing the 20.00 minimum.
        all.performClick();
        waitUntil(() -> text(p, R.id.tv_all_price).equals("0.00"));
        assertSettle(p.findViewById(R.id.btn_go_settle), false, "20.00");
        assertSettle(a.findViewById(R.id.tv_go_settle), false, "20.00");
    }

    /**
     * Taps settle in the popup and checks the order screen intent for store 1, the given lines and
     * a num of 2.
     */
    private void assertSettled(View p, String cartId) {
        p.findViewById(R.id.btn_go_settle).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoHomeSureOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("chain_id"));
        assertEquals(cartId, i.getStringExtra("cart_id"));
        assertEquals("2", i.getStringExtra("num"));
    }

    @Test
    public void clearingAsksFirstThenEmptiesCartBarAndRows() {
        open("1", "5kg", 3);
        tap(0, R.id.iv_add_plus, "1", "12.50");
        View p = popup();
        p.findViewById(R.id.tv_clear_cart).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Clearing asks first, with the gohome_13 message.
        assertEquals(a.getString(R.string.gohome_13), text(d.getWindow().getDecorView(), android.R.id.message));
        // Cancelling must send nothing, so the request count is taken before the tap.
        int before = server.requests().size();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, server.requests().size());

        // Confirming sends del_cart; then the bar empties, the popup closes and the badge hides.
        p.findViewById(R.id.tv_clear_cart).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> bar().equals(a.getString(R.string.gohome_18)));
        assertTrue(server.requests().contains("dhome_buy/del_cart"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.cart_green_layout).getVisibility());
        assertEquals(View.GONE, badge().getVisibility());
        // The row's count text goes back to 0 once the cleared cart is bound again.
        waitUntil(() -> text(goods(0), R.id.tv_buy_account).equals("0"));
    }

    @Test
    public void unknownStoreShowsTheServerErrorAndLoadsNoGoods() {
        // For unknown store 99 the cart request fails with 门店不存在 (store does not exist), shown as
        // a toast, and the goods search is never sent.
        int before = server.requests().size();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoHomeSearchListActivity.class)
                .putExtra("chain_id", "99").putExtra("keyword", "");
        a = Robolectric.buildActivity(GoHomeSearchListActivity.class, i).setup().get();
        waitUntil(() -> "门店不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.requests().subList(before, server.requests().size()).contains("dhome_search/goods_list"));
        assertEquals(a.getString(R.string.gohome_18), bar());
    }
}
