/*
 * Exercises DelicacyClient's package protocol over real loopback socket pairs. It covers text
 * packages, packages with binary data, and packages carrying a file whose bytes are streamed into
 * a temp file on the receiving side, including a resumed transfer and a file over 2 GB. Headers
 * are 30 ASCII characters: a flag byte, two seven-digit lengths and a file length, which two tests
 * read by hand. The last test ties sending to FileProgressTimer, whose events reach
 * DefaultFileTransferProgressHandler until the timer is destroyed.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageExchangeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Two connected loopback sockets: [0] the caller, [1] the peer. */
    static Socket[] connect() throws Exception {
        // The server socket closes once accept returns, but both returned sockets stay open and
        // are the caller's to close.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket caller = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
            return new Socket[]{caller, server.accept()};
        }
    }

    private File randomFile(int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes each file's content the same on every run.
        new Random(size).nextBytes(data);
        File file = folder.newFile();
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void textPackagesGoBothWays() throws Exception {
        Socket[] s = connect();
        // A pair works in both directions: s[0] sends here, and s[1] sends the binary package
        // below.
        DelicacyClient.sendToPeer(s[0], "action=ping&content={\"a\":\"中文\"}");
        assertEquals("action=ping&content={\"a\":\"中文\"}", DelicacyClient.readFromPeer(s[1]));

        // 5000 three-byte UTF-8 characters make 15000 bytes of repetitive text, enough for the
        // sender to compress it.
        char[] big = new char[5000];
        Arrays.fill(big, '字');
        PackageWithBinaryData pwb = new PackageWithBinaryData();
        pwb.setContent(new String(big));
        pwb.setData(new byte[]{1, 2, 3});
        DelicacyClient.sendBinaryToPeer(s[1], pwb);

        // The first header byte is '1' when the content is compressed, and the next seven digits
        // give its packed length, here far below the raw 15000 bytes.
        assertEquals('1', s[0].getInputStream().read());
        assertTrue(Integer.parseInt(new String(DelicacyClient.readFixedLengthData(s[0].getInputStream(), 7), "UTF-8")) < 1600);
        s[0].close();
        s[1].close();

        // A fresh pair is needed, because the first one's stream was left partway through a
        // package.
        s = connect();
        DelicacyClient.sendBinaryToPeer(s[1], pwb);
        PackageWithBinaryData read = DelicacyClient.readBinaryFromPeer(s[0]);
        assertEquals(pwb.getContent(), read.getContent());
        assertArrayEquals(new byte[]{1, 2, 3}, read.getData());
        // No file info was set on the sent package, so none comes back.
        assertNull(read.getFileInfo());
    }

    @Test(timeout = 10000)
    public void malformedOrCutPackagesFail() throws Exception {
        Socket[] s = connect();
        // A non-digit inside the 30-byte header makes readBinaryFromPeer fail with Data format
        // error.
        s[0].getOutputStream().write("0000005000000000000000000000x5hello".getBytes());
        assertEquals("Data format error", assertThrows(Exception.class, () -> DelicacyClient.readBinaryFromPeer(s[1])).getMessage());

        Socket[] cut = connect();
        // The header announces 100 bytes but only 5 arrive before the peer closes, so the reader
        // reports the closed socket instead of returning short data.
        cut[0].getOutputStream().write("000001000000000000000000000000hello".getBytes());
        cut[0].close();
        assertEquals("socket closed by peer", assertThrows(Exception.class, () -> DelicacyClient.readFromPeer(cut[1])).getMessage());

        byte[] packed = DelicacyClient.compress(new byte[4000]);
        Socket[] t = connect();
        // Flag 1 marks compressed content, but only half the compressed stream is announced and
        // sent, so decompressing fails with DataFormatException.
        t[0].getOutputStream().write(String.format("1%1$07d0000000000000000000000", packed.length / 2).getBytes());
        t[0].getOutputStream().write(packed, 0, packed.length / 2);
        assertThrows(java.util.zip.DataFormatException.class, () -> DelicacyClient.readFromPeer(t[1]));
    }

    @Test
    public void fileIsStreamedIntoTheReceiversTempFile() throws Exception {
        File file = randomFile(200000);
        byte[] data = Files.readAllBytes(file.toPath());
        // Simulates an earlier partial upload: the first 70000 bytes already sit in the temp file
        // named in the file info, and continuePosition is 70000.
        File earlier = DelicacyClient.generateTempFile();
        Files.write(earlier.toPath(), Arrays.copyOf(data, 70000));
        BaseFileInfo info = new BaseFileInfo();
        info.setFileName(file.getAbsolutePath());
        info.setContinuePosition(70000L);
        info.setTempFileName(earlier.getAbsolutePath());
        PackageWithBinaryData pwb = new PackageWithBinaryData();
        pwb.setContent("upload");
        pwb.setFileInfo(info);

        Socket[] s = connect();
        // Reading runs on another thread, because sending 200000 bytes can fill the socket buffers
        // and block until the peer reads.
        CompletableFuture<PackageWithBinaryData> received = CompletableFuture.supplyAsync(() -> {
            try {
                return DelicacyClient.readBinaryFromPeer(s[1]);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        DelicacyClient.sendBinaryToPeer(s[0], pwb);
        PackageWithBinaryData read = received.get(10, TimeUnit.SECONDS);

        // The receiver keeps the transfer key, counts the whole 200000 bytes as completed and
        // marks the transfer as continued. The data holds only the 130000 bytes after the resume
        // point, and these are appended to the earlier temp file so it ends up equal to the whole
        // file.
        BaseFileInfo got = read.getFileInfo();
        assertEquals("upload", read.getContent());
        assertEquals(info.getTransferKey(), got.getTransferKey());
        assertEquals(Long.valueOf(200000), got.getFileSize());
        assertEquals(200000, got.getCompletedSize());
        assertTrue(got.getIsContinueTransfer());
        assertArrayEquals(Arrays.copyOfRange(data, 70000, 200000), read.getData());
        assertEquals(earlier.getAbsolutePath(), got.getTempFileName());
        byte[] written = Files.readAllBytes(earlier.toPath());
        assertTrue(earlier.delete());
        assertArrayEquals(data, written);
    }

    @Test(timeout = 120000)
    public void fileOverTwoGigabytesIsSentWhole() throws Exception {
        File file = folder.newFile();
        try (java.io.RandomAccessFile sparse = new java.io.RandomAccessFile(file, "rw")) {
            // A sparse file 1001 bytes past Integer.MAX_VALUE makes the length too large for an
            // int without writing 2 GB of data.
            sparse.setLength(Integer.MAX_VALUE + 1001L);
        }
        BaseFileInfo info = new BaseFileInfo();
        info.setFileName(file.getAbsolutePath());
        PackageWithBinaryData pwb = new PackageWithBinaryData();
        pwb.setContent("upload");
        pwb.setFileInfo(info);

        Socket[] s = connect();
        CompletableFuture<long[]> received = CompletableFuture.supplyAsync(() -> {
            try {
                java.io.InputStream in = s[1].getInputStream();
                // The reader counts bytes instead of calling readBinaryFromPeer, so the file is
                // never held in memory. The two seven-digit fields after the flag byte are summed
                // as the bytes that come before the file, and the rest of the header holds the
                // file length.
                String header = new String(DelicacyClient.readFixedLengthData(in, 30), "US-ASCII");
                long announced = DelicacyClient.parseLong(header.substring(1, 8)) + DelicacyClient.parseLong(header.substring(8, 15));
                long count = 0;
                byte[] buff = new byte[65536];
                for (int n; (n = in.read(buff)) != -1; count += n) {
                }
                return new long[]{DelicacyClient.parseLong(header.substring(15)), count - announced};
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        DelicacyClient.sendBinaryToPeer(s[0], pwb);
        // Closing the sender ends the stream, so the reader's loop sees -1.
        s[0].close();
        // Both the header's file length and the byte count after the announced parts must equal
        // the file's length.
        assertArrayEquals(new long[]{file.length(), file.length()}, received.get());
        // Sending may leave this transfer's entry in the static FILEPROGRESSEVENTS map, which all
        // tests in the JVM share, so it is removed here.
        FileProgressCommon.FILEPROGRESSEVENTS.remove(info.getTransferKey());
    }

    @Test
    public void timerHandsTransferEventsToTheDefaultHandlerUntilDestroyed() throws Exception {
        FileProgressTimer timer = new FileProgressTimer();
        // The timer is started through its servlet init, with a config that gives no context and
        // no init parameters.
        timer.init(new javax.servlet.ServletConfig() {
            public String getServletName() {
                return "FileProgressTimer";
            }

            public javax.servlet.ServletContext getServletContext() {
                return null;
            }

            public String getInitParameter(String name) {
                return null;
            }

            public java.util.Enumeration<String> getInitParameterNames() {
                return java.util.Collections.emptyEnumeration();
            }
        });

        BaseFileInfo info = new BaseFileInfo();
        info.setFileName(randomFile(4 << 20).getAbsolutePath());
        // A unique key keeps this transfer's entries apart from other tests' entries in the static
        // maps.
        info.setTransferKey("progress-" + System.nanoTime());
        String key = info.getTransferKey();
        PackageWithBinaryData pwb = new PackageWithBinaryData();
        pwb.setFileInfo(info);

        // buffers far smaller than the file, and larger than one chunk, stall the sender until the peer reads
        ServerSocket server = new ServerSocket();
        // The receive buffer is set before bind, so it applies to the socket accept returns.
        server.setReceiveBufferSize(65536);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 1);
        Socket sender = new Socket();
        sender.setSendBufferSize(262144);
        sender.connect(server.getLocalSocketAddress());
        // Sending runs on another thread, since it blocks until the peer reads.
        CompletableFuture<Void> sent = CompletableFuture.runAsync(() -> {
            try {
                DelicacyClient.sendBinaryToPeer(sender, pwb);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });

        // the sender is stalled by the unread socket: its partial progress reaches the handler
        waitFor(() -> DefaultFileTransferProgressHandler.GLOBALEVENTS.containsKey(key));
        // A value below the 4 MB file size shows the handler received an event mid-transfer, not
        // only the final one.
        assertTrue(DefaultFileTransferProgressHandler.GLOBALEVENTS.get(key) < (4 << 20));

        // Accepting only now lets the sender stall first; reading the whole package then lets it
        // finish.
        PackageWithBinaryData read = DelicacyClient.readBinaryFromPeer(server.accept());
        sent.get(10, TimeUnit.SECONDS);
        // The received file went into a temp file on this side, which is deleted here.
        assertTrue(new File(read.getFileInfo().getTempFileName()).delete());
        // Once the transfer completes, its key must leave both the queue and the handler's map.
        waitFor(() -> !FileProgressCommon.FILEPROGRESSEVENTS.containsKey(key)
                && !DefaultFileTransferProgressHandler.GLOBALEVENTS.containsKey(key));

        // After destroy, an event added to the queue is still there 700 ms later.
        timer.destroy();
        info.setLastOperateTime(new java.util.Date());
        FileProgressCommon.addEventToQueue(key, info);
        Thread.sleep(700);
        assertTrue(FileProgressCommon.FILEPROGRESSEVENTS.containsKey(key));
        FileProgressCommon.FILEPROGRESSEVENTS.remove(key);
        server.close();
    }

    /**
     * Polls every 20 ms and fails once 10 seconds pass without the condition holding.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
