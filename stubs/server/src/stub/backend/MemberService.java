/*
 * Stand-in for the app's backend (the real server can't be had): the SOAP member service
 * (login, register, cardStatus, changepassword) over the persons of data/persons.txt and their
 * card-making progress in data/progress.txt; accounts and login sessions live in memory.
 */
package stub.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemberService {

	/** A person of the data file and, once registered, the account's password, contacts and session. */
	public static class Person {
		public String aaz500, aac003, aac002, aac004, aac005, aac006, bcc001, aab301;
		public String passwd, aae005, mobile, aae006, aae007, email;
		/** The auth of the latest login, or null. */
		public String auth;
		public final List<String> progress = new ArrayList<String>();

		public boolean isRegistered() {
			return passwd != null && passwd.length() > 0;
		}
	}

	private static final Map<String, Person> persons = new LinkedHashMap<String, Person>();
	private static final Map<String, SoapMethod> methods = new HashMap<String, SoapMethod>();
	private static final SecureRandom random = new SecureRandom();

	static void load() {
		persons.clear();
		for (String[] r : BackendServer.readData("persons.txt")) {
			Person p = new Person();
			p.aaz500 = BackendServer.field(r, 0).toUpperCase();
			p.aac003 = BackendServer.field(r, 1);
			p.aac002 = BackendServer.field(r, 2);
			p.aac004 = BackendServer.field(r, 3);
			p.aac005 = BackendServer.field(r, 4);
			p.aac006 = BackendServer.field(r, 5);
			p.bcc001 = BackendServer.field(r, 6);
			p.aab301 = BackendServer.field(r, 7);
			p.passwd = BackendServer.field(r, 8);
			p.aae005 = BackendServer.field(r, 9);
			p.mobile = BackendServer.field(r, 10);
			p.aae006 = BackendServer.field(r, 11);
			p.aae007 = BackendServer.field(r, 12);
			p.email = BackendServer.field(r, 13);
			persons.put(p.aaz500, p);
		}
		for (String[] r : BackendServer.readData("progress.txt")) {
			Person p = persons.get(BackendServer.field(r, 0).toUpperCase());
			if (p != null)
				p.progress.add(BackendServer.field(r, 1) + " " + BackendServer.field(r, 2));
		}
	}

	/** The person with that card number (any case), or null. */
	public static Person person(String aaz500) {
		return aaz500 == null ? null : persons.get(aaz500.trim().toUpperCase());
	}

	/** The person with that personal number, or null. */
	public static Person byBcc001(String bcc001) {
		for (Person p : persons.values())
			if (p.bcc001.equals(bcc001))
				return p;
		return null;
	}

	/** The logged-in account of that card number whose latest login issued auth, or null. */
	public static Person loggedIn(String aaz500, String auth) {
		Person p = person(aaz500);
		return p != null && p.auth != null && p.auth.equals(auth) ? p : null;
	}

	static Tree call(Soap.Call call) throws SoapMethod.Fault {
		SoapMethod m = methods.get(call.method);
		if (m == null)
			throw new SoapMethod.Fault("404", "未知的服务方法：" + call.method);
		return m.call(call.params, null);
	}

	private static String p(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	private static String failure(String message) {
		return "{\"result\":false,\"message\":" + BackendServer.json(message) + "}";
	}

	/** Logs p in with a fresh auth (the latest login wins) and answers the login JSON. */
	private static String loginReply(Person p) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder auth = new StringBuilder();
		for (byte x : b)
			auth.append(String.format("%02x", x & 0xff));
		p.auth = auth.toString();
		String[][] user = { { "aac002", p.aac002 }, { "aac003", p.aac003 }, { "aac004", p.aac004 },
				{ "aac005", p.aac005 }, { "aac006", p.aac006 }, { "aae005", p.aae005 }, { "aae006", p.aae006 },
				{ "aae007", p.aae007 }, { "aaz500", p.aaz500 }, { "bcc001", p.bcc001 }, { "email", p.email },
				{ "mobile", p.mobile }, { "aab301", p.aab301 }, { "operatorId", p.aaz500 } };
		StringBuilder sb = new StringBuilder("{\"result\":true,\"auth\":").append(BackendServer.json(p.auth)).append(",\"user\":{");
		for (int i = 0; i < user.length; i++)
			sb.append(i > 0 ? "," : "").append(BackendServer.json(user[i][0])).append(':').append(BackendServer.json(user[i][1]));
		return sb.append("}}").toString();
	}

	static {
		methods.put("login", new SoapMethod() {
			public Tree call(Map<String, String> params, Person caller) {
				Person p = person(p(params, "aaz500"));
				if (p == null || !p.isRegistered() || !p.passwd.equals(p(params, "passwd")))
					return Tree.text(failure("卡号或密码错误"));
				return Tree.text(loginReply(p));
			}
		});
		methods.put("register", new SoapMethod() {
			public Tree call(Map<String, String> params, Person caller) {
				Person p = person(p(params, "aaz500"));
				if (p == null || !p.aac003.equals(p(params, "aac003")) || !p.aac002.equalsIgnoreCase(p(params, "aac002")))
					return Tree.text(failure("卡号、姓名与身份证号不符"));
				if (p.isRegistered())
					return Tree.text(failure("该卡号已注册，请直接登录"));
				String passwd = p(params, "passwd");
				if (passwd.length() == 0)
					return Tree.text(failure("密码不能为空"));
				if (!passwd.equals(p(params, "passwd2")))
					return Tree.text(failure("两次输入的密码不一致"));
				p.passwd = passwd;
				p.aae005 = p(params, "aae005");
				p.mobile = p(params, "mobile");
				p.aae006 = p(params, "aae006");
				p.aae007 = p(params, "aae007");
				p.email = p(params, "email");
				return Tree.text(loginReply(p));
			}
		});
		methods.put("cardStatus", new SoapMethod() {
			public Tree call(Map<String, String> params, Person caller) {
				String name = p(params, "aac003");
				String id = p(params, "aac002");
				for (Person p : persons.values()) {
					if (p.aac003.equals(name) && p.aac002.equalsIgnoreCase(id)) {
						if (p.progress.isEmpty())
							return Tree.text("暂无该人员的制卡进度");
						StringBuilder sb = new StringBuilder();
						for (String line : p.progress)
							sb.append(sb.length() > 0 ? "|" : "").append(line);
						return Tree.text(sb.toString());
					}
				}
				return Tree.text("未查到该人员的制卡信息，请核对姓名和身份证号");
			}
		});
		methods.put("changepassword", new SoapMethod() {
			public Tree call(Map<String, String> params, Person caller) {
				Person p = person(p(params, "aaz500"));
				if (p == null || !p.isRegistered())
					return Tree.text("该卡号尚未注册");
				if (!p.passwd.equals(p(params, "oldpasswd")))
					return Tree.text("原密码错误");
				String newpasswd = p(params, "newpasswd");
				if (newpasswd.length() == 0)
					return Tree.text("新密码不能为空");
				if (!newpasswd.equals(p(params, "apassword")))
					return Tree.text("两次输入的新密码不一致");
				p.passwd = newpasswd;
				return Tree.text("密码修改成功");
			}
		});
	}
}
