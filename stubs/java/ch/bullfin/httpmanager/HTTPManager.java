// Replacement for the small ch.bullfin HTTP client: real requests over HttpURLConnection (HTTPS uses the JVM's trust settings).
package ch.bullfin.httpmanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HTTPManager {

    private final String mUrl;
    private final Map<String, String> mRequestProperties = new LinkedHashMap<>();

    public HTTPManager(String url) {
        mUrl = url;
    }

    public HTTPManager addRequestProperty(String key, String value) {
        mRequestProperties.put(key, value);
        return this;
    }

    /**
     * GET; null when no connection could be made.
     */
    public Response get() {
        return request(mUrl, "GET", null);
    }

    /**
     * GET with the map sent as a URL-encoded query string.
     */
    public Response get(HashMap<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        String url = mUrl;
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return request(url, "GET", null);
    }

    /**
     * POST; a body starting with "{" goes as JSON, any other as a form. Null when no connection
     * could be made.
     */
    public Response post(String body) {
        return request(mUrl, "POST", body == null ? "" : body);
    }

    private Response request(String url, String method, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> entry : mRequestProperties.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            if (body != null) {
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.trim().startsWith("{")
                            ? "application/json; charset=UTF-8"
                            : "application/x-www-form-urlencoded; charset=UTF-8");
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int statusCode = connection.getResponseCode();
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new Response(statusCode, read(in));
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
