/*
 * Checks that a request to a server that can't be reached ends in the network error toast. It
 * points SERVER_PROPERTY at a local port nothing listens on, opens the store choice screen with an
 * area and a goods id, and polls the main looper until a toast appears.
 */
package net.selrozo.b2b2c.android.http;

import static net.selrozo.b2b2c.android.ServerTestBase.unreachableServer;
import static net.selrozo.b2b2c.android.ServerTestBase.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import net.selrozo.b2b2c.android.ui.type.ChainChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataHandlerTest {

    @Test
    public void anUnreachableServerIsShownAsAnError() throws Exception {
        System.setProperty(RemoteDataHandler.SERVER_PROPERTY, unreachableServer());
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("key", "t-unreachable").commit();
        Intent intent = new Intent(app, ChainChooseActivity.class).putExtra("area_id", "101").putExtra("goods_id", "1");
        Robolectric.buildActivity(ChainChooseActivity.class, intent).setup();
        // The expected text is the same as the error reply RemoteDataHandler builds and the toast
        // BeanCallback shows when a request fails.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
