package com.norvazo.csjposlib.device;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjposlib.driver.port.BluetoothDevice2;
import com.norvazo.csjposlib.driver.port.IpDevice;
import com.norvazo.csjposlib.driver.port.UsbSerialDevice;

import java.util.Vector;

/**
 * Single instance tracking open ports: IP (type 6), Bluetooth (types 7 and 8) and USB (type 2).
 * All access is synchronized on the instance.
 */
public final class DeviceRegistry implements Device
{
    private static DeviceRegistry instance = new DeviceRegistry();
    private Vector ipDevices = null;
    private Vector btDevices = null;
    private Vector usbDevices = null;

    protected DeviceRegistry()
    {
        this.ipDevices = new Vector(0);
        this.btDevices = new Vector(0);
        this.usbDevices = new Vector(0);
        this.ipDevices.setSize(0);
        this.btDevices.setSize(0);
        this.usbDevices.setSize(0);
    }

    public static synchronized DeviceRegistry getInstance()
    {
        return instance;
    }

    /**
     * IP entries are keyed "IP_<path>_<port>", Bluetooth entries "BD_ADDR_<path>", USB entries by
     * path. A second IP or USB open of the same key throws JposException(1002). A Bluetooth device
     * is shared across open modes unless this mode's bits are already set. Unknown types throw
     * 1001. Any Throwable is rethrown undeclared.
     */
    public final synchronized Object openDevice(int type, String path, int port, Context context, UsbDevice usbDevice, int timeout, byte openMode)
    {
        try
        {
            String deviceId;

            if (type == 6)
            {
                String lowerCase = "IP_" + path + "_" + port;

                boolean ipDeviceExists = false;
                for (int i = 0; i < this.ipDevices.size(); i++)
                {
                    if (((DeviceEntry)this.ipDevices.elementAt(i)).name.equals(lowerCase))
                    {
                        ipDeviceExists = true;
                        break;
                    }
                }

                if (ipDeviceExists) {
                    throw new JposException(1002);
                }
                BaseDevice localBaseDevice = new IpDevice(lowerCase, path, port, timeout);

                DeviceEntry entry = new DeviceEntry();
                entry.name = lowerCase;
                entry.device = localBaseDevice;
                this.ipDevices.addElement(entry);

                // The count and mode bits are set only after the device is built and registered.
                localBaseDevice.openCounter.increment();
                localBaseDevice.setStatusFlag(openMode);

                return localBaseDevice;
            }

            if ((type == 7) || (type == 8))
            {
                boolean exists = false;
                int i;
                for (i = 0; i < this.btDevices.size(); i++)
                {
                    DeviceEntry localDeviceEntryBT = (DeviceEntry)this.btDevices.elementAt(i);
                    String deviceMAC = "BD_ADDR_" + path;
                    if (localDeviceEntryBT.name.equals(deviceMAC))
                    {
                        exists = true;
                        break;
                    }
                }
                BaseDevice localBluetoothDevice;
                if (!exists)
                {
                    if (type == 8)
                        localBluetoothDevice = new BluetoothDevice2("BD_ADDR_" + path, path, true);
                    else {
                        localBluetoothDevice = new BluetoothDevice2("BD_ADDR_" + path, path, false);
                    }
                    DeviceEntry localDeviceEntry2 = new DeviceEntry();
                    localDeviceEntry2.name = ("BD_ADDR_" + path);
                    localDeviceEntry2.device = localBluetoothDevice;
                    this.btDevices.addElement(localDeviceEntry2);
                }
                else
                {
                    // i still points at the matching entry because the loop broke there.
                    localBluetoothDevice = ((DeviceEntry)this.btDevices.elementAt(i)).device;
                    if (localBluetoothDevice.isStatusSet(openMode)) {
                        throw new JposException(1002);
                    }
                }
                localBluetoothDevice.openCounter.increment();
                localBluetoothDevice.setStatusFlag(openMode);
                // Any mode other than 1 turns on frame parsing for the shared device.
                if (openMode != 1)
                    localBluetoothDevice.framed = true;
                return localBluetoothDevice;
            }

            if (type == 2)
            {
                deviceId = path;
                boolean usbDeviceExists = false;
                for (int i = 0; i < this.usbDevices.size(); i++)
                {
                    DeviceEntry localDeviceEntry3 = (DeviceEntry)this.usbDevices.elementAt(i);
                    if (localDeviceEntry3.name.equals(deviceId))
                    {
                        usbDeviceExists = true;
                        break;
                    }
                }

                if (usbDeviceExists) {
                    throw new JposException(1002);
                }

                BaseDevice localBaseDevice = new UsbSerialDevice(deviceId, context, usbDevice);

                DeviceEntry entry = new DeviceEntry();
                entry.name = deviceId;
                entry.device = localBaseDevice;
                this.usbDevices.addElement(entry);

                localBaseDevice.openCounter.increment();
                localBaseDevice.setStatusFlag(openMode);

                return localBaseDevice;
            } else {
                throw new JposException(1001);
            }
        }
        catch (Throwable localThrowable)
        {
            throw sneakyThrow(localThrowable);
        }
    }

    /**
     * Removes the entry with this name from the list for its type; an unknown name does nothing.
     * Bluetooth entries, opened as type 7 or 8, are only found under type 7.
     */
    public final synchronized void removeDevice(int type, String name)
    {
        if (type == 6)
        {
            boolean exists = false;

            int i;
            for (i = 0; i < this.ipDevices.size(); i++)
            {
                DeviceEntry localDeviceEntry = (DeviceEntry)this.ipDevices.elementAt(i);
                if (localDeviceEntry.name.equals(name))
                {
                    exists = true;
                    break;
                }

            }
            if (exists) {
                this.ipDevices.removeElementAt(i);
            }

        }

        if (type == 7)
        {
            boolean exists = false;

            int i;
            for (i = 0; i < this.btDevices.size(); i++)
            {
                DeviceEntry localDeviceEntry = (DeviceEntry)this.btDevices.elementAt(i);
                String deviceMAC = name;
                if (localDeviceEntry.name.equals(deviceMAC))
                {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                this.btDevices.removeElementAt(i);
            }
        }

        if (type == 2)
        {
            String devicePath = name;

            boolean exists = false;
            int i;
            for (i = 0; i < this.usbDevices.size(); i++)
            {
                DeviceEntry localDeviceEntry = (DeviceEntry)this.usbDevices.elementAt(i);
                if (localDeviceEntry.name.equals(devicePath))
                {
                    exists = true;
                    break;
                }
            }
            if (exists)
                this.usbDevices.removeElementAt(i);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable paramThrowable) throws T
    {
        throw (T)paramThrowable;
    }
}
