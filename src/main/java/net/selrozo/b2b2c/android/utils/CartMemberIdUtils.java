package net.selrozo.b2b2c.android.utils;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The anonymous id of a guest's cart, made and kept the first time it is asked for.
 */
public class CartMemberIdUtils {

    private static final String KEY = "cart_member_id";

    public static String getCartMemberId(SharedPreferences preferences) {
        String id = preferences.getString(KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
