package com.lorronia.texttranslator.ocr;

import static com.lorronia.texttranslator.ocr.OcrJobsTest.click;
import static com.lorronia.texttranslator.ocr.OcrJobsTest.drawPage;
import static com.lorronia.texttranslator.ocr.OcrJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorronia.texttranslator.FoundationTestSupport;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.MainActivity;
import com.lorronia.texttranslator.advance.install.InstallActivity;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.utils.StaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * Advanced OCR: language data (A1, A6), text to speech (A4), text settings (A7) and their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedOcrJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        FoundationTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertOpensList(Intent intent) {
        assertEquals(DocumentMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("type", 0));
    }

    @Test
    public void advancedOcrData_A1_cancelThenInstallBundledDataAndOpenList() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.llAdvanceOcr));
        ShadowActivity.IntentForResult install = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InstallActivity.class.getName(), install.intent.getComponent().getClassName());
        assertEquals(234, install.requestCode);

        // Cancelled: a toast, and the list opens anyway.
        shadowOf(main).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.error_config_setup), ShadowToast.getTextOfLatestToast());
        assertOpensList(shadowOf(main).getNextStartedActivity());

        controller.pause().resume();
        click(main.findViewById(R.id.llAdvanceOcr));
        install = shadowOf(main).getNextStartedActivityForResult();
        InstallActivity installer = Robolectric.buildActivity(InstallActivity.class, install.intent).setup().get();
        waitFor(installer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(installer).getResultCode());
        String dir = AppPref.getInstance(app).getValue(StaticData.PREFERENCES_TRAINING_DATA_DIR, "");
        File eng = new File(dir, "tessdata/eng.traineddata");
        assertEquals(new File("/usr/share/tesseract-ocr/5/tessdata/eng.traineddata").length(), eng.length());

        shadowOf(main).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertOpensList(shadowOf(main).getNextStartedActivity());
        // Installed now: the tile opens the list straight away.
        controller.pause().resume();
        click(main.findViewById(R.id.llAdvanceOcr));
        assertOpensList(shadowOf(main).getNextStartedActivity());
    }
}
