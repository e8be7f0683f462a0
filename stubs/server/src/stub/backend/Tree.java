/*
 * Stand-in for the app's backend (the real server can't be had): an element of a SOAP reply,
 * text or child elements (names may repeat), written without whitespace between elements.
 */
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tree {

	public final String name;
	public String text;
	public final List<Tree> children = new ArrayList<Tree>();

	public Tree(String name) {
		this.name = name;
	}

	public Tree(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** A return element holding text. */
	public static Tree text(String text) {
		return new Tree("return", text);
	}

	/** Adds a child and returns this. */
	public Tree add(Tree child) {
		children.add(child);
		return this;
	}

	/** Adds a text child and returns this. */
	public Tree add(String name, String text) {
		return add(new Tree(name, text));
	}

	/**
	 * The record list the query screens read: return holding totalNum, structsEntities
	 * (one entry per column {key: COLUMN, value: {label: caption}}) and one element per row
	 * holding results (one entry {key, value} per field of the row, in the map's order).
	 * columns: {{"AAC003", "姓名"}, ...}; rows: already paged.
	 */
	public static Tree records(int totalNum, String[][] columns, List<? extends Map<String, String>> rows) {
		Tree ret = new Tree("return");
		ret.add("totalNum", String.valueOf(totalNum));
		Tree structs = new Tree("structsEntities");
		for (String[] c : columns)
			structs.add(new Tree("entry").add("key", c[0]).add(new Tree("value").add("label", c[1])));
		ret.add(structs);
		for (Map<String, String> row : rows) {
			Tree results = new Tree("results");
			for (Map.Entry<String, String> f : row.entrySet())
				results.add(new Tree("entry").add("key", f.getKey()).add("value", f.getValue() == null ? "" : f.getValue()));
			ret.add(new Tree("record").add(results));
		}
		return ret;
	}

	void write(StringBuilder sb, String as) {
		sb.append('<').append(as).append('>');
		if (children.isEmpty())
			sb.append(escape(text));
		else
			for (Tree c : children)
				c.write(sb, c.name);
		sb.append("</").append(as).append('>');
	}

	static String escape(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
