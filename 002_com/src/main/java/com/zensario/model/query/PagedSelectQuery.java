/*
 * Runs the SELECT that the inherited SelectQuery.build() produces, but returns only one page of it
 * as a PageList carrying page size, current page and total row count. Each constructor computes
 * the total up front with EntityDao.countAll or countWhere, so counting happens at construction
 * rather than at fetch time. fetchPage() runs the query on a scrollable, read-only result set, and
 * mapPage moves the cursor past the earlier pages before reading at most pageSize rows. list()
 * delegates to fetchPage, so callers of the base list() also receive a page.
 */
package com.zensario.model.query;

import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.model.EntityDao;
import com.zensario.model.OrderBy;
import com.zensario.model.PageList;
import com.zensario.model.WhereCondition;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/** Returns a page of results from a database table as a list of objects. */
public final class PagedSelectQuery extends SelectQuery {

    /**
     * SelectQuery keeps its entityClass private, so this class holds its own copy for mapRow.
     */
    private Class entityClass;

    /**
     * page is 1-based: mapPage subtracts one before computing the offset, so page 1 skips nothing.
     */
    private int page;
    private int total;
    private int pageSize;

    public PagedSelectQuery(Class entityClass, OrderBy sort, int page, int pageSize) {
        super(entityClass, sort);
        this.entityClass = entityClass;
        this.page = page;
        this.pageSize = pageSize;
        total = EntityDao.countAll(entityClass);
    }

    public PagedSelectQuery(Class entityClass, WhereCondition params, int page, int pageSize) {
        super(entityClass, params);
        this.entityClass = entityClass;
        this.page = page;
        this.pageSize = pageSize;
        total = EntityDao.countWhere(entityClass, params);
    }

    public PagedSelectQuery(Class entityClass, WhereCondition params, OrderBy sort, int page, int pageSize) {
        super(entityClass, params, sort);
        this.entityClass = entityClass;
        this.page = page;
        this.pageSize = pageSize;
        total = EntityDao.countWhere(entityClass, params);
    }

    public PagedSelectQuery(Class entityClass, int page, int pageSize) {
        super(entityClass);
        this.entityClass = entityClass;
        this.page = page;
        this.pageSize = pageSize;
        total = EntityDao.countAll(entityClass);
    }

    public final PageList fetchPage() {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rows = null;

        try {
            connection = ConnectionManager.getConnection();
            SqlBuilder sql = build();

            // A scrollable type is required because mapPage calls absolute(), which JDBC does not
            // allow on the default forward-only result set.
            int resultSetType = ResultSet.TYPE_SCROLL_SENSITIVE;
            int resultSetConcurrency = ResultSet.CONCUR_READ_ONLY;
            statement = connection.prepareStatement(sql.getSql(), resultSetType,
                            resultSetConcurrency);

            StatementFactory.bindParameters(statement, sql);
            rows = statement.executeQuery();
            return mapPage(rows);
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        } finally {
            ConnectionManager.closeAll(connection, statement, rows);
        }
    }

    private PageList mapPage(ResultSet rows) throws SQLException {
        PageList page = new PageList();
        page.setPageSize(pageSize);
        page.setCurrentPage(this.page);
        page.setTotalCount(total);
        // skip the rows of the previous pages
        if (pageSize * (this.page - 1) > 0) {
            // Example: pageSize 10 and page 3 give offset 20, so absolute(20) puts the cursor on
            // row 20 and the next() call below reads row 21. A page of 1 or less makes the product
            // not positive, and the cursor stays before the first row.
            rows.absolute(pageSize * (this.page - 1));
        }
        // The loop stops early when rows run out, so the last page can hold fewer than pageSize
        // entries. If absolute() moved past the end, next() returns false at once and the page is
        // empty.
        for (int i = 0; i < pageSize; i++) {
            if (rows.next()) {
                page.add(mapRow(rows, entityClass));
            } else {
                break;
            }
        }
        return page;
    }

    @Override
    public final List list() {
        return fetchPage();
    }

}
