// Stand-in for the app's update server, which can't be had here: answers GET /update?i=<app id> with that app's
// record from a data file (one tab-separated line an app: app id, update code, ad flag, version, title, message,
// link), its fields one a line in the order MainActivity reads them; an app id the file does not hold gets 404.
// Run alone: java stubs/update-server/UpdateServer.java 8723 stubs/update-server/apps.tsv
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class UpdateServer {

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String appId = query != null && query.startsWith("i=") ? query.substring(2) : "";
            String reply = null;
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields[0].equals(appId)) {
                    reply = String.join("\n", Arrays.copyOfRange(fields, 1, fields.length)) + "\n";
                }
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("update server on http://localhost:" + args[0] + "/update");
    }
}
