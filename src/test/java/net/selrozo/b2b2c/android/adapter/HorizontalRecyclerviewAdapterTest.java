/*
 * Checks that the brand row adapter shows each BrandInfo name in its item text and reports the
 * tapped adapter position to its click listener, including rows rebound after scrolling. Each test
 * builds a fresh horizontal RecyclerView in a bare activity and lays it out at 1000 by 200, so
 * that only the rows that fit are created and bound.
 */
package net.selrozo.b2b2c.android.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.BrandInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalRecyclerviewAdapterTest {

    /**
     * Collects each position handed to the click listener, in tap order; both tests compare it
     * with the expected positions.
     */
    private final List<Integer> tapped = new ArrayList<>();

    private RecyclerView row(int brands) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<BrandInfo> list = new ArrayList<>();
        for (int i = 0; i < brands; i++) {
            list.add(new BrandInfo("品牌" + i));
        }
        HorizontalRecyclerviewAdapter adapter = new HorizontalRecyclerviewAdapter(activity, list);
        adapter.setItemOnClickListener(tapped::add);
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(adapter);
        activity.setContentView(view);
        // The measure and layout pass is what creates and binds the view holders that item() looks
        // up; without it no holder exists.
        view.measure(0, 0);
        view.layout(0, 0, 1000, 200);
        return view;
    }

    private TextView item(RecyclerView view, int position) {
        return (TextView) view.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item);
    }

    @Test
    public void showsEveryBrandAndHandsTheTappedPosition() {
        RecyclerView view = row(3);
        assertEquals("品牌0", item(view, 0).getText().toString());
        assertEquals("品牌2", item(view, 2).getText().toString());
        item(view, 1).performClick();
        item(view, 2).performClick();
        assertEquals(asList(1, 2), tapped);
    }

    @Test
    public void rowsReusedAfterScrollingHandTheirNewPosition() {
        RecyclerView view = row(40);
        // Only the first brands fit; scrolling to the end rebinds recycled rows.
        assertNull(view.findViewHolderForAdapterPosition(39));
        // Scrolling only records the target; the following measure and layout pass rebinds
        // recycled rows to positions near 39.
        view.scrollToPosition(39);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 200);
        assertEquals("品牌39", item(view, 39).getText().toString());
        // The row now bound to 39 must report 39, not the position it had when first bound.
        item(view, 39).performClick();
        assertEquals(asList(39), tapped);
    }
}
