// Stand-in for the Sina quote server that LiveDataSchedule reads, which can't be reached here: a
// JDK-only HTTP server that answers every GET with the current content of a quote file (lines such
// as var hq_str_hf_OIL="...";), read afresh on each request.
// Run: java stubs/java/standin/QuoteServer.java PORT QUOTE_FILE
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class QuoteServer {

    public static HttpServer start(int port, Path quoteFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            byte[] out = Files.readAllBytes(quoteFile);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Quote stand-in on port " + args[0]);
    }
}
