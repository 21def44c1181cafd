// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by AND. Values are kept as bind arguments, booleans as "1" / "0" (they are
 * stored as 0 / 1).
 */
public class WhereBuilder {
	private final StringBuilder clause = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	public static WhereBuilder b(String columnName, String op, Object value) {
		return new WhereBuilder().and(columnName, op, value);
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		if (clause.length() > 0) {
			clause.append(" AND ");
		}
		clause.append('"').append(columnName).append('"');
		if (value == null) {
			clause.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			clause.append(' ').append(op).append(" ?");
			if (value instanceof Boolean) {
				args.add((Boolean) value ? "1" : "0");
			} else {
				args.add(String.valueOf(value));
			}
		}
		return this;
	}

	/** The condition with ? placeholders. */
	public String getWhereClause() {
		return clause.toString();
	}

	public String[] getWhereArgs() {
		return args.toArray(new String[args.size()]);
	}
}
