package com.norvazo.csjposlib.base.command;

import com.norvazo.csjposlib.io.util.ByteBuffer2;

/**
 * Collects the bytes of one command before it is sent
 * 
 */
public class ByteBuilder extends ByteBuffer2 {
}
