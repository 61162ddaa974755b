/*
 * Builds the table-of-contents tree for a book as HTML, for either the present content or a
 * specific publishing. getText obtains the current NumberingContext, resets the chapter
 * sub-counters, runs buildToc and releases the context in a finally block before returning the
 * rendered HTML. buildToc walks the numbered chapters, groups them under parts and nests each
 * chapter's headings level by level. Fields that hold the most recent node at each level decide
 * where the next heading attaches. When a level is skipped, a placeholder node fills the gap.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.HtmlTreeRenderer;
import com.zensario.base.web.html.TreeNode;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ChapterFlattener;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.Publishing;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BookTocPanel extends WebComponent {
  private Book book;
  private Publishing publishing;

  /**
   * buildToc fills this renderer, and getText reads its HTML afterwards.
   */
  private HtmlTreeRenderer tocRenderer = new HtmlTreeRenderer();

  /**
   * These hold the most recent node at each depth during buildToc. A deeper heading attaches to
   * the nearest one, and a shallower heading clears everything below it.
   */
  private TreeNode partItem;
  private TreeNode chapterItem;
  private TreeNode sectionItem = null;
  private TreeNode subsectionItem = null;
  private TreeNode subsubsectionItem = null;
  private TreeNode deepItem = null;

  /**
   * This is set only inside buildToc, so it stays false until getText has run.
   */
  private boolean hasHeading1;

  public BookTocPanel(Book book, Publishing publishing) {
    this.book = book;
    this.publishing = publishing;
  }

  @Override
  public String getText() {
    // The numbering context must be obtained and its chapter sub-counters reset before building,
    // because heading numbers are rendered during the build. The finally block releases it even if
    // building throws.
    NumberingContext doc = NumberingContext.current();
    try {
      doc.resetChapterSubCounters();
      buildToc();
    } finally {
      NumberingContext.release();
    }
    return tocRenderer.getHtml().toString();
  }

  public final boolean hasHeading1() {
    return hasHeading1;
  }

  private void buildToc() {
    TreeNode rootItem = new TreeNode(null, null, "_TOP");

    String urlExpr;
    List chapters = book.getChapters();

    // Present content links to /r/viewer/book/ plus the book ID; a specific publishing adds "/"
    // and the publishing ID. Each entry then appends "#" and its chapter ID or heading context ID.
    if (isPresentContent()) {
      urlExpr = "/r/viewer/book/" + book.getId();
    } else {
      urlExpr = "/r/viewer/book/" + book.getId() + "/" + publishing.getId();
    }

    // Create TreeNode Objects.

    Theme webTheme = book.getWebTheme();

    for (Iterator it = chapters.iterator(); it.hasNext(); ) {
      Chapter chapter = (Chapter) it.next();
      ChapterType chapterType = chapter.getType();
      // A chapter is left out when its type exists but is not numbered, or when applySaveHook
      // returns false. A chapter with a null type is kept.
      if ((chapterType != null && !chapterType.isNumbered()) || (!chapter.applySaveHook())) {
        continue;
      }
      String urlStr = urlExpr + "#" + chapter.getId();

      // A part becomes a direct child of the root, marked with the extra value "part", and the
      // chapters that follow nest under it.
      if (chapter.isPart()) {
        String tocTitle = chapter.getTitle();

        String head = null;
        // The number is prefixed only when a web theme exists and the rendered number is
        // non-empty, separated from the title by two non-breaking spaces.
        if ((webTheme != null) && (StringUtils.isNotEmpty(head = new HeadingNumbering(webTheme.addJoined(ElementStyle2.PART_TITLE)).renderCurrent()))) {
          tocTitle = head + "&nbsp;&nbsp;" + tocTitle;
        }

        this.partItem = new TreeNode(chapter.getId(), urlStr, tocTitle, false);
        this.partItem.setExtra("part");
        rootItem.addChild(this.partItem);
      } else {
        // An appendix, back matter or always-top chapter detaches from the current part. Because
        // partItem stays null afterwards, every later chapter goes to the root until the next part
        // appears.
        if (chapter.isAppendix() || chapter.isBackMatter() || chapter.isAlwaysTop()) {
          this.partItem = null;
        }

        String tocTitle = chapter.getTitle();
        if ((webTheme != null) && (chapter.isAppendix() || chapter.isMain())) {
          String head;
          if (chapter.isAppendix()) {
            head = new HeadingNumbering(webTheme.addJoined(ElementStyle2.APPENDIX_TITLE)).renderCurrent();
          } else {
            head = new HeadingNumbering(webTheme.addJoined(ElementStyle2.CHAPTER_TITLE)).renderCurrent();
          }

          if (StringUtils.isNotEmpty(head))
            tocTitle = head + "&nbsp;&nbsp;" + tocTitle;
        }
        // The chapter becomes the current chapter node, and every heading found below hangs from
        // it.
        this.chapterItem = new TreeNode(chapter.getId(), urlStr, tocTitle);

        if (this.partItem != null) {
          this.partItem.addChild(this.chapterItem);
        } else {
          rootItem.addChild(this.chapterItem);
        }

        // Add all levels of headings.

        TreeNode heading;

        // Clearing these per chapter keeps a heading from attaching to a node left over from the
        // previous chapter.
        this.sectionItem = null;
        this.subsectionItem = null;
        this.subsubsectionItem = null;
        this.deepItem = null;

        // The flattener gets null for present content, or the publishing's time tag otherwise.
        List heads = new ChapterFlattener(isPresentContent() ? null : publishing.getTimeTagInMillis()).collectHeadings(chapter);

        for (Iterator it2 = heads.iterator(); it2.hasNext(); ) {
          ChapterElement header = (ChapterElement) it2.next();

          urlStr = urlExpr + "#" + header.getContextId();
          heading = new TreeNode(header.getContextId(), urlStr, header.getContent());

          String headingName = header.getType();
          // A heading1 attaches directly to the chapter and becomes the new section, clearing all
          // deeper levels.
          if ("heading1".equals(headingName)) {
            this.hasHeading1 = true;

            this.chapterItem.addChild(heading);
            this.sectionItem = heading;
            this.subsectionItem = null;
            this.subsubsectionItem = null;
            this.deepItem = null;

          } else if ("heading2".equals(headingName)) {
            // Missing parent levels are created as placeholder nodes. For example, heading1 A
            // followed by heading3 B puts a placeholder under A and then puts B under that
            // placeholder.
            if (this.sectionItem == null) {
              this.sectionItem = new TreeNode(null, "Untitlted");
              this.chapterItem.addChild(this.sectionItem);
            }

            this.sectionItem.addChild(heading);
            this.subsectionItem = heading;
            this.subsubsectionItem = null;
            this.deepItem = null;

          } else if ("heading3".equals(headingName)) {
            if (this.sectionItem == null) {
              this.sectionItem = new TreeNode(null, "Untitlted");
              this.chapterItem.addChild(this.sectionItem);
            }

            if (this.subsectionItem == null) {
              this.subsectionItem = new TreeNode(null, "Untitlted");
              this.sectionItem.addChild(this.subsectionItem);
            }
            this.subsectionItem.addChild(heading);
            this.subsubsectionItem = heading;
            this.deepItem = null;

          } else if ("heading4".equals(headingName)) {
            if (this.sectionItem == null) {
              this.sectionItem = new TreeNode(null, "Untitlted");
              this.chapterItem.addChild(this.sectionItem);
            }

            if (this.subsectionItem == null) {
              this.subsectionItem = new TreeNode(null, "Untitlted");
              this.sectionItem.addChild(this.subsectionItem);
            }

            if (this.subsubsectionItem == null) {
              this.subsubsectionItem = new TreeNode(null, "Untitlted");
              this.subsectionItem.addChild(this.subsubsectionItem);
            }

            this.subsubsectionItem.addChild(heading);
            this.deepItem = heading;

          } else if ("heading5".equals(headingName)) {
            if (this.sectionItem == null) {
              this.sectionItem = new TreeNode(null, "Untitlted");
              this.chapterItem.addChild(this.sectionItem);
            }

            if (this.subsectionItem == null) {
              this.subsectionItem = new TreeNode(null, "Untitlted");
              this.sectionItem.addChild(this.subsectionItem);
            }

            if (this.subsubsectionItem == null) {
              this.subsubsectionItem = new TreeNode(null, "Untitlted");
              this.subsectionItem.addChild(this.subsubsectionItem);
            }

            if (this.deepItem == null) {
              this.deepItem = new TreeNode(null, "Untitlted");
              this.subsubsectionItem.addChild(this.deepItem);
            }

            this.deepItem.addChild(heading);
          }
        }
      }
    }
    // The whole tree is rendered only after every chapter has been processed.
    this.tocRenderer.render(rootItem, true);
  }

  /*
    * Headings among the flattened elements of a chapter.
    */
  private List getHeadings(Chapter chapter) {
    ChapterFlattener flattener = new ChapterFlattener(isPresentContent() ? null : publishing.getTimeTagInMillis());
    List flattenElems = flattener.flattenChapter(chapter);

    List headings = new ArrayList();
    for (Iterator it = flattenElems.iterator(); it.hasNext(); ) {
      ChapterElement element = (ChapterElement) it.next();
      if (element.isHeading()) {
        headings.add(element);
      }
    }
    return headings;
  }

  /**
   * True when there is no publishing or when the publishing is marked always present. This choice
   * selects both the URL form and the flattener argument.
   */
  private boolean isPresentContent() {
    if (publishing == null || publishing.isAlwaysPresent()) {
      return true;
    }
    return false;
  }
}
