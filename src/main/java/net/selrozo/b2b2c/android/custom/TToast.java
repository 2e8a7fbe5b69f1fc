/*
 * Shows a short toast from either a string resource id or plain text; each call makes a new Toast.
 */
package net.selrozo.b2b2c.android.custom;

import android.content.Context;
import android.widget.Toast;

public class TToast {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
