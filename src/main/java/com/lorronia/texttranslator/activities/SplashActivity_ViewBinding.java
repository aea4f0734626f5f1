/*
 * Binds SplashActivity's name and version text views from a source view, and unbind() sets them
 * back to null. Calling unbind() a second time throws IllegalStateException because the target is
 * cleared first.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // Uses the window's decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Both views are required, and a missing id throws at bind time, naming the field.
        target.tvSplashName = Utils.findRequiredViewAsType(source, R.id.tvSplashName, "field 'tvSplashName'", AppCompatTextView.class);
        target.tvAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'tvAppVersion'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSplashName = null;
        target.tvAppVersion = null;
    }
}
