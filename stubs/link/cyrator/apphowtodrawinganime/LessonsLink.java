// Stand-in for the lessons' download link (the Drive address in MainActivity can't be reached here):
// a local HTTP server serving the files of the folder named by the system property "lessons"
// (stubs/lessons by default). A request with an id query answers with the file of that name, any
// other with the file at its path; a missing file answers 404. https requests for the link's host
// are sent to it, others are left to the JDK.
package cyrator.apphowtodrawinganime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;

public final class LessonsLink {
    private static final String HOST = "drive.google.com";
    private static URL jdkHttps;

    /** Starts the server and routes the link's host to it, once per JVM. */
    public static synchronized void start() throws IOException {
        if (jdkHttps != null) {
            return;
        }
        jdkHttps = new URL("https://" + HOST + "/");
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", LessonsLink::serve);
        server.start();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!HOST.equals(url.getHost())) {
                    return new URL(jdkHttps, url.toExternalForm()).openConnection();
                }
                InetSocketAddress local = server.getAddress();
                return new URL("http", local.getHostString(), local.getPort(), url.getFile()).openConnection();
            }
        });
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                name = pair.substring(3);
            }
        }
        File file = new File(System.getProperty("lessons", "stubs/lessons"), name);
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
