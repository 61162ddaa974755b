/*
 * Serves admin-only server management pages and compacts tables of the internal Derby database.
 * Most actions forward straight to a JSP. The database action answers not-found while the database
 * is encrypted, and organize runs Derby's table compression on the table named by the third path
 * segment.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.FilePreference;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.base.tool.sql.SqlHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Server management controller
 */
@Route(value="/server_management")
public class ServerManagementController extends RequestController {

    private Logger logger = Logger.getLogger(ServerManagementController.class.getName());

    /**
     * Environment properties
     */
    @AccessControl2(roles=Role.ADMIN)
    public void property() {
        forward("/server/property.jsp");
    }

    /**
     * Manage databases
     */
    @AccessControl2(roles=Role.ADMIN)
    public void database() {
        // While the database is encrypted, the page is hidden completely with a not-found response
        // rather than an access error.
        if (FilePreference.isDbEncrypted()) {
            sendNotFound();
            return;
        }

        forward("/server/database.jsp");
    }

    /**
     * Manage derby
     */
    @AccessControl2(roles=Role.ADMIN)
    public void derby() {
        forward("/server/derby.jsp");
    }

    /**
     * Reclaiming unused space for internal database
     */
    @AccessControl2(roles=Role.ADMIN)
    public void organize() {
        String table = getPathSegment(2);
        new SqlHelper();
        Connection conn = null;
        CallableStatement cs = null;

        // A blank table name skips the compression, but the log line below is still written with
        // that name.
        if (!StringUtils.isBlank(table)) {
            try {
                conn = DbHelper.getTransactionConnection();
                // Derby's SYSCS_COMPRESS_TABLE system procedure reclaims unused space in the named
                // table of the DATABASE schema; the table name is bound as a parameter rather than
                // joined into the SQL.
                String sql = "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('DATABASE', ?, 1)";
                cs = conn.prepareCall(sql);
                cs.setString(1, table);
                cs.execute();
            } catch (SQLException e) {
                // SQL failures are rethrown unchecked, and the finally block still closes the
                // connection and statement.
                throw new RuntimeException(e);
            } finally {
                DbHelper.close(conn, cs);
            }
        }

        logger.info("derby_" + table + "_organized_by_" + getUser().getUserid());
    }
}
