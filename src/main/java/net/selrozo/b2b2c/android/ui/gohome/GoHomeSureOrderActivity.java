package net.selrozo.b2b2c.android.ui.gohome;

import android.os.Bundle;
import android.widget.TextView;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;

/**
 * The order confirmation screen, as a plain screen: it shows the store and cart lines it was
 * handed.
 */
public class GoHomeSureOrderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonHeader("确认订单");
        ((TextView) findViewById(R.id.tvStandIn)).setText("门店：" + getIntent().getStringExtra("chain_id")
                + "\n商品：" + getIntent().getStringExtra("cart_id") + "\n数量：" + getIntent().getStringExtra("num"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stand_in;
    }
}
