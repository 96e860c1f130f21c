/*
 * Stand-in for the SF express route service (a SOAP service that can't be had here): it takes
 * the route request that the app's LogisticActivity sends (the request XML and its verify code,
 * Base64 of the MD5 of the XML and the check word) and answers the route of the shop's own
 * waybills from their orders; an unknown waybill gets a reply with no route in it.
 */
package shopserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

class SfRoutes {
    static final String CHECKWORD = System.getProperty("kuriosity.sf.checkword", "kuriosity-check");
    private final ShopServer server;

    SfRoutes(ShopServer server) {
        this.server = server;
    }

    /** The SOAP reply to a SOAP request whose arg0 is the route request and arg1 its verify code. */
    String answer(byte[] soap) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(soap));
        String xml = text(envelope, "arg0");
        String verify = text(envelope, "arg1");
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns2:sfexpressServiceResponse xmlns:ns2=\"http://service.route.sf/\"><return>"
                + escape(reply(xml, verify)) + "</return></ns2:sfexpressServiceResponse></soap:Body></soap:Envelope>";
    }

    private static String text(Document d, String name) {
        NodeList nodes = d.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }

    String reply(String xml, String verify) throws Exception {
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5")
                .digest((xml + CHECKWORD).getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(verify)) {
            return "<Response service=\"RouteService\"><Head>ERR</Head><ERROR code=\"4001\">verify code wrong</ERROR></Response>";
        }
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element route = (Element) request.getElementsByTagName("RouteRequest").item(0);
        String waybill = route == null ? "" : route.getAttribute("tracking_number");
        Orders.Order o = server.orders.byWaybill(waybill);
        StringBuilder body = new StringBuilder();
        if (o != null) {
            body.append("<RouteResponse mailno=\"").append(waybill).append("\">");
            body.append(step(o.paidDate, "广州", "顺丰速运 已收取快件", "50"));
            body.append(step(o.paidDate, "广州", "快件在广州集散中心，准备发往下一站", "30"));
            if (o.state == Orders.SIGNED || o.state == Orders.COMPLETED) {
                body.append(step(o.signedDate, String.valueOf(o.delivery.has("area") ? o.delivery.get("area").getAsString() : ""), "已签收", "80"));
            }
            body.append("</RouteResponse>");
        }
        return "<Response service=\"RouteService\"><Head>OK</Head><Body>" + body + "</Body></Response>";
    }

    private static String step(String time, String address, String remark, String opcode) {
        return "<Route accept_time=\"" + time.replace('T', ' ') + "\" accept_address=\"" + escape(address) + "\" remark=\"" + escape(remark)
                + "\" opcode=\"" + opcode + "\"/>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
