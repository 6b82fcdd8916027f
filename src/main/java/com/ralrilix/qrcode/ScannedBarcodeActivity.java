/*
 * Scans QR codes from the camera with the Mobile Vision detector, saves each result to a scan log,
 * and offers an action based on whether the code held a URL, an SMS or plain text. The same
 * activity also switches between the main page, a scan-log list and a CODE_39 barcode generator by
 * changing which layout groups are visible. The generated content is kept as record 1 in
 * BarcodeDao, and user settings are kept as record 1 in UserInfoDao. The lifecycle drives the
 * camera: onResume builds a new detector and camera source through startCamera, onPause releases
 * them, and onStart clears the shared dialog and the scanBusy flag. The scanBusy flag and the
 * shared dialog field keep the detector callback from acting on a new code while an earlier result
 * is still being handled.
 */
package com.ralrilix.qrcode;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ralrilix.qrcode.storage.BarCodeRecord;
import com.ralrilix.qrcode.storage.BarcodeDao;
import com.ralrilix.qrcode.storage.ScanLog;
import com.ralrilix.qrcode.storage.ScanLogAdapter;
import com.ralrilix.qrcode.storage.ScanLogDao;
import com.ralrilix.qrcode.storage.UserInfo;
import com.ralrilix.qrcode.storage.UserInfoDao;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScannedBarcodeActivity extends AppCompatActivity {

    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper; showToast posts through it so a toast can be requested from any thread.
     */
    private Handler handler = new Handler();

    //region 對話盒
    private Dialog dialog;
    //endregion

    //region Extension Variables
    private String androidId = "";
    /**
     * Only set here. It gates both the visibility of the auto-SMS switch and the automatic launch
     * of the SMS composer in receiveDetections.
     */
    private boolean autoSmsEnabled = true;
    //endregion

    //region 條碼格式列表
    private List<BarcodeFormat> barCodeFormats = new ArrayList<>();
    //endregion

    //region
    private boolean scanBusy = false; // 搜索忙碌
    //endregion

    //region Variables
    private ViewGroup menuBarLayout; // Memu bar的最外層, 遮避Memu bar, 還有選單按鈕
    private ViewGroup mainPageLayout; // 主畫面的最外層
    private ViewGroup twApplicationLayout; // 台湾专用功能区块
    private ViewGroup barCodeFunctionLayout; // 條碼功能的按鈕
    private ViewGroup scanLogsButtonLayout; // 掃描紀錄的按鈕
    private ViewGroup backMenuBarLayout; // Memu bar 返回鍵
    private ViewGroup barCodeCreateLayout; // 條碼生成器
    private ViewGroup scanLogsLayout; // 掃描紀錄列表
    private ImageView barCodeFunctionIcon; // 條碼功能的按鈕圖示
    private ImageView backMainPageIcon; // Memu bar 返回鍵的圖示
    private TextView twInvoiceLinkView; // 台湾发票领奖
    private EditText barCodeContentInput; // 條碼生成器的內容
    private Button createBarCodeButton; // 條碼生成的按鈕
    private Button copyBarCodeButton; // 按下複製條碼
    private ImageView barCodeImage; // BarCode 圖片
    private TextView barCodeValueView; // BarCode 的內容
    /**
     * These package-private fields belong to the scanner part of the screen: the camera preview,
     * the text of the last scan, and the button that acts on it.
     */
    SurfaceView cameraSurface; // 掃描時顯示預覽畫面
    TextView barcodeValueView; // Barcode 的內容
    Button actionButton; // 按下 BarCode 時, 執行的動作
    private BarcodeDao barCodeDatabase;
    private ScanLogDao scanLogDatabase;
    private ScanLogAdapter scanLogAdapter;
    private ListView scanLogsList;
    private TextView scanLogsEmptyView;
    private ClipboardManager clipboardManager;
    /**
     * Holds the content of the last scan that the action button and the URL dialog act on; while
     * it is still the empty string, the action button does nothing.
     */
    String scannedContent = "";
    /**
     * The two flags are always set together in receiveDetections, so at most one of them is true;
     * if both are false, the last scan is treated as plain text to copy.
     */
    boolean isUrlContent = false;
    boolean isSmsContent = false;
    /**
     * Holds the message and phone number of the last SMS-type code; showSmsDialog and the action
     * button read the number from here.
     */
    private String smsBody = "";
    private String smsNumber = "";
    /**
     * Holds the display name of the default locale's language, compared with "中文" in several
     * places to decide whether the Taiwan-only views are shown.
     */
    private String language;
    private EditText manNumberInput;
    private List<ScanLog> scanLogs;

    // Settings
    private Switch autoSmsSwitch;
    /**
     * Record 1 holds the user settings: tagA is "1" when automatic SMS sending is switched on, and
     * tagB is "1" once the user has ticked the option to stop showing the write-settings prompt.
     */
    private UserInfoDao settingsDatabase;
    //endregion

    //region AdMob Fields
    private AdView adView;
    //endregion

    //region 條碼掃描
    private BarcodeDetector barcodeDetector;
    /**
     * Rebuilt on every onResume by startCamera and released in onPause, so it refers to a live
     * camera only between those two calls.
     */
    private CameraSource cameraSource;
    /**
     * Kept in a field so that the next startCamera can remove it and onRequestPermissionsResult
     * can call its surfaceCreated by hand.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private TextView poweredByView;
    private Button moreAppsButton;
    //endregion

    /**
     * 刷新掃描紀錄清單
     */
    private void refreshScanLogs() {
        // 打開清單
        scanLogsLayout.setVisibility(View.VISIBLE);
        // Opening the list shows the back bar and hides the menu bar and main page with INVISIBLE,
        // so they keep their layout space. Because the list is now VISIBLE, receiveDetections
        // ignores codes while it is open.
        backMenuBarLayout.setVisibility(View.VISIBLE);
        menuBarLayout.setVisibility(View.INVISIBLE);
        mainPageLayout.setVisibility(View.INVISIBLE);

        // The copy button belongs to the generator page and would otherwise stay on screen above
        // the log list.
        copyBarCodeButton.setVisibility(View.INVISIBLE);

        // 參照資料庫
        scanLogDatabase = new ScanLogDao(getApplicationContext());
        // 取得所有資料
        scanLogs = scanLogDatabase.findAll();

        // 判斷是否有資料
        if (scanLogs.size() == 0) {
            // 清單为空時, 顯示無資料
            scanLogsEmptyView.setVisibility(View.VISIBLE);
            // When the last log has been deleted through showDeleteScanLogDialog, the adapter from
            // the earlier refresh is emptied and told to redraw, so the rows that were removed
            // disappear from the list.
            if (scanLogAdapter != null) {
                scanLogAdapter.clear();
                scanLogAdapter.notifyDataSetChanged();
            } else {
                // Adapter設置
                scanLogAdapter = new ScanLogAdapter(this, R.layout.single_scan_log, scanLogs);
            }
        } else {
            // 隱藏無数据 Textview
            scanLogsEmptyView.setVisibility(View.GONE);
            // 設置清單的Adapter
            scanLogAdapter = new ScanLogAdapter(this, R.layout.single_scan_log, scanLogs);
            // 連接Adapter
            scanLogsList.setAdapter(scanLogAdapter);
        }

        // 刷新清單後剩下的事情
        onScanLogsRefreshed();
    }

    /**
     * 刷新掃描紀錄清單後剩下的事情
     */
    private void onScanLogsRefreshed() {
    }

    /**
     * Show a Toast
     *
     * @param message 要傳達的內容
     */
    private void showToast(final String message) {
        // Posting to the main-thread handler lets a caller on any thread show the toast. The
        // application context is used so the toast does not hold a reference to the activity.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Open URL
     *
     * @param url 你想前往的URL
     */
    private void openUrl(String url) {
        Intent openBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task with any old
        // activities of that task removed, and TASK_ON_HOME puts that task above the home screen,
        // so pressing back there goes home instead of returning here.
        openBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        startActivity(openBrowser);
    }

    /**
     * The order of steps matters: the layout must be set before any findViewById call, language
     * must be read before initViews hides the Taiwan-only views, and androidId must be read before
     * initViews writes it into a new settings record on first run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanned_barcode);

        // 取得系統語言
        // getDisplayLanguage names the language in the default locale itself, so a Chinese system
        // locale yields "中文". Every Taiwan-only view is hidden when this value differs.
        language = Locale.getDefault().getDisplayLanguage();

        // 設置條碼資料庫
        barCodeDatabase = new BarcodeDao(getApplicationContext());
        // 設置掃描紀錄資料庫
        scanLogDatabase = new ScanLogDao(getApplicationContext());

        // 初始化廣告欄
        adView = findViewById(R.id.adView);
        // Builds a default ad request with no targeting and loads it into the banner declared in
        // the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // 設置 Android ID
        androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 初始化 View
        initViews();
    }

    private int readScreenBrightness() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        // Stays -1 when the system setting cannot be read, so a caller can tell a failed read from
        // a real brightness value in the range 0 to 255.
        int screenBrightness = -1;
        try {
            // 取得目前螢幕亮度值
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception exception) {
        }
        return screenBrightness;
    }

    /**
     * 載入所有支援的條碼格式
     */
    private void loadBarCodeFormats() {
        // Each call appends to the list rather than replacing it. initViews calls it once, which
        // leaves 17 ZXing formats in the list.
        barCodeFormats.add(BarcodeFormat.AZTEC);
        barCodeFormats.add(BarcodeFormat.CODABAR);
        barCodeFormats.add(BarcodeFormat.CODE_39);
        barCodeFormats.add(BarcodeFormat.CODE_93);
        barCodeFormats.add(BarcodeFormat.CODE_128);
        barCodeFormats.add(BarcodeFormat.DATA_MATRIX);
        barCodeFormats.add(BarcodeFormat.EAN_8);
        barCodeFormats.add(BarcodeFormat.EAN_13);
        barCodeFormats.add(BarcodeFormat.ITF);
        barCodeFormats.add(BarcodeFormat.MAXICODE);
        barCodeFormats.add(BarcodeFormat.PDF_417);
        barCodeFormats.add(BarcodeFormat.QR_CODE);
        barCodeFormats.add(BarcodeFormat.RSS_14);
        barCodeFormats.add(BarcodeFormat.RSS_EXPANDED);
        barCodeFormats.add(BarcodeFormat.UPC_A);
        barCodeFormats.add(BarcodeFormat.UPC_E);
        barCodeFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    /**
     * 初始化 U.I.
     */
    private void initViews() {
        // 載入支援的條碼格式
        loadBarCodeFormats();

        // 取得複製功能
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button reads record 1 on every click. It only becomes visible after the create
        // button has written that record, or when showBarCode finds the database non-empty, so the
        // record exists by the time it can be pressed.
        copyBarCodeButton = findViewById(R.id.btnCopyBarCode);
        // 設置按下複製條碼內容的功能
        copyBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取得剪貼簿的資料
                ClipData clip = ClipData.newPlainText("手機條碼", barCodeDatabase.findById(1).getContent());
                // 設置到剪貼簿裡
                clipboardManager.setPrimaryClip(clip);
                // Reads the record a second time so the toast shows exactly the text that was
                // placed on the clipboard.
                showToast(getString(R.string.bar_code_copied) + " " + barCodeDatabase.findById(1).getContent());
            }
        });


        menuBarLayout = findViewById(R.id.vgMemuBar);

        // 連接 layoutBarCodeFunction 和隱藏
        barCodeFunctionLayout = findViewById(R.id.vgBarCodeFunction);
        // The barcode-function block starts hidden here whatever the language is.
        barCodeFunctionLayout.setVisibility(View.GONE);

        // 連接掃描紀錄的按鈕
        scanLogsButtonLayout = findViewById(R.id.vgScanLogsFunction);
        // Every click reloads the scan logs from the database through refreshScanLogs, so the list
        // always shows the rows as they are stored.
        scanLogsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshScanLogs();
            }
        });

        // 連接 layoutScanLogs
        scanLogsLayout = findViewById(R.id.vgScanLogsView);
        // Starts as GONE. receiveDetections only skips detections when this view is VISIBLE.
        scanLogsLayout.setVisibility(View.GONE);
        scanLogsList = findViewById(R.id.lvScanLogs);
        scanLogsEmptyView = findViewById(R.id.tvScanLogsNoData);

        // 連接 layoutMenuBarBack 和隱藏
        backMenuBarLayout = findViewById(R.id.vgMemuBarBack);
        backMenuBarLayout.setVisibility(View.GONE);

        // 連接 layoutMainPage
        mainPageLayout = findViewById(R.id.vgMainPage);

        // 連接 layoutBarCodeCreate 和隱藏
        barCodeCreateLayout = findViewById(R.id.vgBarCodeCreate);
        // Starts as GONE. onStart reopens the generator only when this view is VISIBLE, which is
        // how the generator comes back after the user returns from another screen.
        barCodeCreateLayout.setVisibility(View.GONE);

        barCodeContentInput = findViewById(R.id.etBarCodeContent);
        barCodeImage = findViewById(R.id.ivBarCodeView);
        barCodeValueView = findViewById(R.id.tvBarCodeValue);
        twInvoiceLinkView = findViewById(R.id.tvTwInvoiceLink);
        // 設置按下台灣發票的超級連結
        twInvoiceLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web page through openUrl, which starts it in its own task.
                openUrl("https://home.example/phone_barcode_tw/");
            }
        });

        // 連接 Button 並設置
        createBarCodeButton = findViewById(R.id.btnBarCodeCreate);
        // Rejects empty input with an error dialog. Otherwise it writes the content as record 1,
        // updating the record when the table already has rows and inserting it when the table is
        // empty, stamps it with the current epoch milliseconds, and then draws the content as a
        // CODE_39 barcode.
        createBarCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判斷是否為空白字串
                if (TextUtils.isEmpty(barCodeContentInput.getText().toString()) == true) {
                    // 提醒使用者要輸入內容
                    showErrorDialog(getString(R.string.strPleaseInputContent));
                } else {
                    // 判斷ID=1的BarCode是否存在
                    if (barCodeDatabase.count() > 0) {
                        // 更新
                        barCodeDatabase.update(new BarCodeRecord(1, "", barCodeContentInput.getText().toString(),
                                "", "", "", "", (new Date()).getTime()));
                    } else {
                        // 新增
                        barCodeDatabase.insert(new BarCodeRecord(1, "", barCodeContentInput.getText().toString(),
                                "", "", "", "", (new Date()).getTime()));
                    }

                    // 產生條碼
                    MultiFormatWriter barCodeWriter = new MultiFormatWriter();
                    try {
                        // Encodes at the view's measured size, so the matrix lines up with the
                        // bitmap one pixel to one pixel. Content that the CODE_39 writer rejects
                        // throws, and the catch below handles it.
                        BitMatrix bitMatrix = barCodeWriter.encode(barCodeContentInput.getText().toString(), BarcodeFormat.CODE_39, barCodeImage.getWidth(), barCodeImage.getHeight());
                        // RGB_565 is enough for an image made only of black and white pixels, and
                        // it uses two bytes per pixel.
                        Bitmap bmp = Bitmap.createBitmap(barCodeImage.getWidth(), barCodeImage.getHeight(), Bitmap.Config.RGB_565);
                        // Sets one pixel per loop pass; a 600 by 200 view, for example, takes
                        // 120,000 setPixel calls, all on the main thread.
                        for (int x = 0; x < barCodeImage.getWidth(); x++) {
                            for (int y = 0; y < barCodeImage.getHeight(); y++) {
                                bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                            }
                        }
                        barCodeImage.setImageBitmap(bmp);
                        barCodeValueView.setText(barCodeContentInput.getText().toString());
                    } catch (Exception e) {
                        // The record was saved before encoding, so even after this error the copy
                        // button below still appears and copies the content that was rejected.
                        showErrorDialog(getString(R.string.strBarCodeGeneratorError));
                        e.printStackTrace();
                    }

                    // 顯示複製按鈕
                    copyBarCodeButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // 連接 Image 並設置
        barCodeFunctionIcon = findViewById(R.id.ivBarCodeFunction);

        // 若系統語言不是中文，隱藏條碼功能的按鈕
        if (language == null || !language.equals("中文")) {
            barCodeFunctionLayout.setVisibility(View.GONE);
        }
        // On API 23 and later without WRITE_SETTINGS, the prompt appears only while tagB is "0";
        // when tagB is "1", the code falls through and shows the barcode without raising
        // brightness. When the permission is held, or on older versions, brightness is set to
        // maximum first.
        barCodeFunctionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判斷 Android 6.0
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(ScannedBarcodeActivity.this) == false) {
                    // 判斷是否不再顯示
                    if (settingsDatabase.findById(1).getTagB().equals("0")) {
                        // 顯示修改安全性設置
                        showWriteSettingsDialog();
                        // Leaves the generator closed. From here the prompt's buttons decide what
                        // happens next: one opens the system settings screen, and the other calls
                        // showBarCode.
                        return;
                    }
                } else {
                    // 設定螢幕亮度
                    setMaxScreenBrightness();
                }
                // 顯示界面
                showBarCode();
            }
        });

        // 返回主頁面的功能
        backMainPageIcon = findViewById(R.id.ivBackMainPage);
        // Hides the sub-pages with INVISIBLE, which is not VISIBLE, so the checks in
        // receiveDetections pass again and scanning resumes on the main page.
        backMainPageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 隱藏所有iews
                scanLogsLayout.setVisibility(View.INVISIBLE);
                backMenuBarLayout.setVisibility(View.INVISIBLE);
                barCodeCreateLayout.setVisibility(View.INVISIBLE);
                backMenuBarLayout.setVisibility(View.INVISIBLE);
                menuBarLayout.setVisibility(View.VISIBLE);
                mainPageLayout.setVisibility(View.VISIBLE);
            }
        });

        // A placeholder dialog that is never shown, so that receiveDetections and onStart can call
        // dialog.isShowing() before any result dialog exists. The three result dialogs each
        // replace it.
        dialog = new Dialog(this);

        //region 條碼掃描
        barcodeValueView = findViewById(R.id.txtBarcodeValue);
        // The camera preview is drawn into this surface; startCamera attaches the callback that
        // starts and stops the camera source with it.
        cameraSurface = findViewById(R.id.surfaceView);
        actionButton = findViewById(R.id.btnAction);

        // 我的其他App
        moreAppsButton = findViewById(R.id.btnMoreApp);
        // Both the button and the text view below open the same store listing through openUrl.
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前往網站
                openUrl("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
            }
        });

        // 其他 圖文按鈕
        poweredByView = findViewById(R.id.tvPowerByWhynot);
        poweredByView.setText(getString(R.string.strMoreApp));
        poweredByView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前往網站
                openUrl("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
            }
        });

        // 按鈕按下去的功能
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts on the last scan: a URL is opened, an SMS is handed to the composer with
                // the number in an smsto: URI and the text in the sms_body extra, and anything
                // else is copied.
                if (scannedContent.length() > 0) {
                    // 如果是超連結
                    if (isUrlContent) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scannedContent)));
                    } else if (isSmsContent) {
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body", smsBody);
                        sendIntent.setData(Uri.parse("smsto:" + smsNumber));
                        startActivity(sendIntent);
                    } else {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // For plain-text scans the displayed value equals scannedContent, so
                        // copying the view's text copies the scanned content.
                        ClipData clip = ClipData.newPlainText("simple text", barcodeValueView.getText());
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(getApplicationContext(), getString(R.string.strCopied), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //endregion

        settingsDatabase = new UserInfoDao(getApplicationContext());

        // 初始化台湾专用功能区块
        twApplicationLayout = findViewById(R.id.vgTwApplication);

        // 初始化手動輸入號碼輸入框
        manNumberInput = findViewById(R.id.etManNumber);
        // Wipes the manual number whenever the field gains focus, so every new entry starts from
        // an empty field; losing focus keeps the text.
        manNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    manNumberInput.setText("");
                }
            }
        });

        // 連接並初始化 "自動輸入台灣發票號碼"的UI ( 1922 )
        autoSmsSwitch = findViewById(R.id.swAuto1922);
        // Visibility is first decided by autoSmsEnabled; the language check below can then hide
        // the switch again.
        if (autoSmsEnabled) {
            autoSmsSwitch.setVisibility(View.VISIBLE);
        } else {
            autoSmsSwitch.setVisibility(View.GONE);
        }

        // 若系統語言不是中文，隱藏台灣專用的功能
        if (language == null || !language.equals("中文")) {
            autoSmsSwitch.setVisibility(View.GONE);
            twApplicationLayout.setVisibility(View.GONE);
        }

        // 判斷資料庫是否有資料
        if (settingsDatabase.count() > 0) {
            // 取得資料庫裡的資料
            UserInfo userInfo = settingsDatabase.findById(1);
            // Restores the switch from tagA; any value other than "1" leaves the switch off.
            if (userInfo.getTagA().equals("1")) {
                autoSmsSwitch.setChecked(true);
            } else {
                autoSmsSwitch.setChecked(false);
            }
        } else {
            // On first run, creates settings record 1 holding the Android ID and "0" in each tag.
            // The later findById(1) calls (tagA in receiveDetections, tagB for the brightness
            // prompt) depend on this record being present.
            UserInfo settingsData = new UserInfo(1, androidId, "0", "0", "0", "0", "0", (new Date()).getTime());
            settingsDatabase.insert(settingsData);
            // The change listener is attached only after this initial setChecked, so restoring the
            // saved state does not write tagA back to the database.
            autoSmsSwitch.setChecked(false);
        }

        // 設置 Switch 的 ChangeListener
        autoSmsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Persists the switch as "1" or "0" every time the user toggles it.
                settingsDatabase.updateTagA(b ? "1" : "0");
            }
        });
    }

    /**
     * 開始執行照相機
     */
    private void startCamera() {
        // 相機服務設置
        BarcodeDetector.Builder detectorBuilder = new BarcodeDetector.Builder(this);
        // Limits detection to QR codes, so other symbologies seen by the camera are never passed
        // to receiveDetections.
        detectorBuilder.setBarcodeFormats(Barcode.QR_CODE);
        barcodeDetector = detectorBuilder.build();
        CameraSource.Builder cameraBuilder = new CameraSource.Builder(this, barcodeDetector);
        // Asks for a 1920 by 1080 preview; CameraSource picks the supported preview size closest
        // to this request.
        cameraBuilder.setRequestedPreviewSize(1920, 1080);
        cameraBuilder.setAutoFocusEnabled(true);
        cameraSource = cameraBuilder.build();

        // startCamera runs on every onResume, so a new detector, camera source and surface
        // callback are built each time; the new callback replaces the one of the last resume.
        cameraSurface.getHolder().removeCallback(surfaceCallback);
        // The callback only starts the camera once the surface exists, and it stops the camera
        // when the surface is destroyed.
        surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // 檢查照相機的權限
                    if (ActivityCompat.checkSelfPermission(ScannedBarcodeActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        cameraSource.start(cameraSurface.getHolder());
                    } else {
                        // Request code 201 must match the check in onRequestPermissionsResult, or
                        // the camera will not start after the permission is granted.
                        ActivityCompat.requestPermissions(ScannedBarcodeActivity.this, new String[]{android.Manifest.permission.CAMERA}, 201);
                    }
                } catch (IOException ie) {
                    // A failure to open the camera is only logged, which leaves the preview blank.
                    ie.printStackTrace();
                }

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Stopping here ends frame capture while the surface is gone; the full release
                // happens in onPause.
                cameraSource.stop();
            }
        };
        cameraSurface.getHolder().addCallback(surfaceCallback);

        // The detector calls receiveDetections on its own processing thread, which is why every
        // view change below is posted to the UI thread.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();


                // 條碼生成器或掃描紀錄顯示中, 或正在處理上一個結果時, 不處理
                if (barCodeCreateLayout.getVisibility() == View.VISIBLE || scanLogsLayout.getVisibility() == View.VISIBLE
                        || barcodes.size() == 0 || scanBusy || dialog.isShowing()) {
                    return;
                }

                // Set on the detector thread before the UI work is posted, so frames that arrive
                // while the post is pending are dropped. The dialog buttons or onStart clear it
                // again.
                scanBusy = true;
                // Vibrates for half a second to signal that a code was accepted; this needs the
                // VIBRATE permission.
                vibrate(500);

                barcodeValueView.post(new Runnable() {
                    @Override
                    public void run() {
                        manNumberInput.clearFocus();

                        // Only the first detected code is used when a frame contains several. The
                        // checks run in order URL, then SMS, then plain text, so a code with URL
                        // data never reaches the SMS branch.
                        if (barcodes.valueAt(0).url != null) {
                            barcodeValueView.removeCallbacks(null);
                            scannedContent = barcodes.valueAt(0).displayValue;
                            barcodeValueView.setText(scannedContent);
                            // 儲存掃描紀錄
                            saveScanLog(scannedContent);
                            actionButton.setText("開啟連結");
                            // 標註網頁連結的瀏覽
                            isUrlContent = true;
                            isSmsContent = false;
                            // 顯示網址對話盒
                            showUrlDialog(scannedContent);
                        } else if (barcodes.valueAt(0).sms != null) {
                            barcodeValueView.removeCallbacks(null);
                            // For SMS codes, both the saved log and the displayed value hold only
                            // the message body, not the phone number.
                            scannedContent = barcodes.valueAt(0).sms.message;
                            barcodeValueView.setText(scannedContent);
                            // 儲存掃描紀錄
                            saveScanLog(scannedContent);
                            smsBody = barcodes.valueAt(0).sms.message;
                            smsNumber = barcodes.valueAt(0).sms.phoneNumber;
                            isSmsContent = true;
                            isUrlContent = false;
                            actionButton.setText("前往發送訊息");
                            // 判斷 台灣發票 & 手動輸入號碼
                            if (autoSmsEnabled && settingsDatabase.findById(1).getTagA().equals("1") && smsNumber.equals("1922")) {
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                sendIntent.setData(Uri.parse("smsto:" + smsNumber));
                                String sendSmsBody = smsBody;
                                // Appends the manual number after " +" unless the field is empty
                                // or exactly "0"; for example, body "ABC" with input "42" becomes
                                // "ABC +42".
                                if (!TextUtils.isEmpty(manNumberInput.getText()) && !manNumberInput.getText().toString().equals("0")) {
                                    sendSmsBody += " +" + manNumberInput.getText();
                                }
                                sendIntent.putExtra("sms_body", sendSmsBody);
                                startActivity(sendIntent);
                            } else {
                                // 不自動發送
                                if (!TextUtils.isEmpty(manNumberInput.getText()) && !manNumberInput.getText().toString().equals("0")) {
                                    // Uses the same " +" suffix rule as the automatic path, but
                                    // the user confirms the text in a dialog first.
                                    showSmsDialog(smsNumber, smsBody + " +" + manNumberInput.getText());
                                } else {
                                    showSmsDialog(smsNumber, smsBody);
                                }
                            }
                        } else {
                            // 不是超連結, 也不是簡訊
                            isSmsContent = false;
                            isUrlContent = false;
                            actionButton.setText("複製條碼資訊");
                            // The plain-text branch uses the decoder's display value, as the URL
                            // branch does.
                            scannedContent = barcodes.valueAt(0).displayValue;
                            barcodeValueView.setText(scannedContent);
                            // 儲存掃描紀錄
                            saveScanLog(scannedContent);
                            // 顯示文字對話盒
                            showCopyDialog(scannedContent);
                        }
                    }
                });

            }
        });
    }

    /**
     * 儲存掃描紀錄
     *
     * @param content 掃描內容
     * @return 執行結果
     */
    private boolean saveScanLog(String content) {
        // 取得目前時間
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Formats the current time to minute precision in the default time zone, so two scans in
        // the same minute get the same time string.
        String nowTime = simpleDateFormat.format(new Date((new Date()).getTime()));
        // 儲存
        scanLogDatabase.insert(new ScanLog(1, content, nowTime, "", "", "", "", "", "", "", (new Date()).getTime()));

        // The result is always true; the callers in receiveDetections ignore it.
        return true;
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();

        // Not cancelable, so only the single button can close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setTitle(getString(R.string.strTitle));
        alertDialog.setMessage(message);
        alertDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.strUnderstand), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
            }
        });

        // The dialog must be shown before getButton is called below, because AlertDialog creates
        // its buttons only when it is shown.
        alertDialog.show();

        // 修改 Button 顏色
        Button nextButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        nextButton.setFocusableInTouchMode(false);
        nextButton.setTextColor(getColor(R.color.colorBlue));

    }

    private void setMaxScreenBrightness() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Writing system settings needs the WRITE_SETTINGS permission. Any exception is swallowed,
        // which leaves brightness unchanged.
        try {
            // With no light sensor, the current brightness is only read. With one, automatic
            // brightness is switched to manual first, so the value 255 written next (the top of
            // the 0 to 255 range) is not overridden.
            if (lightSensor == null) {
                // 設備上無環境光感器
                readScreenBrightness();
            } else {
                // 中止自動感應器螢幕亮度
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            // 設定目前螢幕亮度
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        } catch (Exception exception) {
        }
    }

    /**
     * 顯示條碼
     */
    private void showBarCode() {
        // 顯示界面
        barCodeCreateLayout.setVisibility(View.VISIBLE);
        // Shows the generator with the back bar and hides the menu and main page; the copy button
        // stays hidden until the code below finds a saved record.
        backMenuBarLayout.setVisibility(View.VISIBLE);
        menuBarLayout.setVisibility(View.INVISIBLE);
        mainPageLayout.setVisibility(View.INVISIBLE);
        copyBarCodeButton.setVisibility(View.INVISIBLE);
        // 判斷系統語言是否為中文
        if (language == null || !language.equals("中文")) {
            // Hides the invoice link for non-Chinese system languages, as the rest of the
            // Taiwan-only views are hidden.
            twInvoiceLinkView.setVisibility(View.GONE);
        }

        // 判斷是否有資料
        if (barCodeDatabase.count() > 0) {
            // 取得預設的BarCode
            String savedBarCode = barCodeDatabase.findById(1).getContent();
            // When record 1 exists but its content is empty, nothing is drawn, but the copy button
            // is still shown below.
            if (!TextUtils.isEmpty(savedBarCode)) {
                // 產生條碼
                MultiFormatWriter barCodeWriter = new MultiFormatWriter();
                try {
                    // Uses the layout-param size rather than the measured size, so drawing works
                    // even while the view has not been laid out yet. It needs fixed pixel sizes:
                    // MATCH_PARENT (-1) or WRAP_CONTENT (-2) make createBitmap throw, which ends
                    // in the error dialog.
                    BitMatrix bitMatrix = barCodeWriter.encode(savedBarCode, BarcodeFormat.CODE_39, barCodeImage.getLayoutParams().width, barCodeImage.getLayoutParams().height);
                    Bitmap bmp = Bitmap.createBitmap(barCodeImage.getLayoutParams().width, barCodeImage.getLayoutParams().height, Bitmap.Config.RGB_565);
                    for (int x = 0; x < barCodeImage.getLayoutParams().width; x++) {
                        for (int y = 0; y < barCodeImage.getLayoutParams().height; y++) {
                            bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    barCodeImage.setImageBitmap(bmp);
                    barCodeValueView.setText(savedBarCode);
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.strBarCodeGeneratorError));
                    e.printStackTrace();
                }
            }
            copyBarCodeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 捕捉按鍵的動作
     *
     * @param event 事件
     * @return 是否已處理
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key finishes the whole activity from any sub-page instead of returning to the
        // main page; the event is still passed on to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 震動的功能
     *
     * @param milliseconds 震動的時間(毫秒)
     */
    public void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The int duration is widened to the long in milliseconds that Vibrator expects.
        vibrator.vibrate(milliseconds);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Releases the camera and the detector's use of it; the next onResume builds fresh ones
        // through startCamera.
        cameraSource.release();

        barCodeCreateLayout.getVisibility();
    }

    @Override
    protected void onResume() {
        // Starts a fresh camera every time the activity becomes visible again, pairing with the
        // release in onPause.
        super.onResume();

        // 開始使用照相機
        startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The surface was created before the permission was granted and is not created again, so
        // the surface callback of the resumed screen is run here, after onResume has built it.
        if (requestCode == 201 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Posted so that surfaceCreated runs on the UI thread after the permission callback
            // has returned, with the surface callback that the last onResume built.
            cameraSurface.post(new Runnable() {
                @Override
                public void run() {
                    surfaceCallback.surfaceCreated(cameraSurface.getHolder());
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Coming back from the browser, the SMS app or the settings screen clears scanBusy and
        // closes any result dialog, so the next scan is accepted.
        scanBusy = false;

        // The dialog field is never null after initViews; this null check only matters if onStart
        // runs before that.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // 判斷條碼生成器是否顯示中
        if (barCodeCreateLayout.getVisibility() == View.VISIBLE) {
            // 判斷 Android 6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this) == false) {
                // 判斷是否不再顯示
                if (settingsDatabase.findById(1).getTagB().equals("0")) {
                    // 顯示修改安全性設置
                    showWriteSettingsDialog();
                    // Returning here leaves the generator page open behind the prompt without
                    // redrawing it; the prompt's buttons decide the next step.
                    return;
                }
            } else {
                // 設定螢幕亮度
                setMaxScreenBrightness();
            }

            // 顯示界面
            showBarCode();
        }
    }

    /**
     * Asks whether to open the system screen that grants permission to write settings, with a
     * checkbox to stop asking. A ticked box stores tagB "1" whichever button is pressed, and later
     * checks then skip this prompt.
     */
    public void showWriteSettingsDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        View dialogLayout = getLayoutInflater().inflate(R.layout.alert_dialog_have_nomre_show, null);
        dialogBuilder.setView(dialogLayout);

        TextView mMessage = dialogLayout.findViewById(R.id.tvMessage);
        mMessage.setText(getString(R.string.strSetBJ));
        final CheckBox mNoMore = dialogLayout.findViewById(R.id.cbNoMore);

        // The buttons get null listeners here and real ones after show(); those listeners replace
        // the dialog's automatic dismiss, so each one calls dismiss itself.
        dialogBuilder.setPositiveButton(getString(R.string.strSetBI), null);
        dialogBuilder.setNegativeButton(getString(R.string.strSetBH), null);
        dialogBuilder.setCancelable(false);

        AlertDialog alertDialog = dialogBuilder.create();
        // Shown before getButton, which returns null until the dialog has been shown.
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positiveButton.setFocusableInTouchMode(false);
        negativeButton.setFocusableInTouchMode(false);

        // 改變 Button 顏色
        positiveButton.setTextColor(getColor(R.color.colorBlue));
        negativeButton.setTextColor(getColor(R.color.colorBlue));

        // "是"按下
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Sends the user to the write-settings page for this package; the request code is
                // 0.
                startActivityForResult(intent, 0);
                if (mNoMore.isChecked()) {
                    settingsDatabase.updateTagB("1");
                }
            }
        });
        // "否"按下
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining shows the barcode without raising brightness.
                alertDialog.dismiss();

                // 顯示條碼界面
                showBarCode();

                if (mNoMore.isChecked()) {
                    settingsDatabase.updateTagB("1");
                }

            }
        });

    }

    // Show Copy to Clip
    public void showCopyDialog(String message) {
        // Replaces the shared dialog field, so the isShowing check in receiveDetections blocks new
        // scans until this dialog closes.
        dialog = new Dialog(this);
        // Not cancelable, so only the two buttons close it; both of them clear scanBusy.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notify);
        TextView mTitle = dialog.findViewById(R.id.tvTitle);
        mTitle.setText(getString(R.string.strCopyTitle));
        TextView mMessage = dialog.findViewById(R.id.tvMessage);
        // The text scrolls and is limited to 10 visible lines, so very long codes do not push the
        // buttons off screen.
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mMessage.setMaxLines(10);
        mMessage.setText(message);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.strCopyBtnOk));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scanBusy = false;

                //複製Barcode或QRCode內容
                // Access the clipboard service
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Create a new clip
                ClipData clip = ClipData.newPlainText("simple text", barcodeValueView.getText());
                // autoSwitch clipboard contents
                clipboard.setPrimaryClip(clip);

                // Confirms the copy with a toast, the same way the action button does for plain
                // text.
                Toast.makeText(getApplicationContext(), getString(R.string.strCopied), Toast.LENGTH_SHORT).show();
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                scanBusy = false;
            }
        });

        dialog.show();
    }

    /**
     * 複製掃描紀錄
     *
     * @param id 資料庫 ID
     */
    public void copyScanLog(long id) {
        // Access the clipboard service
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Create a new clip
        ClipData clip = ClipData.newPlainText("text", scanLogDatabase.findById(id).getScanContent());
        // autoSwitch clipboard contents
        clipboard.setPrimaryClip(clip);

        // Shown through showToast, so the toast is posted to the main thread.
        showToast(getString(R.string.strCopyed));
    }

    /**
     * 顯示刪除紀錄的訊息盒
     *
     * @param id 資料庫 ID
     */
    public void showDeleteScanLogDialog(long id) {
        // Builds its own AlertDialog instead of using the shared dialog field, so an open delete
        // prompt does not block scanning; scanning is already skipped while the log list is
        // visible.
        View vContent = getLayoutInflater().inflate(R.layout.dialog_notify, null);
        TextView mTitle = vContent.findViewById(R.id.tvTitle);
        mTitle.setText(getString(R.string.strDeletThisData));
        TextView mMessage = vContent.findViewById(R.id.tvMessage);
        mMessage.setText(scanLogDatabase.findById(id).getScanContent());
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mMessage.setMaxLines(10);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        View.OnClickListener ok = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Deletes the row and then reloads the list, so the deleted row disappears and, if
                // it was the last one, the empty-list message appears.
                scanLogDatabase.deleteById(id);
                refreshScanLogs();
            }
        };

        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        };

        vContent.findViewById(R.id.btnCancel).setOnClickListener(cancel);
        vContent.findViewById(R.id.btnOk).setOnClickListener(ok);

        alertDialog.setView(vContent);

        // Not cancelable, so the user must choose one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    // Show Url dialog
    public void showUrlDialog(String message) {
        // Like showCopyDialog, this replaces the shared dialog and keeps scanning blocked until it
        // closes.
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notify);
        TextView mTitle = dialog.findViewById(R.id.tvTitle);
        mTitle.setText(getString(R.string.strUrlTitle));
        TextView mMessage = dialog.findViewById(R.id.tvMessage);
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mMessage.setMaxLines(10);
        mMessage.setText(message);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.strUrlBtnOk));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens scannedContent, which receiveDetections has set to the same value passed
                // in as the message. The dialog stays open, and onStart closes it when the user
                // comes back.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scannedContent)));
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Clearing scanBusy here lets the next detected code be handled.
                scanBusy = false;
            }
        });

        dialog.show();

    }

    // Show Text Message dialog
    public void showSmsDialog(String number, final String body) {
        // The body parameter is final so the click listener can use it; it may already include the
        // manual-number suffix.
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_notify);
        TextView mTitle = dialog.findViewById(R.id.tvTitle);
        mTitle.setText(getString(R.string.strSmsTitle));
        TextView mMessage = dialog.findViewById(R.id.tvMessage);
        mMessage.setMovementMethod(new ScrollingMovementMethod());
        mMessage.setMaxLines(10);
        // Shows the number and the body on separate lines, each after its own label string.
        mMessage.setText(getString(R.string.strSmsTo) + number + "\n" + getString(R.string.strSmsMessage) + body);

        Button btnOk = dialog.findViewById(R.id.btnOk);
        btnOk.setText(getString(R.string.strSmsBtnOk));

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra("sms_body", body);
                // Takes the number from the smsNumber field, which receiveDetections set to the
                // same value passed in as number.
                sendIntent.setData(Uri.parse("smsto:" + smsNumber));
                startActivity(sendIntent);
            }
        });

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Cancel is the only button that clears scanBusy; after the OK button opens the
                // composer, onStart clears it when the user returns.
                scanBusy = false;
            }
        });

        dialog.show();
    }

}
