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

    private void ensure(int paramInt)
    {
        if (this.count + paramInt > this.data.length)
        {
            byte[] arrayOfByte = new byte[Math.max(this.data.length * 2, this.count + paramInt)];
            System.arraycopy(this.data, 0, arrayOfByte, 0, this.count);
            this.data = arrayOfByte;
        }
    }

    public final void append(byte paramByte)
    {
        ensure(1);
        this.data[this.count++] = paramByte;
    }

    public final void append(byte[] paramArrayOfByte)
    {
        append(paramArrayOfByte, 0, paramArrayOfByte.length);
    }

    /**
     * The first paramInt bytes of the array.
     */
    public final void append(byte[] paramArrayOfByte, int paramInt)
    {
        append(paramArrayOfByte, 0, paramInt);
    }

    public final void append(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
    {
        ensure(paramInt2);
        System.arraycopy(paramArrayOfByte, paramInt1, this.data, this.count, paramInt2);
        this.count += paramInt2;
    }

    public final int size()
    {
        return this.count;
    }

    public final byte[] toByteArray()
    {
        byte[] arrayOfByte = new byte[this.count];
        System.arraycopy(this.data, 0, arrayOfByte, 0, this.count);
        return arrayOfByte;
    }
}
