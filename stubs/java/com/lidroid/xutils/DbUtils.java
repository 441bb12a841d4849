/* Replacement for xUtils 2 (com.lidroid.xutils), written for this app's calls only. */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities over android.database.sqlite: the table is named by @Table, its columns are the @Id field
 * (an int/long id that is 0 is left to AUTOINCREMENT) and the @Column fields. Values are always bound as parameters.
 */
public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database; when an existing one has another version the listener is told first. */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int old = db.database.getVersion();
		if (old != dbVersion) {
			if (old != 0 && listener != null) {
				listener.onUpgrade(db, old, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	public void save(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTableIfNotExist(type);
			StringBuilder names = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> args = new ArrayList<Object>();
			for (Field f : columns(type)) {
				Object value = f.get(entity);
				if (f.isAnnotationPresent(Id.class) && value instanceof Number && ((Number) value).longValue() == 0) {
					continue;
				}
				names.append(names.length() == 0 ? "\"" : ",\"").append(column(f)).append('"');
				marks.append(marks.length() == 0 ? "?" : ",?");
				args.add(value);
			}
			database.execSQL("INSERT INTO \"" + table(type) + "\" (" + names + ") VALUES (" + marks + ")", args.toArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The rows the selector picks, or null when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		try {
			Class<?> type = selector.getEntityType();
			Cursor c = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table(type) });
			boolean exists = c.moveToFirst();
			c.close();
			if (!exists) {
				return null;
			}
			Constructor<?> make = type.getDeclaredConstructor();
			make.setAccessible(true);
			ArrayList<T> list = new ArrayList<T>();
			c = selector.query(database, table(type));
			try {
				while (c.moveToNext()) {
					Object entity = make.newInstance();
					for (Field f : columns(type)) {
						int i = c.getColumnIndex(column(f));
						Class<?> t = f.getType();
						if (i < 0 || c.isNull(i)) {
							continue;
						} else if (t == int.class || t == Integer.class) {
							f.set(entity, c.getInt(i));
						} else if (t == long.class || t == Long.class) {
							f.set(entity, c.getLong(i));
						} else {
							f.set(entity, c.getString(i));
						}
					}
					list.add((T) entity);
				}
			} finally {
				c.close();
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Drops every table of the app (the SQLite and Android bookkeeping tables stay). */
	public void dropDb() throws DbException {
		try {
			Cursor c = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
					+ " AND name NOT LIKE 'sqlite_%' AND name<>'android_metadata'", null);
			List<String> tables = new ArrayList<String>();
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
			c.close();
			for (String t : tables) {
				database.execSQL("DROP TABLE \"" + t + "\"");
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table(type) + "\" (");
		for (Field f : columns(type)) {
			Class<?> t = f.getType();
			boolean integer = t == int.class || t == Integer.class || t == long.class || t == Long.class;
			sql.append(sql.charAt(sql.length() - 1) == '(' ? "\"" : ", \"").append(column(f)).append("\" ")
					.append(integer ? "INTEGER" : "TEXT")
					.append(f.isAnnotationPresent(Id.class) ? " PRIMARY KEY AUTOINCREMENT" : "")
					.append(f.isAnnotationPresent(NotNull.class) ? " NOT NULL" : "");
		}
		database.execSQL(sql.append(')').toString());
	}

	private static String table(Class<?> type) {
		Table t = type.getAnnotation(Table.class);
		return t != null ? t.name() : type.getSimpleName();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Id.class) || f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String column(Field f) {
		Column c = f.getAnnotation(Column.class);
		return c != null ? c.column() : f.getName();
	}
}
