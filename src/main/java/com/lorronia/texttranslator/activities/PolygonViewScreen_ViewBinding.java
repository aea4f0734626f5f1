/*
 * Binds PolygonViewScreen's views to its fields and routes taps on the two rotate buttons, submit
 * and cancel to its onClick; unbind undoes all of it. Each tapped view is kept in a field so that
 * unbind can detach its listener. The screen's fields are assigned directly, so they cannot be
 * private.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.view.PolygonView;

public class PolygonViewScreen_ViewBinding implements Unbinder {
    private PolygonViewScreen target;
    private View rotateLeftClickView;
    private View rotateRightClickView;
    private View submitClickView;
    private View cancelClickView;

    public PolygonViewScreen_ViewBinding(PolygonViewScreen target) {
        // Looks views up from the window's decor view, so this form works only after the
        // activity's content has been set.
        this(target, target.getWindow().getDecorView());
    }

    public PolygonViewScreen_ViewBinding(final PolygonViewScreen target, View source) {
        this.target = target;
        View view;

        target.ivCropImage = Utils.findRequiredViewAsType(source, R.id.ivCropImage, "field 'ivCropImage'", AppCompatImageView.class);
        target.sourceFrame = Utils.findRequiredViewAsType(source, R.id.sourceFrame, "field 'sourceFrame'", FrameLayout.class);
        target.polygonView = Utils.findRequiredViewAsType(source, R.id.polygonView, "field 'polygonView'", PolygonView.class);

        // findRequiredView throws when the id is absent, naming the field and method in its
        // message; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.rotateleft, "field 'rotateLeft' and method 'onClick'");
        target.rotateLeft = Utils.castView(view, R.id.rotateleft, "field 'rotateLeft'", AppCompatImageView.class);
        rotateLeftClickView = view;
        // DebouncingOnClickListener ignores taps that come too soon after one it has just handled,
        // so a quick double tap runs onClick once.
        rotateLeftClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.rotateright, "field 'rotateRight' and method 'onClick'");
        target.rotateRight = Utils.castView(view, R.id.rotateright, "field 'rotateRight'", AppCompatImageView.class);
        rotateRightClickView = view;
        rotateRightClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.pbProgress = Utils.findRequiredView(source, R.id.pbProgress, "field 'pbProgress'");

        // Submit and cancel have no field of their own; only their listeners are bound.
        view = Utils.findRequiredView(source, R.id.submit, "method 'onClick'");
        submitClickView = view;
        submitClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        cancelClickView = view;
        cancelClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PolygonViewScreen target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCropImage = null;
        target.sourceFrame = null;
        target.polygonView = null;
        target.rotateLeft = null;
        target.rotateRight = null;
        target.pbProgress = null;

        // Removing the listeners stops the views from holding on to the screen after unbinding.
        rotateLeftClickView.setOnClickListener(null);
        rotateLeftClickView = null;
        rotateRightClickView.setOnClickListener(null);
        rotateRightClickView = null;
        submitClickView.setOnClickListener(null);
        submitClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
    }
}
