/*
 * Checks the phone barcode generator under a Taiwan Chinese locale. It covers the write-settings
 * prompt and its don't-show-again box, and saving, drawing and copying a Code 39 barcode. It also
 * checks that empty or non-encodable content is rejected, and that the auto 1922 switch is stored.
 * The outside links, the back key, and what a pause and resume leave on screen are checked too.
 * Stored state is read back through settings row 1 of UserInfoDao and row 1 of BarcodeDao, not
 * only from the screen.
 */
package com.ralrilix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.ralrilix.qrcode.storage.BarcodeDao;
import com.ralrilix.qrcode.storage.UserInfoDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class GeneratorTest {
    /**
     * Set by launch. Each relaunch replaces it, so later view lookups go to the newest activity.
     */
    private ScannedBarcodeActivity activity;

    @After
    public void tearDown() {
        AppTestSupport.resetHost();
    }

    private ScannedBarcodeActivity launch() {
        activity = AppTestSupport.launch().get();
        return activity;
    }

    private void openGenerator() {
        activity.findViewById(R.id.ivBarCodeFunction).performClick();
        // Idling runs posted UI work, so the prompt or the generator view is in place before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String tagB() {
        // TagB of settings row 1 is "1" once the don't-show-again box was ticked and the prompt
        // closed with No, and "0" otherwise.
        return new UserInfoDao(activity).findById(1).getTagB();
    }

    private String create(String content) {
        ((EditText) activity.findViewById(R.id.etBarCodeContent)).setText(content);
        activity.findViewById(R.id.btnBarCodeCreate).performClick();
        // Always reads row 1. That matches the saved content only because the generator keeps a
        // single row, which the test checks through count.
        return new BarcodeDao(activity).findById(1).getContent();
    }

    private String drawnCode() throws Exception {
        // Reads the pixels of the shown bitmap and decodes them with ZXing's Code 39 reader. A
        // pass therefore means the image is a readable Code 39 symbol with that text.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivBarCodeView)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new Code39Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void withoutWriteSettingsNoOpensGeneratorAndDontShowAgainIsKept() {
        AppTestSupport.denyWriteSettings();
        launch();
        openGenerator();

        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.strSetBJ),
                ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(View.GONE, visibility(R.id.vgBarCodeCreate));
        ((CheckBox) ask.findViewById(R.id.cbNoMore)).setChecked(true);
        // The negative button still opens the generator. With the box ticked, it stores tagB as
        // "1".
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(View.VISIBLE, visibility(R.id.vgBarCodeCreate));
        assertEquals("1", tagB());

        activity.findViewById(R.id.ivBackMainPage).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.vgMainPage));
        assertFalse(visibility(R.id.vgBarCodeCreate) == View.VISIBLE);
        openGenerator();
        // The latest dialog is still the first one, so the second visit raised no new prompt.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, visibility(R.id.vgBarCodeCreate));
    }

    @Test
    public void yesOpensTheWriteSettingsScreenForThisApp() {
        AppTestSupport.denyWriteSettings();
        launch();
        openGenerator();

        // The positive button leaves tagB at "0", so the prompt will come back next time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The data names this app's package, so the system opens the write-settings page for this
        // app only.
        assertEquals("package:com.ralrilix.qrcode", settings.getDataString());
        assertEquals("0", tagB());
    }

    @Test
    public void generatorSavesDrawsAndCopiesThePhoneBarcode() throws Exception {
        launch();
        openGenerator();
        // With write-settings allowed, opening the generator sets system brightness to 255, the
        // top of its 0–255 range.
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(View.VISIBLE, visibility(R.id.vgBarCodeCreate));
        // The copy button stays invisible until a code has been drawn.
        assertEquals(View.INVISIBLE, visibility(R.id.btnCopyBarCode));

        ((EditText) activity.findViewById(R.id.etBarCodeContent)).setText("");
        activity.findViewById(R.id.btnBarCodeCreate).performClick();
        assertEquals(activity.getString(R.string.strPleaseInputContent),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, new BarcodeDao(activity).count());

        // The slash and the plus are both in the Code 39 character set, so this content can be
        // drawn.
        assertEquals("/ABC+123", create("/ABC+123"));
        assertEquals("/ABC+123", drawnCode());
        assertEquals("/ABC+123", ((TextView) activity.findViewById(R.id.tvBarCodeValue)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.btnCopyBarCode));

        assertEquals("XYZ-9", create("XYZ-9"));
        // A second create replaces the saved row instead of adding one, so the count stays at 1.
        assertEquals(1, new BarcodeDao(activity).count());
        activity.findViewById(R.id.btnCopyBarCode).performClick();
        assertEquals("XYZ-9", AppTestSupport.clipboardText());

        // Chinese characters are outside the Code 39 set, so drawing fails and the generator error
        // alert appears.
        create("條碼");
        assertEquals(activity.getString(R.string.strBarCodeGeneratorError),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A later launch shows the saved code already drawn
        create("/ABC+123");
        // A new activity on the same database finds the saved row and draws it as soon as the
        // generator opens.
        launch();
        openGenerator();
        assertEquals("/ABC+123", drawnCode());
        assertEquals(View.VISIBLE, visibility(R.id.btnCopyBarCode));
    }

    @Test
    public void auto1922SwitchIsStoredAndRestored() {
        launch();
        ((Switch) activity.findViewById(R.id.swAuto1922)).setChecked(true);
        // TagA of settings row 1 stores the switch as "1" or "0", and the next launch sets the
        // switch from it.
        assertEquals("1", new UserInfoDao(activity).findById(1).getTagA());
        // launch() reassigns activity, so the next lines act on the relaunched screen.
        assertTrue(((Switch) launch().findViewById(R.id.swAuto1922)).isChecked());

        ((Switch) activity.findViewById(R.id.swAuto1922)).setChecked(false);
        assertEquals("0", new UserInfoDao(activity).findById(1).getTagA());
        assertFalse(((Switch) launch().findViewById(R.id.swAuto1922)).isChecked());
    }

    @Test
    public void linksOpenTheirPages() {
        launch();
        int[] links = {R.id.tvTwInvoiceLink, R.id.btnMoreApp, R.id.tvPowerByWhynot};
        String[] pages = {"https://home.example/phone_barcode_tw/",
                "https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                "https://play.google.com/store/apps/developer?id=ExampleDeveloper"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            // getNextStartedActivity hands back started intents in order, one per click.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
        }
    }

    @Test
    public void backKeyFinishes() {
        launch();
        // Sending only the key-down event is enough for the activity to finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningDismissesTheDialogFreesTheScannerAndReshowsTheGenerator() throws Exception {
        AppTestSupport.grantCamera();
        // With a code in view from launch, the first surface creation scans it and shows the
        // result dialog.
        AppTestSupport.showCamera("left open");
        ActivityController<ScannedBarcodeActivity> controller = AppTestSupport.launch();
        activity = controller.get();
        AppTestSupport.createSurface(activity);
        Dialog copy = ShadowDialog.getLatestDialog();
        assertTrue(copy.isShowing());

        // A full pause, stop, restart, start and resume cycle must close the open dialog and free
        // the scanner, so the new surface scans the next code.
        controller.pause().stop().restart().start().resume();
        assertFalse(copy.isShowing());
        AppTestSupport.showCamera("next code");
        AppTestSupport.createSurface(activity);
        assertEquals("next code", ((TextView) activity.findViewById(R.id.txtBarcodeValue)).getText().toString());

        // Closing the new result dialog first lets the generator open without a dialog on top.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        openGenerator();
        create("/ABC+123");
        // After returning, the generator is shown again with the saved code and its copy button.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, visibility(R.id.vgBarCodeCreate));
        assertEquals(View.VISIBLE, visibility(R.id.btnCopyBarCode));
    }
}
