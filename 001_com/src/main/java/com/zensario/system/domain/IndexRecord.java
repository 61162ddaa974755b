/*
 * Holds one index-metadata row as a key-value map filled through setValue, with readers for the
 * index and column names. A missing value reads as "" and a non-string through toString, so the
 * getters never return null.
 */
package com.zensario.system.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * インデックス情報
 * 
 */
final class IndexRecord {
  private Map<String, Object> values;
  
  IndexRecord() {
    this.values = new HashMap<>();
  }
  
  public final String getIndexName() {
    return getValue("INDEX_NAME");
  }
  
  final String getColumnName() {
    return getValue("COLUMN_NAME");
  }

  private String getValue(String key) {
    var val = values.get(key);
    if (val == null)      return "";
    if (val instanceof String) return (String) val;
    return val.toString();
  }
  
  final void setValue(String key, Object value) {
    this.values.put(key, value);
  }
  
  public final String getName() {
    return getValue("INDEX_NAME");
  }
  
  @Override
  public final String toString() {
    return values.toString();
  }
}
