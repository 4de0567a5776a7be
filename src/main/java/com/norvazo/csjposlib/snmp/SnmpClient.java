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
     * Whether count bytes of buffer from offset equal the first count bytes
     * of expected; false when either range runs past its array.
     */
    static boolean rangeEquals(byte[] buffer, int offset, byte[] expected, int count)
    {
        if ((offset < 0) || (count < 0) || (offset > buffer.length - count) || (count > expected.length))
            return false;
        for (int i = 0; i < count; i++)
        {
            if (buffer[(offset + i)] != expected[i])
                return false;
        }
        return true;
    }

    /**
     * Log tag for the error-status step of the reply check.
     */
    static String errorStatusTag()
    {
        return TAG;
    }

    /**
     * Log tag for the error-index step of the reply check.
     */
    static String errorIndexTag()
    {
        return TAG;
    }
}
