/*
 * Brings the live database in line with the schema the loader supplies, and returns at once for
 * BOOK_PLUS apps. The loaded schema is the diff target and a fresh read of the live database is
 * the other side. Each change's SQL is split on ";" into separate statements, which all run on one
 * transaction connection. A failing statement is printed and skipped, so the ones after it still
 * run.
 */
package com.zensario.base.tool.sql.schema;

import com.zensario.AppType;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public final class SchemaUpdater {
	
	public final void update(ApplicationLoader loader) {
		if (loader.getType() == AppType.BOOK_PLUS) {
			return;
		}
		List<String> sql = new ArrayList<String>();
		DatabaseSchema schema = loader.loadSchema();
		DatabaseSchema liveSchema = new DatabaseSchema();
		liveSchema.putTables(SchemaReader.create().read());
		for (SchemaChange change : schema.diff(liveSchema).getChanges()) {
			String changeSql;
			if ((changeSql = change.getSql()) != null) {
				String[] split;
				// String.split drops trailing empty strings. Example: "A;B;" yields A and B.
				int length = (split = changeSql.split(";")).length;
				for (int i = 0; i < length; ++i) {
					sql.add(split[i]);
				}
			}
		}
		executeStatements(sql);
	}
	
	private static void executeStatements(List<String> list) {
		if (list.size() > 0) {
			Connection connection = null;
			Statement statement = null;
			try {
				connection = DbHelper.getTransactionConnection();
				for (String s : list) {
					// Catching per statement lets the loop go on after a failed statement.
					try {
						statement = connection.createStatement();
						System.out.println("Update DB Schema: " + s);
						statement.execute(s);
					}
					catch (Exception e) {
						System.out.println(e);
					}
					finally {
						// The statement is closed after each run, whether it succeeded or failed.
						DbHelper.close(statement);
					}
				}
			}
			catch (Exception e2) {
				throw new RuntimeException(e2);
			}
			finally {
				DbHelper.close(connection);
			}
		}
	}
}
