package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;

/**
 * The new-user VIP promotion shown before a home tool opens: "get VIP" opens the VIP page, closing
 * returns to the tool (the home screen resumes it in onActivityResult). Shown once per version.
 */
public class GoogleVipPromotionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_promotions);
        UserPrefs.setFirstIntoPromotionsVip(this, false);
        findViewById(R.id.bt_promotions_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppPurchaseUtil.showVipPage(GoogleVipPromotionsActivity.this, "home_vip", "promotions");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.iv_promotions_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
