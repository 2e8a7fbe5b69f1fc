/*
 * Lists each point of the gps_list extra as one text line of longitude and latitude, under the
 * store map header.
 */
package net.selrozo.b2b2c.android.ui.type;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;
import net.selrozo.b2b2c.android.bean.GpsInfo;

/**
 * Stand-in for the map screen (a map renderer is not rebuilt): it lists the points it was handed.
 */
public class BaiduMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCommonHeader("门店地图");
        // gps_list must be supplied by the starter: there is no null check, and the loop below
        // reads the list directly.
        ArrayList<GpsInfo> gpsList = getIntent().getParcelableArrayListExtra("gps_list");
        StringBuilder text = new StringBuilder();
        for (GpsInfo gpsInfo : gpsList) {
            // Every point ends with a newline, so two points give two lines and the text ends in a
            // line break.
            text.append("经度 ").append(gpsInfo.getLng()).append("，纬度 ").append(gpsInfo.getLat()).append('\n');
        }
        ((TextView) findViewById(R.id.tvStandIn)).setText(text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stand_in;
    }
}
