/*
 * Hosts the React Native screen "jcmall" and does the native work its modules ask for. onCreate
 * builds launch props from the intent extras, starts the React root and registers receivers.
 * Lifecycle, back-press, permission and activity-result events are passed on to the React instance
 * manager. Photos go through a permission check, PhotoUtil, Luban compression and a Base64 upload,
 * and PhotoModule returns the result to React. Label printing uses HPRTPrinterHelper: Bluetooth is
 * enabled, location permission is checked, the device list opens with request code 3, and
 * HrrtModule reports the outcome. Fields such as uploadType, cutImagePath and the request codes
 * carry a request across to its later callback.
 */
package com.solrodex.mall;

import android.Manifest;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.leeorz.lib.api.API;
import com.leeorz.lib.app.AppConfig;
import com.leeorz.lib.base.BaseActivity;
import com.leeorz.lib.utils.FileUtil;
import com.leeorz.lib.utils.ToastUtil;
import com.leeorz.photolib.utils.photo.OnDealImageListener;
import com.leeorz.photolib.utils.photo.Photo;
import com.leeorz.photolib.utils.photo.PhotoUtil;
import com.solrodex.mall.api.ApiCallback;
import com.solrodex.mall.api.ApiCode;
import com.solrodex.mall.api.ApiObserver;
import com.solrodex.mall.api.ApiResult;
import com.solrodex.mall.api.AppApi;
import com.solrodex.mall.app.Constants;
import com.solrodex.mall.bean.UploadImage;
import com.solrodex.mall.bluetooth.Activity_DeviceList;
import com.solrodex.mall.cache.AppCache;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.module.HrrtModule;
import com.solrodex.mall.react.module.PhotoModule;
import com.solrodex.mall.react.module.QRCodeModule;
import com.solrodex.mall.ui.dialog.PermissionSettingDialog;
import com.solrodex.mall.ui.scan.ScanActivity;
import com.solrodex.mall.utils.Base64Utils;
import com.solrodex.mall.utils.UpgradeAsyncTask;
import com.solrodex.mall.utils.UpgradeManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

import pub.devrel.easypermissions.EasyPermissions;

import tspl.HPRTPrinterHelper;
import tspl.IPort;
import tspl.Print;
import tspl.PublicFunction;

/**
 * Implements the React back-button and permission-aware interfaces so React can route those events
 * here, and receives PhotoUtil image results and EasyPermissions grant or deny callbacks.
 */
public class MainActivity extends BaseActivity implements DefaultHardwareBackBtnHandler, OnDealImageListener, EasyPermissions.PermissionCallbacks, PermissionAwareActivity {

    private ReactActivityDelegate mDelegate;
    private PhotoUtil photoUtil;

    static private IPort Printer;
    private Print print;
    private BluetoothAdapter mBluetoothAdapter;
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    /**
     * Stored by requestPermissions below and cleared in onRequestPermissionsResult once the
     * listener returns true; a listener that returns false stays for a later result.
     */
    private PermissionListener reactPermissionListener;
    private AppApi appApi;


    /**
     * Request codes 2001–2003 go to EasyPermissions and come back in onPermissionsGranted or
     * onPermissionsDenied; code 3 (device list) and code 100 (location) are used as literals
     * elsewhere.
     */
    private static final int REQUEST_CODE_CAMERA = 2001;
    private static final int REQUEST_CODE_ALBUM = 2002;
    private static final int REQUEST_CODE_CUT_IMAGE = 2003;


    /**
     * Tags the ScanActivity launch so onActivityResult can send the scanned text to QRCodeModule.
     */
    private static final int REQUEST_CODE_QR_CODE = 3001;


    /**
     * Passed to photoUtil.openAlbum; nothing in this class reassigns it, so it stays 1.
     */
    private int selectAlbumPhotoCount = 1;

    /**
     * Set by openCamera or openAlbum before the permission check, then read again after
     * compression: "face" and "logo" pick fixed 300x300 crops and their own upload endpoints, and
     * any other value is sent as the type of a generic upload.
     */
    private String uploadType = "";
    private String RNComponentName = "";
    private String RNExt = "";
    /**
     * Holds the path given to checkCutImagePermission until cutImage runs, which may be after a
     * storage-permission grant.
     */
    private String cutImagePath = "";

