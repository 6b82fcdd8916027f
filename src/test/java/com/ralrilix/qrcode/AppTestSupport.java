package com.ralrilix.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/** What the host and the user do in the tests: launch, grant, sign, show the camera a code. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device has an Android ID; Robolectric's has none until it is set. */
    public static ActivityController<ScannedBarcodeActivity> launch() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        return Robolectric.buildActivity(ScannedBarcodeActivity.class).setup();
    }

    /** Static state outlives a test: the next one starts with a fresh database and no camera picture. */
    public static void resetHost() {
        DbHelper.getDatabase(app()).close();
        System.clearProperty(c.a.b.a.i.a_2.FRAME_SETTING);
    }

    public static void grantCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    public static void denyWriteSettings() {
        shadowOf(app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    /** An installed APK is signed; under Robolectric the test signs it. */
    public static byte[] installSigningCertificate() throws Exception {
        byte[] der;
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/signing-cert.der")) {
            der = in.readAllBytes();
        }
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures =
                new Signature[]{new Signature(der)};
        return der;
    }

    /** Points the camera stand-in at a QR code of the text. */
    public static void showCamera(String text) throws Exception {
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        System.setProperty(c.a.b.a.i.a_2.FRAME_SETTING, file.getPath());
    }

    /** The host creates the preview surface; the activity then starts the camera. */
    public static void createSurface(ScannedBarcodeActivity activity) {
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        shadowOf(view).getFakeSurfaceHolder().getCallbacks().forEach(cb -> cb.surfaceCreated(view.getHolder()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the camera take its next frame. */
    public static void nextFrame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
