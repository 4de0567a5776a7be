package com.norvazo.csjposlib.driver.port;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.Command;
import com.norvazo.csjposlib.device.JposException;
import com.norvazo.csjposlib.io.util.ByteBuffer2;

/**
 * USB port (registry type 2) over the first interface of the device with a bulk IN and a bulk OUT
 * endpoint. The constructor opens the device and claims that interface; no permission or no such
 * interface gives JposException(108), resp. 106. Bytes read while waiting for a reply are kept
 * in inputBuffer and handed out first by the next read.
 */
public final class UsbSerialDevice extends BaseDevice
{
    private static final int POLL_TIME = 100;
    private static final int IO_TIMEOUT = 3000;
    private UsbInterface usbInterface = null;
    private UsbEndpoint endpointIn = null;
    private UsbEndpoint endpointOut = null;

    public UsbSerialDevice(String deviceName, Context context, UsbDevice usbDevice)
            throws JposException
    {
        this.name = deviceName;
        this.type = 2;
        this.timeout = IO_TIMEOUT;
        this.label = deviceName;
        if ((context == null) || (usbDevice == null))
            throw new JposException(106);
        for (int i = 0; (i < usbDevice.getInterfaceCount()) && (this.usbInterface == null); i++)
        {
            UsbInterface candidateInterface = usbDevice.getInterface(i);
            UsbEndpoint bulkIn = null;
            UsbEndpoint bulkOut = null;
            for (int j = 0; j < candidateInterface.getEndpointCount(); j++)
            {
                UsbEndpoint endpoint = candidateInterface.getEndpoint(j);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                    bulkIn = endpoint;
                else
                    bulkOut = endpoint;
            }
            if ((bulkIn != null) && (bulkOut != null))
            {
                this.usbInterface = candidateInterface;
                this.endpointIn = bulkIn;
                this.endpointOut = bulkOut;
            }
        }
        if (this.usbInterface == null)
            throw new JposException(106);
        UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        if (usbManager != null)
            this.usbConnection = usbManager.openDevice(usbDevice);
        if (this.usbConnection == null)
            throw new JposException(108);
        if (!this.usbConnection.claimInterface(this.usbInterface, true))
        {
            this.usbConnection.close();
            throw new JposException(108);
        }
    }

    /**
     * Writes the pending command, then reads until reply bytes come or the port timeout passes;
     * the reply is kept for the next read.
     */
    @Override
    protected final void awaitResponse()
            throws JposException
    {
        Command command = this.dispatcher.takeCommand();
        if (command == null)
            return;
        byte[] commandBytes = command.getBytes();
        writeData(commandBytes, commandBytes.length);
        byte[] buffer = new byte[this.endpointIn.getMaxPacketSize()];
        int i = this.usbConnection.bulkTransfer(this.endpointIn, buffer, buffer.length, this.timeout);
        if (i <= 0)
            throw new JposException(112);
        synchronized (this.readLock)
        {
            this.inputBuffer.append(buffer, i);
        }
    }

    @Override
    protected final void closeDevice()
    {
        this.usbConnection.releaseInterface(this.usbInterface);
        this.usbConnection.close();
    }

    /**
     * Bytes kept in inputBuffer first; else one bulk transfer, 0 when nothing came within
     * POLL_TIME ms.
     */
    @Override
    protected final int readData(byte[] buffer, int length)
            throws JposException
    {
        synchronized (this.readLock)
        {
            if (this.inputBuffer.size() > 0)
            {
                byte[] bufferedBytes = this.inputBuffer.toByteArray();
                int i = Math.min(length, bufferedBytes.length);
                System.arraycopy(bufferedBytes, 0, buffer, 0, i);
                this.inputBuffer = new ByteBuffer2();
                this.inputBuffer.append(bufferedBytes, i, bufferedBytes.length - i);
                return i;
            }
        }
        int j = this.usbConnection.bulkTransfer(this.endpointIn, buffer, length, POLL_TIME);
        return (j > 0) ? j : 0;
    }

    /**
     * Drops the bytes kept but not read yet.
     */
    @Override
    protected final void resetDevice()
    {
        synchronized (this.readLock)
        {
            this.inputBuffer = new ByteBuffer2();
        }
    }

    @Override
    protected final int writeData(byte[] buffer, int length)
            throws JposException
    {
        if (length == 0)
            return 0;
        int i = this.usbConnection.bulkTransfer(this.endpointOut, buffer, length, this.timeout);
        if (i < 0)
            throw new JposException(111);
        return i;
    }
}
