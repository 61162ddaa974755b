/*
 * Totals data and index sizes over every user table, using the sysindexes and sysobjects catalog
 * views, and returns them as a TableSizeInfo. The query turns page counts into bytes and yields
 * one row per table, so the loop only has to add the rows up. No table-name filter is applied.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.sql.DbHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class SqlServerTableSizeQuery extends SizeSource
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
            sql.append(" SELECT OBJECT_NAME(TMP.ID) AS NAME,");
            // Page counts are multiplied by 8192, the SQL Server page size. For example, DATA 100
            // and USED 150 pages give 819200 data bytes and (150 - 100) * 8192 = 409600 index
            // bytes.
            sql.append("        SUM(CONVERT(BIGINT, TMP.DATA)) * 8192 AS DATA_SIZE,");
            sql.append("        (SUM(CONVERT(BIGINT, TMP.USED)) - SUM(CONVERT(BIGINT, TMP.DATA))) * 8192 AS INDEX_SIZE");
            sql.append(" FROM (");
            sql.append("       SELECT OBJ.ID AS ID,");
            sql.append("              SUM(CONVERT(BIGINT, DPAGES)) AS DATA,");
            sql.append("              ISNULL(SUM(USED), 0) AS USED");
            sql.append("       FROM SYSINDEXES IND JOIN SYSOBJECTS OBJ ON IND.ID = OBJ.ID");
            // XTYPE 'U' keeps user tables, and INDID below 2 takes the heap or clustered-index
            // row, whose dpages counts data pages.
            sql.append("       WHERE OBJ.XTYPE='U' AND IND.INDID < 2");
            sql.append("       GROUP BY OBJ.ID");
            sql.append("     UNION");
            sql.append("       SELECT OBJ.ID AS ID,");
            sql.append("              ISNULL(SUM(CONVERT(BIGINT, USED)), 0) AS DATA,");
            sql.append("              ISNULL(SUM(CONVERT(BIGINT, USED)), 0) AS USED");
            sql.append("       FROM SYSINDEXES IND JOIN SYSOBJECTS OBJ ON IND.ID = OBJ.ID");
            // For INDID 255 (text and image storage), DATA and USED are both set to the used
            // pages, so this branch adds to the data size and nothing to the index size.
            sql.append("       WHERE OBJ.XTYPE='U' AND IND.INDID = 255");
            sql.append("       GROUP BY OBJ.ID");
            sql.append("       ) AS TMP");
            sql.append(" GROUP BY TMP.ID");

            pst = con.prepareStatement( sql.toString() );

            long totalDataSize = 0L;
            long totalIndexSize = 0L;
            rs = pst.executeQuery();
            while( rs.next() ) {
                // The BIGINT conversions in the query let page sums go beyond the int range before
                // they reach these long totals.
                totalDataSize += rs.getLong("DATA_SIZE");
                totalIndexSize += rs.getLong("INDEX_SIZE");
            }

            return new TableSizeInfo( totalDataSize, totalIndexSize );
        }
        catch ( SQLException ex ) {
            throw new RuntimeException( ex );
        }
        finally {
            DbHelper.close( con, pst, rs );
        }
    }
}
