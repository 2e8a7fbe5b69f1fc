package net.selrozo.b2b2c.android.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;

/**
 * Stand-in for the sign-in screen: sign-in is not rebuilt, so it signs nobody in.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonHeader("登录");
        ((TextView) findViewById(R.id.tvStandIn)).setText("请先登录");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stand_in;
    }
}
