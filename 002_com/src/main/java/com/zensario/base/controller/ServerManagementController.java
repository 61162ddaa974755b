/*
 * Admin pages for server properties, the database and Derby, plus an action that compresses one
 * Derby table. organize takes the table name from a path segment, runs Derby's
 * SYSCS_COMPRESS_TABLE on it in the 'DATABASE' schema, and logs the table with the user id.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.ConnectionManager;
import com.zensario.base.tool.annotation.TableCompressor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/server_management")
public class ServerManagementController extends BaseController {

  private Logger logger = Logger.getLogger(ServerManagementController.class.getName());

  @RequireRole(role = Role.ADMIN)
  public void property() {
    forward("/server/property.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void database() {
    forward("/server/database.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void derby() {
    forward("/server/derby.jsp");
  }

  @RequireRole(role = Role.ADMIN)
  public void organize() {
    String tableName = getPathSegment(2);
    new TableCompressor();
    // An empty or missing table name skips the compression, but the log line below is still
    // written.
    if (!StringUtils.isEmpty(tableName)) {
      Connection connection = null;
      CallableStatement statement = null;
      try {
        connection = ConnectionManager.getConnection();
        statement = connection
            .prepareCall("CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE('DATABASE', ?, 1)");
        statement.setString(1, tableName);
        statement.execute();
      } catch (SQLException e) {
        // SQL failures are wrapped in a RuntimeException, and the connection and statement are
        // closed in finally either way.
        throw new RuntimeException(e);
      } finally {
        ConnectionManager.close(connection, statement);
      }
    }
    logger.info("derby_" + tableName + "_organized_by_" + getUser().getUserid());
  }

}
