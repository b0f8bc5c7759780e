/*
 * Stand-in for the HPRT label printer SDK (a device), which no registry serves. See README.
 */
package tspl;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

public class HPRTPrinterHelper {
    public static boolean IsOpened() {
        return false;
    }

    public static int PortOpen(Context context, UsbDevice device) throws Exception {
        return -1;
    }

    public static int PortOpen(String portSetting) throws Exception {
        return -1;
    }

    public static boolean PortClose() throws Exception {
        return true;
    }

    public static void printAreaSize(String width, String height) throws Exception {
    }

    public static void CLS() throws Exception {
    }

    public static void Box(String x, String y, String xEnd, String yEnd, String thickness) throws Exception {
    }

    public static void printImage(String x, String y, Bitmap bitmap, boolean mode) throws Exception {
    }

    public static void printText(String x, String y, String font, String rotation, String xMul, String yMul, String text) throws Exception {
    }

    public static void Bar(String x, String y, String width, String height) throws Exception {
    }

    public static void Print(String sets, String copies) throws Exception {
    }
}
