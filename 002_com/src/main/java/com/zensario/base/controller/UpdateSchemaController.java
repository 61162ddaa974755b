/*
 * Applies schema migrations from an admin-only endpoint. load() reads statements from
 * schema_migration.txt on the classpath, runs each non-blank line not starting with "#" on one
 * transaction connection, and then rebuilds the R_NAME column of a fixed table list as
 * VARCHAR(100). Each statement's success or SQLException text is written to the response, and the
 * next statement still runs. migrateCreatorColumns applies the same rebuild to R_CREATOR for every
 * table in the SchemaManager schema.
 */
package com.zensario.base.controller;

import com.zensario.base.SchemaManager;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.util.StreamUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path = "/update_schema")
public class UpdateSchemaController extends RequestController
{
    @Override
    @SneakyThrows
    @AccessControl2(roles = Role.ADMIN)
    public void load()
    {
        InputStream stream = null;

        try
        {
            // The resource name is resolved relative to this class's package.
            stream = getClass().getResourceAsStream("schema_migration.txt");
            List<String> sql = IOUtils.readLines(stream);

            Connection connection = null;
            try
            {
                Statement statement = null;
                connection = DbHelper.getTransactionConnection();
                for (String query : sql)
                {
                    query = query.trim();
                    // One statement per line: after trimming, blank lines and lines starting with
                    // "#" are skipped, so a statement cannot span lines.
                    if ((StringUtils.isEmpty(query)) || query.startsWith("#"))
                    {
                        continue;
                    }

                    // Each query gets its own Statement, which is closed in finally before the
                    // next one. Errors are written out, not rethrown.
                    try
                    {
                        statement = connection.createStatement();
                        statement.execute(query);
                        writeText("Query Executed: " + query + "<br>");
                    }
                    catch (SQLException e)
                    {
                        writeText(e + "<br>");
                    }
                    finally
                    {
                        statement.close();
                    }
                }

                // Runs after all the statements from the file, on the same connection; the
                // Statement argument is only a variable the method reassigns.
                migrateNameColumns(connection, statement);
            }
            finally
            {
                // The connection is closed through DbHelper even if a migration throws; the stream
                // is closed in the outer finally.
                DbHelper.close(connection);
            }
        }
        finally
        {
            StreamUtils.closeAll(stream);
        }
    }

    private void migrateNameColumns(Connection connection, Statement statement) throws SQLException
    {
        // Each column's type is changed through a temporary column: add R_NAME_TEMP, copy, drop
        // R_NAME, re-add it as VARCHAR(100), copy back, drop the temporary column. If one step
        // fails, the error is written out, the earlier steps for that table stay applied, and the
        // next table is tried.
        String[] tables = {"R_ACCOUNT", "R_PDF_PAGE_LAYOUT", "R_PREFERENCE", "R_PUBLISHING",
                "R_THEME", "R_UPLOAD", "R_USER", "R_WEB_VIEWER_LAYOUT"};
        for (String tableName : tables)
        {
            try
            {
                statement = connection.createStatement();
                statement.execute("ALTER TABLE " + tableName + " ADD COLUMN R_NAME_TEMP VARCHAR(100)");
                statement.execute("UPDATE " + tableName + " SET R_NAME_TEMP = R_NAME");
                statement.execute("ALTER TABLE " + tableName + " DROP COLUMN R_NAME");
                statement.execute("ALTER TABLE " + tableName + " ADD COLUMN R_NAME VARCHAR(100)");
                statement.execute("UPDATE " + tableName + " SET R_NAME = R_NAME_TEMP");
                statement.execute("ALTER TABLE " + tableName + " DROP COLUMN R_NAME_TEMP");

                // No space separates the text from the name, e.g. "Change TypeR_USER".
                writeText("Change Type" + tableName + "<br>");
            }
            catch (SQLException e)
            {
                writeText(e + "<br>");
            }
            finally
            {
                statement.close();
            }
        }
    }

    private Statement migrateCreatorColumns(Connection connection, Statement statement)
            throws SQLException
    {
        // Table names come from the SchemaManager schema rather than a fixed list.
        Collection<Table> tables = SchemaManager.getInstance().getSchema().getTables();
        for (Table table : tables)
        {
            String tableName = table.getName();
            try
            {
                statement = connection.createStatement();

                statement.execute("ALTER TABLE " + tableName + " ADD COLUMN R_CREATOR_TEMP VARCHAR(20)");

                statement.execute("UPDATE " + tableName + " SET R_CREATOR_TEMP = R_CREATOR");

                statement.execute("ALTER TABLE " + tableName + " DROP COLUMN R_CREATOR");

                // Values pass through the VARCHAR(20) temporary column before they land in the
                // re-created VARCHAR(30) column.
                statement.execute("ALTER TABLE " + tableName + " ADD COLUMN R_CREATOR VARCHAR(30)");

                statement.execute("UPDATE " + tableName + " SET R_CREATOR = R_CREATOR_TEMP");

                statement.execute("ALTER TABLE " + tableName + " DROP COLUMN R_CREATOR_TEMP");

                writeText("Change CREATOR: " + tableName + "<br>");
            }
            catch (SQLException e)
            {
                writeText(e + "<br>");
            }
            finally
            {
                statement.close();
            }
        }
        // Returns the last Statement created, already closed by the finally block; if the schema
        // has no tables, the statement passed in is returned unchanged.
        return statement;
    }
}
