/*
 * Admin SQL console and schema viewer. load shows an HTML schema tree that is built once and
 * shared across requests, and refresh rebuilds and replaces that tree. query runs submitted SQL:
 * statements starting with CREATE, DROP or ALTER, or whose type is not "S", go to UpdateExecutor
 * and the returned count is written; the rest run on a pooled connection and are rendered as an
 * HTML table capped by query_limit. schema renders column, constraint and index details for tables
 * whose names start with "R_".
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.schema.Column;
import com.zensario.base.tool.schema.Constraint;
import com.zensario.base.tool.schema.Index;
import com.zensario.base.tool.schema.Schema;
import com.zensario.base.tool.schema.SchemaLoader;
import com.zensario.base.tool.schema.SchemaTreeRenderer;
import com.zensario.base.tool.schema.Table;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.model.query.SqlBuilder;
import com.zensario.model.query.UpdateExecutor;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

@Route(path = "/query")
public class QueryController extends BaseController {

  private Logger logger = Logger.getLogger(QueryController.class.getName());

  /**
   * This static field is shared by every controller instance and thread. It stays null until the
   * first load or refresh, and volatile makes a newly assigned tree visible to other threads.
   */
  private static volatile StringBuilder schemaCache;

  private SqlBuilder query;

  @Override
  @RequireRole(role = Role.ADMIN)
  public void load() {
    ensureSchema();
    request.setAttribute("schema", schemaCache);
    forward("/server/query.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void refresh() {
    // The tree is built into a local variable before it is assigned, so the cache is only ever
    // replaced with a finished builder.
    StringBuilder fresh = new SchemaTreeRenderer().toHtml();
    schemaCache = fresh;
    writeDocument(fresh);
  }

  /**
   * The tree is built lazily on first use and reused afterwards until refresh replaces it.
   */
  private static void ensureSchema() {
    if (schemaCache == null)
      schemaCache = new SchemaTreeRenderer().toHtml();
  }

  @RequireRole(role = Role.ADMIN)
  public void query() {
    // The row limit defaults to 100 when query_limit is not given.
    query = new SqlBuilder(getParameter("query_query"),
        getIntParameterOrDefault("query_limit", 100));
    try {
      // The prefix test ignores case, so "create table t (...)" is treated as DDL and never
      // rendered as a result table.
      boolean isDDl = StringUtils.startsWithIgnoreCase(query.getSql(), "CREATE")
          || StringUtils.startsWithIgnoreCase(query.getSql(), "DROP")
          || StringUtils.startsWithIgnoreCase(query.getSql(), "ALTER");
      // only non-DDL select statements are rendered as a result table
      boolean isSelectQuery = !isDDl && query.getType().equals("S");
      if (isSelectQuery)
        runQuery(query);
      else {
        new UpdateExecutor();
        writeInteger(UpdateExecutor.execute(query));
      }
      logger.info("query_executed_by_" + getUser().getUserid() + "_" + dumpParameters());
    } catch (SQLException e) {
      // Only SQLException is written back as an error response; other exceptions propagate out of
      // the action.
      writeError(e);
    }
  }

  private void runQuery(SqlBuilder query) throws SQLException {
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      conn = ConnectionManager.getConnection();
      stmt = conn.createStatement();
      rs = stmt.executeQuery(query.getSql());

      ResultSetMetaData rsmd = rs.getMetaData();
      // JDBC column indexes are 1-based, so the loops below read column i + 1 for i from 0 to
      // columns - 1.
      int columns = rsmd.getColumnCount();
      HtmlWriter renderer = new HtmlWriter();
      renderer.openTag("table", "class", "simple");

      renderer.openTag("thead");
      renderer.openTag("tr");
      for (int i = 0; i < columns; i++) {
        renderer.openTag("th").openTag("div").appendRaw(rsmd.getColumnName(i + 1))
            .openTag("/div");
      }
      renderer.openTag("/tr");
      renderer.openTag("/thead");

      renderer.openTag("tbody");
      // Both conditions must hold for a row to be rendered. rs.next() is evaluated first, so the
      // cursor advances on the iteration where the limit stops the loop.
      while (rs.next() && query.consumeLimit()) {
        renderer.openTag("tr");
        for (int i = 0; i < columns; i++) {
          Object value = rs.getObject(i + 1);
          // A CLOB is read in full, from position 1 for its whole length cast to int, and is
          // HTML-escaped like a String. Values of other types are appended as they are.
          if (value instanceof Clob) {
            Clob clob = (Clob) value;
            value = StringEscapeUtils.escapeHtml4(clob.getSubString(1, (int) clob.length()));
          }
          else if (value instanceof String)
            value = StringEscapeUtils.escapeHtml4((String) value);
          renderer.openTag("td").append(value);
        }
        renderer.openTag("/tr");
      }
      renderer.openTag("/tbody");

      renderer.openTag("/table");
      writeDocument(renderer);
    } finally {
      // Connection, statement and result set are closed here even when an SQLException propagates
      // to query().
      ConnectionManager.closeAll(conn, stmt, rs);
    }
  }

  @RequireRole(role = Role.ADMIN)
  public void schema() {
    final HtmlWriter renderer = new HtmlWriter();
    renderer.openTag("div", "class", "schema");
    Schema schema = new Schema();
    // The schema is loaded fresh on every call rather than taken from the cached tree.
    schema.addTables(SchemaLoader.create().load());
    for (Table table : schema.getTables()) {
      // Tables without the "R_" prefix are skipped entirely.
      if (table.getName().startsWith("R_")) {
        renderer.openTag("h2").openTag("code").appendRaw(table.getName()).openTag("/code")
            .openTag("/h2");
        renderer.openTag("table", "class", "simple");
        renderer.openTag("thead");
        renderer.openTag("tr");
        renderer.openTag("th").openTag("div").appendRaw(I18n.getText("label.name"))
            .openTag("/div");
        renderer.openTag("th").openTag("div").appendRaw(I18n.getText("label.type"))
            .openTag("/div");
        renderer.openTag("th").openTag("div").appendRaw(I18n.getText("label.database_type"))
            .openTag("/div");
        renderer.openTag("th").openTag("div").appendRaw(I18n.getText("label.size"))
            .openTag("/div");
        renderer.openTag("/tr");
        renderer.openTag("/thead");

        renderer.openTag("tbody");
        for (Column column : table.getColumns()) {
          renderer.openTag("tr");
          renderer.openTag("td").openTag("code").appendRaw(column.getName()).openTag("/code");
          renderer.openTag("td").openTag("code").appendRaw(column.getType()).openTag("/code");
          renderer.openTag("td").openTag("code").appendRaw(column.getSqlType())
              .openTag("/code");
          renderer.openTag("td", "class", "number")
              .append(column.getLength() == -1 ? "" : (Object) Integer.valueOf(column.getLength()));
          renderer.openTag("/tr");
        }
        renderer.openTag("/tbody");

        renderer.openTag("/table");
        renderer.openTag("ul");
        // Constraints are listed with a "C: " prefix and indexes with an "I: " prefix in the same
        // list below each table.
        for (Constraint constraint : table.getConstraints()) {
          renderer.openTag("li").openTag("code")
              .appendRaw("C: " + constraint.getDescription())
              .openTag("/code");
        }
        for (Index index : table.getIndexes()) {
          renderer.openTag("li").openTag("code").appendRaw("I: " + index.describe())
              .openTag("/code");
        }
        renderer.openTag("/ul");
      }
    }

    renderer.openTag("/div");
    writeDocument(renderer);
  }

  private static Collection loadTables() {
    Schema schema = new Schema();
    schema.addTables(SchemaLoader.create().load());
    return schema.getTables();
  }
}
