// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: a small working SOAP 1.1 client over HttpURLConnection (the JVM's http.proxyHost/http.proxyPort apply), only the members this app calls.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    /** Kept only; nothing extra is recorded. */
    public boolean debug;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** POSTs the envelope's request; a non-2xx status or a SOAP Fault throws IOException. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.createRequestData();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // Wraps the action in quotes, so null is sent as "null" in quotes. ksoap2 sends the
            // action as given and sends an empty quoted pair for null.
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.parseResponse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
