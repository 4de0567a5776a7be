package com.norvazo.csjposlib.snmp;

import java.security.SecureRandom;

/**
 * Owner of SNMP GetRequests: holds the request-id they send and expect back, and the helpers the
 * request's reply checks use.
 */
final class SnmpClient
{
    private static final String TAG = "SNMP";

    /**
     * Non-negative (SnmpGetRequest encodes only non-negative INTEGERs), picked at random so that
     * a stray reply to another client's request does not match.
     */
    int requestId = new SecureRandom().nextInt(Integer.MAX_VALUE);

    /**
     * Whether paramInt2 bytes of paramArrayOfByte1 from paramInt1 equal the first paramInt2 bytes
     * of paramArrayOfByte2; false when either range runs past its array.
     */
    static boolean access$21100(byte[] paramArrayOfByte1, int paramInt1, byte[] paramArrayOfByte2, int paramInt2)
    {
        if ((paramInt1 < 0) || (paramInt2 < 0) || (paramInt1 > paramArrayOfByte1.length - paramInt2) || (paramInt2 > paramArrayOfByte2.length))
            return false;
        for (int i = 0; i < paramInt2; i++)
        {
            if (paramArrayOfByte1[(paramInt1 + i)] != paramArrayOfByte2[i])
                return false;
        }
        return true;
    }

    /**
     * Log tag for the error-status step of the reply check.
     */
    static String access$18200()
    {
        return TAG;
    }

    /**
     * Log tag for the error-index step of the reply check.
     */
    static String access$22000()
    {
        return TAG;
    }
}
