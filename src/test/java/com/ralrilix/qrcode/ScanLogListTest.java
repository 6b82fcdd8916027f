/*
 * Checks the scan log list. Rows saved through ScanLogDao appear newest first with their content
 * and date. The copy icon puts a row's content on the clipboard and shows a toast, and the delete
 * icon asks before removing that row from both the list and the database. An empty list shows the
 * no-data text. The last test shows that closing the list lets a waiting camera frame be scanned
 * and logged.
 */
package com.ralrilix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrilix.qrcode.storage.ScanLog;
import com.ralrilix.qrcode.storage.ScanLogDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanLogListTest {
    private ScannedBarcodeActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // The certificate is in place before the activity is created, so it is there from the
        // activity's first start.
        AppTestSupport.installSigningCertificate();
        activity = AppTestSupport.launch().get();
        list = activity.findViewById(R.id.lvScanLogs);
    }

    @After
    public void tearDown() {
        AppTestSupport.resetHost();
    }

    private void save(String content, String date) {
        // Every save passes pid 1, yet the list later shows and deletes the rows one by one, so
        // insert does not keep this pid.
        new ScanLogDao(activity).insert(new ScanLog(1, content, date, "", "", "", "", "", "", "", 0));
    }

    private View row(int position) {
        // Builds a fresh row view from the adapter on each call, so it reflects the adapter's
        // current data, including after a delete.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void openList() {
        activity.findViewById(R.id.vgScanLogsFunction).performClick();
    }

    @Test
    public void listShowsNewestFirstAndCopiesARow() {
        save("first", "2024-01-01 10:00");
        save("second", "2024-01-02 11:00");
        openList();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgScanLogsView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvScanLogsNoData).getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The second save comes first, and each row shows the content and the date text as stored.
        assertEquals("second", text(row(0), R.id.tvContent));
        assertEquals("2024-01-02 11:00", text(row(0), R.id.tvDate));
        assertEquals("first", text(row(1), R.id.tvContent));

        row(1).findViewById(R.id.ivCopy).performClick();
        // Idling lets the toast posted by the copy click be shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("first", AppTestSupport.clipboardText());
        assertEquals(activity.getString(R.string.strCopyed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksFirstThenRemovesThatRowUntilTheListIsEmpty() {
        save("keep", "2024-01-01 10:00");
        save("drop", "2024-01-02 11:00");
        openList();

        row(0).findViewById(R.id.ivDelet).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog shows the content of the row about to be deleted.
        assertEquals("drop", text(confirm.getWindow().getDecorView(), R.id.tvMessage));
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(confirm.isShowing());
        // Cancel closes the dialog and leaves both rows in the database.
        assertEquals(2, new ScanLogDao(activity).findAll().size());

        row(0).findViewById(R.id.ivDelet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        // OK removes only the chosen row, and the adapter count drops at once.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("keep", text(row(0), R.id.tvContent));
        assertEquals("keep", new ScanLogDao(activity).findAll().get(0).getScanContent());

        row(0).findViewById(R.id.ivDelet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        // Uses list.getCount because no row view can be built once the list is empty.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvScanLogsNoData).getVisibility());
    }

    @Test
    public void emptyListShowsNoDataAndBackReturnsToScanning() throws Exception {
        AppTestSupport.grantCamera();
        AppTestSupport.showCamera("code while the list is open");
        openList();
        // The surface is created while the list is open, so the code in view is not logged yet, as
        // the assertion below shows.
        AppTestSupport.createSurface(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvScanLogsNoData).getVisibility());
        assertEquals(0, list.getCount());
        // The list takes the place of the main page while it is open.
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.vgMainPage).getVisibility());
        assertEquals(0, new ScanLogDao(activity).findAll().size());

        activity.findViewById(R.id.ivBackMainPage).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgMainPage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vgMemuBar).getVisibility());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.vgScanLogsView).getVisibility());
        // Back on the main page, the next frame is scanned and gives exactly one log row.
        AppTestSupport.nextFrame();
        assertEquals(1, new ScanLogDao(activity).findAll().size());
    }
}
