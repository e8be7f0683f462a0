/*
 * Stand-in for the app's backend (the real server can't be had): the personal-insurance queries
 * of the SOAP query service (every sid of the menus and query forms and their drill-downs) over
 * data/captions.txt and data/records.txt, and the card services common_card_temploss2 and
 * common_card_reg1 (card losses and applications live in memory).
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryRecords {

	/** A sid's columns {COLUMN, caption}, its filters (request parameter → column) and its rows (bcc001, values...). */
	static class Query {
		String[][] columns;
		final Map<String, String> filters = new LinkedHashMap<String, String>();
		final List<String[]> rows = new ArrayList<String[]>();
	}

	private static final Map<String, Query> queries = new HashMap<String, Query>();
	private static final Set<String> lostCards = new HashSet<String>();
	private static final Set<String> applications = new HashSet<String>();

	private static final String[][] CARD_RESULT = { { "RESULT", "结果" }, { "ERR", "说明" } };
	private static final String[][] CARD_APPLICATION = { { "BCC001", "个人编号" }, { "AAB301", "申领地区" },
			{ "AAE140", "险种类型" }, { "AAE036", "申请日期" } };

	static void register() {
		QueryService.onReset(new Runnable() {
			public void run() {
				load();
			}
		});
		for (String[] c : BackendServer.readData("captions.txt"))
			for (String sid : BackendServer.field(c, 0).split(","))
				QueryService.register(sid, new RecordQuery(sid));
		QueryService.register("common_card_temploss2", new SoapMethod() {
			public Tree call(Map<String, String> params, MemberService.Person caller) {
				return Tree.records(1, CARD_RESULT, Collections.singletonList(cardLoss(params)));
			}
		});
		QueryService.register("common_card_reg1", new SoapMethod() {
			public Tree call(Map<String, String> params, MemberService.Person caller) throws Fault {
				String bcc001 = p(params, "bcc001");
				if (MemberService.byBcc001(bcc001) == null)
					throw new Fault("1", "没有该人员的参保信息");
				if (!applications.add(bcc001))
					throw new Fault("1", "已提交过社保卡申领，请勿重复申请");
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("BCC001", bcc001);
				row.put("AAB301", p(params, "aab301"));
				row.put("AAE140", p(params, "aae140"));
				row.put("AAE036", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				return Tree.records(1, CARD_APPLICATION, Collections.singletonList(row));
			}
		});
	}

	static void load() {
		queries.clear();
		lostCards.clear();
		applications.clear();
		for (String[] c : BackendServer.readData("captions.txt")) {
			Query q = new Query();
			q.columns = new String[c.length - 2][];
			for (int i = 2; i < c.length; i++)
				q.columns[i - 2] = c[i].trim().split(":", 2);
			if (!"-".equals(BackendServer.field(c, 1)))
				for (String f : BackendServer.field(c, 1).split(","))
					q.filters.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
			for (String sid : BackendServer.field(c, 0).split(","))
				queries.put(sid, q);
		}
		for (String[] r : BackendServer.readData("records.txt"))
			queries.get(BackendServer.field(r, 0)).rows.add(r);
	}

	private static String p(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	/** The records of one sid: the person's (bcc001, else reqData) and the public ones, filtered, one page when asked. */
	static class RecordQuery implements SoapMethod {
		private final String sid;

		RecordQuery(String sid) {
			this.sid = sid;
		}

		public Tree call(Map<String, String> params, MemberService.Person caller) throws Fault {
			Query q = queries.get(sid);
			String bcc001 = params.containsKey("bcc001") ? p(params, "bcc001") : p(params, "reqData");
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (String[] r : q.rows) {
				String owner = BackendServer.field(r, 1);
				if (!owner.equals(bcc001) && !owner.equals("*"))
					continue;
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < q.columns.length; i++)
					row.put(q.columns[i][0], BackendServer.field(r, i + 2));
				if (matches(q, row, params))
					found.add(row);
			}
			if (found.isEmpty())
				throw new Fault("1", "没有查询到相关记录");
			int start = BackendServer.intParam(params, "startrow", 1) - 1;
			int count = BackendServer.intParam(params, "rownum", found.size());
			List<Map<String, String>> page = found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()));
			return Tree.records(found.size(), q.columns, page);
		}
	}

	/** start/end: the column's year and month (its first six digits) within them; year: starts with; name: contains; else equal. */
	private static boolean matches(Query q, Map<String, String> row, Map<String, String> params) {
		for (Map.Entry<String, String> f : q.filters.entrySet()) {
			String want = p(params, f.getKey());
			String value = row.get(f.getValue());
			String month = value.replaceAll("[^0-9]", "");
			month = month.substring(0, Math.min(6, month.length()));
			if (want.length() == 0)
				continue;
			if ("start".equals(f.getKey()) ? month.compareTo(want) < 0
					: "end".equals(f.getKey()) ? month.compareTo(want) > 0
					: "year".equals(f.getKey()) ? !value.startsWith(want)
					: "name".equals(f.getKey()) ? !value.contains(want)
					: !value.equals(want))
				return false;
		}
		return true;
	}

	/** Reports the card of aaz500 lost once ("00", then "01"); "99" with ERR when password, person or area don't match. */
	private static Map<String, String> cardLoss(Map<String, String> params) {
		MemberService.Person p = MemberService.person(p(params, "aaz500"));
		String result = "99", err = "";
		if (p == null || !p.isRegistered() || !p.passwd.equals(p(params, "userpw")))
			err = "密码错误";
		else if (!p.aac002.equals(p(params, "aac002")) || !p.aac003.equals(p(params, "aac003")))
			err = "身份信息不符";
		else if (!p.aab301.equals(p(params, "aab301")))
			err = "该地区没有此人的社保卡";
		else if (lostCards.add(p.aaz500)) {
			result = "00";
			err = "请于5日内到社保卡服务网点办理正式挂失";
		} else
			result = "01";
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("RESULT", result);
		row.put("ERR", err);
		return row;
	}
}
