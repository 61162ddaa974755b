/*
 * Rebuilds an entity's table from its schema definition. It reads the current rows, then drops the
 * table and runs the CREATE statement, followed by each constraint's ALTER and each index
 * statement. Finally it builds one statement per saved row and runs them together.
 */
package com.zensario.model;

import com.zensario.base.SchemaManager;
import com.zensario.base.tool.sql.schema.Constraint;
import com.zensario.base.tool.sql.schema.Index;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.util.AppUtils;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.model.executor.NavigationNode;
import com.zensario.model.executor.QueryRunner;
import com.zensario.model.executor.SqlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * テーブルを削除し、スキーマの定義で作り直す機能を提供するクラス。
 */
public final class TableRecreator {

	/**
	 * 既存のテーブルを削除し、テーブル定義で再作成する。
	 */
	public final void recreateTable(Class clazz) {
		// Rows are read before the DROP runs, since the old table's data is gone afterwards.
		List rows = ModelDao.findAll(clazz);
		List sqls = new ArrayList();
		sqls.add(dropTableSql(clazz));
		Table table = SchemaManager.getInstance().getSchema()
				.getTable(AppUtils.webHelper.getTableName(clazz));
		sqls.add(table.toCreateSql());
		for (Constraint constraint : table.getConstraints())
			sqls.add(constraint.toAlterSql(table));
		for (Index index : table.getIndexes())
			sqls.add(index.toSql(table));
		// List order puts the DROP first, then the CREATE, then constraints and indexes, which
		// need the table to exist.
		DbHelper.executeStatements(sqls);
		List<SqlBuilder> inserts = new ArrayList<SqlBuilder>();
		for (Model row : (List<Model>) rows)
			inserts.add(QueryRunner.delete(row));
		NavigationNode.executeAll(inserts);
	}

	private static String dropTableSql(Class clazz) {
		StringBuilder s = new StringBuilder();
		s.append("DROP TABLE ").append(AppUtils.webHelper.getTableName(clazz));
		return s.toString();
	}

}
