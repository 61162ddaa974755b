/*
 * Renders an ordered-list chapter element to HTML for editing and for HTML-based and EPUB export,
 * to PDF components and to a Word document. Every path reads the shared NumberingContext.
 * applyMarginStyle must run before appendContent, because it fills the html field that
 * appendContent writes out. When the element is marked "renumbered", the nested ordered-list
 * counters are reset before numbering.
 */
package com.zensario.book.domain.render;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.ListDocument;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.list.ListParser;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class OrderedListElement extends ElementRenderer {

    /**
     * Inner list markup without its outer tags. It is set in applyMarginStyle and read in
     * appendContent.
     */
    private String html;

    public OrderedListElement() { super("ol"); }

    /**
     * Builds the list markup and, for HTML-based output, the start attribute. It also copies the
     * list's indent type into the current numbering context.
     */
    @Override
    protected final void applyMarginStyle(final ExportType type, final ChapterElement element) {
        super.applyMarginStyle(type, element);
        final NumberingContext numbering = NumberingContext.current();
        // Edit mode takes the plain list HTML and reads no counters. Empty output is replaced by a
        // visible error item.
        if (type == ExportType.EDIT) {
            final ListDocument document = new ListDocument(element.getContent());
            final String outerHtml = document.toHtml();
            numbering.setIndentType(document.getIndentType());
            if (!StringUtils.isEmpty(outerHtml)) {
                // Drops the first four and last five characters, which are the outer opening and
                // closing tags, so the items sit directly inside this renderer's own "ol" tag.
                final String innerHtml = outerHtml.substring(4);
                html = innerHtml.substring(0, innerHtml.length() - 5);
            } else {
                html = "<li class=\"error\"><p>ERROR: EMPTY OR ILLEGAL CONTENT</li>";
            }
            return;
        }
        // Export numbering continues from the current counters. Levels two and three are numbered
        // inside the list markup, while level one is carried by the start attribute.
        if (type.isHtmlBased() || type == ExportType.EPUB) {
            if ("true".equals(element.getConfigText("renumbered")))
                numbering.resetChildren(StyleType.ORDERED_LIST);
            final int levelOne = numbering.getNumber(StyleType.ORDERED_LIST1);
            final int levelTwo = numbering.getNumber(StyleType.ORDERED_LIST2);
            final int levelThree = numbering.getNumber(StyleType.ORDERED_LIST3);
            final ListDocument document = new ListDocument(element.getContent(), true);
            final String outerHtml = document.numberConnectedLists(levelTwo, levelThree);
            numbering.setIndentType(document.getIndentType());
            // An empty list is hidden rather than removed, and it keeps one empty item.
            if (StringUtils.isEmpty(outerHtml)) {
                setStyle("display: none");
                html = "<li></li>";
                return;
            }
            final String innerHtml = outerHtml.substring(4);
            html = innerHtml.substring(0, innerHtml.length() - 5);
            if (type.isHtmlBased()) { // set start value
                int number = levelOne;
                // A list connected to the one before it starts on the current level-one number,
                // not the one after it. For example, with levelOne 3 the start is 4, or 3 when
                // connected.
                if (document.isConnected()) number -= 1;
                setStart(Integer.toString(number + 1));
            }
        }
    }

    @Override
    protected final void appendContent(final ChapterElement element, final HtmlBuilder builder) {
        builder.appendText(html);
    }

    /**
     * The PDF path applies the same renumbering reset and then hands the raw element content to
     * ListParser.
     */
    @Override
    public final List<PdfComponent> getComponents(final Chapter chapter, final Theme theme, final PdfContext context) {
        final ChapterElement element = getElement();
        if ("true".equals(element.getConfigText("renumbered")))
            NumberingContext.current().resetChildren(StyleType.ORDERED_LIST);
        return new ListParser(context).parse(element.getContent());
    }

    /**
     * The summary is the text between the first two "#" characters, when there are two. With
     * fewer, the whole content is truncated instead.
     */
    @Override
    protected final String summarize(final ChapterElement element) {
        String text = element.getContent();
        if (StringUtils.isBlank(text)) {
            return I18n.translateCurrent("label.message_no_content");
        }
        int index1 = text.indexOf("#") + 1;
        int index2 = text.indexOf("#", index1);
        if (index1 != -1 && index2 != -1) {
            text = text.substring(index1, index2);
        }
        return truncateText(text);
    }

    /**
     * Word output is delegated to ListWriter, which is given the writer and this element.
     */
    @Override
    public final void addToDocument(final DocumentWriter writer) {
        final ListWriter listWriter = new ListWriter(writer, getElement());
        listWriter.writeItems();
    }
}
