/*
 * Pairs a model with an event type and forwards it to the listener registered for that type.
 * Static helpers serve chapter elements: they derive a plain-text caption and pick a differ for an
 * old and new version by style. hasSameDiffKind compares the differs that diff picks from the old
 * and from the new element's style.
 */
package com.zensario.base.tool.event;

import com.zensario.base.tool.diff.Differ;
import com.zensario.base.tool.diff.HtmlDiffer;
import com.zensario.base.tool.diff.LineDiffer;
import com.zensario.base.tool.diff.ParagraphDiffer;
import com.zensario.base.tool.diff.SearchSide;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.diff.UnsupportedDiffer;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;

public class EventEntry {

    private Model item;

    private EventType type;

    public EventEntry(Model item, EventType type) {
        this.item = item;
        this.type = type;
    }

    /**
     * When no listener is registered for the type, the event is skipped.
     */
    public final void notifyListener() {
        final EventCallback l;
        if ((l = EventDispatcher.getListener(type)) != null) l.onEvent(item);
    }

    public final Model getItem() {
        return this.item;
    }

    public final EventType getType() {
        return this.type;
    }

    public final String getItemId() {
        return this.item.getId();
    }

    public final boolean isCreate() {
        return this.type.isCreate();
    }

    public final boolean isUpdate() {
        return this.type.isUpdate();
    }

    public final boolean isDelete() {
        return this.type.isDelete();
    }

    private EventEntry() {
        super();
    }

    /**
     * The caption source depends on the kind: an image's non-empty caption attribute; the text of
     * a table's caption element when it is the first child of the parsed content's first element;
     * a code block's $r_title(...) prefix; or the whole content for anything else. Markup is then
     * stripped, and null means no caption.
     */
    public static String getCaption(ChapterElement ce) {
        if (ce == null) throw new NullPointerException("element_is_null");
        String caption = null;
        if (ce.isImage()) {
            String img_caption;
            if (StringUtils.isNotEmpty(img_caption = (String) ce.getAttribute("caption"))) caption = img_caption;
        } else if (ce.isTable()) {
            Element thead, caption_el;
            String caption_val;
            thead = new DocumentParser(ce.getContent()).parse().firstChild();
            if ((caption_el = thead.firstChild()) != null && caption_el.getName().equals("caption") && StringUtils.isNotEmpty(caption_val = caption_el.toString())) {
                caption = caption_val;
            }
        } else if (ce.isCode()) {
            String content;
            int i_end;
            if ((content = ce.getContent()) != null && content.startsWith("$r_title(") && (i_end = content.indexOf(")\n")) > 0) {
                // Example: $r_title(Setup) followed by a newline finds ) at 14, so substring(0,
                // 14) minus its 9-character prefix gives Setup.
                caption = content.substring(0, i_end).substring(9);
            }
        } else caption = ce.getContent();
        if (caption != null) caption = AppUtils.stripAllMarkup(caption);
        return caption;
    }

    /**
     * Only SearchSide.OLD takes the old element's style; any other side takes the new one. Special
     * blocks and images can't be compared, tables compare as HTML, ordered and unordered lists by
     * line, definition lists by paragraph, and the rest as plain strings.
     */
    public static Differ diff(ChapterElement old_element, ChapterElement new_element, SearchSide cursor) {
        StyleType style;
        if (cursor == SearchSide.OLD) style = old_element.getStyleType();
        else style = new_element.getStyleType();
        if (style.isSpecialBlock()) return new UnsupportedDiffer();
        else if (style == StyleType.IMAGE) return new UnsupportedDiffer();
        else if (style == StyleType.TABLE) return new HtmlDiffer(old_element.getContent(), new_element.getContent());
        else if (style == StyleType.ORDERED_LIST) return new LineDiffer(old_element.getContent(), new_element.getContent());
        else if (style == StyleType.UNORDERED_LIST) return new LineDiffer(old_element.getContent(), new_element.getContent());
        else if (style == StyleType.DEFINITION_LIST) return new ParagraphDiffer(old_element.getContent(), new_element.getContent());
        else return new StringDiffer(old_element.getContent(), new_element.getContent());
    }

    /**
     * True only when the old and new styles map to the same differ class and that class is not
     * UnsupportedDiffer; an old table against a new paragraph gives HtmlDiffer and StringDiffer,
     * so false.
     */
    public static boolean hasSameDiffKind(ChapterElement old_element, ChapterElement new_element) {
        Differ old_differ, log_differ;
        old_differ = diff(old_element, new_element, SearchSide.OLD);
        if ((log_differ = diffWithRecent(old_element, new_element)).getClass() != old_differ.getClass()) return false;
        if (log_differ instanceof UnsupportedDiffer) return false;
        else if (old_differ instanceof UnsupportedDiffer) return false;
        return true;
    }

    public static Differ diffWithRecent(ChapterElement old_element, ChapterElement new_element) {
        return diff(old_element, new_element, SearchSide.RECENT);
    }

    /**
     * Only the new element's style is checked; a caption is treated as empty when omit_caption is
     * "true" or the attribute is missing.
     */
    public static Differ captionDiff(ChapterElement old_element, ChapterElement new_element) {
        StyleType style;
        style = new_element.getStyleType();
        if (style == StyleType.IMAGE) {
            String old_caption, new_caption;
            old_caption = new_caption = "";
            if (!"true".equals(new_element.getAttribute("omit_caption"))) if ((new_caption = (String) new_element.getAttribute("caption")) == null) new_caption = "";
            if (!"true".equals(old_element.getAttribute("omit_caption"))) if ((old_caption = (String) old_element.getAttribute("caption")) == null) old_caption = "";
            return new StringDiffer(old_caption, new_caption);
        } else return new UnsupportedDiffer();
    }

}
