/*
 * Holds a group title and its entries in insertion order; addEntry returns the new entry so
 * callers can chain addSubentries onto it.
 */
package com.zensario.theme.html;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a group of index entries.
 */
final class IndexGroup {
  
   String title;
  
   List<IndexEntry> entries = new ArrayList<IndexEntry>();
  
  
   IndexGroup(final String title) {
    this.title = title;
  }
  
  
   final IndexEntry addEntry(final String text) {
    final IndexEntry entry = new IndexEntry(text);
    entries.add(entry);
    return entry;
  }
  
  
}
