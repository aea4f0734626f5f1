/*
 * Shows one picture under a chosen GPU filter and returns the filtered image to the calling
 * screen. onCreate puts off setup for 200 ms. init then reads the intent extras, loads the bitmap
 * from the passed uri and builds a horizontal strip with one live preview per filter. Tapping a
 * preview swaps the filter on the main GPUImageView and shows the seek bar when that filter can be
 * adjusted. The save button starts SaveImageToSdCard: its callbacks capture the filtered bitmap
 * into gpuBitmap, write it to external storage, and return its path with RESULT_OK.
 */
package com.lorronia.texttranslator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.asyncTask.SaveImageToSdCard;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.imagefilter.GPUImageFilterTools;
import com.lorronia.texttranslator.imagefilter.GPUImageFilterTools.FilterAdjuster;
import com.lorronia.texttranslator.imagefilter.GPUImageFilterTools.FilterList;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Implements the seek bar listener for filter strength, Complete as the callback handed to the
 * base activity, and the listener that SaveImageToSdCard reports its save steps to.
 */
public class FilterImageActivity extends BaseDocumentActivity implements SeekBar.OnSeekBarChangeListener, Complete,
        SaveImageToSdCard.SaveImageToSdCardListener {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)

    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.llAdjustBottom)
    LinearLayout llAdjustBottom;
    @BindView(R.id.flNativeSmallAd)
    FrameLayout flNativeSmallAd;
    @BindView(R.id.iBtnSaveFilter)
    AppCompatImageButton iBtnSaveFilter;
    @BindView(R.id.givImageMain)
    GPUImageView givImageMain;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.rlContentView)
    RelativeLayout rlContentView;

    /**
     * Source image from the "extra_image_path" extra; getGpuBitmap reads it once and then deletes
     * it unless isEdit is true.
     */
    private Uri uri;
    private String mFileName;
    /**
     * Both accuracy and isEdit come from the extras and are passed back unchanged in the result
     * intent.
     */
    private int accuracy;
    private boolean isEdit;
    /**
     * Filter currently on the main image; while it is null, setFilterToPreviewImage accepts any
     * call.
     */
    private GPUImageFilter mFilter;
    /**
     * Unfiltered bitmap shared by the main view and every preview item, and the fallback that is
     * saved when reading the filtered bitmap fails.
     */
    private Bitmap selectedPhoto;

    /**
     * Parallel names and filters lists; an item's position also serves as its view id.
     */
    private FilterList lstFilterList = new FilterList();
    @BindView(R.id.hsvImageFilter)
    HorizontalScrollView hsvImageFilter;
    @BindView(R.id.llImageFilter)
    LinearLayout llImageFilter;
    LayoutInflater inflater;

    /**
     * Position from the "def_filter" preference (0 if unset) that is selected while the strip is
     * built; a value outside 0..11 selects no item.
     */
    private int defaultFilter;
    private int filterIndex;
    @BindView(R.id.pbProgress)
    ProgressBar pbFilter;
    /**
     * Currently highlighted strip item; it must be set before checkPreviousClicked runs, which
     * addImageFilterViews ensures on its first item.
     */
    private View oldView;
    /**
     * Adjuster bound to mFilter and driven by the seek bar.
     */
    private FilterAdjuster filterAdjuster;
    /**
     * Filtered bitmap captured by onSaveImageStart and written by onBackgroundSaveImageStart; if
     * the capture was skipped it stays null and the save returns null.
     */
    private Bitmap gpuBitmap = null;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_filter_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        changeStatusBarColorAndFontColor(R.color.background);
        // The progress bar shows first, and setup runs 200 ms later through a Handler on the main
        // looper, where hideProgress clears it.
        showProgress();
        new Handler().postDelayed(() -> {
            loadAds();
            init();
            hideProgress();
        }, 200);
    }

    private void loadAds() {

    }

    private void init() {
        // Extras must be read first because getGpuBitmap needs uri and isEdit.
        getBundleData();
        defaultFilter = AppPref.getInstance(getApplicationContext()).getValue("def_filter", 0);
        System.gc();
        selectedPhoto = getGpuBitmap();
        givImageMain.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        givImageMain.setImage(selectedPhoto);
        FileUtils.freeMemory();


        // Hidden until an adjustable filter is picked.
        seekBar.setVisibility(View.INVISIBLE);
        seekBar.setOnSeekBarChangeListener(this);
        setToolbarText();
        addImageFilterViews();
    }

    /**
     * Each extra is read only if present, so a missing one leaves its field at the default (null,
     * 0 or false).
     */
    private void getBundleData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra_image_path")) {
            uri = Uri.parse(intent.getStringExtra("extra_image_path"));

            CustomLog.debug("filename_uri", "" + uri);
        }

        if (intent != null && intent.hasExtra(StaticData.AD_FILE_NAME)) {
            mFileName = intent.getStringExtra(StaticData.AD_FILE_NAME);
            CustomLog.debug("filename_mFilename", "" + mFileName);
        }

        if (intent != null && intent.hasExtra("extra_accuracy")) {
            accuracy = intent.getIntExtra("extra_accuracy", 0);
            CustomLog.debug("filename_accuracy", "" + accuracy);
        }

        if (intent != null && intent.hasExtra("is_edit")) {
            isEdit = intent.getBooleanExtra("is_edit", false);

            CustomLog.debug("filename_isEdit", "" + isEdit);
        }
    }

    private void setToolbarText() {
        tvToolbarTitle.setText(R.string.filter_image);
    }

    @OnClick({R.id.ivBack, R.id.iBtnSaveFilter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.iBtnSaveFilter:
                // The save goes through this activity's SaveImageToSdCard callbacks further below.
                new SaveImageToSdCard(this).execute();
                break;

            default:
                break;
        }
    }


    /**
     * Set filter list.
     */
    private void getFilterList() {


        // Order matters: position 0 is treated as the plain image in setFilterToPreviewImage, and
        // positions become the view ids and the def_filter index.
        lstFilterList = new FilterList();

        lstFilterList.addFilter(getString(R.string.normal), GPUImageFilterTools.FilterType.WHITE_BALANCE);
        lstFilterList.addFilter(getString(R.string.contrast), GPUImageFilterTools.FilterType.CONTRAST);
        lstFilterList.addFilter(getString(R.string.invert), GPUImageFilterTools.FilterType.INVERT);
        lstFilterList.addFilter(getString(R.string.grayscale), GPUImageFilterTools.FilterType.GRAYSCALE);
        lstFilterList.addFilter(getString(R.string.brightness), GPUImageFilterTools.FilterType.BRIGHTNESS);
        lstFilterList.addFilter(getString(R.string.hue), GPUImageFilterTools.FilterType.HUE);
        lstFilterList.addFilter(getString(R.string.gamma), GPUImageFilterTools.FilterType.GAMMA);
        lstFilterList.addFilter(getString(R.string.sharpness), GPUImageFilterTools.FilterType.SHARPEN);
        lstFilterList.addFilter(getString(R.string.sobel), GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
        lstFilterList.addFilter(getString(R.string.emboss), GPUImageFilterTools.FilterType.EMBOSS);
        lstFilterList.addFilter(getString(R.string.saturation), GPUImageFilterTools.FilterType.SATURATION);
        lstFilterList.addFilter(getString(R.string.white_balance), GPUImageFilterTools.FilterType.WHITE_BALANCE);

    }

    /**
     * Set filter and seekbar accordingly.
     *
     * @param filter Filter Type
     * @param index  Position of filter item in List
     */
    private void setFilterToPreviewImage(GPUImageFilter filter, int index) {
        // Tapping the current item again (same class and index), or passing null once a filter is
        // set, leaves the image and seek bar unchanged. Normal and white balance share a class.
        if (mFilter == null || (filter != null && (!mFilter.getClass().equals(filter.getClass()) || index != filterIndex))) {
            // The new filter replaces the old one on the view, and the adjuster is rebuilt so the
            // seek bar drives this instance.
            mFilter = filter;
            filterIndex = index;
            System.gc();
            givImageMain.setFilter(mFilter);
            seekBar.setVisibility(View.INVISIBLE);
            // Position 0 ("normal") reloads the original bitmap, fixes the strength at 50 and
            // keeps the seek bar hidden.
            if (index == 0) {
                givImageMain.setImage(selectedPhoto);
                filterAdjuster = new FilterAdjuster(mFilter);
                filterAdjuster.adjust(50);
                seekBar.setVisibility(View.INVISIBLE);
            } else {
                filterAdjuster = new FilterAdjuster(mFilter);
                // Other filters take the slider's current value: with the slider left at 80 on
                // contrast, tapping brightness applies brightness at 80.
                filterAdjuster.adjust(seekBar.getProgress());
                seekBar.setVisibility(filterAdjuster.canAdjust() ? View.VISIBLE : View.INVISIBLE);
            }

        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The adjuster is null before any filter is chosen; the view is re-rendered either way.
        if (filterAdjuster != null) {
            filterAdjuster.adjust(progress);
        }
        givImageMain.requestRender();
    }

    /**
     * Filter View to list.
     */
    private void addImageFilterViews() {
        getFilterList();
        seekBar.setProgress(50); // adjustable filters start at the middle value
        inflater = getLayoutInflater();
        // Each item gets its own GPUImageView and filter instance at strength 50, separate from
        // the main image.
        for (int i = 0; i < lstFilterList.names.size(); i++) {
            final View filterView = inflater.inflate(R.layout.item_image_filter, llImageFilter, false);
            final GPUImageView ivFilterPreview = filterView.findViewById(R.id.ivImageFilter);

            final AppCompatTextView tvFilterName = filterView.findViewById(R.id.tvImageFilter);
            tvFilterName.setText(lstFilterList.names.get(i));

            ivFilterPreview.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            ivFilterPreview.setImage(selectedPhoto);
            // Id and tag are both the list position; the click listener uses the id to look the
            // filter back up.
            filterView.setId(i);
            filterView.setTag(i);

            // Seeds oldView so the first checkPreviousClicked call has an item to deselect; for
            // the first item it deselects and then reselects the same view.
            if (i == 0) {
                oldView = filterView;
                checkPreviousClicked(filterView);
            }

            setNewFilterInBottomView(GPUImageFilterTools.createFilterForType(getApplicationContext(),
                    lstFilterList.filters.get(i)), ivFilterPreview);

            // Applies the saved default filter once, while the strip is being built.
            if (defaultFilter == i) {
                checkPreviousClicked(filterView);
                setFilterToPreviewImage(GPUImageFilterTools.createFilterForType(getApplicationContext(),
                        lstFilterList.filters.get(i)), i);
            }

            // The progress bar is shown and hidden within the same call, with the filter applied
            // in between.
            filterView.setOnClickListener(v -> {
                showProgress();
                checkPreviousClicked(v);

                setFilterToPreviewImage(GPUImageFilterTools.createFilterForType(getApplicationContext(),
                        lstFilterList.filters.get(v.getId())), v.getId());
                hideProgress();
            });

            llImageFilter.addView(filterView);
        }


    }

    private void showProgress() {
        pbFilter.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        // Skips the change once the activity is finishing or destroyed, for example when the
        // delayed setup or a save ends after the screen has closed.
        if (null != pbFilter && !isFinishing() && !isDestroyed()) {
            pbFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Deselect the previously selected item, select the given one and scroll it to the centre.
     *
     * @param view Current View will be stored globally
     */
    private void checkPreviousClicked(View view) {
        oldView.findViewById(R.id.llMainFilter).setBackground(getResources().getDrawable(R.drawable.bg_filter_unselect));
        ((AppCompatTextView) oldView.findViewById(R.id.tvImageFilter)).setTextColor(getResources().getColor(R.color.new_text_color_gray));
        oldView = view;
        // only scroll horizontally
        int y = 0;
        // Centres the item in the strip: left 600, screen width 1080 and item width 200 give 600 -
        // 540 + 100 = 160.
        int x = view.getLeft() - (StaticData.SCREEN_WIDTH / 2) + (view.getWidth() / 2);
        hsvImageFilter.smoothScrollTo(x, y);

        view.findViewById(R.id.llMainFilter).setBackground(getResources().getDrawable(R.drawable.gradient));
        ((AppCompatTextView) view.findViewById(R.id.tvImageFilter)).setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Set Filter for each preview item in the bottom list.
     *
     * @param filter            Selected Filter
     * @param ivSelectedPreview View that shows the filtered preview
     */
    private void setNewFilterInBottomView(GPUImageFilter filter, GPUImageView ivSelectedPreview) {

        ivSelectedPreview.setFilter(filter);
        // This local adjuster sets the preview's strength to 50 and is then dropped, so previews
        // never follow the seek bar.
        FilterAdjuster filterAdjuster = new FilterAdjuster(filter);
        filterAdjuster.adjust(50);
    }

    @Override
    protected Complete getCallBack() {
        // Hands this activity to BaseDocumentActivity as its Complete callback, which leads to
        // onComplete.
        return this;
    }

    @Override
    public void onComplete() {
        loadAds();
    }

    private void sendIntentToNextActivity(File file) {

        // Result for the caller: accuracy and is_edit echoed back, either a new-document flag or
        // the existing document id from StaticData, and the saved file's absolute path.
        Intent intent = new Intent();
        intent.putExtra("extra_accuracy", accuracy);
        if (StaticData.isNewDocument) {
            intent.putExtra("extra_new_doc", true);
        } else {
            intent.putExtra("extra_doc_access_id", StaticData.existDocId);
        }
        intent.putExtra("is_edit", isEdit);
        intent.putExtra("extra_image_path", file.getAbsolutePath());

        setResult(RESULT_OK, intent);
        // Closes this screen so the caller receives the result.
        finish();
    }


    private Bitmap getGpuBitmap() {
        try {
            // The bitmap is loaded before anything deletes the source.
            Bitmap bitmap = StaticUtils.getBitmap(this, uri);
            try {
                // Unless editing, the source at uri is deleted through the content resolver once
                // it has been read; a failed delete is logged and the loaded bitmap is still
                // returned.
                if (!isEdit) {
                    getContentResolver().delete(uri, null, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSaveImageStart() {

        showProgress();
        if (!isFinishing() && !isDestroyed() && null != givImageMain && null != givImageMain.getGPUImage()) {

            try {
                // The filtered bitmap is read twice: the first result only decides whether to
                // request garbage collection before the second read, which is the one kept.
                if (givImageMain.getGPUImage().getBitmapWithFilterApplied() != null) {
                    System.gc();
                }
                gpuBitmap = givImageMain.getGPUImage().getBitmapWithFilterApplied();
            } catch (Exception e) {
                // Any failure falls back to saving the unfiltered original.
                gpuBitmap = selectedPhoto;
                e.printStackTrace();
            }

        }
    }

    @Override
    public String onBackgroundSaveImageStart() {
        if (!isFinishing() && !isDestroyed()) {

            // Without a captured bitmap nothing is written and null is returned.
            if (null == gpuBitmap) {
                return null;
            }

            // Files go under TextExtractor/images on external storage, named after mFileName.
            File imagesDir = new File(Environment.getExternalStorageDirectory(), "TextExtractor/images");
            File file = StaticUtils.saveImageToSDCard(gpuBitmap, mFileName, imagesDir.getAbsolutePath());

            return file != null ? file.getAbsolutePath() : null;
        }
        return null;
    }

    @Override
    public void onSaveImageCompleted(String file) {
        hideProgress();
        // A null path leaves the activity open with nothing returned.
        if (!isFinishing() && !isDestroyed()) {
            if (file != null) {
                File savedFile = new File(file);
                try {
                    // Temp files are cleared before the result is sent; if clearing throws, the
                    // result is never sent and the screen stays open.
                    FileUtils.deleteAllTempFile();
                    sendIntentToNextActivity(savedFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
