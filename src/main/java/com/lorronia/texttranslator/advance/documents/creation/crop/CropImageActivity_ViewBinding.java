/*
 * Binds a CropImageActivity to the views in its layout using ButterKnife's helpers. The
 * constructor finds each required view by id and assigns it to the activity's fields. It also
 * attaches click listeners that forward taps to the activity's rotate, save and back handlers. The
 * four clickable views are kept in this object's own fields as well, so unbind can detach their
 * listeners after the activity's fields are cleared. unbind works once per binding and throws on a
 * second call.
 */
package com.lorronia.texttranslator.advance.documents.creation.crop;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class CropImageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CropImageActivity target;

  private View rotateLeftButton;

  private View rotateRightButton;

  private View saveButton;

  private View ivBackButton;

  public CropImageActivity_ViewBinding(CropImageActivity activity) {
    // Searches from the window's decor view, so ids are resolved across the whole activity window.
    this(activity, activity.getWindow().getDecorView());
  }

  public CropImageActivity_ViewBinding(final CropImageActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field only for the error raised when the id is missing or the view
    // has another type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mImageView'", CropImageView.class);
    target.croplayout = Utils.findRequiredViewAsType(source, R.id.crop_layout, "field 'croplayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.item_rotate_left, "field 'mRotateLeft' and method 'onRotateLeft'");
    target.mRotateLeft = Utils.castView(view, R.id.item_rotate_left, "field 'mRotateLeft'", AppCompatImageButton.class);
    rotateLeftButton = view;
    // Debouncing drops a repeat click arriving before the previous one is handled, so a quick
    // double tap rotates once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_rotate_right, "field 'mRotateRight' and method 'onRotateRight'");
    target.mRotateRight = Utils.castView(view, R.id.item_rotate_right, "field 'mRotateRight'", AppCompatImageButton.class);
    rotateRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_save, "field 'mSave' and method 'onSaveClicked'");
    target.mSave = Utils.castView(view, R.id.item_save, "field 'mSave'", AppCompatImageButton.class);
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only the back handler receives the tapped view, passing it on to onClick.
        target.onClick(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CropImageActivity target = this.target;
    // A second unbind call fails here instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.croplayout = null;
    target.mRotateLeft = null;
    target.mRotateRight = null;
    target.mSave = null;
    target.ivBack = null;
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.pbProgress = null;

    // Listeners are removed through the saved views because the activity's fields were nulled just
    // above.
    rotateLeftButton.setOnClickListener(null);
    rotateLeftButton = null;
    rotateRightButton.setOnClickListener(null);
    rotateRightButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
    ivBackButton.setOnClickListener(null);
    ivBackButton = null;
  }
}
