/*
 * Base for one POS device connection. Subclasses supply the raw readData, writeData,
 * awaitResponse, resetDevice and closeDevice calls. This class runs reads, writes and command
 * waits one at a time under ioLock, and adds reference-counted opening, a byte of open-mode flags
 * and parsing of received data. When flag 16 is set, read sends each chunk through
 * processIncoming, which pulls out framed payloads, cuts them into responses at a separator for
 * pollResponse and leaves only the remaining bytes for the caller. parseStatus and scanStatus look
 * for four-byte status words, and recordEvent with pollEvent forms a first-in, first-out queue of
 * event codes.
 */
package com.norvazo.csjposlib.device;

import android.hardware.usb.UsbDeviceConnection;

import com.norvazo.csjposlib.io.util.ByteBuffer2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class BaseDevice implements Device
{
    public int retryLimit;
    /**
     * Counts the current openers of this connection; zero means closed, as isOpen reports.
     * DeviceRegistry increments it, and release decrements it while holding its monitor.
     */
    public UsageCounter openCounter = null;
    protected String name = null;
    protected int type = 0;
    public OutputStream output = null;
    public InputStream input = null;
    protected UsbDeviceConnection usbConnection = null;
    protected CommandQueue dispatcher = null;
    private int pendingError = -1;
    public String label = null;
    protected int timeout = 0;
    public boolean legacyMode = false;
    /**
     * Response separator used by processIncoming. When it is null or empty, a carriage return (13)
     * is used instead, and one line feed (10) right after it is also dropped.
     */
    public byte[] delimiter = null;
    /**
     * Parsed bytes that had no separator yet; they go in front of the next chunk, so a response
     * split across reads is joined.
     */
    private byte[] pendingBytes = null;
    private Vector responseQueue = null;
    private Vector eventQueue = null;
    private int lastEventCode = 0;
    /**
     * In framed mode, the bytes from an incomplete frame marker to the end of a chunk, kept and
     * put in front of the next chunk.
     */
    private ByteBuffer2 partialFrame = null;
    public int statusBits = 0;
    public ByteBuffer2 inputBuffer = new ByteBuffer2();
    public int mode = 0;
    // When set, a reply to a command probe counts only if it holds the bytes 0x7F 'D' 'T'.
    public boolean checkDtMarker = false;
    /**
     * Open-mode bits set by setStatusFlag and cleared by clearStatusFlag; bit 16 makes read pass
     * data through processIncoming.
     */
    private byte statusMask;
    public boolean framed;
    public Object readLock;
    private Object ioLock;

    public BaseDevice()
            throws JposException
    {
        this.openCounter = new UsageCounter();
        this.output = null;
        this.input = null;
        this.usbConnection = null;
        this.dispatcher = new CommandQueue();
        this.statusMask = 0;
        this.framed = false;
        this.delimiter = null;
        this.pendingBytes = new byte[0];
        this.responseQueue = new Vector(0);
        this.eventQueue = new Vector(0);
        this.partialFrame = new ByteBuffer2();
        this.readLock = new Object();
        this.ioLock = new Object();
        if (this.openCounter.getCount() != 0) {
            throw new JposException(10001);
        }
    }

    /**
     * Clears the bits of flags only when all of them are set, and reports whether it did. For
     * example, with mask 0x11, clearing 0x10 leaves 0x01 and returns true, while clearing 0x30
     * returns false and changes nothing.
     */
    private boolean clearStatusFlag(byte flags)
    {
        if (!isStatusSet(flags)) {
            return false;
        }
        this.statusMask = ((byte)(this.statusMask & (flags ^ 0xFFFFFFFF)));
        return true;
    }

    /**
     * Splits incoming bytes. In framed mode a frame is 0x7F 0x42 0x43, two length bytes, then
     * payload. The payload is cut into responses; all other bytes are written back to the front of
     * buffer. Unframed, every byte is both parsed and passed through. Returns the
     * pass-through count, which never exceeds length.
     */
    private synchronized int processIncoming(byte[] buffer, int length)
    {
        ByteBuffer2 passThroughBuf = new ByteBuffer2();
        ByteBuffer2 frameDataBuf = new ByteBuffer2();

        ByteBuffer2 inputBuf = new ByteBuffer2();
        if ((length == 0) || (buffer == null)) {
            return length;
        }

        if (framed)
        {
            // Bytes kept from an unfinished frame go first, so a frame split across two reads is
            // rebuilt before scanning.
            if (partialFrame.size() > 0)
            {
                inputBuf.append(partialFrame.toByteArray());
                partialFrame = new ByteBuffer2();
            }
            inputBuf.append(buffer, length);

            // 在inputBuf中找frame信息
            // 如果有frame, 把frame数据的部分copy到frameDataBuf中
            // frame以外的数据copy到passThroughBuf中
            byte[] recievedData = inputBuf.toByteArray();
            for (int i = 0; i < recievedData.length; i++)
            {
                if (recievedData.length - i > 5 &&
                        recievedData[i] == 0x7F && recievedData[i+1] == 0x42 && recievedData[i+2] == 0x43)
                {
                    // Example: bytes 7F 42 43 00 03 41 42 43 give frameLen 3, so the three payload
                    // bytes go to frameDataBuf.
                    int frameLen = ((recievedData[i + 3] & 0xFF) << 4) + (recievedData[i + 4] & 0xFF);
                    if (frameLen <= recievedData.length - i - 5)
                    {
                        frameDataBuf.append(recievedData, i + 5, frameLen);
                        i += frameLen + 5 - 1;
                    }
                    else // frame未接收完整, 保存剩余数据待下次处理
                    {
                        // Saving from the marker to the end and pushing i past the array ends the
                        // loop; these bytes are scanned again on the next call.
                        partialFrame.append(recievedData, i, recievedData.length - i);
                        i += recievedData.length - i;
                    }
                }
                else
                {
                    passThroughBuf.append(recievedData[i]);
                }
            }
        }
        else
        {
            frameDataBuf.append(buffer, length);
            passThroughBuf.append(buffer, length);
        }

        byte[] separator;
        boolean usesLfPattern;
        if ((delimiter != null) && (delimiter.length != 0))
        {
            separator = delimiter;
            usesLfPattern = false;
        }
        else
        {
            separator = new byte[] { 13 };
            usesLfPattern = true;
        }

        // Each pass cuts at most one response off the front; what follows the separator is fed
        // back through frameDataBuf until no separator remains.
        while (frameDataBuf.size() > 0)
        {
            ByteBuffer2 responseBuffer = new ByteBuffer2();
            byte[] bufferedData = frameDataBuf.toByteArray();
            frameDataBuf = new ByteBuffer2();

            if (pendingBytes.length > 0)
            {
                ByteBuffer2 mergeBuf = new ByteBuffer2();
                mergeBuf.append(pendingBytes);
                mergeBuf.append(bufferedData);
                bufferedData = mergeBuf.toByteArray();
                pendingBytes = new byte[0];
            }

            int sepIndex = -1;
            // Finds the first position where the whole separator matches; data shorter than the
            // separator is never searched and goes straight to pendingBytes.
            for (int i = 0; i < bufferedData.length - separator.length + 1; i++)
            {
                int j;
                for (j = 0; (j < separator.length) && (
                        bufferedData[(i + j)] == separator[j]); j++){}
                if (j == separator.length)
                {
                    sepIndex = i;
                    break;
                }
            }

            if (sepIndex != -1)
            {
                responseBuffer.append(bufferedData, sepIndex );

                frameDataBuf = new ByteBuffer2();

                int remainStartPos = sepIndex + separator.length;
                int remainSize = bufferedData.length - remainStartPos;

                // Example with the default separator: bytes A B CR LF C D queue A B and drop the
                // CR and LF, and the next pass leaves C D in pendingBytes. An LF is only dropped
                // when it arrives in the same data as its CR.
                if ((usesLfPattern) && (remainSize > 0) && (bufferedData[remainStartPos] == 10))
                {
                    remainSize--;
                    remainStartPos++;
                }

                if (remainSize > 0) {
                    frameDataBuf.append(bufferedData, remainStartPos, remainSize);
                }
                if (responseBuffer.size() > 0)
                {
                    byte[] completeResponse = responseBuffer.toByteArray();
                    synchronized (responseQueue)
                    {
                        responseQueue.add(completeResponse);
                    }
                }
            }
            else
            {
                pendingBytes = bufferedData;
                break;
            }
        }
        System.arraycopy(passThroughBuf.toByteArray(), 0, buffer, 0, passThroughBuf.size());

        return passThroughBuf.size();
    }

    protected abstract void awaitResponse()
            throws JposException;

    protected abstract void closeDevice();

    public final boolean isOpen()
    {
        return this.openCounter.getCount() != 0;
    }

    public final boolean isStatusSet(byte flags)
    {
        return (this.statusMask & flags) == flags;
    }

    protected abstract int readData(byte[] buffer, int length)
            throws JposException;

    protected abstract void resetDevice()
            throws JposException;

    protected abstract int writeData(byte[] buffer, int length)
            throws JposException;

    /**
     * Reads under ioLock, then, when status flag 16 is set, parses the chunk outside that lock;
     * processIncoming locks on this object instead. The count returned is the number of bytes left
     * in buffer for the caller, which can be zero when a chunk held only frame data.
     */
    public final int read(byte[] buffer, int length)
            throws JposException
    {
        int i;
        synchronized (this.ioLock)
        {
            i = readData(buffer, length);
        }
        if (isStatusSet((byte)16)) {
            i = processIncoming(buffer, i);
        }
        return i;
    }

    /**
     * Like read, but returns 0 at once when no byte has arrived yet, neither in inputBuffer nor
     * on the input stream.
     */
    public final int readAvailable(byte[] buffer, int length)
            throws JposException
    {
        try
        {
            if ((this.inputBuffer.size() == 0) && ((this.input == null) || (this.input.available() <= 0)))
                return 0;
        }
        catch (java.io.IOException e)
        {
            throw new JposException(111);
        }
        return read(buffer, length);
    }

    public final int write(byte[] buffer, int length)
            throws JposException
    {
        int i;
        synchronized (this.ioLock)
        {
            i = writeData(buffer, length);
        }
        return i;
    }

    /**
     * Reference-counted close: while more than one opener remains, it only decrements and clears
     * openMode's bits. The last release calls closeDevice, then decrements, clears the bits, drops
     * the registry entry by type and name and clears the dispatcher's command. If closeDevice
     * throws, JposException 10000 is raised and the count stays as it was, so the device still
     * reports open.
     */
    public final synchronized void release(byte openMode)
            throws JposException
    {
        synchronized (this.openCounter)
        {
            if (this.openCounter.getCount() == 0) {
                return;
            }
            if (this.openCounter.getCount() > 1)
            {
                this.openCounter.decrement();
                clearStatusFlag(openMode);
            }
            else
            {
                try
                {
                    closeDevice();
                }
                catch (Throwable e)
                {
                    throw new JposException(10000);
                }
                this.openCounter.decrement();
                clearStatusFlag(openMode);
                DeviceRegistry registry = DeviceRegistry.getInstance();
                registry.removeDevice(this.type, this.name);
                this.dispatcher.setCommand(null);

            }
        }
    }

    /**
     * Queues eventCode only when it differs from the last recorded one, so repeats in a row
     * collapse: 5, 5, 7, 5 queues 5, 7, 5. Because lastEventCode starts at 0, a first code of 0 is
     * never queued.
     */
    public final void recordEvent(int eventCode)
    {
        synchronized (this.eventQueue)
        {
            if (this.lastEventCode != eventCode)
            {
                Event event = new Event(eventCode);
                this.eventQueue.add(event);
                this.lastEventCode = eventCode;
            }
        }
    }

    public final void reset()
            throws JposException
    {
        resetDevice();
    }

    /**
     * Wraps the bytes in a Command handed to the dispatcher, then blocks in awaitResponse under
     * ioLock, so no read or write runs in between.
     */
    public final void sendCommand(byte[] commandData)
            throws JposException
    {
        int i = this.pendingError;
        CommandBytes commandBytes = new CommandBytes(commandData);
        Command command = new Command(commandBytes);
        this.dispatcher.setCommand(command);

        synchronized (this.ioLock)
        {
            awaitResponse();
        }
    }

    public final boolean setStatusFlag(byte flags)
    {
        if (isStatusSet(flags)) {
            return false;
        }
        this.statusMask = ((byte)(flags | this.statusMask));
        return true;
    }

    /**
     * Scans backward from the last four bytes for a status word: a little-endian int whose bits
     * under 0x90909093 equal 16. That means byte 0 has bit 4 set and bits 0, 1 and 7 clear, and
     * bytes 1 to 3 have bits 4 and 7 clear. The word nearest the end goes into statusBits. Returns
     * 1 when such a word was found or the bytes ';' '1' occur anywhere, else 0.
     */
    public final int parseStatus(byte[] buffer, int length)
    {
        int markerBit;
        if ((buffer == null) || (length <= 0)) {
            return 0;
        }
        markerBit = 1;
        int i = 0;
        int j = 0;
        int k = 0;
        if (length >= 4)
        {
            for (i = length - 4; i >= 0; i--)
            {
                j = (buffer[i] | buffer[(i + 1)] << 8 | buffer[(i + 2)] << 16 | buffer[(i + 3)] << 24) & 0x90909093;
                k = j == 16 ?  1 : 0;
                if ((k == 1) || (i == 0)) {
                    break;
                }

            }
        }
        if (k == 1)
        {
            j = buffer[i] | buffer[(i + 1)] << 8;
            j |= buffer[(i + 2)] << 16;
            j |= buffer[(i + 3)] << 24;
        }
        else
        {
            j = this.statusBits;
        }
        this.statusBits = j;
        if (length >= 2)
        {
            for (i = 0; i < length - 1; i++) {
                if ((buffer[i] == 59) && (buffer[(i + 1)] == 49))
                {
                    j = 0 | k;
                    return j | markerBit;
                }
            }
        }
        markerBit = 0;
        j = 0 | k;
        return j | markerBit;
    }

    public final byte[] pollResponse()
    {
        synchronized (this.responseQueue)
        {
            if (this.responseQueue.size() > 0)
            {
                byte[] bb = (byte[])this.responseQueue.remove(0);
                return bb;
            }
            return new byte[0];
        }
    }

    /**
     * Returns {code, offset}. From offset it finds a byte that can start a status word as in
     * parseStatus and reads four bytes little-endian. If they form a status word, it maps bit 0x20
     * to 201, bits 0x40000 (legacyMode) or 0xC0000 to 203, bit 0x8 to 108, and bit 0x800 with both
     * 0x30000 bits clear to 108, in that order. Scanning stops at the first non-zero code.
     * Example: 30 00 00 00 gives {201, 4}.
     */
    public final int[] scanStatus(byte[] buffer, int length)
    {
        int result[] = new int[2];
        int i = legacyMode ? 262144 : 786432;

        if ((buffer == null) || (length < 4)) {
            return result;
        }

        while (result[1] < length)
        {
            int k = 0;
            int j;
            for (j = result[1]; j < length; j++) {
                if ((buffer[j] & 0x93) == 16)
                {
                    k = 1;
                    break;
                }
            }

            // Also ends the scan when no start byte is found, since j is then length.
            if (j > length - 4) {
                break;
            }
            int status = buffer[j] | buffer[(j + 1)] << 8 | buffer[(j + 2)] << 16 | buffer[(j + 3)] << 24;
            if ((status & 0x90909093) == 16)
            {
                if ((status & 0x20) != 0) {
                    result[0] = 201;
                } else if ((status & i) != 0) {
                    result[0] = 203;
                } else if ((status & 0x8) != 0) {
                    result[0] = 108;
                } else if (((status & 0x30000) == 0) && ((status & 0x800) != 0))	{
                    result[0] = 108;
                }
            }
            if (k != 0) {
                result[1] = (j + 4);
            } else {
                result[1] += 4;
            }
            if (result[0] != 0) {
                break;
            }
        }
        return result;
    }

    /**
     * Removes and returns the oldest event code, or 0 when the queue is empty.
     */
    public final int pollEvent()
    {
        synchronized (this.eventQueue)
        {
            if (this.eventQueue.size() > 0)
            {
                Event event = (Event)this.eventQueue.remove(0);
                return event.getCode();
            }
            return 0;
        }
    }
}
