// Stand-in for ksoap2-android's SoapPrimitive: the text of a reply element without child
// elements; written from the app's callers.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
