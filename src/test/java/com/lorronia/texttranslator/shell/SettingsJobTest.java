/*
 * Exercises the settings screen reached from the home screen's drawer. setUp builds MainActivity
 * offline, taps the settings row, waits for the intent it started and builds SettingsActivity from
 * that intent. Tests tap rows, then check both what the screen shows and what lands in the app's
 * preferences, read through the AppPref kept in a field. A screen started for a result is built
 * from its recorded intent, and its result is fed back by hand through the activity shadow.
 */
package com.lorronia.texttranslator.shell;

import static com.lorronia.texttranslator.shell.ShellScreens.app;
import static com.lorronia.texttranslator.shell.ShellScreens.setOnline;
import static com.lorronia.texttranslator.shell.ShellScreens.showingDialog;
import static com.lorronia.texttranslator.shell.ShellScreens.tap;
import static com.lorronia.texttranslator.shell.ShellScreens.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.EnhanceModeSettingActivity;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.activities.SettingsActivity;
import com.lorronia.texttranslator.advance.documents.viewing.single.TextSettingsActivity;
import com.lorronia.texttranslator.advance.main_menu.language.OCRLanguageActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * S10 settings, reached from the home screen's drawer (offline: nothing here needs the network).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The same preference store the screens write to, used to check saved values directly.
     */
    private AppPref pref;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        pref = AppPref.getInstance(app());
        setOnline(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tvSettings));
        // SettingsActivity is built from the intent MainActivity actually started, so any extras
        // that intent carries reach the screen.
        settings = Robolectric.buildActivity(SettingsActivity.class, waitForStart(main, SettingsActivity.class)).setup().get();
    }

    private String label(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The password dialog: with confirm for a new password, without it when the old one is asked.
     */
    private static void enter(boolean confirmShown, String password) {
        // The newest showing dialog that holds the set-password button; dialogs are searched from
        // the most recent back.
        Dialog dialog = showingDialog(R.id.btnSetPassword);
        EditText confirm = dialog.findViewById(R.id.edtPdfConfirmPassword);
        // The confirm field's visibility tells the two modes apart, and a mismatch fails the test
        // here.
        assertEquals(confirmShown, confirm.getVisibility() == View.VISIBLE);
        ((EditText) dialog.findViewById(R.id.edtPdfPassword)).setText(password);
        // The same text goes into confirm in both modes, so a new password always matches its
        // confirmation.
        confirm.setText(password);
        tap(dialog.findViewById(R.id.btnSetPassword));
    }

    @Test
    public void settings_S10_passwordSetThenChangedAfterTheOldOne() {
        assertEquals(settings.getString(R.string.set_password), label(R.id.tvPasswordProtectionTitle));
        tap(settings.findViewById(R.id.llTurnOnOffPassword));
        enter(true, "1234");
        // Setting a first password stores both an on flag and the value itself under separate
        // keys.
        assertTrue(pref.getValue("doc_pwd_status", false));
        assertEquals("1234", pref.getValue("doc_pwd_value", ""));
        assertEquals(settings.getString(R.string.change_password), label(R.id.tvPasswordProtectionTitle));

        // Changing takes two dialogs: first the old password with confirm hidden, then the new one
        // with confirm shown.
        tap(settings.findViewById(R.id.llTurnOnOffPassword));
        enter(false, "9999");
        EditText old = showingDialog(R.id.btnSetPassword).findViewById(R.id.edtPdfPassword);
        // After a wrong old password the dialog stays showing, so showingDialog finds it again to
        // read the field's error.
        assertEquals(settings.getString(R.string.password_not_match_msg), old.getError().toString());
        enter(false, "1234");
        enter(true, "5678");
        assertEquals("5678", pref.getValue("doc_pwd_value", ""));
    }

    @Test
    public void settings_S10_enhanceModeChosenAndLanguageAndTextLinks() {
        String[] modes = settings.getResources().getStringArray(R.array.filters_string_arr);
        assertEquals(modes[0], label(R.id.tvEnhanceMode));
        ShadowActivity shadow = shadowOf(settings);
        tap(settings.findViewById(R.id.llEnhanceMode));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The enhance mode screen is opened for a result under this request code, which
        // receiveResult below looks up again from the same intent.
        assertEquals(6767, request.requestCode);

        EnhanceModeSettingActivity enhance = Robolectric.buildActivity(EnhanceModeSettingActivity.class, request.intent).setup().get();
        RecyclerView list = enhance.findViewById(R.id.rvEnhanceView);
        // Tapping the row at position 2 saves index 2 as def_filter and sets RESULT_OK; the label
        // then shows entry 2 of the filters array.
        tap(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(2, pref.getValue("def_filter", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(enhance).getResultCode());
        // Robolectric does not pass a finished activity's result back by itself; receiveResult
        // hands it to onActivityResult so the label refreshes.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(modes[2], label(R.id.tvEnhanceMode));

        tap(settings.findViewById(R.id.llOcrLanguage));
        assertEquals(OCRLanguageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        tap(settings.findViewById(R.id.llTextSetting));
        Intent text = shadow.getNextStartedActivity();
        assertEquals(TextSettingsActivity.class.getName(), text.getComponent().getClassName());
        // The back icon finishes the screen rather than starting another one.
        tap(settings.findViewById(R.id.iBack));
        assertTrue(settings.isFinishing());
    }
}
