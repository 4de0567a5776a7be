/*
 * Collects bytes in an array that grows when full. size is the number of bytes held, and
 * toByteArray returns a copy of just those bytes.
 */
package com.norvazo.csjposlib.io.util;

/**
 * Growable byte array; appends copy the given bytes.
 */
public class ByteBuffer2
{
    private byte[] data = new byte[64];
    private int count = 0;

    public ByteBuffer2()
    {
    }

    private void ensure(int extra)
    {
        if (this.count + extra > this.data.length)
        {
            // The array at least doubles. For example, 60 bytes held in 64 plus 10 more gives
            // max(128, 70) = 128; adding 200 instead gives max(128, 260) = 260.
            byte[] grown = new byte[Math.max(this.data.length * 2, this.count + extra)];
            System.arraycopy(this.data, 0, grown, 0, this.count);
            this.data = grown;
        }
    }

    public final void append(byte value)
    {
        ensure(1);
        this.data[this.count++] = value;
    }

    public final void append(byte[] bytes)
    {
        append(bytes, 0, bytes.length);
    }

    /**
     * The first length bytes of the array.
     */
    public final void append(byte[] bytes, int length)
    {
        append(bytes, 0, length);
    }

    public final void append(byte[] bytes, int offset, int length)
    {
        ensure(length);
        // The room is ensured first, so the copy always fits behind count.
        System.arraycopy(bytes, offset, this.data, this.count, length);
        this.count += length;
    }

    public final int size()
    {
        return this.count;
    }

    public final byte[] toByteArray()
    {
        byte[] copy = new byte[this.count];
        System.arraycopy(this.data, 0, copy, 0, this.count);
        return copy;
    }
}
