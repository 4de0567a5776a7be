/*
 * Sends one SNMPv1 GetRequest for a single OID over UDP to port 161 of host and keeps the value
 * from the reply. run builds the message from BER pieces, sends it once and waits up to timeout
 * milliseconds for one datagram. It then checks that the reply echoes the community, the
 * request-id read from owner and the OID, and copies the value's tag, length and content into
 * result. As a Runnable it can run on another thread; each failure, from bad input to a timeout,
 * is only logged, and result then stays null.
 */
package com.norvazo.csjposlib.snmp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

final class SnmpGetRequest implements Runnable
{
    private SnmpClient owner;
    /**
     * Raw copy of the received datagram, trimmed to its length.
     */
    private byte[] response;
    /**
     * Null until a reply passes every check; then the value TLV of the first variable binding.
     */
    byte[] result;
    private String host;
    private String community;
    private String oid;
    private int timeout;

    private SnmpGetRequest(SnmpClient client, String hostName, String communityName, String oidText, int timeoutMillis)
    {
        this.owner = client;
        this.response = null;
        this.result = null;
        this.host = hostName;
        this.community = communityName;
        this.oid = oidText;
        this.timeout = timeoutMillis;
    }

    SnmpGetRequest(SnmpClient client, String hostName, String communityName, String oidText, int timeoutMillis, byte ignored)
    {
        this(client, hostName, communityName, oidText, timeoutMillis);
    }

    /**
     * Sends the same datagram count times; zero or a negative count sends nothing.
     */
    private static void sendRepeatedly(DatagramSocket socket, DatagramPacket packet, int count)
      throws IOException
    {
        while (0 < count)
        {
            socket.send(packet);
            count--;
        }
    }

    /**
     * Header-only TLV, made of a tag and a length, for constructed types whose content is already
     * in the list. Lengths 0..127 take one byte and 128..255 take 0x81 plus one byte, so a level
     * holding more than 255 bytes throws here.
     */
    private static byte[] encodeTlvByte(byte tag, int length)
    {
        if ((length < 0) || (255 < length))
            throw new IllegalArgumentException("Illegal Argument, Length is out of range.");
        if (127 < length)
            return new byte[] { tag, (byte)0x81, (byte)length };
        return new byte[] { tag, (byte)length };
    }

    /**
     * Builds a full TLV with a one-byte or 0x81-prefixed length. Null content gives just {tag, 0},
     * as used for the NULL value, and content over 255 bytes throws.
     */
    private static byte[] encodeTlv(byte tag, byte[] content)
    {
        int i;
        if (content != null)
            i = content.length;
        else
            i = 0;
        if ((i < 0) || (255 < i))
            throw new IllegalArgumentException("Illegal Argument, Length is out of range.");
        if (127 < i)
            return concatBytes(Arrays.asList(encodeTlvByte(tag, i), content));
        byte[] tlv = new byte[i + 2];
        tlv[0] = tag;
        tlv[1] = ((byte)i);
        if (0 < i)
            try
            {
                System.arraycopy(content, 0, tlv, 2, content.length);
            }
            catch (IndexOutOfBoundsException e)
            {
                Log.e("SNMP", e.getMessage());
            }
        return tlv;
    }

    /**
     * Big-endian two's-complement content for a non-negative value, using as few bytes as keep the
     * top bit clear: 5 gives {0x05}, 200 gives {0x00, 0xC8}, 70000 gives {0x01, 0x11, 0x70}.
     */
    private static byte[] encodeInteger(int value)
    {
        int i = 0;
        int j = 1;
        int l = value;
        while ((l & ~0x7F) != 0)
        {
            l >>= 8;
            j++;
        }
        byte[] content = new byte[j];
        while (i < j)
        {
            content[(content.length - 1 - i)] = ((byte)value);
            value >>= 8;
            i++;
        }
        return content;
    }

    /**
     * Uses the platform default charset; null or empty text throws.
     */
    private static byte[] encodeString(String text)
    {
        if ((text == null) || (text.isEmpty()))
            throw new IllegalArgumentException("Illegal Argument, Argument is empty.");
        return text.getBytes();
    }

    /**
     * Joins the arrays in list order; returns null for a null or empty list, which totalLength
     * turns into 0.
     */
    private static byte[] concatBytes(List parts)
    {
        if ((parts == null) || (parts.isEmpty()))
            return null;
        byte[][] partArrays = (byte[][])parts.toArray(new byte[parts.size()][]);
        List byteList = new ArrayList();
        int k = 0;
        for (byte[] part : partArrays)
        {
            for (byte b : part)
                byteList.add(Byte.valueOf(b));
        }
        byte[] joined = new byte[byteList.size()];
        while (k < byteList.size())
        {
            joined[k] = ((Byte)byteList.get(k)).byteValue();
            k++;
        }
        return joined;
    }

