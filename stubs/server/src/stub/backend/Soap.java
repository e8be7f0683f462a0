/*
 * Stand-in for the app's backend (the real server can't be had): reads the SOAP 1.1 requests of
 * the app's services and writes their replies and faults.
 */
package stub.backend;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Soap {

	public static final String NS = "http://webservice.service.example/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** A request: the method (Body's first element), its parameters and the header's token (or null). */
	public static class Call {
		public String method;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public String token;
	}

	/** Parses an envelope; element and attribute names are matched by local name. */
	static Call parse(byte[] xml) throws SoapMethod.Fault {
		Element env;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(false);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			env = doc.getDocumentElement();
		} catch (Exception e) {
			throw new SoapMethod.Fault("400", "请求格式错误");
		}
		Call call = new Call();
		Element header = child(env, "Header");
		Element hello = header == null ? null : child(header, "hello");
		if (hello != null) {
			NamedNodeMap attrs = hello.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
				if ("token".equals(local(attrs.item(i))))
					call.token = attrs.item(i).getNodeValue();
		}
		Element body = child(env, "Body");
		Element m = body == null ? null : child(body, null);
		if (m == null)
			throw new SoapMethod.Fault("400", "请求格式错误");
		call.method = local(m);
		for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				call.params.put(local(n), n.getTextContent().trim());
		return call;
	}

	/** The reply envelope: METHODResponse holding ret as its return element. */
	static String reply(String method, Tree ret) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append("<ns2:").append(method).append("Response xmlns:ns2=\"").append(NS).append("\">");
		ret.write(sb, "return");
		sb.append("</ns2:").append(method).append("Response></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** The fault envelope the app's callers parse: no header, no whitespace, unprefixed detail/code/message. */
	static String fault(String code, String message) {
		String msg = Tree.escape(message);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + msg + "</faultstring>"
				+ "<detail><ns2:ServiceException xmlns:ns2=\"" + NS + "\"><code>" + Tree.escape(code)
				+ "</code><message>" + msg + "</message></ns2:ServiceException></detail>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	/** The first child element named local (any local name when null). */
	private static Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (local == null || local.equals(local(n))))
				return (Element) n;
		return null;
	}

	private static String local(Node n) {
		String name = n.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}
}
