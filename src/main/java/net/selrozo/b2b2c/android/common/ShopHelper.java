package net.selrozo.b2b2c.android.common;

import android.content.Context;
import android.content.Intent;

import net.selrozo.b2b2c.android.custom.TToast;
import net.selrozo.b2b2c.android.ui.mine.LoginActivity;

public class ShopHelper {

    /**
     * True with a login key; without one, opens the login screen and returns false.
     */
    public static boolean isLogin(Context context, String key) {
        if (!StringUtils.isEmpty(key)) {
            return true;
        }
        context.startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * Shows the "error" of a reply's datas.
     */
    public static void showApiError(Context context, String json) {
        TToast.showShort(context, JsonUtil.getString(json, "error"));
    }
}
