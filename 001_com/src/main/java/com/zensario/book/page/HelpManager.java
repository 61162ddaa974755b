/*
 * Tracks which books a web page shows and builds the two-level chapter trees used for navigation.
 * The visibility map is filled lazily on the first getVisibleKeys call. That call renders the page
 * as a dashboard and lets each BasePage2 element report its books through prepare, which calls
 * setVisible.
 */
package com.zensario.book.page;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpManager {

  private WebPage page;

  private Map<String, Boolean> visibility;

  public HelpManager(WebPage page) {
    this.page = page;
  }

  /**
   * Returns the top-level node that holds the chapter as a direct child; a null, top-level or
   * unknown chapter gives null.
   */
  static TreeNode<Chapter> findParent(List<TreeNode<Chapter>> trees, Chapter chapter) {
    String id = chapter == null ? null : chapter.getId();

    for (TreeNode<Chapter> tree : trees) {
      Chapter topLevel = tree.getValue();

      if (topLevel.getId().equals(id)) {
        return null;
      } else if (tree.hasChildren()) {
        for (TreeNode<Chapter> child : tree.getChildren()) {
          Chapter secondLevel = child.getValue();

          if (secondLevel.getId().equals(id)) return tree;
        }
      }
    }

    return null;
  }

  static List<TreeNode<Chapter>> buildTree(Book book) {
    List<TreeNode<Chapter>> root = new ArrayList<>();
    TreeNode<Chapter> part = null;

    for (Chapter chapter : book.getChapters()) {
      if (!chapter.isExportedToWeb()) continue;
      if (!chapter.getType().supportWeb()) continue;

      TreeNode<Chapter> branch = new TreeNode<>(chapter);

      if (part != null) {
        // An always-top or back-matter chapter ends the current part, so later plain chapters
        // become roots again. For example Intro, Part A, Ch1, Part B, Ch2, Appendix, Ch3 gives
        // roots Intro, Part A{Ch1}, Part B{Ch2}, Appendix and Ch3.
        if (chapter.isAlwaysTop() || chapter.isBackMatter()) {
          part = null;
          root.add(branch);
        } else if (chapter.isPart()) {
          root.add(branch);
        } else {
          part.addChild(branch);
        }
      } else {
        root.add(branch);
      }

      if (chapter.isPart()) part = branch;
    }

    return root;
  }

  final void setVisible(Book book, boolean visible) {
    // Once a book is marked visible it stays visible; a false value only fills an absent or false
    // entry.
    if (!this.visibility.containsKey(book.getId()) || !this.visibility.get(book.getId())) this.visibility.put(book.getId(), visible);
  }

  final String[] getVisibleKeys() {
    // Calculate visibility if necessary
    if (this.visibility == null) {
      final PageContent pageContent = new PageRenderer(this.page).render(WebPageType.DASHBOARD, null);

      // The map must exist before the prepare loop, because setVisible reads it.
      this.visibility = new HashMap<>();

      for (PageElement element : pageContent.getItems()) {
        if (element instanceof BasePage2) ((BasePage2) element).prepare(this);
      }
    }

    // Every key is returned, including books mapped to false, in HashMap iteration order.
    String[] keys = new String[this.visibility.size()];

    int i = 0;

    for (String key : this.visibility.keySet()) keys[i++] = key;

    return keys;
  }

}
