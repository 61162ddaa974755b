/*
 * Backs an administrator SQL console. It shows a cached tree of the database schema, runs a typed
 * statement and returns either an HTML result table or the update output, and lists the structure
 * of tables whose names start with "R_". The rendered schema tree lives in one static field shared
 * by all controller instances. load() builds that tree on first use and refresh() replaces it,
 * while each query() call first stores its SqlBuilder in an instance field.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.schema.Column;
import com.zensario.base.tool.sql.schema.Constraint;
import com.zensario.base.tool.sql.schema.DatabaseSchema;
import com.zensario.base.tool.sql.schema.Index;
import com.zensario.base.tool.sql.schema.SchemaReader;
import com.zensario.base.tool.sql.schema.SchemaTreeRenderer;
import com.zensario.base.tool.sql.schema.Table;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.SqlBuilder;
import com.zensario.model.executor.SqlExecutor;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * SQL 쿼리 컨트롤러
 *
 */
@Route("/query")
public class QueryController extends RequestController {

    private Logger logger = Logger.getLogger(QueryController.class.getName());
    /**
     * Shared rendered schema tree, declared volatile so that a tree stored by refresh() or the
     * first load() is visible to other request threads.
     */
    private static volatile StringBuilder schemaCache;
    /**
     * Set at the start of each query() call from the submitted text and row limit.
     */
    private SqlBuilder executor;

    /**
     * 기본 정보를 로딩한다.
     */
    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load() {
        // Renders the schema only when the cache is still empty; later calls reuse that tree until
        // refresh() replaces it.
        parseJsonBody();
        request.setAttribute("schema", schemaCache);
        forward("/server/query.jsp");
    }

    /**
     * 스키마 정보를 다시 읽어온다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void refresh() {
        // Renders a fresh tree, swaps it into the shared cache and also writes it straight into
        // the response.
        StringBuilder schema = new SchemaTreeRenderer().render();
        schemaCache = schema;
        write(schema);
    }

    /**
     * 데이터 베이스 스키마 정보를 트리 정보로 읽어온다.
     */
    private static void parseJsonBody() {
        if (schemaCache == null) schemaCache = new SchemaTreeRenderer().render();
    }

