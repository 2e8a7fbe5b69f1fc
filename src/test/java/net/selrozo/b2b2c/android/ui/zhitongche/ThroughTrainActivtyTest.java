/*
 * Robolectric test for ThroughTrainActivty, which shows a header and then the promotion goods in a
 * RecyclerView, and opens the goods page for a tapped item.
 */
package net.selrozo.b2b2c.android.ui.zhitongche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.ServerTestBase;
import net.selrozo.b2b2c.android.ui.type.GoodsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThroughTrainActivtyTest extends ServerTestBase {

    @Test
    public void showsEveryPromotionItemAndOpensTheTappedOne() {
        ThroughTrainActivty activity = Robolectric.buildActivity(ThroughTrainActivty.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.through_train_list);
        // The adapter is only set once the server's reply is handled, so waiting for it means the
        // list is filled.
        waitUntil(() -> list.getAdapter() != null);
        // The header, then the promotion goods 1, 3, 5 and 8.
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 0 is the header, so the first goods is at position 1.
        View first = row(list, 1);
        assertEquals("新疆阿克苏苹果 2.5kg", text(first, R.id.tv_goods_name));
        assertEquals("￥12.50", text(first, R.id.tv_goods_price));

        // The click goes to the row's inner ll_item view, and position 4 holds goods 8.
        row(list, 4).findViewById(R.id.ll_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("8", started.getStringExtra("goods_id"));
        assertEquals(activity.getString(R.string.main_50), text(activity.getWindow().getDecorView(), R.id.tvCommonTitle));
    }
}
