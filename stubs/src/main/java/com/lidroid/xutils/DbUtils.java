// Stand-in for xUtils 2, written for this project: only what the app uses.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores entity objects in SQLite, one table per class named after the full class name with
 * '_' for '.'. Columns are the non-static String, int, long and boolean fields of the class and
 * its superclasses, except @Transient ones; the int field "id" is the auto-increment key.
 * Booleans are stored as 0 / 1. Tables are created on first use.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";
	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();
	private boolean debug;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context, String dbName) {
		// Each call opens a new DbUtils on the database, unlike xUtils 2, which keeps one instance
		// per database name and returns that same instance again.
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	/** Every operation is a single statement, so there is nothing to group in a transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		// The argument is ignored: xUtils 2 runs writes inside a transaction when this is true,
		// but nothing is wrapped in one here.
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	/** Inserts the entity and sets its id field to the new row id. */
	public synchronized void save(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			log("insert into " + table);
			long id = database.insertOrThrow(table, null, values(entity));
			Field idField = idField(entity.getClass());
			if (idField != null) {
				// Setting the id here differs from xUtils 2, whose save leaves the id field alone
				// and whose saveBindingId writes the new row id back.
				idField.setInt(entity, (int) id);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes all columns of the row with the entity's id. */
	public synchronized void update(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			log("update " + table);
			database.update(table, values(entity), "\"id\" = ?", idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Deletes the row with the entity's id. */
	public synchronized void delete(Object entity) throws DbException {
		try {
			String table = table(entity.getClass());
			log("delete from " + table);
			database.delete(table, "\"id\" = ?", idArg(entity));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder)
			throws DbException {
		try {
			String table = table(entityType);
			log("delete from " + table + " where " + whereBuilder.getWhereClause());
			database.delete(table, whereBuilder.getWhereClause(), whereBuilder.getWhereArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> entityType) throws DbException {
		try {
			String table = table(entityType);
			log("delete from " + table);
			database.delete(table, null, null);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The matching rows as new entity objects; an empty list when there are none. */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		try {
			// Querying a class that was never stored creates its table and gives an empty list
			// here, whereas xUtils 2 returns null when the table does not exist.
			Class<?> type = selector.getEntityType();
			List<Field> fields = columns(type);
			List<T> result = new ArrayList<T>();
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			Cursor cursor = query("SELECT * FROM ", selector);
			try {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : fields) {
						int index = cursor.getColumnIndex(field.getName());
						if (index < 0) {
							continue;
						}
						Class<?> fieldType = field.getType();
						if (fieldType == String.class) {
							field.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
						} else if (fieldType == int.class) {
							field.setInt(entity, cursor.getInt(index));
						} else if (fieldType == long.class) {
							field.setLong(entity, cursor.getLong(index));
						} else {
							field.setBoolean(entity, cursor.getInt(index) != 0);
						}
					}
					result.add((T) entity);
				}
			} finally {
				cursor.close();
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized long count(Selector selector) throws DbException {
		try {
			Cursor cursor = query("SELECT COUNT(*) FROM ", selector);
			try {
				return cursor.moveToFirst() ? cursor.getLong(0) : 0;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private Cursor query(String select, Selector selector) {
		StringBuilder sql = new StringBuilder(select).append('"')
				.append(table(selector.getEntityType())).append('"');
		String[] args = null;
		WhereBuilder whereBuilder = selector.getWhereBuilder();
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder.getWhereClause());
			args = whereBuilder.getWhereArgs();
		}
		if (selector.getOrderBy() != null) {
			sql.append(" ORDER BY ").append(selector.getOrderBy());
		}
		log(sql.toString());
		return database.rawQuery(sql.toString(), args);
	}

	/** The table name of the class, creating the table if this is its first use. */
	private String table(Class<?> type) {
		String table = type.getName().replace('.', '_').replace('$', '_');
		if (createdTables.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
					.append("\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				if (!field.getName().equals("id")) {
					sql.append(", \"").append(field.getName()).append("\" ")
							.append(field.getType() == String.class ? "TEXT" : "INTEGER");
				}
			}
			sql.append(')');
			log(sql.toString());
			database.execSQL(sql.toString());
		}
		return table;
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				Class<?> fieldType = field.getType();
				// Fields of any other type, such as double, float or Date, are silently left out,
				// while xUtils 2 maps those types to columns too.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| field.isAnnotationPresent(Transient.class)
						|| (fieldType != String.class && fieldType != int.class
								&& fieldType != long.class && fieldType != boolean.class)) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			if (field.getName().equals("id") && field.getType() == int.class) {
				return field;
			}
		}
		return null;
	}

	private static String[] idArg(Object entity) throws IllegalAccessException {
		return new String[] { String.valueOf(idField(entity.getClass()).getInt(entity)) };
	}

	private static ContentValues values(Object entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(entity.getClass())) {
			String name = field.getName();
			Class<?> fieldType = field.getType();
			if (name.equals("id")) {
				continue;
			}
			if (fieldType == String.class) {
				values.put(name, (String) field.get(entity));
			} else if (fieldType == int.class) {
				values.put(name, field.getInt(entity));
			} else if (fieldType == long.class) {
				values.put(name, field.getLong(entity));
			} else {
				values.put(name, field.getBoolean(entity) ? 1 : 0);
			}
		}
		return values;
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}
}
