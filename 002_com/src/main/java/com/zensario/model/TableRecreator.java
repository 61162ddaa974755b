package com.zensario.model;

import com.zensario.base.SchemaRegistry;
import com.zensario.base.tool.schema.Constraint;
import com.zensario.base.tool.schema.Index;
import com.zensario.base.tool.schema.Table;
import com.zensario.util.AppEnvironment;
import com.zensario.model.query.ElementValidator;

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
		// The rows must be read before the DROP runs, or they are lost with the table.
		List rows = EntityDao.findAll(clazz);
		List sqls = new ArrayList();
		sqls.add(dropTableSql(clazz));
		Table table = SchemaRegistry.getInstance().getSchema()
				.getTable(AppEnvironment.NameConverter.tableNameOf(clazz));
		sqls.add(table.toCreateSql());
		// Constraints and indexes come after the CREATE, because both refer to the new table.
		for (Constraint constraint : (List<Constraint>)table.getConstraints())
			sqls.add(constraint.toAlterSql(table));
		for (Index index : (List<Index>)table.getIndexes())
			sqls.add(index.createIndexSql(table));
		ElementValidator.executeStatements(sqls);
		// Rows are inserted only after every statement has run, so they land in the recreated
		// table.
		ElementValidator.insertRows(rows);
	}

	private static String dropTableSql(Class clazz) {
		StringBuilder s = new StringBuilder();
		s.append("DROP TABLE ").append(AppEnvironment.NameConverter.tableNameOf(clazz));
		return s.toString();
	}

}
