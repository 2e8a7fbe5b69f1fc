/*
 * Drives the store goods detail screen against the shared shop server: its goods data and image
 * banner, the cart bar that plus and minus fill, the settle lines handed on from the cart popup,
 * the store phone dialog, and server errors for unknown goods or stores. Each test starts the
 * screen with chain_id and goods_id extras and polls the main looper until the replies have filled
 * the views. Cart lines stay on the server, so a second screen opened with the same login key sees
 * the lines added on the first.
 */
package net.selrozo.b2b2c.android.ui.gohome;

import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoHomeGoodsDeatilActivityTest extends ServerTestBase {

    private GoHomeGoodsDeatilActivity a;

    /**
     * A filled goods name shows that the detail reply has been bound.
     */
    private void open(String chainId, String goodsId) {
        start(chainId, goodsId);
        waitUntil(() -> text(R.id.goodsNameID).length() > 0);
    }

    /**
     * Only builds and starts the screen, for tests that expect an error and so never see a goods
     * name.
     */
    private void start(String chainId, String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoHomeGoodsDeatilActivity.class)
                .putExtra("chain_id", chainId).putExtra("goods_id", goodsId);
        a = Robolectric.buildActivity(GoHomeGoodsDeatilActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Each tap completes only when its request is answered, so the wait ends on the count text
     * rather than on the click.
     */
    private void tapAndWait(int id, String count) {
        a.findViewById(id).performClick();
        waitUntil(() -> text(R.id.tv_buy_account).equals(count));
    }

    /**
     * The badge is reached as the second child of the green cart icon's parent.
     */
    private View badge() {
        return ((ViewGroup) a.findViewById(R.id.iv_cart_green).getParent()).getChildAt(1);
    }

    private int colour(int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    /**
     * Open settle is green with the gohome_14 label and clickable; closed settle is gray, shows
     * the store minimum ahead of gohome_17 and can't be clicked.
     */
    private void assertSettle(int colour, String label, boolean clickable) {
        assertEquals(ContextCompat.getColor(a, colour), colour(R.id.tv_go_settle));
        assertEquals(label, text(R.id.tv_go_settle));
        assertEquals(clickable, a.findViewById(R.id.tv_go_settle).isClickable());
    }

    @Test
    public void showsTheGoodsAndPlusFillsTheCartBarUpToTheMinimum() {
        open("1", "1");
        assertEquals("新疆阿克苏苹果 2.5kg", text(R.id.goodsNameID));
        assertEquals("12.50", text(R.id.tvGoodsMarketPrice));
        assertEquals("鲜丰生活南山店", text(R.id.tvStoreName));
        assertEquals("好评率 98%", text(R.id.tvEvaluateGoodPercent));
        assertEquals("(126人评价)", text(R.id.tvEvaluateCount));
        ViewGroup banner = (ViewGroup) a.findViewById(R.id.bannerGoodImages);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isShown() && banner.getHeight() > 0);
        // Banner pages are tagged with their image URL, which the server builds from its own base
        // URL.
        View page = pager.findViewWithTag(server.baseUrl() + "/data/upload/goods/1.png");
        // The first image's page starts where the pager is scrolled and is as tall as the banner,
        // so it is the page on show.
        assertEquals(pager.getScrollX(), page.getLeft());
        assertEquals(banner.getHeight(), page.getHeight());
        // The cart is fetched before the detail: the last cart request comes before the last
        // detail request.
        assertTrue(server.requests().lastIndexOf("dhome_buy/index") < server.requests().lastIndexOf("dhome_store/goods_detail"));
        // With an empty cart the bar shows gohome_18 instead of a total.
        assertEquals(a.getString(R.string.gohome_18), text(R.id.tv_cart_amount));

        tapAndWait(R.id.iv_add_plus, "1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add_minus).getVisibility());
        assertEquals("¥12.50", text(R.id.tv_cart_amount));
        // 12.50 is below store 1's 20.00 minimum, so settling stays closed.
        assertSettle(R.color.btn_gray_bg, "20.00" + a.getString(R.string.gohome_17), false);

        tapAndWait(R.id.iv_add_plus, "2");
        assertEquals("¥25.00", text(R.id.tv_cart_amount));
        // Two units at 12.50 make 25.00, past the 20.00 minimum, so settling opens.
        assertSettle(R.color.cart_color_green, a.getString(R.string.gohome_14), true);
    }

    @Test
    public void findsThisGoodsBehindOtherLinesAndSettlesTheSelectedOnes() {
        // A login key ties the cart to a member, so lines added on the first screen are found by
        // the second.
        signIn("t-GoodsDeatil-settle");
        open("1", "3");
        tapAndWait(R.id.iv_add_plus, "1");
        // Goods 3 at 15.00 is already in the cart when goods 1 opens.
        open("1", "1");
        // The cart holds another goods only: the bar is filled, this goods' count is hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cart_green_layout).getVisibility());
        // The total is the single unit of goods 3.
        assertEquals("¥15.00", text(R.id.tv_cart_amount));
        assertEquals(View.GONE, a.findViewById(R.id.tv_buy_account).getVisibility());

        tapAndWait(R.id.iv_add_plus, "1");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_buy_account).getVisibility());
        // 15.00 for goods 3 plus 12.50 for goods 1 gives 27.50.
        assertEquals("¥27.50", text(R.id.tv_cart_amount));
        assertEquals("2", ((TextView) badge()).getText().toString());

        a.findViewById(R.id.tv_go_settle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_go_settle).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(GoHomeSureOrderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("chain_id"));
        // Each selected line is goods id, a bar, its count and a comma; goods 3, added first,
        // comes first.
        assertEquals("3|1,1|1,", started.getStringExtra("cart_id"));
    }

    @Test
    public void minusToZeroEmptiesTheBarAndClosesTheOpenPopup() {
        open("1", "1");
        tapAndWait(R.id.iv_add_plus, "1");
        // While the cart holds a line, tapping the cart area opens the popup.
        a.findViewById(R.id.cart_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        a.findViewById(R.id.iv_add_minus).performClick();
        // Taking the only line to zero closes the open popup once the reply arrives.
        waitUntil(() -> !popup.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.iv_add_minus).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cart_green_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cart_gray).getVisibility());
        assertEquals(View.GONE, badge().getVisibility());
        assertEquals(a.getString(R.string.gohome_18), text(R.id.tv_cart_amount));
        assertEquals(ContextCompat.getColor(a, R.color.btn_gray_bg), colour(R.id.tv_go_settle));
        // An empty cart opens no popup.
        a.findViewById(R.id.cart_layout).performClick();
        // No new popup window was made, so the latest one is still the closed one.
        assertEquals(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void contactShowsTheStorePhoneAndDialsIt() {
        // Store 2's phone appears in the dialog message after the gohome_10 label.
        open("2", "8");
        a.findViewById(R.id.tv_contact).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.gohome_10) + "0755-83456789",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // On this dialog the negative button is the one that dials.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the click reach the screen before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-83456789", dial.getDataString());
    }

    @Test
    public void showsTheServerErrorForAnUnknownGoodsOrStore() {
        // The server answers goods 1 in store 3 with 商品不存在 (goods does not exist), and the name
        // view stays empty.
        start("3", "1");
        waitUntil(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.goodsNameID));

        // An unknown store fails at the cart, so the detail is never asked for.
        int details = frequency(server.requests(), "dhome_store/goods_detail");
        start("9", "1");
        waitUntil(() -> "门店不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(details, frequency(server.requests(), "dhome_store/goods_detail"));
    }
}
