/*
 * Connects GalleryActivity's view fields to the views with matching ids in a layout tree, and
 * sends clicks on three of those views to the activity's onClick. The constructor looks up each
 * required view, casts it and stores it on the activity. unbind reverses this by clearing the
 * activity's fields and removing the three listeners. Each instance can be unbound only once,
 * because a second call finds target already null and throws IllegalStateException.
 */
package com.lorronia.texttranslator.gallery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

public class GalleryActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private GalleryActivity target;

  /**
   * These three views carry click listeners and are kept only so unbind can remove those
   * listeners.
   */
  private View tvClearView;

  private View clickView;

  private View tvNextView;

  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with the id or the view is not of the
    // given class; the quoted text names the field in that error.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlAds'", RelativeLayout.class);
    target.rvFolderView = Utils.findRequiredViewAsType(source, R.id.rvFolderView, "field 'rvFolderView'", CustomRecyclerView.class);
    target.rvImageView = Utils.findRequiredViewAsType(source, R.id.rvImageView, "field 'rvImageView'", CustomRecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", AppCompatTextView.class);
    // tvClear is both a field and a click source, so it is found once as a plain View, cast for
    // the field and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tvClear, "field 'tvClear' and method 'onClick'");
    target.tvClear = Utils.castView(view, R.id.tvClear, "field 'tvClear'", AppCompatTextView.class);
    tvClearView = view;
    // The debouncing listener filters rapid repeated taps before doClick forwards the view to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvSelectedImages = Utils.findRequiredViewAsType(source, R.id.rvSelectedImages, "field 'rvSelectedImages'", CustomRecyclerView.class);
    target.ivEmptyImage = Utils.findRequiredViewAsType(source, R.id.ivEmptyImage, "field 'ivEmptyImage'", AppCompatImageView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", AppCompatTextView.class);
    target.tvEmptyDescription = Utils.findRequiredViewAsType(source, R.id.tvEmptyDescription, "field 'tvEmptyDescription'", AppCompatTextView.class);
    target.btnEmpty = Utils.findRequiredViewAsType(source, R.id.btnEmpty, "field 'btnEmpty'", AppCompatButton.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", LinearLayout.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    target.clMain = Utils.findRequiredViewAsType(source, R.id.clMain, "field 'clMain'", RelativeLayout.class);
    // ivBack has no field on the activity; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "method 'onClick'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAds = null;
    target.rvFolderView = null;
    target.rvImageView = null;
    target.tvCount = null;
    target.tvClear = null;
    target.rvSelectedImages = null;
    target.ivEmptyImage = null;
    target.tvEmptyTitle = null;
    target.tvEmptyDescription = null;
    target.btnEmpty = null;
    target.llEmptyViewMain = null;
    target.llBottom = null;
    target.pbProgress = null;
    target.clMain = null;

    // Removing the listeners drops the references the views hold to the activity through the
    // anonymous listener objects.
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    clickView.setOnClickListener(null);
    clickView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
