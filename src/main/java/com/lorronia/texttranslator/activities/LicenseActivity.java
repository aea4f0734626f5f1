/*
 * Shows a license and credits page: onCreate runs init, which sets the toolbar title, gives the
 * WebView side margins and a status bar color, then loads an HTML file from the app's license
 * assets folder. The only click handled is the back button, which uses the normal back behavior.
 * It supplies its layout id to the base activity and returns no completion callback.
 */
package com.lorronia.texttranslator.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.interfaces.Complete;

import java.io.IOException;

public class LicenseActivity extends BaseActivity {

    /**
     * Binding Component Starting
     */
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.wbLicense)
    WebView wbLicense;

    @Override
    protected Integer getLayoutId() {
        // Layout id passed to the base activity, which must inflate it before init touches
        // wbLicense and tvToolbarTitle.
        return R.layout.activity_license;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init, so this base-class color call comes after the colorPrimary status bar
        // color set in init.
        changeStatusBarColorAndFontColor(R.color.background);
    }

    private void init() {
        setUpToolbar();
        ViewGroup.MarginLayoutParams marginLayoutParams=(ViewGroup.MarginLayoutParams) wbLicense.getLayoutParams();
        // The margins are raw pixel values, 20 on the left and right, so their on-screen width
        // varies with screen density.
        marginLayoutParams.setMargins(20,0,20,0);
        wbLicense.setLayoutParams(marginLayoutParams);
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(LicenseActivity.this, R.color.colorPrimary));
        }
        loadUrl();
    }

    private void setUpToolbar() {
        tvToolbarTitle.setText(getString(R.string.license_credits));

    }

    private void loadUrl() {
        wbLicense.clearCache(true);
        wbLicense.getSettings().setBuiltInZoomControls(true);
        // The argument is a scale in percent, set together with overview mode and wide viewport
        // before any page is loaded.
        wbLicense.setInitialScale(2);
        wbLicense.getSettings().setLoadWithOverviewMode(true);
        wbLicense.getSettings().setUseWideViewPort(true);
        String filename = "";
        try {
            // Lists file names in the license asset folder; an IOException here skips loading and
            // leaves the WebView blank.
            String[] list = getAssets().list("license");
            if (list != null)
                for (String name:list) {
                    // loadUrl runs for every name containing ".html", so with several matches the
                    // last one in the listing is the page that stays shown.
                    if (name.contains(".html") && !TextUtils.isEmpty(name)) {
                        filename = name;
                        wbLicense.loadUrl("file:///android_asset/license/" + filename);
                }}
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @OnClick({R.id.btnBack})
    public void onClick(View view) {
        // Only btnBack is bound to this method, so the switch has a single case.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }//Binding Component methods End

    @Override
    protected Complete getCallBack() {
        // No completion callback is given to the base activity for this screen.
        return null;
    }

}
