/*
 * Binds StartActivity's button and two text views, and forwards button clicks to its no-argument
 * onClick(). The button is looked up once, cast into its field and kept in view7f0b0099 so that
 * unbind() can remove its listener. unbind() clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class StartActivity_ViewBinding implements Unbinder {
    private StartActivity target;

    private View view7f0b0099;

    public StartActivity_ViewBinding(StartActivity target) {
        // Uses the window's decor view, so the content view must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    public StartActivity_ViewBinding(final StartActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnEnable, "field 'btnEnable' and method 'onClick'");
        target.btnEnable = Utils.castView(view, R.id.btnEnable, "field 'btnEnable'", AppCompatTextView.class);
        view7f0b0099 = view;
        // The debouncing listener ignores further taps until the current one has been handled, so
        // a double tap does not send two permission requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", AppCompatTextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        StartActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnEnable = null;
        target.tvTitle = null;
        target.tvDescription = null;

        // Removing the listener drops its reference to the activity, and the tracking field is
        // then cleared.
        view7f0b0099.setOnClickListener(null);
        view7f0b0099 = null;
    }
}
