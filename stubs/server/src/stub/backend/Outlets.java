/*
 * Stand-in for the app's backend (the real server can't be had): the outlet queries of the query
 * service over the service outlets of data/outlets.txt (hospitals, pharmacies, card outlets ...):
 * by area/type/name, around a point within a distance, by id, and an outlet's appointment count.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Outlets {

	/** How far around a point the by-position queries look, in metres. */
	static final double RADIUS = 10000;

	private static final String[] FIELDS = { "ORGANID", "AKB021", "AAE006", "ORGANPHONE", "ORGAN_TYPE", "WDTYPE", "AAB301",
			"ORGAN_X", "ORGAN_Y", "ORGAN_AMOUNT", "ORGAN_YDJY" };
	private static final String[][] COLUMNS = { { "AKB021", "网点名称" }, { "AAE006", "地址" }, { "ORGANPHONE", "电话" } };

	private static final List<Map<String, String>> outlets = new ArrayList<Map<String, String>>();
	/** Appointment count (getwdyys) by outlet id. */
	private static final Map<String, String> counts = new LinkedHashMap<String, String>();

	static void register() {
		QueryService.onReset(new Runnable() {
			public void run() {
				outlets.clear();
				counts.clear();
				for (String[] r : BackendServer.readData("outlets.txt")) {
					Map<String, String> o = new LinkedHashMap<String, String>();
					for (int i = 0; i < FIELDS.length; i++)
						o.put(FIELDS[i], BackendServer.field(r, i));
					outlets.add(o);
					counts.put(o.get("ORGANID"), BackendServer.field(r, FIELDS.length));
				}
			}
		});
		QueryService.register("organ_info_byarea_page", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) {
				return page(find(p.get("organType"), false, p), p);
			}
		});
		QueryService.register("organ_info_ydwd", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) {
				return page(find(null, true, p), p);
			}
		});
		QueryService.register("organ_info_zzjfwd", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) {
				return page(find("zzjf", false, p), p);
			}
		});
		QueryService.register("organ_info", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return page(around(find(p.get("organType"), false, p), p), p);
			}
		});
		QueryService.register("organ_info_ydwd_bypos", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return page(around(find(null, true, p), p), p);
			}
		});
		QueryService.register("organ_info_zzjfwd_bypos", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				return page(around(find("zzjf", false, p), p), p);
			}
		});
		QueryService.register("organ_info_byid", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				List<Map<String, String>> found = new ArrayList<Map<String, String>>();
				found.add(byId(p.get("organid")));
				return Tree.records(1, COLUMNS, found);
			}
		});
		QueryService.register("getwdyys", new SoapMethod() {
			public Tree call(Map<String, String> p, MemberService.Person caller) throws Fault {
				String count = counts.get(byId(p.get("jzkwd")).get("ORGANID"));
				Tree entry = new Tree("entry").add("key", "count").add("value", count.length() == 0 ? "0" : count);
				return new Tree("return").add(new Tree("record").add(new Tree("results").add(entry)));
			}
		});
	}

	private static Map<String, String> byId(String id) throws SoapMethod.Fault {
		for (Map<String, String> o : outlets)
			if (o.get("ORGANID").equals(id))
				return o;
		throw new SoapMethod.Fault("404", "未找到该网点的信息");
	}

	/**
	 * Outlets of a type (any when empty), only those of the remote-service kinds when ydwd, then by
	 * wdType, area (a code ending in 00s covers the areas under it) and part of the name.
	 */
	private static List<Map<String, String>> find(String type, boolean ydwd, Map<String, String> p) {
		String wdType = value(p, "wdType");
		String area = value(p, "organArea").replaceAll("(00)+$", "");
		String name = value(p, "organName").length() > 0 ? value(p, "organName") : value(p, "organ_name");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : outlets) {
			if ((type != null && type.length() > 0 && !type.equals(o.get("ORGAN_TYPE"))) || (ydwd && o.get("WDTYPE").length() == 0)
					|| (wdType.length() > 0 && !wdType.equals(o.get("WDTYPE"))) || !o.get("AAB301").startsWith(area)
					|| !o.get("AKB021").contains(name))
				continue;
			found.add(o);
		}
		return found;
	}

	/** Those within RADIUS of (organ_x, organ_y), nearest first. */
	private static List<Map<String, String>> around(List<Map<String, String>> found, Map<String, String> p) throws SoapMethod.Fault {
		final double x, y;
		try {
			x = Double.parseDouble(p.get("organ_x"));
			y = Double.parseDouble(p.get("organ_y"));
		} catch (Exception e) {
			throw new SoapMethod.Fault("400", "缺少查询位置");
		}
		List<Map<String, String>> near = new ArrayList<Map<String, String>>();
		for (Map<String, String> o : found)
			if (distance(o, x, y) <= RADIUS)
				near.add(o);
		Collections.sort(near, new Comparator<Map<String, String>>() {
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Double.compare(distance(a, x, y), distance(b, x, y));
			}
		});
		return near;
	}

	/** Metres from an outlet to (x longitude, y latitude). */
	static double distance(Map<String, String> o, double x, double y) {
		double lat1 = Math.toRadians(y), lat2 = Math.toRadians(Double.parseDouble(o.get("ORGAN_Y")));
		double dLng = Math.toRadians(Double.parseDouble(o.get("ORGAN_X")) - x);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Page curPage (from 1) of pageSize records. */
	private static Tree page(List<Map<String, String>> found, Map<String, String> p) {
		int size = Math.max(1, BackendServer.intParam(p, "pageSize", 10));
		int from = Math.max(0, (BackendServer.intParam(p, "curPage", 1) - 1) * size);
		List<Map<String, String>> rows = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()));
		return Tree.records(found.size(), COLUMNS, rows);
	}

	private static String value(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}
}
