/*
 * Shows the outcome of a QR scan and lets the user save it as a document. The scanned text and the
 * image path come from intent extras. When the "detect" extra is present, the image is decoded and
 * scanned again with the Play Services vision barcode detector, and any text found replaces the
 * passed text. The text is then shown in llQrCodeData in one of three ways: XML attribute rows,
 * nested JSON rows, or one link or plain-text line. Save stores the image path and the trimmed
 * text as a new QR document through TblDocument. Back either leaves at once or opens a
 * save/discard dialog, and discard deletes the image file.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.interfaces.OnSaveDiscardClickListener;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class QrCodeResultActivity extends BaseDocumentActivity implements Complete {

    @BindView(R.id.iBtnSave)
    AppCompatImageView iBtnSave;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.llQrCodeData)
    LinearLayout llQrCodeData;
    @BindView(R.id.llData)
    LinearLayout llData;
    @BindView(R.id.ivQrCodeImage)
    AppCompatImageView ivQrCodeImage;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;
    /**
     * Decoded text. It starts as the "result" extra and may be replaced by the detector. It is
     * trimmed before display, and the trimmed form is what save stores.
     */
    String qrCodeResult;
    /**
     * Target of the click listener set in getFormattedDataFromBarcodeResult. Only
     * processScannedURLData adds an instance of this view to the layout. For XML or JSON results
     * the listener lands on an instance that is never shown.
     */
    AppCompatTextView url;
    /**
     * Set only when "extra_image_path" is non-empty. While it is null, init stops before anything
     * is displayed.
     */
    private File fileImage;
    private Context context;
    /**
     * True when opened with "is_edit" set to true. Save is then hidden and back skips the
     * save/discard dialog.
     */
    private boolean isFromDoc = false;
    /**
     * When true, both save and discard go to the main document screen for TYPE_QR instead of a
     * plain back.
     */
    private boolean enableNavigation = false;
    /**
     * False only when no text was found. Back then leaves without asking to save.
     */
    private boolean isQrCodeRead = true;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_qr_code_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loadAds();
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    private void init() {
        url = new AppCompatTextView(this);
        getBundleData();

        // getBundleData must run first, because it fills both fileImage and qrCodeResult. Without
        // an image path the method returns here, so no text is displayed and isQrCodeRead keeps
        // its initial true.
        if (fileImage == null) {
            return;
        }

        // The image is decoded at full size as ARGB_8888 and passed to the detector. If no barcode
        // is found, qrCodeResult keeps whatever the "result" extra held.
        if (getIntent().hasExtra("detect")) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(String.valueOf(fileImage), bmOptions);
            ivQrCodeImage.setImageBitmap(bitmap);
            setupBarcode(bitmap);
        } else
            StaticUtils.loadFileWithGlide(context, ivQrCodeImage, fileImage);

        // Null and empty text both take the else branch. That branch hides save and shows a
        // centered toast instead of result rows.
        if (!TextUtils.isEmpty(qrCodeResult)) {
            isQrCodeRead = true;
            getFormattedDataFromBarcodeResult();
        } else {
            isQrCodeRead = false;
            iBtnSave.setVisibility(View.GONE);
            StaticUtils.showCustomToastInCenter(QrCodeResultActivity.this, "Oops...Could not find QR code", Toast.LENGTH_SHORT);
        }

    }

    /**
     * <p>
     * Reads the intent extras: navigation, edit mode, scan result and image path
     */
    private void getBundleData() {
        url = new AppCompatTextView(this);
        // Stays false unless the extra is present and true.
        if (getIntent().hasExtra("enable_navi")) {
            enableNavigation = getIntent().getBooleanExtra("enable_navi", false);
        }

        // If the extra is absent, isFromDoc keeps its default of false. If it is true, save is
        // made invisible but still takes up its space.
        if (getIntent().hasExtra("is_edit")) {
            if (getIntent().getBooleanExtra("is_edit", false)) {
                isFromDoc = true;
                iBtnSave.setVisibility(View.INVISIBLE);
            } else
                isFromDoc = false;
        }

        tvToolbarTitle.setText(R.string.qr_code_result);

        if (getIntent().hasExtra("result"))
            qrCodeResult = getIntent().getStringExtra("result");

        // The analytics "found" flag is computed before any detection runs in init, so it reflects
        // only the "result" extra.
        if (getIntent().hasExtra("isFirst")) {
            boolean isFound = !TextUtils.isEmpty(qrCodeResult);
            if (getIntent().getBooleanExtra("isFirst", false))
                FireBaseEventUtils.QRResultScreen(isFound, true);
            else FireBaseEventUtils.QRResultScreen(isFound, false);
        }

        if (getIntent().hasExtra("extra_image_path")) {
            String path = getIntent().getStringExtra("extra_image_path");
            if (!TextUtils.isEmpty(path))
                fileImage = new File(path);
        }
    }

    /**
     * Scans for QR and Data Matrix codes only. If the detector is not operational it is released
     * and qrCodeResult is left as it was. Otherwise it is released in finally on every path,
     * including when detect throws.
     */
    private void setupBarcode(Bitmap bitmap) {

        BarcodeDetector detector =
                new BarcodeDetector.Builder(getApplicationContext())
                        .setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX)
                        .build();

        if (!detector.isOperational()) {
            detector.release();
            return;
        }

        try {
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Barcode> barcodes = detector.detect(frame);
            // When several codes are found, only the displayValue of the first SparseArray entry
            // is kept.
            if (barcodes.size() > 0) {
                qrCodeResult = barcodes.valueAt(0).displayValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            detector.release();
        }
    }

    /**
     * OnClick Event for Save, Share and Back Button
     *
     * @param view View
     */
    @OnClick({R.id.iBtnSave, R.id.iBack, R.id.iBtnShare})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iBack:
                onBackPressed();
                break;
            case R.id.iBtnShare:
                // Share captures llData as drawn, on a white background, so the shared image holds
                // the result rows currently on screen.
                Bitmap bitmap = StaticUtils.loadBitmapFromViewBGWhite(llData);
                StaticUtils.shareBitmap(QrCodeResultActivity.this, bitmap, "Result");
                break;
            case R.id.iBtnSave:
                saveImageToDocument();
                break;
            default:
                break;
        }
    }


    /**
     * <p>
     * Save Qr Code Scan result as a new document
     */
    private void saveImageToDocument() {
        TblDocument tblDocument = new TblDocument(context);
        // The document is created only when both the image and the text exist. The interstitial
        // and the navigation below still run when it is not created.
        if (fileImage != null
                && !TextUtils.isEmpty(qrCodeResult)) {
            ImageModel newImageModel = new ImageModel(fileImage.getAbsolutePath(), StaticUtils.getNewImageFormat());
            // Trimmed again, so leading and trailing whitespace never reaches the stored document.
            newImageModel.setQrCodeText(qrCodeResult.trim());
            tblDocument.createNewData(StaticUtils.getNewDocFormat(), StaticData.TYPE_QR, newImageModel);
        }

        AdUtils.displayInterstitial(this, "QrCodeResult");
        if (enableNavigation) {
            navigateToMainDocumentActivity(true, StaticData.TYPE_QR);
        } else
            super.onBackPressed();
    }

    /**
     * <p>
     * Show Save discard dialog if not saved and qr code is available
     * otherwise default back press
     **/
    @Override
    public void onBackPressed() {
        // Leaves at once when the result came from an existing document or nothing was read.
        // Otherwise it asks whether to save, where Save runs saveImageToDocument and Discard
        // deletes the image first.
        if (isFromDoc || !isQrCodeRead) {
            AdUtils.displayInterstitial(this, "QrCodeResult");
            super.onBackPressed();
        } else {
            PopUtils.showSaveDiscardDialog(this, new OnSaveDiscardClickListener() {
                @Override
                public void onSaveClicked() {
                    saveImageToDocument();
                }

                @Override
                public void onDiscardClicked() {
                    // Discard continues only if the file is missing or was deleted. A failed
                    // delete returns here and the screen stays open.
                    try {
                        if (fileImage.exists()) {
                            boolean isDeleted = fileImage.delete();
                            if (!isDeleted) return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (enableNavigation) {
                        navigateToMainDocumentActivity(true, StaticData.TYPE_QR);
                    } else
                        QrCodeResultActivity.super.onBackPressed();
                }
            });
        }
    }

    /**
     * <p>
     * Get data check for different formats and get data
     */
    private void getFormattedDataFromBarcodeResult() {
        // The stored field is trimmed in place, so the prefix checks below see the trimmed text.
        // Whitespace-only input ends here with nothing shown.
        qrCodeResult = qrCodeResult.trim();
        if (TextUtils.isEmpty(qrCodeResult)) return;
        try {
            final int length = qrCodeResult.length();

            if (length > 4 && qrCodeResult.substring(0, 5).toLowerCase().equals("<?xml")) {
                processScannedXmlData(qrCodeResult);
            } else if (qrCodeResult.charAt(0) == '{') {
                processScannedJsonData(qrCodeResult);
            } else if (length > 6 && qrCodeResult.substring(0, 7).toLowerCase().equals("http://")) {
                processScannedURLData(qrCodeResult, 0);
            } else if (length > 7 && qrCodeResult.substring(0, 8).toLowerCase().equals("https://")) {
                processScannedURLData(qrCodeResult, 0);
            } else if (qrCodeResult != null && !qrCodeResult.isEmpty()) {
                processScannedURLData(qrCodeResult, 1);
            } else {
                StaticUtils.showToastForShortTime(this, getString(R.string.scan_failed), true);
            }

            url.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.getText().toString()).normalizeScheme());
                navigateToDifferentScreen(intent);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * <p>
     * Process Xml data
     *
     * @param xmlData String
     */
    protected void processScannedXmlData(String xmlData) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // With namespace processing off, a prefixed attribute name such as "x:id" is shown
            // exactly as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xmlData));

            int event = parser.getEventType();
            // Only the attributes of start tags become rows, and element text is ignored. For
            // example, <item name="a" id="1"/> gives the rows NAME / a and ID / 1. If parsing
            // fails, the rows added before the failure stay on screen.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String attrName = parser.getAttributeName(i);
                        String attrValue = parser.getAttributeValue(i);
                        displayJsonData(attrName, attrValue);
                    }
                }

                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one key/value row to llQrCodeData, followed by a 2-pixel gray divider. The row is
     * split 50/50 by weight inside a weight sum of 100. The key is on the left, gray and
     * upper-cased; the value is on the right in the accent color. The font is loaded from assets
     * again on every call.
     */
    public void displayJsonData(String key, String value) {
        LinearLayout parent;
        LinearLayout child1, child2;
        View verticalView;
        parent = new LinearLayout(this);
        parent.setOrientation(LinearLayout.HORIZONTAL);
        parent.setWeightSum(100);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(param);
        // param is the same object already given to parent, so these margins still apply to the
        // row.
        param.setMargins(10, 10, 10, 0);

        child1 = new LinearLayout(this);
        child1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50);
        child1.setGravity(Gravity.CENTER);
        child1.setLayoutParams(params);

        child2 = new LinearLayout(this);
        child2.setGravity(Gravity.CENTER);
        child2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50);
        child2.setLayoutParams(params1);

        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");

        AppCompatTextView tvTitle = new AppCompatTextView(this);
        tvTitle.setText(key);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(titleParam);
        tvTitle.setAllCaps(true);
        tvTitle.setTypeface(typefaceMedium);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.gray));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 5, 0, 5);
        child1.addView(tvTitle);

        AppCompatTextView tvData = new AppCompatTextView(this);
        LinearLayout.LayoutParams dataParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvData.setLayoutParams(dataParam);
        tvData.setText(value);
        tvData.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        tvData.setGravity(Gravity.CENTER);
        tvData.setPadding(0, 5, 0, 5);
        tvData.setTypeface(typefaceMedium);

        verticalView = new View(this);
        LinearLayout.LayoutParams paramView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        verticalView.setLayoutParams(paramView);
        verticalView.setPadding(10, 0, 10, 0);
        verticalView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));

        child2.addView(tvData);
        parent.addView(child1);
        parent.addView(child2);

        llQrCodeData.addView(parent);
        llQrCodeData.addView(verticalView);
    }

    /**
     * <p>
     * Process Json data
     *
     * @param jsonData String
     */
    private void processScannedJsonData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String currentDynamicKey = (String) iterator.next();
                // A nested object adds an accent-colored header with its key and then recurses, so
                // its fields appear beneath the header.
                if (jsonObject.get(currentDynamicKey) instanceof JSONObject) {
                    addViewInQrCodeLayout(R.color.colorAccent, currentDynamicKey);

                    processScannedJsonData(jsonObject.getString(currentDynamicKey));

                } else if (jsonObject.get(currentDynamicKey) instanceof JSONArray) {
                    // An array adds a header in the primary color. Each non-null object element is
                    // then processed recursively as its own object.
                    addViewInQrCodeLayout(R.color.colorPrimary, currentDynamicKey);

                    JSONArray jsonArray = new JSONArray(jsonObject.getString(currentDynamicKey));

                    // j is declared outside the loop so the catch can continue from the element
                    // that failed. For {"a":[{"x":1},5,"s"]} the rows are: header A, then X / 1,
                    // then R / 5 and R / s.
                    int j = 0;
                    try {
                        for (; j < jsonArray.length(); j++) {
                            if (!jsonArray.get(j).equals(JSONObject.NULL)) {
                                JSONObject object = jsonArray.getJSONObject(j);
                                processScannedJsonData(object.toString());
                            }
                        }
                    } catch (Exception e) {
                        // Reached when an element is not an object. That element and the rest are
                        // then shown under the key "r"; objects already shown are not repeated.
                        for (; j < jsonArray.length(); j++) {
                            displayJsonData("r", jsonArray.getString(j));
                        }
                    }
                } else {
                    // Plain values, including numbers and booleans, are shown through their string
                    // form.
                    displayJsonData(currentDynamicKey, jsonObject.getString(currentDynamicKey));
                }
            }
        } catch (Throwable tx) {
            // Catching Throwable also covers errors, not only exceptions. Malformed JSON shows a
            // toast with "ERROR" followed by the raw text, and rows already added stay visible.
            StaticUtils.showToastForShortTime(QrCodeResultActivity.this, "ERROR" + jsonData, true);
        }
    }

    /**
     * <p>
     * Add View in Qr Scanned Layout
     *
     * @param color Background color resource
     * @param data  Text to show
     */
    private void addViewInQrCodeLayout(int color, String data) {
        // Writes the header text to standard output.
        System.out.println(data);
        AppCompatTextView textView = new AppCompatTextView(this);
        textView.setBackgroundColor(ContextCompat.getColor(this, color));
        textView.setText(data);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(param);
        textView.setAllCaps(true);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 5, 0, 5);
        llQrCodeData.addView(textView);
    }

    /**
     * <p>
     * Process the given scanned URL
     *
     * @param scannedURL String
     * @param type       0 for a clickable link, otherwise plain text
     */
    private void processScannedURLData(String scannedURL, int type) {

        // A new view is created on every call, and url now points to it for the click listener set
        // afterwards.
        url = new AppCompatTextView(this);
        if (type == 0) {
            SpannableString content = new SpannableString(scannedURL);
            // The underline covers the whole string, from index 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, scannedURL.length(), 0);
            url.setText(content);
            url.setClickable(true);
            url.setEnabled(true);
        } else {
            url.setText(scannedURL);
            // A disabled view does not react to taps, so plain text never opens a viewer.
            url.setEnabled(false);
        }

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        url.setLayoutParams(param);

        url.setTextColor(ContextCompat.getColor(this, R.color.color_blue));
        url.setGravity(Gravity.CENTER);
        url.setPadding(0, 5, 0, 5);
        llQrCodeData.addView(url);
    }

    /**
     * Called back through the Complete interface to load the banner again.
     */
    @Override
    public void onComplete() {
        loadAds();
    }

    private void loadAds() {
        AdUtils.displayBanner(rlBannerAds, this, "QrCodeResultActivity");
    }

    /**
     * Hands this activity to the base class as its Complete callback, which leads to onComplete.
     */
    @Override
    protected Complete getCallBack() {
        return this;
    }
}
