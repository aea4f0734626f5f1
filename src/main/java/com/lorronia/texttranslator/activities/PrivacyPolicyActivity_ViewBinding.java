/*
 * Binds PrivacyPolicyActivity's web view and toolbar title, sends back-button taps to its onClick,
 * and clears those links again in unbind.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
    private PrivacyPolicyActivity target;
    private View onClickView;

    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity target, View view) {
        this.target = target;

        target.wbPrivacy = Utils.findRequiredViewAsType(view, R.id.wbPrivacy, "field 'wbPrivacy'", WebView.class);
        target.tvToolbarTitle = Utils.findRequiredViewAsType(view, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);

        // The view parameter is reused for the back button, so both field lookups above must run
        // first, while it still holds the root view.
        view = Utils.findRequiredView(view, R.id.imgBack, "method 'onClick'");
        onClickView = view;
        onClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PrivacyPolicyActivity target = this.target;
        // Throws on a second call, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wbPrivacy = null;
        target.tvToolbarTitle = null;

        onClickView.setOnClickListener(null);
        onClickView = null;
    }
}
