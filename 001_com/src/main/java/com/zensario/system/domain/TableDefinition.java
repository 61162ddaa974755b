/*
 * Builds display column definitions and layout options from a JSON table definition. The JSON
 * comes from the ES table web page when that page has content, and otherwise from the bundled
 * base_table.json. The constructor does all the work once: it walks the "columns" array in order
 * to resolve each title for the given locale and derive its CSS classes, then reads
 * option.tableLayout. After that the object is only read, through forEachColumn, getColumnCount
 * and getOption.
 */
package com.zensario.system.domain;

import com.zensario.book.page.WebPage;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

// 테이블 정의(JSON)를 읽어서 컬럼 정보와 옵션으로 변환해준다
final class TableDefinition
{
    /**
     * Kept in the order of the JSON array, which forEachColumn replays.
     */
    private List<ColumnDefinition> columns = new ArrayList<>();
    private Map<String, String> options = new HashMap<>();

    TableDefinition( Locale locale )
    {
        JsonObject definition = loadDefinition();
        definition.getArray( "columns" ).forEachObject( (obj) -> {
            String key = obj.getString( "key" );
            String name = null;

            // 1. name 필드가 문자열로 존재하는 경우 값을 사용한다
            if( (name = obj.getString( "name" )) == null )
            {
                // 2. name 필드가 객체로 존재하는 경우 로케일 정보를 기반하여 값을 조회한다
                JsonObject nameMapping = obj.getObject( "name" );
                // name 필드가 존재하지 않거나 객체가 아닌 경우 key 값을 사용한다
                if( nameMapping != null ) {
                    // Looks up by bare language code, so a ko_KR locale uses the "ko" entry. For
                    // example, with {"en":"Size"} and a Korean locale, the title falls back to
                    // "Size".
                    if( (name = nameMapping.getString( locale.getLanguage() )) == null ) {
                        // 3. 현지 로케일과 일치하는 값이 없는 경우 영문 값을 조회한다
                        name = nameMapping.getString( Locale.ENGLISH.getLanguage() );
                    }
                }
            }
            // name 값을 조회하지 못하는 경우 key 값을 사용한다
            if( StringUtils.isBlank( name ) ) {
                name = key;
                // Only one leading marker is removed, so key "#COMMENT" gives the title "COMMENT".
                // A null key leaves the title null.
                if( key != null && ( name.startsWith( "@" ) || name.startsWith( "#" ) ) ) {
                    name = name.substring( 1 );
                }
            }

            ColumnDefinition columnDef = new ColumnDefinition();
            columnDef.key = key;
            columnDef.title = name;

            // Align values other than left, right or center add no alignment class.
            String align = obj.getString( "align" );
            String className = null;
            if( align != null ) {
                if( "left".equals( align ) ) {
                    className = "to_left";
                }
                else if( "right".equals( align ) ) {
                    className = "to_right";
                }
                else if( "center".equals( align ) ) {
                    className = "to_center";
                }
            }
            // code 필드 값에 따라 code_cell 클래스를 추가한다
            if( ! obj.hasKey( "code" ) || obj.isNull( "code" ) ) {
                // With align "right" and no code field, the class becomes "to_right code_cell";
                // with neither, it is just "code_cell".
                if( className == null ) {
                    className = "code_cell";
                }
                else {
                    className += " code_cell";
                }
            }
            columnDef.cssClass = className;

            columns.add( columnDef );
        });

        JsonObject option = definition.getObject( "option" );
        if( option != null ) {
            String layout = option.getString( "tableLayout" );
            if( StringUtils.isNotBlank( layout ) ) {
                // fixed or auto layout
                if( layout.equals( "auto" ) || layout.equals( "fixed" ) ) {
                    options.put( "table_layout", layout );
                    // The null setting means getOption returns null both for an absent option and
                    // for a fixed or auto layout.
                    options.put( "table_layout_setting", null );
                }
                // 사용자 지정 값
                else {
                    // Any other non-blank value, such as "120px", is kept verbatim under
                    // table_layout_setting, with table_layout set to "user".
                    options.put( "table_layout", "user" );
                    options.put( "table_layout_setting", layout );
                }
            }
        }
    }

    final void forEachColumn( Consumer<ColumnDefinition> consumer )
    {
        for( ColumnDefinition column : columns ) {
            consumer.accept( column );
        }
    }

    final int getColumnCount() {
        return columns.size();
    }

    private JsonObject loadDefinition()
    {
        try {
            WebPage esTable = WebPage.getESTable();
            String definitionText = null;
            // Any failure here, including a parse error or a result that is not an object, is
            // printed and falls through to the bundled file.
            if( esTable != null && StringUtils.isNotBlank( definitionText = esTable.getHtml()) ) {
                return (JsonObject) new JsonParser( definitionText ).parse();
            }
        }
        catch( Exception e ) { e.printStackTrace(); }

        // The resource name is resolved relative to this class's package.
        try( InputStream in = getClass().getResourceAsStream( "base_table.json" ) )
        {
            StringWriter fout = new StringWriter();
            IOUtils.copy( in, fout, StandardCharsets.UTF_8 );

            return (JsonObject) new JsonParser( fout.toString() ).parse();
        }
        catch( IOException ex ) {
            // An I/O failure on the fallback file aborts construction.
            throw new RuntimeException( ex );
        }
    }

    public final String getOption( String name ) {
        return options.get( name );
    }
}
