/*
 * Base for screens with the shared header. onCreate sets the subclass's getLayoutId() layout
 * before filling context and application, so views can be found and both fields are set as soon as
 * super.onCreate returns. setCommonHeader needs that layout to contain tvCommonTitle and btnBack.
 */
package net.selrozo.b2b2c.android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import net.selrozo.b2b2c.android.common.MyShopApplication;

/**
 * Screens with the common header. The content view comes from getLayoutId(); the back button
 * finishes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;

    protected MyShopApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        context = this;
        // The Application's static instance, which is set in the Application's own onCreate; that
        // runs before any activity is created.
        application = MyShopApplication.getInstance();
    }

    protected abstract int getLayoutId();

    protected void setCommonHeader(String title) {
        ((TextView) findViewById(R.id.tvCommonTitle)).setText(title);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
