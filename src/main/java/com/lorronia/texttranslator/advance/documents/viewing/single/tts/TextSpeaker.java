package com.lorronia.texttranslator.advance.documents.viewing.single.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Wraps the platform TextToSpeech of one page. The engine starts on the first speak and is shut
 * down by onDestroyView; a text asked for before the engine is ready is spoken once it is.
 */
public class TextSpeaker implements TextToSpeech.OnInitListener {

    private static final String UTTERANCE_ID = "ocr_text_";

    /**
     * Told, on the main thread, whether a speech could start and when it ends.
     */
    public interface SpeechListener {
        void onSpeechStarted();

        void onSpeechDone();

        void onSpeechError(boolean languageNotSupported);
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech mTextToSpeech;
    private boolean mReady;
    private CharSequence mPendingText;
    private Locale mPendingLocale;
    private SpeechListener mListener;
    private int mLastChunk;

    /**
     * Speaks the text in the given language, replacing anything being spoken.
     */
    public void speak(Context context, CharSequence text, Locale locale, SpeechListener listener) {
        mListener = listener;
        if (mTextToSpeech == null) {
            mReady = false;
            mTextToSpeech = new TextToSpeech(context.getApplicationContext(), this);
        }
        if (!mReady) {
            mPendingText = text;
            mPendingLocale = locale;
            return;
        }
        speakNow(text, locale);
    }

    @Override
    public void onInit(int status) {
        if (mTextToSpeech == null) {
            return;
        }
        if (status != TextToSpeech.SUCCESS) {
            mTextToSpeech = null;
            mPendingText = null;
            if (mListener != null) mListener.onSpeechError(false);
            return;
        }
        mReady = true;
        mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            // These come on a thread of the engine, so the listener is called on the main thread.
            @Override
            public void onDone(String utteranceId) {
                if ((UTTERANCE_ID + mLastChunk).equals(utteranceId)) {
                    mMainHandler.post(TextSpeaker.this::notifyDone);
                }
            }

            @Override
            public void onError(String utteranceId) {
                mMainHandler.post(TextSpeaker.this::notifyDone);
            }
        });
        if (mPendingText != null) {
            CharSequence text = mPendingText;
            mPendingText = null;
            speakNow(text, mPendingLocale);
        }
    }

    private void speakNow(CharSequence text, Locale locale) {
        int languageResult = mTextToSpeech.setLanguage(locale);
        if (languageResult == TextToSpeech.LANG_MISSING_DATA || languageResult == TextToSpeech.LANG_NOT_SUPPORTED) {
            if (mListener != null) mListener.onSpeechError(true);
            return;
        }
        // The engine takes a limited length at once, so a long page is queued in parts.
        int maxLength = TextToSpeech.getMaxSpeechInputLength();
        int chunk = 0;
        int start = 0;
        do {
            int end = Math.min(text.length(), start + maxLength);
            int queueMode = chunk == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
            if (mTextToSpeech.speak(text.subSequence(start, end), queueMode, null, UTTERANCE_ID + chunk) != TextToSpeech.SUCCESS) {
                mTextToSpeech.stop();
                if (mListener != null) mListener.onSpeechError(false);
                return;
            }
            mLastChunk = chunk;
            chunk++;
            start = end;
        } while (start < text.length());
        if (mListener != null) mListener.onSpeechStarted();
    }

    private void notifyDone() {
        if (mListener != null) mListener.onSpeechDone();
    }

    public void stop() {
        mPendingText = null;
        if (mTextToSpeech != null && mReady) {
            mTextToSpeech.stop();
        }
    }

    public void shutdown() {
        stop();
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        mReady = false;
        mListener = null;
    }

    public void onDestroyView() {
        shutdown();
    }
}
