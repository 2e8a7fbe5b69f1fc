/*
 * Sends form POSTs to the shop server through one shared OkHttp client and brings each outcome
 * back to the main thread. postAsyn builds the request with postRequest, then enqueue runs it off
 * the main thread. When the call ends, the failure or the full body text is posted through a
 * main-looper Handler, so callbacks may touch views. Every reply that arrives reaches onResponse,
 * whatever its status code.
 */
package net.selrozo.b2b2c.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import net.selrozo.b2b2c.android.http.RemoteDataHandler;

/**
 * Sends requests to the shop server and hands the whole reply body to the callback on the main
 * thread.
 */
public class OkHttpUtil {

    /**
     * A single client serves every call, so connections and worker threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Bound to the main looper, so the runnables posted to it run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void postAsyn(Context context, String url, ResultCallback<String> callback, Map<String, String> params) {
        enqueue(postRequest(url, params), callback);
    }

    /**
     * A form POST to url, sent to the server that the setting names.
     */
    public static Request postRequest(String url, Map<String, String> params) {
        FormEncodingBuilder body = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped; for example, {key=null}
            // posts key= with no value.
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return new Request.Builder().url(RemoteDataHandler.toServer(url)).post(body.build()).build();
    }

    public static void enqueue(final Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request failed, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read in full here on OkHttp's worker thread, because string() does
                // blocking I/O that must not run on the main thread.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    /**
     * Receives the outcome of one call; through enqueue, both methods run on the main thread.
     */
    public static abstract class ResultCallback<T> {

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
