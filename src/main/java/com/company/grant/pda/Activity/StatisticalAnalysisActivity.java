/*
 * Shows a statistics web page in a WebView. On start it sets the title, configures the settings
 * for a wide, non-zoomable page with JavaScript and automatic image loading, and loads a URL built
 * from AppConfig.Url_Base_Statistics and the stored "stid" value.
 */
package com.company.grant.pda.Activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.company.grant.pda.R;
import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.config.AppConfig;

public class StatisticalAnalysisActivity extends BaseActivity {

    @BindView(R.id.WebViewID)
    WebView webView;

    @Override
    protected int activityLayoutId() {
        return R.layout.activity_statistical_analysis;
    }

    @Override
    protected void createSubViews() {
        String title = getResources().getString(R.string.app_statisticalAnalysis);
        setHeaderView(title, true, false, "", null);

        WebSettings webSettings = webView.getSettings();

        webSettings.setSupportZoom(false);//去除WebView的缩放功能
        // A wide viewport together with overview mode lets the page lay out at its own width and
        // then scale down to fit the screen.
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultTextEncodingName ( "utf-8" ) ; //设置默认为utf-8
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true); // 启用JavaScript

        // The stored value is appended after "StId=" as it is, without URL encoding.
        String urlStr = AppConfig.Url_Base_Statistics + "StId=" + MyApp.shared.getValueByKey("stid");
        webView.loadUrl(urlStr);
    }

    @Override
    protected void setListener() {

    }
}
