/*
 * Binds IdCardPreviewActivity's views and click handlers from a root view, in the style of
 * ButterKnife generated bindings, and reverses the binding in unbind. Each required lookup throws
 * with a message naming the field or method when the id is missing or has the wrong view type.
 * Save, close and share all call the activity's single onClick through DebouncingOnClickListener,
 * which drops rapid repeat taps. Their View references are kept here so unbind can detach the
 * listeners.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class IdCardPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private IdCardPreviewActivity target;

  private View iBtnSaveView;
  private View closeView;
  private View shareView;

  public IdCardPreviewActivity_ViewBinding(IdCardPreviewActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public IdCardPreviewActivity_ViewBinding(final IdCardPreviewActivity target, View source) {
    this.target = target;

    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    View view;
    // iBtnSave is both a field and a click target, so it is found once as a plain View, cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iBtnSave, "field 'iBtnSave' and method 'onClick'");
    target.iBtnSave = Utils.castView(view, R.id.iBtnSave, "field 'iBtnSave'", AppCompatImageView.class);
    iBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivIdFirstImage = Utils.findRequiredViewAsType(source, R.id.ivIdFirstImage, "field 'ivIdFirstImage'", AppCompatImageView.class);
    target.ivIdSecondImage = Utils.findRequiredViewAsType(source, R.id.ivIdSecondImage, "field 'ivIdSecondImage'", AppCompatImageView.class);
    target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
    // Close and share are click targets only; no activity field receives them.
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iBtnShare, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdCardPreviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.iBtnSave = null;
    target.ivIdFirstImage = null;
    target.ivIdSecondImage = null;
    target.rlBannerAds = null;
    target.progressBar = null;

    iBtnSaveView.setOnClickListener(null);
    iBtnSaveView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
