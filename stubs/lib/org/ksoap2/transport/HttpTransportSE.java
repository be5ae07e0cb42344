// Replacement for ksoap2's HttpTransportSE: POSTs a SOAP 1.1/1.2 envelope over HttpURLConnection and parses the reply body.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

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

    /** Sends envelope.bodyOut as the request and sets envelope.bodyIn to the reply's first body element, a Fault as a SoapFault. */
    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        boolean ver12 = envelope.version == SoapEnvelope.VER12;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        SoapObject out = (SoapObject) envelope.bodyOut;

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:v=\"")
                .append(ver12 ? SoapEnvelope.ENV2003 : SoapEnvelope.ENV).append("\"><v:Body>");
        if (dotNet) {
            xml.append("<").append(out.getName()).append(" xmlns=\"").append(escape(out.getNamespace())).append("\">");
        } else {
            xml.append("<n0:").append(out.getName()).append(" xmlns:n0=\"").append(escape(out.getNamespace())).append("\">");
        }
        for (int i = 0; i < out.getPropertyCount(); i++) {
            String name = out.getPropertyName(i);
            Object value = out.getProperty(i);
            if (value == null) {
                xml.append("<").append(name).append(ver12 ? " i:nil=\"true\"/>" : " i:null=\"true\"/>");
            } else {
                // Any non-null value is written as its toString() text, so a nested SoapObject
                // goes out as name{...} text, where ksoap2 writes it as child elements.
                xml.append("<").append(name).append(">").append(escape(value.toString())).append("</").append(name).append(">");
            }
        }
        xml.append(dotNet ? "</" : "</n0:").append(out.getName()).append("></v:Body></v:Envelope>");
        byte[] request = xml.toString().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (ver12) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream os = connection.getOutputStream();
            os.write(request);
            os.close();

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc;
            try {
                doc = factory.newDocumentBuilder().parse(in);
            } finally {
                in.close();
            }
            Element body = firstChild(firstChildNamed(doc.getDocumentElement(), "Body"));
            if (body == null) {
                throw new IOException("SOAP reply has an empty body, HTTP status: " + status);
            }
            if ("Fault".equals(body.getLocalName())) {
                // The fault text here is all the Fault element's text, faultcode and detail
                // included, then trimmed; ksoap2 fills faultstring from the faultstring element
                // alone.
                envelope.bodyIn = new SoapFault(body.getTextContent().trim());
                return;
            }
            if (status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            envelope.bodyIn = toSoapObject(body, body.getLocalName());
        } finally {
            connection.disconnect();
        }
    }

    // Elements with child elements become SoapObjects (nested ones named "anyType", as ksoap2 names untyped objects);
    // a leaf with text becomes its text; an empty leaf an empty SoapObject ("anyType{}").
    private static SoapObject toSoapObject(Element element, String name) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), name);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element child = (Element) n;
                if (firstChild(child) == null && !child.getTextContent().isEmpty()) {
                    object.addProperty(child.getLocalName(), child.getTextContent());
                } else {
                    object.addProperty(child.getLocalName(), toSoapObject(child, "anyType"));
                }
            }
        }
        return object;
    }

    private static Element firstChildNamed(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
