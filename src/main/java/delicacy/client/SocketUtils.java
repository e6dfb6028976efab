/*
 * Works out this machine's network identity (MAC, IPv4 address, host name) and offers GBK-encoded
 * socket send and receive helpers. Interfaces are filtered once and cached in ACTIVE_INTERFACES,
 * which getLocalMac and getLocalHostAddress both read. The static block at the end of the class
 * runs init when the class loads, so the public identity fields are normally filled before any
 * caller reads them. Two wire formats are supported: raw bytes read until end of stream, or a body
 * prefixed by an 8-byte decimal length header, written by sendData and parsed by receiveData.
 */
package delicacy.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

public class SocketUtils {
    private static final Logger  LOGGER          = Logger.getLogger(SocketUtils.class);
    /**
     * Caps each read call at 65536 bytes and caps the first receive buffer in receiveData.
     */
    public static final int      MAX_BUFF_LENGTH = 64 * 1024;
    /**
     * An empty value means the MAC is not known yet; init and getLocalMac both use that test to
     * decide whether to look it up.
     */
    public static String         MACADDRESS      = "";
    public static String         LOCALADDRESS    = "";
    public static String         LOCALMACHINE    = "";

    /**
     * Stays empty until the first scan that finds at least one usable interface, so an empty scan
     * is repeated on the next call.
     */
    public static List<NetworkInterface> ACTIVE_INTERFACES = new ArrayList<NetworkInterface>();

    /**
     * Prints details of every interface that is up, not loopback and whose display name lacks
     * "Virtual". This filter is looser than getAvaiableInterfaces, so it can list interfaces that
     * the lookups skip.
     */
    public static void main(String[] args) throws SocketException {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();

            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();

                if (!ni.isUp()) {
                    continue;
                }

                if (ni.isLoopback()) {
                    continue;
                }

                if (ni.getDisplayName().contains("Virtual")) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();

                sb.append("Name = ");
                sb.append(ni.getName());
                sb.append("\n");

                sb.append("Display Name = ");
                sb.append(ni.getDisplayName());
                sb.append("\n");

                sb.append("IS UP = ");
                sb.append(ni.isUp());
                sb.append("\n");

                sb.append("Index = ");
                sb.append(ni.getIndex());
                sb.append("\n");

                sb.append("IS LOOPBACK = ");
                sb.append(ni.isLoopback());
                sb.append("\n");

                sb.append("IS POINTTOPOINT = ");
                sb.append(ni.isPointToPoint());
                sb.append("\n");

                sb.append("IS VIRTUAL = ");
                sb.append(ni.isVirtual());
                sb.append("\n");

                sb.append("MTU = ");
                sb.append(ni.getMTU());
                sb.append("\n");

                if (ni.getParent() != null) {
                    sb.append("Parent = ");
                    sb.append(ni.getParent().toString());
                    sb.append("\n");
                }


                sb.append("Address = ");
                Enumeration<InetAddress> inetAddresses = ni.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress ia = inetAddresses.nextElement();
                    sb.append(ia.toString());
                    sb.append(' ');
                }
                sb.append("\n");

                // convertToMacAddress returns "" unless there are exactly 6 bytes, so only those
                // interfaces get a MAC line.
                byte[] hwa = ni.getHardwareAddress();
                String macAddress = convertToMacAddress(hwa);

                if (!macAddress.isEmpty()) {
                    sb.append("MAC ADDRESS = ");
                    sb.append(macAddress);
                    sb.append("\n");
                }

