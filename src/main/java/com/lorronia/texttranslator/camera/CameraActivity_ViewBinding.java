/*
 * Binds CameraActivity's layout views to its fields with ButterKnife and routes every tap on the
 * clickable views to the activity's single onClick(View). The constructor looks up each view under
 * a root view and fails at once if an id is missing or has the wrong type. Each clickable view
 * gets a debounced listener, and its View is also kept in a private field of this class. unbind()
 * later nulls the activity's fields and detaches those listeners, so binding must come first and
 * unbind may run only once.
 */
package com.lorronia.texttranslator.camera;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.barcode.camera.CameraSourcePreview;
import com.lorronia.texttranslator.utils.view.CircleImageView;

public class CameraActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() sets it to null and uses that null to detect a second call.
   */
  private CameraActivity target;

  /**
   * These View references exist only so unbind() can remove the click listeners; nothing else
   * reads them.
   */
  private View btnPermissionView;
  private View flCapturedImagesView;
  private View llgridView;
  private View llFlashView;
  private View llOrientationView;
  private View llSizeView;
  private View ivCameraView;
  private View llBatchBeforeView;
  private View llBatchAfterView;
  private View llSingleBeforeView;
  private View llSingleAfterView;
  private View llFlashAutoView;
  private View llFlashOnView;
  private View llFlashOffView;
  private View llTorchView;
  private View llOrientaionAutoView;
  private View llHorizontalView;
  private View ivImageNextView;
  private View ivFlashQRView;
  private View ivOpenGalleryView;
  private View llVerticalView;
  /**
   * The view looked up by a raw numeric id near the end of the constructor; it has no field on the
   * activity, so this is its only reference here.
   */
  private View clickableView;

  /**
   * Searches the window's decor view, so it should run after the activity has set its content
   * view; otherwise the required lookups below find nothing and throw.
   */
  public CameraActivity_ViewBinding(CameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required, so the first id missing from source, or bound to a view of the
   * wrong class, throws IllegalStateException and stops binding part way. The quoted description
   * strings are used only in those exception messages.
   */
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, so that one lookup feeds both the activity field and the
    // listener.
    View view;
    // findRequiredViewAsType combines the lookup and the cast; the activity field is typed, so the
    // layout must declare AppCompatTextView or a subclass here.
    target.tvCameraPermissionNotAvailable = Utils.findRequiredViewAsType(source, R.id.tvCameraPermissionNotAvailable, "field 'tvCameraPermissionNotAvailable'", AppCompatTextView.class);
    target.llNoPermission = Utils.findRequiredViewAsType(source, R.id.llNoPermission, "field 'llNoPermission'", LinearLayout.class);
    // Found as a plain View first and cast separately, because the same object is needed both
    // typed, for the field, and untyped, for the listener bookkeeping.
    view = Utils.findRequiredView(source, R.id.btnPermission, "field 'btnPermission' and method 'onClick'");
    target.btnPermission = Utils.castView(view, R.id.btnPermission, "field 'btnPermission'", AppCompatButton.class);
    // Kept so unbind() can clear this view's listener; the activity field alone would not do,
    // since unbind() nulls it first.
    btnPermissionView = view;
    // The anonymous listener captures the final target, so the view keeps the activity reachable
    // until unbind() removes it. ButterKnife's debouncing base class drops a tap that arrives
    // while an earlier debounced tap is still pending, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view routes here with itself as p0, so CameraActivity.onClick has to
        // tell them apart by p0's id; a new clickable view needs a matching case there.
        target.onClick(p0);
      }
    });
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rlMain, "field 'rlMain'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.flCapturedImages, "field 'flCapturedImages' and method 'onClick'");
    target.flCapturedImages = Utils.castView(view, R.id.flCapturedImages, "field 'flCapturedImages'", FrameLayout.class);
    flCapturedImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivGrid gets no listener; taps in this area reach onClick only through llgrid, so onClick
    // sees llgrid's id, not ivGrid's.
    target.ivGrid = Utils.findRequiredViewAsType(source, R.id.ivGrid, "field 'ivGrid'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llgrid, "field 'llgrid' and method 'onClick'");
    target.llgrid = Utils.castView(view, R.id.llgrid, "field 'llgrid'", LinearLayout.class);
    llgridView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFlash, "field 'llFlash' and method 'onClick'");
    target.llFlash = Utils.castView(view, R.id.llFlash, "field 'llFlash'", LinearLayout.class);
    llFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnOrientation is bound as a field only; despite its name it is an image view with no
    // listener, and orientation taps arrive via llOrientation.
    target.btnOrientation = Utils.findRequiredViewAsType(source, R.id.btnOrientation, "field 'btnOrientation'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llOrientation, "field 'llOrientation' and method 'onClick'");
    target.llOrientation = Utils.castView(view, R.id.llOrientation, "field 'llOrientation'", LinearLayout.class);
    llOrientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnSize = Utils.findRequiredViewAsType(source, R.id.btnSize, "field 'btnSize'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llSize, "field 'llSize' and method 'onClick'");
    target.llSize = Utils.castView(view, R.id.llSize, "field 'llSize'", LinearLayout.class);
    llSizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ivCamera is an image view that is itself clickable, unlike ivGrid, btnOrientation, btnSize
    // and the batch and single icons, which are field-only.
    view = Utils.findRequiredView(source, R.id.ivCamera, "field 'ivCamera' and method 'onClick'");
    target.ivCamera = Utils.castView(view, R.id.ivCamera, "field 'ivCamera'", AppCompatImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llCamera = Utils.findRequiredViewAsType(source, R.id.llCamera, "field 'llCamera'", LinearLayout.class);
    target.ivBatchBefore = Utils.findRequiredViewAsType(source, R.id.ivBatchBefore, "field 'ivBatchBefore'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llBatchBefore, "field 'llBatchBefore' and method 'onClick'");
    target.llBatchBefore = Utils.castView(view, R.id.llBatchBefore, "field 'llBatchBefore'", LinearLayout.class);
    llBatchBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBatchAfter = Utils.findRequiredViewAsType(source, R.id.ivBatchAfter, "field 'ivBatchAfter'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llBatchAfter, "field 'llBatchAfter' and method 'onClick'");
    target.llBatchAfter = Utils.castView(view, R.id.llBatchAfter, "field 'llBatchAfter'", LinearLayout.class);
    llBatchAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSingleBefore = Utils.findRequiredViewAsType(source, R.id.ivSingleBefore, "field 'ivSingleBefore'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llSingleBefore, "field 'llSingleBefore' and method 'onClick'");
    target.llSingleBefore = Utils.castView(view, R.id.llSingleBefore, "field 'llSingleBefore'", LinearLayout.class);
    llSingleBeforeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSingleAfter = Utils.findRequiredViewAsType(source, R.id.ivSingleAfter, "field 'ivSingleAfter'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.llSingleAfter, "field 'llSingleAfter' and method 'onClick'");
    target.llSingleAfter = Utils.castView(view, R.id.llSingleAfter, "field 'llSingleAfter'", LinearLayout.class);
    llSingleAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llExtraSettings = Utils.findRequiredViewAsType(source, R.id.llExtraSettings, "field 'llExtraSettings'", LinearLayout.class);
    // Bound without a cast, so any View class in the layout is accepted for pictureCountBgV.
    target.pictureCountBgV = Utils.findRequiredView(source, R.id.pictureCountBgV, "field 'pictureCountBgV'");
    target.pictureCountTV = Utils.findRequiredViewAsType(source, R.id.pictureCountTV, "field 'pictureCountTV'", AppCompatTextView.class);
    // The lookup expects the ViewStub itself, so binding relies on the stub not yet having been
    // inflated; an inflated stub is no longer in the hierarchy.
    target.stubCalibrateview = Utils.findRequiredViewAsType(source, R.id.stub_calibrateview, "field 'stubCalibrateview'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.llFlashAuto, "field 'llFlashAuto' and method 'onClick'");
    target.llFlashAuto = Utils.castView(view, R.id.llFlashAuto, "field 'llFlashAuto'", LinearLayout.class);
    llFlashAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFlashOn, "field 'llFlashOn' and method 'onClick'");
    target.llFlashOn = Utils.castView(view, R.id.llFlashOn, "field 'llFlashOn'", LinearLayout.class);
    llFlashOnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFlashOff, "field 'llFlashOff' and method 'onClick'");
    target.llFlashOff = Utils.castView(view, R.id.llFlashOff, "field 'llFlashOff'", LinearLayout.class);
    llFlashOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTorch, "field 'llTorch' and method 'onClick'");
    target.llTorch = Utils.castView(view, R.id.llTorch, "field 'llTorch'", LinearLayout.class);
    llTorchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOrientaionAuto, "field 'llOrientaionAuto' and method 'onClick'");
    target.llOrientaionAuto = Utils.castView(view, R.id.llOrientaionAuto, "field 'llOrientaionAuto'", LinearLayout.class);
    llOrientaionAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llHorizontal, "field 'llHorizontal' and method 'onClick'");
    target.llHorizontal = Utils.castView(view, R.id.llHorizontal, "field 'llHorizontal'", LinearLayout.class);
    llHorizontalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These settings containers and their text labels are field-only; clicks on the flash and
    // orientation options come in through the ll views with listeners, such as llFlashAuto or
    // llHorizontal.
    target.llFlashSettings = Utils.findRequiredViewAsType(source, R.id.llFlashSettings, "field 'llFlashSettings'", LinearLayout.class);
    target.llOrientationSettings = Utils.findRequiredViewAsType(source, R.id.llOrientationSettings, "field 'llOrientationSettings'", LinearLayout.class);
    target.tvFlashAuto = Utils.findRequiredViewAsType(source, R.id.tvFlashAuto, "field 'tvFlashAuto'", AppCompatTextView.class);
    target.tvFlashOn = Utils.findRequiredViewAsType(source, R.id.tvFlashOn, "field 'tvFlashOn'", AppCompatTextView.class);
    target.tvFlashOff = Utils.findRequiredViewAsType(source, R.id.tvFlashOff, "field 'tvFlashOff'", AppCompatTextView.class);
    target.tvFlashTorch = Utils.findRequiredViewAsType(source, R.id.tvFlashTorch, "field 'tvFlashTorch'", AppCompatTextView.class);
    target.tvOrientationAuto = Utils.findRequiredViewAsType(source, R.id.tvOrientationAuto, "field 'tvOrientationAuto'", AppCompatTextView.class);
    target.tvOrientationHorizontal = Utils.findRequiredViewAsType(source, R.id.tvOrientationHorizontal, "field 'tvOrientationHorizontal'", AppCompatTextView.class);
    target.tvOrientationVertical = Utils.findRequiredViewAsType(source, R.id.tvOrientationVertical, "field 'tvOrientationVertical'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.ivImageNext, "field 'ivImageNext' and method 'onClick'");
    // castView throws if the layout declares ivImageNext as anything other than CircleImageView or
    // a subclass.
    target.ivImageNext = Utils.castView(view, R.id.ivImageNext, "field 'ivImageNext'", CircleImageView.class);
    ivImageNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.ivPicture, "field 'ivPicture'", CircleImageView.class);
    target.rlQrCodeView = Utils.findRequiredViewAsType(source, R.id.rlQrCodeView, "field 'rlQrCodeView'", RelativeLayout.class);
    target.rlIdCardView = Utils.findRequiredViewAsType(source, R.id.rlIdCardView, "field 'rlIdCardView'", RelativeLayout.class);
    // Both preview widgets, CameraSourcePreview and the CameraX PreviewView at the next lookup,
    // are required, so the layout must contain both.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", CameraSourcePreview.class);
    target.tvBarcodeResult = Utils.findRequiredViewAsType(source, R.id.tvBarcodeResult, "field 'tvBarcodeResult'", AppCompatTextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tvCancel, "field 'tvCancel'", AppCompatTextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tvCopy, "field 'tvCopy'", AppCompatTextView.class);
    target.llSingleBatchMode = Utils.findRequiredViewAsType(source, R.id.llSingleBatchMode, "field 'llSingleBatchMode'", LinearLayout.class);
    target.rlQrCodeHint = Utils.findRequiredViewAsType(source, R.id.rlQrCodeHint, "field 'rlQrCodeHint'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ivFlashQR, "field 'ivFlashQR' and method 'onClick'");
    target.ivFlashQR = Utils.castView(view, R.id.ivFlashQR, "field 'ivFlashQR'", AppCompatImageView.class);
    ivFlashQRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivFlashIndicator = Utils.findRequiredViewAsType(source, R.id.ivFlashIndicator, "field 'ivFlashIndicator'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.ivOpenGallery, "field 'ivOpenGallery' and method 'onClick'");
    target.ivOpenGallery = Utils.castView(view, R.id.ivOpenGallery, "field 'ivOpenGallery'", AppCompatImageView.class);
    ivOpenGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
    // Method-only binding: llVertical sets no activity field (tvOrientationVertical is a separate
    // label), so llVerticalView is the only reference to it.
    view = Utils.findRequiredView(source, R.id.llVertical, "method 'onClick'");
    llVerticalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up by a literal numeric id rather than an R.id constant; it too only forwards taps to
    // onClick and sets no activity field.
    view = Utils.findRequiredView(source, 2131362083, "method 'onClick'");
    clickableView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // A second call finds target already null and throws, e.g. unbind(); unbind() throws
    // IllegalStateException("Bindings already cleared.") on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views are, so a call that fails part way through still
    // counts as done and is not retried.
    this.target = null;

    // Nulling these drops the activity's references to its views; activity code that runs later
    // and reads any of them gets null.
    target.tvCameraPermissionNotAvailable = null;
    target.llNoPermission = null;
    target.btnPermission = null;
    target.rlMain = null;
    target.flCapturedImages = null;
    target.ivGrid = null;
    target.llgrid = null;
    target.llFlash = null;
    target.btnOrientation = null;
    target.llOrientation = null;
    target.btnSize = null;
    target.llSize = null;
    target.ivCamera = null;
    target.llCamera = null;
    target.ivBatchBefore = null;
    target.llBatchBefore = null;
    target.ivBatchAfter = null;
    target.llBatchAfter = null;
    target.ivSingleBefore = null;
    target.llSingleBefore = null;
    target.ivSingleAfter = null;
    target.llSingleAfter = null;
    target.llExtraSettings = null;
    target.pictureCountBgV = null;
    target.pictureCountTV = null;
    target.stubCalibrateview = null;
    target.llFlashAuto = null;
    target.llFlashOn = null;
    target.llFlashOff = null;
    target.llTorch = null;
    target.llOrientaionAuto = null;
    target.llHorizontal = null;
    target.llFlashSettings = null;
    target.llOrientationSettings = null;
    target.tvFlashAuto = null;
    target.tvFlashOn = null;
    target.tvFlashOff = null;
    target.tvFlashTorch = null;
    target.tvOrientationAuto = null;
    target.tvOrientationHorizontal = null;
    target.tvOrientationVertical = null;
    target.ivImageNext = null;
    target.ivPicture = null;
    target.rlQrCodeView = null;
    target.rlIdCardView = null;
    target.preview = null;
    target.tvBarcodeResult = null;
    target.tvCancel = null;
    target.tvCopy = null;
    target.llSingleBatchMode = null;
    target.rlQrCodeHint = null;
    target.ivFlashQR = null;
    target.ivFlashIndicator = null;
    target.ivOpenGallery = null;
    target.previewView = null;

    // Removing each listener breaks the view-to-listener-to-activity chain set up in the
    // constructor; then the stored View is dropped too.
    btnPermissionView.setOnClickListener(null);
    btnPermissionView = null;
    flCapturedImagesView.setOnClickListener(null);
    flCapturedImagesView = null;
    llgridView.setOnClickListener(null);
    llgridView = null;
    llFlashView.setOnClickListener(null);
    llFlashView = null;
    llOrientationView.setOnClickListener(null);
    llOrientationView = null;
    llSizeView.setOnClickListener(null);
    llSizeView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    llBatchBeforeView.setOnClickListener(null);
    llBatchBeforeView = null;
    llBatchAfterView.setOnClickListener(null);
    llBatchAfterView = null;
    llSingleBeforeView.setOnClickListener(null);
    llSingleBeforeView = null;
    llSingleAfterView.setOnClickListener(null);
    llSingleAfterView = null;
    llFlashAutoView.setOnClickListener(null);
    llFlashAutoView = null;
    llFlashOnView.setOnClickListener(null);
    llFlashOnView = null;
    llFlashOffView.setOnClickListener(null);
    llFlashOffView = null;
    llTorchView.setOnClickListener(null);
    llTorchView = null;
    llOrientaionAutoView.setOnClickListener(null);
    llOrientaionAutoView = null;
    llHorizontalView.setOnClickListener(null);
    llHorizontalView = null;
    ivImageNextView.setOnClickListener(null);
    ivImageNextView = null;
    ivFlashQRView.setOnClickListener(null);
    ivFlashQRView = null;
    ivOpenGalleryView.setOnClickListener(null);
    ivOpenGalleryView = null;
    llVerticalView.setOnClickListener(null);
    llVerticalView = null;
    // The numeric-id view is detached last, like the others, because only clickableView holds a
    // reference to it.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