    private static int totalLength(List parts)
    {
        byte[] joined = concatBytes(parts);
        if (joined == null)
            return 0;
        return joined.length;
    }

    private static byte[] encodeOid(String oidText)
    {
        long[] arcs = parseOid(oidText);
        ArrayList contentBytes = new ArrayList();
        if (arcs.length > 1)
        {
            contentBytes.add(Byte.valueOf((byte)(int)(arcs[0] * 40L + arcs[1])));
            for (int i = 2; i < arcs.length; i++)
            {
                int k = 15;
                int j;
                // skip the leading empty 7-bit groups; the topmost group holds only 4 bits
                for (j = 28; (j > 0) && ((arcs[i] >> j & k) == 0L); j -= 7)
                    k = 127;
                while (j >= 0)
                {
                    long l = arcs[i] >> j & k;
                    contentBytes.add(Byte.valueOf((byte)(int)(l | (j > 0 ? 0x80 : 0))));
                    j -= 7;
                    k = 127;
                }
            }
        }
        byte[] content = new byte[contentBytes.size()];
        int m = 0;
        Iterator iterator = contentBytes.iterator();
        while (iterator.hasNext())
        {
            content[m] = ((Byte)iterator.next()).byteValue();
            m++;
        }
        return content;
    }

    /**
     * Throws unless count bytes starting at offset lie inside buffer; comparing offset with length
     * minus count avoids overflow in offset plus count.
     */
    private static void checkRange(byte[] buffer, int offset, int count)
    {
        if ((offset < 0) || (count < 0) || (offset > buffer.length - count))
            throw new IllegalArgumentException("Illegal Argument, Packet length is insufficient.");
    }

    /**
     * A leading dot is dropped and the rest split on dots, so .1.3.6 gives {1, 3, 6}. Fewer than
     * two arcs, an empty arc as in 1..3, or a non-numeric arc throws.
     */
    private static long[] parseOid(String oidText)
    {
        if ((oidText == null) || (oidText.isEmpty()))
            throw new IllegalArgumentException("Illegal Argument, Argument is empty.");
        if (oidText.startsWith("."))
            oidText = oidText.substring(1);
        String[] arcTexts = oidText.split(Pattern.quote("."));
        if (arcTexts.length < 2)
            throw new IllegalArgumentException("Illegal Argument, Argument is out of range.");
        long[] arcs = new long[arcTexts.length];
        for (int i = 0; i < arcTexts.length; i++)
            try
            {
                arcs[i] = Long.parseLong(arcTexts[i]);
            }
            catch (NumberFormatException e)
            {
                throw new IllegalArgumentException("Illegal Argument, Argument is out of range.");
            }
        return arcs;
    }

