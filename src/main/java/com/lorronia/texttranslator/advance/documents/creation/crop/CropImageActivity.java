package com.lorronia.texttranslator.advance.documents.creation.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.googlecode.leptonica.android.Box;
import com.googlecode.leptonica.android.Clip;
import com.googlecode.leptonica.android.Convert;
import com.googlecode.leptonica.android.Pix;
import com.googlecode.leptonica.android.Rotate;
import com.googlecode.leptonica.android.WriteFile;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseActivity;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

/**
 * Crops and turns the loaded image. Takes the native pointer of a Pix ("pix_pointer") and owns it
 * from then on. Save returns RESULT_OK with "pix_pointer" of the cropped image in 8 bpp; back
 * returns RESULT_CANCELED. Both always carry an Intent.
 */
public class CropImageActivity extends BaseActivity {

    @BindView(R.id.cropImageView)
    CropImageView mImageView;
    @BindView(R.id.crop_layout)
    RelativeLayout croplayout;
    @BindView(R.id.item_rotate_left)
    AppCompatImageButton mRotateLeft;
    @BindView(R.id.item_rotate_right)
    AppCompatImageButton mRotateRight;
    @BindView(R.id.item_save)
    AppCompatImageButton mSave;
    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;

    /**
     * The image being cropped. A turn replaces it with the turned copy.
     */
    private Pix mPix;
    /**
     * True while a turn or the crop runs; the buttons do nothing meanwhile.
     */
    private boolean mBusy;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_crop_image;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColorAndFontColor(R.color.background);
        // After a recreation the saved pointer is the current image; the Intent's may be freed.
        long pointer = savedInstanceState != null
                ? savedInstanceState.getLong(StaticData.EXTRA_NATIVE_PIX, 0)
                : getIntent().getLongExtra(StaticData.EXTRA_NATIVE_PIX, 0);
        if (pointer == 0) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return;
        }
        mPix = new Pix(pointer);
        rotate(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPix != null) {
            outState.putLong(StaticData.EXTRA_NATIVE_PIX, mPix.getNativePix());
        }
    }

    @OnClick(R.id.item_rotate_left)
    void onRotateLeft() {
        rotate(3);
    }

    @OnClick(R.id.item_rotate_right)
    void onRotateRight() {
        rotate(1);
    }

    @OnClick(R.id.item_save)
    void onSaveClicked() {
        if (mBusy || mPix == null) {
            return;
        }
        Rect rect = mImageView.getCropRect();
        if (rect.isEmpty()) {
            return;
        }
        setBusy(true);
        new CropTask(rect).execute();
    }

    @OnClick(R.id.ivBack)
    void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBusy) {
            return;
        }
        // The caller does nothing with the image on RESULT_CANCELED, so it is freed here.
        if (mPix != null) {
            mPix.recycle();
            mPix = null;
        }
        setResult(RESULT_CANCELED, new Intent());
        super.onBackPressed();
    }

    private void setBusy(boolean busy) {
        mBusy = busy;
        pbProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the image clockwise by quads quarter turns (0 only shows it) and shows the result with
     * a new frame.
     */
    private void rotate(int quads) {
        if (mBusy || mPix == null) {
            return;
        }
        setBusy(true);
        new RotateTask(quads).execute();
    }

    /**
     * Turns mPix by the given quarter turns (0 only draws it) and makes the bitmap shown.
     */
    private class RotateTask extends AsyncTask<Void, Void, Bitmap> {
        private final int mQuads;
        private final Pix mSource;
        private Pix mRotated;

        RotateTask(int quads) {
            mQuads = quads;
            mSource = mPix;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                mRotated = mQuads == 0 ? mSource : Rotate.rotateOrth(mSource, mQuads);
                return mRotated == null ? null : WriteFile.writeBitmap(mRotated);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (isFinishing() || isDestroyed()) {
                if (mRotated != null && mRotated != mSource) {
                    mRotated.recycle();
                }
                return;
            }
            setBusy(false);
            if (bitmap == null) {
                if (mRotated != null && mRotated != mSource) {
                    mRotated.recycle();
                }
                StaticUtils.showCustomToastInCenter(CropImageActivity.this,
                        getString(R.string.crop_image_failed), Toast.LENGTH_SHORT);
                return;
            }
            if (mRotated != mSource) {
                mSource.recycle();
                mPix = mRotated;
            }
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Cuts mPix to the frame and turns it into 8 bpp, then returns it to the caller.
     */
    private class CropTask extends AsyncTask<Void, Void, Pix> {
        private final Rect mRect;

        CropTask(Rect rect) {
            mRect = rect;
        }

        @Override
        protected Pix doInBackground(Void... voids) {
            Box box = new Box(mRect.left, mRect.top, mRect.width(), mRect.height());
            try {
                Pix cropped = Clip.clipRectangle(mPix, box);
                if (cropped == null) {
                    return null;
                }
                Pix gray = Convert.convertTo8(cropped);
                cropped.recycle();
                return gray;
            } catch (OutOfMemoryError e) {
                return null;
            } finally {
                box.recycle();
            }
        }

        @Override
        protected void onPostExecute(Pix gray) {
            super.onPostExecute(gray);
            if (isDestroyed()) {
                // Recreated meanwhile: the new screen goes on with mPix.
                if (gray != null) {
                    gray.recycle();
                }
                return;
            }
            setBusy(false);
            if (gray == null) {
                StaticUtils.showCustomToastInCenter(CropImageActivity.this,
                        getString(R.string.crop_image_failed), Toast.LENGTH_SHORT);
                return;
            }
            mPix.recycle();
            mPix = null;
            Intent data = new Intent();
            data.putExtra(StaticData.EXTRA_NATIVE_PIX, gray.getNativePix());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
