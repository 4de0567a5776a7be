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

    public UsbSerialDevice(String paramString, Context paramContext, UsbDevice paramUsbDevice)
            throws JposException
    {
        this.name = paramString;
        this.type = 2;
        this.timeout = IO_TIMEOUT;
        this.label = paramString;
        if ((paramContext == null) || (paramUsbDevice == null))
            throw new JposException(106);
        for (int i = 0; (i < paramUsbDevice.getInterfaceCount()) && (this.usbInterface == null); i++)
        {
            UsbInterface localUsbInterface = paramUsbDevice.getInterface(i);
            UsbEndpoint localIn = null;
            UsbEndpoint localOut = null;
            for (int j = 0; j < localUsbInterface.getEndpointCount(); j++)
            {
                UsbEndpoint localUsbEndpoint = localUsbInterface.getEndpoint(j);
                if (localUsbEndpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                    continue;
                if (localUsbEndpoint.getDirection() == UsbConstants.USB_DIR_IN)
                    localIn = localUsbEndpoint;
                else
                    localOut = localUsbEndpoint;
            }
            if ((localIn != null) && (localOut != null))
            {
                this.usbInterface = localUsbInterface;
                this.endpointIn = localIn;
                this.endpointOut = localOut;
            }
        }
        if (this.usbInterface == null)
            throw new JposException(106);
        UsbManager localUsbManager = (UsbManager)paramContext.getSystemService(Context.USB_SERVICE);
        if (localUsbManager != null)
            this.usbConnection = localUsbManager.openDevice(paramUsbDevice);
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
        Command localCommand = this.dispatcher.takeCommand();
        if (localCommand == null)
            return;
        byte[] arrayOfByte = localCommand.getBytes();
        writeData(arrayOfByte, arrayOfByte.length);
        byte[] arrayOfByte2 = new byte[this.endpointIn.getMaxPacketSize()];
        int i = this.usbConnection.bulkTransfer(this.endpointIn, arrayOfByte2, arrayOfByte2.length, this.timeout);
        if (i <= 0)
            throw new JposException(112);
        synchronized (this.readLock)
        {
            this.inputBuffer.append(arrayOfByte2, i);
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
    protected final int readData(byte[] paramArrayOfByte, int paramInt)
            throws JposException
    {
        synchronized (this.readLock)
        {
            if (this.inputBuffer.size() > 0)
            {
                byte[] arrayOfByte = this.inputBuffer.toByteArray();
                int i = Math.min(paramInt, arrayOfByte.length);
                System.arraycopy(arrayOfByte, 0, paramArrayOfByte, 0, i);
                this.inputBuffer = new ByteBuffer2();
                this.inputBuffer.append(arrayOfByte, i, arrayOfByte.length - i);
                return i;
            }
        }
        int j = this.usbConnection.bulkTransfer(this.endpointIn, paramArrayOfByte, paramInt, POLL_TIME);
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
    protected final int writeData(byte[] paramArrayOfByte, int paramInt)
            throws JposException
    {
        if (paramInt == 0)
            return 0;
        int i = this.usbConnection.bulkTransfer(this.endpointOut, paramArrayOfByte, paramInt, this.timeout);
        if (i < 0)
            throw new JposException(111);
        return i;
    }
}
