package com.norvazo.csjposlib.driver.port;

import com.norvazo.csjposlib.device.BaseDevice;
import com.norvazo.csjposlib.device.Command;
import com.norvazo.csjposlib.device.JposException;

import java.io.IOException;

/**
 * A port whose constructor sets the input and output streams (TCP, Bluetooth serial): commands,
 * replies and resets go through those streams. JposException codes: 111 I/O error, 112 no reply
 * in time.
 */
abstract class StreamDevice extends BaseDevice
{
    StreamDevice()
            throws JposException
    {
    }

    /**
     * Writes the pending command, then waits up to the port timeout until reply bytes are there
     * to read; they are left for the next read.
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
        catch (IOException | InterruptedException e)
        {
            throw new JposException(111);
        }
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
        catch (IOException e)
        {
            throw new JposException(111);
        }
    }

    @Override
    protected final int writeData(byte[] buffer, int length)
            throws JposException
    {
        try
        {
            this.output.write(buffer, 0, length);
            this.output.flush();
        }
        catch (IOException e)
        {
            throw new JposException(111);
        }
        return length;
    }
}
