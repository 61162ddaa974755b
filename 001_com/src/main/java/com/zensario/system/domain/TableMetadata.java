/*
 * Holds one table's column, key and index records as a reader fills them, and turns them into a
 * sorted, hashable snapshot. Callers add entries, then call sortEntries before fingerprint, so the
 * same set of entries hashes the same whatever order they were added in.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

final class TableMetadata
{
    private String tableName;
    private List<RecordValues> columns = new ArrayList<>();
    private List<KeyRecord> keys = new ArrayList<>();
    private List<IndexRecord> indexes = new ArrayList<>();

    TableMetadata( String tableName ) {
        this.tableName = tableName;
    }

    final String getTableName() {
        return tableName;
    }

    /**
     * Returns the live list, so callers that put values into these records change this table's
     * content and its fingerprint.
     */
    final List<RecordValues> getColumns() {
        return columns;
    }

    final void addColumn( RecordValues column ) {
        columns.add( column );
    }

    final void addKey( KeyRecord key ) {
        keys.add( key );
    }

    /**
     * Matches on the exact column name; a column that is in both a PK and an FK yields both
     * records.
     */
    final List<KeyRecord> findKeysByName( String columnName )
    {
        List<KeyRecord> fks = keys.stream()
            .filter( key -> key.getColumnName().equals( columnName ) )
            .collect( Collectors.toList() );

        return fks;
    }

    final void addIndex( IndexRecord index ) {
        indexes.add( index );
    }

    final List<IndexRecord> findIndexesByName( String columnName )
    {
        List<IndexRecord> fis = indexes.stream()
            .filter( ix -> ix.getColumnName().equals( columnName ) )
            .collect( Collectors.toList() );

        return fis;
    }

    final void sortEntries()
    {
        // #PK를 #FK보다 우선으로 정렬해준다
        Collections.sort( keys, (left, right) -> {
                if( left.getKeyType() != right.getKeyType() ) {
                    // When the types differ, the PK goes first; equal types fall back to ordering
                    // by key name.
                    if( left.getKeyType() == KeyType.PK ) {
                        return -1;
                    }
                    return 1;
                }
                return left.getKeyName().compareTo( right.getKeyName() );
            }
        );

        // 인덱스를 인덱스명 기준으로 정렬해준다
        Collections.sort( indexes, (left, right) -> {
                return left.getIndexName().compareTo( right.getIndexName() );
            }
        );
    }

    final String fingerprint()
    {
        StringBuilder sb = new StringBuilder();
        columns.forEach( column -> sb.append( column ) );
        keys.forEach( key -> sb.append( key ) );
        indexes.forEach( index -> sb.append( index ) );

        // Concatenates each entry's toString in list order and hashes the result as SHA-1 hex, so
        // any change in a value or in the order changes the result.
        return TextUtils.sha1Hex( sb.toString() );
    }
}
