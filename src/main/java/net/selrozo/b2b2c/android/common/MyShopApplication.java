package net.selrozo.b2b2c.android.common;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;

import net.selrozo.b2b2c.android.R;

/**
 * The app. The login key is the one kept in the "login" preferences; it is empty when signed out.
 */
public class MyShopApplication extends Application {

    private static MyShopApplication instance;

    static {
        // Glide keeps its request under its own key, so the screens may tag the views it loads.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyShopApplication getInstance() {
        return instance;
    }

    public String getLoginKey() {
        return getSharedPreferences("login", MODE_PRIVATE).getString("key", "");
    }
}
