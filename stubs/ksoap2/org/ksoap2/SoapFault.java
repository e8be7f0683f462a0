// Stand-in for ksoap2-android's SoapFault: the soap:Fault of a reply (faultcode, faultstring and
// the detail read as a SoapObject), thrown as an IOException; written from the app's callers.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;
	public Object detail;

	public SoapFault(String faultcode, String faultstring, Object detail) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
		this.detail = detail;
	}

	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' detail: " + detail;
	}
}
