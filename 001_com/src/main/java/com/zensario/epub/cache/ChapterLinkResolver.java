/*
 * Assigns each chapter of an export a stable output file name and turns link targets into paths
 * between those files. chapterFileName fills one map from chapter id to base name. registerAnchors
 * adds the chapter's headings, images, tables and code blocks to the same map, so one lookup finds
 * the file of either a chapter or an element. resolveLink reads that map, the navigation tree of
 * the current numbering context, and a second map from included ids to element ids. Names are
 * handed out in the order chapters are first seen, and those calls must come before link
 * resolution for targets to resolve to files.
 */
package com.zensario.epub.cache;

import com.zensario.book.domain.BookExport;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.navigation.ChapterNode;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.Node;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Resolves links within a book. 
 */
public final class ChapterLinkResolver {

  private BookExport context;
  private int partCount;
  private int chapterCount;
  private int appendixCount;
  private int frontMatterCount;
  private int backMatterCount;
  /**
   * Holds chapter ids mapped to base names and element ids mapped to the base name of the file
   * that contains them.
   */
  private Map<String, String> chapterFiles;
  private Map<String, String> includedIds;

  public ChapterLinkResolver() {
    chapterFiles = new HashMap<>();
    includedIds = new HashMap<>();
  }

  public ChapterLinkResolver(BookExport context) {
    this();
    this.context = context;
  }

  /**
   * Returns the cached name if the chapter was seen before. Otherwise it uses the alias, unless
   * that is blank or "index", or builds the kind prefix plus a per-kind counter padded to two
   * digits: the third appendix becomes "appendix_03" and the twelfth chapter "chapter_12".
   */
  public final String chapterFileName(Chapter chapter) {
    String name = chapterFiles.get(chapter.getId());

    if (name == null) {

      if (StringUtils.isNotBlank(chapter.getAlias()) && !"index".equals(chapter.getAlias())) {
        name = chapter.getAlias();
      }
      else {
        String prefix = (chapter.isPart() ? "part" : chapter.isAppendix() ? "appendix"
          : chapter.isFrontMatter() ? "front_matter" : chapter.isBackMatter() ? "back_matter" : "chapter") + "_";
        int count;

        if (chapter.isPart()) {
          count = ++partCount;
        }
        else if (chapter.isFrontMatter()) {
          count = ++frontMatterCount;
        }
        else if (chapter.isBackMatter()) {
          count = ++backMatterCount;
        }
        else if (chapter.isAppendix()) {
          count = ++appendixCount;
        }
        else {
          count = ++chapterCount;
        }

        if (count < 10) {
          prefix += "0";
        }

        name = prefix + count;
      }

      chapterFiles.put(chapter.getId(), name);
    }

    return name;
  }

  public final String resolveLink(String link) {
    ContainerNode tree = NumberingContext.current().getNavigation();

    if (tree != null) {
      Node node = tree.findNode(link);

      if (node != null) {
        // A chapter node links to the file itself; any other node links to the anchor "r_" plus
        // its target inside the file recorded for the node's id.
        return node instanceof ChapterNode ? chapterFiles.get(node.getId()) + ".xhtml"
          : chapterFiles.get(node.getId()) + ".xhtml#r_" + node.getTarget();
      }
    }

    // Ids recorded from an element's "included" property are swapped for the element id that was
    // registered for them.
    if (includedIds.containsKey(link)) {
      link = includedIds.get(link);
    }

    String result = chapterFiles.get(link);

    if (result != null) {
      return result + ".xhtml#r_" + link;
    }

    // Targets with no known file fall back to the application's document view URL.
    return AppUtils.toContextUrl("/r/document/view/" + link);
  }

  public final void registerAnchors(Chapter chapter) {
    String fileName = this.chapterFileName(chapter);

    for (ChapterElement element : this.getElements(chapter)) {

      // Only these four element kinds become link targets; no other element is entered in the map.
      if (!(element.isHeading() || element.isImage() || element.isTable() || element.isCode())) {
        continue;
      }

      chapterFiles.put(element.getId(), fileName);
      String includedId = element.getProperty("included");
      if (includedId != null) {
        includedIds.put(includedId, element.getId());
      }
    }
  }

  public final List<Chapter> getChapters() {

    if (context == null) {
      return Collections.emptyList();
    }

    return context.getChapters();
  }

  public final List<ChapterElement> getElements(Chapter chapter) {

    if (context == null) {
      return Collections.emptyList();
    }

    return context.getChapterElements(chapter);
  }

  // Names that other callers use for the members above.

  public final void register(Chapter chapter) {
    registerAnchors(chapter);
  }

  public final String getFileName(Chapter chapter) {
    return chapterFileName(chapter);
  }

  public final String fileNameFor(Chapter chapter) {
    return chapterFileName(chapter);
  }

  public final String chapterId(Chapter chapter) {
    return chapterFileName(chapter);
  }

  public final String fileNameForId(String id) {
    return resolveLink(id);
  }

  public final List<ChapterElement> elementsOf(Chapter chapter) {
    return getElements(chapter);
  }
}
