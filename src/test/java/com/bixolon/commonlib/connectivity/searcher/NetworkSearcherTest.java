/*
 * Runs a one-shot UDP responder on loopback and drives NetworkSearcher's broadcast search against
 * it. It checks both the bytes the searcher sends and how the searcher decodes the reply into a
 * SearchResponse.
 */
package com.bixolon.commonlib.connectivity.searcher;

import static org.junit.Assert.assertEquals;

import com.lanvavel.app.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// A network printer on this machine answers the searcher's "FIND" request.
@RunWith(AppTestRunner.class)
public class NetworkSearcherTest {

    @Test
    public void findRequestIsAnsweredWithThePrintersAddress() throws Exception {
        // A one-element array lets the lambda store the received bytes, since captured locals must
        // be effectively final.
        byte[][] asked = new byte[1][];
        // Port 0 lets the system pick a free port, which is read back with getLocalPort and handed
        // to the searcher.
        try (DatagramSocket printer = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[64], 64);
                    printer.receive(p);
                    asked[0] = java.util.Arrays.copyOf(p.getData(), p.getLength());
                    // The reply is the IMIN tag the searcher is given, six MAC bytes, three 4-byte
                    // addresses and a 2-byte big-endian port, 24 bytes in all. The buffer is 31
                    // bytes, so the last 7 stay zero.
                    ByteBuffer reply = ByteBuffer.allocate(31);
                    reply.put("IMIN".getBytes()).put(new byte[]{0x00, 0x11, 0x22, 0x33, 0x44, 0x55})
                            .put(new byte[]{127, 0, 0, 1}).put(new byte[]{(byte) 255, 0, 0, 0}).put(new byte[]{127, 0, 0, 1})
                            .putShort((short) 9100);
                    printer.send(new DatagramPacket(reply.array(), 31, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            });
            answer.start();
            List<SearchResponse> found = new ArrayList<>();
            // call() is invoked directly, so the search runs on the test thread and has returned
            // before the assertions read found.
            new NetworkSearcher().new BroadcastThread("0.0.0.0", 0, "127.0.0.1", printer.getLocalPort(), 1500,
                    NetworkSearcher.SEARCH_ETHERNET, "IMIN".getBytes(), found).call();
            // Waits at most 2 s for the responder thread before asked[0] is read.
            answer.join(2000);
            assertEquals("FIND", new String(asked[0]));
            assertEquals(1, found.size());
            assertEquals("127.0.0.1", found.get(0).getIpAddress());
            assertEquals(9100, found.get(0).getPort());
            assertEquals("00:11:22:33:44:55", found.get(0).getMacAddress());
        }
    }
}
