/*
 * Fills the fragment's view fields from the inflated layout by resource id, and unbind sets each
 * of them back to null. Each lookup fails with the field's name in its message when the view is
 * missing or has a different type. Unbinding a second time throws, because the first call already
 * dropped the target.
 */
package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.documents.viewing.single.tts.TextToSpeechControls;

import uk.co.senab.photoview.PhotoView;

public class DocumentPagerFragment_ViewBinding implements Unbinder {
    private DocumentPagerFragment target;

    public DocumentPagerFragment_ViewBinding(DocumentPagerFragment target, View source) {
        this.target = target;

        target.mTextToSpeechControls = Utils.findRequiredViewAsType(source, R.id.text_to_speech_controls, "field 'mTextToSpeechControls'", TextToSpeechControls.class);
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.editText_document, "field 'mEditText'", AppCompatEditText.class);
        target.pbLoader = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbLoader'", ProgressBar.class);
        // progressImage is a plain View, so this lookup has no type check.
        target.progressImage = Utils.findRequiredView(source, R.id.progressImage, "field 'progressImage'");
        target.imageViewOCR = Utils.findRequiredViewAsType(source, R.id.imageViewOCR, "field 'imageViewOCR'", PhotoView.class);
        target.viewSwitcherDocument = Utils.findRequiredViewAsType(source, R.id.viewSwitcherDocument, "field 'viewSwitcherDocument'", ViewSwitcher.class);
        target.viewSwitcherText = Utils.findRequiredViewAsType(source, R.id.viewSwitcherText, "field 'viewSwitcherText'", ViewSwitcher.class);
        // The field viewSwitcherImage is bound from the id viewSwitcher and typed as a
        // FrameLayout.
        target.viewSwitcherImage = Utils.findRequiredViewAsType(source, R.id.viewSwitcher, "field 'viewSwitcherImage'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields, so any later unbind call takes the throwing
        // branch.
        DocumentPagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextToSpeechControls = null;
        target.mEditText = null;
        target.pbLoader = null;
        target.progressImage = null;
        target.imageViewOCR = null;
        target.viewSwitcherDocument = null;
        target.viewSwitcherText = null;
        target.viewSwitcherImage = null;
    }
}
