/*
 * Totals the on-disk size of the current schema's tables and indexes whose names start with "R_".
 * It sums USER_SEGMENTS bytes per segment and splits them by segment type into a TableSizeInfo.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class OracleTableSizeQuery extends SizeSource
{
    @Override
    public final TableSizeInfo measure()
    {
        Connection con = null;
        PreparedStatement pst = null;
        ResultSet rs = null;

        try {
            con = DbHelper.getTransactionConnection();

            StringBuilder sql = new StringBuilder();
            sql.append("SELECT SEGMENT_NAME,");
            sql.append("       SEGMENT_TYPE,");
            sql.append("       SUM(BYTES) AS S");
            sql.append("  FROM USER_SEGMENTS");
            // ESCAPE '#' makes the underscore literal, so only names that begin with "R_" match,
            // not "R" followed by any character.
            sql.append(" WHERE SEGMENT_NAME LIKE 'R#_%' ESCAPE '#'");
            sql.append(" GROUP BY SEGMENT_NAME,SEGMENT_TYPE");

            pst = con.prepareStatement( sql.toString() );

            long totalTableSize = 0L;
            long totalIndexSize = 0L;
            rs = pst.executeQuery();
            while( rs.next() ) {
                String type = rs.getString( "SEGMENT_TYPE" );
                if( "TABLE".equals( type ) ) {
                    totalTableSize += rs.getLong( "S" );
                }
                else if( "INDEX".equals( type ) ) {
                    totalIndexSize += rs.getLong( "S" );
                }
            }

            return new TableSizeInfo( totalTableSize, totalIndexSize );
        }
        catch ( SQLException ex ) {
            // Checked SQL errors are rethrown unchecked, and the finally block still closes the
            // connection, statement and result set.
            throw new RuntimeException( ex );
        }
        finally {
            DbHelper.close( con, pst, rs );
        }
    }
}
