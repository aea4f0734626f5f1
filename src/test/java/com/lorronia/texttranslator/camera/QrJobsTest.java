/*
 * Drives the QR mode of the document list (type 2) end to end under Robolectric, with three ways
 * in. These are scanning a preview frame from the legacy Camera, decoding a picked gallery image,
 * and reopening a stored result, each ending on QrCodeResultActivity. It then checks how that
 * screen turns link, plain text, JSON and XML into rows. A back camera is registered in
 * ShadowCamera before each test and cleared after it. The scanner's Camera is reached through
 * reflection, and saved results are read back from TblDocument and TblDocumentImage.
 */
package com.lorronia.texttranslator.camera;

import static com.lorronia.texttranslator.camera.CameraJobSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.DocumentMainActivity;
import com.lorronia.texttranslator.activities.QrCodeResultActivity;
import com.lorronia.texttranslator.barcode.camera.CameraSourcePreview;
import com.lorronia.texttranslator.datalayers.model.DocumentModel;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocument;
import com.lorronia.texttranslator.gallery.GalleryActivity;
import com.lorronia.texttranslator.datalayers.storage.tables.TblDocumentImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * R1-R3 from the QR document list: the camera's barcode scanner on the legacy camera (Robolectric's
 * camera, fed an NV21 frame of a QR code), a gallery image, and the stored history; plus the result
 * screen's rows for links, text, JSON and XML.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QrJobsTest {

    /**
     * The payload encoded in the scanned and stored codes; the tests expect it back unchanged as
     * result text, as row text and as the ACTION_VIEW data.
     */
    private static final String LINK = "https://example.com/Menu?id=Ab7";

    private File dir;

    @Before
    public void setUp() throws Exception {
        prepare();
        // A back-facing camera with sensor orientation 90 is registered as id 0, giving the
        // scanner a camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        dir = new File(Environment.getExternalStorageDirectory(), "qr-test");
    }

    @After
    public void tearDown() {
        // ShadowCamera keeps its camera list in static state, so it is cleared to stop the
        // registered camera carrying over into later tests.
        ShadowCamera.clearCameraInfo();
    }

    private static DocumentMainActivity qrList() {
        DocumentMainActivity list = start(DocumentMainActivity.class, new Intent().putExtra("type", 2)).get();
        // Runs queued work from the list's startup before the test clicks on it.
        idle();
        return list;
    }

    /** The camera the scanner opened (CameraActivity.mCameraSource → CameraSource.camera). */
    private static Camera openedCamera(CameraActivity camera) throws Exception {
        // Both fields are private, so each is made accessible. If either field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field source = CameraActivity.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        Object cameraSource = source.get(camera);
        Field device = cameraSource.getClass().getDeclaredField("camera");
        device.setAccessible(true);
        return (Camera) device.get(cameraSource);
    }

    private static ViewGroup rows(Activity result) {
        return result.findViewById(R.id.llQrCodeData);
    }

    private static Dialog backToDialog(QrCodeResultActivity result) {
        click(result, R.id.iBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog appeared or the latest one is no longer showing, so callers can
        // assert that back skipped the dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void qrFromCamera_R1_previewFrameDetectedShownSaved() throws Exception {
        DocumentMainActivity list = qrList();
        click(list, R.id.ivCamera);
        CameraActivity camera = start(CameraActivity.class, next(list, CameraActivity.class)).get();
        idle();
        // In QR mode the scanner layout must show while the plain camera layout stays hidden.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rlQrCodeView).getVisibility());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.llCamera).getVisibility());

        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) camera.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // Calling surfaceCreated on every registered callback plays the part of the surface
        // appearing, which the preview waits for before it starts the camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera device = openedCamera(camera);
        assertTrue(shadowOf(device).isPreviewing());
        // Supported flash modes are declared first so the flash button has torch and off to switch
        // between.
        shadowOf(device.getParameters()).setSupportedFlashModes("auto", "on", "off", "torch");
        click(camera, R.id.ivFlashQR);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());
        click(camera, R.id.ivFlashQR);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getParameters().getFlashMode());

        Camera.Size size = device.getParameters().getPreviewSize();
        // The frame is built at the preview size the camera reports, so the detector reads it with
        // the width and height it expects.
        shadowOf(device).invokePreviewCallback(qrFrame(LINK, size.width, size.height));
        Intent intent = next(camera, QrCodeResultActivity.class);
        assertEquals(LINK, intent.getStringExtra("result"));
        // The scanner saves the frame as an image file and passes that path along with the decoded
        // text.
        assertTrue(new File(intent.getStringExtra("extra_image_path")).isFile());

        QrCodeResultActivity result = start(QrCodeResultActivity.class, intent).get();
        assertEquals(1, rows(result).getChildCount());
        TextView link = (TextView) rows(result).getChildAt(0);
        assertEquals(LINK, link.getText().toString());
        // The single link row is clickable and opens the link through ACTION_VIEW.
        link.performClick();
        Intent open = next(result);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(LINK), open.getData());
        click(result, R.id.iBtnShare);
        // Share goes through a chooser, so the ACTION_SEND intent sits inside its EXTRA_INTENT and
        // must carry the image as EXTRA_STREAM.
        Intent share = next(result).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A fresh scan is unsaved, so back must offer to save or discard.
        Dialog dialog = backToDialog(result);
        assertNotNull("save/discard dialog", dialog);
        dialog.findViewById(R.id.tvSave).performClick();
        idle();
        assertTrue(result.isFinishing());
        // Documents of type 2 are read back: exactly one must exist, and its image row must hold
        // the scanned text.
        List<DocumentModel> docs = new TblDocument(result).getAllDocumentsList(2);
        assertEquals(1, docs.size());
        assertEquals(LINK, new TblDocumentImage(result).getImageForQrCode(docs.get(0).getDocAccessid()).getQrCodeText());
    }

    @Test
    public void qrFromGallery_R2_imageDetectedShownSaved() throws Exception {
        String json = "{\"name\":\"Ann\",\"phone\":\"555\"}";
        File image = write(qrBitmap(json, 400), dir, "json.png");
        DocumentMainActivity list = qrList();
        click(list, R.id.ivGallery);
        Intent picker = next(list, GalleryActivity.class);
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, picked(image));

        QrCodeResultActivity result = start(QrCodeResultActivity.class, next(list, QrCodeResultActivity.class)).get();
        // The JSON object's fields become alternating key and value rows.
        assertEquals(List.of("name", "Ann", "phone", "555"), texts(rows(result)));
        assertEquals(View.VISIBLE, result.findViewById(R.id.iBtnSave).getVisibility());
        click(result, R.id.iBtnSave);
        // The save button finishes the screen directly, without the back dialog.
        assertTrue(result.isFinishing());
        List<DocumentModel> docs = new TblDocument(result).getAllDocumentsList(2);
        // The stored text is the raw JSON, not the rows built from it.
        assertEquals(json, new TblDocumentImage(result).getImageForQrCode(docs.get(0).getDocAccessid()).getQrCodeText());
    }

    @Test
    public void qrHistory_R3_storedResultReopenedWithoutSaveOrDialog() throws Exception {
        File image = write(qrBitmap(LINK, 200), dir, "stored.png");
        ImageModel stored = new ImageModel(image.getAbsolutePath(), "stored");
        stored.setQrCodeText(LINK);
        // Written straight into the table as a type 2 document, so the list shows it as history
        // without any scan.
        new TblDocument(RuntimeEnvironment.getApplication()).createNewData("QR 1", 2, stored);
        DocumentMainActivity list = qrList();
        RecyclerView documents = list.findViewById(R.id.rvDocumentGridHome);
        // The list loads its rows after it starts, so the test waits until the adapter holds the
        // one document.
        waitFor("history row", () -> documents.getAdapter().getItemCount() == 1);
        // A further idle lays out the row, so findViewHolderForAdapterPosition can find a holder
        // for position 0.
        idle();
        documents.findViewHolderForAdapterPosition(0).itemView.performClick();

        QrCodeResultActivity result = start(QrCodeResultActivity.class, next(list, QrCodeResultActivity.class)).get();
        assertEquals(LINK, ((TextView) rows(result).getChildAt(0)).getText().toString());
        // Reopened history hides the save button. Back then closes the screen without a dialog and
        // without adding a second document.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.iBtnSave).getVisibility());
        assertNull(backToDialog(result));
        assertTrue(result.isFinishing());
        assertEquals(1, new TblDocument(result).getAllDocumentsList(2).size());
    }

    private QrCodeResultActivity resultFor(String text) throws Exception {
        // The image shows a different code; the text under test arrives through the result extra,
        // and the rows must match that text.
        File image = write(qrBitmap("stored", 120), dir, "shown.png");
        return start(QrCodeResultActivity.class, new Intent().putExtra("result", text)
                .putExtra("extra_image_path", image.getAbsolutePath()).putExtra("is_edit", true)).get();
    }

    @Test
    public void qrResult_rowsForLinkTextJsonXmlAndNoCode() throws Exception {
        QrCodeResultActivity link = resultFor("  http://example.com/a ");
        // Surrounding spaces are trimmed from the link. A link row is enabled for clicking, while
        // a plain-text row is disabled.
        assertEquals(List.of("http://example.com/a"), texts(rows(link)));
        assertTrue(rows(link).getChildAt(0).isEnabled());
        QrCodeResultActivity text = resultFor("Call 555 at noon");
        assertEquals(List.of("Call 555 at noon"), texts(rows(text)));
        assertFalse(rows(text).getChildAt(0).isEnabled());

        // Objects: a header then their rows; arrays of objects likewise; arrays of values as "r".
        QrCodeResultActivity json = resultFor("{\"name\":\"Ann\",\"home\":{\"city\":\"Oslo\"},"
                + "\"kids\":[{\"age\":\"3\"}],\"tags\":[\"a\",\"b\"]}");
        // Traced: name and Ann form a pair; the home object gives its header, then city and Oslo;
        // the kids array of objects gives its header, then age and 3; the tags array of values
        // gives its header, then "r" before each of a and b.
        assertEquals(List.of("name", "Ann", "home", "city", "Oslo", "kids", "age", "3", "tags", "r", "a", "r", "b"),
                texts(rows(json)));
        QrCodeResultActivity xml = resultFor("<?xml version=\"1.0\"?><card name=\"Ann\">"
                + "<phone type=\"home\" number=\"555\"/></card>");
        // Only attributes become rows, as name and value pairs in document order; the element
        // names card and phone add no row.
        assertEquals(List.of("name", "Ann", "type", "home", "number", "555"), texts(rows(xml)));

        // A gallery image without a code: no rows, no save, back closes without the dialog.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File image = write(blank, dir, "blank.png");
        // With detect set, the screen decodes the image itself, and on a blank image it finds
        // nothing.
        QrCodeResultActivity none = start(QrCodeResultActivity.class, new Intent().putExtra("detect", true)
                .putExtra("extra_image_path", image.getAbsolutePath()).putExtra("is_edit", false)).get();
        assertEquals(0, rows(none).getChildCount());
        // The button is GONE here, unlike INVISIBLE for reopened history, so the two cases hide it
        // differently.
        assertEquals(View.GONE, none.findViewById(R.id.iBtnSave).getVisibility());
        assertNull(backToDialog(none));
        assertTrue(none.isFinishing());
    }
}
