package com.lanvavel.app.print.printers.zebra;

/**
 * ESC/POS command bytes. The arrays with a parameter byte are filled in place by their users.
 */
public class Command {

    /** ESC @: initialize the printer. */
    public static final byte[] ESC_Init = new byte[]{0x1B, 0x40};

    /** LF: print and feed one line. */
    public static final byte[] LF = new byte[]{0x0A};

    /** ESC J n: print and feed the paper n dots; n is byte 2. */
    public static final byte[] ESC_J = new byte[]{0x1B, 0x4A, 0x00};

    /** GS V m n: feed the paper n dots and cut (m = 66); n is byte 3. */
    public static final byte[] GS_V_m_n = new byte[]{0x1D, 0x56, 0x42, 0x00};
}
