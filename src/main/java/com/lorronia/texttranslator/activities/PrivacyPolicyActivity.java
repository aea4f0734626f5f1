/*
 * Sets the status bar colour and toolbar title, then loads the intent's "url" into the WebView,
 * and the back image leaves through onBackPressed.
 */
package com.lorronia.texttranslator.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.interfaces.Complete;

/**
 * Shows the privacy policy page whose address comes in the "url" extra (the consent server's
 * urlPp), with a back button.
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.wbPrivacy)
    WebView wbPrivacy;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_privacy_policy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColorAndFontColor(R.color.background);
        tvToolbarTitle.setText(getString(R.string.privacy_policy));
        // A plain WebViewClient keeps links that the page follows inside this WebView instead of
        // passing them to a browser app.
        wbPrivacy.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no "url" extra the WebView stays blank rather than being given a null address.
        if (url != null) {
            wbPrivacy.loadUrl(url);
        }
    }

    @OnClick({R.id.imgBack})
    public void onClick(View view) {
        // The id check keeps other views out if more ids are added to the @OnClick list.
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }
}
