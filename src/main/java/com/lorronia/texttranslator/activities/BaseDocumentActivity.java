/*
 * Brings an image into the OCR and document flows and routes it to the right screen. It starts the
 * system camera or a picker, and records each result in onActivityResult. Camera and pick results
 * wait until onResumeFragments, then ImageLoadAsyncTask loads them. The task's start and finish
 * arrive as local broadcasts on mMessageReceiver, which hands the native image pointer to cropping
 * or OCR pre-processing. The static camera URIs and launch date carry state from the camera launch
 * to its result, and mReceiverRegistered keeps registration to one at a time. Multi-image gallery
 * picks go to the polygon editor, document, ID card or QR screens, and files are shared or opened
 * through FileProvider URIs.
 */
package com.lorronia.texttranslator.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.documents.creation.ImageLoadAsyncTask;
import com.lorronia.texttranslator.advance.documents.creation.ImageSource;
import com.lorronia.texttranslator.advance.documents.creation.MemoryWarningDialog;
import com.lorronia.texttranslator.advance.documents.creation.PixLoadStatus;
import com.lorronia.texttranslator.advance.documents.creation.crop.CropImageActivity;
import com.lorronia.texttranslator.advance.util.MemoryInfo;
import com.lorronia.texttranslator.camera.CameraActivity;
import com.lorronia.texttranslator.datalayers.model.MediaInfo;
import com.lorronia.texttranslator.document.creation.ProgressDialogFragment;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PermissionUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Subclasses call the public entry points (startCameraActivity, startGalleryForAdvanceOCR, the
 * share and open helpers), and results come back through the overridden lifecycle and result
 * callbacks below.
 */
public abstract class BaseDocumentActivity extends BaseActivity {

