/*
 * Builds the HTML for the book viewer's content area into a buffer that getText returns. With no
 * chapter set, render writes a brief table of contents: title with subtitle and edition, author
 * and update time, keywords and subject, then chapter links grouped into front matter, main matter
 * (parts nesting their chapters), appendix and back matter lists. With a chapter set, it gives the
 * shared NumberingContext the book's navigator and hands the chapter to ChapterHtmlWriter.
 * Publishing, chapter and content path are set before render, and chapter sub-counters are reset
 * before and after.
 */
package com.zensario.book.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.navigation.NavigationRoot;
import com.zensario.book.domain.navigation.NavigatorFactory;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class ViewerContentPanel extends WebComponent {

   private Book book;

   /**
    * Passed to the navigator factory and to ChapterHtmlWriter, so it matters only when a chapter
    * is set.
    */
   private Publishing publishing;

   /**
    * When null, render writes the table of contents; otherwise it writes this chapter's content.
    */
   private Chapter chapter;

   /**
    * Chooses between in-page anchor links and links to the separate content URL in chapter items.
    */
   private boolean inline;

   /**
    * Output buffer: each render call appends to it and getText returns all of it, so rendering
    * twice yields the output twice.
    */
   private StringBuilder html = new StringBuilder();

   /**
    * Segment placed between /r/viewer/content/ and the chapter context id in non-inline links;
    * StringBuilder appends the text null if it is never set.
    */
   private String contentPath;

   private int index;

   public ViewerContentPanel(Book book, boolean inline) {
      this.book = book;

      this.inline = inline;
   }

   public final void render() {
      // The navigator is looked up only for chapter rendering; for the table of contents it stays
      // null.
      NavigationRoot navigation = null;
      if (this.chapter != null) {
         navigation = NavigatorFactory.getInstance().getNavigator(this.book, this.publishing);
      }
      // The numbering context is shared; sub-counters are reset here so numbering starts clean and
      // again at the end so this render's state does not carry into later ones.
      NumberingContext numbering = NumberingContext.current();
      numbering.resetChapterSubCounters();
      if (this.chapter == null) {
         StringBuilder frontMatterHtml = new StringBuilder();
         StringBuilder mainHtml = new StringBuilder();
         StringBuilder backMatterHtml = new StringBuilder();
         StringBuilder appendixHtml = new StringBuilder();
         // chapters of the currently open part are collected here until the part is closed
         StringBuilder subHtml = new StringBuilder("<ul>");

         List<Chapter> chapters = this.book.getChapters();
         Theme theme = this.book.getWebTheme();

         // hasX flags decide whether a section list gets the not_exist class; open is true while a
         // part's nested list in subHtml is unclosed; first marks the first main-matter item;
         // includePart records that main matter begins with a chapter; the counters drive the
         // alternating clear_both class.
         boolean hasFrontMatter = false, hasAppendix = false, hasBackMatter = false;
         boolean hasPart = false, hasAlwaysTop = false, open = false, first = true, includePart = false;
         int mainCount = 0, subCount = 0, appendixCount = 0;

         for (Chapter chapter : chapters) {
            ChapterType type = chapter.getType();
            // Only chapters with no type or a numbered type, and for which applySaveHook returns
            // true, appear in the contents; all others are skipped.
            if ((type == null || type.isNumbered()) && chapter.applySaveHook()) {
               if (chapter.isFrontMatter()) {
                  hasFrontMatter = true;
                  this.appendChapterItem(frontMatterHtml, chapter, theme);
               } else if (chapter.isMain()) {
                  // When doUpdate is true the chapter counter restarts before this item's number
                  // is rendered.
                  if (chapter.doUpdate()) {
                     NumberingContext.current().resetChapterCounter();
                  }
                  // Inside an open part, a plain chapter nests under the part, an always-top
                  // chapter closes the part and returns to the top level, and a new part closes
                  // the previous one and opens its own.
                  if (open) {
                     if (chapter.isMainChapter()) {
                        if (chapter.isAlwaysTop()) {
                           // Ending the nested list with </ul></li> also closes the part's li,
                           // which appendChapterItem left open because closeItem was false.
                           mainHtml.append(subHtml.append("</ul></li>"));
                           subHtml = new StringBuilder("<ul>");
                           this.appendChapterItem(mainHtml, chapter, theme);
                           open = false;
                           hasAlwaysTop = true;
                        } else {
                           this.appendChapterItem(subHtml, chapter, theme);
                        }
                     } else {
                        mainHtml.append(subHtml.append("</ul></li>"));
                        subHtml = new StringBuilder("<ul>");
                        subCount++;
                        // Parts are added with closeItem false so their li stays open for the
                        // nested list; an odd subCount, such as the first or third part, adds
                        // clear_both.
                        this.appendChapterItem(mainHtml, chapter, theme, false, (subCount % 2 == 1));
                        hasPart = true;
                     }
                  } else {
                     // Outside a part, a chapter becomes a top-level item and a part opens a
                     // nested list.
                     if (chapter.isMainChapter()) {
                        if (first) {
                           // Set only when the first main item is a chapter, which later selects
                           // the part_and_always_top class for the main list even with no
                           // always-top chapter.
                           includePart = true;
                        }
                        mainCount++;
                        this.appendChapterItem(mainHtml, chapter, theme, true, (mainCount % 2 == 1));
                     } else {
                        subCount++;
                        this.appendChapterItem(mainHtml, chapter, theme, false, (subCount % 2 == 1));
                        open = true;
                        hasPart = true;
                     }
                  }
                  first = false;
               } else if (chapter.isBackMatter()) {
                  // Appendices get their own list with alternating clear_both; other back matter
                  // goes to its list without the clear flag.
                  if (chapter.isAppendix()) {
                     hasAppendix = true;
                     appendixCount++;
                     this.appendChapterItem(appendixHtml, chapter, theme, true, (appendixCount % 2 == 1));
                  } else {
                     hasBackMatter = true;
                     this.appendChapterItem(backMatterHtml, chapter, theme);
                  }
               }
            }
         }

         this.html.append("<div id='brief_toc'>");

         // Values are escaped before being joined with markup. Example: subtitle Guide and edition
         // 2nd give Guide (2nd); with only an edition, the edition alone becomes the subtitle.
         String title = StringEscapeUtils.escapeHtml4(this.book.getTitle());

         String subtitle = StringEscapeUtils.escapeHtml4(this.book.getSubtitle());
         String edition = StringEscapeUtils.escapeHtml4(this.book.getEdition());
         if (StringUtils.isNotEmpty(subtitle) || StringUtils.isNotEmpty(edition)) {
            if (StringUtils.isEmpty(subtitle)) {
               subtitle = edition;
            } else if (StringUtils.isNotEmpty(edition)) {
               subtitle += " (" + edition + ")";
            }
            title = title + "<br/><span class='subtitle'>" + subtitle + "</span>";
         }
         this.html.append("<h1>").append(title).append("</h1>");

         this.html.append("<div class='description'>");

         this.html.append("<div class='author_and_time'>");
         // Author and time are left out when the viewer style hides them, but the edit link after
         // them is always written.
         if (!this.book.getWebViewerStyle().isHiddenAuthorAndUpdateTime()) {
            String author = null;
            if (!StringUtils.isEmpty(author = this.book.getAuthor())) {
               this.html.append("<span class='author'>").append(StringEscapeUtils.escapeHtml4(author)).append(" / </span>");
            }
            // The raw update time goes into the datetime attribute, while the visible text is
            // formatted from the millisecond value.
            this.html.append("<time datetime='").append(this.book.getUpdateTime()).append("'>")
                  .append(AppEnvironment.formatDateTime(this.book.getUpdateTimeInMillis())).append("</time>");
         }

         this.html.append("<a href='/!#/r/book/view/").append(this.book.getId()).append("' class='edit'")
               .append(" target='_blank'>").append(I18n.getText("label.edit")).append("</a>");
         this.html.append("</div>");

         String keywords = this.book.getKeywords();
         String subject = this.book.getSubject();
         // The dl is written only when keywords or subject is non-empty, and each term pair only
         // when its own value is non-empty.
         if (StringUtils.isNotEmpty(keywords) || StringUtils.isNotEmpty(subject)) {
            this.html.append("<dl>");
            if (StringUtils.isNotEmpty(keywords)) {
               this.html.append("<dt>").append(I18n.getText("label.keywords")).append("</dt>");
               this.html.append("<dd>").append(StringEscapeUtils.escapeHtml4(keywords)).append("</dd>");
            }
            if (StringUtils.isNotEmpty(subject)) {
               this.html.append("<dt>").append(I18n.getText("label.subject")).append("</dt>");
               this.html.append("<dd>").append(StringEscapeUtils.escapeHtml4(subject)).append("</dd>");
            }
            this.html.append("</dl>");
         }
         this.html.append("</div>");

         this.html.append("<div class='brief'>");
         // Front matter comes before the main list, and appendix and back matter come after it; an
         // empty section still yields a list marked not_exist.
         this.appendSection(frontMatterHtml, hasFrontMatter, "front_matter");

         // Main list class: only_chapter when there is no part; only_part when there are parts,
         // the main matter starts with a part, and no chapter is always-top; part_and_always_top
         // otherwise.
         if (hasPart) {
            if (!hasAlwaysTop && !includePart) {
               this.html.append("<ul class='main only_part'>");
            } else {
               this.html.append("<ul class='main part_and_always_top'>");
            }
         } else {
            this.html.append("<ul class='main only_chapter'>");
         }
         // A part still open after the last chapter gets its nested list and li closed here,
         // before the main list ends.
         if (open) {
            mainHtml.append(subHtml.append("</ul></li>"));
         }
         this.html.append(mainHtml.append("</ul>"));

         this.appendSection(appendixHtml, hasAppendix, "appendix");
         this.appendSection(backMatterHtml, hasBackMatter, "back_matter");
         this.html.append("</div>");
         this.html.append("</div>");
      } else {
         // The numbering context receives the navigator before the chapter writer runs, and the
         // writer writes straight into the shared buffer.
         numbering.setNavigation(navigation);
         new ChapterHtmlWriter(this.publishing, this.book, this.chapter).render(this.html);
      }
      numbering.resetChapterSubCounters();
   }

   /**
    * Builds the same table of contents as render's no-chapter branch into the buffer, using the
    * same grouping, flags and class rules, but it neither resets the numbering sub-counters nor
    * checks whether a chapter is set.
    */
   private void buildToc() {
      StringBuilder frontMatterHtml = new StringBuilder();
      StringBuilder mainHtml = new StringBuilder();
      StringBuilder backMatterHtml = new StringBuilder();
      StringBuilder appendixHtml = new StringBuilder();
      StringBuilder subHtml = new StringBuilder("<ul>");

      List<Chapter> chapters = this.book.getChapters();
      Theme theme = this.book.getWebTheme();

      boolean hasFrontMatter = false, hasAppendix = false, hasBackMatter = false;
      boolean hasPart = false, hasAlwaysTop = false, open = false, first = true, includePart = false;
      int mainCount = 0, subCount = 0, appendixCount = 0;

      for (Chapter chapter : chapters) {
         ChapterType type = chapter.getType();
         // Same filter as in render: untyped or numbered chapters accepted by applySaveHook.
         if ((type == null || type.isNumbered()) && chapter.applySaveHook()) {
            if (chapter.isFrontMatter()) {
               hasFrontMatter = true;
               this.appendChapterItem(frontMatterHtml, chapter, theme);
            } else if (chapter.isMain()) {
               if (chapter.doUpdate()) {
                  NumberingContext.current().resetChapterCounter();
               }
               // Same nesting rules as render: plain chapters join the open part, always-top
               // chapters and new parts close it.
               if (open) {
                  if (chapter.isMainChapter()) {
                     if (chapter.isAlwaysTop()) {
                        mainHtml.append(subHtml.append("</ul></li>"));
                        subHtml = new StringBuilder("<ul>");
                        this.appendChapterItem(mainHtml, chapter, theme);
                        open = false;
                        hasAlwaysTop = true;
                     } else {
                        this.appendChapterItem(subHtml, chapter, theme);
                     }
                  } else {
                     mainHtml.append(subHtml.append("</ul></li>"));
                     subHtml = new StringBuilder("<ul>");
                     subCount++;
                     this.appendChapterItem(mainHtml, chapter, theme, false, (subCount % 2 == 1));
                     hasPart = true;
                  }
               } else {
                  if (chapter.isMainChapter()) {
                     if (first) {
                        includePart = true;
                     }
                     mainCount++;
                     this.appendChapterItem(mainHtml, chapter, theme, true, (mainCount % 2 == 1));
                  } else {
                     subCount++;
                     this.appendChapterItem(mainHtml, chapter, theme, false, (subCount % 2 == 1));
                     open = true;
                     hasPart = true;
                  }
               }
               first = false;
            } else if (chapter.isBackMatter()) {
               if (chapter.isAppendix()) {
                  hasAppendix = true;
                  appendixCount++;
                  this.appendChapterItem(appendixHtml, chapter, theme, true, (appendixCount % 2 == 1));
               } else {
                  hasBackMatter = true;
                  this.appendChapterItem(backMatterHtml, chapter, theme);
               }
            }
         }
      }

      // From here the header, description and section lists match render's output exactly.
      this.html.append("<div id='brief_toc'>");

      String title = StringEscapeUtils.escapeHtml4(this.book.getTitle());

      String subtitle = StringEscapeUtils.escapeHtml4(this.book.getSubtitle());
      String edition = StringEscapeUtils.escapeHtml4(this.book.getEdition());
      if (StringUtils.isNotEmpty(subtitle) || StringUtils.isNotEmpty(edition)) {
         if (StringUtils.isEmpty(subtitle)) {
            subtitle = edition;
         } else if (StringUtils.isNotEmpty(edition)) {
            subtitle += " (" + edition + ")";
         }
         title = title + "<br/><span class='subtitle'>" + subtitle + "</span>";
      }
      this.html.append("<h1>").append(title).append("</h1>");

      this.html.append("<div class='description'>");

      this.html.append("<div class='author_and_time'>");
      if (!this.book.getWebViewerStyle().isHiddenAuthorAndUpdateTime()) {
         String author = null;
         if (!StringUtils.isEmpty(author = this.book.getAuthor())) {
            this.html.append("<span class='author'>").append(StringEscapeUtils.escapeHtml4(author)).append(" / </span>");
         }
         this.html.append("<time datetime='").append(this.book.getUpdateTime()).append("'>")
               .append(AppEnvironment.formatDateTime(this.book.getUpdateTimeInMillis())).append("</time>");
      }

      this.html.append("<a href='/!#/r/book/view/").append(this.book.getId()).append("' class='edit'")
            .append(" target='_blank'>").append(I18n.getText("label.edit")).append("</a>");
      this.html.append("</div>");

      String keywords = this.book.getKeywords();
      String subject = this.book.getSubject();
      if (StringUtils.isNotEmpty(keywords) || StringUtils.isNotEmpty(subject)) {
         this.html.append("<dl>");
         if (StringUtils.isNotEmpty(keywords)) {
            this.html.append("<dt>").append(I18n.getText("label.keywords")).append("</dt>");
            this.html.append("<dd>").append(StringEscapeUtils.escapeHtml4(keywords)).append("</dd>");
         }
         if (StringUtils.isNotEmpty(subject)) {
            this.html.append("<dt>").append(I18n.getText("label.subject")).append("</dt>");
            this.html.append("<dd>").append(StringEscapeUtils.escapeHtml4(subject)).append("</dd>");
         }
         this.html.append("</dl>");
      }
      this.html.append("</div>");

      this.html.append("<div class='brief'>");
      this.appendSection(frontMatterHtml, hasFrontMatter, "front_matter");

      if (hasPart) {
         if (!hasAlwaysTop && !includePart) {
            this.html.append("<ul class='main only_part'>");
         } else {
            this.html.append("<ul class='main part_and_always_top'>");
         }
      } else {
         this.html.append("<ul class='main only_chapter'>");
      }
      // Closes a part left open by the last chapter.
      if (open) {
         mainHtml.append(subHtml.append("</ul></li>"));
      }
      this.html.append(mainHtml.append("</ul>"));

      this.appendSection(appendixHtml, hasAppendix, "appendix");
      this.appendSection(backMatterHtml, hasBackMatter, "back_matter");
      this.html.append("</div>");
      this.html.append("</div>");
   }

   /**
    * The parameter html shadows the field: items come from the parameter and output goes to
    * this.html. The parameter also receives the closing </ul>, so the caller's builder is changed
    * too.
    */
   private void appendSection(StringBuilder html, boolean flag, String type) {
      if (flag) {
         this.html.append("<ul class='").append(type).append("'>");
      } else {
         this.html.append("<ul class='").append(type).append(" not_exist'>");
      }
      this.html.append(html.append("</ul>"));
   }

   /**
    * Short form: the li is always closed and never gets clear_both.
    */
   private void appendChapterItem(StringBuilder html, Chapter chapter, Theme theme) {
      this.appendChapterItem(html, chapter, theme, true, false);
   }

   /**
    * Writes one li holding a div with an optional separator, the number and the link; with
    * closeItem false the li stays open and the caller must close it after a nested list.
    */
   private void appendChapterItem(StringBuilder html, Chapter chapter, Theme theme, boolean closeItem, boolean clear) {
      if (clear) {
         html.append("<li class='clear_both'>");
      } else {
         html.append("<li>");
      }
      html.append("<div>");
      // Front matter and non-appendix back matter get a slash separator; they get no number from
      // the branch below.
      if (chapter.isFrontMatter() || (chapter.isBackMatter() && !chapter.isAppendix())) {
         html.append("<span class='seperator'>/</span>");
      }
      String title = StringEscapeUtils.escapeHtml4(chapter.getTitle());
      String numbering = "";
      // The number is rendered from the shared context's current counters with the theme's part,
      // chapter or appendix title style; parts are checked first because they also count as main
      // matter, and other chapters get an empty number.
      if (chapter.isPart()) {
         numbering = new HeadingNumbering(theme.addJoined(ElementStyle2.PART_TITLE)).renderCurrent();
      } else if (chapter.isMain()) {
         numbering = new HeadingNumbering(theme.addJoined(ElementStyle2.CHAPTER_TITLE)).renderCurrent();
      } else if (chapter.isAppendix()) {
         numbering = new HeadingNumbering(theme.addJoined(ElementStyle2.APPENDIX_TITLE)).renderCurrent();
      }
      html.append(numbering);
      html.append("<a href='");
      // Example: context id c12 gives #c12 when inline, otherwise /r/viewer/content/ followed by
      // the content path, a slash and c12.
      if (this.inline) {
         html.append("#").append(chapter.getContextId());
      } else {
         html.append("/r/viewer/content/").append(contentPath).append("/").append(chapter.getContextId());
      }
      html.append("'>");
      html.append(title).append("</a>");
      html.append("</div>");
      if (closeItem) {
         html.append("</li>");
      }
   }

   /**
    * Returns everything appended so far, which is empty until render runs.
    */
   @Override
   public String getText() {
      return this.html.toString();
   }

   public final void setPublishing(Publishing publishing) {
      this.publishing = publishing;
   }

   public Chapter getChapter() {
      return this.chapter;
   }

   /**
    * Switches render between table of contents (null) and chapter content.
    */
   public final void setChapter(Chapter chapter) {
      this.chapter = chapter;
   }

   /**
    * Only used in non-inline chapter links of the table of contents.
    */
   public final void setContentPath(String contentPath) {
      this.contentPath = contentPath;
   }

}
