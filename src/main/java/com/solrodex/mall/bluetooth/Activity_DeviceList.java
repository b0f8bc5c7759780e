/*
 * Lists the phone's bonded Bluetooth devices in a plain ListView. Tapping a row tries to open the
 * printer port to that device's address and then finishes with the outcome. The address list and
 * the displayed label list are filled in the same loop, so a row's position indexes its address.
 */
package com.solrodex.mall.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tspl.HPRTPrinterHelper;

/**
 * 已配对蓝牙设备列表：选中后打开打印端口，返回 is_connected 为 "OK" 或 "NO"
 */
public class Activity_DeviceList extends Activity {

    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no default adapter, such as on a device without Bluetooth, both lists stay empty
        // and the screen shows an empty list.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addresses.add(device.getAddress());
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(addresses.get(position));
            }
        });
        setContentView(listView);
    }

    private void connect(String address) {
        String connected = "NO";
        try {
            // Only a zero return from PortOpen counts as connected; any other value, or an
            // exception, keeps "NO".
            if (HPRTPrinterHelper.PortOpen("Bluetooth," + address) == 0) {
                connected = "OK";
            }
        } catch (Exception e) {
            Log.e("HPRTSDKSample", "Activity_DeviceList --> connect " + e.getMessage());
        }
        // RESULT_OK is set for both outcomes, so callers must read is_connected to tell them
        // apart.
        setResult(RESULT_OK, new Intent().putExtra("is_connected", connected));
        finish();
    }
}
