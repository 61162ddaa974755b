package com.zensario.system.domain;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies extra per-column values from an HTML table in a chapter onto the metadata columns.
 */
final class HtmlTableFiller
{
    private Node2 htmlTable;

    HtmlTableFiller( ChapterElement table )
    {
        // Elements of any other style leave htmlTable null, and fillFromHtml then does nothing.
        if( table.getStyleType() == StyleType.TABLE ) {
            HtmlParser parser = new HtmlParser( table.getContent() );
            htmlTable = parser.parse().firstChild();
        }
    }

    final void fillFromHtml( TableMetadata table )
    {
        if( htmlTable == null ) {
            return;
        }

        // 테이블의 THEAD 블록을 읽는다
        Node2 thead = htmlTable.selectFirst( "thead" );
        if( thead == null ) {
            return;
        }

        // THEAD에서 첫번째 TR만 읽는다
        Node2 trRow = thead.selectFirst( "tr" );
        if( trRow == null ) {
            return;
        }

        // If more than one header cell is marked COLUMN_NAME, the last one becomes the key.
        int keyIx = -1;
        Map<Integer, String> attrs = new HashMap<>();
        List<Node2> cols = trRow.getChildren();
        // TR 안의 TD에서 data-key 속성의 값을 읽어서 키 컬럼을 찾는다
        for( int i=0; i < cols.size(); i++ ) {
            String k = cols.get(i).getAttribute( "data-key" );
            if( k != null ) {
                // 테이블 컬럼명을 담고있는 컬럼을 키 컬럼으로 판단한다
                if( k.equals( "COLUMN_NAME" ) ) {
                    keyIx = i;
                }
                // data-key가 #으로 시작하는 컬럼들만 목록에 포함한다
                else if( k.startsWith( "#" ) ) {
                    attrs.put( i, k );
                }
            }
        }
        // 키 컬럼을 찾지 못했으면 메서드를 종료한다
        if( keyIx == -1 ) {
            return;
        }
        // 키 컬럼이 아닌 컬럼은 찾지 못했으면 메서드를 종료한다
        if( attrs.isEmpty() ) {
            return;
        }

        // 테이블의 TBODY 블록을 읽는다
        Node2 tbody = htmlTable.selectFirst( "tbody" );
        if( tbody == null ) {
            return;
        }

        Map<String, Map<String, String>> datas = new HashMap<>();
        List<Node2> rows = tbody.getChildren();
        // TBODY 안의 TR 목록을 조회하며 정보를 읽는다
        for( int i=0; i < rows.size(); i++ ) {
            List<Node2> rowDatas = rows.get(i).getChildren();
            // Rows too short to contain the key cell are skipped, and missing attribute cells are
            // left out.
            int columnCount = rowDatas.size();
            // 각 TR에서 키 컬럼의 텍스트를 키로 읽는다
            if( keyIx < columnCount ) {
                String key = rowDatas.get( keyIx ).text();
                Map<String, String> kv = new HashMap<>();
                // attrs 컬럼들로부터 텍스트를 읽는다
                attrs.forEach( (ix, c) -> {
                    if( ix < columnCount ) {
                        // 셀의 텍스트를 속성값으로 읽는다
                        kv.put( c, rowDatas.get(ix).text() );
                    }
                });
                if( ! kv.isEmpty() ) {
                    // A later row with the same key text replaces an earlier one.
                    datas.put( key, kv );
                }
            }
        }

        // 읽은 정보를 테이블 컬럼들에 기록한다
        table.getColumns().forEach( column -> {
            String columnName = column.getString( "COLUMN_NAME" );
            if( datas.containsKey( columnName ) ) {
                Map<String, String> values = datas.get( columnName );
                // 읽은 정보를 컬럼의 필드로 저장한다
                values.forEach( (name, value) -> {
                    // The "#" names cannot clash with the JDBC field names, but they overwrite
                    // earlier "#" values.
                    column.put( name, value );
                });
            }
        });
    }

    final boolean hasSpanningCells()
    {
        boolean found = false;
        if( htmlTable == null ) {
            return found;
        }
        // Spanning cells make the column index mapping in fillFromHtml unreliable.
        for( Node2 c : htmlTable.select( "tr, td, th" ) ) {
            if( c.getAttribute( "colspan" ) != null || c.getAttribute( "rowspan" ) != null ) {
                found = true;
                break;
            }
        }

        return found;
    }
}
