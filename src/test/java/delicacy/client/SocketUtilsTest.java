/*
 * Checks SocketUtils against the machine it runs on and over loopback socket pairs. It covers
 * main's interface listing, init's discovery of the local IPv4 address, MAC and host name, and
 * small address and byte helpers. It also covers two GBK text framings: one with an eight-byte
 * length header and one that reads until the peer closes. printedBy captures System.out here and
 * in FormatterTest. init's static fields are shared, so the test that overrides them restores them
 * afterwards.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class SocketUtilsTest {

    /** What a program prints to System.out while it runs. */
    static String printedBy(ThrowingRunnable program) throws Throwable {
        // System.out is swapped for a UTF-8 buffer and restored in finally, so a failing program
        // still leaves the real stream in place. Autoflush makes println output reach the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    @Test
    public void mainPrintsEachActiveInterface() throws Throwable {
        String text = printedBy(() -> SocketUtils.main(new String[0]));

        int count = 0;
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // An interface must appear in the listing exactly when it is up, not loopback and its
            // display name lacks Virtual. Each listed interface must also show its MTU.
            boolean listed = ni.isUp() && !ni.isLoopback() && !ni.getDisplayName().contains("Virtual");
            assertEquals(ni.getName(), listed, text.contains("Name = " + ni.getName() + "\n"));
            if (listed) {
                count++;
                assertTrue(text.contains("MTU = " + ni.getMTU() + "\n"));
            }
        }
        // Splitting on the label with limit -1 gives one more piece than there are labels, so this
        // counts the listed interfaces.
        assertEquals(count, text.split("Display Name = ", -1).length - 1);
    }

    @Test
    public void initFindsThisMachinesIdentity() throws Exception {
        // init sets LOCALADDRESS, MACADDRESS and LOCALMACHINE, which the checks below read back.
        SocketUtils.init();

        InetAddress local = InetAddress.getByName(SocketUtils.LOCALADDRESS);
        assertTrue(local instanceof Inet4Address);
        NetworkInterface ni = NetworkInterface.getByInetAddress(local);
        assertFalse(ni.isLoopback());
        // MACADDRESS must be the local interface's hardware address as twelve uppercase hex digits
        // without separators.
        assertEquals(SocketUtils.convertToMacAddress(ni.getHardwareAddress()), SocketUtils.MACADDRESS);
        assertTrue(SocketUtils.MACADDRESS.matches("[0-9A-F]{12}"));
        assertEquals(InetAddress.getLocalHost().getHostName(), SocketUtils.LOCALMACHINE);

        // a machine whose only interface has no MAC
        java.util.List<NetworkInterface> active = SocketUtils.ACTIVE_INTERFACES;
        String mac = SocketUtils.MACADDRESS;
        String address = SocketUtils.LOCALADDRESS;
        // With only the loopback interface, which has no hardware address, the MAC must stay
        // empty. MACADDRESS is cleared first so the empty result comes from init.
        SocketUtils.ACTIVE_INTERFACES = Collections.singletonList(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
        SocketUtils.MACADDRESS = "";
        try {
            SocketUtils.init();
            assertEquals("", SocketUtils.getLocalMac());
        } finally {
            // All three fields init may change are restored, so later tests see this machine's
            // real values.
            SocketUtils.ACTIVE_INTERFACES = active;
            SocketUtils.MACADDRESS = mac;
            SocketUtils.LOCALADDRESS = address;
        }
    }

    @Test
    public void addressHelpers() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A port counts as open while something listens on it, and as closed once that server
            // socket is closed.
            assertTrue(SocketUtils.isSocketPortOpen(server.getLocalPort()));
            server.close();
            assertFalse(SocketUtils.isSocketPortOpen(server.getLocalPort()));
        }
        // Scheme, port, path and query are stripped, leaving only the host. A bare host comes back
        // unchanged, and null comes back as null.
        assertEquals("example.org", SocketUtils.formatServerAddress("https://example.org:8443/a?b"));
        assertEquals("example.org", SocketUtils.formatServerAddress("example.org"));
        assertNull(SocketUtils.formatServerAddress(null));
        // A null socket gives the local address.
        assertEquals(SocketUtils.LOCALADDRESS, SocketUtils.getRemoteAddress(null));
        // Five bytes do not form a MAC, so the result is empty.
        assertEquals("", SocketUtils.convertToMacAddress(new byte[5]));

        // appendBytes adds the first n bytes of the second array to the first, treating null as
        // empty. For example, 2 of {1,2,3} gives {1,2}, and 1 of {1,2} after {9} gives {9,1}.
        assertArrayEquals(new byte[]{1, 2}, SocketUtils.appendBytes(null, new byte[]{1, 2, 3}, 2));
        assertArrayEquals(new byte[]{9, 1}, SocketUtils.appendBytes(new byte[]{9}, new byte[]{1, 2}, 1));
    }

    @Test
    public void gbkTextWithALengthHeader() throws Exception {
        Socket[] s = PackageExchangeTest.connect();
        SocketUtils.sendData(s[0], "<xml>中文</xml>");
        // An empty string is still sent as a package and comes back empty.
        SocketUtils.sendData(s[0], "");
        assertEquals("<xml>中文</xml>", SocketUtils.receiveData(s[1]));
        assertEquals("", SocketUtils.receiveData(s[1]));

        SocketUtils.sendData(s[0], "再见");
        // The header is the GBK byte count, left-aligned and space-padded to 8 ASCII characters.
        // The two characters take 4 bytes in GBK, giving 4 and seven spaces.
        byte[] header = DelicacyClient.readFixedLengthData(s[1].getInputStream(), 8);
        assertEquals("4       ", new String(header, "US-ASCII"));
        assertArrayEquals("再见".getBytes("GBK"), DelicacyClient.readFixedLengthData(s[1].getInputStream(), 4));

        // A header that is not a number fails with read data length error.
        s[0].getOutputStream().write("length??body".getBytes());
        assertEquals("read data length error", assertThrows(IOException.class, () -> SocketUtils.receiveData(s[1])).getMessage());

        Socket[] cut = PackageExchangeTest.connect();
        // The header announces 10 bytes but only 5 arrive before the close, so receiveData reports
        // the closed socket.
        cut[0].getOutputStream().write("10      short".getBytes());
        cut[0].close();
        assertEquals("socket closed by peer", assertThrows(IOException.class, () -> SocketUtils.receiveData(cut[1])).getMessage());
    }

    @Test
    public void gbkTextUntilThePeerCloses() throws Exception {
        Socket[] s = PackageExchangeTest.connect();
        // Without a length header, messages run together, and the reader returns everything up to
        // the close as one string.
        SocketUtils.sendDataWithoutLength(s[0], "第一");
        SocketUtils.sendDataWithoutLength(s[0], " second");
        s[0].close();
        assertEquals("第一 second", SocketUtils.receiveDataWithoutLength(s[1]));
    }
}
