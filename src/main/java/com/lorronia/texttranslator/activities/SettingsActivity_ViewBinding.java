/*
 * Wires the settings screen's views into a SettingsActivity and sends clicks on seven views to its
 * one onClick(View) handler. The constructor looks up each id under the source view and casts the
 * five field-backed views into the activity. It keeps every clickable view in its own field so
 * that unbind() can detach the listeners later. unbind() clears the target first, so calling it a
 * second time throws IllegalStateException.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); null here means the bindings were already
     * released.
     */
    private SettingsActivity target;

    /**
     * One field per clickable view, kept only so that unbind() can remove its listener, since the
     * activity holds no field for five of these views.
     */
    private View view7f0b00a9;

    private View view7f0b0284;

    private View view7f0b009a;

    private View view7f0b01e2;

    private View view7f0b0291;

    private View view7f0b0293;
    private View view7f0b0287;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws with the description string when the id is missing from the
        // layout, so every id used here must exist in the settings layout.
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        // tvEnhanceMode is both stored and clickable, so it is looked up once as a plain View,
        // then cast for the field and given a listener.
        view = Utils.findRequiredView(source, R.id.tvEnhanceMode, "field 'tvEnhanceMode' and method 'onClick'");
        target.tvEnhanceMode = Utils.castView(view, R.id.tvEnhanceMode, "field 'tvEnhanceMode'", AppCompatTextView.class);
        view7f0b0284 = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick once. It passes the tapped view so that onClick
        // can tell which control was used.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPasswordProtection, "field 'tvPasswordProtection' and method 'onClick'");
        target.tvPasswordProtection = Utils.castView(view, R.id.tvPasswordProtection, "field 'tvPasswordProtection'", AppCompatTextView.class);
        view7f0b0291 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.flNativeSmallAd = Utils.findRequiredViewAsType(source, R.id.flNativeSmallAd, "field 'flNativeSmallAd'", FrameLayout.class);
        target.tvPasswordProtectionTitle = Utils.findRequiredViewAsType(source, R.id.tvPasswordProtectionTitle, "field 'tvPasswordProtectionTitle'", AppCompatTextView.class);
        // These views only take clicks and have no activity field, so only the listener and the
        // tracking field are set.
        view = Utils.findRequiredView(source, R.id.iBack, "method 'onClick'");
        view7f0b00a9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llEnhanceMode, "method 'onClick'");
        view7f0b009a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llOcrLanguage, "method 'onClick'");
        view7f0b01e2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTurnOnOffPassword, "method 'onClick'");
        view7f0b0293 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.llTextSetting, "method 'onClick'");
        view7f0b0287 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        // Checked before anything is cleared, so a repeated unbind fails at once instead of
        // touching the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields drops its references to the layout's views.
        target.tvToolbarTitle = null;
        target.tvEnhanceMode = null;
        target.tvPasswordProtection = null;
        target.flNativeSmallAd = null;
        target.tvPasswordProtectionTitle = null;

        // Listeners are removed before each reference is dropped, because each anonymous listener
        // holds the activity and would keep it reachable through the view.
        view7f0b0284.setOnClickListener(null);
        view7f0b0284 = null;
        view7f0b0291.setOnClickListener(null);
        view7f0b0291 = null;
        view7f0b00a9.setOnClickListener(null);
        view7f0b00a9 = null;
        view7f0b009a.setOnClickListener(null);
        view7f0b009a = null;
        view7f0b01e2.setOnClickListener(null);
        view7f0b01e2 = null;
        view7f0b0293.setOnClickListener(null);
        view7f0b0293 = null;
        view7f0b0287.setOnClickListener(null);
        view7f0b0287 = null;
    }
}
