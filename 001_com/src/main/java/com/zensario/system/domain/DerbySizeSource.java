/*
 * Sums the allocated space of every table in an embedded Derby database. For each system table the
 * query calls Derby's SpaceTable diagnostic and totals allocated pages times page size, and the
 * loop adds these per-table totals. The sum is returned with -1 as the second value. SQL errors
 * are rethrown unchecked, and resources are closed in finally.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ディスクリソース計測クラス(DERBY)
 * 
 */
public final class DerbySizeSource extends SizeSource {
  /** 処理実行 */
  @Override
  public final TableSizeInfo measure() {
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      conn = DbHelper.getTransactionConnection();
      var sql = new StringBuilder();
      sql.append("SELECT TABLENAME,");
      sql.append("       (SELECT SUM(NUMALLOCATEDPAGES * PAGESIZE) FROM new org.apache.derby.diag.SpaceTable('DATABASE', T.TABLENAME) X)");
      sql.append("  FROM SYS.SYSTABLES T ");
      sql.append(" ORDER BY TABLENAME");
      pstmt = conn.prepareStatement(sql.toString().toString());
      var sum = 0l;
      rs = pstmt.executeQuery();
      while (rs.next()) sum += rs.getLong(2);
      return new TableSizeInfo(sum, -1L);
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    } finally {
      DbHelper.close(conn, pstmt, rs);
    }
  }
}
