package com.zensario.base.tool.schema;

import com.zensario.base.AppModule;
import com.zensario.base.tool.annotation.ConnectionManager;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Updates the DB schema to match the schema model of an application module.
 */
public final class SchemaUpdater {

	//-- public methods
	public final void applySchemaUpdates(AppModule appModule) {
		// All statements are built from one read of the live schema before any of them runs.
		// Earlier updates therefore never affect the diff.
		List statements = collectUpdateStatements(appModule);

		executeStatements(statements);
	}

	//-- private methods
	private List collectUpdateStatements(AppModule appModule) {
		List statements = new ArrayList();

		// get object model as a schema
		Schema model = appModule.loadSchemaModel();

		// get DB runtime schema
		Schema live = new Schema();
		live.putAllTables(SchemaLoader.create().load());

		// build list of changes between model and DB runtime schema
		ChangeSet changes = model.diff(live);

		// collect the SQL statements needed to update DB schema
		for (SchemaChange change : (List<SchemaChange>) changes.getChanges()) {
			// check for SQL statement
			String sql = change.toSql();
			// Changes with no SQL, such as TableDroppedRevision, contribute nothing.
			if (sql == null) {
				continue;
			}

			// split statement into components
			String[] statementPieces = sql.split(";");
			for (String statement : statementPieces) {
				statements.add(statement);
			}
		}

		return statements;
	}

	private ChangeSet getRevisionSchema(AppModule appModule) {
		// get object model as a schema
		Schema model = appModule.loadSchemaModel();

		// get DB runtime schema
		Schema live = new Schema();
		live.putAllTables(SchemaLoader.create().load());

		// build list of changes between model and DB runtime schema
		return model.diff(live);
	}

	private static Schema loadSchema() {
		// get DB runtime schema
		Schema live = new Schema();
		live.putAllTables(SchemaLoader.create().load());

		return live;
	}

	private static void executeStatements(List statements) {
		// An empty list returns before any connection is opened.
		if (statements.size() <= 0) {
			return;
		}

		// execute statements against DB
		Connection connection = null;
		Statement statement = null;

		try {
			connection = ConnectionManager.getConnection();

			for (Object object : statements) {
				String sql = (String) object;

				// A failing statement is printed and the loop goes on to the next one. Only a
				// failure to get the connection aborts the run.
				try {
					statement = connection.createStatement();

					System.out.println("Update DB Schema: " + sql);
					statement.execute(sql);
				} catch (Exception e) {
					System.out.println(e);
				} finally {
					// The statement is closed after every execution, whether it succeeded or not.
					ConnectionManager.closeStatement(statement);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			ConnectionManager.closeConnection(connection);
		}
	}
}
