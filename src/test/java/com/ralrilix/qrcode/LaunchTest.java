/*
 * Checks the first launch in the default locale and in Taiwan Chinese. Settings row 1 is created
 * with both flags at "0", and the main page and menu bar are shown. The Taiwan-only parts, the
 * generator body and the log list all start hidden, but under zh-rTW the Taiwan parts, the
 * generator icon and the auto 1922 switch appear.
 */
package com.ralrilix.qrcode;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ralrilix.qrcode.storage.UserInfo;
import com.ralrilix.qrcode.storage.UserInfoDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        AppTestSupport.resetHost();
    }

    @Test
    public void firstLaunchWritesSettingsAndHidesTaiwanPartsOutsideChinese() {
        ScannedBarcodeActivity activity = AppTestSupport.launch().get();

        UserInfoDao settings = new UserInfoDao(activity);
        // Exactly one settings row exists after the first launch, so findById(1) reads that row.
        assertEquals(1, settings.count());
        UserInfo info = settings.findById(1);
        assertEquals("0", info.getTagA());
        assertEquals("0", info.getTagB());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgMainPage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgMemuBar).getVisibility());
        for (int id : new int[]{R.id.vgTwApplication, R.id.swAuto1922, R.id.vgBarCodeFunction,
                R.id.vgMemuBarBack, R.id.vgBarCodeCreate, R.id.vgScanLogsView}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseSystemShowsTaiwanParts() {
        ScannedBarcodeActivity activity = AppTestSupport.launch().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgTwApplication).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivBarCodeFunction).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swAuto1922).getVisibility());
        // The generator icon is visible, but the generator body stays hidden until the icon is
        // clicked.
        assertEquals(View.GONE, activity.findViewById(R.id.vgBarCodeFunction).getVisibility());
    }
}
