/*
 * Stand-in for the app's backend (the real server can't be had): the card-use statistics of the
 * query service (no_card_amount, common_yy_yearmonth_cardamount, common_province_cardamount,
 * common_cities_yearmonth_cardamount), counted from the monthly card uses of each PSAM terminal
 * in data/card_uses.txt.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardStats {

	/** One PSAM terminal: its area and city, and its card uses month by month (index 0 = month first). */
	static class Terminal {
		String area, areaName, city, cityName, psam;
		int first;
		int[] amounts;

		int amount(int month) {
			int i = month - first;
			return i >= 0 && i < amounts.length ? amounts[i] : 0;
		}
	}

	private static final List<Terminal> terminals = new ArrayList<Terminal>();
	/** The months the data covers, as month numbers (year * 12 + month - 1). */
	private static int firstMonth, lastMonth;

	static void register() {
		QueryService.onReset(new Runnable() {
			public void run() {
				load();
			}
		});
		QueryService.register("no_card_amount", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return noCardAmount(p);
			}
		});
		QueryService.register("common_yy_yearmonth_cardamount", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return terminalMonths(p);
			}
		});
		QueryService.register("common_province_cardamount", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return compare(p, false);
			}
		});
		QueryService.register("common_cities_yearmonth_cardamount", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return compare(p, true);
			}
		});
	}

	static void load() {
		terminals.clear();
		firstMonth = Integer.MAX_VALUE;
		lastMonth = Integer.MIN_VALUE;
		for (String[] r : BackendServer.readData("card_uses.txt")) {
			Terminal t = new Terminal();
			t.area = BackendServer.field(r, 0);
			t.areaName = BackendServer.field(r, 1);
			t.city = BackendServer.field(r, 2);
			t.cityName = BackendServer.field(r, 3);
			t.psam = BackendServer.field(r, 4);
			t.first = month(BackendServer.field(r, 5));
			String[] a = BackendServer.field(r, 6).split(",");
			t.amounts = new int[a.length];
			for (int i = 0; i < a.length; i++)
				t.amounts[i] = Integer.parseInt(a[i].trim());
			terminals.add(t);
			firstMonth = Math.min(firstMonth, t.first);
			lastMonth = Math.max(lastMonth, t.first + a.length - 1);
		}
	}

	/** "yyyyMM" as a month number; -1 when it is not one. */
	static int month(String yyyyMM) {
		if (yyyyMM == null || !yyyyMM.trim().matches("\\d{6}"))
			return -1;
		int y = Integer.parseInt(yyyyMM.trim().substring(0, 4)), m = Integer.parseInt(yyyyMM.trim().substring(4));
		return m >= 1 && m <= 12 ? y * 12 + m - 1 : -1;
	}

	static String yyyyMM(int month) {
		return String.format("%04d%02d", month / 12, month % 12 + 1);
	}

	/** The terminals of an area not used in the latest month of the data, longest unused first, paged. */
	static Tree noCardAmount(Map<String, String> p) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Terminal t : terminals) {
			if (!t.area.equals(p.get("city")) || t.amount(lastMonth) > 0)
				continue;
			int last = -1;
			for (int m = t.first; m <= lastMonth; m++)
				if (t.amount(m) > 0)
					last = m;
			int months = last < 0 ? lastMonth - t.first + 1 : lastMonth - last;
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("PSAM", t.psam);
			row.put("CITYNAME", t.cityName);
			row.put("LASTMONTH", last < 0 ? "" : yyyyMM(last));
			row.put("MONTHS", String.valueOf(months));
			rows.add(row);
		}
		Collections.sort(rows, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Integer.parseInt(b.get("MONTHS")) - Integer.parseInt(a.get("MONTHS"));
			}
		});
		String[][] columns = { { "PSAM", "终端编号" }, { "CITYNAME", "所属区县" }, { "LASTMONTH", "最后刷卡年月" },
				{ "MONTHS", "未刷卡月数" } };
		return Tree.records(rows.size(), columns, page(rows, p));
	}

	/** The card uses of one terminal month by month from start_time to end_time. */
	static Tree terminalMonths(Map<String, String> p) throws SoapMethod.Fault {
		Terminal term = null;
		for (Terminal t : terminals)
			if (t.psam.equals(p.get("psam").trim()))
				term = t;
		if (term == null)
			throw new SoapMethod.Fault("1", "终端编号“" + p.get("psam") + "”不存在");
		int start = month(p.get("start_time")), end = month(p.get("end_time"));
		if (start < 0 || end < 0)
			throw new SoapMethod.Fault("1", "年月格式应为yyyyMM");
		if (start > end)
			throw new SoapMethod.Fault("1", "开始年月不能晚于结束年月");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int m = start; m <= end; m++) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("NY", yyyyMM(m));
			row.put("SKL", String.valueOf(term.amount(m)));
			rows.add(row);
		}
		return Tree.records(rows.size(), new String[][] { { "NY", "年月" }, { "SKL", "刷卡量" } }, rows);
	}

	/**
	 * The card uses of a month summed by area (province) or by city of one area, with those of the month
	 * compared: the same month a year before for ht_type "tong", else the month before.
	 */
	static Tree compare(Map<String, String> p, boolean cities) throws SoapMethod.Fault {
		int m = month(p.get("time"));
		if (m < firstMonth || m > lastMonth)
			throw new SoapMethod.Fault("1", "所属年月" + p.get("time") + "没有刷卡数据");
		int before = "tong".equals(p.get("ht_type")) ? m - 12 : m - 1;
		Map<String, Map<String, String>> byCode = new LinkedHashMap<String, Map<String, String>>();
		for (Terminal t : terminals) {
			if (cities && !t.area.equals(p.get("city")))
				continue;
			String code = cities ? t.city : t.area;
			Map<String, String> row = byCode.get(code);
			if (row == null) {
				row = new LinkedHashMap<String, String>();
				row.put("CODE", code);
				row.put("NAME", cities ? t.cityName : t.areaName);
				row.put("SKL", "0");
				row.put("DBSKL", "0");
				byCode.put(code, row);
			}
			row.put("SKL", String.valueOf(Integer.parseInt(row.get("SKL")) + t.amount(m)));
			row.put("DBSKL", String.valueOf(Integer.parseInt(row.get("DBSKL")) + t.amount(before)));
		}
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(byCode.values());
		for (Map<String, String> row : rows) {
			int now = Integer.parseInt(row.get("SKL")), then = Integer.parseInt(row.get("DBSKL"));
			row.put("ZZL", before < firstMonth || then == 0 ? "" : String.format("%.2f", (now - then) * 100.0 / then));
		}
		String[][] columns = { { "CODE", cities ? "区县代码" : "地区代码" }, { "NAME", cities ? "区县" : "地区" },
				{ "SKL", "刷卡量" }, { "DBSKL", "对比月刷卡量" }, { "ZZL", "增长率(%)" } };
		return Tree.records(rows.size(), columns, cities ? page(rows, p) : rows);
	}

	/** The rows of page curPage (from 1) of pageSize rows. */
	static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> p) {
		int size = Math.max(1, BackendServer.intParam(p, "pageSize", 10));
		int from = (Math.max(1, BackendServer.intParam(p, "curPage", 1)) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}
}
