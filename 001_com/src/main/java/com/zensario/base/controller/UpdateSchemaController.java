/*
 * Runs a database migration for administrators and echoes each step into the response. Statements
 * come from the classpath resource schema_migration.txt, one per line, and run one at a time on a
 * single transaction connection. The R_NAME column of a fixed set of tables is then rebuilt as
 * VARCHAR(100) on that same connection. A failing statement is reported and skipped, so later
 * statements still run. The connection and the resource stream are closed in nested finally
 * blocks, even when a step throws.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.util.AppUtils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path = "/update_schema")
public class UpdateSchemaController extends RequestController {
    @Override
    @AccessControl2(roles = Role.ADMIN)
    @SneakyThrows
    public void load() {
        InputStream in = null;
        try {
            // A relative name like this resolves against the package of this class, so the
            // resource must sit beside it on the classpath.
            InputStream source = getClass().getResourceAsStream("schema_migration.txt");
            in = source;
            // The whole file is read into memory, and each element is treated as one complete
            // statement, so a statement cannot span several lines.
            List<String> sql = IOUtils.readLines(source, StandardCharsets.UTF_8);
            Connection connection = null;
            try {
                Statement st = null;
                // The line-by-line statements and the column rebuild both use this one connection.
                connection = DbHelper.getTransactionConnection();
                //simple sql
                for (String var : sql) {
                    String line = var;
                    line = line.trim();
                    //ignore empty lines and comments
                    if (StringUtils.isBlank(line) || line.startsWith("#")) {
                        continue;
                    }
                    // Each line gets its own Statement, closed in finally, so one bad line is
                    // reported and the loop moves on to the next.
                    try {
                        st = connection.createStatement();
                        st.execute(line);
                        writeText("Query Executed: " + line + "<br>");
                    } catch (SQLException e) {
                        // The exception text goes into the page instead of stopping the migration.
                        writeText(e + "<br>");
                    } finally {
                        st.close();
                    }
                }
                //complex sql
                migrateNameColumns(connection, st);
            } finally {
                // Runs even if the column rebuild throws.
                DbHelper.close(connection);
            }
        } finally {
            // The resource stream is closed last, after the connection.
            AppUtils.configHelper.closeAll(in);
        }
    }

    /**
     * For each table it adds R_NAME_TEMP, copies R_NAME into it, drops R_NAME, re-adds R_NAME as
     * VARCHAR(100), copies back, then drops the temp column. The copy must come before the drop or
     * the names are lost. Any SQLException skips the rest of that table's steps; for example, a
     * failed re-add leaves the data only in R_NAME_TEMP. The st argument is overwritten on each
     * table.
     */
    private void migrateNameColumns(final Connection connection, Statement st) throws SQLException {
        final String[] tables = {"R_ACCOUNT","R_PDF_PAGE_LAYOUT","R_PREFERENCE", "R_PUBLISHING", "R_THEME", "R_UPLOAD", "R_USER", "R_WEB_VIEWER_LAYOUT"};
        for(String table_name : tables) {
            try {
                 st = connection.createStatement();
                 st.execute("ALTER TABLE " + table_name +  " ADD COLUMN R_NAME_TEMP VARCHAR(100)");
                 st.execute("UPDATE " + table_name + " SET R_NAME_TEMP = R_NAME");
                 st.execute("ALTER TABLE " + table_name + " DROP COLUMN R_NAME");
                 st.execute("ALTER TABLE " + table_name + " ADD COLUMN R_NAME VARCHAR(100)");
                 st.execute("UPDATE " + table_name + " SET R_NAME = R_NAME_TEMP");
                 st.execute("ALTER TABLE " + table_name + " DROP COLUMN R_NAME_TEMP");
                writeText("Change Type" + table_name + "<br>");
            } catch(SQLException e) {
                writeText(e + "<br>");
            } finally {
                st.close();
            }
        }
    }
}
