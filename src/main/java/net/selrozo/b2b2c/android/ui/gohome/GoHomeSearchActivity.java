/*
 * Reads a keyword and opens the search result list for it, handing on the chain_id this screen was
 * started with. The screen then finishes itself, so the list replaces it and back does not return
 * to it.
 */
package net.selrozo.b2b2c.android.ui.gohome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.selrozo.b2b2c.android.BaseActivity;
import net.selrozo.b2b2c.android.R;

/**
 * Takes a keyword and shows the goods of the store chain_id that match it.
 */
public class GoHomeSearchActivity extends BaseActivity {

    @Bind(R.id.etKeyword)
    EditText etKeyword;
    @Bind(R.id.btnSearch)
    Button btnSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_go_home_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setCommonHeader("搜索");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoHomeSearchActivity.this, GoHomeSearchListActivity.class);
                // The chain_id extra is passed through unchanged; if this screen was started
                // without one, the list screen gets null as well.
                intent.putExtra("chain_id", getIntent().getStringExtra("chain_id"));
                intent.putExtra("keyword", etKeyword.getText().toString());
                startActivity(intent);
                // Finishing after starting the list leaves this screen off the back stack, so each
                // search opens a fresh list with the new extras.
                finish();
            }
        });
    }
}
