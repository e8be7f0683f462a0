/*
 * Stand-in for the app's backend (the real server can't be had): the SOAP query service. Every
 * call must carry the auth header of a login (hello/@token, DES/CBC hex of "auth;aaz500;time"),
 * then goes to the method registered under its name.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class QueryService {

	/** The key the app encrypts its token with (also the IV). */
	static final String KEY = "changeme";

	private static final Map<String, SoapMethod> methods = new HashMap<String, SoapMethod>();
	private static final List<Runnable> reloads = new ArrayList<Runnable>();

	// Each part of the query service registers its methods here, one line each
	// (a class with "static void register() { QueryService.register(..); .. }").
	static {
		QueryRecords.register();
		CardStats.register();
		Outlets.register();
	}

	/** Adds a query method under its SOAP name. */
	public static void register(String name, SoapMethod method) {
		methods.put(name, method);
	}

	/** Runs r at every BackendServer.reset(), the first at start (to load a part's data files, drop its run-time state). */
	public static void onReset(Runnable r) {
		reloads.add(r);
	}

	static void reload() {
		for (Runnable r : reloads)
			r.run();
	}

	static Tree call(Soap.Call call) throws SoapMethod.Fault {
		MemberService.Person caller = authenticate(call.token);
		SoapMethod m = methods.get(call.method);
		if (m == null)
			throw new SoapMethod.Fault("404", "未知的查询服务：" + call.method);
		return m.call(call.params, caller);
	}

	/** The account of a valid token; anything else is the fault "认证失败". */
	private static MemberService.Person authenticate(String token) throws SoapMethod.Fault {
		MemberService.Person p = null;
		try {
			String[] f = decrypt(token).split(";");
			if (f.length == 3)
				p = MemberService.loggedIn(f[1], f[0]);
		} catch (Exception e) {
			p = null;
		}
		if (p == null)
			throw new SoapMethod.Fault("401", "认证失败");
		return p;
	}

	private static String decrypt(String hex) throws Exception {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		byte[] key = KEY.getBytes("UTF-8");
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key));
		return new String(c.doFinal(data), "UTF-8");
	}
}
