/*
 * Connects OCRPreProcessingActivity's annotated fields to views found by id under a root view, and
 * routes clicks on the invert, info, back and next views to its onClick. Each clickable view is
 * kept in a field so unbind can detach its listener. unbind also nulls the activity's view fields.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class OCRPreProcessingActivity_ViewBinding implements Unbinder {
  private OCRPreProcessingActivity target;

  private View view2131362137;

  private View view2131362083;

  private View view2131361901;

  private View view2131361902;

  /**
   * For an activity, the window's decor view serves as the root for the search.
   */
  public OCRPreProcessingActivity_ViewBinding(OCRPreProcessingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OCRPreProcessingActivity_ViewBinding(final OCRPreProcessingActivity target, View source) {
    this.target = target;

    View view;
    // These lookups are required, so a missing id or a view of the wrong type fails here instead
    // of later.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.ivCropImage = Utils.findRequiredViewAsType(source, R.id.ivCropImage, "field 'ivCropImage'", AppCompatImageView.class);
    target.sbThreshold = Utils.findRequiredViewAsType(source, R.id.sbThreshold, "field 'sbThreshold'", SeekBar.class);
    // btnInvert and ivTranslator each need both a field and a click listener, so one lookup serves
    // both purposes.
    view = Utils.findRequiredView(source, R.id.btnInvert, "field 'btnInvert' and method 'onClick'");
    target.btnInvert = Utils.castView(view, R.id.btnInvert, "field 'btnInvert'", AppCompatImageView.class);
    view2131361901 = view;
    // The debouncing listener ignores further clicks until a re-enable task posted on the main
    // thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivTranslator, "field 'ivTranslator' and method 'onClick'");
    target.ivTranslator = Utils.castView(view, R.id.ivTranslator, "field 'ivTranslator'", AppCompatImageView.class);
    view2131362137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
    // ivBack and btnNext only need click handling, so they are not stored in any field.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    view2131362083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onClick'");
    view2131361902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OCRPreProcessingActivity target = this.target;
    // A second unbind is treated as an error instead of being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToolbarTitle = null;
    target.ivCropImage = null;
    target.sbThreshold = null;
    target.btnInvert = null;
    target.progressBar = null;
    target.ivTranslator = null;
    target.rlBannerAds = null;

    // Removing the listeners means the views no longer hold a reference to the activity.
    view2131361901.setOnClickListener(null);
    view2131361901 = null;
    view2131362137.setOnClickListener(null);
    view2131362137 = null;
    view2131362083.setOnClickListener(null);
    view2131362083 = null;
    view2131361902.setOnClickListener(null);
    view2131361902 = null;
  }
}
