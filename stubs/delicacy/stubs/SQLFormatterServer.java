/*
 * Stand-in for the Delicacy SQL formatter server (formatter.example:7137), which cannot be had here.
 * It reads each package with DelicacyClient.readBinaryFromPeer, formats the SQL of action=BS_SQLFormatter
 * with com.github.vertical-blank:sql-formatter (PostgreSql dialect, which keeps :name parameters whole)
 * and answers through BaseCollection. Start: SQLFormatterServer [port], default 7137, on 127.0.0.1.
 */
package delicacy.stubs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

import delicacy.client.BaseCollection;
import delicacy.client.DelicacyClient;
import delicacy.client.JsonParser;
import delicacy.client.SQLFormatterResult;

public class SQLFormatterServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7137;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("SQL formatter stand-in listening on " + server.getLocalSocketAddress());
        serve(server);
    }

    public static void serve(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                DelicacyClient.sendToPeer(client, answer(DelicacyClient.readFromPeer(client)));
                // wait for the client's 8-byte close marker or the end of the stream
                client.getInputStream().read(new byte[8]);
            } catch (Exception ex) {
                if (!server.isClosed()) {
                    ex.printStackTrace();
                }
            }
        }
    }

    static String answer(String request) throws Exception {
        BaseCollection<SQLFormatterResult> bc = new BaseCollection<>();
        String prefix = "action=BS_SQLFormatter&content=";
        if (!request.startsWith(prefix)) {
            return bc.toJSON("unknown action: " + request.split("&")[0]);
        }
        Map<String, Object> entities = (Map<String, Object>) JsonParser.parse(request.substring(prefix.length()));
        Object sql = entities.get("sql");
        if (sql == null || sql.toString().trim().isEmpty()) {
            return bc.toJSON("SQL is empty");
        }
        // the client escaped the SQL once before packing it; the answer is escaped once more than toJSON does,
        // as the client unescapes it once in JsonParser.parse and once more in JsonParser.unescapeString
        String formatted = SqlFormatter.of(Dialect.PostgreSql).format(JsonParser.unescapeString(sql.toString()));
        bc.setUserData(JsonParser.escapeString(formatted, false, false));
        return bc.toJSON();
    }
}
