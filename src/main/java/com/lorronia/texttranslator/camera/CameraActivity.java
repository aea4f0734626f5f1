/*
 * Runs a camera screen with two capture paths. CameraX (previewView plus an ImageCapture use case)
 * takes document, OCR and ID-card photos. A Play Services vision BarcodeDetector feeding a
 * CameraSource shown in the CameraSourcePreview scans QR codes. The intent's "type" extra sets
 * docType and the static CURRENT_MODE_FOR_TAG, and onResume and onPause then start or tear down
 * the matching pipeline. A CameraX file either goes straight to PolygonViewScreen for cropping or
 * joins listImages in batch mode; ID cards gather two cropped images through onActivityResult
 * before IdCardPreviewActivity opens. A detected barcode triggers one still picture, which
 * SaveImageTask writes and hands to QrCodeResultActivity, while flash and orientation choices
 * persist in AppPref.
 */
package com.lorronia.texttranslator.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.common.util.concurrent.ListenableFuture;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseDocumentActivity;
import com.lorronia.texttranslator.activities.DocumentActivity;
import com.lorronia.texttranslator.activities.IdCardPreviewActivity;
import com.lorronia.texttranslator.activities.PolygonViewScreen;
import com.lorronia.texttranslator.activities.QrCodeResultActivity;
import com.lorronia.texttranslator.barcode.BarcodeGraphic;
import com.lorronia.texttranslator.barcode.BarcodeGraphicTracker;
import com.lorronia.texttranslator.barcode.BarcodeTrackerFactory;
import com.lorronia.texttranslator.barcode.camera.CameraSource;
import com.lorronia.texttranslator.barcode.camera.CameraSourcePreview;
import com.lorronia.texttranslator.barcode.camera.GraphicOverlay;
import com.lorronia.texttranslator.datalayers.model.MediaInfo;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PermissionUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.view.CalibrateView;
import com.lorronia.texttranslator.utils.view.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class CameraActivity extends BaseDocumentActivity
        implements BarcodeGraphicTracker.BarcodeDetectorListener, LifecycleOwner {
    /**
     * Toggled by the grid button. Because it is static it outlives this activity instance, so a
     * new screen can start with it already true while its own grid view is not yet inflated.
     */
    public static boolean isGridOn = false;
    // 1 = ID card, 2 = document camera, 3 = QR scanner
    public static int CURRENT_MODE_FOR_TAG = 0;
    /**
     * Number of batch-mode captures, incremented in captureSecondPhotoOrNavigateToIDScreen and
     * shown in pictureCountTV; when it reaches 10, addDataInList opens the capture-limit dialog.
     * It is static, so it is shared by every instance in the process.
     */
    public static int count = 0;
    /**
     * How many ID-card sides have come back cropped: 0 before the front, 1 after it.
     * manageIdCardCapture resets it to 0 once both sides are sent on, and getBundleData resets it
     * when an ID session starts.
     */
    public static int idCardCount = 0;
    /**
     * Views from here down are injected by Butter Knife from the ids named in each annotation, and
     * init and the mode setup methods use them directly.
     */
    @BindView(R.id.previewView)
    PreviewView previewView;
    @BindView(R.id.llHorizontal)
    LinearLayout llHorizontal;
    @BindView(R.id.ivPicture)
    CircleImageView ivPicture;
    @BindView(R.id.tvCameraPermissionNotAvailable)
    AppCompatTextView tvCameraPermissionNotAvailable;
    @BindView(R.id.pictureCountTV)
    AppCompatTextView pictureCountTV;
    @BindView(R.id.pictureCountBgV)
    View pictureCountBgV;
    /**
     * Preview surface of the QR path, driven by mCameraSource; previewView is the CameraX surface,
     * and initQrScanning shows one and hides the other.
     */
    @BindView(R.id.preview)
    CameraSourcePreview preview;
    @BindView(R.id.ivImageNext)
    CircleImageView ivImageNext;
    @BindView(R.id.rlMain)
    RelativeLayout rlMain;
    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    /**
     * Holds the grid layout until first use; inflateGrids looks the stub up again by id instead of
     * reading this field.
     */
    @BindView(R.id.stub_calibrateview)
    ViewStub stubCalibrateview;
    @BindView(R.id.llgrid)
    LinearLayout llgrid;
    @BindView(R.id.ivGrid)
    AppCompatImageView ivGrid;
    @BindView(R.id.llExtraSettings)
    LinearLayout llExtraSettings;
    @BindView(R.id.tvFlashAuto)
    AppCompatTextView tvFlashAuto;
    @BindView(R.id.tvFlashOn)
    AppCompatTextView tvFlashOn;
    @BindView(R.id.tvFlashOff)
    AppCompatTextView tvFlashOff;
    @BindView(R.id.tvFlashTorch)
    AppCompatTextView tvFlashTorch;
    @BindView(R.id.ivFlashIndicator)
    AppCompatImageView ivFlashIndicator;
    @BindView(R.id.tvOrientationAuto)
    AppCompatTextView tvOrientationAuto;
    @BindView(R.id.tvOrientationHorizontal)
    AppCompatTextView tvOrientationHorizontal;
    @BindView(R.id.tvOrientationVertical)
    AppCompatTextView tvOrientationVertical;
    @BindView(R.id.ivFlashQR)
    AppCompatImageView ivFlashQR;
    @BindView(R.id.ivCamera)
    AppCompatImageView ivCamera;
    @BindView(R.id.ivOpenGallery)
    AppCompatImageView ivOpenGallery;
    @BindView(R.id.ivSingleBefore)
    AppCompatImageView ivSingleBefore;
    @BindView(R.id.ivSingleAfter)
    AppCompatImageView ivSingleAfter;
    @BindView(R.id.ivBatchBefore)
    AppCompatImageView ivBatchBefore;
    @BindView(R.id.ivBatchAfter)
    AppCompatImageView ivBatchAfter;
    @BindView(R.id.llSingleAfter)
    LinearLayout llSingleAfter;
    @BindView(R.id.llBatchAfter)
    LinearLayout llBatchAfter;
    @BindView(R.id.llSingleBatchMode)
    LinearLayout llSingleBatchMode;
    @BindView(R.id.tvCopy)
    AppCompatTextView tvCopy;
    @BindView(R.id.tvBarcodeResult)
    AppCompatTextView tvBarcodeResult;
    @BindView(R.id.btnPermission)
    AppCompatButton btnPermission;
    @BindView(R.id.rlQrCodeView)
    RelativeLayout rlQrCodeView;
    @BindView(R.id.rlQrCodeHint)
    RelativeLayout rlQrCodeHint;
    @BindView(R.id.rlIdCardView)
    RelativeLayout rlIdCardView;
    @BindView(R.id.llCamera)
    LinearLayout llCamera;
    @BindView(R.id.llOrientation)
    LinearLayout llOrientation;
    @BindView(R.id.llFlash)
    LinearLayout llFlash;
    @BindView(R.id.btnSize)
    AppCompatImageView btnSize;
    @BindView(R.id.btnOrientation)
    AppCompatImageView btnOrientation;
    @BindView(R.id.llSize)
    LinearLayout llSize;
    @BindView(R.id.llBatchBefore)
    LinearLayout llBatchBefore;
    @BindView(R.id.llSingleBefore)
    LinearLayout llSingleBefore;
    @BindView(R.id.llFlashSettings)
    LinearLayout llFlashSettings;
    @BindView(R.id.llFlashOn)
    LinearLayout llFlashOn;
    @BindView(R.id.llFlashAuto)
    LinearLayout llFlashAuto;
    @BindView(R.id.llFlashOff)
    LinearLayout llFlashOff;
    @BindView(R.id.llTorch)
    LinearLayout llTorch;
    @BindView(R.id.llOrientationSettings)
    LinearLayout llOrientationSettings;
    @BindView(R.id.llOrientaionAuto)
    LinearLayout llOrientaionAuto;
    /**
     * Thumbnail frame for batch captures; clicking it opens the document screen. It is shown only
     * in batch mode, or after an image is added to listImages.
     */
    @BindView(R.id.flCapturedImages)
    FrameLayout flCapturedImages;
    @BindView(R.id.llNoPermission)
    LinearLayout llNoPermission;
    /**
     * Set when the all-permissions or storage request is denied. The next onResume then skips
     * restarting the camera and clears the flag, so only one resume is skipped.
     */
    private boolean permissionDenied;
    /**
     * Created only in setupQrScan, so in document and ID modes it stays null and onTouchEvent
     * falls through to the default handling.
     */
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Vision camera for the QR path. It is built lazily in initQrScanning and stopped, released
     * and set to null in stopQrScanner, so each QR start gets a fresh source.
     */
    private CameraSource mCameraSource;
    /**
     * Overlay that barcode trackers draw on; it is shared by the tracker factory and by
     * preview.start.
     */
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private AppPref appPref;
    /**
     * Torch state of the QR camera. ivFlashQR flips it, and initQrScanning reads it when building
     * a new CameraSource, so a rebuilt source keeps the torch setting.
     */
    private boolean useFlash;
    /**
     * Grid overlay created on the first grid toggle by inflating the stub; it stays null if
     * inflation fails.
     */
    private CalibrateView calibrateView;
    /**
     * Set to this activity in onCreate; bindCamera binds the CameraX use cases to it, so CameraX
     * follows the activity's lifecycle.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * Batch captures waiting to be sent to the document screen; navigateToDocumentScreen clears it
     * after handing it on.
     */
    List<MediaInfo> listImages = new ArrayList<>();
    /**
     * Cropped ID-card images in capture order: index 0 is the front and index 1 the back.
     */
    List<MediaInfo> lstImagesForIdCard = new ArrayList<>();

    /**
     * Main-thread executor set in init. Both the camera-provider listener and the image-save
     * callbacks run on it, so they may touch views.
     */
    Executor executor = null;
    /**
     * Preview and capture use cases are rebuilt on every bindCamera call. imageCapture is null
     * until the first bind, so captureImage returns early before then.
     */
    Preview cameraxPreview = null;
    ImageCapture imageCapture = null;
    DisplayManager displayManager = null;
    /**
     * Back lens, turned into the CameraSelector in bindCameraView.
     */
    int lensFacing = CameraSelector.LENS_FACING_BACK;

    /**
     * Shutter callback that does nothing; takePicture on the QR camera requires one.
     */
    CameraSource.ShutterCallback shutterCallback = () -> {

    };
    /**
     * Hands the JPEG bytes of a QR-triggered picture to SaveImageTask, so the file write runs off
     * the main thread.
     */
    CameraSource.PictureCallback jpegCallback = data -> new SaveImageTask().execute(data);
    /**
     * Single-capture value of SELECTED_MODE; batch mode is the literal 2 set in onClick.
     */
    private int SINGLE_MODE = 1;
    /**
     * Starts in single mode; init clicks llSingleBefore so the buttons match this value.
     */
    private int SELECTED_MODE = SINGLE_MODE;
    /**
     * While true, this activity is passed to BarcodeTrackerFactory as listener, so detections
     * reach onObjectDetected; with false the factory receives null.
     */
    private boolean autoCapture = true;
    private BarcodeDetector barcodeDetector;
    /**
     * Guards against taking more than one picture per scan: the first detection sets it and
     * onResume clears it.
     */
    private boolean isObjectDetected = false;
    /**
     * Latest decoded text. Each detection overwrites it, and SaveImageTask sends the value current
     * when the file is written.
     */
    private String qrCodeResult = "";
    /**
     * Document type from the intent's "type" extra. onActivityResult also overwrites it from the
     * intent returned by the crop screen.
     */
    private int docType = 0;
    /**
     * Copied from the "enable_navi" extra and forwarded as "enable_navi" to every screen this
     * activity opens.
     */
    private boolean enableNavigation = false;

    /**
     * Layout resource handed to the base activity.
     */
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_camera;
    }

    /**
     * Runs super first so the layout and bound views exist. It then stores the lifecycle owner and
     * preferences, enables the shutter and hides the thumbnail frame before init chooses a mode.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        changeStatusBarColorAndFontColor(R.color.background);
        lifecycleOwner = this;
        appPref = AppPref.getInstance(getApplicationContext());
        // Enables the shutter at start; stopQrScanner and initQrScanning disable it again when
        // permissions are missing.
        enableDisableCameraScreens(true);
        flCapturedImages.setVisibility(View.INVISIBLE);
        init();
    }

    /**
     * The executor must be set before any mode setup, because getBundleData can reach
     * bindCameraView, whose listener runs on it. Clicking llSingleBefore goes through onClick to
     * put the single/batch buttons and SELECTED_MODE into single mode.
     */
    private void init() {
        executor = ContextCompat.getMainExecutor(this);
        displayManager = (DisplayManager) previewView.getContext().getSystemService(DISPLAY_SERVICE);
        mGraphicOverlay = findViewById(R.id.graphicOverlay);
        getBundleData();
        llSingleBefore.callOnClick();
    }

    /**
     * Sets enableNavigation and picks the mode from the "type" extra. Without that extra nothing
     * is set, and onResume falls back to camera mode only if the static CURRENT_MODE_FOR_TAG is
     * still 0.
     */
    private void getBundleData() {
        if (getIntent().hasExtra("enable_navi")) {
            enableNavigation = getIntent().getBooleanExtra("enable_navi", false);
        }
        // Logs the received type at error level for visibility in logcat.
        Log.e("getIntent type", "" + getIntent().getIntExtra("type", 0));
        if (getIntent().hasExtra("type")) {

            // Document type: 1 = ID card, 2 = QR code, 0 and 3 use the document camera
            switch (getIntent().getIntExtra("type", 0)) {
                // Document capture: initCameraView does its own permission check through
                // stopQrScanner, which raises the permission request if needed.
                case StaticData.TYPE_DOC:
                    docType = StaticData.TYPE_DOC;
                    CURRENT_MODE_FOR_TAG = StaticData.CAMERA_MODE;
                    initCameraView();
                    break;
                case StaticData.TYPE_ID:
                    docType = StaticData.TYPE_ID;
                    CURRENT_MODE_FOR_TAG = StaticData.ID_CARD;
                    // The ID session starts here only when every permission in PERMISSIONS is
                    // held. Otherwise onRequestPermissionsResult later calls initCameraView, which
                    // switches to the ID layout from docType.
                    if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
                        // Clearing both the counter and the list makes each new session begin at
                        // the front side.
                        idCardCount = 0;
                        lstImagesForIdCard.clear();
                        initIdCardView();
                        // Releases any QR resources before CameraX is bound in resumeCamera.
                        stopQrScanner();
                        resumeCamera();
                    }
                    break;
                case StaticData.TYPE_QR:
                    docType = StaticData.TYPE_QR;
                    CURRENT_MODE_FOR_TAG = StaticData.QR_CODE;
                    // The QR scanner is set up only with permissions; otherwise nothing starts
                    // until onResume runs initQrCodeView, which then shows the no-permission
                    // panel.
                    if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
                        initQrCodeView();
                    }
                    break;
                // OCR uses the document camera; initCameraView adds the gallery button and hides
                // single/batch selection for this type.
                case StaticData.TYPE_OCR:
                    docType = StaticData.TYPE_OCR;
                    CURRENT_MODE_FOR_TAG = StaticData.CAMERA_MODE;
                    initCameraView();
                    break;
            }
        }
    }

    /**
     * Only the shutter button is switched; the other controls stay usable without permission.
     */
    private void enableDisableCameraScreens(boolean isEnable) {
        ivCamera.setEnabled(isEnable);
    }

    /**
     * Shows the ID-card frame and hides batch controls and every settings panel. The toast asks
     * for the front when idCardCount is 0 and for the back when it is 1; no toast is shown at
     * other counts.
     */
    private void initIdCardView() {
        CURRENT_MODE_FOR_TAG = StaticData.ID_CARD;
        rlIdCardView.setVisibility(View.VISIBLE);
        llSingleBatchMode.setVisibility(View.INVISIBLE);
        llCamera.setVisibility(View.VISIBLE);
        flCapturedImages.setVisibility(View.INVISIBLE);
        rlQrCodeView.setVisibility(View.GONE);
        llExtraSettings.setVisibility(View.GONE);
        llFlashSettings.setVisibility(View.GONE);
        llOrientationSettings.setVisibility(View.GONE);
        rlQrCodeHint.setVisibility(View.GONE);
        // Besides releasing QR resources, this shows the no-permission panel when permissions are
        // missing.
        stopQrScanner();
        if (idCardCount == 0) {
            StaticUtils.showToastForShortTime(this, getString(R.string.capture_front_image), true);
        } else if (idCardCount == 1) {
            StaticUtils.showToastForShortTime(this, getString(R.string.capture_back_image), true);
        }
    }

    /**
     * Locks the screen to portrait, then setupQrScan creates the detector. initQrScanning sees
     * that detector as non-null and reuses it, building only the CameraSource before starting the
     * preview.
     */
    private void initQrCodeView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupQrScan();
        CURRENT_MODE_FOR_TAG = StaticData.QR_CODE;
        rlIdCardView.setVisibility(View.GONE);
        rlQrCodeView.setVisibility(View.VISIBLE);
        rlQrCodeHint.setVisibility(View.VISIBLE);
        llCamera.setVisibility(View.INVISIBLE);
        flCapturedImages.setVisibility(View.INVISIBLE);
        llSingleBatchMode.setVisibility(View.INVISIBLE);
        llExtraSettings.setVisibility(View.GONE);
        llFlashSettings.setVisibility(View.GONE);
        llOrientationSettings.setVisibility(View.GONE);
        initQrScanning();
    }

    /**
     * The bind is posted to previewView so it runs after the view is laid out; bindCameraView
     * reads its width, height and display, which are not yet set before layout.
     */
    private void resumeCamera() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            previewView.post(this::bindCameraView);
        }
    }

    /**
     * Builds the detector only with camera permission. The scale detector is created either way,
     * which makes onTouchEvent start forwarding touches to it.
     */
    private void setupQrScan() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        }
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    /**
     * Builds only the barcode detector and its processor; the CameraSource itself is created in
     * initQrScanning.
     */
    private void createCameraSource() {
        Context context = getApplicationContext();
        barcodeDetector = new BarcodeDetector.Builder(context).build();
        // MultiProcessor asks the factory for one tracker per detected barcode. Each tracker draws
        // on mGraphicOverlay and, with autoCapture on, reports to onObjectDetected.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, autoCapture ? this : null);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());
    }

    /**
     * Sets camera mode, shows the document layout, then lets docType switch to the QR or ID
     * layout, which resets CURRENT_MODE_FOR_TAG itself. It ends by releasing QR resources and
     * binding CameraX.
     */
    private void initCameraView() {
        CURRENT_MODE_FOR_TAG = StaticData.CAMERA_MODE;
        // Bound views are checked for null before any visibility change.
        if (rlIdCardView != null) {
            rlIdCardView.setVisibility(View.GONE);
            rlQrCodeView.setVisibility(View.GONE);
            rlQrCodeHint.setVisibility(View.GONE);
            llCamera.setVisibility(View.VISIBLE);
            llNoPermission.setVisibility(View.GONE);
            llSingleBatchMode.setVisibility(View.VISIBLE);
            llExtraSettings.setVisibility(View.VISIBLE);
            llFlashSettings.setVisibility(View.GONE);
            llOrientationSettings.setVisibility(View.GONE);

            // OCR takes one image at a time, so the gallery button is shown and the single/batch
            // selector is hidden, leaving SELECTED_MODE at single.
            if (docType == StaticData.TYPE_OCR) {
                ivOpenGallery.setVisibility(View.VISIBLE);
                llSingleBatchMode.setVisibility(View.INVISIBLE);
            }
            if (docType == StaticData.TYPE_QR) {
                initQrCodeView();
            }
            if (docType == StaticData.TYPE_ID) {
                initIdCardView();
            }
        }
        stopQrScanner();
        resumeCamera();
    }

    /**
     * With permissions, stops and releases the QR preview, detector and camera source, each in its
     * own try so one failure does not skip the rest. The fields are nulled so initQrScanning
     * rebuilds them. Without permissions, it requests them once, disables the shutter and shows
     * the no-permission panel.
     */
    private void stopQrScanner() {
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            if (preview != null) {
                try {
                    preview.stop();
                    preview.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (barcodeDetector != null) {
                try {
                    barcodeDetector.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nulling it makes the next initQrScanning build a new detector instead of reusing
                // a released one.
                barcodeDetector = null;
            }
            if (mCameraSource != null) {
                try {
                    mCameraSource.stop();
                    mCameraSource.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCameraSource = null;
            }
        } else {
            // askedCameraPermission is inherited state that keeps the system request from being
            // raised again on every pause or resume.
            if (!askedCameraPermission) {
                askedCameraPermission = true;
                checkAllPermission();
            }
            // Disable all features of application if user did not allow camera permission
            enableDisableCameraScreens(false);
            llNoPermission.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the CameraX view and shows the vision preview. It then checks Play Services, showing
     * the error dialog but still going on if they are not ready. Next it builds the detector and
     * camera if missing and starts the preview on the overlay.
     */
    private void initQrScanning() throws SecurityException {
        previewView.setVisibility(View.GONE);
        preview.setVisibility(View.VISIBLE);
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
            if (code != ConnectionResult.SUCCESS) {
                Dialog dlg = GoogleApiAvailability.getInstance().getErrorDialog(this, code, StaticData.RC_HANDLE_GMS);
                dlg.show();
            }
            // Null after stopQrScanner or when setupQrScan had no permission; otherwise the
            // detector from createCameraSource is kept.
            if (barcodeDetector == null) {
                barcodeDetector = new BarcodeDetector.Builder(getApplicationContext()).build();
                try {
                    BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, autoCapture ? this : null);
                    barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!barcodeDetector.isOperational()) {
                    // Note: The first time that an app using the barcode or face API is installed on a
                    // device, GMS will download a native libraries to the device in order to do detection.
                    // Usually this completes before the app is run for the first time.  But if that
                    // download has not yet completed, then the above call will not detect any barcodes
                    // and/or faces.
                    //
                    // isOperational() can be used to check if the required native libraries are currently
                    // available.  The detectors will automatically become operational once the library
                    // downloads complete on device.
                }
            }
            if (mCameraSource == null) {
                try {
                    // The preview size passes the screen height first and the width second: on a
                    // 1080×2340 portrait screen the request is (2340, 1080).
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Asks for 60 fps with continuous-picture focus. The torch is on only if
                    // useFlash is set; otherwise a null flash mode is passed.
                    mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector).setFacing(0).setRequestedPreviewSize(displayMetrics.heightPixels, displayMetrics.widthPixels).setRequestedFps(60.0f).setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE).setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null).build();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // If the camera cannot start, the source is released and nulled so the next
            // initQrScanning call retries from scratch.
            if (mCameraSource != null) {
                try {
                    preview.start(mCameraSource, mGraphicOverlay);
                } catch (IOException e) {
                    mCameraSource.release();
                    mCameraSource = null;
                }
            }
        } else {
            if (!askedCameraPermission) {
                askedCameraPermission = true;
                checkAllPermission();
            }
            // Disable all features of application if user did not allow camera permission
            enableDisableCameraScreens(false);
            llNoPermission.setVisibility(View.VISIBLE);
            previewView.setVisibility(View.GONE);
        }
    }

    /**
     * May be called by a tracker off the main thread. Only the text is stored here; the guard
     * check and takePicture run on the UI thread, so isObjectDetected is read and written on one
     * thread and at most one picture is taken until onResume clears it.
     */
    @Override
    public void onObjectDetected(Barcode barcode) {
        if (barcode != null) {
            qrCodeResult = barcode.displayValue;
            runOnUiThread(() -> {
                if (!isObjectDetected) {
                    isObjectDetected = true;
                    if (mCameraSource != null) {
                        mCameraSource.takePicture(shutterCallback, jpegCallback);
                    }
                }
            });
        }
    }

    /**
     * Override method to pass touch event to the scale gesture recognizer
     *
     * @param e event of touch screen
     * @return true if the event was handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touches go to the scale detector only when it exists, which is after setupQrScan has
        // run; if it is absent or does not report the event as handled, the default handling runs.
        boolean b = scaleGestureDetector != null && scaleGestureDetector.onTouchEvent(e);
        return b || super.onTouchEvent(e);
    }

    /**
     * Butter Knife sends clicks on the listed views here, and the switch dispatches on the clicked
     * view's id.
     */
    @OnClick({2131362110, 2131362028, 2131361904, 2131362216, 2131362214, 2131362165, 2131362164, 2131362179,
            2131362226, 2131362202, 2131362201, 2131362184, 2131362224, 2131362217, 2131362180, 2131362182, 2131362181,
            2131362220, 2131362101, 2131362117, 2131362087, 2131362083})
    void onClick(View view) {
        switch (view.getId()) {
            case 2131362083:
                onBackPressed();
                break;
            case R.id.btnPermission:
                navigateToUserPermissionScreen();
                break;
            case R.id.ivCamera:
                captureImage();
                break;
            case R.id.ivOpenGallery:
                startGallery(docType);
                break;
            // Flips the torch on the running QR camera only; with no camera source, useFlash and
            // the icon stay unchanged.
            case R.id.ivFlashQR:
                if (mCameraSource != null) {
                    if (useFlash) {
                        useFlash = false;
                        ivFlashQR.setImageResource(R.drawable.ic_flash_off);
                        mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    } else {
                        useFlash = true;
                        ivFlashQR.setImageResource(R.drawable.ic_flash);
                        mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                }
                break;
            // Batch mode swaps the before/after indicators, shows the thumbnail frame and sets
            // SELECTED_MODE to 2, so later captures pile up in listImages.
            case R.id.llBatchBefore:
                llBatchBefore.setVisibility(View.GONE);
                llBatchAfter.setVisibility(View.VISIBLE);
                llSingleBefore.setVisibility(View.VISIBLE);
                llSingleAfter.setVisibility(View.GONE);
                flCapturedImages.setVisibility(View.VISIBLE);
                SELECTED_MODE = 2;
                break;
            // Single mode hides the thumbnail frame; later captures go straight to cropping in
            // captureImage.
            case R.id.llSingleBefore:
                llSingleBefore.setVisibility(View.GONE);
                llSingleAfter.setVisibility(View.VISIBLE);
                llBatchBefore.setVisibility(View.VISIBLE);
                llBatchAfter.setVisibility(View.GONE);
                flCapturedImages.setVisibility(View.INVISIBLE);
                SELECTED_MODE = SINGLE_MODE;
                break;
            // Inflates the grid on first use in either branch. This matters because the static
            // isGridOn can be true from an earlier screen while this instance has no grid yet, so
            // the first click inflates it and immediately hides it.
            case R.id.llgrid:
                if (isGridOn) {
                    if (calibrateView == null) {
                        inflateGrids();
                    }
                    isGridOn = false;
                    if (calibrateView != null) {
                        calibrateView.setVisibility(View.GONE);
                        ivGrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_grid_off));
                    }
                } else {
                    isGridOn = true;
                    if (calibrateView == null) {
                        inflateGrids();
                    }
                    if (calibrateView != null) {
                        calibrateView.setVisibility(View.VISIBLE);
                        ivGrid.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_grid));
                    }
                }
                break;
            // Opening a sub-panel hides the main settings row; choosing an option closes it again.
            case R.id.llOrientation:
                changeOrientationOptionsVisible(true);
                break;
            case R.id.llFlash:
                changeFlashOptionsVisible(true);
                break;
            // Each flash choice is saved first, then the panel closes and setDefaultFlashMode
            // applies the saved value to imageCapture and the indicator icon.
            case R.id.llFlashOn:
                appPref.setValue(StaticData.FLASH_MODE, StaticData.FLASH_MODE_ON);
                changeFlashOptionsVisible(false);
                setDefaultFlashMode();
                break;
            case R.id.llFlashAuto:
                appPref.setValue(StaticData.FLASH_MODE, StaticData.FLASH_MODE_AUTO);
                changeFlashOptionsVisible(false);
                setDefaultFlashMode();
                break;
            case R.id.llFlashOff:
                appPref.setValue(StaticData.FLASH_MODE, StaticData.FLASH_MODE_OFF);
                changeFlashOptionsVisible(false);
                setDefaultFlashMode();
                break;
            case R.id.llTorch:
                appPref.setValue(StaticData.FLASH_MODE, StaticData.FLASH_MODE_TORCH);
                changeFlashOptionsVisible(false);
                setDefaultFlashMode();
                break;
            // Orientation choices are only saved; in this class the saved value is read only to
            // highlight the matching option.
            case R.id.llHorizontal:
                appPref.setValue(StaticData.ORIENTATION_EX, StaticData.ORIENTATION_HORI);
                changeOrientationOptionsVisible(false);
                break;
            case R.id.llOrientaionAuto:
                appPref.setValue(StaticData.ORIENTATION_EX, StaticData.ORIENTATION_AUTO);
                changeOrientationOptionsVisible(false);
                break;
            case R.id.llVertical:
                appPref.setValue(StaticData.ORIENTATION_EX, StaticData.ORIENTATION_VERTI);
                changeOrientationOptionsVisible(false);
                break;
            // Both the thumbnail and the next arrow send the whole batch list to
            // navigateToDocumentScreen, which does nothing if it is empty.
            case R.id.ivImageNext:
            case R.id.flCapturedImages:
                navigateToDocumentScreen(listImages);
                break;
        }
    }

    /**
     * Method to capture image
     */
    private void captureImage() {
        //get a stable reference here since the field value can be changed
        ImageCapture imageCapture = this.imageCapture;
        // Without a bound ImageCapture, because the camera is not yet bound or binding failed, the
        // tap does nothing.
        if (imageCapture == null) return;
        // The file is named by the current millisecond time in the FileUtils directory, and the
        // callbacks run on the main executor. For an ID card the image goes to cropping; single
        // document or OCR captures go to the OCR screen, and other cases go through
        // captureSecondPhotoOrNavigateToIDScreen. A QR docType matches no case, so its file is
        // saved and left alone.
        imageCapture.takePicture(new File(FileUtils.getFile(), System.currentTimeMillis() + ".png"), executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull File file) {
                runOnUiThread(() -> {
                    switch (docType) {
                        case StaticData.TYPE_ID:
                            captureSecondPhotoOrNavigateToIDScreen(file);
                            break;
                        case StaticData.TYPE_DOC:
                        case StaticData.TYPE_OCR:
                            // Example: docType TYPE_DOC with SELECTED_MODE 2 fails the first test
                            // and is appended as a batch image; with SELECTED_MODE 1 in camera
                            // mode it opens the OCR screen.
                            if (SELECTED_MODE == SINGLE_MODE && (CURRENT_MODE_FOR_TAG == StaticData.CAMERA_MODE || CURRENT_MODE_FOR_TAG == StaticData.ID_CARD)) {
                                navigateUserToOcrScreen(file);
                            } else {
                                captureSecondPhotoOrNavigateToIDScreen(file);
                            }
                            break;
                    }
                });
            }

            @Override
            public void onError(int imageCaptureError, @NonNull String message, @Nullable Throwable cause) {
                // Shows the cause's message when there is one, otherwise the message from CameraX.
                if (cause != null) {
                    StaticUtils.showToastForLongTime(CameraActivity.this, cause.getMessage());
                } else {
                    StaticUtils.showToastForLongTime(CameraActivity.this, message);
                }
            }
        });
    }

    /**
     * Open gallery for get picture
     *
     * @param type File type which was to be captured
     */
    public void startGallery(int type) {
        // Chooses a request code and a selection limit per type; an unknown type keeps the ID
        // request code with a limit of 10. Example: TYPE_ID allows 2 images. Of these results,
        // only the OCR request code is handled in onActivityResult.
        int requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_ID;
        int imageCount = 10;
        switch (type) {
            case StaticData.TYPE_QR:
                requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_QR;
                imageCount = 1;
                break;
            case StaticData.TYPE_OCR:
                requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_OCR;
                imageCount = 1;
                break;
            case StaticData.TYPE_ID:
                requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_ID;
                imageCount = 2;
                break;
            case StaticData.TYPE_DOC:
                requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_DOC;
                imageCount = 10;
                break;
        }
        StaticUtils.startImagePicker(this, imageCount, requestCode);
    }

    /**
     * Hide/show flash options
     *
     * @param isVisible is option for to be visible
     */
    private void changeFlashOptionsVisible(boolean isVisible) {
        // The main settings row, flash panel and orientation panel are shown one at a time.
        // Opening the flash panel also highlights the saved mode through showDefaultFlash.
        if (isVisible) {
            llExtraSettings.setVisibility(View.GONE);
            llFlashSettings.setVisibility(View.VISIBLE);
            llOrientationSettings.setVisibility(View.GONE);
            showDefaultFlash();
        } else {
            llExtraSettings.setVisibility(View.VISIBLE);
            llFlashSettings.setVisibility(View.GONE);
            llOrientationSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Apply camera device's flash according to user's selection
     */
    private void showDefaultFlash() {
        // Colors the saved mode's label with the accent color and applies it to imageCapture; the
        // torch choice only changes the highlight.
        switch (getDefaultFlashMode()) {
            case StaticData.FLASH_MODE_AUTO:
                tvFlashAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                tvFlashOn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOff.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashTorch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                changeFlashMode(ImageCapture.FLASH_MODE_AUTO);
                break;
            case StaticData.FLASH_MODE_ON:
                tvFlashAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                tvFlashOff.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashTorch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                changeFlashMode(ImageCapture.FLASH_MODE_ON);
                break;
            case StaticData.FLASH_MODE_OFF:
                tvFlashAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOff.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                tvFlashTorch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                changeFlashMode(ImageCapture.FLASH_MODE_OFF);
                break;
            case StaticData.FLASH_MODE_TORCH:
                tvFlashAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashOff.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvFlashTorch.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                break;
        }
    }

    /**
     * Apply camera device's flash according to user's selection
     *
     * @param flashMode CameraX flash mode to apply
     */
    private void changeFlashMode(int flashMode) {
        // imageCapture must already have been created by bindCamera before this is called.
        imageCapture.setFlashMode(flashMode);
    }

    /**
     * Hide/show orientation options
     *
     * @param isVisible is option for to be visible
     */
    private void changeOrientationOptionsVisible(boolean isVisible) {
        if (isVisible) {
            llExtraSettings.setVisibility(View.GONE);
            llFlashSettings.setVisibility(View.GONE);
            llOrientationSettings.setVisibility(View.VISIBLE);
            showDefaultOrientation();
        } else {
            llExtraSettings.setVisibility(View.VISIBLE);
            llFlashSettings.setVisibility(View.GONE);
            llOrientationSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Apply camera device's orientation according to user's selection
     */
    private void showDefaultOrientation() {
        switch (getDefaultOrientation()) {
            case StaticData.ORIENTATION_AUTO:
                tvOrientationAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                tvOrientationHorizontal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvOrientationVertical.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;
            case StaticData.ORIENTATION_HORI:
                tvOrientationAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvOrientationHorizontal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                tvOrientationVertical.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                break;
            case StaticData.ORIENTATION_VERTI:
                tvOrientationAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvOrientationHorizontal.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                tvOrientationVertical.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                break;
            default:
        }
    }

    /**
     * Get default camera device's orientation from preference
     *
     * @return Integer value of orientation (1 = auto, 2 = horizontal, 3 = vertical)
     */
    private int getDefaultOrientation() {
        // Fetches the preference instance again and falls back to ORIENTATION_DEFAULT when nothing
        // is saved.
        appPref = AppPref.getInstance(getApplicationContext());
        return appPref.getValue(StaticData.ORIENTATION_EX, StaticData.ORIENTATION_DEFAULT);
    }

    /**
     * Get default camera device's flash mode from preference
     *
     * @return Integer value of mode (1 = auto, 2 = on, 3 = off, 4 = torch)
     */
    private int getDefaultFlashMode() {
        // Returns the saved flash mode, or FLASH_MODE_DEFAULT when none is stored.
        appPref = AppPref.getInstance(getApplicationContext());
        return appPref.getValue(StaticData.FLASH_MODE, StaticData.FLASH_MODE_DEFAULT);
    }

    /**
     * Inflate grids on camera screen
     */
    private void inflateGrids() {
        // Inflating replaces the stub in the hierarchy, so a second call finds no stub and throws.
        // The Throwable catch absorbs that and calibrateView keeps the first grid.
        try {
            ((ViewStub) findViewById(R.id.stub_calibrateview)).inflate();
            calibrateView = findViewById(R.id.gridview);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the saved flash mode to the CameraX capture and the indicator icon; torch changes
     * only the icon.
     */
    private void setDefaultFlashMode() {
        appPref = AppPref.getInstance(getApplicationContext());
        switch (getDefaultFlashMode()) {
            case StaticData.FLASH_MODE_AUTO:
                changeFlashMode(ImageCapture.FLASH_MODE_AUTO);
                ivFlashIndicator.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_flash_auto));
                break;
            case StaticData.FLASH_MODE_ON:
                changeFlashMode(ImageCapture.FLASH_MODE_ON);
                ivFlashIndicator.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_flash));
                break;
            case StaticData.FLASH_MODE_OFF:
                changeFlashMode(ImageCapture.FLASH_MODE_OFF);
                ivFlashIndicator.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_flash_off));
                break;
            case StaticData.FLASH_MODE_TORCH:
                ivFlashIndicator.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_flash));
                break;
        }
    }

    /**
     * Bind the CameraX preview and image capture once the camera provider is available
     */
    private void bindCameraView() {
        // The aspect ratio and rotation come from the laid-out previewView. A 1080×1920 view gives
        // 1080/1920, whose intValue() is 0, and that integer is what bindCamera passes as the
        // target aspect ratio.
        Rational aspectRatio = new Rational(previewView.getWidth(), previewView.getHeight());
        int rotation = previewView.getDisplay().getRotation();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        // The provider is obtained asynchronously; the listener runs bindCamera on the main
        // executor once the future completes, so get() there does not block.
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(this);
        providerFuture.addListener(() -> bindCamera(providerFuture, aspectRatio, rotation, cameraSelector), executor);
    }

    /**
     * Unbinds everything from CameraX, then builds new preview and capture use cases that share
     * one ratio and rotation. On any failure before binding it returns and leaves the use-case
     * fields as they were built so far.
     */
    private void bindCamera(ListenableFuture<ProcessCameraProvider> providerFuture, Rational aspectRatio, int rotation,
                            CameraSelector cameraSelector) {
        ProcessCameraProvider cameraProvider;
        try {
            CameraX.unbindAll();
            cameraProvider = providerFuture.get();
            cameraxPreview = new Preview.Builder().setTargetAspectRatio(aspectRatio.intValue()).setTargetRotation(rotation).build();
            cameraxPreview.setPreviewSurfaceProvider(previewView.getPreviewSurfaceProvider());
            imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY).setTargetAspectRatio(aspectRatio.intValue()).setTargetRotation(rotation).build();
            // Each rebind starts capture with auto flash, whatever is saved, until
            // setDefaultFlashMode or showDefaultFlash applies the stored choice.
            imageCapture.setFlashMode(ImageCapture.FLASH_MODE_AUTO);
            cameraProvider.unbind();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Binding ties both use cases to this activity's lifecycle. A binding failure is
            // swallowed, leaving the preview blank and capture unbound.
            cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, cameraxPreview, imageCapture);
        } catch (Exception e) {
            // Binding failures are ignored
        }
    }

    /**
     * Show the camera preview
     */
    private void startCamera() {
        // Only makes the CameraX view visible; the binding itself comes from resumeCamera.
        previewView.setVisibility(View.VISIBLE);
    }

    /**
     * Capture front(first) and back(second) side photo of ID and navigate user to the preview screen
     *
     * @param file Captured image file
     */
    private void manageIdCardCapture(File file) {
        // Called with the cropped path from onActivityResult. Example: first call makes the count
        // 1 and shows the back-side toast; second call makes it 2 and, with two list entries,
        // opens the preview with both paths and resets the list and counter.
        idCardCount++;
        addImageToIdCardList(file.getAbsolutePath());
        if (idCardCount == 2) {
            // If the list does not hold exactly two entries, nothing opens and the counter stays
            // at 2.
            if (lstImagesForIdCard.size() == 2) {
                Intent intent = new Intent(this, IdCardPreviewActivity.class);
                intent.putExtra("first_image", lstImagesForIdCard.get(0).imagePath);
                intent.putExtra("second_image", lstImagesForIdCard.get(1).imagePath);
                intent.putExtra("isFirst", true);
                if (enableNavigation) {
                    intent.putExtra("enable_navi", true);
                }
                navigateToDifferentScreen(intent, true);
                lstImagesForIdCard.clear();
                idCardCount = 0;
            }
        } else {
            StaticUtils.showToastForShortTime(this, getString(R.string.capture_back_image), true);
        }
    }

    /**
     * Set ID card images in temporary list
     *
     * @param path Image path
     */
    private void addImageToIdCardList(String path) {
        // Marks the entry as a camera still image, then asks the media scanner to index the file
        // so it appears in the device gallery.
        MediaInfo info = new MediaInfo();
        info.isfromCamera = true;
        info.isVideo = false;
        info.imagePath = path;
        lstImagesForIdCard.add(info);
        String[] strArray = new String[1];
        strArray[0] = path;
        MediaScannerConnection.scanFile(this, strArray, null, null);
    }

    /**
     * Update captured image into the preview and images list
     *
     * @param path Captured image path
     */
    private void addDataInList(String path) {
        // Appends one batch image. It shows its thumbnail through Glide, reveals the next arrow
        // and updates the count label. At exactly 10 captures the limit dialog's action clicks the
        // thumbnail frame, which sends the batch on.
        flCapturedImages.setVisibility(View.VISIBLE);
        MediaInfo info = new MediaInfo();
        info.isfromCamera = true;
        info.isVideo = false;
        info.imagePath = path;
        listImages.add(info);
        String[] strArray = new String[1];
        strArray[0] = path;
        MediaScannerConnection.scanFile(this, strArray, null, null);
        StaticUtils.loadFileWithGlide(ivPicture.getContext(), ivPicture, new File(path));
        ivImageNext.setVisibility(View.VISIBLE);
        pictureCountTV.setText(String.valueOf(count));
        if (count == 10) {
            PopUtils.showCaptureLimitDialog(this, v -> flCapturedImages.callOnClick());
        }
    }

    /**
     * Check all permission what application required
     *
     * @param requestCode   requestCode
     * @param grantResults  Permission which grant result
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each branch acts only when the result array matches the requested permission array in
        // length, so a cancelled request with an empty array does nothing. Any single denial stops
        // the loop and shows the dialog or message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case StaticData.REQUEST_PERMISSION_CAMERA:
                if (grantResults.length == CAMERA_PERMISSIONS.length) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            showPermissionRequiredInfoDialog(requestCode, null, getString(R.string.camera_permission_msg));
                            askedCameraPermission = true;
                            return;
                        }
                    }
                    // When all camera permissions are granted, the denial flag is cleared and the
                    // screen is rebuilt for the current docType.
                    permissionDenied = false;
                    llNoPermission.setVisibility(View.GONE);
                    initCameraView();
                }
                break;
            case StaticData.REQUEST_PERMISSION_ALL:
                if (grantResults.length == PERMISSIONS.length) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            permissionDenied = true;
                            showPermissionRequiredInfoDialog(requestCode, getString(R.string.camera_permission_msg), getString(R.string.external_storage));
                            return;
                        }
                    }
                    // With all permissions granted, the shutter is enabled again before the camera
                    // screen is rebuilt.
                    llNoPermission.setVisibility(View.GONE);
                    enableDisableCameraScreens(true);
                    initCameraView();
                }
                break;
            case StaticData.REQUEST_PERMISSION_EXTERNAL_STORAGE:
                if (grantResults.length == EXTERNAL_STORAGE_PERMISSIONS.length) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            showSnackBarForLongTime(rlMain, getString(R.string.storage_permission_msg));
                            permissionDenied = true;
                            return;
                        }
                        // Reset for each granted entry, so it ends false only when every entry was
                        // granted.
                        permissionDenied = false;
                    }
                }
                break;
            default:
        }
    }

    /**
     * Verify SD card permission is available or not
     *
     * @return true or false
     */
    @Override
    public boolean hasSdCardPermission() {
        // True only when every storage permission in EXTERNAL_STORAGE_PERMISSIONS is held.
        return PermissionUtils.hasPermissions(this, EXTERNAL_STORAGE_PERMISSIONS);
    }

    /**
     * Method redirect to show permission required info
     * @param requestCode   requestCode
     * @param info          info
     * @param permissionMessage    permissionMessage
     */
    private void showPermissionRequiredInfoDialog(int requestCode, String info, String permissionMessage) {
        // Any dialog already showing is hidden first so dialogs do not stack. If
        // PermissionUtils.hasPermissionDenied returns false, the positive action opens the
        // settings screen; otherwise it requests PERMISSIONS again. The negative action closes
        // this screen.
        PermissionUtils.hideDialogWhenDeniedPermission();
        PermissionUtils.showDialogWhenDeniedPermission(this, info, permissionMessage, v -> {
            if (!PermissionUtils.hasPermissionDenied(this, PERMISSIONS)) {
                StaticUtils.openSettingScreen(this, requestCode);
            } else {
                PermissionUtils.requestPermission(CameraActivity.this, PERMISSIONS, requestCode);
            }
        }, v -> finish());
    }

    @Override
    public void onResume() {
        // Clears the detection guard so scanning can trigger again. Unless a denial just happened,
        // it restarts the pipeline for the current mode: ID and camera modes show the CameraX
        // view, whose binding follows the lifecycle, and QR mode rebuilds the scanner.
        super.onResume();
        isObjectDetected = false;
        if (CURRENT_MODE_FOR_TAG == 0) {
            CURRENT_MODE_FOR_TAG = StaticData.CAMERA_MODE;
        }
        if (!permissionDenied) {
            switch (CURRENT_MODE_FOR_TAG) {
                case StaticData.ID_CARD:
                    startCamera();
                    initIdCardView();
                    break;
                case StaticData.CAMERA_MODE:
                    startCamera();
                    break;
                case StaticData.QR_CODE:
                    initQrCodeView();
                    break;
            }

        }
        // Cleared after the check so only the resume right after a denial is skipped.
        permissionDenied = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // QR resources are released on every pause and rebuilt by onResume; CameraX use cases are
        // tied to the lifecycle instead.
        stopQrScanner();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the QR camera and detector if they are still held at destruction.
        if (mCameraSource != null) {
            mCameraSource.release();
            barcodeDetector.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Create image directory in external storage and write the captured image into it
     */
    private class SaveImageTask extends AsyncTask<byte[], Void, File> {
        /**
         * Writes the JPEG bytes into TextExtractor/images under external storage, creating the
         * folder if needed. The name comes from the img_formate string filled with the current
         * time; an IOException yields null.
         */
        @Override
        protected File doInBackground(byte[]... data) {
            try {
                // Write to SD Card
                File imagesDir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
                if (!imagesDir.exists()) {
                    imagesDir.mkdirs();
                }
                String fileName = String.format(CameraActivity.this.getString(R.string.img_formate), System.currentTimeMillis());
                File outFile = new File(imagesDir, fileName);
                // try-with-resources closes the stream even when the write fails.
                try (FileOutputStream outStream = new FileOutputStream(outFile)) {
                    outStream.write(data[0]);
                    outStream.flush();
                }
                return outFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null) {
                Intent intent = new Intent(CameraActivity.this, QrCodeResultActivity.class);
                intent.putExtra("result", qrCodeResult);
                intent.putExtra("extra_image_path", file.getAbsolutePath());
                intent.putExtra("is_edit", false);
                intent.putExtra("isFirst", true);
                intent.putExtra("showAd", true);
                if (enableNavigation) {
                    intent.putExtra("enable_navi", true);
                }
                navigateToDifferentScreen(intent, true);
            }
        }
    }

    //==============================================================================================
    // Two-finger scale gesture listener
    //==============================================================================================
    private static class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false leaves the scale change accumulating; no zoom is applied to either
            // camera.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep tracking the two-finger gesture.
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Window focus changes are ignored here, and the lint suppression allows the override not to
     * call super.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Opens the system app-details settings page for this package so camera access can be granted
     * by hand; failures are only printed.
     */
    public void navigateToUserPermissionScreen() {
        //Redirect user to application manage permission screen
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            navigateToDifferentScreen(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redirect user to the OCR screen
     *
     * @param file Captured image file
     */
    private void navigateUserToOcrScreen(File file) {
        // Sends the captured file's Uri, name, type and navigation flag to the crop screen. For a
        // new document it navigates forward; otherwise it waits for the result under
        // POLYGON_REQUEST_CODE, which onActivityResult handles.
        if (Uri.fromFile(file) != null) {
            Intent intent = new Intent(this, PolygonViewScreen.class);
            intent.putExtra("extra_image_path", Uri.fromFile(file));
            intent.putExtra(StaticData.AD_FILE_NAME, file.getName());
            intent.putExtra("is_edit", false);
            intent.putExtra("enable_navi", enableNavigation);
            intent.putExtra("type", docType);
            if (StaticData.isNewDocument) {
                navigateToDifferentScreen(intent, true);
            } else {
                startActivityForResult(intent, StaticData.POLYGON_REQUEST_CODE);
            }
        } else {
            Toast.makeText(this, getString(R.string.failed_to_capture_image), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Capture ID if mode is for ID card or if not then count images for document
     *
     * @param file Image file
     */
    private void captureSecondPhotoOrNavigateToIDScreen(File file) {
        // Single captures in document mode never reach this method, because captureImage sends
        // them to cropping directly.
        if (CURRENT_MODE_FOR_TAG == StaticData.CAMERA_MODE) {
            // Batch capture: counts the image, plays a 350 ms fade from half to full opacity on
            // the preview as capture feedback, and appends the file.
            if (SELECTED_MODE != SINGLE_MODE) {
                count++;
                Animation fadeIn = new AlphaAnimation(0.5f, 1f);
                fadeIn.setInterpolator(new DecelerateInterpolator());
                fadeIn.setDuration(350);

                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeIn);
                previewView.setAnimation(animation);
                addDataInList(file.getAbsolutePath());
            }
        } else if (CURRENT_MODE_FOR_TAG == StaticData.ID_CARD) {
            // ID capture: opens the crop screen for a result, and the cropped path comes back
            // through onActivityResult into manageIdCardCapture.
            try {
                Intent mIntent = new Intent(this, PolygonViewScreen.class);
                mIntent.putExtra("extra_image_path", Uri.fromFile(file));
                mIntent.putExtra("is_edit", false);
                mIntent.putExtra("enable_navi", enableNavigation);
                mIntent.putExtra("type", docType);
                mIntent.putExtra(StaticData.AD_FILE_NAME, file.getName());
                startActivityForResult(mIntent, StaticData.POLYGON_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. For a crop result, docType is taken from the
        // returned intent: an ID crop is collected as one card side, and any other crop is passed
        // up to the caller as this screen's result before it closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == StaticData.POLYGON_REQUEST_CODE) {
                String path = data.getStringExtra("extra_image_path");
                docType = data.getIntExtra("type", 0);
                if (docType == StaticData.TYPE_ID) {
                    manageIdCardCapture(new File(path));
                } else {
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else if (requestCode == StaticData.REQUEST_CODE_FOR_GALLERY_OCR) {
                // Gallery OCR: only the first picked image goes to the crop screen, routed the
                // same way as a camera capture.
                if (data != null) {
                    List<AllImageModel> images = StaticUtils.getImages(data);
                    if (images.size() > 0) {
                        try {
                            Intent intent = new Intent(this, PolygonViewScreen.class);
                            Uri uri = Uri.fromFile(new File(images.get(0).getImagePath()));
                            intent.putExtra("extra_image_path", uri);
                            intent.putExtra("is_edit", false);
                            intent.putExtra("enable_navi", enableNavigation);
                            intent.putExtra("type", docType);
                            if (StaticData.isNewDocument) {
                                navigateToDifferentScreen(intent, true);
                            } else {
                                startActivityForResult(intent, StaticData.POLYGON_REQUEST_CODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty list does nothing. A new document opens DocumentActivity with the list and type; an
     * existing document returns the list with existDocId as this screen's result and finishes. The
     * batch is then cleared, and a new-document screen also finishes.
     */
    private void navigateToDocumentScreen(List<MediaInfo> images) {
        try {
            if (images.size() > 0) {
                boolean isNewDocument = StaticData.isNewDocument;
                Intent intent;
                if (isNewDocument) {
                    intent = new Intent(this, DocumentActivity.class);
                    intent.putExtra("type", docType);
                } else {
                    intent = new Intent();
                }
                // listImages is an ArrayList, so the cast holds, and MediaInfo must be Parcelable
                // for this extra.
                intent.putParcelableArrayListExtra("extra_captured_image_list", (ArrayList) images);
                intent.putExtra("isCapturedMedia", true);
                if (isNewDocument) {
                    intent.putExtra("extra_new_doc", true);
                    if (enableNavigation) {
                        intent.putExtra("enable_navi", true);
                    }
                } else {
                    intent.putExtra("extra_doc_access_id", StaticData.existDocId);
                }
                if (isNewDocument) {
                    navigateToDifferentScreen(intent);
                } else {
                    setResult(RESULT_OK, intent);
                    finish();
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                if (listImages != null && listImages.size() > 0) {
                    listImages.clear();
                    flCapturedImages.setVisibility(View.INVISIBLE);
                }
                if (isNewDocument) {
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This screen supplies no completion callback to the base activity.
     */
    @Override
    protected Complete getCallBack() {
        return null;
    }
}
