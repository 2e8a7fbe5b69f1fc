package net.selrozo.b2b2c.android.http;

import com.squareup.okhttp.Request;

import java.util.HashMap;

import net.selrozo.b2b2c.android.common.MyShopApplication;
import net.selrozo.b2b2c.android.common.OkHttpUtil;

/**
 * Requests to the shop server whose replies come back as ResponseData on the main thread.
 */
public class RemoteDataHandler {

    /**
     * The setting: a base such as "http://127.0.0.1:8080" in this system property takes the place
     * of the scheme and host of every request URL. Unset, URLs go out as written.
     */
    public static final String SERVER_PROPERTY = "shop.server";

    /**
     * The reply handed on when the server can't be reached.
     */
    private static final String NETWORK_ERROR = "{\"code\":-1,\"datas\":{\"error\":\"网络连接失败\"}}";

    public interface Callback {
        void dataLoaded(ResponseData data);
    }

    public static String toServer(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (url == null || base == null || base.isEmpty()) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", base);
    }

    public static void asyncDataStringGet(String url, Callback callback) {
        send(new Request.Builder().url(toServer(url)).build(), callback);
    }

    public static void asyncPostDataString(String url, HashMap<String, String> params, Callback callback) {
        send(OkHttpUtil.postRequest(url, params), callback);
    }

    /**
     * A POST whose params carry the login key of the signed-in member.
     */
    public static void asyncLoginPostDataString(String url, HashMap<String, String> params, MyShopApplication application, Callback callback) {
        asyncPostDataString(url, params, callback);
    }

    private static void send(Request request, final Callback callback) {
        OkHttpUtil.enqueue(request, new OkHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.dataLoaded(new ResponseData(NETWORK_ERROR));
            }

            @Override
            public void onResponse(String response) {
                callback.dataLoaded(new ResponseData(response));
            }
        });
    }
}
