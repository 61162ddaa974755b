/*
 * Collects index terms from a book export and renders them as HTML. collectEntries walks each
 * chapter's elements in order. It pulls the text inside index-mark spans out of text, table and
 * image-caption elements and files each term, with a reference, into an IndexGroupMap. The walk
 * ends at the first element of type "index": its config sets the sort order, and its content
 * attaches see and see-also notes to the entries collected so far. buildIndexHtml then writes a
 * link list of groups, followed by one IndexGroupPanel per group. The map and the sort live in
 * fields that are never reset, so repeated calls add to earlier results.
 */
package com.zensario.book.index;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class IndexBuilder {

  private IndexGroupMap entries = new IndexGroupMap();
  /**
   * Builds the IndexReference for each marked term; the no-argument constructor uses the default
   * ReferenceFactory, which links to the element's id as an anchor.
   */
  private ReferenceFactory groups;
  /**
   * Stays null unless an index element was read; IndexGroup.getSortedEntries treats null as
   * letter-by-letter.
   */
  private IndexSort sort;

  public IndexBuilder() {

    this(new ReferenceFactory());

  }

  public IndexBuilder(ReferenceFactory groups) {

    this.groups = groups;

  }

  public final String buildIndexHtml(BookExport bookExport) {

    IndexGroupMap indexes = collectEntries(bookExport);
    List<IndexGroup> groups = indexes.getGroups();

    // With no marked terms the result is null, not empty panel markup.
    if (groups.isEmpty()) {
      return null;
    }

    HtmlBuilder bh = new HtmlBuilder();

    bh.openTag("div", "class", "initial_sound_panel");

    // write out the index TOC
    IndexGroupListPanel listPanel = new IndexGroupListPanel(groups);
    bh.appendText(listPanel.getText());

    // write out index entries
    bh.openTag("div", "id", "index_entries", "class", "initial_sound_content");

    for (IndexGroup group : groups) {

      IndexGroupPanel panel = new IndexGroupPanel(group, this.sort);
      bh.appendText(panel.getText());

    }

    // index_entries
    bh.openTag("/div");
    // initial_sound_panel
    bh.openTag("/div");

    return bh.toString();

  }

  public final IndexGroupMap collectEntries(BookExport book) {

    Chapter chapter;
    ChapterElement marker;

    // simple case: only one index
    for (Chapter c : book.getChapters()) {

      for (ChapterElement element : book.getChapterElements(c)) {

        // Only elements before the index element are scanned, so marks after it are never
        // collected; see directives are applied once collection is done.
        if ("index".equals(element.getType())) {

          readSortOrder(element);
          readSeeDirectives(element);

          // match found, exit loops
          return this.entries;

        }

        // keep looking for marks
        chapter = c;
        marker = element;
        collectMarkedTerms(chapter, marker);

      }

    }

    return this.entries;

  }

  private void readSortOrder(ChapterElement element) {

    String sortName = element.getConfigText("index_sort");
    // Any other value, including a missing one, selects letter-by-letter.
    this.sort =
        ("word_by_word".equals(sortName)) ? IndexSort.WORD_BY_WORD : IndexSort.LETTER_BY_LETTER;

  }

  private void readSeeDirectives(ChapterElement element) {

    // content consists of directives, such as the following:
    //
    // #see
    // Projects = See projects
    // Features = See features
    //
    // #see_also
    // Projects = See projects
    // Features = See features

    String content = element.getContent();
    if (StringUtils.isBlank(content)) {
      return;
    }

    String[] lines = content.split("\n");
    boolean seeTarget = true;

    for (String line : lines) {

      if (StringUtils.isBlank(line)) {
        continue;
      }

      if (line.equals("#see")) {

        // this is the usual case
        seeTarget = true;

      } else if (line.equals("#see_also")) {

        seeTarget = false;

      } else {

        String[] parts = line.split("=");
        // Lines without exactly one "=", such as "A = B = C", are skipped.
        if (parts.length != 2) {
          continue;
        }

        String name = parts[0].trim();
        // findEntry creates the group and the entry when they are missing, so a directive for a
        // never-marked name still adds an entry.
        IndexEntry e = this.entries.findEntry(name);
        if (e != null) {

          if (seeTarget) {
            // Projects = See projects
            e.setSeeTarget(parts[1].trim());
          } else {
            e.setSeeAlso(parts[1].trim());
          }

        }

      }

    }

  }

  private void collectMarkedTerms(Chapter chapter, ChapterElement marker) {

    // text with markup, such as in a p or li
    String text = getElementText(marker);

    if (text == null) {
      return;
    }

    String START_TOKEN = "<span class=\"mark index\">";
    String END_TOKEN = "</span>";

    int start = 0;
    int startEl2, endEl2;

    while (true) {

      startEl2 = text.indexOf(START_TOKEN, start);
      if (startEl2 == -1) {
        // no more marks
        break;
      }

      // Example: for "<span class=\"mark index\">Paris</span>" the word between the tokens is
      // "Paris"; the next search resumes just after the start token.
      startEl2 += START_TOKEN.length();
      endEl2 = text.indexOf(END_TOKEN, startEl2);

      if (endEl2 == -1) {
        // unclosed mark
        break;
      }

      String word = text.substring(startEl2, endEl2);

      if (StringUtils.isNotBlank(word)) {

        IndexReference ref = groups.createReference(chapter, marker);
        entries.addReference(word, ref);

      }

      // step ahead
      start = startEl2;

    }

  }

  private static String getElementText(ChapterElement marker) {

    String text = null;

    // Other element types, and images whose omit_caption is "true", yield null and are skipped.
    if (marker.isText() || marker.isTable()) {

      text = marker.getContent();

    } else if (marker.isImage()) {

      if ("true".equals(marker.getConfigText("omit_caption"))) {
        // image supports option to not collect index on caption
      } else {

        text = marker.getConfigText("caption");

      }

    }

    return text;

  }

}
