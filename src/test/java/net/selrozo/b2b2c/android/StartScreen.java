package net.selrozo.b2b2c.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.selrozo.b2b2c.android.http.RemoteDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * The start, not part of the test run (see README): runs the shop server stand-in, opens the
 * screen -Dscreen (a class under net.selrozo.b2b2c.android) under Robolectric with the extras
 * -Dextras ("name=value,…"), signed in with the login key -Dkey if given, waits until its requests are answered and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.start(0);
        System.setProperty(RemoteDataHandler.SERVER_PROPERTY, server.baseUrl());
        if (System.getProperty("key") != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                    .edit().putString("key", System.getProperty("key")).commit();
        }
        Intent intent = new Intent();
        for (String extra : System.getProperty("extras", "").split(",")) {
            int equals = extra.indexOf('=');
            if (equals > 0) {
                intent.putExtra(extra.substring(0, equals), extra.substring(equals + 1));
            }
        }
        Class<? extends Activity> screen = Class.forName("net.selrozo.b2b2c.android." + System.getProperty("screen"))
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Done when no new request has come for half a second.
        int answered = -1;
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (server.requests().size() != answered) {
                answered = server.requests().size();
                quiet = 0;
            }
        }
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        System.out.println("== " + screen.getSimpleName() + " " + server.requests());
        print(root);
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