    /**
     * Bundle.getBoolean returns false for a missing key, so an intent that has extras but lacks
     * KEY_RN_RUN_LOCAL_SERVER turns this to false, and getRnBundle then adds the "host" prop.
     */
    private Boolean runLocalServer = true;
    private Boolean startFromPush = false;
    /**
     * Created lazily by getWaitingDialog and reused for every upload.
     */
    private ProgressDialog waitingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        thisCon = getApplicationContext();
        if (bundle != null) {
            runLocalServer = bundle.getBoolean("KEY_RN_RUN_LOCAL_SERVER");
        }
        JPushInterface.init(this);
        // The delegate is used only by requestPermissions to issue React-initiated permission
        // requests.
        mDelegate = new ReactActivityDelegate(this, "jcmall");
        UpgradeManager.checkAppVersion(getActivity());
        photoUtil = new PhotoUtil(getActivity(), "com.solrodex.mall");
        photoUtil.setOnDealImageListener(this);
        reactRootView = new ReactRootView(getActivity());
        reactInstanceManager = ReactNative.getReactInstanceManager(runLocalServer);
        // The props bundle built by getRnBundle becomes the initial props of the "jcmall"
        // component.
        reactRootView.startReactApplication(reactInstanceManager, "jcmall", getRnBundle());
        setContentView(reactRootView);
        /**
         * 初始化打印 SDK
         */
        initPrint();
        // Android broadcasts this PendingIntent with ACTION_USB_PERMISSION once the user answers a
        // USB permission prompt, and mUsbReceiver handles it.
        mPermissionIntent = PendingIntent.getBroadcast(thisCon, 0, new Intent(
                ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Registered on the application context; onDestroy unregisters it through the same
        // thisCon.
        thisCon.registerReceiver(mUsbReceiver, filter);
        // 注册Receiver来获取蓝牙设备相关的结果
        IntentFilter bluetoothFilter = new IntentFilter();
        bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registered on the activity itself, so onDestroy unregisters it with the activity's
        // unregisterReceiver.
        registerReceiver(mReceiver, bluetoothFilter);

        PFun = new PublicFunction(thisCon);
        // what == 1 shows a success toast; any other value shows the Bluetooth-disconnected toast.
        // Both branches cancel the dialog field.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Toast.makeText(thisCon, "succeed", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                } else {
                    Toast.makeText(thisCon, "蓝牙断开！", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                }
            }
        };
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        // Only the app's databases directory is emptied; other caches are left as they are.
        clearAllCache(thisCon);

    }

    /**
     * 清除缓存数据
     *
     * @param context
     */
    private static void clearAllCache(Context context) {
        cleanDatabases(context);
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param file
     */
    public static void DeleteFile(File file) {
        // Deletes depth-first: File.delete fails on a non-empty directory, so the children are
        // removed before the directory.
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // A directory that listFiles reports as empty, or that returns null, is deleted at
            // once.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
            for (File childFile : childFiles) {
                DeleteFile(childFile);
            }
            file.delete();
        }
    }

    /**
     * 清理 /data/data/包名/databases 路径下的所有文件
     */
    public static void cleanDatabases(Context context) {
        // The path is built from the package name, e.g. /data/data/com.solrodex.mall/databases.
        deleteFilesByDirectory(new File("/data/data/"
                + context.getPackageName() + "/databases"));
    }

    /**
     * 删除这个路径下的所有文件
     *
     * @param directory
     */
    private static void deleteFilesByDirectory(File directory) {
        // Deletes only the direct children, so a subdirectory that still has contents stays,
        // because File.delete fails on it.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }


    /**
     * 初始化打印设置
     */
    private void initPrint() {
        print = new Print();
    }

    /**
     * 开启蓝牙
     *
     * @return 打开成功时返回true,失败时返回false
     */
    private boolean EnableBluetooth() {
        // The adapter is kept in a field because goBluetoothPermissions checks it after this call
        // returns.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                return true;
            }

            // enable() returns before the radio is on, so the method waits 500 ms and checks
            // again; if the adapter is still off it returns false.
            mBluetoothAdapter.enable();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (mBluetoothAdapter.isEnabled()) {
                Log.d("PRTLIB", "BTO_EnableBluetooth --> Open OK");
                return true;
            }
        } else {
            Log.d("HPRTSDKSample",
                    "Activity_Main --> EnableBluetooth " + "Bluetooth Adapter is null.");
        }

        return false;

    }

    private Bundle getRnBundle() {

        // Reads the launch extras again and builds the props handed to React; the extras also fill
        // RNExt, RNComponentName and startFromPush.
        Bundle bundle = getIntent().getExtras();
        Bundle rnBundle = new Bundle();
        if (bundle != null) {
            RNExt = bundle.getString("KEY_EXT");
            RNComponentName = bundle.getString("KEY_RN_COMPONENT_NAME");
            startFromPush = bundle.getBoolean("KEY_START_FROM_PUSH");
        }
        // getString gives null for a missing key, and TextUtils.isEmpty treats null as empty, so
        // initialPage is added only when a name was supplied.
        if (!TextUtils.isEmpty(RNComponentName)) {
            rnBundle.putString("initialPage", RNComponentName);
        }
        if (!runLocalServer) {
            rnBundle.putString("host", Constants.API);
        }
        // startFromPush can be true only when bundle was non-null, so the bundle.getString calls
        // below always run on real extras.
        if (startFromPush) {
            rnBundle.putBoolean("startFromPush", startFromPush);
            rnBundle.putString("jpushAlert", bundle.getString("KEY_JPUSH_ALERT"));
            rnBundle.putString("jpushNotificationId", bundle.getString("KEY_JPUSH_NOTIFICATION_ID"));
            rnBundle.putString("jpushExtra", bundle.getString("KEY_JPUSH_EXTRA"));
        }
        Log.e("Build.BRAND", "Build.BRAND:" + Build.BRAND);
        // Device id, version, token and brand are added on every launch, whatever the extras hold.
        rnBundle.putString("phone_imei", AppConfig.DEVICE_ID);
        rnBundle.putString("version", "2.0.9");
        rnBundle.putString("token", AppCache.getToken());
        rnBundle.putString("deviceBrand", Build.BRAND);
        if (!TextUtils.isEmpty(RNExt)) {
            rnBundle.putString("ext", RNExt);
        }
        return rnBundle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush and the React host both get the pause; onResume below mirrors this.
        JPushInterface.onPause(this);
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void onBackPressed() {
//    手机的返回按键供RN中的Modal使用
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void openCamera(String type) {
        // uploadType has to be set before initPhotoUtil, because that method picks the crop
        // settings from it.
        uploadType = type;
        initPhotoUtil();
        // Opens the camera at once if CAMERA is granted; otherwise it opens later from
        // onPermissionsGranted with REQUEST_CODE_CAMERA.
        checkCameraPermission();
    }

    public void openAlbum(String type) {
        uploadType = type;
        initPhotoUtil();
        checkStoragePermission(REQUEST_CODE_ALBUM);
    }

    private void initPhotoUtil() {
        // "face" and "logo" both crop to at most 300x300; every other type calls
        // setFreeCrop(false) with an 800x800 limit.
        if (uploadType.equals("face")) {
            photoUtil.setCrop(true).setMaxSize(300, 300);
        } else if (uploadType.equals("logo")) {
            photoUtil.setCrop(true).setMaxSize(300, 300);
        } else {
            photoUtil.setFreeCrop(false).setMaxSize(800, 800);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the React instance manager first, so activities started from JS
        // modules also get their results.
        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        try {
            // The whole dispatch is wrapped in try, so an exception from a missing extra is only
            // printed.
            switch (requestCode) {
                // Request code 3 comes from onBluetoothPermissions' device list; an is_connected
                // value other than "NO" counts as success, and "1" is reported to React.
                case 3:
                    // No data means the user backed out of the device list without connecting.
                    if (data == null || data.getExtras().getString("is_connected").equals("NO")) {
                        Toast.makeText(MainActivity.this, "连接蓝牙失败！", Toast.LENGTH_LONG).show();
                    } else {
                        HrrtModule.callbackHrrtModuleRN("1");
                        Toast.makeText(MainActivity.this, "连接蓝牙成功！", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_CODE_QR_CODE:
                    if (data != null) {
                        // A result without "result_string" sends an empty string to React.
                        QRCodeModule.callbackQRCodeToRN(data.getExtras().getString("result_string", ""));
                    }
                    break;
                case UpgradeAsyncTask.REQUEST_INSTALL_APK:
                    if (UpgradeManager.getInstance() != null) {
                        UpgradeManager.getInstance().onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                // 10001, 10002 and every unmatched code all go to photoUtil.dealImage, which
                // finishes camera, album and crop results and calls onDealSingleImageComplete.
                case 10001:
                case 10002:
                    photoUtil.dealImage(requestCode, resultCode, data);
                    break;
                default:
                    photoUtil.dealImage(requestCode, resultCode, data);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 销毁资源
         */
        ReactNative.destroy();
        UpgradeManager.recycle();
        try {
            HPRTPrinterHelper.PortClose();
            if (mUsbReceiver != null) {
                thisCon.unregisterReceiver(mUsbReceiver);
            }

            // 注销获取蓝牙断开消息的广播
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDealSingleImageComplete(Photo photo) {
        Log.e("Photo", "image :" + photo.getWidth() + "," + photo.getHeight() + "," + photo.getUrl());
        // Compresses the chosen image with Luban gear 3 before upload. onStart shows the waiting
        // dialog, onError dismisses it, and on success uploadImage dismisses it once the server
        // replies.
        Luban.compress(getActivity(), new File(photo.getUrl()))
                .putGear(3)
                .launch(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        getWaitingDialog().show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Uses the current value of uploadType, meaning the type set by the last
                        // openCamera or openAlbum call.
                        uploadImage(file.getAbsolutePath(), uploadType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getWaitingDialog().dismiss();
                        ToastUtil.showShort(getActivity(), "压缩失败");
                    }
                });
    }

    @Override
    public void onDealMultiImageComplete(List<Photo> photos) {

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Wraps the React listener call in a Callback and invokes it at once. The listener is
        // cleared only when it reports the result as handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new com.facebook.react.bridge.Callback() {
            @Override
            public void invoke(Object... args) {
                if (reactPermissionListener != null
                        && reactPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    reactPermissionListener = null;
                }
            }
        }.invoke();
        // EasyPermissions then routes the same result to onPermissionsGranted or
        // onPermissionsDenied, including code 100 from onBluetoothPermissions.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                photoUtil.openCamera();
                break;
            case REQUEST_CODE_ALBUM:
                photoUtil.openAlbum(selectAlbumPhotoCount);
                break;
            case REQUEST_CODE_CUT_IMAGE:
                cutImage();
                break;
            // Code 100 is the location request; after the grant, onBluetoothPermissions passes its
            // check and opens the device list.
            case 100:
                onBluetoothPermissions();
                break;
        }
    }


    public void gotoScanActivity() {
        // The scan result returns under REQUEST_CODE_QR_CODE and is forwarded to QRCodeModule.
        gotoActivityForResult(ScanActivity.class, REQUEST_CODE_QR_CODE);
    }

    public void goBluetoothPermissions() {
        EnableBluetooth();
        // EnableBluetooth leaves mBluetoothAdapter null on a device without Bluetooth.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // With the port already open, React is told "1" at once; otherwise the permission
            // check and device-list flow starts.
            if (HPRTPrinterHelper.IsOpened()) {
                HrrtModule.callbackHrrtModuleRN("1");
            } else {
                onBluetoothPermissions();
            }
        } else {
            Toast.makeText(thisCon, "请打开蓝牙..", Toast.LENGTH_LONG).show();
        }
    }


    /*调用打印功能*/
    public void printLabel(String orderNo, String pickupCode, String goodsName, String quantity, String receiver, String mobile, String community, String address) {
        try {
            // Draws the small label: logo and header, then order lines, a separator, recipient,
            // another separator, then community and address, and finally prints one copy. Any
            // exception from the helper or logo decoding is caught and printed.
            Bitmap stampImg = decodeLogo();
            /**
             * 70mm x 50mm
             */
            HPRTPrinterHelper.printAreaSize("70", "50"); // 设置打印纸张大小
            // CLS clears the printer buffer so nothing from an earlier label is drawn again.
            HPRTPrinterHelper.CLS(); // 清空缓存区
            HPRTPrinterHelper.Box("1", "23", "520", "370", "2"); // 绘制边框

            HPRTPrinterHelper.printImage("20", "30", stampImg, true); // 打印LOGO
            HPRTPrinterHelper.printText("60", "40", "9", "0", "1", "1", "示例商城(社区服务)");
            HPRTPrinterHelper.printText("280", "40", "9", "0", "1", "1", "客服热线:4000000000");

            HPRTPrinterHelper.Bar("1", "80", "520", "1");

            HPRTPrinterHelper.printText("20", "90", "9", "0", "1", "1", "订单号：" + orderNo);
            HPRTPrinterHelper.printText("20", "120", "9", "0", "1", "1", "取件码:" + pickupCode);
            HPRTPrinterHelper.printText("20", "150", "9", "0", "1", "1", "商  品:" + goodsName);
            HPRTPrinterHelper.printText("20", "180", "9", "0", "1", "1", "数  量:" + quantity);

            HPRTPrinterHelper.Bar("1", "215", "520", "1");

            HPRTPrinterHelper.printText("20", "230", "9", "0", "1", "1", "收货人:" + receiver);
            HPRTPrinterHelper.printText("270", "230", "9", "0", "1", "1", "手机号:" + mobile);

            HPRTPrinterHelper.Bar("1", "265", "520", "1");

            HPRTPrinterHelper.printText("20", "280", "9", "0", "1", "1", "社  区：" + community);
            // 地址超过17个字符时分两行打印
            if (address.length() <= 17) {
                HPRTPrinterHelper.printText("20", "310", "9", "0", "1", "1", "地  址：" + address);
            } else {
                // Example: a 20-character address prints characters 0–16 after the label at y=310
                // and characters 17–19 on an unlabelled line at y=340; characters beyond the 34th
                // stay on that second line.
                HPRTPrinterHelper.printText("20", "310", "9", "0", "1", "1", "地  址：" + address.substring(0, 17));
                HPRTPrinterHelper.printText("20", "340", "9", "0", "1", "1", address.substring(17, address.length()));
            }
            HPRTPrinterHelper.Print("1", "1"); // 打印
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printLargeLabel(String orderNo, String pickupCode, String goodsName, String quantity, String receiver, String mobile, String community, String address) {
        // When the port is not open, it starts the Bluetooth connect flow instead of printing;
        // nothing in this class prints the label after the connection succeeds.
        if (HPRTPrinterHelper.IsOpened()) {
            try {
                Bitmap stampImg = decodeLogo();
                // Uses the same layout steps as printLabel with larger coordinates, and prints the
                // address on one line without splitting it.
                HPRTPrinterHelper.printAreaSize("700", "500"); // 设置打印纸张大小
                HPRTPrinterHelper.CLS(); // 清空缓存区
                HPRTPrinterHelper.Box("0", "0", "700", "500", "2"); // 绘制边框

                HPRTPrinterHelper.printImage("110", "105", stampImg, true); // 打印LOGO
                HPRTPrinterHelper.printText("180", "125", "9", "0", "1", "1", "示例商城(社区服务)");
                HPRTPrinterHelper.printText("410", "125", "9", "0", "1", "1", "客服热线:4000000000");
                HPRTPrinterHelper.Bar("100", "180", "550", "2"); // 画线
                // 第二列
                // 订单编号，取件码，商品，数量

                HPRTPrinterHelper.printText("120", "200", "9", "0", "1", "1", "订单号：" + orderNo);
                HPRTPrinterHelper.printText("120", "240", "9", "0", "1", "1", "取件码:" + pickupCode);
                HPRTPrinterHelper.printText("120", "280", "9", "0", "1", "1", "商品:" + goodsName);
                HPRTPrinterHelper.printText("120", "320", "9", "0", "1", "1", "数量:" + quantity);
                HPRTPrinterHelper.Bar("100", "355", "550", "2");
                // 第三列
                // 收货人，电话
                HPRTPrinterHelper.printText("120", "370", "9", "0", "1", "1", "收货人:" + receiver);
                HPRTPrinterHelper.printText("350", "370", "9", "0", "1", "1", "手机号:" + mobile);
                HPRTPrinterHelper.Bar("100", "410", "550", "2"); // 画线
                // 第四列
                HPRTPrinterHelper.printText("120", "425", "9", "0", "1", "1", "提货社区：" + community);
                HPRTPrinterHelper.printText("120", "465", "9", "0", "1", "1", "地址：" + address);

                HPRTPrinterHelper.Print("1", "1"); // 打印
            } catch (Exception e) {
                Log.e("HPRTSDKSample", "Activity_Main --> onClickWIFI " + e.getMessage());
            }


        } else {
            onBluetoothPermissions();
        }
    }

    private Bitmap decodeLogo() throws IOException {
        // try-with-resources closes the raw resource stream even when decoding throws;
        // decodeStream returns null if the data cannot be decoded.
        try (InputStream logo = getResources().openRawResource(R.drawable.logo)) {
            return BitmapFactory.decodeStream(logo);
        }
    }

    /**
     * 检查定位权限后打开蓝牙设备列表
     */
    private void onBluetoothPermissions() {
        // Below API 23, permissions are granted at install, so the device list opens without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                ConnectType = "Bluetooth";
                Intent serverIntent = new Intent(MainActivity.this, Activity_DeviceList.class);
                // Request code 3 matches the case in onActivityResult that reports the connection
                // result.
                startActivityForResult(serverIntent, 3);
            } else {
                //向用户申请授予权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
            }
        } else {
            ConnectType = "Bluetooth";
            Intent serverIntent = new Intent(MainActivity.this, Activity_DeviceList.class);
            startActivityForResult(serverIntent, 3);
        }
    }


    private void refreshDCIM(String file) {
        // Asks the media scanner to index the new file so it shows up in the gallery.
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Uri contentUri = Uri.fromFile(f);
        i.setData(contentUri);
        sendBroadcast(i);
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void checkCutImagePermission(String filePath) {
        // The path is stored first because cutImage may run later from onPermissionsGranted
        // instead of right away.
        cutImagePath = filePath;
        checkStoragePermission(REQUEST_CODE_CUT_IMAGE);
    }

    private void cutImage() {
        // An empty or null path returns without a message.
        if (TextUtils.isEmpty(cutImagePath)) {

            return;
        }
        ToastUtil.showShort(getActivity(), "保存成功");
        cutImagePath = cutImagePath.replace("file://", "");
        // The name comes from the path's hashCode, so the same source path always gets the same
        // name; a negative hash gives names such as "-12345.png".
        String fileName = cutImagePath.hashCode() + ".png";
        Log.e("TAG", "file:" + Constants.DOWNLOAD_IMAGE_FILEPATH + fileName);
        FileUtil.cut(cutImagePath, Constants.DOWNLOAD_IMAGE_FILEPATH + fileName);
        refreshDCIM(Constants.DOWNLOAD_IMAGE_FILEPATH + fileName);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only camera and album denials show the settings dialog; denials for cut-image or code
        // 100 show nothing.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                PermissionSettingDialog.show(getActivity(), "您没有授权打开相机");
                break;
            case REQUEST_CODE_ALBUM:
                PermissionSettingDialog.show(getActivity(), "您没有授权读写存储内容");
                break;
        }
    }

    private void checkCameraPermission() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            photoUtil.openCamera();
        } else {
            EasyPermissions.requestPermissions(this, "请授权打开相机", REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
        }
    }

    /**
     * type doubles as the request code, so after a grant onPermissionsGranted resumes the same
     * action; a type other than album or cut-image does nothing when the permissions are already
     * held.
     */
    public void checkStoragePermission(int type) {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            switch (type) {

                case REQUEST_CODE_ALBUM:
                    photoUtil.openAlbum(selectAlbumPhotoCount);
                    break;
                case REQUEST_CODE_CUT_IMAGE:
                    cutImage();
                    break;
            }
        } else {
            EasyPermissions.requestPermissions(this, "请授权读写存储内容", type,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private ProgressDialog getWaitingDialog() {
        // Built once and reused. It is not cancelable, so it stays until an upload or compression
        // callback dismisses it.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage("正在上传...");
            waitingDialog.setIndeterminate(true);
            waitingDialog.setCancelable(false);
        }
        return waitingDialog;
    }


    private void uploadImage(String imgFilePath, final String type) {
        if (appApi == null) {
            appApi = API.getInstance(AppApi.class);
        }
        Observable<ApiResult<UploadImage>> observable;
        // The whole compressed file is Base64-encoded in memory and sent in the request.
        String imageBase64 = Base64Utils.imageToBase64(imgFilePath);
        // The endpoint depends on type: "face" uses the avatar endpoint, "logo" the logo endpoint,
        // and any other type goes to the generic upload with the type string.
        if (type.equals("face")) {
            observable = appApi.uploadAvatar(AppCache.getToken(), imageBase64);
        } else if (type.equals("logo")) {
            observable = appApi.uploadLogo(AppCache.getToken(), imageBase64);
        } else {
            observable = appApi.uploadImage(AppCache.getToken(), type, imageBase64);
        }

        // The network call runs on the IO scheduler and the callbacks on the main thread, so the
        // toasts and dialog calls in them run on the UI thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<>(new ApiCallback<UploadImage>() {
                    @Override
                    public void onSuccess(ApiResult<UploadImage> result) {
                        // Only a return code equal to ApiCode.SUCCESS counts as success; any other
                        // code shows the server's message.
                        if (result.getRtnCode() == ApiCode.SUCCESS.CODE) {
                            if (type.equals("face")) {
                                // "face" sends back just the picture URL, while "logo" sends the
                                // whole data object as JSON through the avatar callback, and other
                                // types send it through the image callback.
                                PhotoModule.callBackUploadAvatarToRN(result.getData().getPic());
                            } else if (type.equals("logo")) {
                                PhotoModule.callBackUploadAvatarToRN(JSON.toJSONString(result.getData()));
                            } else {
                                PhotoModule.callBackUploadImageToRN(JSON.toJSONString(result.getData()));
                            }
                        } else {
                            ToastUtil.showShort(getActivity(), result.getMsg());
                        }
                        getWaitingDialog().dismiss();

                    }

                    @Override
                    public void onFail(Throwable e) {
                        getWaitingDialog().dismiss();
                        ToastUtil.showShort(getActivity(), "上传失败");
                    }
                }));

    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // React modules ask for permissions through this method; the delegate makes the request
        // and the listener is kept so onRequestPermissionsResult can answer it.
        mDelegate.requestPermissions(permissions, requestCode, listener);
        reactPermissionListener = listener;
    }

    /************************** 外接设备使用 ************************************************************************/
    private static final String ACTION_USB_PERMISSION = "com.HPRTSDKSample";
    /**
     * ConnectType is set to "Bluetooth" just before the device list opens.
     */
    private String ConnectType = "", PortParam = "";
    private UsbManager mUsbManager = null;
    private UsbDevice device = null;
    private PendingIntent mPermissionIntent = null;
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private Handler handler;
    private ProgressDialog dialog;

    private String mStatusStr = "";


    /**
     * 广播监听USB授权结果和USB设备拔出
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A USB permission answer: when it is granted, the port is opened with the device
                // from the intent, and a return of 0 is shown as success.
                if (ACTION_USB_PERMISSION.equals(action)) {
                    // Locks on the receiver instance while the device field is replaced and the
                    // port is opened.
                    synchronized (this) {
                        device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (HPRTPrinterHelper.PortOpen(thisCon, device) == 0) {
                                Toast.makeText(thisCon, "连接蓝牙成功！", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(thisCon, "连接蓝牙失败！", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                // On detach, the port is closed if any interface of the removed device has the
                // printer class; a device with two printer interfaces closes it twice.
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (device != null) {
                        int interfaceCount = device.getInterfaceCount();
                        for (int i = 0; i < interfaceCount; i++) {
                            UsbInterface intf = device.getInterface(i);
                            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                                HPRTPrinterHelper.PortClose();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("HPRTSDKSample", "Activity_Main --> mUsbReceiver " + e.getMessage());
            }
        }
    };

    /**
     * 监听蓝牙断开的广播
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Any ACL disconnect closes the port, whichever Bluetooth device dropped.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                try {
                    HPRTPrinterHelper.PortClose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Set to the application context at the start of onCreate, before the receivers that use it
     * for PortOpen and toasts are registered.
     */
    private Context thisCon = null;
    /**
     * Created in onCreate from the application context.
     */
    private PublicFunction PFun = null;

}
