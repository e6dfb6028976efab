/*
 * Implements a client socket protocol. Each frame is a 30-byte ASCII header followed by a text
 * part, an optional file-info JSON and an optional binary part, and the code both writes and reads
 * such frames. sendBinaryToPeer builds the header, deflates long text with compress, and passes
 * the binary part to sendFixedLengthData, which streams it from memory or from a file.
 * readBinaryFromPeer parses the header, reads each part through readFixedLengthData, and inflates
 * the text with decompress. During file transfers, both directions store the shared BaseFileInfo
 * progress in FileProgressCommon after every chunk. callFormatter makes one request and reply on a
 * new connection, and main runs the client work on a thread pool.
 */
package delicacy.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.log4j.Logger;

/**
 * Socket Utils with file transport feature.
 *
 */
public class DelicacyClient {

    /**
     * Every time read this bytes from socket
     */
    public static final int BUFF_LENGTH = 64 * 1024 - 1;

    /**
     * if binary data is bigger than Max Memory File Bytes number, the binary
     * data will only be written to the temp file and not kept in memory.
     */
    public static final long MAX_MEMORY_FILE = 50 * 1024 * 1024;

    /**
     * If source data's length exceeds this value it will be compressed
     */
    public static final int MAX_UNCOMPRESS_LENGTH = 1600;

    /**
     * Used only for debug-level traces of bad headers, sent file names and send progress.
     */
    private static final Logger MYLOGGER = Logger.getLogger(DelicacyClient.class);

