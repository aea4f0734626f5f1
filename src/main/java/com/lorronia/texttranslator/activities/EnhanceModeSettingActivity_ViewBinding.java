/*
 * Binds EnhanceModeSettingActivity's toolbar title, recycler view and banner container to its
 * fields, and sends clicks on ivBack through a debouncing listener to the activity's no-argument
 * onClick. unbind may run only once: it clears the fields and detaches the listener, and a second
 * call throws.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

public class EnhanceModeSettingActivity_ViewBinding implements Unbinder {
    private EnhanceModeSettingActivity target;

    /**
     * ivBack has no activity field, so this reference is the only way unbind can remove its
     * listener.
     */
    private View backButtonBoundView;

    public EnhanceModeSettingActivity_ViewBinding(EnhanceModeSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EnhanceModeSettingActivity_ViewBinding(final EnhanceModeSettingActivity target, View source) {
        this.target = target;

        View view;
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        target.rvEnhanceView = Utils.findRequiredViewAsType(source, R.id.rvEnhanceView, "field 'rvEnhanceView'", CustomRecyclerView.class);
        target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
        // The view is looked up only to attach its listener; the handler ignores the clicked view
        // and calls onClick() with no argument.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
        backButtonBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first means a repeated unbind fails fast with IllegalStateException
        // instead of nulling fields twice.
        EnhanceModeSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvToolbarTitle = null;
        target.rvEnhanceView = null;
        target.rlBannerAds = null;

        backButtonBoundView.setOnClickListener(null);
        backButtonBoundView = null;
    }
}
