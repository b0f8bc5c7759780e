/*
 * Exercises the Bluetooth and USB label printer paths under Robolectric: HrrtModule calls from the
 * JS side, the device-list activity, MainActivity's label printing and its broadcast receivers.
 * HPRTPrinterHelper's static port state is shared by all of them. reset closes the port and turns
 * the shadow adapter on before each test, and printed output is read back from that helper's log
 * tag. The connect test walks its states in a fixed order: no Bluetooth, adapter off, missing
 * location permission, then a picked bonded device. Each step relies on what the one before set.
 */
package com.solrodex.mall;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrodex.mall.bluetooth.Activity_DeviceList;
import com.solrodex.mall.react.ReactNative;
import com.solrodex.mall.react.module.HrrtModule;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tspl.HPRTPrinterHelper;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    /** The user refuses to turn Bluetooth on: it stays off. */
    @Implements(BluetoothAdapter.class)
    public static class AdapterStaysOff extends ShadowBluetoothAdapter {
        /**
         * Overriding enable() to return false keeps any attempt by the app to switch the adapter
         * on from succeeding, so only setState changes its state.
         */
        @Implementation
        protected boolean enable() {
            return false;
        }
    }

    /**
     * Used both for the bonded device in the list and for the direct PortOpen string.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * The default adapter. Its shadow state and bonded devices are what the tests change.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void reset() throws Exception {
        ReactNative.destroy();
        // Closes any port an earlier test left open, since the helper's state is static.
        HPRTPrinterHelper.PortClose();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
    }

    private static String log(String tag) {
        // Joins all messages for the tag with newlines, so contains() can match text spanning
        // several log calls.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    /** The user picks the first bonded device in the list MainActivity started. */
    private Intent pick(ShadowActivity.IntentForResult started) {
        // Bonded devices must be set before the list activity is created, so this device becomes
        // entry 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice(MAC)));
        Activity list = Robolectric.buildActivity(Activity_DeviceList.class, started.intent).setup().get();
        ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        // The result carries is_connected as OK or NO, depending on whether the connect worked.
        return shadowOf(list).getResultIntent();
    }

    @Test
    @Config(shadows = AdapterStaysOff.class)
    public void openHrrtModuleConnectsThePrinter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With Bluetooth unsupported, the call shows the same open-Bluetooth toast as with the
        // adapter off.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);  // a device without Bluetooth
        JsSide.module(HrrtModule.class).openHrrtModule("");
        assertEquals("请打开蓝牙..", ShadowToast.getTextOfLatestToast());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        // Cleared so the next assertion sees a new toast, not the one left from the unsupported
        // case.
        ShadowToast.reset();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        JsSide.module(HrrtModule.class).openHrrtModule("");
        assertEquals("请打开蓝牙..", ShadowToast.getTextOfLatestToast());

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        JsSide.module(HrrtModule.class).openHrrtModule("");
        // Adapter on but no location permission, so the module asks for ACCESS_COARSE_LOCATION
        // first.
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(main.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // With the permission granted, the module starts the device list for a result with request
        // code 3.
        JsSide.module(HrrtModule.class).openHrrtModule("");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        Intent result = pick(started);
        assertEquals("OK", result.getStringExtra("is_connected"));
        // Handing the list's OK result back gives the success toast and sends HrrtModuleCallback 1
        // to JS.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("连接蓝牙成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(log("RCTDeviceEventEmitter").contains("emit HrrtModuleCallback: 1"));

        ShadowLog.clear();
        JsSide.module(HrrtModule.class).openHrrtModule("");  // the port is open: no list
        assertTrue(log("RCTDeviceEventEmitter").contains("emit HrrtModuleCallback: 1"));

        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);  // the printer can't be reached
        // The same started intent is reused to run the list again, now with the adapter off.
        result = pick(started);
        assertEquals("NO", result.getStringExtra("is_connected"));
        // A NO result gives the failure toast.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("连接蓝牙失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labelsPrintOnTheOpenPort() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // PortOpen returning 0 means the port opened directly, so the module prints without going
        // through the device list.
        assertEquals(0, HPRTPrinterHelper.PortOpen("Bluetooth," + MAC));
        // Eight semicolon-separated fields, each printed after its own label in the order checked
        // below.
        JsSide.module(HrrtModule.class).goToHrrtModuleMap("A1;8866;Tea;2;Li;138;Elm;No.12 Riverside Road, Block 3");
        String label = log("HPRTPrinterHelper");
        for (String part : new String[]{"sent to Bluetooth," + MAC + ":\nSIZE 70 mm,50 mm\nCLS\n",
                "BITMAP 20,30,6,48,0,", "订单号：A1", "取件码:8866", "商  品:Tea", "数  量:2",
                "收货人:Li", "手机号:138", "社  区：Elm",
                "TEXT 20,310,\"9\",0,1,1,\"地  址：No.12 Riverside R\"\nTEXT 20,340,\"9\",0,1,1,\"oad, Block 3\"\nPRINT 1,1"}) {
            assertTrue(part, label.contains(part));
        }

        // On the same open port the large label uses SIZE 700 mm,500 mm and a shorter address
        // label with no padding spaces.
        main.printLargeLabel("A2", "1", "Tea", "1", "Li", "138", "Elm", "Road 1");
        label = log("HPRTPrinterHelper");
        assertTrue(label, label.contains("SIZE 700 mm,500 mm\nCLS\n"));
        assertTrue(label, label.contains("\"地址：Road 1\"\nPRINT 1,1"));

        // Once the port is closed, printing a large label starts the device list instead of
        // printing.
        HPRTPrinterHelper.PortClose();
        shadowOf(main.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        main.printLargeLabel("A3", "1", "Tea", "1", "Li", "138", "Elm", "Road 1");
        assertEquals(Activity_DeviceList.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * A USB device whose one interface has class 7, the USB printer class, so it passes as a
     * printer.
     */
    private static UsbDevice printerUsb() {
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 50);
        config.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "i", 7, 1, 2)});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, 0, 0, 0, "HPRT", "Printer", "1",
                new UsbConfiguration[]{config}, "S1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "S1";
                    }
                });
    }

    /**
     * Delivers the broadcast, idles the main looper so registered receivers handle it, and reports
     * whether the port is open afterwards.
     */
    private static boolean send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return HPRTPrinterHelper.IsOpened();
    }

    @Test
    public void receiversOpenAndCloseThePort() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UsbDevice printer = printerUsb();
        // This action with the permission-granted extra opens the port on the given device, as the
        // first send shows.
        Intent granted = new Intent("com.HPRTSDKSample").putExtra(UsbManager.EXTRA_DEVICE, printer)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        assertTrue(send(granted));
        // Detaching the device closes the port.
        assertFalse(send(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, printer)));

        assertTrue(send(granted));
        // A Bluetooth ACL disconnect closes it too, even with no device extra.
        assertFalse(send(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)));

        assertTrue(send(granted));
        // Destroying the activity closes the port and unregisters its receivers. A later grant
        // then leaves it closed, and nothing is registered for ACL disconnects.
        controller.destroy();
        assertFalse(HPRTPrinterHelper.IsOpened());
        assertFalse(send(granted));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)).isEmpty());
    }
}