    /**
     * Calls SocketUtils.init first, runs a single BusinessProcessor on a ten-thread pool and
     * blocks until it ends; any exception is printed, not rethrown.
     */
    public static void main(String[] args) {
        try {
            SocketUtils.init();
            int nThead = 10;
            java.util.concurrent.ExecutorService executorService = java.util.concurrent.Executors.newFixedThreadPool(nThead);

            for (int i = 0; i < 1; i++) {
                BusinessProcessor processor = new BusinessProcessor();
                executorService.execute(processor);
            }
            // shutdown refuses new tasks but lets the submitted one finish, so the loop below can
            // poll isTerminated once a second.
            executorService.shutdown();

            while (!executorService.isTerminated()) {
                System.out.println("wait all thread to complemented.");
                Thread.sleep(1000);
            }
            System.out.println("successfull ...");
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Detect the input string is url encoded or not.
     *
     * @param source Source string
     *
     * @return boolean yes is url encoded or not
     */
    public static boolean isUrlEncoded(String source) {
        // Returns true at the first '%' followed by two uppercase hex digits; lowercase digits do
        // not count. Example: "a%2Fb" gives true, while "a%2fb" and "50%" give false.
        if (source == null) {
            return false;
        }

        int length = source.length();
        for (int i = 0; i < length; i++) {
            char ch = source.charAt(i);
            // i < length - 2 ensures both characters after '%' exist, so a trailing "%4" is
            // skipped instead of read past the end.
            if (ch == '%' && (i < length - 2)) {
                char n1 = source.charAt(i + 1);
                char n2 = source.charAt(i + 2);
                if (((n1 >= '0' && n1 <= '9') || (n1 >= 'A' && n1 <= 'F')) && ((n2 >= '0' && n2 <= '9') || (n2 >= 'A' && n2 <= 'F'))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a new connection per call and sends one frame whose text is
     * "action=BS_SQLFormatter&content=" plus a JSON object holding the trimmed, escaped SQL and
     * local machine details. It reads one frame back and parses its text as JSON into
     * SQLFormatterResult items; connect, I/O and parse failures propagate.
     */
    public static BaseCollection<SQLFormatterResult> callFormatter(String ipAddress, int port, String SQL) throws Exception {
        Socket client = new Socket();
        InetSocketAddress isa = new InetSocketAddress(ipAddress, port);
        client.connect(isa);
        SQL = BaseHelpUtils.trimAllSpaces(SQL);

        String sql = JsonParser.escapeString(SQL, false, false);

        System.out.println(sql);

        StringBuilder sb = new StringBuilder();
        sb.append("action=BS_SQLFormatter&");
        sb.append("content=");

        java.util.Map<String, Object> entities = new HashMap<>();
        entities.put("sql", sql);
        entities.put("macAddress", SocketUtils.MACADDRESS);
        entities.put("ipAddress", SocketUtils.LOCALADDRESS);
        entities.put("ipAddress", SocketUtils.LOCALADDRESS);
        entities.put("MachineName", SocketUtils.LOCALMACHINE);
        entities.put("remark", "format SQL from IntellJ IDEA");
        entities.put("productId", 1);
        entities.put("comeFrom", 1); //from Intell J idea

        sb.append(JsonParser.pack(entities));

        PackageWithBinaryData bp = new PackageWithBinaryData();
        bp.setContent(sb.toString());
        sendBinaryToPeer(client, bp);
        // The reply replaces bp; only its text is used below.
        bp = readBinaryFromPeer(client);

        // Eight zero bytes are written to the peer after the reply is read and before the socket
        // closes.
        byte[] closeBytes = new byte[8];
        for (int i = 0; i < closeBytes.length; i++) {
            closeBytes[i] = 0;
        }
        client.getOutputStream().write(closeBytes);
        client.close();

        BaseCollection<SQLFormatterResult> bc = new BaseCollection<>();
        // newInstance serves as the factory for each element the reply JSON yields.
        bc.setDataFromJSON(SQLFormatterResult.newInstance(), bp.getContent());
        return bc;
    }

    /**
     * Recieve data(String) from peer, see readBinaryFromPeer for the data
     * format.
     *
     * @param sk Socket
     *
     * @return String
     *
     * @throws Exception the exception
     */
    public static String readFromPeer(java.net.Socket sk) throws Exception {
        // Any file info and binary part in the frame are read and then discarded; only the decoded
        // text is returned.
        PackageWithBinaryData pwb = readBinaryFromPeer(sk);
        if (pwb != null) {
            return pwb.getContent();
        }
        return null;
    }

    /**
     * validate length string : only numbers
     *
     * @param blength Length string
     */
    public static boolean isValidLength(byte[] blength, int len) {
        // Requires exactly 30 bytes whose first len entries are ASCII '0' to '9' (48 to 57); with
        // len 30 the compress flag byte must be a digit too.
        if (blength == null) {
            return false;
        }

        if (blength.length != 30) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            if (blength[i] < 48 || blength[i] > 57) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same as Long.parseLong , but this function will not throw Exception
     *
     * @param source Source string
     *
     */
    public static long parseLong(String source) {
        // Skips leading '0' and space characters and parses the rest. Blank or all-zero input
        // gives 0, and any parse failure also gives 0 instead of throwing. Example: "0000123"
        // parses "123" to 123; "00 12x" tries "12x" and gives 0.
        int s = 0;
        int len = source.length();
        for (; s < len; s++) {
            char ch = source.charAt(s);
            if (ch != '0' && ch != ' ') {
                break;
            }
        }

        // Empty input lands here too, since s already equals len.
        if (s >= len) {
            return 0L;
        }

        try {
            long l = Long.parseLong(source.substring(s));
            return l;
        } catch (Throwable ex) {
            return 0L;
        }
    }

    /**
     * Binary data to log string.
     *
     * @param bs Data
     *
     * @return String
     */
    public static String generateHexString(byte[] bs) {
        // Null gives an empty string. Each byte prints as space-padded two-column lowercase hex,
        // with negative bytes in unsigned form; for example, {10, -1} gives "len:[2]  a ff".
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        if (bs == null) {
            return sb.toString();
        }

        sb.append("len:[");
        sb.append(bs.length);
        sb.append("] ");

        for (int i = 0; i < bs.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%1$2x", bs[i]));
        }

        return sb.toString();
    }

    /**
     * Recieve data(String) from peer.<br> Data format:<br> 1byte compress flag
     * 07bytes(text data length) 07bytes(fileinfolen) 15bytes(binary data Length)<br>
     * followed by the text data, the file info JSON and the binary data.
     *
     * @param sk Socket
     *
     * @return PackageWithBinaryData
     *
     * @throws Exception the exception
     */
    public static PackageWithBinaryData readBinaryFromPeer(java.net.Socket sk) throws Exception {
        // Reads exactly one frame. Example header: "0" + "0000012" + "0000000" + "000000000000000"
        // announces 12 uncompressed text bytes, no file info and no binary part.
        if (sk.isClosed()) {
            throw new Exception("socket closed by peer");
        }

        java.io.InputStream is = sk.getInputStream();
        // Blocks until all 30 header bytes arrive, or throws if the stream ends first.
        byte[] blength = readFixedLengthData(is, 30);
        if (!isValidLength(blength, 30)) {
            MYLOGGER.debug(String.format("Invalid Length String Received, [%1$s]", generateHexString(blength)));
            throw new Exception("Data format error");
        }

        // Only the exact character '1' marks the text as compressed; any other digit leaves it as
        // received.
        String compressedString = new String(blength, 0, 1);

        String scontentLen = new String(blength, 1, 7);
        String sfileinfoLen = new String(blength, 8, 7);
        String sbinLen = new String(blength, 15, 15);

        // The header passed the digit check, so parseLong yields three non-negative lengths.
        long strLen = parseLong(scontentLen);
        long fileinfolen = parseLong(sfileinfoLen);
        long binLen = parseLong(sbinLen);

        PackageWithBinaryData pwb = new PackageWithBinaryData();

        // This length counts bytes on the wire, so it is the compressed size when the flag is set.
        byte[] paramBuff = readFixedLengthData(is, strLen);

        if (compressedString.equals("1")) {
            paramBuff = decompress(paramBuff);
        }
        pwb.setContent(new String(paramBuff, 0, paramBuff.length, "UTF-8"));

        // File info is read only when announced; its JSON becomes a BaseFileInfo stamped with the
        // peer address, which the binary read below checks to decide whether to spool to a temp
        // file.
        if (fileinfolen > 0L) {
            byte[] fileInfoBuff = readFixedLengthData(is, fileinfolen);
            String strFileInfo = new String(fileInfoBuff, 0, (int) fileinfolen, "UTF-8");
            BaseFileInfo bfi = new BaseFileInfo();
            bfi.setDataFromJSON(strFileInfo);
            bfi.setSrcPublicAddress(SocketUtils.getRemoteAddress(sk));
            pwb.setFileInfo(bfi);
        }

        // A null result means a file of at least MAX_MEMORY_FILE bytes went only to disk; data
        // then keeps the package's default empty array.
        paramBuff = readFixedLengthData(is, binLen, pwb.getFileInfo());
        if (paramBuff != null) {
            pwb.setData(paramBuff);
        }

        return pwb;
    }

    public static byte[] decompress(byte[] data) throws IOException, DataFormatException {
        // Inflates the ZLIB data that compress produces, in 1 KiB steps, until the end marker. If
        // a step yields nothing because input ran out or a preset dictionary is needed, it throws
        // DataFormatException instead of looping forever.
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new DataFormatException("compressed data is incomplete");
            }
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();

        return output;
    }

    /**
     * Read fixed bytes number from Socket Stream.
     *
     * @param is @return byte[]
     * @param dataLength dataLength
     * @return return
     * @throws java.lang.Exception java.lang.Exception
     */
    public static byte[] readFixedLengthData(java.io.InputStream is, long dataLength) throws Exception {
        // Without file info the whole block is buffered in memory.
        return readFixedLengthData(is, dataLength, null);
    }

    public static java.io.File generateTempFile() throws java.io.IOException {
        // Creates an empty file named from the current milliseconds with suffix ".cwd", in /tmp
        // or, when os.name starts with "Win", in C:\temp, making the folder first if missing.
        String tempDirString = "/tmp";

        if (System.getProperty("os.name").startsWith("Win")) {
            tempDirString = "C:\\temp";
        }

        File tempDir = new File(tempDirString);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        java.io.File temp = java.io.File.createTempFile(String.valueOf(System.currentTimeMillis()), ".cwd", tempDir);

        return temp;
    }

    /**
     * <br>Read fixed bytes number from Socket Stream.</p>
     *
     * @param is @return byte[]
     * @param dataLength dataLength
     * @param fileInfo fileInfo
     * @return return
     * @throws java.lang.Exception java.lang.Exception
     */
    public static byte[] readFixedLengthData(java.io.InputStream is, long dataLength, BaseFileInfo fileInfo) throws Exception {

        // Reads exactly dataLength bytes in requests of at most BUFF_LENGTH, so it never takes
        // bytes from the next frame. Plain data goes into one array. File transfers are also
        // written to a temp file from the continue position, and the array is kept only below
        // MAX_MEMORY_FILE.
        byte[] buff = new byte[BUFF_LENGTH];
        byte[] finalBuff = null;
        java.io.RandomAccessFile raf = null;
        long receivedLen = 0L;
        long totalLength = dataLength;
        long received = 0L;
        // Example: 150000 bytes are requested as 65535, 65535, then 18930; a short read just
        // lowers the next request to what is still missing.
        long needToReadSize = dataLength < BUFF_LENGTH ? dataLength : BUFF_LENGTH;

        if (fileInfo != null && fileInfo.getIsTransferFile()) {
            // A positive continue position marks the transfer as resumed even when the flag was
            // not set.
            if (!fileInfo.getIsContinueTransfer() && fileInfo.getContinuePosition() > 0) {
                fileInfo.setIsContinueTransfer(true);
            }

            // 50 MiB is 52428800 bytes; a file of that size or more is kept only on disk.
            if (dataLength < MAX_MEMORY_FILE) {
                finalBuff = new byte[(int) dataLength];
            } else {
                finalBuff = null;
            }

            // A fresh temp file is made first; it is kept unless an earlier name is recorded and
            // the fresh file is deleted.
            if (fileInfo.getContinuePosition() > 0L) {
                java.io.File temp = generateTempFile();
                if (fileInfo.getTempFileName() != null && temp.delete()) {
                    // resume in the earlier temp file, found by its name in the temp folder
                    temp = new java.io.File(temp.getParentFile(), new java.io.File(fileInfo.getTempFileName()).getName());
                }
                fileInfo.setTempFileName(temp.getAbsolutePath());
            } else {
                java.io.File temp = generateTempFile();
                fileInfo.setTempFileName(temp.getAbsolutePath());
            }

            // Mode "rw" keeps existing bytes, and the seek puts new data after the part already
            // received.
            raf = new java.io.RandomAccessFile(fileInfo.getTempFileName(), "rw");
            if (fileInfo.getContinuePosition() > 0L) {
                raf.seek(fileInfo.getContinuePosition());
            }
        } else {
            finalBuff = new byte[(int) dataLength];
        }

        // A zero length returns the empty array before any read.
        if (dataLength == 0L) {
            return finalBuff;
        }

        while ((receivedLen = is.read(buff, 0, (int) needToReadSize)) != -1) {
            if (finalBuff != null) {
                System.arraycopy(buff, 0, finalBuff, (int) received, (int) receivedLen);
            }
            received += receivedLen;
            if (fileInfo != null && fileInfo.getIsTransferFile()) {
                raf.write(buff, 0, (int) receivedLen);
                // Progress counts from the start of the file, so a resume at 1000 followed by 500
                // new bytes reports 1500.
                fileInfo.setCompletedSize((int) (received + fileInfo.getContinuePosition()));
                fileInfo.setLastOperateTime(new Date());
                // Stores this same BaseFileInfo under its transfer key, replacing the previous
                // entry; FileProgressTask picks it up later.
                FileProgressCommon.addEventToQueue(fileInfo.getTransferKey(), fileInfo);
            }

            // Stops once the frame's bytes are in, even if the stream holds more.
            if (received >= dataLength) {
                break;
            }
            totalLength -= receivedLen;
            needToReadSize = totalLength < BUFF_LENGTH ? totalLength : BUFF_LENGTH;
        }

        if (fileInfo != null && fileInfo.getIsTransferFile()) {
            raf.close();
        }
        // End of stream before dataLength bytes is reported as the peer closing the socket.
        if (received < dataLength) {
            throw new Exception("socket closed by peer");
        }
        return finalBuff;
    }

    /**
     * Send json data to socket stream.
     *
     * @param sk Socket
     *
     * @param data Json Data
     *
     * @throws Exception the exception
     */
    public static void sendToPeer(Socket sk, String data) throws Exception {
        // Delegates to the String overload, which sends a frame with only a text part.
        sendBinaryToPeer(sk, data);
    }

    /**
     * Send json data to socket stream.
     *
     * @param sk Socket
     *
     * @param content Content
     *
     * @throws Exception the exception
     */
    public static void sendBinaryToPeer(Socket sk, String content) throws Exception {
        // The new package keeps its default empty data and null file info, so the frame's other
        // two lengths are zero.
        PackageWithBinaryData pwb = new PackageWithBinaryData();
        pwb.setContent(content);
        sendBinaryToPeer(sk, pwb);
    }

    public static void sendBinaryToPeer(java.net.Socket sk, PackageWithBinaryData pwb) throws Exception {
        // A null package is sent as a frame with empty text and all lengths zero.
        if (pwb == null) {
            pwb = new PackageWithBinaryData();
        }

        boolean compressed = false;
        // Compression is decided on UTF-8 byte length: 1601 bytes are deflated and the compressed
        // size goes in the header, while 1600 are sent as is.
        byte[] stringBytes = pwb.getContent().getBytes("UTF-8");
        int stringLen = stringBytes.length;
        if (stringLen > MAX_UNCOMPRESS_LENGTH) {
            stringBytes = compress(stringBytes);
            stringLen = stringBytes.length;
            compressed = true;
        }

        // Binary length starts as the in-memory data size, zero when there is none.
        long binaryLen = pwb.getData() == null ? 0L : pwb.getData().length;
        int fileinfoLen = 0;
        String fileInfoString = "";
        byte[] fileInfoBytes = null;

        if (pwb.getFileInfo() != null) {
            BaseFileInfo bfi = pwb.getFileInfo();
            // A random UUID key is set before toJSON, so the progress events published while
            // sending have a map key.
            if (bfi.getTransferKey() == null) {
                bfi.setTransferKey(java.util.UUID.randomUUID().toString());
            }
            // For a file with no in-memory data, the length is the file size minus the resume
            // offset; size 10000 resumed at 4000 sends 6000 bytes. If no size is set, it is read
            // from the file on disk and stored back.
            if (pwb.getFileInfo().getIsTransferFile() && binaryLen == 0L) {
                if (pwb.getFileInfo().getFileSize() != null && pwb.getFileInfo().getFileSize() > 0) {
                    binaryLen = pwb.getFileInfo().getFileSize() - pwb.getFileInfo().getContinuePosition();
                } else {
                    java.io.File sendFile = new java.io.File(pwb.getFileInfo().getFileName());
                    binaryLen = sendFile.length() - pwb.getFileInfo().getContinuePosition();
                    pwb.getFileInfo().setFileSize(sendFile.length());
                }
            }
            fileInfoString = pwb.getFileInfo().toJSON();
            fileInfoBytes = fileInfoString.getBytes("UTF-8");
            fileinfoLen = fileInfoBytes.length;
        }

        // Write to stream
        java.io.OutputStream os = sk.getOutputStream();
        sk.getInputStream();

        // Same layout readBinaryFromPeer parses: a flag, then 7, 7 and 15 zero-padded digits, 30
        // bytes in all. For example, 800 compressed text bytes alone give "1" + "0000800" +
        // "0000000" + "000000000000000". Lengths must fit these widths to keep the header at 30
        // bytes.
        String sLength = String.format("%1$s%2$07d%3$07d%4$015d", compressed ? "1" : "0", stringLen,
                 fileinfoLen, binaryLen);
        byte[] lengthBytes = sLength.getBytes();

        os.write(lengthBytes);

        // The order is fixed: header, text, file info JSON, binary, matching the reader.
        os.write(stringBytes);

        if (pwb.getFileInfo() != null) {
            os.write(fileInfoBytes);
        }

        // The binary part comes from memory, or from the file when data is empty.
        if (binaryLen > 0L) {
            sendFixedLengthData(os, binaryLen, pwb.getData(), pwb.getFileInfo());
        }

        os.flush();
    }

    /**
     * Write a fixed byte numbers data to Socket stream.
     *
     * @param os ouput stream
     *
     * @param dataLength Data Length(bytes)
     *
     * @param srcBUff Source buffer
     *
     * @throws Exception the exception
     */
    public static void sendFixedLengthData(java.io.OutputStream os, long dataLength, byte[] srcBUff, BaseFileInfo fileInfo) throws Exception {
        // With a null or empty buffer it streams dataLength bytes from fileInfo's file, starting
        // at the continue position, or returns at once when there is no file info. Otherwise it
        // writes the first dataLength bytes of the buffer. Both paths write at most BUFF_LENGTH
        // bytes at a time and publish progress after each chunk.
        long totalLength = dataLength;
        long sent = 0;
        java.io.RandomAccessFile raf = null;
        long needToSend = dataLength < BUFF_LENGTH ? dataLength : BUFF_LENGTH;

        if (srcBUff == null || srcBUff.length <= 0) {
            if (fileInfo == null) {
                return;
            }
            byte[] buff = new byte[BUFF_LENGTH];
            int readedLength = 0;
            long readed = 0;
            long needToSkipBytes = fileInfo.getContinuePosition();

            // As on the receiving side, a positive offset forces the resume flag.
            if (!fileInfo.getIsContinueTransfer() && fileInfo.getContinuePosition() > 0) {
                fileInfo.setIsContinueTransfer(true);
            }
            long needToRead = dataLength < BUFF_LENGTH ? dataLength : BUFF_LENGTH;

            raf = new java.io.RandomAccessFile(fileInfo.getFileName(), "r");
            MYLOGGER.debug(String.format("file name === [%1$s]", fileInfo.getFileName()));
            if (needToSkipBytes > 0) {
                raf.seek(needToSkipBytes);
            }

            // Stops when dataLength bytes are sent or the file ends, whichever comes first.
            while ((readedLength = raf.read(buff, 0, (int) needToRead)) != -1) {
                os.write(buff, 0, readedLength);
                readed += readedLength;
                totalLength -= readedLength;
                needToRead = totalLength < BUFF_LENGTH ? totalLength : BUFF_LENGTH;
                // Progress includes the skipped offset, matching the receiver's count.
                fileInfo.setCompletedSize((int) (readed + needToSkipBytes));
                fileInfo.setLastOperateTime(new Date());
                FileProgressCommon.addEventToQueue(fileInfo.getTransferKey(), fileInfo);

                if (readed >= dataLength) {
                    break;
                }
            }
            raf.close();
        } else {
            // The do-while writes at least once; sendBinaryToPeer calls this only with a positive
            // length, and the buffer must hold at least dataLength bytes. Example: 150000 bytes go
            // out as 65535, 65535 and 18930.
            do {
                os.write(srcBUff, (int) sent, (int) needToSend);
                sent += needToSend;

                if (fileInfo != null) {
                    // Here progress counts from zero with no resume offset added.
                    fileInfo.setCompletedSize((int) sent);
                    fileInfo.setLastOperateTime(new Date());
                    FileProgressCommon.addEventToQueue(fileInfo.getTransferKey(), fileInfo);
                    MYLOGGER.debug(String.format("%1$d ----------------", fileInfo.getFileId()));
                }

                totalLength -= needToSend;
                needToSend = totalLength < BUFF_LENGTH ? totalLength : BUFF_LENGTH;
            } while (sent < dataLength);
        }
    }

    public static byte[] compress(byte[] inData) throws Exception {
        // Deflates with default settings into the ZLIB format that decompress reverses; finish is
        // called before the loop so deflate keeps filling 1 KiB blocks until all output is
        // drained.
        Deflater deflater = new Deflater();
        deflater.setInput(inData);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(inData.length);
        deflater.finish();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        byte[] output = outputStream.toByteArray();

        return output;
    }

}
