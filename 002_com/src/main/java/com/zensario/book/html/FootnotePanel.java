/*
 * Renders the footnotes collected in the current NumberingContext as an ordered list after a
 * horizontal rule. getText returns "" when the context has no items. Otherwise renderFootnotes
 * writes each FootnoteInfo as an li holding its content and a link back to "#footnote_<number>".
 * In search-only mode, only footnotes whose content contains the find span are written. With an
 * EPUB format, the data-element-id value is null.
 */
package com.zensario.book.html;

import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.FootnoteInfo;
import com.zensario.book.domain.OutputFormat;
import com.zensario.theme.context.NumberingContext;

import java.util.List;

/**
 * 각주 정보를 표현한다.
 * 
 */
public class FootnotePanel extends WebComponent {
    /**
     * When true, footnotes whose content lacks "<span class='find'>" are skipped.
     */
    private boolean searchOnly;
    /**
     * Null unless the OutputFormat constructor was used.
     */
    private OutputFormat bookFormat;

    public FootnotePanel() {
        this(false);
    }

    public FootnotePanel(boolean findFootnoteOnly) {
        this(findFootnoteOnly, null);
    }

    public FootnotePanel(OutputFormat bookFormat) {
        this(false, bookFormat);
    }

    private FootnotePanel(boolean findFootnoteOnly, OutputFormat bookFormat) {
        this.searchOnly = findFootnoteOnly;
        this.bookFormat = bookFormat;
    }

    @Override
    public String getText() {
        NumberingContext numberingContext = NumberingContext.current();
        if (!numberingContext.hasItems()) {
            return "";
        }
        return renderFootnotes(numberingContext.getItems());
    }

    /**
     * The items must be FootnoteInfo objects because of the unchecked cast. The hr and ol are
     * opened only at the first footnote kept, so if every item is skipped, none of them is
     * written.
     */
    public final String renderFootnotes(List items) {
        // 각주가 있을 경우에만 각주를 붙인다.
        HtmlWriter writer = new HtmlWriter();
        boolean first = true;
        for (FootnoteInfo item : (List<FootnoteInfo>) items) {
            String footnoteContent = item.getContent();
            if (searchOnly && !footnoteContent.contains("<span class='find'>")) {
                continue;
            }
            if (first) {
                first = false;
                writer.openTag(new Object[]{"hr", "class", "footnote"});
                writer.openTag(new Object[]{"ol", "class", "footnotes"});
            }
            // For footnote number 3, the id is "footnote_item_3" and the back link targets
            // "#footnote_3".
            writer.openTag(new Object[]{"li", "id", "footnote_item_" + item.getNumber(), "class", "footnote_item",
                    "data-element-id", bookFormat == OutputFormat.EPUB ? null : item.getElementId()})
                  .appendRaw(footnoteContent);
            writer.openTag(new Object[]{"a", "href", "#footnote_" + item.getNumber(), "class", "to_content"})
                  .appendRaw(I18n.getText("label.to_content"))
                  .openTag(new Object[]{"/a"});
            writer.openTag(new Object[]{"/li"});
        }
        // Closes the ol only when it was opened; the hr gets no closing tag.
        if (!first) {
            writer.openTag(new Object[]{"/ol"});
        }
        return writer.toString();
    }
}
