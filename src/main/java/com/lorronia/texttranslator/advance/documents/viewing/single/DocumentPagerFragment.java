/*
 * Shows one document page as a stored OCR image beside an editor that holds the page's text.
 * onCreateView binds the views, reloads the model from TblAdvanceOcr when the page is rebuilt, and
 * runs init, which sets up text-to-speech, loads the image and selects the first document view.
 * onViewStateRestored then either keeps the editor text the framework restored or converts the
 * stored HTML through HtmlToSpannedAsyncTask. Each later edit goes to the speech controls and
 * marks the page dirty. saveIfTextHasChanged writes the editor back as HTML by document id, and
 * onDestroyView tears the pieces down again.
 */
package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.advance.documents.viewing.single.tts.TextSpeaker;
import com.lorronia.texttranslator.advance.documents.viewing.single.tts.TextToSpeechControls;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of a document: the OCR image plus an editable copy of its text, with text-to-speech
 * controls. setImageModel must be called before the view is created, because init and
 * onViewStateRestored both read imageModel. A page rebuilt from saved state reads its model again
 * by the saved image path.
 */
public class DocumentPagerFragment extends Fragment implements OcrResultViewActivity.DocumentContainerFragment, TextWatcher {
    private static final String IS_STATE_SAVED = "is_state_saved";
    /**
     * Bundle keys: the image path that finds the model again, and the unsaved-edit flag.
     */
    private static final String IMAGE_PATH = "image_path", HAS_TEXT_CHANGED = "has_text_changed";
    @BindView(R.id.text_to_speech_controls)
    protected TextToSpeechControls mTextToSpeechControls;
    @BindView(R.id.editText_document)
    protected AppCompatEditText mEditText;
    @BindView(R.id.pbProgress)
    ProgressBar pbLoader;
    @BindView(R.id.progressImage)
    View progressImage;
    @BindView(R.id.imageViewOCR)
    PhotoView imageViewOCR;
    @BindView(R.id.viewSwitcherDocument)
    ViewSwitcher viewSwitcherDocument;
    @BindView(R.id.viewSwitcherText)
    ViewSwitcher viewSwitcherText;
    @BindView(R.id.viewSwitcher)
    FrameLayout viewSwitcherImage;
    private ImageModel imageModel;
    /**
     * One speaker per fragment instance; setTextView hands it to the controls, and onDestroyView
     * tells it of each view teardown.
     */
    private TextSpeaker mTextSpeaker = new TextSpeaker();
    /**
     * On a fresh view, the first onTextChanged after the watcher is attached comes from loading
     * the stored text, not from the user. Only later changes mark the page as edited.
     */
    private boolean mIsInitialTextChange = true, mHasTextChanged;
    /**
     * The pending HTML conversion; cancelling it with cancel(true) keeps its onPostExecute from
     * touching the editor or the watcher.
     */
    private HtmlToSpannedAsyncTask mHtmlTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_document_pager_h, container, false);
        ButterKnife.bind(this, fragmentView);
        // A rebuilt fragment gets no setImageModel call, so the model is looked up in the database
        // by the image path saved in onSaveInstanceState.
        if (imageModel == null && savedInstanceState != null)
            imageModel = new TblAdvanceOcr(getActivity()).getAdvanceDocumentDetailByPath(savedInstanceState.getString(IMAGE_PATH));

        init();

        return fragmentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown stops speech, cancels a conversion still running, detaches the watcher and
        // releases the controls.
        mTextSpeaker.onDestroyView();

        if (mHtmlTask != null) {
            mHtmlTask.cancel(true);
        }

        mEditText.removeTextChangedListener(this);
        mTextToSpeechControls.onDestroyView();

        // Cancels a pending image load so its callback does not run against this torn-down view.
        if (imageViewOCR != null)
            Picasso.get().cancelRequest(imageViewOCR);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Read here but only used by the conversion branch below.
        String text = imageModel.getOcrText();

        // The flag is set only by onSaveInstanceState. When it is set, the EditText has already
        // restored its own text, so the HTML is not parsed again and the next change is the
        // user's. Child 1 of the text switcher shows the editor.
        if (savedInstanceState != null && savedInstanceState.getBoolean(IS_STATE_SAVED)) {
            mIsInitialTextChange = false;
            mHasTextChanged = savedInstanceState.getBoolean(HAS_TEXT_CHANGED);
            viewSwitcherText.setDisplayedChild(1);
            mEditText.addTextChangedListener(this);
            // The speech controls start from the restored editor text, at position 0.
            mTextToSpeechControls.setCurrentText(mEditText.getText(), getLanguage(), 0);
        } else {
            // The task hides the editor and detaches the watcher, then reattaches it just before
            // setText. The first onTextChanged is the load itself, which mIsInitialTextChange
            // absorbs.
            mHtmlTask = new HtmlToSpannedAsyncTask(mEditText, viewSwitcherText, this);
            mHtmlTask.execute(text);
        }
    }

    /**
     * Returns null for both a null and an empty language, so the controls get null rather than "".
     */
    private String getLanguage() {
        if (!TextUtils.isEmpty(imageModel.getOcrLang()))
            return imageModel.getOcrLang();
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that a saved state exists, so the next onViewStateRestored trusts the restored
        // editor content. The path and the unsaved-edit flag come back with the rebuilt page.
        outState.putBoolean(IS_STATE_SAVED, true);
        outState.putString(IMAGE_PATH, imageModel.getImagePath());
        outState.putBoolean(HAS_TEXT_CHANGED, mHasTextChanged);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    /**
     * On a fresh load, the setText from the task clears mIsInitialTextChange and leaves the page
     * clean. A keystroke after that sets mHasTextChanged. Every call passes the current text to
     * the speech controls at position 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mIsInitialTextChange) {
            mIsInitialTextChange = false;
        } else {
            mHasTextChanged = true;
        }
        mTextToSpeechControls.setCurrentText(s, getLanguage(), 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Runs from onCreateView, before onViewStateRestored fills the editor, so the text preferences
     * are already applied when the text arrives.
     */
    private void init() {
        setTextView();
        AppPref.applyTextPreferences(mEditText);
        setImageView();
        showRelatedView(true);
    }

    /**
     * With no image path this only warns and hides the progress view. Otherwise Picasso loads the
     * file, scaled to fit inside the view, and hides the progress view on success and on error; an
     * error also shows the warning.
     */
    private void setImageView() {
        String imagePath = imageModel.getImagePath();
        if (imagePath == null) {
            Toast.makeText(getActivity(), R.string.image_does_not_exist, Toast.LENGTH_LONG).show();
            if (TextUtils.isEmpty(null)) {
                if (progressImage != null)
                    progressImage.setVisibility(View.GONE);

            }
            return;
        }

        File imgFile = new File(imagePath);
        Picasso.get().load(imgFile).fit().centerInside().into(imageViewOCR, new
                Callback() {
                    @Override
                    public void onSuccess() {
                        progressImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        progressImage.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), R.string.image_does_not_exist, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Cancels any earlier conversion, then attaches the speech controls through the child fragment
     * manager with this fragment's speaker.
     */
    private void setTextView() {
        if (mHtmlTask != null) {
            mHtmlTask.cancel(true);
        }

        mTextToSpeechControls.onCreateView(getChildFragmentManager(), getTextSpeaker());
    }


    /**
     * Prefers the editor, converted to HTML, and falls back to the stored OCR text when the editor
     * is empty. For example, an empty editor and a null stored text give "".
     */
    @Override
    public String getTextOfAllDocuments() {
        StringBuilder builder = new StringBuilder();
        Editable editorText = mEditText.getText();

        String text = null;
        if (!TextUtils.isEmpty(editorText)) {
            text = Html.toHtml(editorText);
        } else {
            text = imageModel.getOcrText();
        }
        if (text != null) {
            if (builder.length() > 0)
                builder.append("\n");
            builder.append(text);

        }
        return builder.toString();
    }


    @Override
    public ImageModel getImageModel() {
        return imageModel;
    }

    @Override
    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }

    @Override
    public boolean getUpdateTextStatus() {
        return mHasTextChanged;
    }

    @Override
    public void updateText() {
        saveIfTextHasChanged();
    }

    /**
     * The flag is cleared before the write, so a second call with no new edits writes nothing.
     */
    void saveIfTextHasChanged() {
        if (mHasTextChanged) {
            // Text has changed, save it to the database
            mHasTextChanged = false;
            new TblAdvanceOcr(getActivity()).updateOCRTextByID(imageModel.getDocId(), Html.toHtml(mEditText.getText()));
        }
    }

    /**
     * true selects child 0 of the document switcher and false selects child 1; init always starts
     * on child 0.
     */
    @Override
    public void showRelatedView(boolean showTextView) {
        if (showTextView) {
            viewSwitcherDocument.setDisplayedChild(0);
        } else {
            viewSwitcherDocument.setDisplayedChild(1);
        }
    }

    public TextSpeaker getTextSpeaker() {
        return mTextSpeaker;
    }

}
