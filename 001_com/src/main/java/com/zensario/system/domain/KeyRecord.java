/*
 * Holds one primary- or foreign-key metadata row as a key-value map. The key type picks which
 * field the getters read: PK_NAME for a PK and FK_NAME for anything else. A missing value reads as
 * "", so the getters never return null.
 */
package com.zensario.system.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * PK/FK情報
 * 
 */
final class KeyRecord {
  private KeyType keyType;
  private Map<String, Object> values;
  
  public KeyRecord(final KeyType keyType) {
    this.values = new HashMap<>();
    this.keyType = keyType;
  }
  
  final KeyType getKeyType() {
    return this.keyType;
  }
  
  final String getKeyName() {
    if (keyType == KeyType.PK) return getValue("PK_NAME");
    else return getValue("FK_NAME");
  }
  
  final String getColumnName() {
    if (keyType == KeyType.PK) return getValue("COLUMN_NAME");
    else return getValue("FKCOLUMN_NAME");
  }
  
  private String getValue(String key) {
    var val = values.get(key);
    if (val == null) {
      return "";
    } else if (val instanceof String) {
      return (String) val;
    } else {
      return val.toString();
    }
  }
  
  final void setValue(String key, Object value) {
    this.values.put(key, value);
  }
  
  /**
   * A PK describes as its name and an FK as name(referenced table#referenced column), for example
   * "fk_a(ORDERS#ID)". Any other type gives "".
   */
  public final String describe() {
    if (keyType == KeyType.PK) {
      return String.format("%s", getValue("PK_NAME"));
    } else if (keyType == KeyType.FK) {
      return String.format("%s(%s#%s)", getValue("FK_NAME"), getValue("PKTABLE_NAME"), getValue("PKCOLUMN_NAME"));
    } else {
      return "";
    }
  }
  
  @Override
  public final String toString() {
    return keyType + values.toString();
  }
}
