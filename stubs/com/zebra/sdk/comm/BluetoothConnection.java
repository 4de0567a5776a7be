// Stand-in for the Zebra Link-OS SDK's BluetoothConnection (com.zebra.sdk.comm.BluetoothConnection),
// a Bluetooth printer connection from a device SDK that no registry serves. The app never opens
// one (it only closes the field it declares), so there is no socket behind it and close() has
// nothing to release.
package com.zebra.sdk.comm;

public class BluetoothConnection implements Connection {

    @Override
    public void close() {
    }
}
