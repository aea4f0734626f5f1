/*
 * Lists one kind of saved item (plain documents, ID cards, QR codes or advanced OCR results),
 * chosen by the int "type" extra, and lets the user open, search, sort, rename, lock, share and
 * delete entries. On every resume a SortingAdvanceOCR task reloads the entries, and its completion
 * callback sorts them and hands them to DocumentHomeAdapter. The adapter reports selection changes
 * back through displayOptions, which swaps the toolbar between normal, search and selection modes.
 * Selection actions write to TblDocument and then update the adapter. A floating button opens
 * camera and gallery shortcuts; their open state lives in isFABOpen, and most actions close that
 * menu first.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.DocumentHomeAdapter;
import com.lorronia.texttranslator.asyncTask.ShareMultiDocImageList;
import com.lorronia.texttranslator.asyncTask.ShareMultiDocPdfImage;
import com.lorronia.texttranslator.asyncTask.SortingAdvanceOCR;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.interfaces.OnHomeScreenPopopUpSelected;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DocumentMainActivity extends BaseDocumentActivity implements SearchView.OnQueryTextListener, Complete, ShareMultiDocPdfImage.CreatePdfForMultiDocListener,
        ShareMultiDocImageList.CreateMultiDocImagesListener, DocumentHomeAdapter.DocumentItemClickListener, OnHomeScreenPopopUpSelected, SortingAdvanceOCR.SortingAdvanceOCRListener {
    /**
     * Set to this in init; the dialog callbacks use it to build TblDocument instances.
     */
    private Context context;
    /**
     * Raw "type" extra, left at 0 when the intent has none. The floating-menu show/hide logic and
     * the share tasks read this value, not the normalised DOC_TYPE.
     */
    private int docType;

    /**
     * Main floating button that opens and closes the camera and gallery shortcuts; it is hidden
     * while the selection toolbar is showing.
     */
    @BindView(R.id.ivImage)
    FloatingActionButton ivImage;

    /**
     * Shown and hidden with the floating menu only when docType is the advanced OCR type; a click
     * always goes to manageStartGallery.
     */
    @BindView(R.id.ivPdf)
    FloatingActionButton ivPdf;

    @BindView(R.id.ivGallery)
    FloatingActionButton ivGallery;

    @BindView(R.id.ivCamera)
    FloatingActionButton ivCamera;

    @BindView(R.id.ivCancelSearch)
    AppCompatImageView ivCancelSearch;
    @BindView(R.id.editSearch)
    SearchView editSearch;

    @BindView(R.id.ivSearch)
    AppCompatImageView ivSearch;
    @BindView(R.id.ivMore)
    AppCompatImageView ivMore;
    @BindView(R.id.ivSettings)
    AppCompatImageView ivSettings;
    @BindView(R.id.ivRename)
    AppCompatImageView ivRename;
    @BindView(R.id.ivLock)
    AppCompatImageView ivLock;
    @BindView(R.id.ivShare)
    AppCompatImageView ivShare;
    @BindView(R.id.ivDelete)
    AppCompatImageView ivDelete;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;

    @BindView(R.id.tvToolbarText)
    AppCompatTextView tvToolbarText;
    @BindView(R.id.pbProgress)
    ProgressBar progressBar;

    @BindView(R.id.rlEmptyDocGrid)
    RelativeLayout rlEmptyDocGrid;
    @BindView(R.id.rvDocumentGridHome)
    CustomRecyclerView rvDocumentGridHome;
    @BindView(R.id.llSelectionOptions)
    LinearLayout llSelectionOptions;
    @BindView(R.id.rlNormalOptions)
    RelativeLayout rlNormalOptions;
    @BindView(R.id.rlSearchToolbar)
    RelativeLayout rlSearchToolbar;

    /**
     * Created in initEmptyGridView; it holds the list, the selection and the search filter, and
     * calls back into this activity.
     */
    private DocumentHomeAdapter documentHomeAdapter;
    /**
     * Starts as a vertical list and is replaced by onGridListClicked on each grid/list toggle.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * CURRENT_SORT holds the last sort applied by sortAdapterList and preselects it in the sort
     * dialog. DOC_TYPE is docType reduced to one of the four known types and picks the viewer to
     * open and the table rows to delete.
     */
    private int CURRENT_SORT = StaticData.SORT_CREATED_ASC, DOC_TYPE = StaticData.TYPE_DOC;
    private AppPref appPref;

    @BindView(R.id.rlMainDocument)
    RelativeLayout rlMainDocument;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;

    /**
     * Starts true, so the first scroll, or an intent with a "type" extra, runs hideMenu once even
     * before the user has opened the menu.
     */
    private boolean isFABOpen = true;


    /**
     * The bound views are used right after super.onCreate, so they must be bound by then. loadAds
     * runs before init, which only needs the banner container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomLog.debug("DocumentMainActivity", "document main activity");
        // Tint the text of the SearchView's inner input field
        int id = editSearch.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = editSearch.findViewById(id);
        textView.setTextColor(getResources().getColor(R.color.new_toolbar_text));
        loadAds();
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    /**
     * getBundleData must run before setActionBarTitle, because the title switch reads the docType
     * it fills in.
     */
    private void init() {
        context = this;
        appPref = AppPref.getInstance(getApplicationContext());
        editSearch.setOnQueryTextListener(this);
        getBundleData();
        setActionBarTitle();
        initEmptyGridView();
    }


    /**
     * Maps docType to DOC_TYPE and the toolbar title. For example, TYPE_QR sets DOC_TYPE to
     * TYPE_QR and shows the QR title. A value matching none of the four cases keeps the generic
     * title and leaves DOC_TYPE at its initial TYPE_DOC.
     */
    private void setActionBarTitle() {
        switch (docType) {
            case StaticData.TYPE_DOC:
                DOC_TYPE = StaticData.TYPE_DOC;
                tvToolbarText.setText(R.string.documents);
                break;
            case StaticData.TYPE_ID:
                DOC_TYPE = StaticData.TYPE_ID;
                tvToolbarText.setText(R.string.id_card_doc_title);
                break;
            case StaticData.TYPE_QR:
                DOC_TYPE = StaticData.TYPE_QR;
                tvToolbarText.setText(R.string.qr_code_doc_title);
                break;
            case StaticData.TYPE_ADVANCE_OCR:
                DOC_TYPE = StaticData.TYPE_ADVANCE_OCR;
                tvToolbarText.setText(R.string.advance_ocr);
                break;
            default:
                tvToolbarText.setText(R.string.documents);
                break;
        }
    }

    /**
     * Reads the type only when the extra is present. Because isFABOpen starts true, this first
     * call closes the floating menu.
     */
    private void getBundleData() {
        if (getIntent().hasExtra("type")) {
            docType = getIntent().getIntExtra("type", 0);
            if (isViewVisible()) {
                hideMenu();
            }
        }
    }

    /**
     * Starts in single-column list mode. Any scroll, including a state change such as a fling
     * starting, closes the floating menu.
     */
    private void initEmptyGridView() {
        rvDocumentGridHome.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        rvDocumentGridHome.setLayoutManager(layoutManager);
        documentHomeAdapter = new DocumentHomeAdapter(getApplicationContext(), false, this);
        rvDocumentGridHome.setAdapter(documentHomeAdapter);
        rvDocumentGridHome.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isViewVisible()) {
                    hideMenu();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isViewVisible()) {
                    hideMenu();
                }
            }
        });
    }

    /**
     * DOC_TYPE only ever holds one of these four values, so every tap reaches a viewer.
     */
    private void openDocument(DocumentModel documentModel) {
        switch (DOC_TYPE) {
            case StaticData.TYPE_DOC:
                navigateToDocumentActivity(documentModel);
                break;
            case StaticData.TYPE_ID:
                navigateToIdCardPreviewScreen(documentModel);
                break;
            case StaticData.TYPE_QR:
                navigateToQrCodeResultScreen(documentModel);
                break;
            case StaticData.TYPE_ADVANCE_OCR:
                navigateToOCRResultScreen(documentModel);
                break;
        }
    }

    /**
     * The entry's thumbnail path goes to the OCR result screen as its image path.
     */
    private void navigateToOCRResultScreen(DocumentModel documentModel) {
        Intent intent = new Intent(this, OcrResultViewActivity.class);
        intent.putExtra("extra_image_path", documentModel.getThumbnailPath());
        intent.putExtra("type", StaticData.TYPE_ADVANCE_OCR);
        navigateToDifferentScreen(intent);
    }

    /**
     * Uses the first image row found for the entry's access id. If there is none, nothing opens
     * and no message is shown.
     */
    private void navigateToQrCodeResultScreen(DocumentModel documentModel) {
        ImageModel model = new TblDocumentImage(this).getImageForQrCode(documentModel.getDocAccessid());
        if (model != null) {
            Intent intent = new Intent(this, QrCodeResultActivity.class);
            intent.putExtra("result", model.getQrCodeText());
            intent.putExtra("extra_image_path", model.getImagePath());
            intent.putExtra("is_edit", true);
            intent.putExtra("isFirst", false);
            navigateToDifferentScreen(intent);
        }
    }

    /**
     * An ID card entry must have exactly two image rows. Any other count shows the generic error
     * toast; a null list does nothing.
     */
    private void navigateToIdCardPreviewScreen(DocumentModel documentModel) {
        List<ImageModel> idCardImages = new TblDocumentImage(this).getImageForDocId(documentModel.getDocAccessid());
        if (idCardImages != null) {
            if (idCardImages.size() == 2) {
                // The front was stored first (lower image id); rows come newest first, or in
                // insertion order when both share a millisecond.
                Collections.sort(idCardImages, (o1, o2) -> Integer.compare(o1.getId(), o2.getId()));
                Intent intent = new Intent(this, IdCardPreviewActivity.class);
                intent.putExtra("first_image", idCardImages.get(0).getImagePath());
                intent.putExtra("second_image", idCardImages.get(1).getImagePath());
                intent.putExtra("is_edit", true);
                intent.putExtra("isFirst", false);
                navigateToDifferentScreen(intent);
            } else {
                StaticUtils.showCustomToastInCenter(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);
            }

        }
    }

    /**
     * Only plain documents pass their access id and title, so the document screen can load its
     * pages.
     */
    private void navigateToDocumentActivity(DocumentModel documentModel) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("extra_doc_access_id", documentModel.getDocAccessid());
        intent.putExtra("extra_doc_title", documentModel.getDocTitle());
        intent.putExtra("type", StaticData.TYPE_DOC);
        navigateToDifferentScreen(intent);
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_document_main;
    }

    /**
     * Returns this as the Complete callback, so onComplete reloads the banner.
     */
    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from storage on every resume, so changes made on other screens show
        // up. It always comes back sorted by oldest creation time, which drops any sort the user
        // picked earlier.
        new SortingAdvanceOCR(StaticData.SORT_CREATED_ASC, this, DOC_TYPE, this).execute();
    }

    /**
     * Back is handled in order: leave selection mode first, then close search, then close the
     * floating menu, and only then run the default behaviour. Leaving selection restores the
     * search bar if the adapter still wants it.
     */
    @Override
    public void onBackPressed() {
        if (llSelectionOptions.getVisibility() == View.VISIBLE) {
            documentHomeAdapter.clearSelection();
            if (documentHomeAdapter.shouldDisplaySearchView()) {
                rlNormalOptions.setVisibility(View.GONE);
                rlSearchToolbar.setVisibility(View.VISIBLE);
            } else {
                rlNormalOptions.setVisibility(View.VISIBLE);
                rlSearchToolbar.setVisibility(View.GONE);
            }

            llSelectionOptions.setVisibility(View.GONE);
            ivImage.setVisibility(View.VISIBLE);
        } else if (rlSearchToolbar.getVisibility() == View.VISIBLE) {
            performCancelSearch();
        } else {
            if (isViewVisible()) {
                hideMenu();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reports the floating menu state kept in isFABOpen, not whether any view is actually visible.
     */
    public boolean isViewVisible() {
        return isFABOpen;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * One handler for every bound click. The gallery and PDF shortcuts both go through
     * manageStartGallery, except the gallery button for advanced OCR, which opens the image picker
     * itself.
     */
    @OnClick({R.id.ivBack, R.id.ivCancelSearch, R.id.ivBackSearchDocument,
            R.id.ivSearch, R.id.ivRename, R.id.ivLock, R.id.ivShare,
            R.id.ivDelete, R.id.ivImage,
            R.id.ivCamera, R.id.ivGallery, R.id.ivPdf, R.id.ivMore, R.id.ivSettings, R.id.rlMainDocument
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                manageBack();
                break;
            case R.id.ivCancelSearch:
                performCancelSearch();
                break;
            case R.id.ivSearch:
                manageSearchItem();
                break;
            case R.id.ivBackSearchDocument:
                performCancelSearch();
                break;
            case R.id.ivRename:
                manageRenameOfDocument();
                break;
            case R.id.ivLock:
                manageLockItem();
                break;
            case R.id.ivShare:
                manageShareImage();
                break;
            case R.id.ivDelete:
                manageDeleteItemDialog();
                break;
            case R.id.ivMore:
                manageMore();
                break;
            case R.id.ivSettings:
                manageSettings();
                break;
            case R.id.ivImage:
                onFabClick();
                break;
            case R.id.ivCamera:
                manageStartCamera();
                break;
            case R.id.ivGallery:
                if (DOC_TYPE == StaticData.TYPE_ADVANCE_OCR) {
                    performCancelSearch();
                    StaticData.isNewDocument = true;
                    hideMenu();
                    // Picks a single image and uses the OCR-specific request code, so the result
                    // comes back apart from ordinary gallery results.
                    StaticUtils.startImagePicker(this, 1, StaticData.REQUEST_CODE_FOR_GALLERY_AOCR);
                } else {
                    manageStartGallery();
                }
                break;
            case R.id.ivPdf:
                manageStartGallery();
                break;
            case R.id.rlMainDocument:
                if (isViewVisible()) {
                    hideMenu();
                }
                break;
        }
    }

    /**
     * performCancelSearch hides the search and selection bars, and hideMenu sets isFABOpen to
     * false. With both done, onBackPressed falls through to the default back behaviour.
     */
    private void manageBack() {
        performCancelSearch();
        if (isViewVisible()) {
            hideMenu();
        }
        onBackPressed();
    }

    /**
     * Switches to search mode, which hides both the normal toolbar and any selection bar, then
     * focuses the field and opens the keyboard.
     */
    private void manageSearchItem() {
        if (isViewVisible()) {
            hideMenu();
        }
        rlSearchToolbar.setVisibility(View.VISIBLE);
        rlNormalOptions.setVisibility(View.GONE);
        llSelectionOptions.setVisibility(View.GONE);

        editSearch.requestFocus();
        StaticUtils.showKeyboard(this, editSearch);
    }

    /**
     * Clears any search and flags StaticData.isNewDocument before launching, so the picked files
     * go into a new entry of the current DOC_TYPE.
     */
    private void manageStartGallery() {
        performCancelSearch();
        StaticData.isNewDocument = true;
        hideMenu();
        startGalleryForAdvanceOCR(DOC_TYPE);
    }

    /**
     * isNewDocument is true for every type except ID cards. The activity's simple name goes with
     * the launch as its caller tag.
     */
    private void manageStartCamera() {
        performCancelSearch();
        StaticData.isNewDocument = (DOC_TYPE != StaticData.TYPE_ID);
        hideMenu();
        startCameraActivity(DocumentMainActivity.class.getSimpleName(), DOC_TYPE);
    }

    /**
     * The chosen format starts a background task with the raw docType and the selected access ids.
     * Its progress comes back through the onCreate…Start and …Completed callbacks. The selection
     * is cleared and search closed right after execute, without waiting for those callbacks. A
     * null id list does nothing.
     */
    private void manageShareImage() {
        PopUtils.showShareDialog(this, shareType -> {
            if (documentHomeAdapter != null) {
                if (documentHomeAdapter.getSelectedDocsAccessIds() != null) {
                    switch (shareType) {
                        case StaticData.PDF_FORMAT:
                            new ShareMultiDocPdfImage(this, docType, this, documentHomeAdapter.getSelectedDocsAccessIds()).execute();
                            break;
                        case StaticData.IMAGES_FORMAT:
                            new ShareMultiDocImageList(this, docType, this, documentHomeAdapter.getSelectedDocsAccessIds()).execute();
                            break;
                    }
                    documentHomeAdapter.clearSelection();
                    performCancelSearch();
                }
            }
        });
    }

    private void manageRenameOfDocument() {
        // The adapter's selections are positions into its list, not database ids. Only the first
        // selected entry is renamed, and at least one must be selected.
        DocumentModel documentModel = documentHomeAdapter.getAdapterList().get(Integer.parseInt(documentHomeAdapter.getSelectedPositions().get(0)));
        // On success the model already in the adapter list gets the new title and a current
        // updated time, so the entry shows the change without a reload.
        PopUtils.showDialogForRenameDocument(this, documentModel.getDocTitle(), newName -> {
            if (new TblDocument(context).renameDocument(documentModel.getDocAccessid(), newName)) {
                StaticUtils.showCustomToastInCenter(this, getString(R.string.doc_rename_msg), Toast.LENGTH_SHORT);
                documentModel.setDocTitle(newName);
                documentModel.setUpdatedTime(System.currentTimeMillis());
                clearDocSelection();
            } else {
                StaticUtils.showCustomToastInCenter(this, getString(R.string.error_renaming_doc_msg), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Nothing happens without a selection. With no stored password, the user must set one first.
     * If every selected entry is locked, the stored password is asked for to unlock them;
     * otherwise they are locked at once. The new status is the negation of isAllLocked: all locked
     * gives false (unlock), a mixed set gives true (lock).
     */
    private void manageLockItem() {
        String[] selectedDocIds = documentHomeAdapter.getSelectedDocsId();
        if (selectedDocIds != null && selectedDocIds.length > 0) {
            boolean isPwdSet = appPref.getValue("doc_pwd_status", false);
            if (isPwdSet) {
                String password = appPref.getValue("doc_pwd_value", null);
                if (documentHomeAdapter.isAllLocked()) { //unlock/clear password functionality
                    showClearPasswordDialog(password);
                } else { //lock/set password functionality
                    // setPwdProtectedStatus negates its argument again, so the adapter gets the
                    // same status that was written to the table, and selection mode then ends.
                    if (new TblDocument(context).setDocumentPasswordProtectedStatus(documentHomeAdapter.getSelectedDocsId(), !documentHomeAdapter.isAllLocked())) {
                        setPwdProtectedStatus(documentHomeAdapter.isAllLocked());
                    }
                }
            } else {
                showSetPasswordDialog();
            }
        }
    }

    /**
     * After a valid password is saved, the pending lock is applied to the current selection. An
     * invalid password is ignored. The second callback clears the selection and restores the
     * normal toolbar.
     */
    private void showSetPasswordDialog() {
        PopUtils.showSetPasswordDialog(this, true, newPassword -> {
            if (StaticUtils.isValidPassword(newPassword)) {
                appPref.setValue("doc_pwd_status", true);
                appPref.setValue("doc_pwd_value", newPassword);
                StaticUtils.showCustomToastInCenter(this, getString(R.string.password_set_success_msg), Toast.LENGTH_SHORT);
                if (new TblDocument(context).setDocumentPasswordProtectedStatus(documentHomeAdapter.getSelectedDocsId(), !documentHomeAdapter.isAllLocked())) {
                    setPwdProtectedStatus(documentHomeAdapter.isAllLocked());
                }
            }
        }, dialogInterface -> {
            clearDocSelection();
            manageActionMenu(false, false, false);
        });
    }


    /**
     * The stored password goes to the dialog, and the first callback runs only from it. Since
     * every selected entry is locked here, the negated isAllLocked writes false and unlocks them.
     */
    private void showClearPasswordDialog(String password) {
        PopUtils.showAskOrClearPasswordDialog(this, password, true, false, v -> {
            if (new TblDocument(context).setDocumentPasswordProtectedStatus(documentHomeAdapter.getSelectedDocsId(), !documentHomeAdapter.isAllLocked())) {
                setPwdProtectedStatus(documentHomeAdapter.isAllLocked());
            }
        }, dialogInterface -> {
            clearDocSelection();
            manageActionMenu(false, false, false);
        });
    }


    /**
     * The layout choice in the popup is marked viewable only for plain documents. Grid, sort and
     * new-entry choices come back through the OnHomeScreenPopopUpSelected methods below.
     */
    private void manageMore() {
        if (isViewVisible()) {
            hideMenu();
        }
        performCancelSearch();
        boolean isViewable = DOC_TYPE == StaticData.TYPE_DOC;
        PopUtils.showPopupForMoreMenuMainActivity(this, ivMore, documentHomeAdapter.isLinearLayout(), isViewable, this);
    }

    private void manageSettings() {
        if (isViewVisible()) {
            hideMenu();
        }
        performCancelSearch();
        navigateToDifferentScreen(new Intent(this, SettingsActivity.class));
    }

    /**
     * The selected ids are read when the delete is confirmed. A single locked entry needs the
     * stored password when one is set. With no lock, or no password flag, the entries are deleted
     * at once.
     */
    private void manageDeleteItemDialog() {
        PopUtils.showDeleteDialog(this, false, (dialog, which) -> {
            String[] docIds = documentHomeAdapter.getSelectedDocsId();
            if (documentHomeAdapter.isSingleDocLock()) {
                boolean isPwdEnabled = appPref.getValue("doc_pwd_status", false);
                if (isPwdEnabled) {
                    String password = appPref.getValue("doc_pwd_value", null);
                    if (!TextUtils.isEmpty(password)) {
                        PopUtils.showAskOrClearPasswordDialog(this, password, true, false,
                                v -> deleteDocuments(docIds), dialogInterface -> {
                                    clearDocSelection();
                                    manageActionMenu(false, false, false);
                                });
                    } else if (new TblDocument(context).setDocumentPasswordProtectedStatus(documentHomeAdapter.getSelectedDocsId(), true)) {
                        documentHomeAdapter.setProtectionStatus(true);
                        clearDocSelection();
                    }
                } else {
                    deleteDocuments(docIds);
                }
            } else {
                deleteDocuments(docIds);
            }
        });
    }

    /**
     * Table rows are removed first; only if that succeeds is the adapter told to drop the entries
     * and their files. A true result from the adapter shows the empty-list view.
     */
    private void deleteDocuments(String[] docIds) {
        if (new TblDocument(context).deleteDocuments(docIds, DOC_TYPE)) {
            StaticUtils.showCustomToastInCenter(this, getString(R.string.delete_doc_success_msg), Toast.LENGTH_SHORT);
            if (documentHomeAdapter.deleteSelectedDocFromListAndFile()) {
                rlEmptyDocGrid.setVisibility(View.VISIBLE);
            }
            manageActionMenu(false, false, false);
        } else {
            StaticUtils.showCustomToastInCenter(this, getString(R.string.delete_doc_error_msg), Toast.LENGTH_SHORT);
        }
    }

    private void loadAds() {
        AdUtils.displayBanner(rlBannerAds, this, "DocumentMainActivity");
    }

    /**
     * Negates the all-locked state before handing it to the adapter. For example, true (all were
     * locked) becomes false, and the entries show as unlocked.
     */
    private void setPwdProtectedStatus(boolean isAllLocked) {
        documentHomeAdapter.setProtectionStatus(!isAllLocked);
        clearDocSelection();
    }

    /**
     * Ends selection mode: the adapter forgets its selection, the toolbars reset, and the main
     * floating button returns.
     */
    private void clearDocSelection() {
        documentHomeAdapter.clearSelection();
        manageActionMenu(false, false, false);
        ivImage.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the floating menu from its recorded state rather than from the buttons' visibility.
     */
    private void onFabClick() {
        if (isViewVisible()) {
            hideMenu();
        } else
            showMenu();
    }

    /**
     * Returning false leaves submit to SearchView's default handling; results are already filtered
     * as the user types.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * isFABOpen is cleared before the hide calls, so the menu reads as closed even if one of them
     * throws. The main button itself is not hidden here.
     */
    public void hideMenu() {
        try {
            isFABOpen = false;
            ivCamera.hide();
            ivGallery.hide();
            if (docType == StaticData.TYPE_ADVANCE_OCR) {
                ivPdf.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hideMenu, this has no try block; the PDF shortcut appears only for the advanced OCR
     * type.
     */
    private void showMenu() {
        isFABOpen = true;
        ivGallery.show();
        ivCamera.show();
        if (docType == StaticData.TYPE_ADVANCE_OCR) {
            ivPdf.show();
        }
    }

    /**
     * Every change to the query re-filters the adapter. Clearing the query in performCancelSearch
     * also arrives here with an empty string.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        documentHomeAdapter.getFilter().filter(s);
        return false;
    }

    /**
     * The Complete callback only reloads the banner.
     */
    @Override
    public void onComplete() {
        loadAds();
    }

    /**
     * Sets the toolbar from the adapter's selection state. The rename flag is applied first, and
     * in selection mode the all-protected branch can hide rename again. For example, (true, true,
     * true) hides rename, delete and share and shows the unlock icon. Leaving selection mode keeps
     * the search bar only if the adapter asks for it; otherwise it also cancels any search.
     */
    private void manageActionMenu(boolean is_selection, boolean is_renamable, boolean is_all_protected) {
        if (isViewVisible()) {
            hideMenu();
        }
        if (is_renamable) {
            ivRename.setVisibility(View.VISIBLE);
        } else {
            ivRename.setVisibility(View.GONE);
        }
        if (is_selection) {
            if (ivImage.getVisibility() == View.VISIBLE) {
                ivImage.setVisibility(View.GONE);
            }
            rlNormalOptions.setVisibility(View.GONE);
            rlSearchToolbar.setVisibility(View.GONE);
            llSelectionOptions.setVisibility(View.VISIBLE);
            if (is_all_protected) {
                ivRename.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                ivShare.setVisibility(View.GONE);
                ivLock.setImageResource(R.drawable.ic_unlock);
            } else {
                ivDelete.setVisibility(View.VISIBLE);
                ivShare.setVisibility(View.VISIBLE);
                ivLock.setImageResource(R.drawable.ic_lock);
            }
        } else {
            if (ivImage.getVisibility() != View.VISIBLE) {
                ivImage.setVisibility(View.VISIBLE);
            }
            llSelectionOptions.setVisibility(View.GONE);
            if (documentHomeAdapter.shouldDisplaySearchView()) {
                rlSearchToolbar.setVisibility(View.VISIBLE);
                rlNormalOptions.setVisibility(View.GONE);
            } else {
                rlSearchToolbar.setVisibility(View.GONE);
                rlNormalOptions.setVisibility(View.VISIBLE);
                performCancelSearch();
            }
            ivLock.setImageResource(R.drawable.ic_lock);
        }
    }


    /**
     * Names are compared by trimmed title with String.compareTo, which is case-sensitive by
     * character code. So "Zeta" sorts before "alpha" in ascending order. After the sort, any
     * active search is cleared and the empty view follows the list size.
     */
    private void sortAdapterList(int selectedSortType, List<DocumentModel> oldList) {
        progressBar.setVisibility(View.VISIBLE);
        // Sorting works on oldList in place. Types 1–4 order by created or updated time, odd types
        // oldest first and even types newest first. An unknown type keeps the incoming order but
        // still refreshes the adapter.
        switch (selectedSortType) {
            case StaticData.SORT_CREATED_ASC:
                CURRENT_SORT = StaticData.SORT_CREATED_ASC;
                Collections.sort(oldList,
                        (o1, o2) -> Long.compare(o1.getCreatedTime(), o2.getCreatedTime()));
                break;
            case StaticData.SORT_CREATED_DESC:
                CURRENT_SORT = StaticData.SORT_CREATED_DESC;
                Collections.sort(oldList,
                        (o1, o2) -> Long.compare(o2.getCreatedTime(), o1.getCreatedTime()));
                break;
            case StaticData.SORT_UPDATED_ASC:
                CURRENT_SORT = StaticData.SORT_UPDATED_ASC;
                Collections.sort(oldList,
                        (o1, o2) -> Long.compare(o1.getUpdatedTime(), o2.getUpdatedTime()));
                break;
            case StaticData.SORT_UPDATED_DESC:
                CURRENT_SORT = StaticData.SORT_UPDATED_DESC;
                Collections.sort(oldList,
                        (o1, o2) -> Long.compare(o2.getUpdatedTime(), o1.getUpdatedTime()));
                break;
            case StaticData.SORT_NAME_ASC:
                CURRENT_SORT = StaticData.SORT_NAME_ASC;
                Collections.sort(oldList,
                        (o1, o2) -> o1.getDocTitle().trim().compareTo(o2.getDocTitle().trim()));
                break;
            case StaticData.SORT_NAME_DESC:
                CURRENT_SORT = StaticData.SORT_NAME_DESC;
                Collections.sort(oldList,
                        (o1, o2) -> o2.getDocTitle().trim().compareTo(o1.getDocTitle().trim()));
                break;
        }
        documentHomeAdapter.updateAdapterList(oldList);
        performCancelSearch();
        progressBar.setVisibility(View.GONE);
        rvDocumentGridHome.setVisibility(View.VISIBLE);
        if (oldList.size() == 0) {
            rlEmptyDocGrid.setVisibility(View.VISIBLE);
        } else {
            rlEmptyDocGrid.setVisibility(View.GONE);
        }
    }


    /**
     * Resets to the normal toolbar and hides the selection bar. The adapter's selection itself is
     * not cleared here.
     */
    public void performCancelSearch() {
        editSearch.setQuery("", false);
        editSearch.clearFocus();
        rlNormalOptions.setVisibility(View.VISIBLE);
        rlSearchToolbar.setVisibility(View.GONE);
        llSelectionOptions.setVisibility(View.GONE);
        StaticUtils.hideKeyboard(this, editSearch);
    }

    @Override
    public void onCreatePdfForMultiDocStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The task can finish after the activity is closing; the guard skips the UI work and the share
     * in that case.
     */
    @Override
    public void onCreatePdfForMultiDocCompleted(List<File> multiDocFiles) {
        if (!isFinishing() && !isDestroyed()) {
            progressBar.setVisibility(View.GONE);
            sharePDFAndImages(multiDocFiles, true);
        }
    }

    @Override
    public void onCreateMultiDocImagesStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Same guard as the PDF path; false marks the files as images for sharePDFAndImages.
     */
    @Override
    public void onCreateMultiDocImagesCompleted(List<File> multiDocImages) {
        if (!isFinishing() && !isDestroyed()) {
            progressBar.setVisibility(View.GONE);
            sharePDFAndImages(multiDocImages, false);
        }
    }

    /**
     * Adapter callback fired when its selection changes; the three flags go straight through to
     * manageActionMenu.
     */
    @Override
    public void displayOptions(boolean is_selection, boolean is_renamable, boolean is_all_protected) {
        manageActionMenu(is_selection, is_renamable, is_all_protected);
    }

    /**
     * The stored password is asked for only when the entry is protected and a non-empty password
     * is stored. Cancelling the prompt leaves everything as it was. Only the password path clears
     * the search before opening.
     */
    @Override
    public void onDocumentClick(DocumentModel documentModel) {
        if (isViewVisible()) {
            hideMenu();
        }
        boolean isPasswordSet = appPref.getValue("doc_pwd_status", false);
        String pwdValue = appPref.getValue("doc_pwd_value", null);

        if (documentModel.isProtected() && isPasswordSet && pwdValue != null && !TextUtils.isEmpty(pwdValue)) {
            PopUtils.showAskOrClearPasswordDialog(this, pwdValue, true, false,
                    v -> {
                        performCancelSearch();
                        openDocument(documentModel);
                    }, dialogInterface -> {

                    });
        } else {
            openDocument(documentModel);
        }
    }

    /**
     * Adapter callback that keeps the empty-list view in step with its list.
     */
    @Override
    public void onEmptyList(Boolean isEmpty) {
        if (isEmpty) {
            rlEmptyDocGrid.setVisibility(View.VISIBLE);
        } else {
            rlEmptyDocGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps between a two-column grid and a vertical list, telling the adapter which one is
     * active, then attaches a fresh layout manager.
     */
    @Override
    public void onGridListClicked() {
        if (documentHomeAdapter.isLinearLayout()) {
            documentHomeAdapter.setLinearLayout(false);
            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        } else {
            documentHomeAdapter.setLinearLayout(true);
            layoutManager = new LinearLayoutManager(getApplicationContext());
        }
        rvDocumentGridHome.setLayoutManager(layoutManager);
    }

    /**
     * The chosen sort reloads entries through a new SortingAdvanceOCR task; the sort itself runs
     * in onSortingAdvanceOCRCompleted.
     */
    @Override
    public void onSortClicked() {
        PopUtils.showSortByDialog(this, CURRENT_SORT, sortType -> new SortingAdvanceOCR(sortType, this, DOC_TYPE, this).execute());
    }

    @Override
    public void onCreateNewDocClicked() {
        // The dialog is pre-filled with StaticUtils.getNewDocFormat. The new row is always a plain
        // document, read back by its id, and added to the adapter only if the read finds it.
        PopUtils.showDialogCreateNewFolder(this, StaticUtils.getNewDocFormat(), newName -> {
            TblDocument documentDb = new TblDocument(context);
            // createNewData returns a long that is cast to int before being used as the lookup id.
            int documentId = (int) documentDb.createNewData(newName, StaticData.TYPE_DOC);
            DocumentModel newDocument = documentDb.getDocumentDetailById(documentId);
            if (newDocument != null) {
                documentHomeAdapter.addNewDocument(newDocument);
                rlEmptyDocGrid.setVisibility(View.GONE);
                rvDocumentGridHome.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The recycler and empty view are hidden while loading, unless the activity is already
     * closing.
     */
    @Override
    public void onSortingAdvanceOCRStart() {
        if (!isFinishing() && !isDestroyed()) {
            rlEmptyDocGrid.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            rvDocumentGridHome.setVisibility(View.GONE);
        }

    }

    /**
     * A non-empty result goes through sortAdapterList with the sort type the task was started
     * with. An empty result shows the empty view and hides the recycler instead.
     */
    @Override
    public void onSortingAdvanceOCRCompleted(int sortType, List<DocumentModel> oldList) {
        if (!isFinishing() && !isDestroyed() && rvDocumentGridHome != null) {
            progressBar.setVisibility(View.GONE);
            rvDocumentGridHome.setVisibility(View.VISIBLE);
            if (oldList.size() > 0) {
                rlEmptyDocGrid.setVisibility(View.GONE);
                sortAdapterList(sortType, oldList);
            } else {
                rlEmptyDocGrid.setVisibility(View.VISIBLE);
                rvDocumentGridHome.setVisibility(View.GONE);
            }
        }
    }
}
