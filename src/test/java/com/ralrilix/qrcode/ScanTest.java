/*
 * Checks scanning end to end. A QR code shown to the camera is decoded, displayed, logged with a
 * yyyy-MM-dd HH:mm date and offered in a dialog. Depending on the content, the dialog's OK opens a
 * link, sends an SMS or copies text, while Cancel frees the scanner for the next frame. It also
 * covers the action button repeating the last result, the auto 1922 switch sending an SMS at once,
 * and the camera permission request with code 201. setUp grants the camera for every test, and
 * resetHost clears the static picture and camera afterwards.
 */
package com.ralrilix.qrcode;

import static com.ralrilix.qrcode.AppTestSupport.createSurface;
import static com.ralrilix.qrcode.AppTestSupport.nextFrame;
import static com.ralrilix.qrcode.AppTestSupport.showCamera;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrilix.qrcode.storage.ScanLog;
import com.ralrilix.qrcode.storage.ScanLogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private ScannedBarcodeActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.grantCamera();
    }

    @After
    public void tearDown() {
        AppTestSupport.resetHost();
    }

    /**
     * The picture must be set before createSurface, because the first frame is taken right after
     * the surface appears.
     */
    private ScannedBarcodeActivity scan(String text) throws Exception {
        showCamera(text);
        activity = AppTestSupport.launch().get();
        createSurface(activity);
        return activity;
    }

    private String shownText(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private List<ScanLog> logs() {
        return new ScanLogDao(activity).findAll();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void urlIsLoggedAndOpenedAndCancelFreesTheScanner() throws Exception {
        String url = "https://example.org/a?b=1";
        scan(url);

        assertEquals(url, shownText(R.id.txtBarcodeValue));
        assertEquals("開啟連結", shownText(R.id.btnAction));
        assertEquals(1, logs().size());
        assertEquals(url, logs().get(0).getScanContent());
        // The date is stored as text: a four-digit year, then month, day, hour and minute, each
        // two digits.
        assertTrue(logs().get(0).getScanDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(url, dialogText(dialog, R.id.tvMessage));

        dialog.findViewById(R.id.btnOk).performClick();
        // OK starts a view intent carrying the scanned URL unchanged.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // While the dialog is up, further pictures are dropped
        showCamera("another code");
        nextFrame();
        assertEquals(1, logs().size());

        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        // After Cancel the next frame is decoded and logged. Logs come back newest first, so index
        // 0 holds the new code.
        nextFrame();
        assertEquals(2, logs().size());
        assertEquals("another code", logs().get(0).getScanContent());
    }

    @Test
    public void actionButtonRepeatsTheLastLink() throws Exception {
        scan("https://example.org/again");
        // Cancel frees the scanner, but the action button still holds the last link.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        activity.findViewById(R.id.btnAction).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/again", view.getDataString());
    }

    @Test
    public void smsShowsDialogWithManualNumberAppended() throws Exception {
        showCamera("SMSTO:0912345678:AB12345678 20240101");
        activity = AppTestSupport.launch().get();
        ((EditText) activity.findViewById(R.id.etManNumber)).setText("3");
        createSurface(activity);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = dialogText(dialog, R.id.tvMessage);
        assertTrue(message, message.contains("0912345678"));
        assertTrue(message, message.contains("AB12345678 20240101 +3"));
        // The log keeps only the body from SMSTO:number:body, without the number or the manual
        // suffix.
        assertEquals("AB12345678 20240101", logs().get(0).getScanContent());

        dialog.findViewById(R.id.btnOk).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:0912345678", sms.getDataString());
        // The number goes into the smsto URI in lower case, and the text into the sms_body extra.
        assertEquals("AB12345678 20240101 +3", sms.getStringExtra("sms_body"));

        // The action button opens the SMS app again with the scanned body
        activity.findViewById(R.id.btnAction).performClick();
        Intent again = nextStarted();
        assertEquals("smsto:0912345678", again.getDataString());
        // The action button sends the scanned body without the manual suffix.
        assertEquals("AB12345678 20240101", again.getStringExtra("sms_body"));
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void auto1922OpensTheSmsAppAtOnce() throws Exception {
        showCamera("SMSTO:1922:AB12345678 20240101");
        activity = AppTestSupport.launch().get();
        ((Switch) activity.findViewById(R.id.swAuto1922)).setChecked(true);
        // "0" is no manual number
        ((EditText) activity.findViewById(R.id.etManNumber)).setText("0");
        createSurface(activity);

        Intent sms = nextStarted();
        assertEquals("smsto:1922", sms.getDataString());
        assertEquals("AB12345678 20240101", sms.getStringExtra("sms_body"));
        // No dialog of any kind is shown in this case.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void textIsCopiedFromDialogAndActionButton() throws Exception {
        scan("hello 123");

        assertEquals("hello 123", shownText(R.id.txtBarcodeValue));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("hello 123", dialogText(dialog, R.id.tvMessage));
        dialog.findViewById(R.id.btnOk).performClick();
        // For plain text, OK copies the text and closes the dialog.
        assertFalse(dialog.isShowing());
        assertEquals("hello 123", AppTestSupport.clipboardText());
        assertEquals(activity.getString(R.string.strCopied), ShadowToast.getTextOfLatestToast());

        // The scanner is free again: the next code is taken
        showCamera("second text");
        nextFrame();
        // The scanner is free again after OK, so the second code adds a second log.
        assertEquals(2, logs().size());

        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        // The action button copies the latest result, not the first one.
        activity.findViewById(R.id.btnAction).performClick();
        assertEquals("second text", AppTestSupport.clipboardText());
    }

    @Test
    public void withoutCameraPermissionItIsRequestedAndScanningStartsOnceGranted() throws Exception {
        // Denies the permission explicitly, since setUp granted it.
        shadowOf(AppTestSupport.app()).denyPermissions(Manifest.permission.CAMERA);
        showCamera("https://example.org/");
        ActivityController<ScannedBarcodeActivity> controller = AppTestSupport.launch();
        activity = controller.get();
        createSurface(activity);

        // Request code 201 is the camera request. Frames sent before the grant are not scanned.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        nextFrame();
        assertTrue(logs().isEmpty());

        // The system prompt pauses the screen; the result comes before it resumes, and the
        // surface stays as it was
        controller.pause();
        AppTestSupport.grantCamera();
        // The result is delivered by hand while paused, as the system would between pause and
        // resume.
        activity.onRequestPermissionsResult(201, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        nextFrame();
        // After resume the scanner starts, and the code in view gives one log row.
        assertEquals(1, logs().size());
        // Each resume's surface callback replaces the last one
        SurfaceView surface = activity.findViewById(R.id.surfaceView);
        // Only one callback is left on the holder after resume, so a surface event starts the
        // camera once.
        assertEquals(1, shadowOf(surface).getFakeSurfaceHolder().getCallbacks().size());
    }
}
