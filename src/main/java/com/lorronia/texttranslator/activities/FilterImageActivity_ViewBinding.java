/*
 * Connects FilterImageActivity's annotated fields and click handler to views found by id. The
 * constructor looks up each required view in the given source, by default the window's decor view,
 * casts it to the field's type and assigns it. It routes clicks on ivBack and iBtnSaveFilter to
 * target.onClick through a debouncing listener. unbind reverses all of this: it nulls every bound
 * field, detaches both click listeners and throws if called a second time.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterImageActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private FilterImageActivity target;

  /**
   * The clicked views are kept so that unbind can remove their listeners.
   */
  private View ivBackView;
  private View iBtnSaveFilterView;

  public FilterImageActivity_ViewBinding(FilterImageActivity target) {
    // Searches the whole window, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FilterImageActivity_ViewBinding(final FilterImageActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each field below must exist in the layout with a compatible type.
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llAdjustBottom = Utils.findRequiredViewAsType(source, R.id.llAdjustBottom, "field 'llAdjustBottom'", LinearLayout.class);
    target.flNativeSmallAd = Utils.findRequiredViewAsType(source, R.id.flNativeSmallAd, "field 'flNativeSmallAd'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iBtnSaveFilter, "field 'iBtnSaveFilter' and method 'onClick'");
    target.iBtnSaveFilter = Utils.castView(view, R.id.iBtnSaveFilter, "field 'iBtnSaveFilter'", AppCompatImageButton.class);
    iBtnSaveFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.givImageMain = Utils.findRequiredViewAsType(source, R.id.givImageMain, "field 'givImageMain'", GPUImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.rlContentView = Utils.findRequiredViewAsType(source, R.id.rlContentView, "field 'rlContentView'", RelativeLayout.class);
    target.hsvImageFilter = Utils.findRequiredViewAsType(source, R.id.hsvImageFilter, "field 'hsvImageFilter'", HorizontalScrollView.class);
    target.llImageFilter = Utils.findRequiredViewAsType(source, R.id.llImageFilter, "field 'llImageFilter'", LinearLayout.class);
    // The layout id pbProgress backs the field named pbFilter.
    target.pbFilter = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbFilter'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FilterImageActivity target = this.target;
    // A second unbind fails at once instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.llAdjustBottom = null;
    target.flNativeSmallAd = null;
    target.iBtnSaveFilter = null;
    target.givImageMain = null;
    target.seekBar = null;
    target.rlContentView = null;
    target.hsvImageFilter = null;
    target.llImageFilter = null;
    target.pbFilter = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    iBtnSaveFilterView.setOnClickListener(null);
    iBtnSaveFilterView = null;
  }
}
