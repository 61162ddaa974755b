/*
 * Reads a table's metadata through one connection and renders it as an HTML table whose columns
 * and headings come from the locale's definition. loadTable is called first and its metadata
 * passed to renderTable; callers also take the stored fingerprint from that metadata.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.text.HtmlBuilder;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

/**
 * テーブルレイアウト解析
 * 
 */
final class TableLayoutRenderer {
  private TableMetadataReader reader;
  private TableDefinition option;
  
  TableLayoutRenderer(Locale locale, Connection conn) {
    this.reader = new TableMetadataReader(conn);
    this.option = new TableDefinition(locale);
  }
  
  /** 言語設定へのアクセス */
  public final String getMessage(String key) {
    return option.getOption(key);
  }
  
  /** テーブルのレイアウトを取得 */
  final TableMetadata loadTable(String tableName) {
    // SQL errors are rethrown unchecked.
    try {
      return reader.readTable(tableName);
    } catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
  }
  
  /** テーブルレイアウトのHTML表現を生成 */
  final String renderTable(TableMetadata metadata) {
    var html = new HtmlBuilder();
    // The class carries the column count, so 5 configured columns give "table column_count_5".
    html.openTag("table", "class", String.format("table column_count_%d", option.getColumnCount()));
    html.openTag("caption").openTag("code").appendText(metadata.getTableName()).openTag("/code").openTag("/caption");
    html.openTag("thead");
    html.openTag("tr");
    option.forEachColumn(col -> {
      html.openTag("th", "data-key", col.key).openTag("div").appendText(col.title).openTag("/div").openTag("/th");
    });
    html.openTag("/tr");
    html.openTag("/thead");
    html.openTag("tbody");
    // Each column record of the table gives one body row.
    for (var record : metadata.getColumns()) {
      // 1レコードにつき1行のHTMLテーブル
      html.openTag("tr");
      option.forEachColumn(col -> {
        // 設定で作成されたカラム列ごとに一致する情報を出力
        html.openTag("td", "class", col.cssClass).openTag("div");
        // Special keys build the cell from the keys and indexes matching the column's name; any
        // other key prints that metadata field directly.
        if ("@PK".equals(col.key)) { // PK
          for (var key : metadata.findKeysByName(record.getString("COLUMN_NAME"))) {
            if (key.getKeyType() == KeyType.PK) html.appendText(key.describe());
          }
        } else if ("@FK".equals(col.key)) { // FK
          var keys = metadata.findKeysByName(record.getString("COLUMN_NAME"));
          var builder = new StringBuilder();
          for (var key : keys) {
            if (key.getKeyType() == KeyType.FK) {
              // Several entries are joined by newlines, for example "fk_a(T#ID)\nfk_b(U#ID)", and
              // an empty builder writes nothing.
              if (builder.length() != 0) builder.append("\n");
              builder.append(key.describe());
            }
          }
          if (builder.length() > 0) html.appendObject(builder);
        } else if ("@INDEX".equals(col.key)) { // INDEX
          var indexes = metadata.findIndexesByName(record.getString("COLUMN_NAME"));
          var builder = new StringBuilder();
          for (var index : indexes) {
            if (builder.length() != 0) builder.append("\n");
            builder.append(index.getName());
          }
          if (builder.length() > 0) html.appendObject(builder);
        } else if ("@ALL".equals(col.key)) { // ALL
          var builder = new StringBuilder();
          for (var key : metadata.findKeysByName(record.getString("COLUMN_NAME"))) {
            if (builder.length() != 0) builder.append("\n");
            // Keys are prefixed with their type, such as "(PK)pk_users", and indexes follow as
            // "(IX)name".
            builder.append(String.format("(%s)%s", key.getKeyType(), key.describe()));
          }
          for (var index : metadata.findIndexesByName(record.getString("COLUMN_NAME"))) {
            if (builder.length() != 0) builder.append("\n");
            builder.append(String.format("(IX)%s", index.getName()));
          }
          if (builder.length() > 0) html.appendObject(builder);
        } else {
          html.appendText(record.getString(col.key));
        }
        html.openTag("/div").openTag("/td");
      });
      html.openTag("/tr");
    }
    html.openTag("/tbody");
    html.openTag("/table");
    return html.toString();
  }
}
