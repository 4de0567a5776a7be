/*
 * Tests the line display library against a local ServerSocket that plays the display. One test
 * sends setup commands and text and reads the bytes that arrive on the socket. Another pushes
 * data, then closes the socket to check the data and status callbacks of LoggedPrinter. A third
 * checks that CommandPrinter.waitReady accepts a reply made only of the ready marker. The private
 * read helper collects a fixed number of bytes so each comparison sees exactly what was sent.
 */
package com.norvazo.csjposlib.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvavel.app.testing.AppTestRunner;
import com.lanvavel.app.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// A line display on a TCP port of this machine: text and commands reach it, its data and status come back as events.
@RunWith(AppTestRunner.class)
public class DisplayLibTest {

    @Test
    public void textAndCommandsReachTheDisplayAndItsAnswersComeBack() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 serves the single client on the loopback
        // address.
        try (ServerSocket display = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            DisplayLib lib = new DisplayLib();
            assertEquals(0, lib.connectLib(0, "127.0.0.1", display.getLocalPort(), 2000));
            Socket peer = display.accept();
            // A second connect while the first is open must not give 0; the test pins the code
            // 1001.
            assertEquals(1001, lib.connectLib(0, "127.0.0.1", display.getLocalPort(), 2000));
            lib.setEncoding("UTF-8");
            assertEquals(0, lib.initializeDisplay());
            assertEquals(0, lib.clearDisplayLib(0));
            assertEquals(0, lib.setCursorPosition(2, 5));
            // UTF-8 was set above, so é goes out as the two bytes 0xC3 0xA9 seen in the expected
            // array.
            assertEquals(0, lib.displayTextLib("H\u00e9llo", true));
            // Row 3 is refused with 1101 where row 2 was accepted.
            assertEquals(1101, lib.setCursorPosition(3, 5));
            byte[] expected = {0x1B, 0x40, 0x0C, 0x1F, 0x24, 0x05, 0x02, 'H', (byte) 0xC3, (byte) 0xA9, 'l', 'l', 'o'};
            // read stops after exactly this many bytes, so anything sent later is not compared.
            assertArrayEquals(expected, read(peer.getInputStream(), expected.length));
            peer.getOutputStream().write("OK".getBytes(StandardCharsets.US_ASCII));
            int[] rc = new int[1];
            // readData hands back the received bytes and reports its code through the one-element
            // array.
            assertEquals("OK", new String(lib.readData(1000, rc), StandardCharsets.US_ASCII));
            assertEquals(0, rc[0]);
            assertEquals(0, lib.disconnectLib());
            // Disconnecting twice: the second call returns 1002 instead of 0.
            assertEquals(1002, lib.disconnectLib());
            peer.close();
        }
    }

    @Test
    public void dataAndStatusEventsAreForwarded() throws Exception {
        try (ServerSocket display = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<String> data = new ArrayList<>();
            List<Integer> status = new ArrayList<>();
            LoggedPrinter printer = new LoggedPrinter();
            printer.setDataEventCallback(bytes -> {
                // The callbacks may run on another thread than the test, so each list is guarded
                // by its own monitor.
                synchronized (data) { data.add(new String(bytes, StandardCharsets.US_ASCII)); }
            });
            printer.setStatusUpdateEventCallback(s -> {
                synchronized (status) { status.add(s); }
            });
            assertEquals(0, printer.connect(0, "127.0.0.1", display.getLocalPort()));
            try (Socket peer = display.accept()) {
                OutputStream out = peer.getOutputStream();
                // Both CR LF and a lone CR end a line, giving the two entries ABC and DEF.
                out.write("ABC\r\nDEF\r".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[]{0x30, 0, 0, 0});
                out.flush();
            }
            // Closing the peer ends the stream; the test waits for status 108 and then expects 201
            // to have arrived before it.
            TestServer.waitFor(() -> { synchronized (status) { return status.contains(108); } }, 10);
            synchronized (data) { assertEquals(List.of("ABC", "DEF"), data); }
            synchronized (status) { assertTrue(status.toString(), status.indexOf(201) >= 0 && status.indexOf(201) < status.indexOf(108)); }
            assertEquals(0, printer.disconnect());
        }
    }

    @Test
    public void waitReadyTakesAReplyThatIsTheReadyMarkerAlone() throws Exception {
        try (ServerSocket display = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Transport transport = new Transport((byte) 0x08);
            assertEquals(0, transport.connect("127.0.0.1", display.getLocalPort(), 2000));
            CommandPrinter printer = new CommandPrinter("UTF-8", transport);
            // checkDtMarker is set on the transport's port after connecting and before waitReady
            // runs.
            transport.port.checkDtMarker = true;
            try (Socket peer = display.accept()) {
                // the display answers the probe (after waitReady has drained its input) with 0x7F 'D' 'T' only
                new Thread(() -> {
                    try {
                        Thread.sleep(300);
                        peer.getOutputStream().write(new byte[]{0x7F, 'D', 'T'});
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).start();
                assertEquals(0, printer.waitReady());
            }
            assertEquals(0, printer.disconnect());
        }
    }

    private static byte[] read(InputStream in, int n) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[64];
        while (got.size() < n) {
            // Reading at most the bytes still missing keeps the helper from consuming data past n;
            // at end of stream it returns what it has, and the length mismatch then fails the
            // comparison.
            int r = in.read(buf, 0, Math.min(buf.length, n - got.size()));
            if (r < 0) break;
            got.write(buf, 0, r);
        }
        return got.toByteArray();
    }
}
