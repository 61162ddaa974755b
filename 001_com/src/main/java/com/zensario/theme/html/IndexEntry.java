/*
 * Holds one index term and its nested subentries; addSubentries wraps each given string in a new
 * entry and returns this so calls can chain.
 */
package com.zensario.theme.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an index entry.
 */
final class IndexEntry {
  
   String text;
  
   List<IndexEntry> subentries = new ArrayList<IndexEntry>();
  
  
   IndexEntry(final String text) {
    this.text = text;
  }
  
  
   final IndexEntry addSubentries(final String... subentries) {
    for (final String text : subentries) {
      this.subentries.add(new IndexEntry(text));
    }
    return this;
  }
  
}
