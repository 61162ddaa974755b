/*
 * Reads a table's columns, primary keys, imported foreign keys and indexes through JDBC
 * DatabaseMetaData on a connection the caller owns, and copies each metadata row into a
 * TableMetadata record, ending with sortEntries. Key and index rows take only the fixed field
 * names listed in the static block. Column rows take every field the driver's getColumns result
 * exposes, discovered once per reader. The connection is never closed here; each result set is
 * closed after its loop.
 */
package com.zensario.system.domain;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// JDBC의 테이블 메타데이터를 읽어서 TableMetadata 인스턴스로 변환한다
public final class TableMetadataReader
{
    private static final List<String> columnInfoFields = new ArrayList<>();
    /**
     * Field names read from each getPrimaryKeys row and copied into the PK KeyRecord under the
     * same names.
     */
    private static final List<String> primaryKeyFields = new ArrayList<>();
    /**
     * Foreign-key rows keep both sides of the reference: the referenced PKTABLE and PKCOLUMN, and
     * this table's FKTABLE and FKCOLUMN.
     */
    private static final List<String> foreignKeyFields = new ArrayList<>();
    private static final List<String> indexInfoFields = new ArrayList<>();

    static {
        // DatabaseMetaData.getColumns() 메서드의 조회 결과 필드 목록
        columnInfoFields.add( "TABLE_CAT" );
        columnInfoFields.add( "TABLE_SCHEM" );
        columnInfoFields.add( "TABLE_NAME" );
        columnInfoFields.add( "COLUMN_NAME" );
        columnInfoFields.add( "DATA_TYPE" );
        columnInfoFields.add( "TYPE_NAME" );
        columnInfoFields.add( "COLUMN_SIZE" );
        columnInfoFields.add( "BUFFER_LENGTH" );
        columnInfoFields.add( "DECIMAL_DIGITS" );
        columnInfoFields.add( "NUM_PREC_RADIX" );
        columnInfoFields.add( "NULLABLE" );
        columnInfoFields.add( "REMARKS" );
        columnInfoFields.add( "COLUMN_DEF" );
        columnInfoFields.add( "SQL_DATA_TYPE" );
        columnInfoFields.add( "SQL_DATETIME_SUB" );
        columnInfoFields.add( "CHAR_OCTET_LENGTH" );
        columnInfoFields.add( "ORDINAL_POSITION" );
        columnInfoFields.add( "IS_NULLABLE" );
        columnInfoFields.add( "SCOPE_CATALOG" );
        columnInfoFields.add( "SCOPE_SCHEMA" );
        columnInfoFields.add( "SCOPE_TABLE" );
        columnInfoFields.add( "SOURCE_DATA_TYPE" );
        columnInfoFields.add( "IS_AUTOINCREMENT" );
        columnInfoFields.add( "IS_GENERATEDCOLUMN" );

        // DatabaseMetaData.getPrimaryKeys() 메서드의 조회 결과로부터 필드를 추출한다
        primaryKeyFields.add( "TABLE_CAT" );
        primaryKeyFields.add( "TABLE_SCHEM" );
        primaryKeyFields.add( "TABLE_NAME" );
        primaryKeyFields.add( "COLUMN_NAME" );
        primaryKeyFields.add( "KEY_SEQ" );
        primaryKeyFields.add( "PK_NAME" );

        // DatabaseMetaData.getImportedKeys() 메서드의 조회 결과로부터 필드를 추출한다
        foreignKeyFields.add( "PKTABLE_CAT" );
        foreignKeyFields.add( "PKTABLE_SCHEM" );
        foreignKeyFields.add( "PKTABLE_NAME" );
        foreignKeyFields.add( "PKCOLUMN_NAME" );
        foreignKeyFields.add( "FKTABLE_CAT" );
        foreignKeyFields.add( "FKTABLE_SCHEM" );
        foreignKeyFields.add( "FKTABLE_NAME" );
        foreignKeyFields.add( "FKCOLUMN_NAME" );
        foreignKeyFields.add( "KEY_SEQ" );
        foreignKeyFields.add( "UPDATE_RULE" );
        foreignKeyFields.add( "DELETE_RULE" );
        foreignKeyFields.add( "FK_NAME" );
        foreignKeyFields.add( "PK_NAME" );

        // DatabaseMetaData.getIndexInfo() 메서드의 조회 결과로부터 필드를 추출한다
        indexInfoFields.add( "TABLE_CAT" );
        indexInfoFields.add( "TABLE_SCHEM" );
        indexInfoFields.add( "TABLE_NAME" );
        indexInfoFields.add( "NON_UNIQUE" );
        indexInfoFields.add( "INDEX_QUALIFIER" );
        indexInfoFields.add( "INDEX_NAME" );
        indexInfoFields.add( "TYPE" );
        indexInfoFields.add( "ORDINAL_POSITION" );
        indexInfoFields.add( "COLUMN_NAME" );
        indexInfoFields.add( "ASC_OR_DESC" );
        indexInfoFields.add( "CARDINALITY" );
        indexInfoFields.add( "PAGES" );
        indexInfoFields.add( "FILTER_CONDITION" );
    }

