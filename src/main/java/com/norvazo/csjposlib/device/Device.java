/*
 * Marker interface whose one constant, an eight-byte array, every implementor inherits.
 */
package com.norvazo.csjposlib.device;

public abstract interface Device
{
    public static final byte[] signature = { -128, Byte.MAX_VALUE, -128, -120, Byte.MAX_VALUE, -126, -121, Byte.MAX_VALUE };

}
