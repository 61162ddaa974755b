/*
 * A chapter's "see also" entry, stored as a versioned model with a type, title and link, and
 * rendered as an HTML link or as a visual tree node. The displayed label and href are computed by
 * applyCreateHook on the first call of render, getLabel or getHref, then cached in fields. BOOK
 * links are resolved as a book, chapter or chapter element id; other links are kept only when
 * their scheme is allowed. isValid rejects an entry that duplicates one in the same chapter or
 * lacks its required fields.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.BookUtils;
import com.zensario.model.EntityDao;
import com.zensario.model.VersionedModel;
import com.zensario.model.WhereCondition;
import com.zensario.visual.domain.VisualNode;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SeeAlso extends VersionedModel implements VisualNode {

  private static final long serialVersionUID = 1265638720826590952L;
  private SeeAlsoType type;
  private String title;
  private String link;
  private boolean unknown;

  /**
   * Cached display values. A null label means they are not computed yet, so calling a setter after
   * the first computation does not change what is shown.
   */
  private String label;
  private String href;

  public static SeeAlso setValue(final String id) {
    return (SeeAlso) EntityDao.findFirstById(SeeAlso.class, id);
  }

  public static List listByChapterId(final String chapterId) {
    var condition = WhereCondition.of(new String[] {"CHAPTER_ID", chapterId});
    return EntityDao.findByCondition(SeeAlso.class, condition);
  }

  public final void setType(final SeeAlsoType type) {
    this.type = type;
  }

  public final void setTitle(final String title) {
    this.title = title;
  }

  public final void setLink(final String link) {
    this.link = link;
  }

  public SeeAlsoType getType() {
    return type;
  }

  public boolean isValid() {
    var condition = new WhereCondition();
    condition.equalTo("CHAPTER_ID", getAttribute("CHAPTER_ID"));
    condition.equalTo("TYPE", type);
    // The title joins the duplicate test only for WEB, so two BOOK entries with the same link
    // clash even when their titles differ.
    if (type == SeeAlsoType.WEB) {
      condition.equalTo("TITLE", title);
    }
    condition.equalTo("LINK", link);
    var existing = EntityDao.findByCondition(SeeAlso.class, condition);
    if (!existing.isEmpty()) {
      return false;
    } else {
      // A BOOK entry needs only a link, since its label comes from the resolved id; other types
      // need both a title and a link.
      if (type == SeeAlsoType.BOOK) {
        return StringUtils.isNotEmpty(link);
      } else {
        return StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(link);
      }
    }
  }
  
  public final void render(final HtmlWriter writer, final boolean built) {
	  applyCreateHook();
      
      // An unresolved entry renders struck-through text instead of a link. The label is escaped,
      // and href is passed as an attribute.
      if (unknown) {
        writer.openTag(new Object[] {"del"})
                .appendRaw("UNKNOWN")
              .openTag(new Object[] {"/del"});

      } else {
        writer.openTag(new Object[] {"a", "href", href, "target", "_blank"})
              .appendEscaped(label)
              .openTag(new Object[] {"/a"});
      }

      // In built mode, up, down and remove controls are added as "#" anchors told apart by their
      // class.
      if (built) {
        writer.openTag(new Object[] {"span"});
        writer.openTag(new Object[] {"a", "href", "#", "class", "link up"})
                .appendMessage("label.up")
              .openTag(new Object[] {"/a"});
        writer.openTag(new Object[] {"a", "href", "#", "class", "link down"})
                .appendMessage("label.down")
              .openTag(new Object[] {"/a"});
        writer.openTag(new Object[] {"a", "href", "#", "class", "link remove"})
                .appendMessage("label.remove")
              .openTag(new Object[] {"/a"});
        writer.openTag(new Object[] {"/span"});
      }
	  
  }

  private void applyCreateHook() {
	  // label doubles as the computed marker, so the lookups below run at most once while label
	  // stays non-null.
	  if (label == null) {
	      var found = false;
	      var currentLabel = title;

	      var currentHref = link;
	      // Resolution tries a book, then a chapter, then a chapter element. found is set true
	      // only when none of them has this id, and that value becomes unknown.
	      if (type == SeeAlsoType.BOOK) {

	        Book book;
	        if ((book = BookUtils.findBook(currentHref)) != null) {
	          currentLabel = book.getTitle();
	        } else {
	          Chapter chapter;
	          if ((chapter = Chapter.setValue(currentHref)) != null) {
	            currentLabel = chapter.getTitle();
	          } else {
	            ChapterElement element;
	            if ((element = (ChapterElement) EntityDao.findFirstById(ChapterElement.class, currentHref)) == null) {
	              found = true;
	            } else {
	              // An element without a caption is shown as "MISSING_CAPTION".
	              if ((currentLabel = EventEntry.getCaption(element)) == null) {
	                currentLabel = "MISSING_CAPTION";
	              }
	            }
	          }
	        }
	        // A BOOK href always becomes the viewer path with the id, even when unknown is set.
	        currentHref = "/r/viewer/book/" + currentHref;
	      } else if ((currentHref != null) && !hasAllowedScheme(currentHref)) {
	        currentHref = "#";
	      }

	      unknown = found;
	      label = currentLabel;
	      href = currentHref;
	    }
  }

  private static boolean hasAllowedScheme(final String url) {
    var compact = url.replaceAll("[\\x00-\\x20]", "").toLowerCase(Locale.ROOT);
    var colon = compact.indexOf(':');
    // A link without a colon has no scheme and is allowed as a relative link.
    if (colon < 0) {
      return true;
    }
    var end = StringUtils.indexOfAny(compact, "/?#");
    // A colon after the first "/", "?" or "#" is part of the path or query, so "a/b:c" is allowed.
    if ((end >= 0) && (end < colon)) {
      return true;
    }
    var scheme = compact.substring(0, colon);
    // Any other scheme is allowed only when it is http, https or mailto.
    return "http".equals(scheme) || "https".equals(scheme) || "mailto".equals(scheme);
  }

@Override
public String getParentId() {
	return (String) this.getAttribute("PARENT_ID");
}

@Override
public String getLabel() {
	applyCreateHook();
	return label;
}

public String getHref() {
	applyCreateHook();
	return href;
}

@Override
public boolean isGroup() {
	return (type == SeeAlsoType.GROUP);
}
}
