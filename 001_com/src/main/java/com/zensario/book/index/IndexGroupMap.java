package com.zensario.book.index;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * A map of index groups keyed by the initial character of each term.
 * 
 * An entry consists of a term and a reference to that term.
 * 
 * Multiple terms can be specified in a single entry separated with a semicolon
 * <p>term:luggage fees; security; lock and key</p>  
 */
public final class IndexGroupMap {

   private Map<String, IndexGroup> groups = new TreeMap<>();

   public final List<IndexGroup> getGroups() {

      // get sorted key list: A, B, C, ...
      List<IndexGroup> list = new ArrayList<IndexGroup>(this.groups.values());
      Collections.sort(list);

      return list;

   }

   /**
    * Adds a reference to an existing or newly created entry in this map.
    * 
    * A term may hold several terms separated with a semicolon.
    */

   public final void addReference(String term, IndexReference reference) {

      if (term.contains(";")) {

         // multiple values
         List<String> entries = TextUtils.splitEscaped(term, ';');
         for (String name : entries) {

            this.addSingleReference(name, reference);

         }

      } else {

         this.addSingleReference(term, reference);

      }

   }

   private void addSingleReference(String term, IndexReference reference) {

      term = term.trim();

      String groupKey = normalizeKey(term);
      if (groupKey == null) {
         // parsing failure
         return;
      }

      // does an entry already exist within the group?
      IndexGroup group = this.groups.get(groupKey);
      if (null == group) {

         group = new IndexGroup(groupKey);
         this.groups.put(groupKey, group);

      }

      group.addReference(term, reference);

   }

   public final boolean isEmpty() {

      return this.groups.isEmpty();

   }

   public final IndexEntry findEntry(String term) {

      term = term.trim();

      String groupKey = normalizeKey(term);
      if (groupKey == null) {
         // parsing failure or invalid key
         return null;
      }

      IndexGroup group = this.groups.get(groupKey);
      if (null == group) {

         group = new IndexGroup(groupKey);
         this.groups.put(groupKey, group);

      }

      IndexEntry entry = group.findEntry(term);

      return entry;

   }

   private static String normalizeKey(String key) {

      key = key.trim();

      if (key.contains("@")) {
         int pos1 = key.indexOf(':');
         int pos2 = key.indexOf('@');
         if (pos1 == -1 || pos2 < pos1) {
            // group the term by the sort key that follows '@'
            key = key.substring(pos2 + 1);
         }

      }

      String initial = TextUtils.getInitial(key);

      if (initial == null) {
         return null;
      }

      // map double consonants to their plain forms

      if (initial.equals("ㄲ")) {
         initial = "ㄱ";
      } else if (initial.equals("ㄸ")) {
         initial = "ㄷ";
      } else if (initial.equals("ㅃ")) {
         initial = "ㅂ";
      } else if (initial.equals("ㅆ")) {
         initial = "ㅅ";
      } else if (initial.equals("ㅉ")) {
         initial = "ㅈ";
      }

      return initial;

   }

}
