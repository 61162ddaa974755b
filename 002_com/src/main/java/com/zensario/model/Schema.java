/*
 * Answers schema questions about entity tables and converts request strings into values typed for
 * a column. Existence checks use the schema from SchemaRegistry or HttpRequest.hasTableName, while
 * table flags and column types come from HttpRequest. convertValue turns null or empty input into
 * an IntHolder carrying the column's JDBC type, which StatementFactory.bindParameters binds as a
 * typed SQL NULL. Other strings are parsed by type in parseValue.
 */
package com.zensario.model;

import com.zensario.base.SchemaRegistry;
import com.zensario.base.tool.schema.Column;
import com.zensario.base.tool.db.meta.DatabaseSchema;
import com.zensario.base.tool.schema.Table;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.util.AppEnvironment;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public final class Schema {

	/**
	 * 指定したテーブルの存在を確認する。
	 */
	public static boolean tableExists(Class clazz) {
		// The class is mapped to its table name first, so the check is against the converted name,
		// not the class name.
		String tableName = AppEnvironment.NameConverter.tableNameOf(clazz);
		return HttpRequest.hasTableName(tableName);
	}

	/**
	 * 指定したテーブルの存在を確認する。
	 */
	public static boolean hasTable(String tableName) {
		DatabaseSchema currentSchema = SchemaRegistry.getInstance().getSchema();
		return currentSchema.getTable(tableName) != null;
	}

	/**
	 * 指定したカラムの存在を確認する。
	 */
	public static boolean hasColumn(String tableName, String columnName) {
		DatabaseSchema currentSchema = SchemaRegistry.getInstance().getSchema();
		Table table = currentSchema.getTable(tableName);
		// A missing table answers false instead of throwing.
		if (table != null) {
			return table.hasColumn(columnName);
		} else {
			return false;
		}
	}

	/**
	 * 指定したテーブルがView表かどうかを判別する。
	 */
	public static boolean isView(String tableName) {
		Table table = HttpRequest.getTable(tableName);
		// The answer is whether the table has a sort column.
		return table.hasSortColumn();
	}

	/**
	 * 指定したテーブルが一時テーブルかどうかを判別する。
	 */
	public static boolean isTemporary(String tableName) {
		Table table = HttpRequest.getTable(tableName);
		// The answer is whether the table has an update-time column.
		return table.hasUpdateTimeColumn();
	}

	/**
	 * 指定したテーブルがNULL可能かどうかを判別する。
	 */
	public static boolean isNullable(String tableName) {
		Table table = HttpRequest.getTable(tableName);
		// The answer is whether the table has a create-time column.
		return table.hasCreateTimeColumn();
	}

	/**
	 * 指定したクラスに対応するテーブルが読み取り専用かどうかを判別する。
	 */
	public static boolean isReadOnlyClass(Class clazz) {
		String tableName = AppEnvironment.NameConverter.tableNameOf(clazz);
		Table table = HttpRequest.getTable(tableName);
		// The answer is Table.validateName for the class's mapped table.
		return table.validateName();
	}

	/**
	 * 指定したテーブルのカラム名の集合を返す。
	 */
	public static Set columnNames(String tableName) {
		Table table = HttpRequest.getTable(tableName);
		List columns = table.getColumns();
		// Columns with the same name collapse into one entry, and the set keeps no column order.
		HashSet names = new HashSet();
		for (Column column : (List<Column>)columns) {
			names.add(column.getName());
		}
		return names;
	}

	/**
	 * 値を指定せずに、カラムに対応する値を返す。
	 */
	public static Object defaultValue(String tableName, String columnName) {
		return HttpRequest.convertValue(tableName, columnName, null);
	}

	/**
	 * 文字列型の値を、カラムのデータ型に変換する。
	 */
	public static Object convertValue(String tableName, String columnName, Object src) {
		if (src == null)
			return new IntHolder(HttpRequest.getColumnType(tableName, columnName));
		// Values that are already typed pass through unconverted.
		if (!(src instanceof String)) return src;
		if (StringUtils.isEmpty((String)src))
			return new IntHolder(HttpRequest.getColumnType(tableName, columnName));
		int type = HttpRequest.getColumnType(tableName, columnName);
		return parseValue(type, (String)src);
	}

	private static Object parseValue(int type, String src) {
		// Timestamp.valueOf needs the JDBC escape form, date then time, and throws
		// IllegalArgumentException otherwise; the numeric parsers throw NumberFormatException on
		// bad text. Example: type BIGINT and "42" give Long 42, while a type not listed, such as
		// VARCHAR, keeps the string.
		if (type == Types.TIMESTAMP) return Timestamp.valueOf(src);
		if (type == Types.BIGINT) return Long.parseLong(src);
		if (type == Types.INTEGER) return Integer.parseInt(src);
		if (type == Types.DOUBLE) return Double.parseDouble(src);
		return src;
	}

	/**
	 * カラムの型を戻す。
	 */
	private static int columnType(String tableName, String columnName) {
		Table table = HttpRequest.getTable(tableName);
		Column column = table.findColumn(columnName);
		if (column != null) {
			return column.getJdbcType();
		} else {
			// An unknown column is an error here, unlike hasColumn, which answers false.
			throw new RuntimeException("Column[" + columnName + "] " +
					"is not exist in Table[" + tableName + "] in Schema");
		}
	}

	/**
	 * テーブルを取り出す。テーブルが見つからないときは例外を生じる。
	 */
	private static Table requireTable(String tableName) {
		DatabaseSchema currentSchema = SchemaRegistry.getInstance().getSchema();
		Table table = currentSchema.getTable(tableName);
		if (table != null) {
			return table;
		} else {
			throw new RuntimeException("Table[" + tableName + "] is not exist in Schema");
		}
	}

}