    @Override
    public final void run()
    {
        try
        {
            String communityName = this.community;
            int requestId = this.owner.requestId;
            String oidText = this.oid;
            // The message is built back to front: each piece is inserted at index 0, and each
            // header's length is the size of everything already listed, which is exactly what it
            // encloses.
            List parts = new ArrayList();
            DatagramSocket socket = null;
            // Innermost first: the NULL value and the OID form one variable binding, wrapped in a
            // SEQUENCE and then in the SEQUENCE that is the binding list.
            parts.add(0, encodeTlv((byte) 5, null));
            parts.add(0, encodeTlv((byte) 6, encodeOid(oidText)));
            parts.add(0, encodeTlvByte((byte) 48, totalLength(parts)));
            parts.add(0, encodeTlvByte((byte) 48, totalLength(parts)));
            // With the next two lines this yields request-id, error-status 0, error-index 0 in
            // that order, since each piece is inserted in front.
            parts.add(0, encodeTlv((byte) 2, encodeInteger(0)));
            parts.add(0, encodeTlv((byte) 2, encodeInteger(0)));
            parts.add(0, encodeTlv((byte) 2, encodeInteger(requestId)));
            // Tag 0xA0 marks a GetRequest PDU.
            parts.add(0, encodeTlvByte((byte) -96, totalLength(parts)));
            parts.add(0, encodeTlv((byte) 4, encodeString(communityName)));
            // Version 0 is SNMPv1; the outer SEQUENCE then wraps version, community and PDU, and
            // any header allows at most 255 bytes of content.
            parts.add(0, encodeTlv((byte) 2, encodeInteger(0)));
            parts.add(0, encodeTlvByte((byte) 48, totalLength(parts)));
            byte[] message = concatBytes(parts);

            try
            {
                // Created unbound so SO_REUSEADDR is set before any bind; the timeout makes
                // receive throw SocketTimeoutException, an IOException, when no reply comes.
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.setSoTimeout(this.timeout);
                InetSocketAddress address = new InetSocketAddress(this.host, 161);
                DatagramPacket requestPacket = new DatagramPacket(message, message.length, address);
                byte[] buffer = new byte[2048];
                DatagramPacket replyPacket = new DatagramPacket(buffer, buffer.length);
                sendRepeatedly(socket, requestPacket, 1);
                socket.receive(replyPacket);
                int length = replyPacket.getLength();
                if (length > 0)
                {
                    this.response = new byte[length];
                    System.arraycopy(buffer, 0, this.response, 0, length);
                    byte[] reply = this.response;
                    String expectedCommunity = this.community;
                    int expectedRequestId = this.owner.requestId;
                    String expectedOid = this.oid;
                    if ((reply == null) || (expectedCommunity == null) || (expectedOid == null))
                        throw new IllegalArgumentException("Illegal Argument, Argument is null.");
                    // Offsets 0 and 1 are the outer SEQUENCE tag and a one-byte length matching
                    // the datagram, so only replies up to 129 bytes pass. Offsets 2 to 4 hold the
                    // version, 5 the community tag and 6 its length, which puts the community at
                    // 7.
                    if ((reply[0] != 48) || (reply[1] != reply.length - 2))
                        throw new IllegalArgumentException("Illegal Argument, Packet is not SNMP.");
                    byte[] communityBytes = encodeString(expectedCommunity);
                    byte[] requestIdBytes = encodeInteger(expectedRequestId);
                    byte[] oidBytes = encodeOid(expectedOid);
                    if (reply.length < communityBytes.length + 23 + requestIdBytes.length + oidBytes.length)
                        throw new IllegalArgumentException("Illegal Argument, Packet length is insufficient.");
                    if (!SnmpClient.rangeEquals(reply, 7, communityBytes, communityBytes.length))
                        throw new IllegalArgumentException("Illegal Argument, Community does not match.");
                    // walk the BER fields of the response down to the value of the first variable binding
                    int requestIdOffset = reply[6] + 2 + 2 + 6;
                    // Offset 6 holds the community length L, so requestIdOffset = L + 10 lands on the request-id
                    // length byte. For example, L = 6 gives requestIdOffset = 16. Every step below assumes
                    // one-byte lengths.
                    checkRange(reply, requestIdOffset, 1 + requestIdBytes.length);
                    if (!SnmpClient.rangeEquals(reply, requestIdOffset + 1, requestIdBytes, requestIdBytes.length))
                        throw new IllegalArgumentException("Illegal Argument, Request-ID does not match.");
                    // From a length byte, adding that length plus 2 skips the value and the next
                    // tag, landing on the next length byte; with a one-byte request-id at 16 this
                    // gives 19.
                    int errorStatusOffset = requestIdOffset + (reply[requestIdOffset] + 2);
                    checkRange(reply, errorStatusOffset, 1);
                    SnmpClient.errorStatusTag();
                    int errorIndexOffset = errorStatusOffset + (reply[errorStatusOffset] + 2);
                    checkRange(reply, errorIndexOffset, 1);
                    SnmpClient.errorIndexTag();
                    // From the error-index length byte, skips its value and the list and binding
                    // tags and lengths, plus the OID tag. oidOffset is the OID length byte.
                    int oidOffset = errorIndexOffset + (reply[errorIndexOffset] + 2 + 2 + 2);
                    checkRange(reply, oidOffset, 1 + oidBytes.length);
                    if (!SnmpClient.rangeEquals(reply, oidOffset + 1, oidBytes, oidBytes.length))
                        throw new IllegalArgumentException("Illegal Argument, Object-ID(OID) does not match.");
                    // valueOffset is the value's tag. result keeps the whole value TLV, e.g. INTEGER 5 ->
                    // {0x02, 0x01, 0x05}.
                    int valueOffset = oidOffset + (reply[oidOffset] + 1);
                    if (valueOffset > 0)
                    {
                        checkRange(this.response, valueOffset, 2);
                        // The second check makes sure the whole value, whose length byte follows
                        // the tag, fits in the reply before result is sized from it.
                        checkRange(this.response, valueOffset, this.response[valueOffset + 1] + 2);
                        this.result = new byte[this.response[valueOffset + 1] + 2];
                        try
                        {
                            System.arraycopy(this.response, valueOffset, this.result, 0, this.result.length);
                            new StringBuilder("snmpGetRequest() result:").append(this.result.length).append("[bytes]");
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            Log.e("SNMP", e.getMessage());
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // A timeout or socket error is wrapped and reaches the outer catch, where it is
                // only logged; finally closes the socket first.
                throw new IOException(e);
            }
            finally
            {
                if (socket != null)
                    socket.close();
            }
        }
        catch (Exception e)
        {
            Log.e("SNMP", "GetRequestRunnable Error :" + e.getMessage());
        }
    }
}
