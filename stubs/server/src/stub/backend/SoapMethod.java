/*
 * Stand-in for the app's backend (the real server can't be had): one method of its SOAP member
 * or query service, and the fault it answers with.
 */
package stub.backend;

import java.util.Map;

public interface SoapMethod {

	/**
	 * Answers one call: params are the request's parameters by name (text, "" when empty),
	 * caller the account of the auth header (query service) or null (member service).
	 * The result is the reply's return element (Tree.text(..) or a tree of elements).
	 */
	Tree call(Map<String, String> params, MemberService.Person caller) throws Fault;

	/** A SOAP fault whose detail carries code and message. */
	class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		public final String code;

		public Fault(String code, String message) {
			super(message);
			this.code = code;
		}
	}
}
