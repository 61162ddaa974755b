/*
 * Reads table layouts from an external database over JDBC and turns them into chapter elements.
 * Each table gives an optional code-styled name element and a table element whose settings hold
 * the system id, table name, a metadata fingerprint and the current heading texts. Updates compare
 * the stored fingerprint and heading texts with freshly read ones and rewrite only elements that
 * differ. Each method opens its own connection and closes it on exit.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 外部DB連携
 * 
 */
public class DatabaseSystem extends ImportableSystem {
  /** コンストラクタ */
  public DatabaseSystem(ExternalSystem system, Locale locale) {
    super(system, locale);
  }
  
  /** テーブル名リスト取出し */
  @Override
  public final Map<String, String> listTables() {
    var result = new LinkedHashMap<String, String>();
    // Settings override each lookup. When blank, the catalog falls back to the connection's
    // catalog, and the schema pattern to the connection's schema and then to the user name.
    try (Connection conn = system.getConnection()) {
      var catalog = system.getSetting("jdbc_catalog");
      if (StringUtils.isBlank(catalog)) {
        // A driver may not support this call, so any failure is ignored and the value stays blank
        // for the next fallback.
        try { catalog = conn.getCatalog(); } catch (Throwable ignore) { }
      }
      var pattern = system.getSetting("jdbc_schema_pattern");
      if (StringUtils.isBlank(pattern)) {
        try { pattern = conn.getSchema(); } catch (Throwable ignore) { }
        if (StringUtils.isBlank(pattern)) pattern = conn.getMetaData().getUserName();
      }
      String[] types = null;
      var typeStr = system.getSetting("jdbc_table_types");
      if (StringUtils.isNotBlank(typeStr)) {
        // A comma-separated setting such as "TABLE, VIEW" becomes ["TABLE", "VIEW"]. When unset it
        // stays null, which JDBC treats as every table type.
        types = typeStr.split(",");
        for (var i = 0; i < types.length; i++) types[i] = StringUtils.trim(types[i]);
      }
      var meta = conn.getMetaData();
      ResultSet rset = meta.getTables(catalog, pattern, system.getSetting("jdbc_table_name_pattern"), types);
      while (rset.next()) {
        var tablename = rset.getString("TABLE_NAME");
        // The name serves as both key and label, and the LinkedHashMap keeps the driver's result
        // order.
        result.put(tablename, tablename);
      }
    } catch (Exception ex) {
      // Any failure is rethrown unchecked, so callers never get a partial list.
      throw new RuntimeException(ex);
    }
    return result;
  }

  /** テーブル名から要素を生成 */
  @Override
  protected final List<ChapterElement> loadElements(String... names) throws SQLException {
    var list = new ArrayList<ChapterElement>();
    try (var conn = system.getConnection()) {
      var nameType = system.getTableNameType();
      var renderer = new TableLayoutRenderer(locale, conn);
      final var imax = names.length;
      for (var i = 0; i < imax; i++) {
        var name = names[i];
        // A null name style means no separate name element is emitted before the table.
        if (nameType != null) {
          var nameElem = new ChapterElement();
          nameElem.setStyleType(nameType);
          nameElem.setContent(new HtmlBuilder().openTag("code").appendText(name).openTag("/code").toString());
          list.add(nameElem);
        }
        var metadata = renderer.loadTable(name);
        var tableElem = new ChapterElement();
        tableElem.setStyleType(StyleType.TABLE);
        tableElem.setContent(renderer.renderTable(metadata));
        // These settings are read back later by findChangedElements and by the synchronizer's
        // grouping on "es_id".
        tableElem.setConfig(
          "es_id", system.getSysid(),
          "es_item_id", name,
          "es_sha_1", metadata.fingerprint(),
          "table_layout", renderer.getMessage("table_layout"),
          "table_layout_setting", renderer.getMessage("table_layout_setting")
        );
        list.add(tableElem);
        // Passes the completed share scaled to 100; with 4 names that is 25, 50, 75 and 100.
        addProgress(100f * (i + 1) / imax);
      }
    }
    return list;
  }

  /**
   * Returns elements whose table fingerprint changed, with their content re-rendered, and elements
   * whose stored heading texts differ from the current locale's, with only those settings updated.
   * Elements without "es_item_id" are skipped. Errors are recorded, and the elements gathered so
   * far are returned.
   */
  @Override
  protected final List<ChapterElement> findChangedElements(final List<ChapterElement> elements) {
    var changed = new ArrayList<ChapterElement>();
    try (var conn = system.getConnection()) {
      var renderer = new TableLayoutRenderer(locale, conn);
      this.addRate(10);
      final var imax = elements.size();
      for (var i = 0; i < imax; i++) {
        var element = elements.get(i);
        String name = element.getConfigText("es_item_id");
        if (StringUtils.isNotBlank(name)) {
          var record = renderer.loadTable(name);
          var fp = record.fingerprint();
          if (!fp.equals(element.getConfigText("es_sha_1"))) { // レコードの状態が異なる場合
            final var rec = record;
            final var elm = element;
            final var render = renderer;
            var table = new HtmlTableFiller(elm); // tableをelmから解析
            String renewed;
            // 更新前のHTMLテーブルに行/列の結合がある場合は内容を空にする
            if (table.hasSpanningCells()) {
              renewed = null;
            } else {
              table.fillFromHtml(rec);
              renewed = render.renderTable(rec);
            }
            elm.setContent(renewed); // 新しいテーブルHTML
            elm.setConfig("es_sha_1", fp); // fpを付け替え
            changed.add(element);
          } else if (valuesDiffer(element.getConfigText("table_layout"), renderer.getMessage("table_layout"))
          || valuesDiffer(element.getConfigText("table_layout_setting"), renderer.getMessage("table_layout_setting"))) {
            // 見出し言語・定義が異なる場合は見出しのみ更新する
            element.setConfig(
              "table_layout", renderer.getMessage("table_layout"),
              "table_layout_setting", renderer.getMessage("table_layout_setting")
            );
            changed.add(element);
          }
        }
        // Progress is scaled to 50 here; updateElements adds up to 20 more while saving.
        this.addProgress(50f * (i + 1) / imax);
      }
    } catch (Exception ex) {
      this.recordError(ex);
    }
    return changed;
  }
  
  /**
   * Null-aware inequality in which two nulls count as equal.
   */
  private static boolean valuesDiffer(String str1, String str2) {
    if (str1 == null) {
      if (str2 != null) return true;
    } else {
      if (!str1.equals(str2)) return true;
    }
    return false;
  }
}
