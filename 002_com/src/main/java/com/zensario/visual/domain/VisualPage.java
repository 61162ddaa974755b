/*
 * A visual page belonging to a book, either a drawable page or a group. Its title, content and
 * type are held in fields, while BOOK_ID, PARENT_ID and LAYOUT_ID are held as generic attributes.
 * Static finders load pages by id or by book, and buildTree arranges a book's pages into a
 * VisualPageTree. A page can name another page as its layout, with an opacity read from its
 * configuration. copyTo duplicates a page into another book.
 */
package com.zensario.visual.domain;

import com.zensario.book.BookUtils;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.book.domain.Book;
import com.zensario.model.ModelDao;
import com.zensario.model.Model;
import com.zensario.model.Condition;
import com.zensario.visual.html.VisualPageTree;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class VisualPage extends Model implements VisualNode {

    private static final long serialVersionUID = -253969995379059736L;

    public static VisualPage findById(String id) {
        return ModelDao.findById(VisualPage.class,id);
    }

    public static List<VisualPage> findByBook(Book book) {
        return findByBookId(book.getId());
    }

    public static List<VisualPage> findByBookId(String bookId) {
        return ModelDao.findAllWhere(VisualPage.class, Condition.fromPairs("BOOK_ID", bookId));
    }

    /**
     * Every page goes through addRoot before any page goes through addChild, so the tree has seen
     * all of the book's pages before children are placed, whatever order the query returns them
     * in.
     */
    public static VisualPageTree buildTree(Book book) {
        // build tree
        VisualPageTree tree = new VisualPageTree();
        List<VisualPage> pages = findByBookId(book.getId());
        for (VisualPage page : pages) {
            tree.addRoot(page);
        }
        for (VisualPage page : pages) {
            tree.addChild(page);
        }
        return tree;
    }

    private String title;

    private String content;

    private PageType type = PageType.PAGE;

    public String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    /**
     * An untitled page falls back to its id. getTitleHtml does the same, but HTML-escapes a set
     * title while returning the id unescaped.
     */
    public String getTitle() {
        if (title == null) {
            return getId();
        }
        return title;
    }

    public String getTitleHtml() {
        if (title == null) {
            return getId();
        }
        return StringEscapeUtils.escapeHtml4(title);
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public PageType getType() {
        return type;
    }

    public final void setType(PageType type) {
        this.type = type;
    }

    @Override
    public boolean isGroup() {
        if (this.type == PageType.GROUP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A missing or blank configured colour becomes an empty string, never null.
     */
    public String getBackgroundColor() {
        String result = getConfigValue("background_color");
        if (StringUtils.isBlank(result)) {
            return "";
        }
        return result;
    }

    /**
     * Saves this page first, then passes its owning book, found through BOOK_ID, to
     * ModelDao.stampModel.
     */
    public final void applyCreateHook() {
        save2();
        ModelDao.stampModel(getBook());
    }

    public Book getBook() {
        return BookUtils.findBook((String)getAttribute("BOOK_ID"));
    }

    @Override
    public String getParentId() {
        return (String)getAttribute("PARENT_ID");
    }

    @Override
    public String getLabel() {
        return getTitleHtml();
    }

    /**
     * A blank or missing LAYOUT_ID means no layout; otherwise the referenced page is loaded by id.
     */
    public VisualPage getLayout() {
        String layoutId = (String)getAttribute("LAYOUT_ID");
        if (StringUtils.isNotBlank(layoutId)) {
            return ModelDao.findById(VisualPage.class, layoutId);
        } else {
            return null;
        }
    }

    /**
     * Defaults to fully opaque: a missing or blank layout_opacity gives 1.0, and "0.5" gives 0.5.
     * A non-numeric value makes Float.parseFloat throw NumberFormatException.
     */
    public float getLayoutOpacity() {
        String opacity = getConfigValue("layout_opacity");
        if (StringUtils.isBlank(opacity)) {
            return 1.0f;
        } else {
            return Float.parseFloat(opacity);
        }
    }

    public final VisualPage copyTo(Book book,ReferenceResolver bookMap) {
        VisualPage result = new VisualPage();
        result.title = title;
        result.content = content;
        result.type = type;
        // All attributes, including the source's BOOK_ID, are copied first, and BOOK_ID is then
        // overwritten. The copy therefore belongs to the target book while keeping PARENT_ID and
        // LAYOUT_ID as they were.
        Iterator<Map.Entry<String,Object>> iterator = getAttributes().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,Object> attribute = iterator.next();
            result.setAttribute(attribute.getKey(), attribute.getValue());
        }
        result.setAttribute("BOOK_ID", book.getId());
        result.save2();
        // The mapping pairs the source id with result.getId() read after save2; a null bookMap
        // just skips it.
        if (bookMap != null) {
            bookMap.putMapping(getId(), result.getId());
        }
        return result;
    }
}
