/*
 * Plays the host and the user for the activity tests. Before launch it sets an Android ID and a
 * back camera; it can also grant the camera permission, deny the write-settings app op and install
 * a signing certificate. showCamera keeps a QR matrix in static state. createSurface fires the
 * surface callbacks so the activity opens its camera, and nextFrame paints the matrix into that
 * camera's latest callback buffer and waits for the buffer to be handed back. The picture, the
 * opened camera and the database handle are static, so resetHost must run after every test.
 */
package com.ralrilix.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ralrilix.qrcode.storage.DbHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/** What the host and the user do in the tests: launch, grant, sign, show the camera a code. */
public final class AppTestSupport {

    /**
     * The QR matrix drawn into the next frames, or null when no code is in view. Being static, it
     * survives relaunches within one test.
     */
    private static BitMatrix picture;

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device has an Android ID and a back camera; Robolectric's has neither until they are set. */
    public static ActivityController<ScannedBarcodeActivity> launch() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        return Robolectric.buildActivity(ScannedBarcodeActivity.class).setup();
    }

    /** Static state outlives a test: the next one starts with a fresh database and no camera picture. */
    public static void resetHost() {
        DbHelper.getDatabase(app()).close();
        picture = null;
        // Holds the camera the activity last opened. nextFrame does nothing while this is null.
        ShadowDeviceCamera.opened = null;
    }

    public static void grantCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    public static void denyWriteSettings() {
        // Setting WRITE_SETTINGS to MODE_ERRORED for this app's uid and package makes it look
        // unable to change system settings. That is the condition under which the generator asks
        // first.
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** An installed APK is signed; under Robolectric the test signs it. */
    public static byte[] installSigningCertificate() throws Exception {
        byte[] der;
        // Reads the DER bytes from the test resources. If the resource is absent,
        // getResourceAsStream returns null and readAllBytes throws.
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/signing-cert.der")) {
            der = in.readAllBytes();
        }
        // Writes into the package info held by the shadow package manager, so later signature
        // queries for this package return this one certificate.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature(der)};
        return der;
    }

    /** Puts a QR code of the text in front of the camera. */
    public static void showCamera(String text) throws Exception {
        // The matrix is 240 by 240 pixels, quiet zone included, so it fits in the top-left corner
        // of any preview at least that large.
        picture = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    /** The host creates the preview surface; the activity then starts the camera, which sees the picture. */
    public static void createSurface(ScannedBarcodeActivity activity) throws Exception {
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        // Calls surfaceCreated on every callback the activity registered, which is the host's part
        // when a preview surface appears.
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(view.getHolder()));
        nextFrame();
    }

    /**
     * The open camera takes a frame of the picture (grey levels first, as NV21 has them) and waits
     * until the camera source has handed it to the detector and taken the buffer back.
     */
    public static void nextFrame() throws Exception {
        // Idling first runs any posted work, such as starting the preview, before the camera state
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = ShadowDeviceCamera.opened;
        // With no picture, no open camera or no running preview, no frame is sent. Tests rely on
        // this to show that a denied or unstarted scanner logs nothing.
        if (picture == null || camera == null || !shadowOf(camera).isPreviewing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        List<byte[]> buffers = shadowOf(camera).getAddedCallbackBuffers();
        // The last added buffer is the one the camera source handed over most recently. Its count
        // is noted so the wait below can see the buffer being added back.
        int returned = buffers.size();
        byte[] frame = buffers.get(returned - 1);
        // NV21 stores width×height luminance bytes first and chroma after them. The whole buffer
        // is set to 128, which is neutral chroma, and then the luminance plane is overwritten.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Pixels outside the matrix are white. For a 640×480 preview, for example, the
                // 240×240 code sits in the top-left corner with white around it.
                boolean dark = x < picture.getWidth() && y < picture.getHeight() && picture.get(x, y);
                // The luminance index is y*width+x. At width 640, pixel (10, 2) is byte 2*640+10 =
                // 1290.
                frame[y * size.width + x] = dark ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Polls up to 500 times, 10 ms apart (about five seconds), until the detector side returns
        // the buffer by adding it back. If that never happens, the method carries on after the
        // timeout.
        for (int wait = 0; wait < 500 && buffers.size() == returned; wait++) {
            Thread.sleep(10);
        }
        // A second idle runs whatever the detector posted to the main thread, such as showing the
        // result dialog and saving the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // getPrimaryClip returns null on an empty clipboard, so this throws unless a copy happened
        // first.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
