package com.norvazo.csjposlib.driver.port;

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
public final class IpDevice extends StreamDevice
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
}
