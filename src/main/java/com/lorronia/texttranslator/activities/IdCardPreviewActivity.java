/*
 * Shows the front and back images of a scanned ID card and lets the user save them as a document
 * record, view them as a PDF, or share them as a PDF or as images. init reads the intent extras,
 * loads each image path that names an existing file into its view, and collects those files in
 * lstImages, which later feeds PDF creation and the discard cleanup. isEdit switches the save
 * button to PDF viewing and lets back press leave without a prompt; otherwise back press asks the
 * user to save or discard. Async PDF and image-share tasks report back through the listener
 * callbacks, which hide the progress bar and pass the results on to sharing or a viewer.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.asyncTask.CreatePdfForIdCardImages;
import com.lorronia.texttranslator.asyncTask.ShareSingleDocImage;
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
import java.util.ArrayList;
import java.util.List;

public class IdCardPreviewActivity extends BaseDocumentActivity implements Complete, ShareSingleDocImage.CreateSingleDocImageListListener, CreatePdfForIdCardImages.PdfForIdCardImagesListener {

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.iBtnSave)
    AppCompatImageView iBtnSave;
    @BindView(R.id.ivIdFirstImage)
    AppCompatImageView ivIdFirstImage;
    @BindView(R.id.ivIdSecondImage)
    AppCompatImageView ivIdSecondImage;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;
    @BindView(R.id.pbProgress)
    ProgressBar progressBar;

    /**
     * Set to this activity in onCreate and used by the banner helper and the document table
     * helper.
     */
    private Context context;

    /**
     * Raw paths from the intent extras; either may stay null. Saving and image sharing use these
     * paths even when the file behind them is missing, unlike lstImages.
     */
    String imageFirst , imageSecond;
    /**
     * Holds only the images whose files existed when displayed, front before back; passed to PDF
     * creation and deleted on discard.
     */
    List<File> lstImages = new ArrayList<>();

    /**
     * Set before PDF creation starts from the share dialog, so the completion callback shares the
     * PDF instead of opening it; cleared once used.
     */
    private boolean isShare = false;
    /**
     * After init, isFromDoc equals isEdit and decides whether save builds a PDF and whether back
     * press skips the save dialog; enableNavigation chooses the main document screen over plain
     * back navigation.
     */
    private boolean isFromDoc = false , enableNavigation = false , isEdit = false;
    /**
     * When non-null, PDF sharing reuses this file instead of building a new PDF.
     */
    File filePdfGenerated;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_id_card_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be assigned before loadAds, which passes it to the banner helper.
        context = this;
        loadAds();
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    /**
     * getBundleData must run first, because the isEdit branch and the image loading both read the
     * fields it fills.
     */
    private void init(){
        tvToolbarTitle.setText(R.string.id_card_preview_title);
        progressBar.setVisibility(View.GONE);

        getBundleData();

        if (isEdit){
            isFromDoc = true;
            iBtnSave.setImageResource(R.drawable.ic_pdf_view);
        }else {
            isFromDoc = false;
        }

        if (!TextUtils.isEmpty(imageFirst)){
            displayImage(imageFirst , ivIdFirstImage);
        }
        if (!TextUtils.isEmpty(imageSecond)){
            displayImage(imageSecond , ivIdSecondImage);
        }
    }

    /**
     * The image is loaded and added to lstImages only if its file exists. If the first file is
     * missing, the second image becomes index 0 of lstImages.
     */
    private void displayImage(String imagePath , AppCompatImageView imageView){
        File file = new File(imagePath);
        if (file.exists()){
            StaticUtils.loadImageWithGlide(getApplicationContext(), imageView, imagePath, 0);
            lstImages.add(file);
        }
    }

    /**
     * Each extra is read only when present, so absent keys keep the field defaults of false or
     * null. The isFirst flag is only forwarded to an analytics event and is not stored.
     */
    private void getBundleData(){
        if(getIntent().hasExtra("enable_navi")){
            enableNavigation = getIntent().getBooleanExtra("enable_navi" , false);
        }
        if(getIntent().hasExtra("is_edit")){
            isEdit = getIntent().getBooleanExtra("is_edit", false);
        }
        if(getIntent().hasExtra("first_image")){
            imageFirst = getIntent().getStringExtra("first_image");
        }
        if(getIntent().hasExtra("second_image")){
            imageSecond = getIntent().getStringExtra("second_image");
        }
        if(getIntent().hasExtra("isFirst")){
            FireBaseEventUtils.IDCardResultScreen(getIntent().getBooleanExtra("isFirst",false));
        }
    }

    @OnClick({R.id.ivClose, R.id.iBtnSave, R.id.iBtnShare})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                onBackPressed();
                break;
            case R.id.iBtnSave:
                manageSaveImage();
                break;
            case R.id.iBtnShare:
                showShareDialog();
                break;
        }
    }

    /**
     * In edit mode the button builds a PDF from lstImages; because isShare is false here, the
     * completion callback opens that PDF. Otherwise the method writes a new document row, leaves
     * the screen and requests an interstitial. It calls super.onBackPressed to bypass this class's
     * override, which would show the save dialog again.
     */
    private void manageSaveImage() {
        if (isFromDoc){
            new CreatePdfForIdCardImages(this , this , lstImages).execute();
        }else {
            saveIdCardInDB();
            if (enableNavigation){
                navigateToMainDocumentActivity(true, StaticData.TYPE_ID);
            }else {
                super.onBackPressed();
            }
            displayAdmobInterstitial();
        }
    }

    private void showShareDialog(){
        // type 1 shares as PDF, type 2 shares the images
        PopUtils.showShareDialog(this, type -> {
            if (type == 1){
                // A PDF already at hand is shared at once; otherwise isShare is set so that the
                // async completion shares the new PDF rather than opening it.
                if (filePdfGenerated != null){
                    List<File> arrList = new ArrayList<>();
                    arrList.add(filePdfGenerated);
                    sharePDFAndImages(arrList, true);
                }else {
                    isShare = true;
                    new CreatePdfForIdCardImages(IdCardPreviewActivity.this , IdCardPreviewActivity.this , lstImages).execute();
                }
            }else if (type == 2){
                // Uses the intent paths rather than lstImages, so a path is included even when its
                // file was missing at display time.
                List<String> imageList = new ArrayList<>();
                if(!TextUtils.isEmpty(imageFirst)){
                    imageList.add(imageFirst);
                }
                if(!TextUtils.isEmpty(imageSecond)){
                    imageList.add(imageSecond);
                }
                new ShareSingleDocImage(IdCardPreviewActivity.this , IdCardPreviewActivity.this , imageList).execute();
            }
        });
    }

    private void loadAds(){
        AdUtils.displayBanner(rlBannerAds, context, "IdCardPreview");
    }

    @Override
    public void onBackPressed() {
        // Outside edit mode, leaving is routed through the save-or-discard dialog; the dialog's
        // choices perform the actual exit.
        if (!isFromDoc){
            showSaveIdDialog();
        }else {
            displayAdmobInterstitial();
            super.onBackPressed();
        }
    }

    private void displayAdmobInterstitial() {
        AdUtils.displayInterstitial(this, "IdCardPreview");
    }

    /**
     * Both choices end the same way, by navigating or popping and then requesting an interstitial.
     * They differ only in whether the row is written or the image files are deleted.
     * IdCardPreviewActivity.super.onBackPressed bypasses the override, so the dialog does not
     * reopen.
     */
    private void showSaveIdDialog(){
        PopUtils.showSaveDiscardDialog(this, new OnSaveDiscardClickListener() {
            @Override
            public void onSaveClicked() {
                saveIdCardInDB();
                if (enableNavigation){
                    navigateToMainDocumentActivity(true, StaticData.TYPE_ID);
                }else {
                    IdCardPreviewActivity.super.onBackPressed();
                }
                displayAdmobInterstitial();
            }

            @Override
            public void onDiscardClicked() {
                // Only files in lstImages are deleted, meaning those that existed when shown; a
                // failing delete is logged and the loop continues with the next file.
                for (File file : lstImages){
                    try {
                        if (file.exists()){
                            file.delete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if (enableNavigation){
                    navigateToMainDocumentActivity(true, StaticData.TYPE_ID);
                }else {
                    IdCardPreviewActivity.super.onBackPressed();
                }
                displayAdmobInterstitial();
            }
        });
    }

    /**
     * Writes nothing when the first path is empty, even if a second path is set. With both paths
     * set it creates one document holding two images; with only the first, a one-image document.
     * Each ImageModel pairs a path with a value from getNewImageFormat.
     */
    private void saveIdCardInDB(){
        TblDocument tblDocument = new TblDocument(context);
        if (!TextUtils.isEmpty(imageFirst)){
            ImageModel imageModel = new ImageModel(imageFirst , StaticUtils.getNewImageFormat());
            if (!TextUtils.isEmpty(imageSecond)){
                ImageModel imageModel2 = new ImageModel(imageSecond , StaticUtils.getNewImageFormat());
                tblDocument.createNewData(StaticUtils.getNewDocFormat(), StaticData.TYPE_ID, imageModel, imageModel2);
            }else {
                tblDocument.createNewData(StaticUtils.getNewDocFormat(), StaticData.TYPE_ID, imageModel);
            }
        }
    }

    @Override
    public void onCreateSingleDocImageListStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateSingleDocImageListCompleted(List<File> list) {
        // The task can finish after the user has left, so the callback returns before touching
        // views when the activity is finishing or destroyed.
        if(IdCardPreviewActivity.this.isFinishing() || IdCardPreviewActivity.this.isDestroyed()) return;
        progressBar.setVisibility(View.GONE);
        // A null or empty list only hides the progress bar and shares nothing.
        if (list != null && list.size() > 0) {
            sharePDFAndImages(list, false);
        }
    }

    @Override
    public void onCreatePdfForMultiDocStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreatePdfForMultiDocCompleted(File mergedPdfFile) {
        // Same early return as the image callback, for the same reason.
        if(IdCardPreviewActivity.this.isFinishing()||IdCardPreviewActivity.this.isDestroyed()) return;
        progressBar.setVisibility(View.GONE);
        // A null file shows the error toast, while a zero-length file is dropped without a
        // message. isShare is cleared before sharing, so a later save opens the PDF.
        if (mergedPdfFile != null) {
            if (mergedPdfFile.length() > 0) {
                if (isShare){
                    isShare = false;
                    List<File> arrList = new ArrayList<>();
                    arrList.add(mergedPdfFile);
                    sharePDFAndImages(arrList, true);
                }else {
                    openViewChooserIntent(mergedPdfFile);
                }
            }
        } else {
            StaticUtils.showCustomToastInCenter(IdCardPreviewActivity.this, getString(R.string.pdf_creation_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    public void onComplete() {

    }
}
