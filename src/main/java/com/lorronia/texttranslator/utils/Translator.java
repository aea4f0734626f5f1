package com.lorronia.texttranslator.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.lorronia.texttranslator.R;

/**
 * Hands a text to the Google Translate app: its pop-over (PROCESS_TEXT, Android 6+) or its main
 * screen (SEND). Without the app, its store page opens in the browser.
 */
public class Translator {

    public void startTranslation(Activity activity, String text) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Intent.ACTION_PROCESS_TEXT)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_PROCESS_TEXT, text)
                    .putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true)
                    .setComponent(new ComponentName(StaticData.TRANSLATE_PACKAGE_NAME, StaticData.TRANSLATE_POP_OVER_ACTIVITY_NAME));
            if (!isAvailable(activity, intent)) {
                intent = null;
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text)
                    .setComponent(new ComponentName(StaticData.TRANSLATE_PACKAGE_NAME, StaticData.TRANSLATE_ACTIVITY_NAME));
        }
        if (isAvailable(activity, intent)) {
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException ignored) {
                // the app went away meanwhile
            }
        }
        openStorePage(activity);
    }

    /**
     * Intent.resolveActivity answers an explicit component without looking, so the package
     * manager is asked.
     */
    private boolean isAvailable(Activity activity, Intent intent) {
        return activity.getPackageManager().resolveActivity(intent, 0) != null;
    }

    private void openStorePage(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(StaticData.PLAY_STORE_BASE_URL + StaticData.TRANSLATE_PACKAGE_NAME)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.lang_no_browser, Toast.LENGTH_SHORT).show();
        }
    }
}
