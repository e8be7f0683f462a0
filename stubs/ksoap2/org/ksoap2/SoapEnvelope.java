// Stand-in for ksoap2-android's SoapEnvelope: the SOAP version and the header/body fields the app
// sets and reads; written from the app's callers.
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {
	public static final int VER10 = 100;

	/** SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	public Object bodyIn;
	public Element[] headerOut;
	public int version;

	public SoapEnvelope(int version) {
		// Unlike ksoap2, this sets no namespaces by version.
		this.version = version;
	}
}
