// Stand-in for ksoap2-android's SoapSerializationEnvelope: writes the SOAP 1.1 request from a
// SoapObject and reads the reply into SoapObject/SoapPrimitive or a SoapFault; written from the
// app's callers.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: properties are written in the request's namespace, false: unqualified. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The single child of the response element; a fault is thrown. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.setPrefix("soap", ENV);
		xs.startTag(ENV, "Envelope");
		if (headerOut != null) {
			xs.startTag(ENV, "Header");
			for (int i = 0; i < headerOut.length; i++) {
				headerOut[i].write(xs);
			}
			xs.endTag(ENV, "Header");
		}
		xs.startTag(ENV, "Body");
		writeObject(xs, (SoapObject) bodyOut);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
	}

	private void writeObject(XmlSerializer xs, SoapObject so) throws IOException {
		xs.startTag(so.namespace, so.name);
		String ns = dotNet ? so.namespace : "";
		for (int i = 0; i < so.names.size(); i++) {
			Object value = so.values.get(i);
			if (value instanceof SoapObject) {
				writeObject(xs, (SoapObject) value);
				continue;
			}
			xs.startTag(ns, so.names.get(i));
			if (value != null) {
				xs.text(value.toString());
			}
			xs.endTag(ns, so.names.get(i));
		}
		xs.endTag(so.namespace, so.name);
	}

	/** Reads Envelope/Body from a namespace-aware parser into bodyIn. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (xp.nextTag() == XmlPullParser.START_TAG && !"Body".equals(xp.getName())) {
			read(xp); // Header
		}
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		if (xp.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null;
			return;
		}
		String namespace = xp.getNamespace();
		String name = xp.getName();
		Object body = read(xp);
		SoapObject so = body instanceof SoapObject ? (SoapObject) body : new SoapObject(namespace, name);
		boolean fault = ENV.equals(namespace) && "Fault".equals(name);
		if (fault) {
			bodyIn = new SoapFault(so.getPropertySafelyAsString("faultcode"), so.getPropertySafelyAsString("faultstring"),
					so.hasProperty("detail") ? so.getProperty("detail") : null);
		} else {
			bodyIn = so;
		}
	}

	/** An element with child elements becomes a SoapObject, one without a SoapPrimitive of its text. */
	private static Object read(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
		StringBuilder text = new StringBuilder();
		boolean nested = false;
		while (xp.next() != XmlPullParser.END_TAG) {
			if (xp.getEventType() == XmlPullParser.START_TAG) {
				nested = true;
				String name = xp.getName();
				so.addProperty(name, read(xp));
			} else if (xp.getEventType() == XmlPullParser.TEXT) {
				text.append(xp.getText());
			}
		}
		return nested ? so : new SoapPrimitive(text.toString());
	}
}
