/*
 * Maps bean classes to SQLite tables by reflection. onCreate builds one table per bean from its
 * instance fields, toValues turns a bean into a row for insert or update, and fromCursor rebuilds
 * a bean from the current cursor row. columns() alone decides which fields count, so the schema,
 * the writes and the reads all agree on column names.
 */
package com.fenbedex.eorderingfood;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库: 登录用户表 Config.DB_NAME 与购物车表 Config.DB_ORDERING_NAME。
 * 每个 bean 字段一列, 列名与字段名相同; id 为自增主键。
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		// The database file is named Config.DB_NAME, the same string used as the user table's
		// name.
		super(context, Config.DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not yet exist, so later changes to a
		// bean's fields leave existing tables as they are; fromCursor then throws in
		// getColumnIndexOrThrow for any field without a column.
		db.execSQL(createSql(Config.DB_NAME, UserInfo.class));
		db.execSQL(createSql(Config.DB_ORDERING_NAME, Ordering.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String createSql(String table, Class<?> bean) {
		StringBuilder cols = new StringBuilder();
		for (Field f : columns(bean)) {
			// Example: int id becomes "id INTEGER PRIMARY KEY AUTOINCREMENT", any other int field
			// "INTEGER", and every other field "TEXT".
			String type = f.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT"
					: f.getType() == int.class ? "INTEGER" : "TEXT";
			cols.append(cols.length() == 0 ? "" : ", ").append(f.getName()).append(' ').append(type);
		}
		return "CREATE TABLE " + table + " (" + cols + ")";
	}

	// bean 中对应列的字段(String 或 int, 非静态)
	private static List<Field> columns(Class<?> bean) {
		List<Field> list = new ArrayList<Field>();
		// getDeclaredFields returns only the class's own fields, in no guaranteed order; the order
		// does no harm because every use matches columns by name.
		for (Field f : bean.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	// bean -> 一行的值(id 由数据库生成, 不写入)
	static ContentValues toValues(Object bean) {
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(bean.getClass())) {
				if (f.getName().equals("id")) {
					continue;
				}
				if (f.getType() == int.class) {
					values.put(f.getName(), f.getInt(bean));
				} else {
					// Non-int fields are cast to String, so a field of any other type throws
					// ClassCastException here.
					values.put(f.getName(), (String) f.get(bean));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	// 当前行 -> bean
	static <T> T fromCursor(Cursor c, Class<T> cls) {
		try {
			// The bean class needs a no-argument constructor.
			T bean = cls.getDeclaredConstructor().newInstance();
			for (Field f : columns(cls)) {
				int index = c.getColumnIndexOrThrow(f.getName());
				if (f.getType() == int.class) {
					f.setInt(bean, c.getInt(index));
				} else {
					f.set(bean, c.getString(index));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
