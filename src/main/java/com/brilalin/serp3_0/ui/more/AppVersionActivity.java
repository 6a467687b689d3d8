/*
 * Shows the installed version next to the store version kept in PrefStore. When the store version
 * is higher, it reveals a download link, turns the new version red and swaps the description text.
 * The link opens the stored APPSTORE_URL and falls back to the market URI for this package.
 */
package com.brilalin.serp3_0.ui.more;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilalin.serp3_0.R;
import com.brilalin.serp3_0.ui.BaseActivity;
import app.res2.prefs.PrefStore;
import app.res2.util.AppUtils;

public class AppVersionActivity extends BaseActivity {
    private TextView currentVersionView;
    private TextView newVersionView;
    private TextView downloadView;
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_down_new) {
            Intent store;
            try{
                store = new Intent(Intent.ACTION_VIEW, Uri.parse(PrefStore.getInstance().get("APPSTORE_URL")));
                startActivity(store);
            }catch (Exception e) {
                store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(store);
            }
        }
        // Every click, including the toolbar registered in onCreate, is also passed to
        // BaseActivity.onClick.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version);
        findViewById(R.id.toolbar).setOnClickListener(this);

        try {
            currentVersionView = findViewById(R.id.tv_curr);
            newVersionView = findViewById(R.id.tv_new);
            downloadView = findViewById(R.id.tv_down_new);

            currentVersionView.setText(getString(R.string.curr_ver) + "\t" + "v" + AppUtils.getCurrentAppVer(this, getPackageName()));
            newVersionView.setText(getString(R.string.new_ver) + "\t" + "v" + PrefStore.getInstance().get("APP_VERSION"));
            // Versions are compared as integers once the dots are removed. For example, installed
            // "1.2.3" gives 123 and store "1.2.4" gives 124, so the download link is shown.
            int APP_Version = Integer.parseInt(AppUtils.getCurrentAppVer(this, getPackageName()).replace(".", ""));
            int Store_Version = Integer.parseInt(PrefStore.getInstance().get("APP_VERSION").replace(".", ""));

            if(Store_Version > APP_Version) {
                // 앱스토어의 앱 버전이 더 높은 경우
                downloadView.setVisibility(View.VISIBLE);
                TextView desc = findViewById(R.id.tv_desc);
                desc.setText(getString(R.string.curr_is_not_new_ver));
                newVersionView.setTextColor(Color.parseColor("#da0000"));
            }
            downloadView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
