package th.co.dratevio.transafetymap;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Starts the server stand-in (stubs/server) on a free loopback port for each test, points
 * CallHTTPPost.Host at it, and stops it after.
 */
public class StubServer extends ExternalResource {
    private Process process;

    @Override
    protected void before() throws IOException {
        process = new ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start();
        CallHTTPPost.Host = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /** What the stand-in now answers at path, for form (POST) or null (GET); null unless 200. */
    public static byte[] fetchBytes(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(CallHTTPPost.Host + path).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream input = connection.getInputStream()) {
            return input.readAllBytes();
        }
    }

    public static String fetch(String path, String form) throws IOException {
        return new String(fetchBytes(path, form), StandardCharsets.UTF_8);
    }

    /** The risk points the stand-in holds around Bangkok. */
    public static JSONArray warningPoints() throws IOException, JSONException {
        return new JSONArray(fetch("warningpoint_on_map",
                "top_right_lat=15&top_right_lon=101&bottom_left_lat=13&bottom_left_lon=100"));
    }
}
