/*
 * Shows a cropped page image as a black-and-white preview and lets the user tune the binarisation
 * threshold with a slider or invert the image before passing it on for OCR. The incoming Leptonica
 * Pix arrives as a native address in the intent. An Otsu threshold plus 20 seeds the first
 * preview, and each slider change while the activity is not finishing re-binarises that same Pix
 * into binarisedBitmap. Inversion flips the Pix in place, so later thresholds and the final
 * handoff see the inverted image. On first launch, or when the info icon is tapped, a two-step
 * guided tour highlights the slider and then the invert button. Timer tasks animate each step and
 * keep running only while isHintCaseOpen holds.
 */
package com.lorronia.texttranslator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.googlecode.leptonica.android.GrayQuant;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.ReadFile;
import com.googlecode.leptonica.android.WriteFile;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapes.CircularShape;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.documents.creation.visualisation.OCRActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.binaries.OtsuBinaryThreshold;
import com.lorronia.texttranslator.utils.customtour.CustomHintData;
import com.lorronia.texttranslator.utils.customtour.CustomLayoutHintHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own slider listener and as the listener for the tour's cancel, previous, next and
 * skip buttons, and both roles share the threshold and hint-state fields below.
 */
public class OCRPreProcessingActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener, CustomLayoutHintHolder.OnLayoutClickListener {
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.ivCropImage)
    AppCompatImageView ivCropImage;
    @BindView(R.id.sbThreshold)
    SeekBar sbThreshold;
    @BindView(R.id.btnInvert)
    AppCompatImageView btnInvert;
    @BindView(R.id.pbProgress)
    ProgressBar progressBar;
    @BindView(R.id.ivTranslator)
    AppCompatImageView ivTranslator;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;
    /**
     * Image rebuilt from the intent's native address. It stays null when no pix_pointer extra was
     * passed, and inversions modify it in place.
     */
    private Pix pix;
    /**
     * Latest binarised preview, which is what the next screen receives, so it reflects whichever
     * threshold was applied last.
     */
    private Bitmap binarisedBitmap;
    /**
     * Gray-level cut-off used for binarisation, and the slider maps to it as progress * 254 / 50.
     */
    private int threshold = 0;
    private boolean accessibilityMode;
    /**
     * True while a tour hint is on screen; the timer animations stop on their next tick once it
     * turns false.
     */
    private boolean isHintCaseOpen = false;
    /**
     * Index into lstCustomHintData of the hint being shown: 0 targets the slider and 1 targets the
     * invert button.
     */
    private int currentHintPosition = 0;
    private List<CustomHintData> lstCustomHintData;
    /**
     * Tells the slider hint apart from the invert hint, so a pending invert timer does nothing
     * once the slider hint has taken over.
     */
    private boolean isProgressHint = false;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_ocr_pre_processing;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        changeStatusBarColorAndFontColor(R.color.background);
        loadAds();
        // initViews must run before the tour starts, because it creates the hint list that
        // showProductTour fills.
        initViews();
        prepareView();
        // The tour opens by itself only until the showHint preference is set, which
        // showProductTour does at once; later launches just show the banner.
        if (!AppPref.getInstance(this).getValue("showHint", false)) {
            showProductTour();
        } else {
            rlBannerAds.setVisibility(View.VISIBLE);
        }
    }

    private void prepareView() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("pix_pointer")) {
                // Rebuilds the Pix from the native address the previous screen put in the intent.
                pix = new Pix(getIntent().getLongExtra("pix_pointer", 0));
            }
            if (getIntent().hasExtra("ACCESSIBILTY_MODE")) {
                accessibilityMode = getIntent().getBooleanExtra("ACCESSIBILTY_MODE", false);
            }
        }
        OtsuBinaryThreshold otsuBinaryThreshold = new OtsuBinaryThreshold();
        // Otsu's method derives a threshold from the pixel data; without a pix, threshold stays 0.
        if (pix != null) threshold = otsuBinaryThreshold.doThreshold(pix.getData());
        setInitialThreshold();
        // The listener is attached after setInitialThreshold so that its setProgress call does not
        // start a second binarisation.
        sbThreshold.setOnSeekBarChangeListener(this);
    }

    private void setInitialThreshold() {
        // Adds an offset of 20 to the Otsu value, so for example an Otsu result of 100 gives a
        // threshold of 120.
        threshold += 20;
        if (pix != null) {
            System.gc();
            try {
                binarisedBitmap =
                        WriteFile.writeBitmap(GrayQuant.pixThresholdToBinary(pix, threshold));
            } catch (Exception e) {
                // If binarising at the computed value throws, the method retries at a fixed
                // threshold of 30.
                threshold = 30;
                binarisedBitmap =
                        WriteFile.writeBitmap(GrayQuant.pixThresholdToBinary(pix, threshold));
            }
        }
        ivCropImage.setImageBitmap(binarisedBitmap);
        progressBar.setVisibility(View.GONE);
        // Maps the gray threshold to slider units with integer division: 120 * 50 / 254 = 23. The
        // listener maps 23 back as 23 * 254 / 50 = 116, so a round trip loses a few levels.
        sbThreshold.setProgress(threshold * 50 / 254);
    }

    private void initViews() {
        lstCustomHintData = new ArrayList<>();
        manageToolBar();
    }

    private void loadAds() {
        AdUtils.displayBanner(rlBannerAds, this, "IdCardPreview");
    }

    private void manageToolBar() {
        tvToolbarTitle.setText(getText(R.string.invert_background));
        ivTranslator.setVisibility(View.VISIBLE);
        ivTranslator.setImageResource(R.drawable.ic_info);
    }

    @OnClick({R.id.btnNext, R.id.ivBack, R.id.btnInvert, R.id.ivTranslator})
    public void onClick(View view) {
        // A single handler serves the four bound views; ivTranslator is the info icon, and tapping
        // it reopens the tour.
        switch (view.getId()) {
            case R.id.btnInvert:
                manageInvert();
                break;

            case R.id.btnNext:
                navigateToOCRScreen();
                break;

            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivTranslator:
                showProductTour();
                break;
        }
    }

    /**
     * Highlights targetView with a rectangular cut-out over a dimmed window, sets the slider to 10
     * and starts the step animation. setProgress runs even if building the hint threw, so only the
     * animation's own isHintCaseOpen check stops it.
     */
    private void showProgressHint(final View targetView) {
        isProgressHint = true;
        try {
            HintCase hintCase = new HintCase(getWindow().getDecorView());
            CustomLayoutHintHolder customLayoutHintHolder =
                    new CustomLayoutHintHolder(
                            R.layout.layout_hintcase,
                            lstCustomHintData,
                            currentHintPosition,
                            this);
            customLayoutHintHolder.getView(this, hintCase, null);
            hintCase.setBackgroundColor(getResources().getColor(R.color.black_transparent_70));
            hintCase.setTarget(targetView, new RectangularShape());
            hintCase.setShapeAnimators(
                    new RevealRectangularShapeAnimator(), new UnrevealRectangularShapeAnimator());
            hintCase.setHintBlock(customLayoutHintHolder);
            // Touching the highlighted view does not close the hint; only the hint's own buttons
            // do.
            hintCase.setCloseOnTouchView(false);
            hintCase.show();
            sbThreshold.setProgress(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setProgress();
    }

    /**
     * Each run ends its own Timer and reschedules itself on a new Timer 300 ms later. The slider
     * climbs one unit per step until it reaches max, the hint closes, or the activity finishes. Each
     * step redraws the image through onProgressChanged.
     */
    private void setProgress() {
        Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        // Each Timer carries a single task, so it is cancelled at once and the
                        // next step gets a new Timer.
                        timer.cancel();
                        if (!isFinishing() && isHintCaseOpen) {
                            if (sbThreshold == null) return;
                            if (sbThreshold.getProgress() != sbThreshold.getMax()) {
                                // A new step is scheduled only while the slider is below max, so
                                // the run that finds it at max ends the chain.
                                setProgress();
                                sbThreshold.setProgress(sbThreshold.getProgress() + 1);
                            }
                        } else {
                            // Reached when the tour has closed or the activity is finishing.
                            progressBar.setVisibility(View.GONE);
                            cancel();
                        }
                    }
                },
                300);
    }

    private void showProductTour() {
        rlBannerAds.setVisibility(View.GONE);
        AppPref.getInstance(this).setValue("showHint", true);
        // Prevents reopening while a tour is already showing; the banner is hidden and the flag is
        // saved either way.
        if (!isHintCaseOpen) {
            isHintCaseOpen = true;
            currentHintPosition = 0;
            lstCustomHintData.clear();
            lstCustomHintData.add(
                    new CustomHintData(
                            getString(R.string.invert_background),
                            getString(R.string.hintcase_adjust_background_content)));
            lstCustomHintData.add(
                    new CustomHintData(
                            getString(R.string.invert),
                            getString(R.string.hintcase_target_content)));
            // Waits 500 ms before the first hint and skips it if the activity started finishing in
            // the meantime.
            new Handler()
                    .postDelayed(
                            () -> {
                                if (!isFinishing()) showProgressHint(sbThreshold);
                            },
                            500);
        }
    }

    /**
     * Uses the same hint setup as showProgressHint, but with a circular cut-out around the invert
     * button, and then runs the invert demonstration. Clearing isProgressHint first lets
     * setInvert's timer go ahead.
     */
    private void showInvertHint(final View targetView) {
        try {
            isProgressHint = false;
            HintCase hintCase = new HintCase(getWindow().getDecorView());
            CustomLayoutHintHolder customLayoutHintHolder =
                    new CustomLayoutHintHolder(
                            R.layout.layout_hintcase,
                            lstCustomHintData,
                            currentHintPosition,
                            this);
            customLayoutHintHolder.getView(this, hintCase, null);
            hintCase.setBackgroundColor(getResources().getColor(R.color.black_transparent_70));
            hintCase.setTarget(targetView, new CircularShape());
            hintCase.setShapeAnimators(
                    new RevealCircleShapeAnimator(), new UnrevealCircleShapeAnimator());
            hintCase.setHintBlock(customLayoutHintHolder);
            hintCase.setCloseOnTouchView(false);
            hintCase.show();
        } catch (Exception ignored) {
        }
        setInvert();
    }

    /**
     * After 300 ms, if the invert hint is still current, this inverts pix in place, re-binarises
     * it at the stored threshold, shows the result and restarts the slider sweep from 10. Only the
     * ImageView update is posted to the UI thread; the rest runs on the Timer thread.
     */
    private void setInvert() {
        Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        if (!isFinishing() && isHintCaseOpen && !isProgressHint) {
                            pix.invert();
                            if (pix != null) {
                                System.gc();
                                try {
                                    Pix p = GrayQuant.pixThresholdToBinary(pix, threshold);
                                    binarisedBitmap = WriteFile.writeBitmap(p);
                                    // The intermediate binary Pix is released once it has been
                                    // copied into a bitmap.
                                    p.recycle();
                                } catch (Exception e) {
                                    threshold = 30;
                                    Pix p = GrayQuant.pixThresholdToBinary(pix, threshold);
                                    binarisedBitmap = WriteFile.writeBitmap(p);
                                    p.recycle();
                                }
                            }
                            runOnUiThread(() -> ivCropImage.setImageBitmap(binarisedBitmap));
                            sbThreshold.setProgress(10);
                            setProgress();
                        } else {
                            cancel();
                        }
                    }
                },
                300);
    }

    /**
     * Inverts pix immediately and, one second later, re-binarises it at the threshold field and
     * hides the spinner. Slider moves do not update that field. Because the inversion happens in
     * place, pressing the button twice restores the original polarity.
     */
    private void manageInvert() {
        progressBar.setVisibility(View.VISIBLE);
        pix.invert();
        new Handler()
                .postDelayed(
                        () -> {
                            if (!isFinishing()) {
                                if (pix != null)
                                    binarisedBitmap =
                                            WriteFile.writeBitmap(
                                                    GrayQuant.pixThresholdToBinary(
                                                            pix, threshold));
                                ivCropImage.setImageBitmap(binarisedBitmap);
                                progressBar.setVisibility(View.GONE);
                            }
                        },
                        1000);
    }

    /**
     * Converts the current preview back into a Pix and passes its native address under
     * pix_pointer, the same handoff prepareView reads, along with the accessibility flag.
     * Finishing removes this screen from the back stack.
     */
    private void navigateToOCRScreen() {
        Pix pixOCR = ReadFile.readBitmap(binarisedBitmap);
        Intent intent = new Intent(this, OCRActivity.class);
        if (pixOCR != null) intent.putExtra("pix_pointer", pixOCR.getNativePix());
        intent.putExtra("ACCESSIBILTY_MODE", accessibilityMode);
        navigateToDifferentScreen(intent);
        finish();
    }

    /**
     * Re-binarises from the slider position for both user drags and programmatic changes, since
     * fromUser is ignored. For example, progress 23 gives a threshold of 23 * 254 / 50 = 116. On
     * OutOfMemoryError the previous preview stays on screen.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!isFinishing()) {
            System.gc();
            try {
                Pix p = GrayQuant.pixThresholdToBinary(pix, seekBar.getProgress() * 254 / 50);
                binarisedBitmap = WriteFile.writeBitmap(p);
                p.recycle();
                ivCropImage.setImageBitmap(binarisedBitmap);
            } catch (OutOfMemoryError error) {
                System.gc();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Reopens the hint for currentHintPosition after asking the target's parent to focus it.
     * Positions other than 0 and 1 show nothing.
     */
    private void showHintFromPosition() {
        isHintCaseOpen = true;
        try {
            switch (currentHintPosition) {
                case 0:
                    if (sbThreshold != null) {
                        sbThreshold.getParent().requestChildFocus(sbThreshold, sbThreshold);
                        showProgressHint(sbThreshold);
                    }
                    break;
                case 1:
                    if (btnInvert != null) {
                        btnInvert.getParent().requestChildFocus(btnInvert, btnInvert);
                        showInvertHint(btnInvert);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the tour: it restores the banner, marks the tour as seen and clears both hint flags so
     * the running timers stop.
     */
    @Override
    public void onCancelClick(View view, HintCase hintCase) {
        if (hintCase != null) {
            rlBannerAds.setVisibility(View.VISIBLE);
            AppPref.getInstance(this).setValue("showHint", true);
            try {
                hintCase.hide();
                isHintCaseOpen = false;
                isProgressHint = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the current hint and, 500 ms later, steps back one position. From position 0 the index
     * becomes -1 and no hint opens.
     */
    @Override
    public void onPreviousClick(View view, HintCase hintCase) {
        if (hintCase != null) {
            try {
                hintCase.hide();
                isHintCaseOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler()
                    .postDelayed(
                            () -> {
                                if (!isFinishing()) {
                                    currentHintPosition--;
                                    if (currentHintPosition >= 0) {
                                        showHintFromPosition();
                                    }
                                }
                            },
                            500);
        }
    }

    /**
     * Steps forward after 400 ms. Once the index reaches the list size, which is 2 with the hints
     * added in showProductTour, the tour ends and the banner returns.
     */
    @Override
    public void onNextClick(View view, HintCase hintCase) {
        if (hintCase != null) {
            try {
                hintCase.hide();
                isHintCaseOpen = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler()
                    .postDelayed(
                            () -> {
                                if (!isFinishing()) {
                                    currentHintPosition++;
                                    if (currentHintPosition != lstCustomHintData.size()) {
                                        showHintFromPosition();
                                    } else {
                                        rlBannerAds.setVisibility(View.VISIBLE);
                                        isProgressHint = false;
                                        AppPref.getInstance(this)
                                                .setValue("showHint", true);
                                    }
                                }
                            },
                            400);
        }
    }

    /**
     * Closes the tour from any step; position is not used.
     */
    @Override
    public void onSkipClick(View view, HintCase hintCase, int position) {
        if (hintCase != null) {
            try {
                AppPref.getInstance(this).setValue("showHint", true);
                isProgressHint = false;
                rlBannerAds.setVisibility(View.VISIBLE);
                hintCase.hide();
                isHintCaseOpen = false;
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isProgressHint = false;
    }
}