    private Connection connection;
    /**
     * Filled lazily from the metadata of the first getColumns result and reused by later readTable
     * calls on this reader, since each call asks the same driver for a result of the same shape.
     */
    private List<String> resultSetColumns;

    public TableMetadataReader( Connection connection ) {
        this.connection = connection;
    }

    public final TableMetadata readTable( String tableName )
        throws SQLException
    {
        // 테이블의 컬럼 리스트를 조회한다
        ResultSet rs = connection.getMetaData().getColumns( null, null, tableName, null );
        if( rs != null && resultSetColumns == null ) {
            resultSetColumns = new ArrayList<>();
            ResultSetMetaData rm = rs.getMetaData();
            // Result-set column indexes are 1-based, hence the loop from 1 through the count.
            int fc = rs.getMetaData().getColumnCount();
            for( int i=1; i <= fc; i++ )  {
                resultSetColumns.add( rm.getColumnName(i) );
            }
        }

        List<String> fieldNames = resultSetColumns;
        TableMetadata table = new TableMetadata( tableName );
        while( rs.next() ) {
            RecordValues column = new RecordValues();
            table.addColumn( column );
            // 컬럼의 각 정보들을 필드로 추출한다
            for( String n : fieldNames ) {
                // Every discovered field is copied, including any driver-specific fields beyond
                // the standard JDBC list.
                column.put( n, rs.getObject(n) );
            }
        }
        rs.close();

        // 테이블의 PK 리스트를 조회한다
        rs = connection.getMetaData().getPrimaryKeys( null, null, tableName );
        while( rs.next() ) {
            // The KeyType given here is what sortEntries later uses to put PKs first.
            KeyRecord pk = new KeyRecord( KeyType.PK );
            for( String f : primaryKeyFields ) {
                pk.setValue( f, rs.getObject(f) );
            }
            table.addKey( pk );
        }
        rs.close();

        // 테이블의 FK 리스트를 조회한다
        rs = connection.getMetaData().getImportedKeys( null, null, tableName );
        while( rs.next() ) {
            KeyRecord fk = new KeyRecord( KeyType.FK );
            for( String f : foreignKeyFields ) {
                fk.setValue( f, rs.getObject(f) );
            }
            table.addKey( fk );
        }
        rs.close();

        // 테이블의 인덱스 리스트를 조회한다
        rs = connection.getMetaData().getIndexInfo( null, null, tableName, false, false );
        while( rs.next() ) {
            IndexRecord ix = new IndexRecord();
            for( String f : indexInfoFields ) {
                ix.setValue( f, rs.getObject(f) );
            }
            table.addIndex( ix );
        }
        rs.close();

        // Sorting before returning puts PKs ahead of FKs and orders indexes by name, so callers
        // and fingerprint see a stable order.
        table.sortEntries();
        return table;
    }
}
