package com.norvazo.csjposlib.driver.port;

import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.Command;
import com.norvazo.csjposlib.device.JposException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * TCP port (registry type 6). The constructor connects; a connect failure is thrown as the
 * IOException. Reads wait at most POLL_TIME ms and then return 0, so reader loops can stop.
 * JposException codes: 108 connection closed, 111 I/O error, 112 no reply in time.
 */
public final class IpDevice extends BaseDevice
{
    private static final int POLL_TIME = 100;
    private Socket socket = null;

    public IpDevice(String paramString1, String paramString2, int paramInt1, int paramInt2)
            throws JposException, IOException
    {
        this.name = paramString1;
        this.type = 6;
        this.timeout = paramInt2;
        this.label = paramString2 + ":" + paramInt1;
        this.socket = new Socket();
        try
        {
            this.socket.connect(new InetSocketAddress(paramString2, paramInt1), paramInt2);
            this.socket.setSoTimeout(POLL_TIME);
            this.socket.setTcpNoDelay(true);
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
        }
        catch (IOException localIOException)
        {
            this.socket.close();
            throw localIOException;
        }
    }

    /**
     * Writes the pending command, then waits up to the port timeout until reply bytes are there
     * to read; they are left for the next read.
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
        long l = System.currentTimeMillis() + this.timeout;
        try
        {
            while (this.input.available() <= 0)
            {
                if (System.currentTimeMillis() >= l)
                    throw new JposException(112);
                Thread.sleep(10L);
            }
        }
        catch (IOException | InterruptedException localException)
        {
            throw new JposException(111);
        }
    }

    @Override
    protected final void closeDevice()
    {
        try
        {
            this.socket.close();
        }
        catch (IOException localIOException)
        {
        }
    }

    /**
     * Returns 0 when nothing arrives within POLL_TIME ms.
     */
    @Override
    protected final int readData(byte[] paramArrayOfByte, int paramInt)
            throws JposException
    {
        int i;
        try
        {
            i = this.input.read(paramArrayOfByte, 0, paramInt);
        }
        catch (SocketTimeoutException localSocketTimeoutException)
        {
            return 0;
        }
        catch (IOException localIOException)
        {
            throw new JposException(111);
        }
        if (i < 0)
            throw new JposException(108);
        return i;
    }

    /**
     * Drops the bytes received but not read yet.
     */
    @Override
    protected final void resetDevice()
            throws JposException
    {
        try
        {
            long l = this.input.available();
            if (l > 0)
                this.input.skip(l);
        }
        catch (IOException localIOException)
        {
            throw new JposException(111);
        }
    }

    @Override
    protected final int writeData(byte[] paramArrayOfByte, int paramInt)
            throws JposException
    {
        try
        {
            this.output.write(paramArrayOfByte, 0, paramInt);
            this.output.flush();
        }
        catch (IOException localIOException)
        {
            throw new JposException(111);
        }
        return paramInt;
    }
}
