/*
 * Writes info-level messages to the Android log under the given tag.
 */
package net.selrozo.b2b2c.android.common;

import android.util.Log;

public class LogHelper {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
