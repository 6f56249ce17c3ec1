/*
 * Stand-in for the feature-list and update servers, on this machine (the port in the app's
 * features_url and update_url). GET /features answers the JSON array in a data file;
 * GET /update/VERSION answers whether VERSION is older than the latest version it was given.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubServer
{
    private final HttpServer server;

    public StubServer(int port, Path featuresFile, String latestVersion) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/features", exchange -> answer(exchange, 200, Files.readString(featuresFile)));
        server.createContext("/update/", exchange -> {
            String version = exchange.getRequestURI().getPath().substring("/update/".length());
            try
            {
                boolean updateRequired = compare(version, latestVersion) < 0;
                answer(exchange, 200, "{\"updateRequired\": " + updateRequired + ", \"version\": \"" + latestVersion + "\"}");
            }
            catch (NumberFormatException e)
            {
                answer(exchange, 400, "not a version: " + version);
            }
        });
    }

    public void start()
    {
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    /** Compares dotted versions number by number; a missing number counts as 0. */
    static int compare(String a, String b)
    {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++)
        {
            int difference = Integer.compare(
                    i < left.length ? Integer.parseInt(left[i]) : 0,
                    i < right.length ? Integer.parseInt(right[i]) : 0);
            if (difference != 0)
            {
                return difference;
            }
        }
        return 0;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException
    {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}
