/*
 * Pages through the images of one stored document and acts on the image currently shown: text
 * recognition, rename, delete, share or re-crop editing. onCreate reads the document id and start
 * position from the intent, loads that document's images from TblDocumentImage, builds a
 * ViewPager2 adapter over them and jumps to the start page. selectedPosition follows the visible
 * page through the page-change callback and is the index every action uses. Rename and delete
 * update the database first and change the adapter only when that update succeeds.
 */
package com.lorronia.texttranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.DocumentPagerAdapter;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseDocumentActivity{

    @BindView(R.id.document_pager)
    ViewPager2 documentPager;


    private Context context;
    private DocumentPagerAdapter documentPagerAdapter;
    /**
     * Replaced wholesale by getImagesFromDatabase; the edit action reads from it by
     * selectedPosition.
     */
    private ArrayList<ImageModel> lstImages = new ArrayList<>();

    /**
     * docAccessId stays -1 when the intent lacks the extra, and that value is still passed to the
     * image query; selectedPosition is the index of the shown page.
     */
    private int docAccessId = -1 , selectedPosition = 0;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CustomLog.debug("here","image preview activity");
        context = this;
        init();
        changeStatusBarColorAndFontColor(R.color.background);
    }

    /**
     * This order is required: the bundle supplies the id for the query, the query fills lstImages
     * before the adapter wraps it, and the adapter must exist before setDisplayedPage reads its
     * item count.
     */
    private void init(){
        getBundleData();
        getImagesFromDatabase(docAccessId);
        initPager();
        setDisplayedPage(selectedPosition);
    }

    /**
     * getIntExtra falls back to the current field value, so a missing extra leaves -1 and 0 in
     * place.
     */
    private void getBundleData(){
        if(getIntent().hasExtra("extra_doc_access_id")){
            docAccessId = getIntent().getIntExtra("extra_doc_access_id", docAccessId);
        }
        if(getIntent().hasExtra("extra_image_pos")){
            selectedPosition = getIntent().getIntExtra("extra_image_pos", selectedPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.ivClose, R.id.ivEdit, R.id.ivOcr, R.id.llOcr, R.id.ivRename,
            R.id.llRename, R.id.ivDelete, R.id.llDelete, R.id.ivShare, R.id.llShare})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                onBackPressed();
                break;
            case R.id.ivEdit:
                manageEditClick();
                break;
            case R.id.ivOcr:
            case R.id.llOcr:
                performTextRecognize();
                break;
            case R.id.ivRename:
            case R.id.llRename:
                manageClickOfRename();
                break;
            case R.id.ivDelete:
            case R.id.llDelete:
                showDeleteDialog();
                break;
            case R.id.ivShare:
            case R.id.llShare:
                manageShareImageClick();
                break;
        }
    }

    /**
     * Reads the model from the adapter, where deletions are applied. A missing file gets a toast,
     * and a null model does nothing.
     */
    private void manageShareImageClick(){
        ImageModel imageModel = documentPagerAdapter.getSelectedImageModel(selectedPosition);
        if(imageModel != null){
            File file = new File(imageModel.getImagePath());
            if(file.exists()){
                shareSingleImageFile(file);
            }else{
                StaticUtils.showCustomToastInCenter(ImagePreviewActivity.this, getString(R.string.error_file_not_found), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Passes the absolute path of the current image to OcrResultViewActivity together with the OCR
     * type flag.
     */
    private void performTextRecognize() {
        ImageModel imageModel = documentPagerAdapter.getSelectedImageModel(selectedPosition);
        File srcImageFile = new File(imageModel.getImagePath());
        Intent intent = new Intent(ImagePreviewActivity.this, OcrResultViewActivity.class);
        intent.putExtra("extra_image_path", srcImageFile.getAbsolutePath());
        intent.putExtra("type", StaticData.TYPE_OCR);
        navigateToDifferentScreen(intent);
    }

    /**
     * The database row is removed first, and the adapter entry only if that works; deleting the
     * last remaining image closes the screen. If the removed page was the last one, the index is
     * pulled back. For example, with three images and position 2 selected, removal leaves size 2,
     * so selectedPosition becomes 1 before the pager moves there.
     */
    private void showDeleteDialog(){
        PopUtils.showDeleteDialog(this,true,(dialog, which) -> {
            ImageModel imageModel = documentPagerAdapter.getSelectedImageModel(selectedPosition);
            if(imageModel != null){
                int selectedImageId = imageModel.getId();
                TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
                boolean isImageDeletedDb = tblDocumentImage.deleteSingleImage(selectedImageId);
                if(isImageDeletedDb){
                    boolean isDeleted = documentPagerAdapter.removeSelectedImageModel(selectedPosition);
                    if(isDeleted){
                        List<ImageModel> adapterList = documentPagerAdapter.getAdapterList();
                        if(documentPagerAdapter.getAdapterList().size() == 0){
                            finish();
                        }else{
                            if(selectedPosition == adapterList.size() && adapterList.size() >= 1){
                                selectedPosition = adapterList.size() - 1;
                            }
                            StaticUtils.showCustomToastInCenter(ImagePreviewActivity.this, getString(R.string.image_delete_success_msg), Toast.LENGTH_SHORT);
                            setDisplayedPage(selectedPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * The new name reaches the adapter only after the table reports a successful rename; on
     * failure the old name stays and an error toast shows.
     */
    private void manageClickOfRename() {
        ImageModel imageModel = documentPagerAdapter.getSelectedImageModel(selectedPosition);
        if(imageModel != null){
            PopUtils.showDialogForRenameImage(this,imageModel.getName(),(editedImageName) -> {
                TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
                boolean isImageRenamed = tblDocumentImage.renameImage(imageModel.getId(),editedImageName);
                if(isImageRenamed){
                    StaticUtils.showCustomToastInCenter(ImagePreviewActivity.this, getString(R.string.image_rename_msg), Toast.LENGTH_SHORT);
                    documentPagerAdapter.renameSelectedImageModel(selectedPosition,editedImageName);
                }else{
                    StaticUtils.showCustomToastInCenter(ImagePreviewActivity.this, getString(R.string.error_renaming_image_msg), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Stores the image id in StaticData.editImageId and then opens the crop screen on a file Uri.
     * Nothing happens when the path is empty or the file no longer exists.
     */
    private void manageEditClick(){
        ImageModel imageModel = lstImages.get(selectedPosition);
        if(imageModel != null){
            String imagePath = imageModel.getImagePath();
            if(!TextUtils.isEmpty(imagePath)){
                File imageFile = new File(imagePath);
                if(imageFile.exists()){
                    StaticData.editImageId = imageModel.getId();
                    Uri uri = Uri.fromFile(imageFile);
                    if(uri != null){
                        navigateToPolygonScreen(uri);
                    }else{
                        StaticUtils.showCustomToastInCenter(ImagePreviewActivity.this, getString(R.string.some_error_in_image_loading), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Flags the crop screen as an edit and finishes this activity after launching it, so the user
     * does not return to this pager; FileUtils.freeMemory runs between the two steps.
     */
    private void navigateToPolygonScreen(Uri uri){
        Intent polygonIntent = new Intent(this, PolygonViewScreen.class);
        polygonIntent.putExtra("extra_image_path", uri);
        polygonIntent.putExtra("is_edit", true);
        navigateToDifferentScreen(polygonIntent);
        FileUtils.freeMemory();
        finish();
    }

    /**
     * Replaces lstImages with the list returned by the table; the adapter built afterwards is
     * given this new list.
     */
    private void getImagesFromDatabase(int docId) {
        TblDocumentImage tblDocumentImage = new TblDocumentImage(context);
        lstImages = tblDocumentImage.getImageForDocId(docId);
    }

    /**
     * Only onPageSelected has an effect: it keeps selectedPosition in step with swipes, and the
     * other two overrides just call super.
     */
    private void initPager() {
        if (documentPager != null) {
            documentPagerAdapter = new DocumentPagerAdapter(ImagePreviewActivity.this, lstImages);
            documentPager.setAdapter(documentPagerAdapter);
            documentPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    selectedPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                }
            });
        }
    }

    /**
     * Moves without animation only when position lies in 0 to count-1. For example, 5 in a 3-item
     * adapter matches no index, and the pager stays where it is. notifyDataSetChanged then rebinds
     * the pages, which shows the result after a delete.
     */
    public void setDisplayedPage(int position) {
        int totalItemCount = documentPagerAdapter.getItemCount();
        for (int i = 0; i < totalItemCount; i++) {
            if (position == i) {
                documentPager.setCurrentItem(i, false);
                documentPagerAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }
}
