package net.selrozo.b2b2c.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import net.selrozo.b2b2c.android.http.RemoteDataHandler;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;

/**
 * Points the app at the shop server stand-in, started once for all tests, and waits for its
 * replies on the main looper.
 */
public abstract class ServerTestBase {

    protected static ShopServer server;

    @Before
    public void pointAtServer() {
        synchronized (ServerTestBase.class) {
            if (server == null) {
                server = ShopServer.start(0);
            }
        }
        System.setProperty(RemoteDataHandler.SERVER_PROPERTY, server.baseUrl());
    }

    /** The address of a port on this machine that nothing listens on. */
    public static String unreachableServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    protected static void signIn(String key) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("key", key).commit();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out so that its rows exist, and returns the view of the row at position.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the main looper until the condition holds, for five seconds at most.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }
}
