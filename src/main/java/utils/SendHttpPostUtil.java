/*
 * Sends a form POST and returns the body as UTF-8 text. The parameters are URL-encoded in the
 * map's iteration order. The body is written, then the reply is read in full, and the connection
 * is always released.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form-encoded POST requests. A timeout (SocketTimeoutException) and an HTTP error
 * (FileNotFoundException and other IOExceptions) reach the caller.
 */
public class SendHttpPostUtil {

    public static String postBody(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) body.append('&');
            // Keys and values are both encoded, so "a b&c" is sent as a+b%26c; a null value makes
            // encode throw.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and each read may take up to 15 seconds before a SocketTimeoutException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // setDoOutput must come before getOutputStream, or no body can be written.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an error status, getInputStream throws instead of returning the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The reply is buffered whole before decoding, so multi-byte characters split across
            // reads decode correctly.
            for (int n; (n = in.read(buffer)) != -1; ) result.write(buffer, 0, n);
            in.close();
            return result.toString("UTF-8");
        } finally {
            // Runs on success and on every exception.
            connection.disconnect();
        }
    }
}
