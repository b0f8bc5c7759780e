/*
 * Stand-in for the HPRT label printer SDK (a device), which no registry serves. See README.
 * It keeps the port PortOpen opened, builds the label's TSPL commands from the calls, and on
 * Print logs them (tag "HPRTPrinterHelper") as sent to that port.
 */
package tspl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.util.Log;

public class HPRTPrinterHelper {
    private static final String TAG = "HPRTPrinterHelper";

    /** The open port ("USB,<device name>" or "Bluetooth,<MAC>"), null when closed. */
    private static String port;
    private static StringBuilder commands = new StringBuilder();

    public static boolean IsOpened() {
        return port != null;
    }

    public static int PortOpen(Context context, UsbDevice device) throws Exception {
        if (device == null) {
            return -1;
        }
        return open("USB," + device.getDeviceName());
    }

    /** portSetting: "Bluetooth,<MAC>"; opens only while Bluetooth is on. */
    public static int PortOpen(String portSetting) throws Exception {
        String[] parts = portSetting.split(",", 2);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (parts.length < 2 || !parts[0].equals("Bluetooth") || adapter == null || !adapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(parts[1])) {
            Log.i(TAG, "cannot open " + portSetting);
            return -1;
        }
        return open(portSetting);
    }

    private static int open(String setting) {
        port = setting;
        Log.i(TAG, "opened " + port);
        return 0;
    }

    public static boolean PortClose() throws Exception {
        if (port != null) {
            Log.i(TAG, "closed " + port);
        }
        port = null;
        return true;
    }

    private static void add(String command) {
        commands.append(command).append('\n');
    }

    public static void printAreaSize(String width, String height) throws Exception {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public static void CLS() throws Exception {
        add("CLS");
    }

    public static void Box(String x, String y, String xEnd, String yEnd, String thickness) throws Exception {
        add("BOX " + x + "," + y + "," + xEnd + "," + yEnd + "," + thickness);
    }

    /** The bitmap goes as 1 bit a dot (a set bit is a white dot), 8 dots a byte. */
    public static void printImage(String x, String y, Bitmap bitmap, boolean mode) throws Exception {
        int widthBytes = (bitmap.getWidth() + 7) / 8;
        StringBuilder data = new StringBuilder();
        for (int row = 0; row < bitmap.getHeight(); row++) {
            for (int b = 0; b < widthBytes; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int col = b * 8 + i;
                    int pixel = col < bitmap.getWidth() ? bitmap.getPixel(col, row) : Color.WHITE;
                    int light = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                    if (light >= 128 || Color.alpha(pixel) < 128) {
                        bits |= 0x80 >> i;
                    }
                }
                data.append(String.format("%02X", bits));
            }
        }
        add("BITMAP " + x + "," + y + "," + widthBytes + "," + bitmap.getHeight() + ",0," + data);
    }

    public static void printText(String x, String y, String font, String rotation, String xMul, String yMul, String text) throws Exception {
        add("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMul + "," + yMul + ",\"" + text + "\"");
    }

    public static void Bar(String x, String y, String width, String height) throws Exception {
        add("BAR " + x + "," + y + "," + width + "," + height);
    }

    /** Sends the commands built since the last Print; throws when no port is open. */
    public static void Print(String sets, String copies) throws Exception {
        add("PRINT " + sets + "," + copies);
        String label = commands.toString();
        commands = new StringBuilder();
        if (port == null) {
            throw new Exception("Print: no port open");
        }
        Log.i(TAG, "sent to " + port + ":\n" + label);
    }
}
