package com.lorronia.texttranslator.advance.documents.viewing.single.tts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lorronia.texttranslator.R;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Play and stop buttons that read the page's current text aloud, in the language the text was
 * recognised in (a Tesseract code such as "eng" or "chi_sim"; none means the device language).
 */
public class TextToSpeechControls extends LinearLayout implements TextSpeaker.SpeechListener {

    private View mPlayButton;
    private View mStopButton;
    private TextSpeaker mTextSpeaker;
    private CharSequence mCurrentText = "";
    private String mLanguage;
    private boolean mSpeaking;

    public TextToSpeechControls(Context context) {
        this(context, null);
    }

    public TextToSpeechControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_text_to_speech_controls, this, true);
        mPlayButton = findViewById(R.id.btnTtsPlay);
        mStopButton = findViewById(R.id.btnTtsStop);
        mPlayButton.setOnClickListener(view -> play());
        mStopButton.setOnClickListener(view -> stop());
        updateButtons();
    }

    public void onCreateView(FragmentManager fragmentManager, TextSpeaker textSpeaker) {
        mTextSpeaker = textSpeaker;
        updateButtons();
    }

    public void onDestroyView() {
        if (mTextSpeaker != null) {
            mTextSpeaker.stop();
            mTextSpeaker = null;
        }
        mSpeaking = false;
        updateButtons();
    }

    /**
     * @param text     the text the play button reads
     * @param language Tesseract language code of the text, or null
     * @param start    index of the first character to read
     */
    public void setCurrentText(CharSequence text, String language, int start) {
        String current = text == null ? "" : text.toString();
        mCurrentText = current.substring(Math.max(0, Math.min(start, current.length())));
        mLanguage = language;
        updateButtons();
    }

    private void play() {
        if (mTextSpeaker == null || TextUtils.isEmpty(mCurrentText.toString().trim())) {
            return;
        }
        mTextSpeaker.speak(getContext(), mCurrentText, getLocale(mLanguage), this);
        mSpeaking = true;
        updateButtons();
    }

    private void stop() {
        if (mTextSpeaker != null) {
            mTextSpeaker.stop();
        }
        mSpeaking = false;
        updateButtons();
    }

    private void updateButtons() {
        mPlayButton.setVisibility(mSpeaking ? GONE : VISIBLE);
        mStopButton.setVisibility(mSpeaking ? VISIBLE : GONE);
        mPlayButton.setEnabled(mTextSpeaker != null && !TextUtils.isEmpty(mCurrentText.toString().trim()));
    }

    @Override
    public void onSpeechStarted() {
        mSpeaking = true;
        updateButtons();
    }

    @Override
    public void onSpeechDone() {
        mSpeaking = false;
        updateButtons();
    }

    @Override
    public void onSpeechError(boolean languageNotSupported) {
        mSpeaking = false;
        updateButtons();
        Toast.makeText(getContext(), languageNotSupported ? R.string.lang_tts_language_not_supported
                : R.string.lang_tts_not_available, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps a Tesseract code to its language: the part before "_" (script or period variants) is
     * an ISO 639-2 code, matched against the three-letter codes of the two-letter languages.
     * Several languages ("eng+deu") read as the first one; an unknown code gives the default.
     */
    static Locale getLocale(String tesseractLanguage) {
        if (TextUtils.isEmpty(tesseractLanguage)) {
            return Locale.getDefault();
        }
        String code = tesseractLanguage.split("\\+")[0];
        if (code.equals("chi_sim")) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (code.equals("chi_tra")) {
            return Locale.TRADITIONAL_CHINESE;
        }
        int variant = code.indexOf('_');
        if (variant > 0) {
            code = code.substring(0, variant);
        }
        for (String language : Locale.getISOLanguages()) {
            Locale locale = new Locale(language);
            try {
                if (locale.getISO3Language().equals(code)) {
                    return locale;
                }
            } catch (MissingResourceException ignored) {
                // a language without a three-letter code
            }
        }
        return Locale.getDefault();
    }
}
