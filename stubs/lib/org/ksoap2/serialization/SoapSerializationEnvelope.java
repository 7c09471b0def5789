// Stand-in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 envelope of the outgoing
// SoapObject and reads the result out of the reply. With dotNet (as .NET ASMX services expect) the
// method's properties are elements in the method's namespace; without it they are unqualified.
// getResponse() is the text of the reply's first result element, or throws on a SOAP Fault.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws IOException {
        Element body = firstChild((Element) ((Document) bodyIn).getElementsByTagNameNS(ENV, "Body").item(0));
        if (body == null)
            return null;
        if ("Fault".equals(body.getLocalName())) {
            Element reason = child(body, "faultstring");
            throw new IOException(reason != null ? reason.getTextContent() : "SOAP Fault");
        }
        Element result = firstChild(body);
        return result == null ? null : result.getTextContent();
    }

    public String toXml() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        if (dotNet)
            xml.append('<').append(call.getName()).append(" xmlns=\"").append(escape(call.getNamespace())).append("\">");
        else
            xml.append("<n0:").append(call.getName()).append(" xmlns:n0=\"").append(escape(call.getNamespace())).append("\">");
        for (String[] p : call.properties()) {
            if (p[1] == null)
                xml.append('<').append(p[0]).append(" />");
            else
                xml.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
        }
        xml.append(dotNet ? "</" : "</n0:").append(call.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstChild(Element parent) {
        if (parent == null)
            return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                return (Element) n;
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && localName.equals(n.getLocalName()))
                return (Element) n;
        return null;
    }
}
