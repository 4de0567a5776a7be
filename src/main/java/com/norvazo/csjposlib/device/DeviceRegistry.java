/*
 * Keeps one process-wide registry of opened device connections in three lists keyed by name: IP
 * (type 6), Bluetooth (types 7 and 8) and USB (type 2). openDevice builds or reuses a device,
 * records it, increments its open count and sets the open-mode bits. BaseDevice.release calls
 * removeDevice once the last opener is gone. Every public method is synchronized on the single
 * instance, so list lookups and updates do not interleave.
 */
package com.norvazo.csjposlib.device;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjposlib.driver.port.BluetoothDevice2;
import com.norvazo.csjposlib.driver.port.IpDevice;
import com.norvazo.csjposlib.driver.port.UsbSerialDevice;

import java.util.Vector;

public final class DeviceRegistry implements Device
{
    /**
     * Created eagerly when the class loads; getInstance always returns this object.
     */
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
     * Returns the opened device as an Object. IP and USB keys may be open only once, and a second
     * open of the same key throws JposException 1002. A Bluetooth address may be shared by opens
     * with different openMode bits; repeating a mode already set throws 1002. Any other type
     * throws 1001. Every Throwable, checked or not, is rethrown unchanged through sneakyThrow,
     * although the method declares none.
     */
    public final synchronized Object openDevice(int type, String path, int port, Context context, UsbDevice usbDevice, int timeout, byte openMode)
    {
        try
        {
            String deviceId;

            if (type == 6)
            {
                // The key is IP_, the host, an underscore and the port; for example, path printer
                // and port 9100 give IP_printer_9100.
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
                BaseDevice device = new IpDevice(lowerCase, path, port, timeout);

                DeviceEntry entry = new DeviceEntry();
                entry.name = lowerCase;
                entry.device = device;
                this.ipDevices.addElement(entry);

                device.openCounter.increment();
                device.setStatusFlag(openMode);

                return device;
            }

            if ((type == 7) || (type == 8))
            {
                boolean exists = false;
                int i;
                for (i = 0; i < this.btDevices.size(); i++)
                {
                    DeviceEntry entry = (DeviceEntry)this.btDevices.elementAt(i);
                    String deviceMAC = "BD_ADDR_" + path;
                    if (entry.name.equals(deviceMAC))
                    {
                        exists = true;
                        break;
                    }
                }
                BaseDevice device;
                if (!exists)
                {
                    if (type == 8)
                        device = new BluetoothDevice2("BD_ADDR_" + path, path, true);
                    else {
                        device = new BluetoothDevice2("BD_ADDR_" + path, path, false);
                    }
                    DeviceEntry entry = new DeviceEntry();
                    entry.name = ("BD_ADDR_" + path);
                    entry.device = device;
                    this.btDevices.addElement(entry);
                }
                else
                {
                    // i still indexes the matched entry because the loop broke there.
                    device = ((DeviceEntry)this.btDevices.elementAt(i)).device;
                    if (device.isStatusSet(openMode)) {
                        throw new JposException(1002);
                    }
                }
                device.openCounter.increment();
                device.setStatusFlag(openMode);
                // Opens in any mode other than 1 turn on framed, so processIncoming looks for
                // framed payloads.
                if (openMode != 1)
                    device.framed = true;
                return device;
            }

            if (type == 2)
            {
                deviceId = path;
                boolean usbDeviceExists = false;
                for (int i = 0; i < this.usbDevices.size(); i++)
                {
                    DeviceEntry entry = (DeviceEntry)this.usbDevices.elementAt(i);
                    if (entry.name.equals(deviceId))
                    {
                        usbDeviceExists = true;
                        break;
                    }
                }

                if (usbDeviceExists) {
                    throw new JposException(1002);
                }

                // Keyed by the path itself, with the same single-open rule as IP.
                BaseDevice device = new UsbSerialDevice(deviceId, context, usbDevice);

                DeviceEntry entry = new DeviceEntry();
                entry.name = deviceId;
                entry.device = device;
                this.usbDevices.addElement(entry);

                device.openCounter.increment();
                device.setStatusFlag(openMode);

                return device;
            } else {
                throw new JposException(1001);
            }
        }
        catch (Throwable e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * Removes the first entry with a matching name from the list picked by type 6, 7 or 2; any
     * other type or an unknown name leaves every list unchanged.
     */
    public final synchronized void removeDevice(int type, String name)
    {
        if (type == 6)
        {
            boolean exists = false;

            int i;
            for (i = 0; i < this.ipDevices.size(); i++)
            {
                DeviceEntry entry = (DeviceEntry)this.ipDevices.elementAt(i);
                if (entry.name.equals(name))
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
                DeviceEntry entry = (DeviceEntry)this.btDevices.elementAt(i);
                String deviceMAC = name;
                if (entry.name.equals(deviceMAC))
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
                DeviceEntry entry = (DeviceEntry)this.usbDevices.elementAt(i);
                if (entry.name.equals(devicePath))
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
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable leaves as is; returning
        // RuntimeException lets callers write throw sneakyThrow(e).
        throw (T)throwable;
    }
}
