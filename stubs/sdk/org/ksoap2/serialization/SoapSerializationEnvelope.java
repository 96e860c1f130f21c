/* Stand-in for ksoap2, which no registry serves: writes the request envelope and reads the reply's body. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject object) {
        bodyOut = object;
    }

    public String toXml() {
        SoapObject out = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append("<n0:").append(out.getName()).append(" xmlns:n0=\"").append(out.getNamespace()).append("\">");
        for (int i = 0; i < out.getPropertyCount(); i++) {
            sb.append('<').append(out.getPropertyName(i)).append('>')
                    .append(escape(String.valueOf(out.getProperty(i))))
                    .append("</").append(out.getPropertyName(i)).append('>');
        }
        sb.append("</n0:").append(out.getName()).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Takes the first element of the reply's Body as bodyIn, its child elements as properties. */
    public void parse(Document document) {
        NodeList bodies = document.getElementsByTagNameNS(ENV, "Body");
        if (bodies.getLength() == 0) return;
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // A Fault element becomes an ordinary SoapObject here, where ksoap2 makes a
                // SoapFault.
                SoapObject result = new SoapObject(n.getNamespaceURI(), n.getLocalName());
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    // Only each child's text is kept, so nested elements are flattened, where
                    // ksoap2 builds nested SoapObjects.
                    if (c instanceof Element) result.addProperty(c.getLocalName(), c.getTextContent());
                }
                bodyIn = result;
                return;
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
