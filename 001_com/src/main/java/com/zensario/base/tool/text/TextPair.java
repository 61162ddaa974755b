/*
 * Holds a mutable key and an optional value, in the form produced by TextUtils.parseGroups.
 */
package com.zensario.base.tool.text;

public final class TextPair {

  private String key;
  private String value;

  public final String getKey() {
    return key;
  }

  public final void setKey(String key) {
    this.key = key;
  }

  public final String getValue() {
    return value;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  @Override
  public final String toString() {
    // Prints "key, value", or only the key when there is no value.
    if (value == null) {
      return key;
    } else {
      return key + ", " + value;
    }
  }

}
