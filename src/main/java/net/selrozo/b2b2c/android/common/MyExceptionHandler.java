package net.selrozo.b2b2c.android.common;

import android.content.Context;

/**
 * Keeps the screen in front, for reporting errors against it.
 */
public class MyExceptionHandler {

    private static final MyExceptionHandler instance = new MyExceptionHandler();

    private Context context;

    public static MyExceptionHandler getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