    /**
     * Static, so they survive this activity being recreated while the camera app is in front.
     * cameraPicUri is the URI handed to the camera or the URI chosen for loading, and
     * localCameraPicUri is a file: URI for the same photo file, so its path can be checked on
     * disk.
     */
    private static Uri cameraPicUri, localCameraPicUri;
    /**
     * Set just before the camera intent is launched; the media store fallback only accepts an
     * image taken after this moment, or one with no DATE_TAKEN.
     */
    private static Date dateCameraIntentStarted;
    private final String TAG = BaseDocumentActivity.class.getName();
    /**
     * The running load task, kept so that a newer load or onDestroy can cancel it.
     */
    private AsyncTask<Void, Void, ImageLoadAsyncTask.LoadResult> mBitmapLoadTask;
    /**
     * Filled by onActivityResult for camera and pick results and used only once in
     * onResumeFragments, so loading and its progress dialog start only after the fragments have
     * resumed.
     */
    private CameraResult mCameraResult;
    /**
     * Holds the ID card images collected so far. manageIdCardGallery adds to it and clears it once
     * both sides are sent to the preview.
     */
    private List<MediaInfo> lstImagesForIdCard = new ArrayList<>();
    /**
     * True while mMessageReceiver is registered. The register and unregister methods and the
     * receiver check it, so that registration happens at most once and a broadcast that arrives
     * after unregistering is ignored.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Source of the most recent load. It is read when a child activity returns result code 2, to
     * reopen either the picker or the camera.
     */
    private ImageSource mImageSource = ImageSource.CAMERA;
    /**
     * Set to true by mLoaderCallback on success, and passed to every ImageLoadAsyncTask that is
     * created afterwards.
     */
    private boolean isOpenCvLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDebug tries the bundled native libraries first. If that fails, loading moves to the
        // asynchronous manager route. Otherwise the callback is called directly with SUCCESS, so
        // isOpenCvLoaded is already true before any image can be loaded.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    public void dismissLoadingImageProgressDialog() {
        // Finds the dialog by the tag that showLoadingImageProgressDialog uses, and does nothing
        // when none is showing. Dismissing with state loss lets the broadcast receiver call this
        // even after the state has been saved.
        final Fragment frag = getSupportFragmentManager().findFragmentByTag("image_load_progress");
        if (frag != null) {
            ((DialogFragment) frag).dismissAllowingStateLoss();
        }
    }

    /**
     * message is passed straight to ProgressDialogFragment; the caller here passes
     * R.string.loading_image. Committed with state loss so a broadcast arriving late cannot throw.
     */
    public void showLoadingImageProgressDialog(int message) {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag must match the one in dismissLoadingImageProgressDialog, or the dialog can never
        // be found and dismissed.
        transaction.add(ProgressDialogFragment.newInstance(R.string.please_wait, message), "image_load_progress");
        transaction.commitAllowingStateLoss();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Cleared after use so that a later resume does not load the same result again.
        if (mCameraResult != null) {
            onTakePhotoActivityResult(mCameraResult);
            mCameraResult = null;
        }
    }

    /**
     * Only RESULT_OK is handled. A camera result first tries the file the camera was told to
     * write, then the newest media store image, then the data URI of the returned intent. A pick
     * result skips the switch and goes straight to that intent URI, because
     * startGalleryForAdvanceOCR cleared cameraPicUri.
     */
    private void onTakePhotoActivityResult(CameraResult result) {
        if (result.mResultCode == RESULT_OK) {
            switch (result.mRequestCode) {
                case StaticData.REQUEST_CODE_ADVANCE_MAKE_PHOTO:
                    Cursor cursor = null;
                    // localCameraPicUri is a file: URI, so getPath gives the real file path.
                    // Loading goes ahead only if the camera actually produced a readable file
                    // there.
                    if (localCameraPicUri != null) {
                        File photo = new File(Objects.requireNonNull(localCameraPicUri.getPath()));
                        if (photo.isFile() && photo.exists() && photo.canRead()) {
                            Log.i(TAG, "onTakePhotoActivityResult");
                            loadBitmapFromContentUri(localCameraPicUri, ImageSource.CAMERA);
                            return;
                        }
                    }
                    // fall back to the newest image in the media store if it was taken after the camera was started
                    try {

                        // Sorted by _ID descending, so the first row is the image added to the
                        // media store most recently.
                        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATE_TAKEN};
                        cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                                MediaStore.Images.Media._ID + " DESC");
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            Uri capturedImageUri = Uri.fromFile(new File(path));
                            Date date = new Date(
                                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)));
                            // For example, if the camera was launched at 10:00:00, an image taken
                            // at 10:00:05 is accepted and one taken at 09:59:00 is ignored. A
                            // DATE_TAKEN of 0 counts as unknown and is accepted.
                            if (date.getTime() == 0 || date.after(dateCameraIntentStarted)) {
                                cameraPicUri = capturedImageUri;
                            }
                        }
                    } catch (Exception ignored) {
                    } finally {
                        // Closed in finally so the cursor is released on success and on failure
                        // alike.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
            }
            if (cameraPicUri == null) {
                // mData can be null when the camera writes only to EXTRA_OUTPUT. getData then
                // throws, the camera-app error dialog is shown, and because cameraPicUri stays
                // null the no-image dialog below is shown as well.
                try {
                    cameraPicUri = result.mData.getData();
                } catch (Exception e) {
                    showFileError(PixLoadStatus.CAMERA_APP_ERROR);
                }

            }
            if (cameraPicUri != null) {
                // result.mSource records whether the URI came from the camera or the picker, so a
                // later retry reopens the same source.
                loadBitmapFromContentUri(cameraPicUri, result.mSource);
            } else {
                showFileError(PixLoadStatus.CAMERA_NO_IMAGE_RETURNED);
            }
        }
    }

    /**
     * When skipCrop is true (the "skip_crop" extra), cropping is skipped and OCR pre-processing
     * starts in accessibility mode. Otherwise the crop screen's result returns as request 2.
     */
    private void handleLoadedImage(long pixNativePointer, PixLoadStatus status, boolean skipCrop) {
        // The progress dialog is dismissed whatever the status, so it never stays on screen after
        // a failed load.
        dismissLoadingImageProgressDialog();
        if (status == PixLoadStatus.SUCCESS) {
            if (skipCrop) {
                startOcrPreProcessingActivity(pixNativePointer, true);
            } else {
                Intent cropIntent = new Intent(BaseDocumentActivity.this, CropImageActivity.class);
                // The native pointer travels as a long extra. The crop screen returns it under the
                // same key, and onActivityResult handles it as REQUEST_CODE_CROP_PHOTO.
                cropIntent.putExtra("pix_pointer", pixNativePointer);
                startActivityForResult(cropIntent, StaticData.REQUEST_CODE_CROP_PHOTO);
            }
        } else {
            showFileError(status);
        }
    }

    /**
     * Works only while registered. On the loaded action it unregisters first, so that only one
     * result per load is handled. Missing extras default to pointer 0, SUCCESS and no skipping of
     * the crop step. The status int is turned back into an enum through its ordinal, so sender and
     * receiver must share the same PixLoadStatus order.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiverRegistered) {
                if (intent.getAction() != null &&
                        intent.getAction().equalsIgnoreCase(StaticData.ACTION_IMAGE_LOADED)) {
                    unRegisterImageLoadedReceiver();
                    long pixNativePointer = intent.getLongExtra("pix", 0L);
                    int pixLoadStatusInt = intent.getIntExtra("status", PixLoadStatus.SUCCESS.ordinal());
                    boolean skipCrop = intent.getBooleanExtra("skip_crop", false);
                    handleLoadedImage(pixNativePointer, PixLoadStatus.values()[pixLoadStatusInt], skipCrop);
                } else if (intent.getAction() != null &&
                        intent.getAction().equalsIgnoreCase(StaticData.ACTION_IMAGE_LOADING_START)) {
                    // The start broadcast shows the progress dialog that handleLoadedImage later
                    // dismisses.
                    showLoadingImageProgressDialog(R.string.loading_image);
                }
            }
        }
    };

    /**
     * Synchronized and guarded by the flag, so a repeated call, for example from the receiver and
     * then from onDestroy, unregisters only once.
     */
    private synchronized void unRegisterImageLoadedReceiver() {
        if (mReceiverRegistered) {
            Log.i(TAG, "unRegisterImageLoadedReceiver " + mMessageReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * A single filter covers both the start and the finished action. LocalBroadcastManager
     * delivers only broadcasts sent within this app process.
     */
    private synchronized void registerImageLoaderReceiver() {
        if (!mReceiverRegistered) {
            Log.i(TAG, "registerImageLoaderReceiver " + mMessageReceiver);
            IntentFilter filter = new IntentFilter(StaticData.ACTION_IMAGE_LOADED);
            filter.addAction(StaticData.ACTION_IMAGE_LOADING_START);
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
            mReceiverRegistered = true;
        }
    }

    /**
     * Picks a message resource for the failure status, and every status not listed, SUCCESS
     * included, falls back to the generic could-not-take-photo text. The text is shown in a text
     * view set as the dialog's view. The outer try means a failure to build or show the dialog is
     * only logged.
     */
    protected void showFileError(PixLoadStatus status) {
        try {
            int main_message;
            switch (status) {
                case IMAGE_NOT_32_BIT:
                    main_message = R.string.image_not_32_bit;
                    break;
                case IMAGE_FORMAT_UNSUPPORTED:
                    main_message = R.string.image_format_unsupported;
                    break;
                case IMAGE_COULD_NOT_BE_READ:
                    main_message = R.string.image_could_not_be_read;
                    break;
                case IMAGE_DOES_NOT_EXIST:
                    main_message = R.string.image_does_not_exist;
                    break;
                case IO_ERROR:
                    main_message = R.string.gallery_io_error;
                    break;
                case CAMERA_APP_NOT_FOUND:
                    main_message = R.string.camera_app_not_found;
                    break;
                case MEDIA_STORE_RETURNED_NULL:
                    main_message = R.string.media_store_returned_null;
                    break;
                case CAMERA_APP_ERROR:
                    main_message = R.string.camera_app_error;
                    break;
                case CAMERA_NO_IMAGE_RETURNED:
                    main_message = R.string.camera_no_image_returned;
                    break;
                default:
                    main_message = R.string.error_could_not_take_photo;
                    break;
            }

            AlertDialog.Builder alertDialogs = new AlertDialog.Builder(this);
            alertDialogs.setTitle(R.string.error_title);
            AppCompatTextView text = new AppCompatTextView(this);
            text.setText(main_message);
            alertDialogs.setView(text);
            try {
                // A null listener means the OK button just dismisses the dialog.
                alertDialogs.setPositiveButton(android.R.string.ok, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            alertDialogs.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The source is recorded first so that a result code 2 retry knows where to go. Any previous
     * task is cancelled with interruption so that only the newest load delivers results.
     */
    protected void loadBitmapFromContentUri(Uri uri, ImageSource source) {
        mImageSource = source;
        if (mBitmapLoadTask != null) {
            mBitmapLoadTask.cancel(true);
        }
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // If the accessibility service cannot be obtained, nothing is loaded and the receiver is
        // not registered.
        if (accessibilityManager != null) {
            boolean accessibilityEnabled = accessibilityManager.isEnabled();
            // Touch exploration counts only when accessibility itself is enabled. The task
            // receives this flag, which can reach handleLoadedImage as skip_crop.
            boolean touchExplorationEnabled =
                    accessibilityManager.isTouchExplorationEnabled() && accessibilityEnabled;
            // Registered before the task starts so that its start and loaded broadcasts reach
            // mMessageReceiver.
            registerImageLoaderReceiver();
            mBitmapLoadTask = new ImageLoadAsyncTask(this, touchExplorationEnabled, uri, isOpenCvLoaded, source).execute();
        }
    }

    /**
     * Reached from checkRam for advanced OCR. It does nothing unless the storage permission check
     * passes. cameraPicUri is cleared so the pick result is read from the returned intent's data.
     */
    public void startGalleryForAdvanceOCR() {
        if (checkSdCardPermission()) {

            cameraPicUri = null;

            final Intent choosePhotoIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
            choosePhotoIntent.addCategory(Intent.CATEGORY_OPENABLE);
            choosePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            choosePhotoIntent.setType("image/*");
            choosePhotoIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf"});

            // The chooser title is the image-source string. If no app can handle the request, a
            // toast is shown instead of crashing.
            final Intent chooserIntent = Intent.createChooser(choosePhotoIntent, getString(R.string.image_source));
            try {
                startActivityForResult(chooserIntent, StaticData.REQUEST_CODE_ADVANCE_PICK_PHOTO);
            } catch (ActivityNotFoundException e) {
                StaticUtils.showCustomToastInCenter(BaseDocumentActivity.this, getString(R.string.no_gallery_found), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Proceeds only when all permissions pass. Any exception during setup or launch, including
     * having no camera app, is reported as CAMERA_APP_NOT_FOUND.
     */
    public void startCameraForAdvanceOCR() {
        if (checkAllPermission()) {
            try {

                cameraPicUri = null;
                // Recorded before launch so the media store fallback can tell new photos from
                // older ones.
                dateCameraIntentStarted = new Date();
                final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // place where to store camera taken picture
                final String fileName = "PNG_"
                        + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".png";
                final File folder = new File(getCacheDir(), getString(R.string.config_share_file_dir));
                // The result of mkdirs is ignored; an existing folder is fine.
                folder.mkdirs();
                final File photoFile = new File(folder, fileName);
                // Two URIs for the same file are kept: cameraPicUri is given to the camera app,
                // and localCameraPicUri is the plain file URI used to check the file after the
                // result.
                cameraPicUri = FileUtils.toUri(photoFile, getApplicationContext());
                localCameraPicUri = Uri.fromFile(photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, StaticData.REQUEST_CODE_ADVANCE_MAKE_PHOTO);
            } catch (Exception e) {
                showFileError(PixLoadStatus.CAMERA_APP_NOT_FOUND);
            }
        }
    }

    @Override
    protected synchronized void onDestroy() {
        // Unregistering and cancelling here stop a late broadcast or a running task from acting on
        // a destroyed activity.
        unRegisterImageLoadedReceiver();
        if (mBitmapLoadTask != null) {
            mBitmapLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the registration flag in the saved state under state_receiver_registered.
        outState.putBoolean("state_receiver_registered", mReceiverRegistered);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null list only shows a toast. Otherwise a single MIME type, PDF or image, is used for
     * every file. Missing files and files whose URI cannot be built are skipped, and the chooser
     * still opens even if no file was added.
     */
    public void sharePDFAndImages(List<File> pdfFiles, boolean isPdf) {
        if (pdfFiles != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (isPdf) {
                shareIntent.setType("application/pdf");
            } else {
                shareIntent.setType("image/*");
            }
            ArrayList<Uri> files = new ArrayList<>();

            for (File file : pdfFiles) {
                try {
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On Android N and later a content URI from the package's
                            // .fileprovider authority is used, together with a read grant. That
                            // authority must match the provider declared in the manifest, or
                            // getUriForFile throws and the file is skipped.
                            Uri contentUri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    getApplicationContext().getPackageName() + ".fileprovider", file);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            files.add(contentUri);
                        } else {
                            files.add(Uri.fromFile(file));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            Intent chooserIntent = Intent.createChooser(shareIntent, getText(R.string.share_chooser_title));
            startActivity(chooserIntent);
        } else {
            StaticUtils.showCustomToastInCenter(BaseDocumentActivity.this, "Error while creating pdf file", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Shares one image through ACTION_SEND_MULTIPLE with a one-item list. The image MIME type is
     * set only when the file exists, so for a missing file the chooser opens with an empty list
     * and no type.
     */
    public void shareSingleImageFile(File file) {
        if (file != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> files = new ArrayList<>();

            try {

                if (file.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".fileprovider", file);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/*");
                        files.add(contentUri);
                    } else {
                        files.add(Uri.fromFile(file));
                        shareIntent.setType("image/*");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);

            Intent chooserIntent = Intent.createChooser(shareIntent, getText(R.string.share_chooser_title));
            startActivity(chooserIntent);
        } else {
            StaticUtils.showCustomToastInCenter(BaseDocumentActivity.this, "Error while sharing image", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Opens a PDF for viewing through a chooser. A null file shows a toast, while a missing or
     * zero-length file is silently ignored. Any failure in building the URI or starting the
     * chooser is only logged.
     */
    public void openViewChooserIntent(File file) {
        if (file != null) {
            if (file.exists() && file.length() > 0) {
                Intent shareIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri contentUri = FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".fileprovider", file);

                        shareIntent.setDataAndType(contentUri, "application/pdf");

                    } else {
                        shareIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
                    }
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.open_pdf_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            StaticUtils.showCustomToastInCenter(BaseDocumentActivity.this, getString(R.string.error_for_delete_pdf_file), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go through this switch. Camera and pick results are saved for
        // onResumeFragments, and the other request codes are handled right away.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case StaticData.REQUEST_CODE_ADVANCE_MAKE_PHOTO:
                    mCameraResult = new CameraResult(requestCode, resultCode, data, ImageSource.CAMERA);
                    Log.e("CameraResult_", "CameraResult");
                    break;
                case StaticData.REQUEST_CODE_ADVANCE_PICK_PHOTO:
                    mCameraResult = new CameraResult(requestCode, resultCode, data, ImageSource.PICK);
                    break;
                case StaticData.REQUEST_CODE_CROP_PHOTO:
                    // The crop screen returns the native pointer, which goes straight to OCR
                    // pre-processing without accessibility mode. A missing extra gives pointer 0.
                    long pixNativePointer = data.getLongExtra("pix_pointer", 0);
                    startOcrPreProcessingActivity(pixNativePointer, false);
                    break;
                case StaticData.POLYGON_REQUEST_CODE: {
                    String path = data.getStringExtra("extra_image_path");
                    // When the type extra is missing it defaults to 1. Only TYPE_ID_GALLERY
                    // results go into the ID card flow; any other type passes the data on as this
                    // activity's own result.
                    if (data.getIntExtra("type", 1) == StaticData.TYPE_ID_GALLERY) {
                        manageIdCardGallery(new File(path));
                    } else {
                        setResult(RESULT_OK, data);
                    }
                }
                break;
                case StaticData.REQUEST_CODE_FOR_GALLERY_AOCR:
                    // Only the first selected image is used, and its path is parsed as a URI for
                    // loading.
                    loadBitmapFromContentUri(Uri.parse(((ArrayList<AllImageModel>) StaticUtils.getImages(data)).get(0).getImagePath()), ImageSource.PICK);
                    break;
                case StaticData.REQUEST_CODE_FOR_GALLERY_DOC:
                    if (data != null) {
                        ArrayList<AllImageModel> lstSelected = (ArrayList<AllImageModel>) StaticUtils.getImages(data);
                        handleGalleryResultImages(lstSelected, 0);
                    }
                    break;
                case StaticData.REQUEST_CODE_FOR_GALLERY_ID:
                    if (data != null) {
                        ArrayList<AllImageModel> lstSelected = (ArrayList<AllImageModel>) StaticUtils.getImages(data);
                        handleGalleryResultImages(lstSelected, 1);
                    }
                    break;
                case StaticData.REQUEST_CODE_FOR_GALLERY_QR:
                    if (data != null) {
                        ArrayList<AllImageModel> lstSelected = (ArrayList<AllImageModel>) StaticUtils.getImages(data);
                        handleGalleryResultImagesForQrCode(lstSelected);
                    }
                    break;
                default:
                    break;

            }
        } else if (2 == resultCode) {
            switch (mImageSource) {
                case PICK:
                    StaticUtils.startImagePicker(this, 1, StaticData.REQUEST_CODE_FOR_GALLERY_AOCR);
                    break;
                case CAMERA:
                    startCameraForAdvanceOCR();
                    break;
            }
        }
    }

    /**
     * Counts ID card sides in CameraActivity's static counter, which navigateCameraActivity
     * resets. For example, the first image makes the count 1, shows the pick-second hint and
     * reopens the picker. The second makes the count 2 and the list size 2, so the preview opens
     * with both paths and the list and counter are reset. Since the list is then empty, the picker
     * is not reopened.
     */
    private void manageIdCardGallery(final File file) {
        CameraActivity.idCardCount++;
        addImageToIdCardList(file.getAbsolutePath());
        if (CameraActivity.idCardCount == 2) {
            if (lstImagesForIdCard.size() == 2) {
                Intent i = new Intent(this, IdCardPreviewActivity.class);
                i.putExtra("first_image", lstImagesForIdCard.get(0).imagePath);
                i.putExtra("second_image", lstImagesForIdCard.get(1).imagePath);
                i.putExtra("isFirst", true);
                i.putExtra("enable_navi", true);
                navigateToDifferentScreen(i, true);
                lstImagesForIdCard.clear();
                CameraActivity.idCardCount = 0;
            }
        } else {
            StaticUtils.showToastForShortTimeInCenter(this, getString(R.string.pick_second_image), true);
        }

        if (lstImagesForIdCard.size() > 0) {
            startGalleryForAdvanceOCR(1);
        }
    }

    /**
     * Wraps the file path in a MediaInfo entry so that the preview can read it from
     * lstImagesForIdCard.
     */
    private void addImageToIdCardList(String path) {
        MediaInfo mediaModel = new MediaInfo();
        mediaModel.isfromCamera = true;
        mediaModel.isVideo = false;
        mediaModel.imagePath = path;
        lstImagesForIdCard.add(mediaModel);
    }

    /**
     * A single image is decoded at half size, then saved through StaticUtils.getUri and sent to
     * PolygonViewScreen. More images, or an empty list, go to the document screen. A null list, or
     * an image that cannot be decoded, does nothing.
     */
    private void handleGalleryResultImages(final ArrayList<AllImageModel> imagesList, int type) {
        if (imagesList != null) {
            if (imagesList.size() == 1) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each side, so a 4000x3000 image decodes to 2000x1500, a
                // quarter of the pixels.
                options.inSampleSize = 2;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                File imgFile = new File(imagesList.get(0).getImagePath());
                Bitmap myBitmap = BitmapFactory.decodeFile(String.valueOf(imgFile), options);

                if (myBitmap != null) {
                    try {
                        Uri imageUri = StaticUtils.getUri(this, myBitmap);
                        // The bitmap is recycled as soon as it is saved, because only its URI is
                        // needed after that.
                        myBitmap.recycle();
                        Intent editImageActivity = new Intent(this, PolygonViewScreen.class);
                        editImageActivity.putExtra("extra_image_path", imageUri);
                        editImageActivity.putExtra("is_edit", false);
                        // ID images are marked TYPE_ID_GALLERY, so the polygon result is routed to
                        // manageIdCardGallery in onActivityResult.
                        if (type == StaticData.TYPE_ID) {
                            editImageActivity.putExtra("enable_navi", false);
                            editImageActivity.putExtra("type", StaticData.TYPE_ID_GALLERY);
                        }
                        startActivityForResult(editImageActivity, StaticData.POLYGON_REQUEST_CODE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                navigateToDocumentScreen(imagesList, type);
            }
        }
    }

    /**
     * Only a single selected image opens the QR result screen with detection on; any other count
     * is ignored.
     */
    private void handleGalleryResultImagesForQrCode(ArrayList<AllImageModel> imagesList) {
        if (imagesList != null) {
            if (imagesList.size() == 1) {
                Intent intentFordocScanner = new Intent(this, QrCodeResultActivity.class);
                intentFordocScanner.putExtra("extra_image_path", imagesList.get(0).getImagePath());
                intentFordocScanner.putExtra("is_edit", false);
                intentFordocScanner.putExtra("detect", true);
                navigateToDifferentScreen(intentFordocScanner);
            }
        }
    }

    private void navigateToDocumentScreen(ArrayList<AllImageModel> imagesList, int type) {
        Intent intentFordocScanner = new Intent(this, DocumentActivity.class);
        intentFordocScanner.putParcelableArrayListExtra("file_list", imagesList);
        intentFordocScanner.putExtra("type", type);

        // A new document is started fresh, while an existing one is passed its
        // StaticData.existDocId and opened with the two-argument navigateToDifferentScreen
        // overload.
        if (StaticData.isNewDocument) {
            intentFordocScanner.putExtra("extra_new_doc", true);
            navigateToDifferentScreen(intentFordocScanner);
        } else {
            intentFordocScanner.putExtra("extra_doc_access_id", StaticData.existDocId);
            navigateToDifferentScreen(intentFordocScanner, true);
        }
    }

    /**
     * Advanced OCR first goes through the memory check and then the system picker. Other types use
     * the in-app picker, with defaults of the ID request code and 10 images. Documents keep the
     * 10-image limit, ID and QR allow 1, and an unknown type uses the defaults.
     */
    public void startGalleryForAdvanceOCR(int type) {
        if (type == StaticData.TYPE_ADVANCE_OCR) {
            checkRam(MemoryWarningDialog.DoAfter.START_GALLERY);
        } else {
            int requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_ID, imgNo = 10;
            switch (type) {
                case StaticData.TYPE_DOC:
                    requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_DOC;
                    break;
                case StaticData.TYPE_ID: {
                    if (lstImagesForIdCard.size() == 0) {
                        // The first-image hint is shown only before any ID image has been
                        // collected.
                        StaticUtils.showToastForShortTimeInCenter(this, getString(R.string.pick_first_images_msg), true);
                    }

                    imgNo = 1;
                    break;
                }
                case StaticData.TYPE_QR: {
                    requestCode = StaticData.REQUEST_CODE_FOR_GALLERY_QR;
                    imgNo = 1;
                    break;
                }
            }

            StaticUtils.startImagePicker(this, imgNo, requestCode);
        }
    }

    /**
     * Below 120 units of free memory, as MemoryInfo.getFreeMemory reports it, the warning dialog
     * is shown and receives the pending action. Otherwise the camera or the gallery is started
     * straight away.
     */
    private void checkRam(MemoryWarningDialog.DoAfter doAfter) {
        long memoryInfoAvail = MemoryInfo.getFreeMemory(this);
        if (memoryInfoAvail < 120) {
            MemoryWarningDialog dialog = MemoryWarningDialog.newInstance(memoryInfoAvail, doAfter);
            dialog.show(getSupportFragmentManager(), MemoryWarningDialog.TAG);
        } else {
            if (doAfter == MemoryWarningDialog.DoAfter.START_CAMERA) {
                startCameraForAdvanceOCR();
            } else if (doAfter == MemoryWarningDialog.DoAfter.START_GALLERY) {
                startGalleryForAdvanceOCR();
            }
        }
    }

    public void startCameraActivity(String from, int type) {

        // Advanced OCR uses the system camera after the memory check; every other type opens the
        // in-app CameraActivity.
        if (type == StaticData.TYPE_ADVANCE_OCR) {
            checkRam(MemoryWarningDialog.DoAfter.START_CAMERA);
        } else {
            navigateCameraActivity(from, type);
        }
    }

    public void navigateCameraActivity(String from, int type) {
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        // CameraActivity's static session state is reset before each launch, so a new session does
        // not inherit counts, grid or mode from an earlier one.
        CameraActivity.count = 0;
        CameraActivity.idCardCount = 0;
        CameraActivity.isGridOn = false;
        CameraActivity.CURRENT_MODE_FOR_TAG = 0;
        cameraIntent.putExtra("tag", from);
        // Navigation is enabled only when the caller tag matches MainActivity's simple name,
        // ignoring case.
        if (from.equalsIgnoreCase(MainActivity.class.getSimpleName())) {
            cameraIntent.putExtra("enable_navi", true);
        } else {
            cameraIntent.putExtra("enable_navi", false);
        }

        cameraIntent.putExtra("type", type);
        navigateToDifferentScreen(cameraIntent);
    }

    public void navigateToMainDocumentActivity(boolean hasIntentPassThrough, int type) {
        Intent newIntent = new Intent(this, DocumentMainActivity.class);
        newIntent.putExtra("type", type);
        if (hasIntentPassThrough) {
            navigateToDifferentScreen(newIntent, true);
        } else {
            navigateToDifferentScreen(newIntent);
        }
    }

    /**
     * The pointer is passed on as a long extra, together with the accessibility flag under the
     * ACCESSIBILTY_MODE key.
     */
    void startOcrPreProcessingActivity(long pixNativePointer, boolean accessibilityMode) {
        Intent ocrPreProcessingIntent = new Intent(this, OCRPreProcessingActivity.class);
        ocrPreProcessingIntent.putExtra("pix_pointer", pixNativePointer);
        ocrPreProcessingIntent.putExtra("ACCESSIBILTY_MODE", accessibilityMode);
        navigateToDifferentScreen(ocrPreProcessingIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case StaticData.REQUEST_PERMISSION_ALL:
                // Results are checked only when their count matches the number of permissions
                // requested, so an empty result array does nothing. The first denied permission
                // shows the explanation dialog and stops the check.
                if (grantResults.length == PERMISSIONS.length) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            showPermissionRequiredInfoDialog(requestCode,
                                    getString(R.string.camera_permission_msg), getString(R.string.external_storage));
                            return;
                        }
                    }
                }
                break;
            case StaticData.REQUEST_PERMISSION_EXTERNAL_STORAGE:
                if (grantResults.length == EXTERNAL_STORAGE_PERMISSIONS.length) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            showPermissionRequiredInfoDialog(requestCode, getString(R.string.storage_permission_msg), "");
                            return;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Any earlier denial dialog is hidden first, so only one is on screen. The positive action
     * opens the settings screen when PermissionUtils.hasPermissionDenied returns false for
     * PERMISSIONS, and otherwise requests PERMISSIONS again with the same request code. The
     * negative action does nothing.
     */
    private void showPermissionRequiredInfoDialog(int requestCode, String msg1, String msg2) {
        PermissionUtils.hideDialogWhenDeniedPermission();
        PermissionUtils.showDialogWhenDeniedPermission(this, msg1, msg2,
                v -> {
                    if (!PermissionUtils.hasPermissionDenied(this, PERMISSIONS)) {
                        StaticUtils.openSettingScreen(this, requestCode);
                    } else {
                        PermissionUtils.requestPermission(this, PERMISSIONS, requestCode);
                    }
                },
                v -> {
                });
    }

    /**
     * Holds the arguments of onActivityResult, plus the image source, until onResumeFragments can
     * process them.
     */
    private static class CameraResult {
        private final ImageSource mSource;
        private int mRequestCode, mResultCode;
        private Intent mData;

        CameraResult(int requestCode, int resultCode, Intent data, ImageSource source) {
            this.mRequestCode = requestCode;
            this.mResultCode = resultCode;
            this.mData = data;
            mSource = source;
        }
    }

    /**
     * Created by a field initializer, so it already exists when onCreate uses it. SUCCESS only
     * sets isOpenCvLoaded, and every other status is passed to BaseLoaderCallback's default
     * handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    isOpenCvLoaded = true;
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };
}
