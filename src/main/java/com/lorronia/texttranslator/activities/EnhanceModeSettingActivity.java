/*
 * Shows the enhance filters from a string array resource in a recycler view, with a banner ad
 * above it, and saves the tapped row's index as the default filter. The adapter reports taps back
 * through onEnhanceListOnClick, which stores the index and closes the screen with RESULT_OK. The
 * back arrow closes the screen without calling setResult.
 */
package com.lorronia.texttranslator.activities;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.EnhanceModeAdapter;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnhanceModeSettingActivity extends BaseActivity implements EnhanceModeAdapter.EnhanceModeAdapterListener {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.rvEnhanceView)
    CustomRecyclerView rvEnhanceView;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_enhance_mode_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    private void init() {
        tvToolbarTitle.setText(R.string.default_enhance_mode);
        initAdapter();
    }

    /**
     * The banner is shown before the list is filled. notifyDataSetChanged redraws the recycler
     * after the strings are added to the adapter, which is already attached.
     */
    private void initAdapter() {
        AdUtils.displayBanner(rlBannerAds, this, "EnhanceModeSetting");
        EnhanceModeAdapter enhanceMode = new EnhanceModeAdapter(this, this);
        rvEnhanceView.setAdapter(enhanceMode);
        enhanceMode.addAll(getAvailableStrings());
        enhanceMode.notifyDataSetChanged();
    }

    /**
     * Copies the array into an ArrayList, which gives a resizable list rather than the fixed-size
     * view that Arrays.asList returns.
     */
    public List<String> getAvailableStrings() {
        String[] filtersArray = getResources().getStringArray(R.array.filters_string_arr);
        return new ArrayList<>(Arrays.asList(filtersArray));
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @OnClick(R.id.ivBack)
    public void onClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The stored value is the row's index in filters_string_arr, not its label; tapping the third
     * entry stores 2 under def_filter.
     */
    @Override
    public void onEnhanceListOnClick(int position) {
        AppPref.getInstance(this).setValue("def_filter", position);
        finishWithResult();
    }
}
