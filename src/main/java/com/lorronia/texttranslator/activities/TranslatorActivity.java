/*
 * Runs the translation screen: the user types text, picks source and destination languages from a
 * bottom dialog, and the text is sent to a server for translation. On creation the language list
 * comes either from the server or from the copy stored in AppPref under "LANGUAGES". Only once
 * that list is available do initViews and setOnClickListener run, so the views are wired up only
 * after the list exists. The chosen languages live in two parallel pieces of state, positions into
 * listLanguage and their code symbols. onLanguageListOnClick, swapSelectedLanguage and
 * setValueInSpinner each update both together. A translate click checks the languages, the text
 * and connectivity, then posts "lang" as "src-dest" plus the trimmed text cut to the stored
 * maximum length.
 */
package com.lorronia.texttranslator.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.adapters.LanguageSelectionAdapter;
import com.lorronia.texttranslator.datalayers.languagesmodel.Data;
import com.lorronia.texttranslator.datalayers.languagesmodel.Lang;
import com.lorronia.texttranslator.datalayers.languagesmodel.LanguagesModel;
import com.lorronia.texttranslator.datalayers.model.TranslateResonse;
import com.lorronia.texttranslator.datalayers.model.TranslatorLanguage;
import com.lorronia.texttranslator.datalayers.retrofit.ApiInterface;
import com.lorronia.texttranslator.datalayers.retrofit.RetrofitProvider;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.TimeUtils;
import com.lorronia.texttranslator.utils.Translator;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TranslatorActivity extends BaseActivity implements LanguageSelectionAdapter.LanguageAdapterListener {

    @BindView(R.id.edtSourceText)
    AppCompatEditText edtSourceText;
    @BindView(R.id.tvSourceLanguage)
    AppCompatTextView tvSourceLanguage;
    @BindView(R.id.tvDestLanguage)
    AppCompatTextView tvDestLanguage;
    @BindView(R.id.edTransText)
    AppCompatEditText edTransText;
    @BindView(R.id.ivTranslator)
    AppCompatImageView ivTranslator;
    @BindView(R.id.rlBannerAds)
    RelativeLayout rlBannerAds;
    @BindView(R.id.tvMsg)
    AppCompatTextView tvMsg;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    /**
     * Codes of the chosen languages, joined as "src-dest" in the translate request; they stay
     * empty until setValueInSpinner runs.
     */
    private String mSrcLangSymbol = "", mDestLangSymbol = "";
    /**
     * Built by getAvailableTranslatorLanguages; each entry's id equals its index, so an id read
     * back from the dialog can be used directly as a position.
     */
    private ArrayList<TranslatorLanguage> listLanguage;
    /**
     * Set from the "isEdited" intent extra; when true, initViews copies the "text" extra into the
     * source field.
     */
    private boolean isEdited = false;
    /**
     * Maximum characters sent for translation, read from the "MAX_LENGTH" pref with 500 as the
     * default.
     */
    int edtLength;
    private final Translator mTranslator = new Translator();
    /**
     * Positions into listLanguage for source and destination. If the list names neither English
     * nor Hindi, both stay 0 and point at the same language, so manageTranslate refuses until one
     * is changed.
     */
    int lastSelectedSourcePos, lastSelectedDestPos;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_translator;
    }

    @Override
    protected Complete getCallBack() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are set up here; that happens inside callApiToGetLanguages, possibly only after
        // the network reply arrives.
        callApiToGetLanguages();
    }

    /**
     * Each branch that can show the screen calls initViews, then setOnClickListener, then the
     * status bar colour, in that order.
     */
    private void callApiToGetLanguages() {
        // Languages are fetched from the server at most once a day
        if (StaticUtils.isConnectingToInternet(this) && !AppPref.getInstance(this).getValue("LANG_RESPONSE_DATE", "").equalsIgnoreCase(TimeUtils.getTodayDate(System.currentTimeMillis()))) {
            ApiInterface apiInterface = RetrofitProvider.createBaseService(ApiInterface.class);

            apiInterface.getLanguages().enqueue(new Callback<LanguagesModel>() {
                @Override
                public void onResponse(Call<LanguagesModel> call, Response<LanguagesModel> response) {
                    if (response != null) {

                        // A 304 network response means the server reported the list unchanged and
                        // the body came from the HTTP cache. Only the date is refreshed, and the
                        // stored LANGUAGES and MAX_LENGTH are reused.
                        if (response.isSuccessful() && response.raw().networkResponse() != null && (response.raw().networkResponse().code() == 304)) {
                            CustomLog.error("network", "notmodified");
                            AppPref.getInstance(TranslatorActivity.this).setValue("LANG_RESPONSE_DATE", TimeUtils.getTodayDate(System.currentTimeMillis()));

                            initViews();
                            setOnClickListener();
                            changeStatusBarColorAndFontColor(R.color.background);
                        } else if (response.body() != null && response.body().getSuccess()) {
                            // A fresh list: the date, the limit and the whole Data object are
                            // saved as JSON, which getAvailableTranslatorLanguages later parses.
                            CustomLog.error("network", "modified");
                            AppPref.getInstance(TranslatorActivity.this).setValue("LANG_RESPONSE_DATE", TimeUtils.getTodayDate(System.currentTimeMillis()));
                            AppPref.getInstance(TranslatorActivity.this).setValue("MAX_LENGTH", response.body().getData().getMaxLimit().intValue());
                            AppPref.getInstance(TranslatorActivity.this).setValue("LANGUAGES", new Gson().toJson(response.body().getData()));
                            initViews();
                            setOnClickListener();
                            changeStatusBarColorAndFontColor(R.color.background);
                        } else {
                            // An error status or success false is a failed fetch.
                            onFailure(call, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LanguagesModel> call, Throwable t) {
                    // The languages stored on an earlier day are used, as offline; with none
                    // stored the screen cannot start.
                    if (TextUtils.isEmpty(AppPref.getInstance(TranslatorActivity.this).getValue("LANGUAGES", ""))) {
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.error_message), true);
                    } else {
                        initViews();
                        setOnClickListener();
                        changeStatusBarColorAndFontColor(R.color.background);
                    }
                }
            });
        } else {
            // Reached when offline or when the list was already fetched today; the stored list is
            // used as is.
            CustomLog.error("isFirstTime", "notcall");
            initViews();
            setOnClickListener();
            changeStatusBarColorAndFontColor(R.color.background);

        }
    }

    /**
     * Both pickers open the same dialog; the "Source" or "Destination" tag comes back as the from
     * argument of onLanguageListOnClick.
     */
    private void setOnClickListener() {
        tvSourceLanguage.setOnClickListener(view -> PopUtils.showBottomDialogForLanguageFilter(TranslatorActivity.this, listLanguage, lastSelectedSourcePos, "Source"));

        tvDestLanguage.setOnClickListener(view -> PopUtils.showBottomDialogForLanguageFilter(TranslatorActivity.this, listLanguage, lastSelectedDestPos, "Destination"));
    }

    /**
     * The order matters here. edtLength is read before the watcher is added so warnings use the
     * stored limit, and getBundleData must run before the isEdited check. listLanguage must be
     * built before setValueInSpinner, because building it sets the default positions that
     * setValueInSpinner reads.
     */
    private void initViews() {
        edtLength = AppPref.getInstance(this).getValue("MAX_LENGTH", 500);
        textChangeListener();
        getBundleData();
        loadAd();
        ivTranslator.setVisibility(View.VISIBLE);
        listLanguage = getAvailableTranslatorLanguages();
        setValueInSpinner();
        if (isEdited) {
            String str = getIntent().getStringExtra("text");
            // Text that is only whitespace is not copied into the field.
            if (str.trim().length() > 0) {
                edtSourceText.setText(str);
            }
        }

        // Let the text fields scroll inside the scrolling parent
        edtSourceText.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edtSourceText) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking with ACTION_MASK drops the pointer index, so ACTION_UP matches however
                // many fingers are down.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });

        // Same handling as for the source field, applied to the translation field.
        edTransText.setOnTouchListener((v, event) -> {
            if (v.getId() == R.id.edTransText) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent()
                                .requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
            return false;
        });
    }

    private void textChangeListener() {
        edtSourceText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This only warns and does not block typing. requestForTranslateLanguage later cuts
                // the trimmed text to edtLength.
                if (s.toString().trim().length() > edtLength) {
                    tvMsg.setText(getString(R.string.text_length) + " " + edtLength);
                } else {
                    tvMsg.setText("");
                }
                // Clearing the source text also clears the old translation. For example, with
                // edtLength 500, typing 501 non-space characters shows the limit message ending in
                // "500" but keeps the text.
                if (s.length() == 0) {
                    edTransText.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void loadAd() {
        AdUtils.displayBanner(rlBannerAds, this, "Translator screen");
    }

    private void getBundleData() {
        // The extra is read only when present; otherwise isEdited keeps its false default.
        if (getIntent() != null && getIntent().hasExtra("isEdited")) {
            isEdited = getIntent().getBooleanExtra("isEdited", false);
        }
    }

    /**
     * Shows the names and sets the symbols for the current positions, then hides the progress bar
     * that is visible while the list loads.
     */
    private void setValueInSpinner() {
        tvSourceLanguage.setText(listLanguage.get(lastSelectedSourcePos).getName());
        tvDestLanguage.setText(listLanguage.get(lastSelectedDestPos).getName());
        mSrcLangSymbol = listLanguage.get(lastSelectedSourcePos).getSymbol();
        mDestLangSymbol = listLanguage.get(lastSelectedDestPos).getSymbol();
        pbProgress.setVisibility(View.GONE);

    }


    /**
     * Routes each bound click to its handler by view id.
     */
    @OnClick({R.id.ivBack, R.id.ivTransfer, R.id.btnTranslate, R.id.ivCopyText, R.id.ivPaste, R.id.ivShareText, R.id.ivTranslator})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;

            case R.id.ivTransfer:
                swapSelectedLanguage();
                break;

            case R.id.btnTranslate:
                manageTranslate();
                break;
            case R.id.ivCopyText:
                manageCopyText();
                break;

            case R.id.ivPaste:
                managePasteText();
                break;

            case R.id.ivShareText:
                manageShareText();
                break;

            case R.id.ivTranslator:
                manageTranslatorText();

                break;

        }
    }

    /**
     * Exchanges the two texts (trimmed) and the two languages.
     */
    private void swapSelectedLanguage() {
        String setSrcTextValue = Objects.requireNonNull(edtSourceText.getText()).toString().trim();
        String targetTextValue = Objects.requireNonNull(edTransText.getText()).toString().trim();
        edtSourceText.setText(targetTextValue);
        edTransText.setText(setSrcTextValue);
        // Setting the source to "" at the line above fires the watcher, which clears the
        // translation before the old source text is written into it. If the translation was empty,
        // this line then clears the field again. For example, source "hello" with an empty
        // translation ends with both fields empty.
        if (edtSourceText.getText().toString().trim().length() == 0) {
            edTransText.setText("");
        }
        tvSourceLanguage.setText(listLanguage.get(lastSelectedDestPos).getName());
        tvDestLanguage.setText(listLanguage.get(lastSelectedSourcePos).getName());

        mSrcLangSymbol = listLanguage.get(lastSelectedDestPos).getSymbol();
        mDestLangSymbol = listLanguage.get(lastSelectedSourcePos).getSymbol();
        // The positions are swapped last because the lines above still read the old values.
        int last = lastSelectedSourcePos;
        lastSelectedSourcePos = lastSelectedDestPos;
        lastSelectedDestPos = last;
    }

    /**
     * Passes the untrimmed source text to the Translator; empty or whitespace-only text shows a
     * toast instead.
     */
    private void manageTranslatorText() {

        if (edtSourceText.getText() != null) {
            if (edtSourceText.getText().toString().trim().length() > 0) {
                mTranslator.startTranslation(this, edtSourceText.getText().toString());
            } else {
                StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.please_enter_text), true);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // The progress bar is touched only while the activity is still alive.
        if (!TranslatorActivity.this.isFinishing() && !TranslatorActivity.this.isDestroyed()) {
            pbProgress.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    /**
     * Shares the trimmed translation; whitespace-only output shows the "please enter text" toast.
     */
    private void manageShareText() {
        if (edTransText.getText() != null) {
            if (edTransText.getText().toString().trim().length() > 0) {
                shareText(edTransText.getText().toString().trim());

            } else {
                StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.please_enter_text), true);

            }
        }


    }

    private void managePasteText() {
        // Pastes into the translation field, edTransText, not the source field.
        pasteTextFromClipBoard();
    }

    private void manageCopyText() {
        if (edTransText.getText() != null) {
            if (edTransText.getText().toString().trim().length() > 0) {
                copyTextInClipBoard(edTransText.getText().toString().trim());
            } else {
                StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.please_enter_text), true);

            }
        }

    }

    /**
     * Checks run in this order: same language symbol (ignoring case), then empty text, then
     * connectivity. The first failure shows its toast, and only when all pass is the request sent.
     */
    private void manageTranslate() {
        if (mSrcLangSymbol.equalsIgnoreCase(mDestLangSymbol)) {

            StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.please_select_translator_lan_different_then_source_language), true);

        } else {
            if (edtSourceText.getText() != null) {
                if (edtSourceText.getText().toString().trim().length() > 0) {
                    if (StaticUtils.isConnectingToInternet(TranslatorActivity.this)) {
                        requestForTranslateLanguage();

                    } else {
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.no_connection), true);

                    }
                } else {
                    StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.please_enter_text), true);

                }


            }
        }


    }


    /**
     * Appends the app share text and a store link built from this package name.
     */
    private void shareText(String text) {
        if (!TextUtils.isEmpty(text))
            openTextShareIntent(text
                    + "\n\n"
                    + getString(R.string.share_app_text)
                    + "\n\n"
                    + "https://play.google.com/store/apps/details?id="
                    + getPackageName());// do not translate.
    }

    private void openTextShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.share_result_title)));
    }


    /**
     * Empty text returns early, so the clipboard keeps its old content.
     */
    private void copyTextInClipBoard(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("ExtractedStr", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            try {
                // Any exception from showing the toast is caught, so the copy itself still stands.
                StaticUtils.showCustomToastInCenter(TranslatorActivity.this, "Text Copied", Toast.LENGTH_LONG);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void pasteTextFromClipBoard() {
        ClipboardManager clipboard =
                (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The primary clip is null when the clipboard holds nothing; only its first item's text is
        // used.
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null) {

            ClipData.Item item = clip.getItemAt(0);
            if (item != null && item.getText() != null) {
                edTransText.setText(item.getText().toString());
            }
        }
    }


    /**
     * Parses the stored Data JSON and maps each Lang's name and code into a TranslatorLanguage
     * whose id is its index. It also sets the default positions: the last entry named "English"
     * becomes the source and the last named "Hindi" the destination. For example, [Bengali,
     * English, Hindi] gives source 1 and destination 2.
     */
    private ArrayList<TranslatorLanguage> getAvailableTranslatorLanguages() {
        ArrayList<TranslatorLanguage> list = new ArrayList<>();
        String storedValue = AppPref.getInstance(TranslatorActivity.this).getValue("LANGUAGES", "");
        Data languageList = new Gson().fromJson(storedValue, Data.class);
        if (!languageList.getLang().isEmpty()) {
        for (int i = 0; i < languageList.getLang().size(); i++) {
                Lang lang = languageList.getLang().get(i);
                if (lang.getName().equalsIgnoreCase("English")) {
                lastSelectedSourcePos = i;
                }

                if (lang.getName().equalsIgnoreCase("Hindi")) {
                lastSelectedDestPos = i;
            }
            TranslatorLanguage translatorLanguage = new TranslatorLanguage();
            translatorLanguage.setName(lang.getName());
            translatorLanguage.setSymbol(lang.getCode());
            translatorLanguage.setId(i);
            list.add(translatorLanguage);

            }
        }
        return list;
    }


    /**
     * The text is cut to edtLength after trimming. For example, a limit of 500 and 620 trimmed
     * characters sends the first 500.
     */
    public void requestForTranslateLanguage() {
        String details = "";
        if (edtSourceText != null) {
            details = (Objects.requireNonNull(edtSourceText.getText()).toString().trim());
            if (details.length() > edtLength) {// Cut the text to the maximum allowed length
                details = details.substring(0, edtLength);
            }
        }
        pbProgress.setVisibility(View.VISIBLE);
        FireBaseEventUtils.TranslatorLanguage(mSrcLangSymbol, mDestLangSymbol);
        // The analytics count uses the untrimmed, uncut length, which can differ from the text
        // actually sent.
        FireBaseEventUtils.TranslatorLanguageCharacter(String.valueOf(Objects.requireNonNull(edtSourceText.getText()).toString().length()));
        HashMap<String, String> data = new HashMap<>();
        // Source symbol X and destination symbol Y give "X-Y".
        data.put("lang", mSrcLangSymbol + "-" + mDestLangSymbol);
        data.put("text", details);

        ApiInterface apiInterface = RetrofitProvider.createBaseService(ApiInterface.class);
        apiInterface.getTranslatedText(data).enqueue(new Callback<TranslateResonse>() {
            @Override
            public void onResponse(Call<TranslateResonse> call, Response<TranslateResonse> response) {
                // The progress bar is hidden only if the activity is alive, but the result
                // handling below runs either way.
                if (!TranslatorActivity.this.isFinishing() && !TranslatorActivity.this.isDestroyed()) {
                    pbProgress.setVisibility(View.GONE);
                }
                if (response.body() != null && response.body().getData() != null) {
                    // A data code of 200 means success; only the first element of the returned
                    // text list is shown.
                    if (response.body().getData().getCode() == 200) {
                        edTransText.setText(response.body().getData().getText().get(0));
                    } else {
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.error_message), true);
                    }
                } else if (response.errorBody() != null) {
                    try {
                        JSONObject errorParser = new JSONObject(response.errorBody().string());
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, errorParser.getString("message"), true);
                    } catch (JSONException e) {
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.error_message), true);
                    } catch (IOException e) {
                        StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.error_message), true);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<TranslateResonse> call, Throwable t) {
                if (!TranslatorActivity.this.isFinishing() && !TranslatorActivity.this.isDestroyed()) {
                    pbProgress.setVisibility(View.GONE);
                }

                StaticUtils.showToastForShortTime(TranslatorActivity.this, getString(R.string.error_message), true);
            }
        });
        // The keyboard is hidden right after the request is queued, without waiting for the reply.
        StaticUtils.hideKeyboard(TranslatorActivity.this);
    }

    @Override
    public void onLanguageListOnClick(TranslatorLanguage mModel, int position, String from) {
        String languageName = mModel.getName();
        String languageSymbol = mModel.getSymbol();

        if (from.equals("Source")) {
            lastSelectedSourcePos = mModel.getId();
            tvSourceLanguage.setText(languageName);
            mSrcLangSymbol = languageSymbol;


        } else {
            lastSelectedDestPos = mModel.getId();
            tvDestLanguage.setText(languageName);
            mDestLangSymbol = languageSymbol;

        }
        PopUtils.dismiss();
    }


}
