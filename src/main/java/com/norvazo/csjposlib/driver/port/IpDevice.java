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

    public IpDevice(String deviceName, String host, int port, int timeoutMillis)
            throws JposException, IOException
    {
        this.name = deviceName;
        this.type = 6;
        this.timeout = timeoutMillis;
        this.label = host + ":" + port;
        this.socket = new Socket();
        try
        {
            this.socket.connect(new InetSocketAddress(host, port), timeoutMillis);
            this.socket.setSoTimeout(POLL_TIME);
            this.socket.setTcpNoDelay(true);
            this.input = this.socket.getInputStream();
            this.output = this.socket.getOutputStream();
        }
        catch (IOException e)
        {
            this.socket.close();
            throw e;
        }
    }

    @Override
    protected final void closeDevice()
    {
        try
        {
            this.socket.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Returns 0 when nothing arrives within POLL_TIME ms.
     */
    @Override
    protected final int readData(byte[] buffer, int length)
            throws JposException
    {
        int i;
        try
        {
            i = this.input.read(buffer, 0, length);
        }
        catch (SocketTimeoutException e)
        {
            return 0;
        }
        catch (IOException e)
        {
            throw new JposException(111);
        }
        if (i < 0)
            throw new JposException(108);
        return i;
    }
}
