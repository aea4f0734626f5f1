/*
 * Converts a page's stored HTML into styled text on a background thread and puts it in the editor.
 * Before the conversion it detaches the text watcher and shows the switcher's child 0. Afterwards
 * it reattaches the watcher, sets the text and shows child 1.
 */
package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;

class HtmlToSpannedAsyncTask extends AsyncTask<String,Void,Spanned> {

    private final AppCompatEditText mEditText;
    private final ViewSwitcher mViewSwitcher;
    private final TextWatcher mTextWatcher;

    HtmlToSpannedAsyncTask(AppCompatEditText editText, ViewSwitcher viewSwitcher, TextWatcher textWatcher){
        mEditText = editText;
        mViewSwitcher = viewSwitcher;
        mTextWatcher = textWatcher;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mEditText.removeTextChangedListener(mTextWatcher);
        mViewSwitcher.setDisplayedChild(0);
    }

    @Override
    protected Spanned doInBackground(String... params) {
        // A missing, null or empty argument gives null and skips the parse.
        return  params != null && params.length > 0 && params[0] != null && params[0].length() > 0 ? Html.fromHtml(params[0]) : null;
    }

    @Override
    protected void onPostExecute(Spanned spanned) {
        super.onPostExecute(spanned);

       // An empty result only sets a hint; setText(null) then leaves the editor empty.
       if (TextUtils.isEmpty(spanned))
            mEditText.setHint("No text found!");

        // The watcher goes on before setText, so it receives the load as its first change.
        mEditText.addTextChangedListener(mTextWatcher);
        mEditText.setText(spanned);
        mViewSwitcher.setDisplayedChild(1);
    }
}
