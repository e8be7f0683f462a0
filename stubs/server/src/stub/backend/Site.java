/*
 * Stand-in for the app's backend (the real server can't be had): the site's JSON lists
 * (articles, categories, messages, leaving a message) and the HTML pages the app's WebView opens,
 * from data/articles.txt, data/categories.txt and data/messages.txt; new messages live in memory.
 */
package stub.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Site {

	/** An article, a category or a message: id, its date and texts. */
	static class Item {
		String id, categoryId, title, date, body, author, reply;
	}

	private static final List<Item> articles = new ArrayList<Item>();
	private static final List<Item> categories = new ArrayList<Item>();
	private static final List<Item> messages = new ArrayList<Item>();

	/** Newest first, then the higher id. */
	private static final Comparator<Item> NEWEST = new Comparator<Item>() {
		public int compare(Item a, Item b) {
			int c = b.date.compareTo(a.date);
			return c != 0 ? c : Integer.parseInt(b.id) - Integer.parseInt(a.id);
		}
	};

	static void load() {
		articles.clear();
		categories.clear();
		messages.clear();
		for (String[] r : BackendServer.readData("articles.txt")) {
			Item a = new Item();
			a.id = BackendServer.field(r, 0);
			a.categoryId = BackendServer.field(r, 1);
			a.title = BackendServer.field(r, 2);
			a.date = BackendServer.field(r, 3);
			a.body = BackendServer.field(r, 4);
			articles.add(a);
		}
		for (String[] r : BackendServer.readData("categories.txt")) {
			Item c = new Item();
			c.id = BackendServer.field(r, 0);
			c.categoryId = BackendServer.field(r, 1);
			c.title = BackendServer.field(r, 2);
			categories.add(c);
		}
		for (String[] r : BackendServer.readData("messages.txt")) {
			Item m = new Item();
			m.id = BackendServer.field(r, 0);
			m.title = BackendServer.field(r, 1);
			m.author = BackendServer.field(r, 2);
			m.body = BackendServer.field(r, 3);
			m.date = BackendServer.field(r, 4);
			m.reply = BackendServer.field(r, 5);
			messages.add(m);
		}
	}

	private static String p(Map<String, String> params, String key) {
		String v = params.get(key);
		return v == null ? "" : v.trim();
	}

	/** {"page":{"results":[{title, idKey, publishDate}],"pageCount":N}} of one page of items, newest first. */
	private static String pageJson(List<Item> items, Map<String, String> params, String idKey) {
		Collections.sort(items, NEWEST);
		int page = Math.max(1, BackendServer.intParam(params, "page", 1));
		int size = Math.max(1, BackendServer.intParam(params, "pageSize", 10));
		StringBuilder sb = new StringBuilder("{\"page\":{\"results\":[");
		for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
			Item it = items.get(i);
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",");
			sb.append("{\"title\":").append(BackendServer.json(it.title)).append(",\"").append(idKey).append("\":")
					.append(BackendServer.json(it.id)).append(",\"publishDate\":").append(BackendServer.json(it.date)).append('}');
		}
		return sb.append("],\"pageCount\":").append((items.size() + size - 1) / size).append("}}").toString();
	}

	static String articleList(Map<String, String> params) {
		List<Item> list = new ArrayList<Item>();
		for (Item a : articles)
			if (a.categoryId.equals(p(params, "categoryId")))
				list.add(a);
		return pageJson(list, params, "articleId");
	}

	static String categoryList(Map<String, String> params) {
		StringBuilder sb = new StringBuilder("{\"list\":[");
		for (Item c : categories) {
			if (!c.categoryId.equals(p(params, "categoryId")))
				continue;
			sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",");
			sb.append("{\"categoryName\":").append(BackendServer.json(c.title)).append(",\"categoryId\":")
					.append(BackendServer.json(c.id)).append('}');
		}
		return sb.append("]}").toString();
	}

	static String msgList(Map<String, String> params) {
		return pageJson(new ArrayList<Item>(messages), params, "msgId");
	}

	/** Stores a message of the board's form; title and content are required. */
	static String msgInsert(Map<String, String> params) {
		if (p(params, "title").length() == 0 || p(params, "content").length() == 0)
			return "{\"result\":false,\"message\":\"标题和内容不能为空\"}";
		int max = 0;
		for (Item m : messages)
			max = Math.max(max, Integer.parseInt(m.id));
		Item m = new Item();
		m.id = String.valueOf(max + 1);
		m.title = p(params, "title");
		m.author = p(params, "author");
		m.body = p(params, "content");
		m.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		m.reply = "";
		messages.add(m);
		return "{\"result\":true,\"message\":\"留言成功\"}";
	}

	static String articlePage(Map<String, String> params) {
		for (Item a : articles)
			if (a.id.equals(p(params, "articleId")))
				return page(a.title, "<p class=\"date\">" + a.date + "</p>" + paragraphs(a.body));
		return null;
	}

	/** The page of a single-page category (articleKey = its id): its newest article. */
	static String singlePage(Map<String, String> params) {
		List<Item> list = new ArrayList<Item>();
		for (Item a : articles)
			if (a.categoryId.equals(p(params, "articleKey")))
				list.add(a);
		if (list.isEmpty())
			return null;
		Collections.sort(list, NEWEST);
		return page(list.get(0).title, paragraphs(list.get(0).body));
	}

	static String msgPage(Map<String, String> params) {
		for (Item m : messages) {
			if (!m.id.equals(p(params, "msgId")))
				continue;
			String html = "<p class=\"date\">" + Tree.escape(m.author) + " " + m.date + "</p>" + paragraphs(m.body);
			if (m.reply.length() > 0)
				html += "<h2>回复</h2>" + paragraphs(m.reply);
			return page(m.title, html);
		}
		return null;
	}

	private static String paragraphs(String text) {
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n"))
			sb.append("<p>").append(Tree.escape(line)).append("</p>");
		return sb.toString();
	}

	static String page(String title, String bodyHtml) {
		String t = Tree.escape(title);
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + t + "</title></head><body><h1>" + t
				+ "</h1>" + bodyHtml + "</body></html>";
	}
}
