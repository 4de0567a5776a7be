/*
 * Checks that SnmpGetRequest sends a get request with exactly the expected bytes and keeps the
 * value from the reply, and that its result stays null when nobody answers. A background thread
 * acts as the agent on a loopback socket. It receives one datagram, records it, and answers with a
 * reply built from that same request, so the request id comes back unchanged.
 */
package com.norvazo.csjposlib.snmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import com.lanvavel.app.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

// An SNMP agent on UDP 161 of this machine answers a get request for sysName.
@RunWith(AppTestRunner.class)
public class SnmpGetRequestTest {

    /**
     * The expected request bytes in the first test are written out for this OID, so changing it
     * means changing them too.
     */
    private static final String OID = "1.3.6.1.2.1.1.5.0";

    @Test
    public void getRequestIsEncodedAndTheAnswerDecoded() throws Exception {
        SnmpClient client = new SnmpClient();
        // A one-slot array, because the agent lambda can only capture effectively final locals but
        // still has to hand the received bytes back.
        byte[][] received = new byte[1][];
        try (DatagramSocket agent = new DatagramSocket(161, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[512], 512);
                    agent.receive(p);
                    // Trims the 512-byte buffer to the datagram's real length, so the equality
                    // check sees only the request.
                    received[0] = Arrays.copyOf(p.getData(), p.getLength());
                    byte[] reply = response(received[0], new byte[]{0x04, 0x03, 'a', 'b', 'c'});
                    agent.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            SnmpGetRequest request = new SnmpGetRequest(client, "127.0.0.1", "public", OID, 2000, (byte) 0);
            request.run();
            // A bounded wait, so a thread still blocked in receive cannot hang the test. Closing
            // the socket at the end of the try makes that receive throw, and the thread swallows
            // the exception.
            answer.join(3000);
            // The id is read from the client after the run and turned into four bytes, which are
            // spliced into the expected request.
            byte[] id = int4(client.requestId);
            byte[] expected = concat(new byte[]{0x30, 0x29, 0x02, 0x01, 0x00, 0x04, 0x06}, "public".getBytes(),
                    new byte[]{(byte) 0xA0, 0x1C, 0x02, 0x04}, id,
                    new byte[]{0x02, 0x01, 0x00, 0x02, 0x01, 0x00, 0x30, 0x0E, 0x30, 0x0C, 0x06, 0x08, 0x2B, 0x06, 0x01, 0x02, 0x01, 0x01, 0x05, 0x00, 0x05, 0x00});
            assertArrayEquals(expected, received[0]);
            assertArrayEquals(new byte[]{0x04, 0x03, 'a', 'b', 'c'}, request.result);
        }
    }

    @Test
    public void noAnswerLeavesNoResult() {
        SnmpGetRequest request = new SnmpGetRequest(new SnmpClient(), "127.0.0.1", "public", OID, 300, (byte) 0);
        request.run();
        assertNull(request.result);
    }

    // the agent's GetResponse: the request with PDU tag A2 and the value in place of the NULL
    private static byte[] response(byte[] req, byte[] value) {
        // Drops the request's last two bytes and appends the value in their place. With the
        // three-letter value, five bytes replace two, so grow is 3 and each length byte patched
        // below rises by 3.
        int nul = req.length - 2;
        byte[] body = concat(Arrays.copyOfRange(req, 0, nul), value);
        int grow = value.length - 2;
        body[1] += grow;
        int pdu = 7 + 6;
        body[pdu] = (byte) 0xA2;
        body[pdu + 1] += grow;
        body[body.length - value.length - 12 - 1] += grow;
        body[body.length - value.length - 12 + 1] += grow;
        return body;
    }

    /**
     * Big-endian, keeping the low 8 bits of each shift: 0x01020304 gives {1, 2, 3, 4}.
     */
    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
