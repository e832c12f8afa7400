// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the SOAP 1.1 request for a SoapObject and keeps the text of the reply's <...Result> element; only the members this app calls, plus the two that HttpTransportSE uses.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {

    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request is always written .NET style (parameters in the operation's namespace). */
    public boolean dotNet;

    private SoapObject request;
    private Object response;

    /** Only SOAP 1.1 (SoapEnvelope.VER11) is written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    /** The text of the reply's <...Result> element, as a String; null if the reply had none. */
    public Object getResponse() {
        return response;
    }

    /** Used by HttpTransportSE: the request body, UTF-8. */
    public byte[] createRequestData() {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(SOAP_NS).append("\"><soap:Body>")
                .append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            xml.append('<').append(property.name).append('>');
            if (property.value != null) {
                xml.append(escape(String.valueOf(property.value)));
            }
            xml.append("</").append(property.name).append('>');
        }
        xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Used by HttpTransportSE: reads the reply; a SOAP Fault becomes an IOException. */
    public void parseResponse(InputStream in) throws IOException {
        response = null;
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Bad SOAP reply: " + e.getMessage(), e);
        }
        NodeList faults = document.getElementsByTagNameNS(SOAP_NS, "Fault");
        if (faults.getLength() > 0) {
            NodeList faultString = ((Element) faults.item(0)).getElementsByTagName("faultstring");
            throw new IOException("SOAP Fault: " + (faultString.getLength() > 0
                    ? faultString.item(0).getTextContent() : faults.item(0).getTextContent()));
        }
        NodeList elements = document.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            // Picks by name: the first element, at any depth, whose local name ends in Result.
            // ksoap2 instead takes the properties of the body's first element, whatever they are
            // named.
            if (element.getLocalName().endsWith("Result")) {
                response = element.getTextContent();
                return;
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
