/*
 * Shows the pages of one document in a two-column grid and lets the user add pages from the camera
 * or gallery, select pages to delete, move, copy or share them, rename the document, view it as a
 * PDF and flip the page order. getBundleData copies intent extras into fields, and
 * manageCameraData turns any incoming image paths into rows of the document before starting a
 * background reload. docAccessId is the shared key that the database calls and tasks use; it comes
 * from an extra, from a newly created row, or from a move or copy target. Tasks are handed this
 * activity as listener, and their start and completed callbacks toggle the progress bar, refill
 * lstImageList or pass files on to view or share.
 */
package com.lorronia.texttranslator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.DocumentImageListAdapter;
import com.lorronia.texttranslator.asyncTask.AddCaptureImageListToDoc;
import com.lorronia.texttranslator.asyncTask.AddImageToDocument;
import com.lorronia.texttranslator.asyncTask.GetExistingDocImagesByDocId;
import com.lorronia.texttranslator.asyncTask.ShareMultiDocImageList;
import com.lorronia.texttranslator.asyncTask.ShareMultiDocPdfImage;
import com.lorronia.texttranslator.asyncTask.ShareSingleDocImage;
import com.lorronia.texttranslator.asyncTask.ShareSinglePdfImage;
import com.lorronia.texttranslator.camera.CameraActivity;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.model.MediaInfo;
import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.gallery.AllImageModel;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.interfaces.OnDocumentPopopUpSelected;
import com.lorronia.texttranslator.interfaces.OnViewByOptionSelected;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentActivity extends BaseDocumentActivity implements Complete,
        ShareMultiDocPdfImage.CreatePdfForMultiDocListener,
        ShareMultiDocImageList.CreateMultiDocImagesListener,
        ShareSinglePdfImage.CreatePdfForSelectedListener,
        ShareSingleDocImage.CreateSingleDocImageListListener,
        AddImageToDocument.AddImageToDocumentListener {

    /**
     * Bar shown in place of rlToolbarNormal while pages are selected; manageActionMenu swaps the
     * two.
     */
    @BindView(R.id.llSelectionOptions)
    LinearLayout llSelectionOptions;
    /**
     * Main floating button that opens and closes the camera and gallery buttons; it is hidden
     * while a selection is active.
     */
    @BindView(R.id.ivImage)
    FloatingActionButton ivImage;
    @BindView(R.id.ivCamera)
    FloatingActionButton ivCamera;
    @BindView(R.id.ivGallery)
    FloatingActionButton ivGallery;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbProgress)
    ProgressBar pbDocument;
    @BindView(R.id.rlToolbarNormal)
    RelativeLayout rlToolbarNormal;
    @BindView(R.id.rvDocuments)
    CustomRecyclerView rvDocuments;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;
    @BindView(R.id.tvDocumentName)
    AppCompatTextView tvDocumentName;
    @BindView(R.id.ivPdfView)
    AppCompatImageView ivPdfView;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.ivMoreOptions)
    AppCompatImageView ivMoreOptions;


    /**
     * Built once in initEmptyRecyclerView before init runs, so later methods use it without a null
     * check.
     */
    private DocumentImageListAdapter documentImageListAdapter;
    /**
     * True only when the launch intent asks for it, which makes init create a new row; the camera
     * and gallery clicks reset it so results coming back are added to the existing document.
     */
    private boolean isNewDocument = false;
    /**
     * Set at the start of every getBundleData call, so it is already true by the first onResume
     * after onCreate.
     */
    private boolean isTasksDone = false;
    /**
     * Pages in display order; sortImagesInReverseOrder swaps in a new list, while
     * onAddImageToDocumentCompleted clears and refills this same list.
     */
    private ArrayList<ImageModel> lstImageList = new ArrayList<>();

    /**
     * Null means no title was passed in, which sends manageCameraData past its first branch.
     */
    private String documentTitle = null;
    /**
     * -1 means no document is known; init then loads nothing unless a new document is being
     * created.
     */
    private int docAccessId = -1;
    private boolean isFirstOnTop = false; // pages load newest first, i.e. last on top
    /**
     * When true, back goes to the main document screen instead of finishing this one.
     */
    private boolean enableNavigation = false;
    /**
     * -1 until a "type" extra arrives; TYPE_OCR reroutes to the OCR screen, TYPE_ADVANCE_OCR picks
     * the table used for deletes, and the value is passed on to the camera and to the share tasks.
     */
    private int docType = -1;
    /**
     * Starts true, so the camera and gallery buttons count as open until the first hideMenu call.
     */
    private boolean isFABOpen = true;
    private ArrayList<MediaInfo> lstCapturedImages;
    /**
     * An empty string, set when a captured image list arrives, makes the single-path branches of
     * manageCameraData skip and lets the list be used instead.
     */
    private String mFilePath = null;
    private ArrayList<AllImageModel> lstImageGalleryImages;
    /**
     * Reset to false by every onClick and set to true only by manageClickOfPdfView;
     * onCreatePdfForMultiDocCompleted reads it to choose between opening the PDF and sharing it.
     */
    private boolean isPdfView;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_document;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid and adapter are set up before init, so they exist by the time any load task
        // started there reports back.
        initEmptyRecyclerView();
        init();

        changeStatusBarColorAndFontColor(R.color.background);
        loadAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because getBundleData runs in onCreate, this fires on the first resume as well as on
        // later returns from other screens, and reloads the pages from the table each time.
        if (isTasksDone) {
            new GetExistingDocImagesByDocId(this, docAccessId, this).execute();
        }
    }


    private void init() {
        getBundleData(getIntent());
        // The OCR hand-off does not return early, so the rest of init still runs after it.
        if (docType == StaticData.TYPE_OCR) {
            navigateToOcrResultScreen();
        }

        // A new document gets a title from StaticUtils and a TYPE_DOC row, and the returned id,
        // narrowed to int, becomes docAccessId; manageCameraData then skips its first branch
        // because isNewDocument is still true.
        if (isNewDocument) {
            documentTitle = StaticUtils.getNewDocFormat();
            TblDocument tblDocument = new TblDocument(this);
            docAccessId = (int) tblDocument.createNewData(documentTitle, StaticData.TYPE_DOC);
            manageCameraData();
        } else if (docAccessId != -1) {
            manageCameraData();
        }
        // manageCameraData runs first, so a title that getDocumentTitle looked up from the table
        // is already in the field when the header is set.
        tvDocumentName.setText(documentTitle);
    }

    /**
     * Replaces documentTitle with the stored title for docAccessId; the lookup result is
     * dereferenced directly, so a row must exist for that id.
     */
    private void getDocumentTitle() {
        TblDocument tblDocument = new TblDocument(this);
        documentTitle = tblDocument.getDocumentDetailById(docAccessId).getDocTitle();
    }

    private void navigateToOcrResultScreen() {
        Intent intent = new Intent(DocumentActivity.this, OcrResultViewActivity.class);
        // Forwards the image path from this activity's own launch intent, not from a result.
        intent.putExtra("extra_image_path", getIntent().getStringExtra("extra_image_path"));
        intent.putExtra("type", StaticData.TYPE_OCR);
        navigateToDifferentScreen(intent, true);
    }

    /**
     * Used for both the launch intent and camera result data, and only overwrites fields whose
     * extras are present, so values from an earlier call stay. If both "extra_image_path" and
     * "extra_captured_image_list" are present, the list wins: mFilePath ends as "" and
     * lstCapturedImages holds the passed list.
     */
    private void getBundleData(Intent intent) {
        // Set before any extra is read, so any call, even with an empty intent, turns on the
        // reload in onResume.
        isTasksDone = true;
        if (intent.hasExtra("enable_navi")) {
            enableNavigation = intent.getBooleanExtra("enable_navi", false);
        }
        if (intent.hasExtra("type")) {
            docType = intent.getIntExtra("type", 0);
        }
        if (intent.hasExtra("file_list")) {
            lstImageGalleryImages = new ArrayList<>();
            lstImageGalleryImages = intent.getParcelableArrayListExtra("file_list");
        }
        if (intent.hasExtra("extra_image_path")) {
            mFilePath = intent.getStringExtra("extra_image_path");
            lstCapturedImages = new ArrayList<>();
        }
        if (intent.hasExtra("extra_captured_image_list")) {
            lstCapturedImages = new ArrayList<>();
            lstCapturedImages = intent.getParcelableArrayListExtra("extra_captured_image_list");
            mFilePath = "";
        }
        if (intent.hasExtra("extra_new_doc")) {
            isNewDocument = intent.getBooleanExtra("extra_new_doc", false);
        }
        if (intent.hasExtra("extra_doc_access_id")) {
            docAccessId = intent.getIntExtra("extra_doc_access_id", -1);
        }
        if (intent.hasExtra("extra_doc_title")) {
            documentTitle = intent.getStringExtra("extra_doc_title");
        }
    }

    /**
     * Inserts the image at mFilePath into the document in the current thread, then starts a
     * reload; mFilePath must be non-null, since the File constructor throws on a null path.
     */
    private void getImageFromExtraAndAddIntoDoc() {
        File file = new File(mFilePath);
        ImageModel imageModel = new ImageModel(file.getAbsolutePath(), file.getName());
        new TblDocumentImage(this).addImagesToDocs(docAccessId, imageModel);
        try {
            // Any exception thrown while starting the reload is swallowed; the insert above has
            // already happened by then.
            new GetExistingDocImagesByDocId(this, docAccessId, this).execute();
        } catch (Exception ignored) {

        }
    }

    @OnClick({R.id.rlMainContentView, R.id.ivCamera, R.id.ivGallery, R.id.ivImage, R.id.ivBack, R.id.ivDelete, R.id.llDelete,
            R.id.llCopy, R.id.ivCopy, R.id.llMove, R.id.ivMove, R.id.llShareSelected, R.id.ivShareSelection,
            R.id.ivPdfView, R.id.ivShare, R.id.ivMoreOptions})
    public void onClick(View view) {
        // Cleared first so that only the PDF view button leaves it true when a task completes.
        isPdfView = false;
        switch (view.getId()) {
            case R.id.rlMainContentView:
                if (isViewVisible()) {
                    hideMenu();
                }
                break;
            case R.id.ivImage:
                onFabClick();
                break;
            case R.id.ivCamera:
                // Cleared so that an image returned by the camera is added to this existing
                // document through the first branch of manageCameraData.
                isNewDocument = false;
                navigateToCameraActivity();
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivGallery:
                isNewDocument = false;
                startGalleryFromDoc();
                break;
            case R.id.ivDelete:
            case R.id.llDelete:
                showDeleteDialog();
                break;
            case R.id.ivMove:
            case R.id.llMove:
                navigateToSelectTargetDoc(true);
                break;
            case R.id.ivCopy:
            case R.id.llCopy:
                navigateToSelectTargetDoc(false);
                break;
            case R.id.ivShareSelection:
            case R.id.llShareSelected:
                shareDocumentDialog(true);
                break;
            case R.id.ivPdfView:
                manageClickOfPdfView();
                break;
            case R.id.ivShare:
                manageOnClickOfShare();
                break;
            case R.id.ivMoreOptions:
                manageClickOfMoreOption();
        }
    }

    private void showDeleteDialog() {
        // The work runs only in the dialog's confirm callback.
        PopUtils.showDeleteDialog(DocumentActivity.this, true, (dialog, which) -> {

            // Null means the adapter could not supply the selection, which is reported with its
            // own toast.
            String[] selectedImagesId = documentImageListAdapter.getSelectedImagesId();
            if (selectedImagesId != null) {
                boolean isDeleted;
                if (docType == StaticData.TYPE_ADVANCE_OCR) {
                    isDeleted = new TblAdvanceOcr(DocumentActivity.this).deleteImages(selectedImagesId);
                } else {
                    isDeleted = new TblDocumentImage(DocumentActivity.this).deleteImages(selectedImagesId);
                }

                if (isDeleted) {
                    StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.delete_images_success_msg), Toast.LENGTH_SHORT);
                    // The adapter reports true when no pages remain, and the empty view is then
                    // installed in place of the grid.
                    boolean isDeleteAll = documentImageListAdapter.removeSelectedImagesFromList();
                    if (isDeleteAll) {
                        rvDocuments.setEmptyView(llEmptyViewMain);
                        rvDocuments.setEmptyData(getString(R.string.empty_doc_title), getString(R.string.empty_doc_msg));
                    }
                    // Leaves selection mode whether or not the list became empty.
                    manageActionMenu(false);
                } else {
                    StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.delete_images_error_msg), Toast.LENGTH_SHORT);
                }
            } else {
                StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.error_getting_selected_imgs), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Writes the target document into StaticData and resets the CameraActivity static counters and
     * mode before starting it, so the camera begins fresh; its result comes back under
     * REQUEST_CODE_CAMERA.
     */
    private void navigateToCameraActivity() {
        StaticData.isNewDocument = false;
        StaticData.existDocId = docAccessId;
        Intent intent = new Intent(DocumentActivity.this, CameraActivity.class);
        CameraActivity.count = 0;
        CameraActivity.idCardCount = 0;
        CameraActivity.isGridOn = false;
        CameraActivity.CURRENT_MODE_FOR_TAG = 0;
        intent.putExtra("type", docType);
        // The tag is the simple name of DocumentMainActivity, not of this class.
        intent.putExtra("tag", DocumentMainActivity.class.getSimpleName());
        intent.putExtra("enable_navi", false);
        startActivityForResult(intent, StaticData.REQUEST_CODE_CAMERA);
    }

    private void manageOnClickOfShare() {
        if (isViewVisible()) {
            hideMenu();
        }
        // The button stays disabled when the adapter has zero items; it is re-enabled only when
        // there is something to share.
        ivShare.setEnabled(false);
        int itemCount = documentImageListAdapter.getItemCount();
        if (itemCount != 0) {
            ivShare.setEnabled(true);
            shareDocumentDialog(false);
        } else {
            ivShare.setEnabled(false);

        }
    }

    /**
     * Sharing a selection uses the selected image paths, while sharing the whole document uses a
     * one-element list holding docAccessId; the dialog's answer then picks a PDF or an image task,
     * for four combinations in all.
     */
    private void shareDocumentDialog(boolean isSelection) {

        List<String> selectedPath = null;
        List<Integer> docIdList = null;
        if (isSelection) {
            selectedPath = documentImageListAdapter.getSelectedDocsImagePath();
        } else {
            docIdList = new ArrayList<>();
            docIdList.add(docAccessId);
        }

        // Copies into effectively final locals because Java lambdas can only capture effectively
        // final variables.
        List<String> finalSelectedPath = selectedPath;
        List<Integer> finalDocIdList = docIdList;
        // 1 = share as PDF, 2 = share as images
        PopUtils.showShareDialog(this, shareType -> {
            if (shareType == StaticData.PDF_FORMAT) {
                if (isSelection) {
                    new ShareSinglePdfImage(this, this, finalSelectedPath).execute();
                } else {
                    new ShareMultiDocPdfImage(this, docType, this, finalDocIdList).execute();
                }
            } else if (shareType == StaticData.IMAGES_FORMAT) {
                if (isSelection) {
                    new ShareSingleDocImage(this, this, finalSelectedPath).execute();
                } else {
                    new ShareMultiDocImageList(this, docType, this, finalDocIdList).execute();
                }
            }
        });
    }

    /**
     * Closes the floating menu before the popup opens; the PDF settings entry does nothing here.
     */
    private void manageClickOfMoreOption() {
        if (isViewVisible()) {
            hideMenu();
        }
        PopUtils.showPopupMenuForDocument(DocumentActivity.this, ivMoreOptions, new OnDocumentPopopUpSelected() {
            @Override
            public void onRenameClick() {
                showRenameDialog();
            }

            @Override
            public void onViewByClick() {
                showSortingDialog();
            }

            @Override
            public void onPdfSettingsClick() {
            }
        });
    }

    private void showSortingDialog() {

        // The current flag is passed in so the dialog can show the current order. Each option
        // reverses only when the order actually changes: with [A,B,C] and the flag false, first on
        // top gives [C,B,A] and sets the flag, and picking it again changes nothing.
        PopUtils.showViewByDialog(DocumentActivity.this, isFirstOnTop, new OnViewByOptionSelected() {
            @Override
            public void onFirstOnTopClick() {
                if (!isFirstOnTop) {
                    sortImagesInReverseOrder();
                    isFirstOnTop = true;
                }
            }

            @Override
            public void onLastOnTopClick() {
                if (isFirstOnTop) {
                    sortImagesInReverseOrder();
                    isFirstOnTop = false;
                }
            }
        });
    }

    private void showRenameDialog() {
        // The field and header are updated only when the table reports the rename succeeded, so a
        // failed rename keeps the old title on screen.
        PopUtils.showDialogForRenameDocument(DocumentActivity.this, documentTitle, newTitle -> {
            TblDocument tblDocument = new TblDocument(DocumentActivity.this);
            boolean isRenamed = tblDocument.renameDocument(docAccessId, newTitle);
            if (isRenamed) {
                StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.doc_rename_msg), Toast.LENGTH_SHORT);
                documentTitle = newTitle;
                tvDocumentName.setText(documentTitle);
            } else {
                StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.error_renaming_doc_msg), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds the whole document as a PDF with the same task used for sharing; isPdfView makes the
     * completion open a viewer instead of the share sheet. With zero items the button is
     * re-enabled and nothing else happens.
     */
    private void manageClickOfPdfView() {
        isPdfView = true;
        if (isViewVisible()) {
            hideMenu();
        }
        ivPdfView.setEnabled(false);
        int itemCount = documentImageListAdapter.getItemCount();
        if (itemCount > 0) {
            ivPdfView.setEnabled(true);
            List<Integer> docIdList = new ArrayList<>();
            docIdList.add(docAccessId);

            new ShareMultiDocPdfImage(this, docType, this, docIdList).execute();
        } else {
            ivPdfView.setEnabled(true);
        }
    }

    /**
     * As with the camera, the target document is written into StaticData first; the picked images
     * return under REQUEST_CODE_FOR_GALLERY_FROM_DOC.
     */
    private void startGalleryFromDoc() {
        StaticData.isNewDocument = false;
        StaticData.existDocId = docAccessId;
        StaticUtils.startImagePicker(this, 1, StaticData.REQUEST_CODE_FOR_GALLERY_FROM_DOC);
    }

    /**
     * The same target screen serves both actions, so the request code alone records whether the
     * result means move or copy.
     */
    private void navigateToSelectTargetDoc(boolean isMove) {
        Intent intent = new Intent(this, TargetDocumentActivity.class);
        intent.putExtra("extra_doc_access_id", docAccessId);

        if (isMove) {
            startActivityForResult(intent, StaticData.REQUEST_CODE_SELECT_TARGET_DOC_MOVE);
        } else {
            startActivityForResult(intent, StaticData.REQUEST_CODE_SELECT_TARGET_DOC_COPY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go through this switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case StaticData.REQUEST_CODE_SELECT_TARGET_DOC_COPY:
                    handleResultOfMoveAndCopy(data, false);
                    break;
                case StaticData.REQUEST_CODE_SELECT_TARGET_DOC_MOVE:
                    handleResultOfMoveAndCopy(data, true);
                    break;
                case StaticData.REQUEST_CODE_CAMERA:
                    if (data != null) {
                        // Camera result data goes through the same parser as the launch intent,
                        // which overwrites the path and list fields before manageCameraData adds
                        // them.
                        getBundleData(data);
                        manageCameraData();
                    }
                    break;
                case StaticData.POLYGON_REQUEST_CODE_FOR_DOC:
                    // A single cropped gallery image comes back here; it is inserted, and the
                    // title is then re-read from the table.
                    if (data.hasExtra("extra_image_path")) {
                        mFilePath = data.getStringExtra("extra_image_path");
                        getImageFromExtraAndAddIntoDoc();
                        TblDocument tblDocument = new TblDocument(this);
                        documentTitle = tblDocument.getDocumentDetailById(docAccessId).getDocTitle();

                    }
                    break;
                case StaticData.REQUEST_CODE_FOR_GALLERY_FROM_DOC:
                    if (data != null) {
                        // The picked images are cast to the gallery model list before being
                        // handled.
                        handleGalleryResultImagesInDoc((ArrayList<AllImageModel>) StaticUtils.getImages(data));
                    }
                    break;
            }
        }
        // The preview screen's request code; the pages are reloaded whatever result code it
        // returns.
        if (requestCode == 121) {
            new GetExistingDocImagesByDocId(this, docAccessId, this).execute();
        }
    }


    /**
     * With a known title on an existing document, the single path and every captured image are
     * inserted in the current thread and then one reload runs. Otherwise exactly one source is
     * used, in order: file path, gallery list, captured list. For example, a new document with a
     * path goes to getImageFromExtraAndAddIntoDoc; an existing document opened without a title but
     * with a gallery list first fetches its title and then runs AddImageToDocument.
     */
    private void manageCameraData() {
        if (documentTitle != null && !isNewDocument) {
            if (!TextUtils.isEmpty(mFilePath)) {
                File file = new File(mFilePath);

                ImageModel imageModel = new ImageModel(file.getAbsolutePath(), file.getName());
                new TblDocumentImage(this).addImagesToDocs(docAccessId, imageModel);
            }
            if (lstCapturedImages != null && !lstCapturedImages.isEmpty()) {
                for (MediaInfo info : lstCapturedImages) {
                    File file = new File(info.imagePath);
                    ImageModel imageModel = new ImageModel(file.getAbsolutePath(), file.getName());
                    new TblDocumentImage(this).addImagesToDocs(docAccessId, imageModel);
                }
            }
            new GetExistingDocImagesByDocId(this, docAccessId, this).execute();
        } else if (mFilePath != null && !TextUtils.isEmpty(mFilePath)) {
            if (!isNewDocument) {
                getDocumentTitle();
            }
            getImageFromExtraAndAddIntoDoc();
        } else if (lstImageGalleryImages != null && lstImageGalleryImages.size() > 0) {
            if (!isNewDocument) {
                getDocumentTitle();
            }
            new AddImageToDocument(this, docAccessId, lstImageGalleryImages, this).execute();
        } else if (lstCapturedImages != null && lstCapturedImages.size() > 0) {
            if (!isNewDocument) {
                getDocumentTitle();
            }
            new AddCaptureImageListToDoc(this, docAccessId, lstCapturedImages, this).execute();
        }
    }

    /**
     * Needs both a selection and a target id other than -1, or nothing happens. After the move or
     * copy, whether or not it succeeded, the screen switches to the target: docAccessId, the title
     * and the header all change, and the target's pages are reloaded.
     */
    private void handleResultOfMoveAndCopy(Intent data, boolean isMoving) {

        String[] selectedImagesId = documentImageListAdapter.getSelectedImagesId();
        if (selectedImagesId != null) {

            if (data.hasExtra("extra_doc_access_id")) {
                int targetDocAccessId = data.getIntExtra("extra_doc_access_id", -1);
                if (targetDocAccessId != -1) {
                    TblDocumentImage tblDocumentImage = new TblDocumentImage(DocumentActivity.this);
                    if (isMoving) {
                        boolean isMoved = tblDocumentImage.moveImagesToDocId(targetDocAccessId, selectedImagesId);

                        if (isMoved) {
                            StaticUtils.showCustomToastInCenter(this, getString(R.string.move_success_msg), Toast.LENGTH_SHORT);
                        } else {
                            StaticUtils.showCustomToastInCenter(this, getString(R.string.error_moving_doc_msg), Toast.LENGTH_SHORT);
                        }
                    } else {
                        boolean isCopied = tblDocumentImage.copyImagesToDocId(targetDocAccessId, selectedImagesId);
                        if (isCopied) {
                            StaticUtils.showCustomToastInCenter(this, getString(R.string.copy_success_msg), Toast.LENGTH_SHORT);
                        } else {
                            StaticUtils.showCustomToastInCenter(this, getString(R.string.error_coping_doc_msg), Toast.LENGTH_SHORT);
                        }
                    }
                    docAccessId = targetDocAccessId;
                    documentTitle = new TblDocument(DocumentActivity.this)
                            .getDocumentDetailById(docAccessId).getDocTitle();
                    tvDocumentName.setText(documentTitle);
                    new GetExistingDocImagesByDocId(DocumentActivity.this, docAccessId, DocumentActivity.this).execute();

                }
            }
        }
    }

    /**
     * Toggles the camera and gallery buttons based on the flag, not on their actual visibility.
     */
    private void onFabClick() {
        if (isViewVisible()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * The flag is cleared before the hide calls, so it reads closed even if hiding throws; such
     * exceptions are only printed.
     */
    public void hideMenu() {
        try {
            isFABOpen = false;
            ivCamera.hide();
            ivGallery.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMenu() {
        isFABOpen = true;
        ivGallery.show();
        ivCamera.show();
    }

    /**
     * Builds a new reversed list instead of reversing in place, then hands it to the adapter;
     * [A,B,C] becomes [C,B,A].
     */
    private void sortImagesInReverseOrder() {
        ArrayList<ImageModel> newList = new ArrayList<>();
        for (int i = lstImageList.size() - 1; i >= 0; i--) {
            newList.add(lstImageList.get(i));
        }
        lstImageList = newList;
        if (documentImageListAdapter != null) {
            documentImageListAdapter.updateAdapterList(lstImageList);
        }
    }

    private void initEmptyRecyclerView() {
        rvDocuments.setHasFixedSize(true);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DocumentActivity.this, 2);
        rvDocuments.setLayoutManager(gridLayoutManager);
        // The anonymous adapter sends item taps to the preview, missing files to a toast, and
        // selection changes to manageActionMenu.
        documentImageListAdapter = new DocumentImageListAdapter(DocumentActivity.this) {
            @Override
            public void onClickListener(int pos) {
                if (isViewVisible()) {
                    hideMenu();
                }
                openImagePreviewActivity(docAccessId, pos);
            }

            @Override
            public void onClickFileMissing() {
                StaticUtils.showCustomToastInCenter(DocumentActivity.this, getString(R.string.error_image_not_found), Toast.LENGTH_SHORT);
            }

            @Override
            public void displayOptions(boolean isShow) {
                manageActionMenu(isShow);
            }


        };
        rvDocuments.setAdapter(documentImageListAdapter);
        // Any scroll state change or scroll movement closes an open floating menu.
        rvDocuments.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isViewVisible()) {
                    hideMenu();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isViewVisible()) {
                    hideMenu();
                }
            }
        });
    }


    /**
     * Request code 121 is matched in onActivityResult to reload the pages after the preview
     * closes.
     */
    private void openImagePreviewActivity(int docId, int pos) {
        Intent intent = new Intent(DocumentActivity.this, ImagePreviewActivity.class);
        intent.putExtra("extra_doc_access_id", docId);
        intent.putExtra("extra_image_pos", pos);
        startActivityForResult(intent, 121);
    }

    /**
     * Clears the selection, shows the list or the empty view, and restores the normal toolbar; it
     * does nothing if the grid view is not bound.
     */
    private void getDocumentDataAndAddInRecyclerView() {

        if (rvDocuments != null) {
            if (ivImage.getVisibility() != View.VISIBLE) {
                ivImage.setVisibility(View.VISIBLE);
            }
            documentImageListAdapter.clearSelection();
            if (lstImageList != null && lstImageList.size() > 0) {
                documentImageListAdapter.updateAdapterList(lstImageList);
            } else {
                documentImageListAdapter.clearAdapterList();
                rvDocuments.setEmptyView(llEmptyViewMain);
                rvDocuments.setEmptyData(getString(R.string.empty_doc_title), getString(R.string.empty_doc_msg));
            }

            manageActionMenu(false);
        }
    }

    /**
     * Reports the isFABOpen flag, not the buttons' real visibility.
     */
    public boolean isViewVisible() {
        return isFABOpen;
    }

    /**
     * The floating menu is closed first. Showing selection hides the main button and toolbar and
     * shows the selection bar; hiding does the reverse.
     */
    private void manageActionMenu(boolean isShow) {
        if (isViewVisible()) {
            hideMenu();
        }
        if (isShow) {
            if (ivImage.getVisibility() == View.VISIBLE) {
                ivImage.setVisibility(View.GONE);
            }
            rlToolbarNormal.setVisibility(View.GONE);
            llSelectionOptions.setVisibility(View.VISIBLE);
        } else {
            if (ivImage.getVisibility() != View.VISIBLE) {
                ivImage.setVisibility(View.VISIBLE);
            }
            llSelectionOptions.setVisibility(View.GONE);
            rlToolbarNormal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back is handled by the first state that applies: a selection is cleared, then an open
     * floating menu is closed, then the main screen is opened if navigation is enabled, and only
     * otherwise an interstitial is shown and the screen closes. Since isFABOpen starts true, the
     * first back press may only close the menu.
     */
    @Override
    public void onBackPressed() {
        if (llSelectionOptions.getVisibility() == View.VISIBLE) {
            documentImageListAdapter.clearSelection();
            llSelectionOptions.setVisibility(View.GONE);
            manageActionMenu(false);
        } else if (isViewVisible()) {
            hideMenu();
        } else if (enableNavigation) {
            navigateToMainDocumentActivity(true, StaticData.TYPE_DOC);
        } else {
            AdUtils.displayInterstitial(this, getClass().getSimpleName());
            super.onBackPressed();
        }
    }

    /**
     * One picked image is sent to PolygonViewScreen for cropping, and its result returns under
     * POLYGON_REQUEST_CODE_FOR_DOC; any other count, including zero, goes straight to
     * AddImageToDocument. If the image cannot be decoded, nothing happens.
     */
    private void handleGalleryResultImagesInDoc(ArrayList<AllImageModel> filteredImagePathLst) {

        if (filteredImagePathLst != null) {
            if (filteredImagePathLst.size() == 1) {
                try {
                    Bitmap bitmap = null;
                    Uri uri = null;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // String.valueOf on a File yields its path, so this decodes the picked file at
                    // full size in ARGB_8888.
                    bitmap = BitmapFactory.decodeFile(String.valueOf(new File(filteredImagePathLst.get(0).getImagePath())), options);

                    if (bitmap != null) {
                        uri = StaticUtils.getUri(DocumentActivity.this, bitmap);
                        // The bitmap is recycled once StaticUtils.getUri has returned the URI;
                        // only that URI is passed on.
                        bitmap.recycle();
                        FileUtils.freeMemory();

                        Intent cropIntent = new Intent(DocumentActivity.this, PolygonViewScreen.class);
                        cropIntent.putExtra("extra_image_path", uri);
                        cropIntent.putExtra("is_edit", false);

                        startActivityForResult(cropIntent, StaticData.POLYGON_REQUEST_CODE_FOR_DOC);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                addImagesToCurrentList(filteredImagePathLst);
            }
        }
    }

    private void addImagesToCurrentList(ArrayList<AllImageModel> filteredImages) {
        // Stored in the field as well, so a later manageCameraData call sees this list.
        lstImageGalleryImages = filteredImages;
        new AddImageToDocument(this, docAccessId, lstImageGalleryImages, this).execute();
    }

    private void loadAds() {
        AdUtils.displayBanner(rlBannerAds, this, "DocumentActivity");
    }


    /**
     * Complete callback with no work to do.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onCreatePdfForMultiDocStart() {
        pbDocument.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreatePdfForMultiDocCompleted(List<File> fileList) {

        // A result that arrives after the activity is finishing or destroyed is dropped without
        // touching the views.
        if (!isFinishing() && !isDestroyed()) {
            pbDocument.setVisibility(View.GONE);
            if (isPdfView) {
                // The viewer gets only the first file, so the list must not be empty.
                openViewChooserIntent(fileList.get(0));
            } else {
                sharePDFAndImages(fileList, true);
            }
        }

    }


    @Override
    public void onCreateMultiDocImagesStart() {
        pbDocument.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateMultiDocImagesCompleted(List<File> fileList) {
        if (!isFinishing() && !isDestroyed()) {
            pbDocument.setVisibility(View.GONE);
            sharePDFAndImages(fileList, false);
        }
    }

    @Override
    public void onCreatePdfForSelectedStart() {
        pbDocument.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreatePdfForSelectedCompleted(File pdfPath) {
        if (!isFinishing() && !isDestroyed()) {
            pbDocument.setVisibility(View.GONE);

            if (pdfPath != null) {
                // A missing or zero-length PDF counts as a failed creation, just like a null path.
                if (pdfPath.exists() && pdfPath.length() > 0) {
                    List<File> fileList = new ArrayList<>();
                    fileList.add(pdfPath);
                    sharePDFAndImages(fileList, true);
                } else {
                    StaticUtils.showCustomToastInCenter(this, getString(R.string.pdf_creation_error), Toast.LENGTH_SHORT);
                }
            } else {
                StaticUtils.showCustomToastInCenter(this, getString(R.string.pdf_creation_error), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onCreateSingleDocImageListStart() {
        pbDocument.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateSingleDocImageListCompleted(List<File> fileList) {

        if (!isFinishing() && !isDestroyed()) {
            pbDocument.setVisibility(View.GONE);
            // A null or empty list only hides the progress bar; nothing is shared and no message
            // is shown.
            if (fileList != null && fileList.size() > 0) {
                sharePDFAndImages(fileList, false);
            }
        }

    }

    @Override
    public void onAddImageToDocumentStart() {
        pbDocument.setVisibility(View.VISIBLE);
    }

    /**
     * The list is cleared and refilled with what the task returns, so it holds exactly that list,
     * not the old items plus new ones, turned round when first on top was picked.
     */
    @Override
    public void onAddImageToDocumentCompleted(ArrayList<ImageModel> filteredList) {

        // As in the other completion callbacks, results arriving after the activity closes are
        // dropped.
        if (!isFinishing() && !isDestroyed()) {
            lstImageList.clear();
            lstImageList.addAll(filteredList);
            if (isFirstOnTop) {
                Collections.reverse(lstImageList);
            }

            pbDocument.setVisibility(View.GONE);
            getDocumentDataAndAddInRecyclerView();
        }

    }

    /**
     * Returns this activity as its own Complete callback, whose onComplete does nothing.
     */
    @Override
    protected Complete getCallBack() {
        return this;
    }

}