    /**
     * 쿼리를 실행한다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void query() {
        // The row limit falls back to 100 when query_limit is not supplied.
        executor = new SqlBuilder(getParameter("query_query"), getInt("query_limit", 100));
        try {
            // DDL 이 아닌 조회 쿼리는 결과를 표로 보여주고, 그 외에는 실행 건수를 보여준다.
            if ((StringUtils.startsWithIgnoreCase(executor.getSql(), "CREATE")
                    || StringUtils.startsWithIgnoreCase(executor.getSql(), "DROP")
                    || StringUtils.startsWithIgnoreCase(executor.getSql(), "ALTER")) == false
                    && executor.getTypeCode().equals("S")) {
                // Connection, statement and result set start as null so that the finally block can
                // close whichever of them were opened before a failure.
                Connection conn = null;
                Statement stmt = null;
                ResultSet rs = null;
                try {
                    SqlBuilder app = executor;
                    conn = DbHelper.getTransactionConnection();
                    stmt = conn.createStatement();
                    stmt.setFetchSize(ModelDao.fetchSize);
                    rs = stmt.executeQuery(app.getSql());
                    ResultSetMetaData metaData = rs.getMetaData();
                    int colCounts = metaData.getColumnCount();
                    HtmlBuilder hs = new HtmlBuilder();
                    hs.openTag("table", "class", "simple");
                    hs.openTag("thead");
                    hs.openTag("tr");
                    // JDBC column indexes are 1-based, hence i + 1 for both the header names and
                    // the cell values.
                    for (int i = 0; i < colCounts; i++) {
                        hs.openTag("th").openTag("div").appendText(metaData.getColumnName(i + 1)).openTag("/div");
                    }
                    hs.openTag("/tr");
                    hs.openTag("/thead");
                    hs.openTag("tbody");
                    // rs.next() is evaluated before app.withinLimit(), so the cursor also advances
                    // on the pass that ends the loop.
                    while (rs.next() && app.withinLimit()) {
                        hs.openTag("tr");
                        for (int i = 0; i < colCounts; i++) {
                            Object obj = rs.getObject(i + 1);
                            // CLOB 은 문자열로 읽고, 문자열은 HTML 이스케이프한다.
                            if (obj instanceof Clob) {
                                Clob clob = (Clob) obj;
                                obj = StringEscapeUtils.escapeHtml4(clob.getSubString(1, (int) clob.length()));
                            } else if (obj instanceof String) {
                                obj = StringEscapeUtils.escapeHtml4((String) obj);
                            }
                            // Values other than CLOBs and strings, such as numbers, dates or null,
                            // are appended without escaping.
                            hs.openTag("td").appendObject(obj);
                        }
                        hs.openTag("/tr");
                    }
                    hs.openTag("/tbody");
                    hs.openTag("/table");
                    write(hs);
                } finally {
                    DbHelper.close(conn, stmt, rs);
                }
            } else {
                // Every statement that is DDL or not of type "S" goes to
                // SqlExecutor.executeUpdate, and its result is written as the response.
                write(com.zensario.model.executor.SqlExecutor
                        .executeUpdate(executor));
            }
            // The log entry is written only when the statement succeeded. An SQLException skips it
            // and is reported through writeError, while other exceptions propagate.
            logger.info("query_executed_by_" + getUser().getUserid() + "_" + describeParameters());
        } catch (SQLException e) {
            writeError(e);
        }
    }

    /**
     * R_ 로 시작하는 테이블의 스키마 정보를 보여준다.
     */
    @AccessControl2(roles = Role.ADMIN)
    public void schema() {
        HtmlBuilder hb = new HtmlBuilder();
        hb.openTag("div", "class", "schema");

        DatabaseSchema tableList = new DatabaseSchema();
        // The schema is read fresh on every call here and does not touch the cached tree used by
        // load().
        tableList.putTables(SchemaReader.create().read());
        for (Iterator<Table> i = tableList.getTables().iterator(); i.hasNext(); ) {
            Table table = i.next();
            // Only tables whose name starts with "R_", compared case-sensitively, are rendered;
            // all others are skipped.
            if (!table.getName().startsWith("R_")) continue;

            hb.openTag("h2").openTag("code").appendText(table.getName()).openTag("/code").openTag("/h2");
            hb.openTag("table", "class", "simple");
            hb.openTag("thead");
            hb.openTag("tr");
            hb.openTag("th").openTag("div").appendText(I18n.translateCurrent("label.name")).openTag("/div");
            hb.openTag("th").openTag("div").appendText(I18n.translateCurrent("label.type")).openTag("/div");
            hb.openTag("th").openTag("div").appendText(I18n.translateCurrent("label.database_type")).openTag("/div");
            hb.openTag("th").openTag("div").appendText(I18n.translateCurrent("label.size")).openTag("/div");
            hb.openTag("/tr");
            hb.openTag("/thead");
            hb.openTag("tbody");
            Column[] list;
            int length = (list = table.getColumns().toArray(new Column[0])).length;
            for (int k = 0; k < length; k++) {
                Column col = list[k];
                hb.openTag("tr");
                hb.openTag("td").openTag("code").appendText(col.getName()).openTag("/code");
                hb.openTag("td").openTag("code").appendText(col.getSqlType()).openTag("/code");
                // The column's extra text fills the cell under the database_type label.
                hb.openTag("td").openTag("code").appendText(col.getExtra()).openTag("/code");
                // A length of -1 is shown as an empty cell instead of the number.
                hb.openTag("td", "class", "number").appendObject(col.getLength() == -1 ? "" : col.getLength());
                hb.openTag("/tr");
            }
            hb.openTag("/tbody");
            hb.openTag("/table");
            hb.openTag("ul");
            for (Constraint ct : table.getConstraints()) {
                // Constraints are listed first with a "C: " prefix, then indexes with "I: ", in
                // one list below each table.
                hb.openTag("li").openTag("code").appendText("C: " + ct.describe()).openTag("/code");
            }
            for (Index ix : table.getIndexes()) {
                hb.openTag("li").openTag("code").appendText("I: " + ix.describe()).openTag("/code");
            }
            hb.openTag("/ul");
        }
        hb.openTag("/div");
        write(hb);
    }
}
