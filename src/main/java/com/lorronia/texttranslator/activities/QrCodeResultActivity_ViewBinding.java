/*
 * Binds QrCodeResultActivity to its layout in the Butter Knife style. The constructor looks up
 * each required view by id in the source view and writes it into the activity's fields. It also
 * routes clicks on iBtnSave, iBack and iBtnShare to the activity's onClick through debouncing
 * listeners. unbind clears those fields and listeners and may be called only once.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class QrCodeResultActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The null value then marks the bindings as already cleared.
     */
    private QrCodeResultActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners. iBack has no field
     * in the activity.
     */
    private View viewBtnSave;
    private View viewBack;
    private View viewBtnShare;

    public QrCodeResultActivity_ViewBinding(QrCodeResultActivity target) {
        // Uses the window's decor view as the source, so the activity's layout must already be set
        // before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public QrCodeResultActivity_ViewBinding(final QrCodeResultActivity target, View source) {
        this.target = target;

        View view;
        target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
        // The lookup fails with an exception if the id is not in the layout. The same view is then
        // cast into the field and given a click listener.
        view = Utils.findRequiredView(source, R.id.iBtnSave, "field 'iBtnSave' and method 'onClick'");
        target.iBtnSave = Utils.castView(view, R.id.iBtnSave, "field 'iBtnSave'", AppCompatImageView.class);
        viewBtnSave = view;
        // A debouncing listener drops a click that arrives before the previous click has been
        // reset, so a quick double tap runs onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.ivQrCodeImage = Utils.findRequiredViewAsType(source, R.id.ivQrCodeImage, "field 'ivQrCodeImage'", AppCompatImageView.class);
        target.llQrCodeData = Utils.findRequiredViewAsType(source, R.id.llQrCodeData, "field 'llQrCodeData'", LinearLayout.class);
        target.llData = Utils.findRequiredViewAsType(source, R.id.llData, "field 'llData'", LinearLayout.class);
        target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iBack, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iBtnShare, "method 'onClick'");
        viewBtnShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        QrCodeResultActivity target = this.target;
        // A second unbind throws here instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvToolbarTitle = null;
        target.iBtnSave = null;
        target.ivQrCodeImage = null;
        target.llQrCodeData = null;
        target.llData = null;
        target.rlBannerAds = null;

        // Removing the listeners drops their references to the activity.
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewBtnShare.setOnClickListener(null);
        viewBtnShare = null;
    }
}
