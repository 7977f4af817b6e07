/*
 * Shows the terms page in a WebView under the terms-and-privacy title. The cache mode depends on
 * connectivity: cached copies are bypassed when online, and only the cache is used when offline.
 * The page is loaded from a Runnable posted to a Handler, choosing a branch by the application's
 * function mode; if no mode check holds, nothing is loaded. The back key walks back through
 * WebView history before closing, while the toolbar arrow closes the screen at once.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.AppVersionUtil;

@SuppressLint("JavascriptInterface")
public class SettingTermsPrivacyActivity extends BaseActivity
{
    private Context context;
    private Toolbar toolbar;

    private WebView webView;
    private ProgressDialog progressDialog = null;
    private Handler handler;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_terms_privacy_layout);

        context = this;
        initViews();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar arrow finishes directly and skips the WebView history that onBackPressed
        // steps through.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void initViews()
    {
        toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting_terms_privacy_info));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // Created on the main thread, so the Handler posts to the main looper, where WebView calls
        // must run.
        handler = new Handler();
        webView = (WebView) findViewById(R.id.webview);

        // LOAD_NO_CACHE fetches fresh content online; LOAD_CACHE_ONLY offline can show only a page
        // stored on an earlier visit.
        if (AppVersionUtil.isNetworkConnected(context))
        {
            webView.getSettings()
                   .setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else
        {
            webView.getSettings()
                   .setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        // Posting defers the load until the current main-thread message, including onCreate, has
        // finished.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Every mode branch loads the same page; with none of the five modes true, the
                // WebView stays blank.
                if (VideoEditorApplication.getInstance().isAppFunctionModeCN())
                {
                    webView.loadUrl("https://policies.google.com/terms?hl=en-US");
                } else if (VideoEditorApplication.getInstance().isAppFunctionModeID())
                {
                    webView.loadUrl("https://policies.google.com/terms?hl=en-US");
                } else if (VideoEditorApplication.getInstance().isAppFunctionModeTH())
                {
                    webView.loadUrl("https://policies.google.com/terms?hl=en-US");
                } else if (VideoEditorApplication.getInstance().isAppFunctionModeKR())
                {
                    webView.loadUrl("https://policies.google.com/terms?hl=en-US");
                } else if (VideoEditorApplication.getInstance().isAppFunctionModeJP())
                {
                    webView.loadUrl("https://policies.google.com/terms?hl=en-US");
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Steps back through pages visited inside the WebView first, and closes the screen only
        // when there is no history left.
        if (webView.canGoBack())
        {
            // 如果能返回上一页
            webView.goBack();
        } else
        {
            finish();
        }
    }

}
