/*
 * Loads images with Glide after RemoteDataHandler.toServer turns the given url into the server's
 * address. loadImg is the same call under another name.
 */
package net.selrozo.b2b2c.android.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.selrozo.b2b2c.android.http.RemoteDataHandler;

/**
 * Loads the shop server's images into views.
 */
public class LoadImage {

    public static void loadImg(Context context, ImageView imageView, String url) {
        loadRemoteImg(context, imageView, url);
    }

    /**
     * Glide loads asynchronously and ties the request to the lifecycle of the given context.
     */
    public static void loadRemoteImg(Context context, ImageView imageView, String url) {
        Glide.with(context).load(RemoteDataHandler.toServer(url)).into(imageView);
    }
}
