// Stand-in for Star Micronics StarIO's StarIOPort (com.starmicronics.stario.StarIOPort), from a
// printer SDK that no registry serves. The search answers from the platform BluetoothAdapter:
// every paired device is a "BT:" port, named by its address.
package com.starmicronics.stario;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public class StarIOPort {

    private StarIOPort() {
    }

    /** target: "BT:" for Bluetooth printers; no other kind of port is searched here. */
    public static List<PortInfo> searchPrinter(String target) {
        List<PortInfo> ports = new ArrayList<>();
        if (target == null || !target.toUpperCase().startsWith("BT:")) return ports;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) return ports;
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                ports.add(new PortInfo("BT:" + device.getAddress()));
            }
        } catch (SecurityException e) {
            // Without Bluetooth permission no paired device can be listed.
        }
        return ports;
    }
}
