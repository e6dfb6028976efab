/*
 * Runs SQLFormatterServer's serve loop on a loopback port for the whole class and drives it
 * through DelicacyClient. It is called both via main, with the host and port taken from system
 * properties, and via callFormatter directly. Expected text is produced with the same
 * sql-formatter library and PostgreSql dialect the server uses, so the tests check the transport,
 * whitespace handling and escaping rather than the formatting rules.
 */
package delicacy.client;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

import delicacy.stubs.SQLFormatterServer;

public class FormatterTest {

    private static ServerSocket server;

    @BeforeClass
    public static void startFormatterStandIn() throws Exception {
        // Port 0 picks a free port, and binding to the loopback address keeps the server
        // unreachable from other hosts.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> SQLFormatterServer.serve(server));
        // A daemon thread, so the accept loop cannot keep the JVM running; closing the socket in
        // stop ends the loop.
        thread.setDaemon(true);
        thread.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    @Test
    public void mainPrintsTheFormattedSql() throws Throwable {
        // These properties point main at this class's server instead of any default host and port.
        System.setProperty("formatter.host", "127.0.0.1");
        System.setProperty("formatter.port", String.valueOf(server.getLocalPort()));
        String text = SocketUtilsTest.printedBy(() -> DelicacyClient.main(new String[0]));

        // main's own println ends lines with the platform separator, while the formatted SQL uses
        // \n, so the expected text mixes both.
        String n = System.lineSeparator();
        assertTrue(text, text.contains(n + "SELECT\n  a.contract_id,\n  a.contract_code,\n"));
        assertTrue(text, text.contains("\nFROM\n  contracts a\n  LEFT JOIN (\n    SELECT\n"));
        assertTrue(text, text.endsWith("\n  AND a.customer_id = :customer_id" + n + "successfull ..." + n));
    }

    @Test
    public void callFormatterGivesBackTheFormattedSqlExactly() throws Exception {
        String sql = "select \"名字\", 'it''s', 'C:\\dir\\' as path,\r\n\t'中文' from t\n   where a = :a_id  ";

        BaseCollection<SQLFormatterResult> bc = DelicacyClient.callFormatter("127.0.0.1", server.getLocalPort(), sql);

        assertEquals(0, bc.getStatus());
        // The expected SQL has each whitespace run replaced by one space and its ends trimmed, so
        // the call path must normalize it before formatting. userData is unescaped once more to
        // undo the server's extra escape.
        assertEquals(SqlFormatter.of(Dialect.PostgreSql).format("select \"名字\", 'it''s', 'C:\\dir\\' as path, '中文' from t where a = :a_id"),
                JsonParser.unescapeString(bc.getUserData().toString()));
    }

    @Test
    public void emptySqlGivesTheServersError() throws Exception {
        // Whitespace-only SQL reaches the server as empty. The server answers with status -1, its
        // message and no userData.
        BaseCollection<SQLFormatterResult> bc = DelicacyClient.callFormatter("127.0.0.1", server.getLocalPort(), " \r\n ");

        assertEquals(-1, bc.getStatus());
        assertEquals("SQL is empty", bc.getMessage());
        assertNull(bc.getUserData());
    }
}
