/*
 * Lets the user pick images from the device's albums, up to a limit, and returns them to the
 * caller as a parcelable list. onCreate sets up the image and selected-image adapters, then starts
 * AlbumCollection. onAlbumLoad builds the folder list from the album cursor and loads the media of
 * the first folder, and onAlbumMediaLoad fills the photo grid and reapplies the current selection.
 * The selection lives in two parallel lists, lstSelected and lstSelctedId, that are always added
 * to and removed from together. Next, or a tap when the limit is 1, returns EXTRA_SELECTED_IMAGES
 * with RESULT_OK.
 */
package com.lorronia.texttranslator.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.gallery.adapters.FolderAdapter;
import com.lorronia.texttranslator.gallery.adapters.GalleryDataAdapter;
import com.lorronia.texttranslator.gallery.adapters.SelectedAdapter;
import com.lorronia.texttranslator.gallery.interfaces.GalleryClicks;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GalleryActivity extends BaseActivity implements AlbumCollection.AlbumCallbacks,
        AlbumMediaCollection.AlbumMediaCallbacks, GalleryClicks, Complete {

    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    /**
     * Assigned only in setFolderAdapter, so directoryItemClickListener relies on onAlbumLoad
     * having run first.
     */
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.rvFolderView)
    CustomRecyclerView rvFolderView;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.rvImageView)
    CustomRecyclerView rvImageView;
    @BindView(R.id.rvSelectedImages)
    CustomRecyclerView rvSelectedImages;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.clMain)
    RelativeLayout clMain;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.tvCount)
    AppCompatTextView tvCount;
    @BindView(R.id.tvClear)
    AppCompatTextView tvClear;
    private GalleryDataAdapter galleryDataAdapter;
    private FolderAdapter folderAdapter;
    private AlbumMediaCollection mAlbumMediaCollection;
    /**
     * Kept from onAlbumLoad so that a folder tap can move back to that album's row; each folder's
     * position field names a row of this cursor.
     */
    private Cursor albumCursor;
    private AlbumCollection mAlbumCollection;
    /**
     * Stays false until the first media load finishes; addImageToSelectedList ignores taps until
     * then.
     */
    private boolean isImagesGet;
    private SelectedAdapter selectedImageAdapter;
    private ArrayList<AllImageModel> lstAllPhoto = new ArrayList<>();
    private ArrayList<AllImageModel> lstFolder = new ArrayList<>();
    /**
     * Parallel to lstSelected: index i holds the id of lstSelected's entry i. It may hold the same
     * id several times.
     */
    private ArrayList<Integer> lstSelctedId = new ArrayList<>();
    private ArrayList<AllImageModel> lstSelected = new ArrayList<>();
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlAds;
    /**
     * Defaults to 8 and is replaced by the "limit" extra when present. A limit of 1 makes image
     * taps return at once. A passed limit of 0 makes every multi-select add hit the
     * maximum-reached toast.
     */
    private int maxImageCount = 8;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlAds, this, "Gallery Screen");
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // Restricts selection to image MIME types before any album query is built.
        SelectionSpec.mimeTypeSet = MimeType.ofImage();

        if (intent.hasExtra("limit")) {
            maxImageCount = intent.getIntExtra("limit", 0);
        }

        onStartData();

    }

    private void onStartData() {
        // Adapters are created first because the load callbacks update them.
        setAdapters();

        initAlbumsData();

        // folderAdapter stays null until onAlbumLoad runs, so this only acts if folders were
        // already delivered.
        if (!lstFolder.isEmpty() && folderAdapter != null) {
            folderAdapter.updatePos(0);
        }

        // Does nothing while lstSelected is empty, as it is on a fresh start.
        onCLickOfClearButton();
    }


    /**
     * The media collection created here is only started inside onAlbumLoad, once an album is
     * known.
     */
    private void initAlbumsData() {
        mAlbumCollection = new AlbumCollection();
        mAlbumMediaCollection = new AlbumMediaCollection();
        mAlbumCollection.onCreate(this, this);
        mAlbumCollection.loadAlbums();
    }

    private void setAdapters() {
        pbProgress.setVisibility(View.VISIBLE);
        setImageDataAdapter();
        setSelectedImageEmptyAdapter();
    }

    private void setFolderAdapter() {
        folderAdapter = new FolderAdapter(lstFolder, this, this);
        rvFolderView.setEmptyView(llEmptyViewMain);
        rvFolderView.setEmptyData(getString(R.string.no_images_added));
        rvFolderView.setAdapter(folderAdapter);
        linearLayoutManager = (LinearLayoutManager) rvFolderView.getLayoutManager();
    }

    /**
     * Does not check for an id already chosen: tapping one image twice with limit 8 gives two list
     * entries and a selectionCount of 2 on that object.
     */
    private void addImageToSelectedList(int position) {
        if (position < 0 || position >= lstAllPhoto.size()) return;

        if (!isImagesGet) return;

        llBottom.setVisibility(View.VISIBLE);

        // Counts entries, not distinct images, so repeat picks use up the limit.
        if (lstSelected.size() >= maxImageCount) {
            StaticUtils.showToastForShortTimeInCenter(this, getString(R.string.max_image_reached), true);
        } else {
            lstAllPhoto.get(position).setSelected(true);
            lstAllPhoto.get(position).setSelectionCount(lstAllPhoto.get(position).getSelectionCount() + 1);
            lstAllPhoto.get(position).setPosition(position);
            addSelectedImage(lstAllPhoto.get(position));
            galleryDataAdapter.updateAdapterForPos(position);
            rvImageView.scrollToPosition(position);
        }
    }

    /**
     * Recomputes grid flags after a media load or a removal. For each photo whose id is in
     * lstSelctedId, the grid entry is replaced by the matching selected object and its count set
     * to how often the id occurs: ids [5, 9, 5] give photo 5 a count of 2. Photos whose id is
     * absent are unmarked.
     */
    public void setSelection() {
        if (!lstAllPhoto.isEmpty()) {
            for (int i = 0; i < lstAllPhoto.size(); i++) {
                AllImageModel allImageModel = lstAllPhoto.get(i);

                if (allImageModel.getSelectionCount() == 0) allImageModel.setSelected(false);

                if (lstSelctedId.contains(allImageModel.getId())) {
                    for (AllImageModel selectedModel : lstSelected) {
                        if (allImageModel.getId() == selectedModel.getId()) {
                            selectedModel.setSelectionCount(Collections.frequency(lstSelctedId, allImageModel.getId()));
                            // Swapping in the selected instance makes both lists share one object,
                            // so later count and flag changes show in both.
                            lstAllPhoto.set(i, selectedModel);
                        }
                    }
                } else {
                    allImageModel.setSelected(false);
                }
            }

            galleryDataAdapter.updateAdapter(lstAllPhoto);
        }
    }

    private void setImageDataAdapter() {
        galleryDataAdapter = new GalleryDataAdapter(lstAllPhoto, this, this);
        rvImageView.setAdapter(galleryDataAdapter);
    }


    /**
     * Scrolls the folder strip to bring the tapped folder toward the middle. With first 2 and last
     * 6, index 7 gives move 7 - 4 = 3 and targets row 8, or the last row if 8 is out of range.
     * With index 1, move is -3 and the target -1 is clamped to 0.
     */
    @Override
    public void directoryItemClickListener(final int index) {
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        int move = index - (first + last) / 2;

        if (move < 0) {
            int mostTop = first + move;
            rvFolderView.smoothScrollToPosition(Math.max(mostTop, 0));
        } else {
            int mostBottom = last + move - 1;
            if (mostBottom > 0 && mostBottom < lstFolder.size()) {
                rvFolderView.smoothScrollToPosition(mostBottom);
            } else {
                if (!lstFolder.isEmpty() && lstFolder.size() > 1) {
                    rvFolderView.smoothScrollToPosition(lstFolder.size() - 1);
                } else {
                    rvFolderView.smoothScrollToPosition(0);
                }
            }
        }

        // Clears every highlight first so only one folder shows as chosen.
        for (AllImageModel file : lstFolder) {
            file.setSelected(false);
        }

        lstFolder.get(index).setSelected(true);
        folderAdapter.notifyDataSetChanged();

        // Restarts the media collection before loading the new album.
        mAlbumMediaCollection.onDestroy();
        mAlbumMediaCollection.onCreate(this, this);
        mAlbumCollection.setStateCurrentSelection(index);
        // Moves by the folder's stored cursor row, not by index, since rows without a usable cover
        // path were dropped and lstFolder indices can differ from cursor rows.
        albumCursor.moveToPosition(lstFolder.get(index).getPosition());
        Album album = Album.valueOf(albumCursor);
        mAlbumMediaCollection.load(album);

    }

    /**
     * The selected list and the id list are cut at the same index to stay parallel. The decrement
     * acts on the removed object; setSelection then recounts the grid from the remaining ids.
     */
    @Override
    public void setOnRemoveItemClick(int position) {
        lstSelected.get(position).setSelectionCount(lstSelected.get(position).getSelectionCount() - 1);
        lstSelctedId.remove(position);
        lstSelected.remove(position);
        selectedImageAdapter.updateAdapter(lstSelected);
        setSelection();
        if (!lstSelected.isEmpty()) setTextToImageSize();
        else {
            tvCount.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnImageItemClickListener(int position, int imageId) {
        // With a limit of 1 the tapped photo is returned at once; if the grid is empty, an empty
        // list is returned.
        if (maxImageCount == 1) {
            if (!lstAllPhoto.isEmpty()) lstSelected.add(lstAllPhoto.get(position));

            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("EXTRA_SELECTED_IMAGES", lstSelected);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            llBottom.setVisibility(View.VISIBLE);
            addImageToSelectedList(position);
        }
    }

    @Override
    public void onComplete() {
        AdUtils.loadInterstitial(this);
        AdUtils.displayBanner(rlAds, this, "Gallery Screen");
    }

    @Override
    protected Complete getCallBack() {
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first; the interstitial is skipped only when the caller passed
        // the document request code as "ReqCode".
        if (getIntent() != null && getIntent().getIntExtra("ReqCode", 0) == StaticData.REQUEST_CODE_FOR_GALLERY_FROM_DOC)
            return;
        AdUtils.displayInterstitial(this, "Gallery Screen");
    }

    @OnClick({R.id.ivBack, R.id.tvClear, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.tvClear:
                onCLickOfClearButton();
                break;
            case R.id.tvNext:
                clickOfNext();
                break;
        }
    }

    /**
     * Returns the current selection as it stands, which may be empty.
     */
    private void clickOfNext() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("EXTRA_SELECTED_IMAGES", lstSelected);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onCLickOfClearButton() {
        if (!lstSelected.isEmpty()) {
            lstSelected.clear();
            lstSelctedId.clear();
            selectedImageAdapter.notifyDataSetChanged();

            if (!lstAllPhoto.isEmpty()) {
                // Resetting counts as well as flags keeps setSelection from keeping stale marks
                // after the lists are cleared.
                for (AllImageModel allImageModel : lstAllPhoto) {
                    allImageModel.setSelectionCount(0);
                    allImageModel.setSelected(false);
                }
                galleryDataAdapter.updateAdapter(lstAllPhoto);
            }

            tvCount.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
        }
    }

    private void setSelectedImageEmptyAdapter() {
        selectedImageAdapter = new SelectedAdapter(lstSelected, this, this);
        rvSelectedImages.setAdapter(selectedImageAdapter);
    }

    public void addSelectedImage(AllImageModel file) {
        lstSelected.add(file);
        lstSelctedId.add(file.getId());
        selectedImageAdapter.updateAdapter(lstSelected);
        setTextToImageSize();
        tvCount.setVisibility(View.VISIBLE);
    }

    private void setTextToImageSize() {
        tvCount.setText(String.valueOf(lstSelected.size()) + " " + getString(R.string.selected_images));
    }

    @Override
    public void onAlbumReset() {

    }

    /**
     * Rebuilds the folder list from the album cursor. A null cover uri becomes an empty string
     * before parsing, and a missing bucket name becomes "Internal", used as both folder and album
     * name.
     */
    @Override
    public void onAlbumLoad(Cursor cursor) {
        lstFolder.clear();
        List<AllImageModel> filemodels = new ArrayList<>();
        mAlbumMediaCollection.onDestroy();
        mAlbumMediaCollection.onCreate(this, this);
        mAlbumCollection.setStateCurrentSelection(0);
        if (cursor != null) {
            albumCursor = cursor;
            cursor.moveToPosition(0);
            do {

                String coverpath = cursor.getString(cursor.getColumnIndex("uri"));
                int bucketid = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                String foldername = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                if (coverpath == null) {
                    coverpath = "";
                }
                Uri cover = Uri.parse(coverpath);
                if (foldername == null || foldername.isEmpty()) {
                    foldername = "Internal";
                }
                // Folders whose cover uri yields no file path are left out of the list, so each
                // entry keeps its cursor row as its position.
                if (!TextUtils.isEmpty(FileUtils.getPath(this, cover))) {
                    filemodels.add(new AllImageModel(foldername, bucketid, foldername, false, true, new File(FileUtils.getPath(this, cover))));
                    filemodels.get(filemodels.size() - 1).setPosition(cursor.getPosition());
                }

            } while (cursor.moveToNext());
            // Stops before touching views if the activity is already closing.
            if (isFinishing()) {
                return;
            }

            lstFolder.addAll(filemodels);
            setFolderAdapter();

            if (!lstFolder.isEmpty()) {
                // Highlights the first listed folder, whose media loads next.
                lstFolder.get(0).setSelected(true);
            }

            if (cursor != null) {
                // Loads media for the first listed folder's cursor row, or row 0 when no folder
                // had a usable cover.
                cursor.moveToPosition(lstFolder.isEmpty() ? 0 : lstFolder.get(0).getPosition());
                Album album = Album.valueOf(cursor);
                mAlbumMediaCollection.load(album);
            }
        }
    }

    @Override
    public void onAlbumMediaReset() {

    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // Fills the grid from the media cursor, replacing the previous album's photos.
        lstAllPhoto.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                File file = new File(data);
                // Rows whose file is empty are skipped; File.length also returns 0 for a file that
                // does not exist.
                if (file.length() == 0) continue;
                // The three dates are passed as 0 and the title as empty; only id, path and
                // display name come from the cursor.
                AllImageModel allImageModel = new AllImageModel(id, data, 0, 0, 0, name, "", false, true);
                lstAllPhoto.add(allImageModel);
            } while (cursor.moveToNext());
        }

        if (isFinishing()) {
            return;
        }
        pbProgress.setVisibility(View.GONE);
        // Reapplies the selection so images picked in another folder stay marked here; isImagesGet
        // is set after it so taps are accepted only from then on.
        setSelection();
        isImagesGet = true;
        if (!lstSelected.isEmpty()) llBottom.setVisibility(View.VISIBLE);

    }
}
