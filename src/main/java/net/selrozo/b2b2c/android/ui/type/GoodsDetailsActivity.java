package net.selrozo.b2b2c.android.ui.type;

import android.os.Bundle;
import android.widget.TextView;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;

/**
 * The goods detail screen, as a plain screen: it shows the goods it was opened for.
 */
public class GoodsDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonHeader("商品详情");
        ((TextView) findViewById(R.id.tvStandIn)).setText("商品编号：" + getIntent().getStringExtra("goods_id"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stand_in;
    }
}
