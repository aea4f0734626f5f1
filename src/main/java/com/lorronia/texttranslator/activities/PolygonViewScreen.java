/*
 * Lets the user mark a document's four corners on a loaded image, crop it with a perspective
 * correction, optionally turn the result, and hand it on to the next screen. The image arrives as
 * a content uri in the launching intent. Once the frame is laid out, the image is decoded, turned
 * to the preferred orientation, scaled to fit and shown, and a background task detects corner
 * points to seed the polygon overlay. The status field makes submit a two-step action: the first
 * tap crops with the chosen corners. The second tap routes the cropped image by document type to
 * the document screen, back to the caller, or to the filter screen, whose result returns through
 * onActivityResult.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.OpenCVHelper;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;
import com.lorronia.texttranslator.utils.view.PolygonView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PolygonViewScreen extends BaseActivity implements Complete, View.OnClickListener {
    @BindView(R.id.ivCropImage)
    AppCompatImageView ivCropImage;
    @BindView(R.id.sourceFrame)
    FrameLayout sourceFrame;
    @BindView(R.id.polygonView)
    PolygonView polygonView;
    @BindView(R.id.rotateleft)
    AppCompatImageView rotateLeft;
    @BindView(R.id.rotateright)
    AppCompatImageView rotateRight;
    @BindView(R.id.pbProgress)
    View pbProgress;

    /**
     * 0 until the first submit has cropped the image with the polygon corners, then 1; from then
     * on submit forwards the displayed bitmap instead of cropping again.
     */
    private int status = 0;
    /**
     * Corner points found by EdgeAsyncTask in the coordinates of the scaled display bitmap. They
     * are written in the background step and read in onPostExecute.
     */
    private Map<Integer, PointF> pointFs;
    /**
     * Full-resolution decoded image after the orientation turn; the crop maps corners onto this
     * bitmap, not onto the scaled one on screen.
     */
    private Bitmap original;
    private Bitmap scannedBitmap;
    /**
     * Scaled bitmap that ivCropImage shows when edge detection starts; its size also sets the size
     * of the polygon overlay.
     */
    private Bitmap tempBitmap;
    private Uri uri;
    private AppPref appPref;
    /**
     * In edit mode the polygon starts at the full image outline and the source uri is kept on
     * exit. Filtered results also update the stored image path instead of opening a new document.
     */
    private boolean isEdit = false;
    private boolean enableNavigation = false;
    private int docType = 0;
    private Context context;

    /**
     * Rotates around the origin, and createBitmap sizes the result to the rotated bounds. A 90 or
     * -90 degree turn therefore swaps the sides, so 4000x3000 becomes 3000x4000, with filtering
     * on.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_polygon_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        loadAds();
        // Extras must be read before init, because the work that displayBitmap posts reads uri
        // through getBitmap.
        getBundleData();
        init();

        changeStatusBarColorAndFontColor(R.color.background);
    }

    /**
     * Each extra is read only when present, so a missing one leaves the field's default: no
     * navigation, type 0, not editing, and a null uri that later makes the screen close.
     */
    private void getBundleData() {
        if (getIntent().hasExtra("enable_navi")) {
            enableNavigation = getIntent().getBooleanExtra("enable_navi", false);
        }
        if (getIntent().hasExtra("type")) {
            docType = getIntent().getIntExtra("type", 0);
        }
        if (getIntent().hasExtra("is_edit")) {
            isEdit = getIntent().getBooleanExtra("is_edit", false);
        }
        if (getIntent().hasExtra("extra_image_path")) {
            uri = getIntent().getParcelableExtra("extra_image_path");
        }
    }

    private void init() {
        appPref = AppPref.getInstance(getApplicationContext());
        displayBitmap();
    }

    private void displayBitmap() {
        // Posting to sourceFrame defers the work until after layout, so the frame has a real width
        // and height; with a zero size, scaledBitmap returns null and nothing is shown.
        sourceFrame.post(() -> {
            original = getBitmap();
            // getBitmap has already called finish when uri is null; this check also covers a
            // decode that failed or produced an empty image.
            if (original == null || original.getWidth() <= 0 || original.getHeight() <= 0) {
                StaticUtils.showToastForShortTime(PolygonViewScreen.this, getString(R.string.file_not_supported), true);
                finish();
            } else {
                // Rotate the image to match the saved orientation preference
                int orientation = appPref.getValue(StaticData.ORIENTATION_EX, StaticData.ORIENTATION_DEFAULT);
                // AUTO and VERTI both force portrait and HORI forces landscape, each by a 90
                // degree turn; any other value leaves the image as decoded.
                switch (orientation) {
                    case StaticData.ORIENTATION_AUTO:
                    case StaticData.ORIENTATION_VERTI:
                        if (original.getWidth() > original.getHeight()) {
                            original = rotateImage(original, 90.0f);
                        }
                        break;
                    case StaticData.ORIENTATION_HORI:
                        if (original.getHeight() > original.getWidth()) {
                            original = rotateImage(original, 90.0f);
                        }
                        break;
                }
                setBitmap(original);
            }
        });
    }

    @OnClick({R.id.cancel, R.id.submit, R.id.rotateleft, R.id.rotateright})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.rotateleft:
                manageRotateClick(-90);
                break;
            case R.id.rotateright:
                manageRotateClick(90);
                break;
            case R.id.submit:
                manageSubmitClick();
                break;
        }
    }

    private void manageRotateClick(int value) {
        // Turns only the bitmap on screen, not original. ScanButtonTask reads this displayed
        // bitmap, so a turn made after cropping carries into the saved image.
        Bitmap bitmap = ((BitmapDrawable) ivCropImage.getDrawable()).getBitmap();
        bitmap = rotateImage(bitmap, value);
        ivCropImage.setImageBitmap(bitmap);
    }

    private void manageSubmitClick() {
        // The first tap crops using the polygon corners and the second forwards the cropped image.
        // A polygon that does not give exactly four points makes the first tap do nothing.
        if (status == 0) {
            Map<Integer, PointF> points = polygonView.getPoints();
            if (isScanPointsValid(points)) {
                new ScanAsyncTask(points).execute();
            }
        } else if (status == 1) {
            new ScanButtonTask().execute();
        }
    }

    /**
     * Returns null when the uri is missing or cannot be read. When not editing, the source is
     * deleted once the screen finishes (see onDestroy), so a recreated screen can read it again.
     */
    private Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                bitmap = StaticUtils.getBitmap(this, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            StaticUtils.showToastForShortTime(this, getString(R.string.file_not_supported), true);
            finish();
        }
        return bitmap;
    }

    private void setBitmap(Bitmap original) {
        // A null result leaves the view empty and also skips edge detection.
        Bitmap scaledBitmap = scaledBitmap(original, sourceFrame.getWidth(), sourceFrame.getHeight());
        if (scaledBitmap == null) return;
        ivCropImage.setImageBitmap(scaledBitmap);

        // Edge detection starts only after the scaled bitmap is in the view, because EdgeAsyncTask
        // reads it back from the drawable.
        new EdgeAsyncTask().execute();
    }

    /**
     * CENTER keeps the aspect ratio by using the smaller scale. For example, 4000x3000 into a
     * 1080x1440 frame gives min(0.27, 0.48) = 0.27, which makes a 1080x810 bitmap. createBitmap
     * drops the matrix's translation and sizes the result to the mapped bounds.
     */
    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        if (width > 0 && height > 0) {
            Matrix m = new Matrix();
            RectF viewRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF bitmapRect = new RectF(0, 0, width, height);

            m.setRectToRect(viewRect, bitmapRect, Matrix.ScaleToFit.CENTER);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        } else return null;
    }

    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        // Only the number of corners is checked, not the shape they form.
        return points.size() == 4;
    }

    /**
     * A failed delete is logged and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing rules out destruction for a configuration change, so the source survives
        // when the screen is recreated; edit mode never deletes it.
        if (!isEdit && isFinishing() && uri != null) {
            try {
                getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reached through the Complete callback that getCallBack hands to BaseActivity.
     */
    @Override
    public void onComplete() {
        loadAds();
    }

    private void loadAds() {
    }

    @Override
    protected Complete getCallBack() {
        return this;
    }

    /**
     * Maps the polygon corners from the image view's space to the full-resolution bitmap, scaling
     * x and y separately. For example, an original 3000 wide in a view 1080 wide gives an xRatio
     * of about 2.78, so a corner at x = 540 becomes 1500. Keys 0 to 3 must all be present, or
     * requireNonNull throws. The polygon is then hidden, because the crop replaces the image it
     * was drawn over.
     */
    private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        int width = original.getWidth();
        int height = original.getHeight();
        float xRatio = (float) width / ivCropImage.getWidth();
        float yRatio = (float) height / ivCropImage.getHeight();

        float x1 = (Objects.requireNonNull(points.get(0)).x) * xRatio;
        float x2 = (Objects.requireNonNull(points.get(1)).x) * xRatio;
        float x3 = (Objects.requireNonNull(points.get(2)).x) * xRatio;
        float x4 = (Objects.requireNonNull(points.get(3)).x) * xRatio;
        float y1 = (Objects.requireNonNull(points.get(0)).y) * yRatio;
        float y2 = (Objects.requireNonNull(points.get(1)).y) * yRatio;
        float y3 = (Objects.requireNonNull(points.get(2)).y) * yRatio;
        float y4 = (Objects.requireNonNull(points.get(3)).y) * yRatio;

        Bitmap bitmap = OpenCVHelper.getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);

        polygonView.setVisibility(View.GONE);
        return bitmap;
    }

    /**
     * Outside edit mode, the detected contour is ordered and checked, and a bad shape falls back
     * to the full outline. In edit mode the full outline is used directly.
     */
    private Map<Integer, PointF> getEdgePoints(Bitmap tempBitmap) {
        List<PointF> pointFList = getContourEdgePoints(tempBitmap);
        Map<Integer, PointF> orderedPoints;
        if (!isEdit) {
            orderedPoints = orderedValidEdgePoints(tempBitmap, pointFList);
        } else {
            orderedPoints = getOutlinePoints(tempBitmap);
        }
        return orderedPoints;
    }

    private List<PointF> getContourEdgePoints(Bitmap tempBitmap) {
        // OpenCVHelper returns the four x values first and the four y values after them, so
        // indexes i and i + 4 together form corner i.
        float[] points = OpenCVHelper.getPoints(tempBitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];

        List<PointF> pointFList = new ArrayList<>();
        pointFList.add(new PointF(x1, y1));
        pointFList.add(new PointF(x2, y2));
        pointFList.add(new PointF(x3, y3));
        pointFList.add(new PointF(x4, y4));
        return pointFList;
    }

    /**
     * Corners of the whole bitmap, keyed 0 top-left, 1 top-right, 2 bottom-left and 3
     * bottom-right; for a 1080x810 bitmap, key 3 is (1080, 810).
     */
    private Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }

    private Map<Integer, PointF> orderedValidEdgePoints(Bitmap tempBitmap, List<PointF> pointFList) {
        // PolygonView orders the raw points into its keyed map; if it rejects the shape, the user
        // starts from the full image instead.
        Map<Integer, PointF> pointFMap = polygonView.getOrderedPoints(pointFList);
        if (!polygonView.isValidShape(pointFMap)) {
            pointFMap = getOutlinePoints(tempBitmap);
        }
        return pointFMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the filter screen is handled; any other result leaves this
        // screen open with the cropped image.
        if (requestCode == StaticData.REQUEST_CODE_FILTER_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                // For a new document, the filtered image opens the document screen. Otherwise an
                // edit first updates the stored path of StaticData.editImageId, skipped when that
                // is -1, and the filter's data is then passed back unchanged to this screen's
                // caller.
                if (StaticData.isNewDocument) {
                    openDocumentNewScreen(data);
                } else {
                    if (isEdit && data.hasExtra("extra_image_path")) {
                        String path = data.getStringExtra("extra_image_path");
                        if (StaticData.editImageId != -1) {
                            new TblDocumentImage(context).updateImagePath(StaticData.editImageId, path);
                        }
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            } else {
                StaticUtils.showCustomToastInCenter(this, getString(R.string.error_loading_image), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * OCR documents skip the filter screen. The cropped bitmap is saved under TextExtractor/images
     * on external storage, and its absolute path goes to DocumentActivity with accuracy 0. The
     * file name is the current time in milliseconds unless the launching intent supplied
     * AD_FILE_NAME; if saving returns null, DocumentActivity starts without an image path.
     */
    private void openDocumentNewScreenWithoutFilterForOcr(Bitmap bitmap) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("extra_accuracy", 0);
        if (StaticData.isNewDocument) {
            intent.putExtra("extra_new_doc", true);
        } else {
            intent.putExtra("extra_doc_access_id", StaticData.existDocId);
        }
        intent.putExtra("is_edit", isEdit);

        File imagesDir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        if (getIntent().hasExtra(StaticData.AD_FILE_NAME)) {
            timeStamp = getIntent().getStringExtra(StaticData.AD_FILE_NAME);
        }
        File file = StaticUtils.saveImageToSDCard(bitmap, timeStamp, imagesDir.getAbsolutePath());
        if (file != null) {
            intent.putExtra("extra_image_path", file.getAbsolutePath());
        }
        if (StaticData.isNewDocument) {
            if (intent.hasExtra("extra_new_doc") && intent.getBooleanExtra("extra_new_doc", false)) {
                intent.putExtra("extra_new_doc", true);
            }
            if (enableNavigation) {
                intent.putExtra("enable_navi", true);
            }
        } else {
            intent.putExtra("extra_doc_access_id", StaticData.existDocId);
        }
        intent.putExtra("tag", PolygonViewScreen.class.getSimpleName());
        intent.putExtra("type", docType);
        navigateToDifferentScreen(intent);
        finish();
    }

    /**
     * In edit mode this only updates the stored image path and finishes, without opening
     * DocumentActivity. Otherwise it forwards the filtered path along with the new-document or
     * existing-document extras.
     */
    private void openDocumentNewScreen(Intent data) {
        Intent intent = new Intent(this, DocumentActivity.class);
        if (isEdit) {
            if (data.hasExtra("extra_image_path")) {
                String path = data.getStringExtra("extra_image_path");
                if (StaticData.editImageId != -1) {
                    new TblDocumentImage(context).updateImagePath(StaticData.editImageId, path);
                }
            }
        } else {
            if (data.hasExtra("extra_image_path")) {
                intent.putExtra("extra_image_path", data.getStringExtra("extra_image_path"));
            }
            if (StaticData.isNewDocument) {
                if (data.hasExtra("extra_new_doc") && data.getBooleanExtra("extra_new_doc", false)) {
                    intent.putExtra("extra_new_doc", true);
                }
                if (enableNavigation) {
                    intent.putExtra("enable_navi", true);
                }
            } else {
                intent.putExtra("extra_doc_access_id", StaticData.existDocId);
            }
            intent.putExtra("tag", PolygonViewScreen.class.getSimpleName());
            intent.putExtra("type", docType);
            navigateToDifferentScreen(intent);
        }
        finish();
    }

    /**
     * First submit step: crops original with the given corners and shows the result.
     */
    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private Map<Integer, PointF> points;

        ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The crop and every view change run on the UI thread, since getScannedBitmap reads
            // view sizes and hides the polygon. status moves to 1 only when the crop produced a
            // bitmap, so after a failed crop the next tap crops again.
            runOnUiThread(() -> {
                scannedBitmap = getScannedBitmap(original, points);
                if (scannedBitmap != null) {
                    ivCropImage.setImageBitmap(scannedBitmap);
                    rotateLeft.setVisibility(View.VISIBLE);
                    rotateRight.setVisibility(View.VISIBLE);
                    status = 1;
                }
            });
            return original;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Seeds the polygon overlay with the detected corners of the image on screen.
     */
    private class EdgeAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read here, on the UI thread, so the background step works on the scaled bitmap
            // without touching the view.
            tempBitmap = ((BitmapDrawable) ivCropImage.getDrawable()).getBitmap();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            pointFs = getEdgePoints(tempBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The overlay is sized to the bitmap plus scanPadding on every side and centred, which
            // lines its coordinates up with the centred image. The progress indicator is hidden
            // only after this.
            polygonView.setPoints(pointFs);
            polygonView.setVisibility(View.VISIBLE);
            int padding = (int) getResources().getDimension(R.dimen.scanPadding);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tempBitmap.getWidth() + 2 * padding, tempBitmap.getHeight() + 2 * padding);
            layoutParams.gravity = Gravity.CENTER;
            polygonView.setLayoutParams(layoutParams);
            pbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Second submit step: takes the bitmap currently shown, including any turns, and routes it by
     * docType.
     */
    private class ScanButtonTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return ((BitmapDrawable) ivCropImage.getDrawable()).getBitmap();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            pbProgress.setVisibility(View.GONE);
            // OCR goes straight to DocumentActivity. ID types save the image and return its path
            // and type to the caller. Any other type saves through FileUtils and opens the filter
            // screen, whose result arrives in onActivityResult.
            if (docType == StaticData.TYPE_OCR) {
                openDocumentNewScreenWithoutFilterForOcr(result);
            } else if (docType == StaticData.TYPE_ID || docType == StaticData.TYPE_ID_GALLERY) {
                File imagesDir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
                String timeStamp = String.valueOf(System.currentTimeMillis());
                if (getIntent().hasExtra(StaticData.AD_FILE_NAME)) {
                    timeStamp = getIntent().getStringExtra(StaticData.AD_FILE_NAME);
                }
                File file = StaticUtils.saveImageToSDCard(result, timeStamp, imagesDir.getAbsolutePath());

                Intent returnIntent = new Intent();
                if (file != null) {
                    returnIntent.putExtra("extra_image_path", file.toString());
                }
                returnIntent.putExtra("type", docType);

                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                // Without a source uri the filter screen is not opened and this screen stays as it
                // is.
                if (uri == null) return;
                Intent intent = new Intent(PolygonViewScreen.this, FilterImageActivity.class);
                String fileName = String.valueOf(System.currentTimeMillis());
                if (getIntent().hasExtra(StaticData.AD_FILE_NAME)) {
                    CustomLog.debug("filename", "" + getIntent().getStringExtra(StaticData.AD_FILE_NAME));
                    fileName = getIntent().getStringExtra(StaticData.AD_FILE_NAME);
                }
                String imageUri = FileUtils.saveBitmap(PolygonViewScreen.this, result, false);
                intent.putExtra(StaticData.AD_FILE_NAME, fileName);
                intent.putExtra("extra_image_path", imageUri);
                startActivityForResult(intent, StaticData.REQUEST_CODE_FILTER_IMAGE);
            }
        }
    }
}
