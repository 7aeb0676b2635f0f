/*
 * Shows a web page in a WebView, with the page title and address taken from the launch extras
 * "_title" and "_url".
 */
package com.easy.pony.ui.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.easy.pony.R;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.util.WebViewHelper;

import org.zw.android.framework.util.StringUtils;

public class WebActivity extends BaseWithBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        String title = mReader.readString("_title");
        String source = mReader.readString("_url");
        setBaseTitle(title);
        // Without an address there is nothing to load, so the screen closes at once. The return
        // skips the WebView setup.
        if(StringUtils.isEmpty(source)){
            finish();
            return;
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        // The WebView is configured before the page is loaded.
        WebViewHelper.setting(webView);
        WebViewHelper.loadUrl(source,webView,null);
    }
}
