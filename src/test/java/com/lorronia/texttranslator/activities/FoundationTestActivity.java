/*
 * Minimal BaseActivity for tests: it uses the consent dialog layout as its screen, returns itself
 * as the Complete callback and counts every onComplete call in completed.
 */
package com.lorronia.texttranslator.activities;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.interfaces.Complete;

/**
 * Test-only screen on BaseActivity that counts onComplete calls.
 */
public class FoundationTestActivity extends BaseActivity implements Complete {

    public int completed;

    @Override
    protected Integer getLayoutId() {
        return R.layout.dialog_ads_consent;
    }

    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    public void onComplete() {
        completed++;
    }
}