                System.out.println(sb.toString());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Calls getLocalMac first, which fills the interface cache that getLocalHostAddress then
     * reuses. An exception is printed and leaves the remaining fields unchanged, so a field may
     * stay "" (or become null if no IPv4 address is found).
     */
    public static void init() {
        try {
            if (!MACADDRESS.isEmpty()) {
                return;
            }

            long time0 = System.currentTimeMillis();
            MACADDRESS = SocketUtils.getLocalMac();
            LOCALADDRESS = SocketUtils.getLocalHostAddress();
            LOCALMACHINE = SocketUtils.getLocalHostName();
            long time1 = System.currentTimeMillis();

            LOGGER.debug(String.format("get mac address time used : [%1$d]", time1 - time0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isSocketPortOpen(int port) {
        try {
            Socket client = new Socket();
            String address = "127.0.0.1";

            System.out.printf("connect to [%3$s] %1$s:%2$d\n", address, port, Thread.currentThread().getName());
            client.connect(new InetSocketAddress(address, port), 3000);
            client.close();

            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Returns the first IPv4 address of the first cached interface that has one, or null if none
     * does.
     */
    public static String getLocalHostAddress() throws UnknownHostException, SocketException {
        List<NetworkInterface> nios = getAvaiableInterfaces();

        for (NetworkInterface ni : nios) {
            Enumeration<InetAddress> addresses = ni.getInetAddresses();
            if (addresses == null) {
                continue;
            }

            while (addresses.hasMoreElements()) {
                InetAddress ia = addresses.nextElement();
                if (!(ia instanceof Inet4Address)) {
                    continue;
                }

                String hostAddress = ia.getHostAddress();
                if (!hostAddress.contains(":")) {
                    return hostAddress;
                }
            }
        }

        return null;
    }

    public static String formatServerAddress(String src) throws Exception {
        if (src == null) {
            return null;
        }

        if (!src.startsWith("http")) {
            return src;
        }

        URL url = new URL(src);

        return url.getHost();
    }

    public static String getLocalHostName() throws UnknownHostException {
        InetAddress ipAddr = InetAddress.getLocalHost();

        return ipAddr.getHostName();
    }

    /**
     * A null socket falls back to this machine's own IPv4 address rather than a peer address.
     */
    public static String getRemoteAddress(Socket s) throws UnknownHostException, SocketException {
        if (s == null) {
            return SocketUtils.getLocalHostAddress();
        }

        SocketAddress peerAddress = s.getRemoteSocketAddress();
        if (peerAddress instanceof InetSocketAddress) {
            InetSocketAddress isa = (InetSocketAddress) peerAddress;

            // getHostName may do a reverse DNS lookup, so this can return a name instead of the
            // numeric address.
            return isa.getHostName();
        }

        // For other address types, the text between its first character and the first ':' is used.
        String addressText = peerAddress.toString();
        int idx = addressText.indexOf(':');

        return addressText.substring(1, idx);
    }

    /**
     * Returns the shared cached list itself, so a caller that changes it changes the cache too.
     */
    public static List<NetworkInterface> getAvaiableInterfaces() throws SocketException, UnknownHostException {
        if (ACTIVE_INTERFACES.size() > 0) {
            return ACTIVE_INTERFACES;
        }

        List<NetworkInterface> res = new ArrayList<NetworkInterface>();

        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface network = networkInterfaces.nextElement();
            // Up, non-loopback, non-point-to-point and non-virtual interfaces are kept; later
            // checks drop ones with no addresses, names starting with "docker", display names
            // containing "Virtual", no 6-byte MAC, or no IPv4 address.
            if (!network.isUp() || network.isLoopback() || network.isPointToPoint() || network.isVirtual()) {
                continue;
            }

            Enumeration<InetAddress> addresses = network.getInetAddresses();
            if (!addresses.hasMoreElements()) {
                continue;
            }

            if (network.getName().startsWith("docker")) {
                continue;
            }

            if (network.getDisplayName().contains("Virtual")) {
                continue;
            }

            boolean hasInet4Address = false;
            byte[] hwa = network.getHardwareAddress();

            String mac = convertToMacAddress(hwa);

            if (mac.isEmpty()) {
                continue;
            }

            while (addresses.hasMoreElements()) {
                InetAddress ia = addresses.nextElement();
                if (ia instanceof Inet4Address) {
                    hasInet4Address = true;

                    break;
                }
            }

            if (hasInet4Address) {
                res.add(network);
            }
        }

        ACTIVE_INTERFACES = res;
        return res;
    }

    /**
     * Gives 12 uppercase hex digits with no separators, or "" when the array is null or not 6
     * bytes. %02X prints a negative byte as unsigned, so (byte) 0xAB becomes "AB" and not "-55".
     */
    public static String convertToMacAddress(byte[] bmac) {
        StringBuilder sb = new StringBuilder();

        if (bmac == null || bmac.length != 6) {
            return sb.toString();
        }

        for (int i = 0; i < bmac.length; i++) {
            sb.append(String.format("%02X", bmac[i]));
        }

        return sb.toString();
    }

    /**
     * getAvaiableInterfaces already drops interfaces without a 6-byte MAC, so in practice the
     * first cached interface supplies the value. An empty result is not cached, so the next call
     * scans again.
     */
    public static String getLocalMac() throws SocketException, UnknownHostException {
        if (!MACADDRESS.isEmpty()) {
            return MACADDRESS;
        }

        List<NetworkInterface> nios = getAvaiableInterfaces();

        for (NetworkInterface ni : nios) {
            byte[] mac = ni.getHardwareAddress();
            if (mac == null || mac.length != 6) {
                continue;
            }

            String macAddress = convertToMacAddress(mac);
            MACADDRESS = macAddress;

            return macAddress;
        }

        return "";
    }

    /**
     * Writes the GBK bytes with no framing, so the receiver must detect the end by other means,
     * such as receiveDataWithoutLength reading until the stream closes.
     */
    public static void sendDataWithoutLength(Socket s, String xml) throws UnsupportedEncodingException, IOException {
        byte[] sendBytes = xml.getBytes("GBK");
        OutputStream os = s.getOutputStream();
        os.write(sendBytes);

        os.flush();
    }

    /**
     * Returns only when read reports end of stream, which happens when the peer closes or shuts
     * down its output. Each chunk copies the whole collected array into a new one.
     */
    public static String receiveDataWithoutLength(Socket s) throws UnsupportedEncodingException, IOException {
        InputStream is = s.getInputStream();

        int receivedLen;
        byte[] finalBuff = new byte[0];
        byte[] buff = new byte[MAX_BUFF_LENGTH];
        while ((receivedLen = is.read(buff, 0, MAX_BUFF_LENGTH)) != -1) {
            byte[] tmpBuff = new byte[finalBuff.length + receivedLen];
            System.arraycopy(finalBuff, 0, tmpBuff, 0, finalBuff.length);
            System.arraycopy(buff, 0, tmpBuff, finalBuff.length, receivedLen);

            finalBuff = tmpBuff;
        }

        String res = new String(finalBuff, 0, finalBuff.length, Charset.forName("GBK"));

        return res;
    }

    public static void sendData(Socket s, String xml) throws UnsupportedEncodingException, IOException {
        byte[] sendBytes = xml.getBytes("GBK");
        // 8-byte left-aligned decimal length header
        byte[] sendDataLength = String.format("%1$-8d", sendBytes.length).getBytes();

        // The header must be written before the body, because receiveData reads exactly 8 bytes
        // before anything else.
        OutputStream os = s.getOutputStream();
        os.write(sendDataLength);
        os.write(sendBytes);

        os.flush();
    }

    /**
     * Reads the 8-byte header, then exactly that many body bytes, and decodes them as GBK.
     */
    public static String receiveData(Socket s) throws UnsupportedEncodingException, IOException {
        InputStream is = s.getInputStream();

        byte[] buff = new byte[10];
        // A single read that returns fewer than 8 bytes is treated as a header error, even if the
        // rest of the header would arrive later.
        if (is.read(buff, 0, 8) != 8) {
            throw new IOException("read data length error");
        }

        String lengthText = new String(buff, 0, 8);
        // A negative parsed length is rejected; a length of 0 skips the loop and gives "".
        int len = GenericBase.__getInt(lengthText);
        if (len < 0) {
            throw new IOException("read data length error");
        }

        int pos = 0;
        // Starts at most 64 KiB and grows toward len, so a large declared length does not allocate
        // the whole buffer at once.
        byte[] finalBuff = new byte[Math.min(len, MAX_BUFF_LENGTH)];
        buff = new byte[MAX_BUFF_LENGTH];
        int receivedLen;
        // Each read asks for no more than len - pos bytes, so pos never passes len and bytes after
        // this message are left on the stream.
        while (pos < len && (receivedLen = is.read(buff, 0, Math.min(MAX_BUFF_LENGTH, len - pos))) != -1) {
            if (pos + receivedLen > finalBuff.length) {
                // Doubling is done in long to avoid int overflow and is capped at len. For
                // example, with len 200000 the buffer starts at 65536 and the next growth gives
                // min(200000, 131072) = 131072.
                long grown = Math.max((long) finalBuff.length * 2, (long) pos + receivedLen);
                finalBuff = Arrays.copyOf(finalBuff, (int) Math.min((long) len, grown));
            }
            System.arraycopy(buff, 0, finalBuff, pos, receivedLen);
            pos += receivedLen;
        }
        // Reaching end of stream before len bytes means the message was cut off.
        if (pos < len) {
            throw new IOException("socket closed by peer");
        }

        String res = new String(finalBuff, 0, pos, Charset.forName("GBK"));

        return res;
    }

    /**
     * With a null original, the first len bytes of appended are copied; otherwise they are added
     * after original. len must not exceed appended.length, or arraycopy throws.
     */
    public static byte[] appendBytes(byte[] original, byte[] appended, int len) {
        byte[] buff;
        if (original == null) {
            buff = new byte[len];
            System.arraycopy(appended, 0, buff, 0, len);
        } else {
            buff = new byte[original.length + len];
            System.arraycopy(original, 0, buff, 0, original.length);
            System.arraycopy(appended, 0, buff, original.length, len);
        }

        return buff;
    }

    static {
        // This block comes after the field initializers, so MACADDRESS and ACTIVE_INTERFACES
        // already hold their starting values when init runs.
        init();
    }
}
