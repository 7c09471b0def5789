// Stand-in for ksoap2's HttpTransportSE: a SOAP 1.1 call over java.net.HttpURLConnection (so the
// JVM's http.proxyHost/http.proxyPort settings apply). The envelope's XML is POSTed as text/xml
// with the SOAPAction header; the reply (also a 500 carrying a SOAP Fault) is parsed into the
// envelope's bodyIn for getResponse().
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        // A plain SoapEnvelope fails this cast, while ksoap2's transport accepts any envelope.
        byte[] request = ((SoapSerializationEnvelope) envelope).toXml().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
                throw new IOException("HTTP " + status + " from " + url);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                // Here bodyIn becomes a DOM Document that only this stub's getResponse reads.
                // ksoap2 parses the reply into a SoapObject or SoapFault instead.
                envelope.bodyIn = factory.newDocumentBuilder().parse(in);
            } catch (Exception e) {
                throw new IOException("HTTP " + status + ", unreadable SOAP reply from " + url, e);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
