/*
 * Turns a marked-up string into a flat list of styled TextChunk objects for PDF layout. build
 * splits the source into lines, parses each line with DocumentParser, and passes the parsed
 * elements to addNodes. addNodes picks a create method for each element by tag name and class
 * attribute and appends the resulting chunk to the shared items list. While the children of a
 * nested element are walked, currentStyle is temporarily replaced by that element's child style,
 * so styles resolved inside cascade from it. At the end, every chunk except index chunks is split
 * further by font.
 */
package com.zensario.pdf.layout2;

import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.options.OptionFlag;
import com.zensario.pdf.steps.BlankStep;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.pdf.value.NullValue;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class HtmlBuilder {

    // output
    private List<TextChunk> items = new ArrayList<>();

    // state
    private ComputedStyle currentStyle;
    /**
     * Taken from the style passed to build. It supplies the cascaded child styles and the named
     * styles such as footnote_item.
     */
    private StyleSheet styleResolver;
    /**
     * When true, createFootnote decrements the FOOTNOTE_ITEM counter right after rendering each
     * footnote label. Paragraph passes its footnoteMode here.
     */
    private boolean clearFootnoteTheme;

    public HtmlBuilder() {
    }

    public HtmlBuilder(boolean b) {
        clearFootnoteTheme = b;
    }

    /**
     * For a null or empty source this returns an empty immutable list and leaves the builder's
     * fields untouched. Otherwise style must be non-null, because its style sheet is read at once.
     */
    public final List<TextChunk> build(String source, ComputedStyle style) {
        if (StringUtils.isEmpty(source)) return Collections.emptyList();
        // The fields are overwritten here, so chunks from an earlier build are not carried over.
        // The returned list is the font-split list assigned at the end.
        this.items = new ArrayList<>();
        this.currentStyle = style;
        this.styleResolver = style.getStyleSheet();
        List<String> rawLines = splitLines(source);
        for (String rawLine : rawLines) {
            DocumentParser parser = new DocumentParser(rawLine);
            Element parsed = parser.parse();
            List<Element> children = parsed.getChildren();
            // Each line is parsed on its own. A line with no parsed children still yields one
            // empty chunk flagged first, so "a\n\nb" gives an empty chunk between the chunks of a
            // and b.
            if (children.isEmpty()) {
                items.add(new TextChunk("", currentStyle, true));
            } else {
                // addNodes starts its own first flag on each call, so the first chunk of every
                // source line is marked first.
                addNodes(children);
            }
        }
        // Index chunks are kept whole, while every other chunk is replaced, in order, by the
        // pieces splitByFont returns.
        List<TextChunk> splits = new ArrayList<>();
        for (TextChunk item : items) {
            if (item.getDecorator() instanceof IndexTitle) {
                splits.add(item);
            } else {
                splits.addAll(item.splitByFont());
            }
        }
        this.items = splits;

        return items;
    }

    // Splits on \n, \r\n and a lone \r; a \r at the very end stays part of the last line
    private static List<String> splitLines(String source) {
        // Only a non-empty remainder becomes a final line, so "a\n" gives ["a"] and "\n\n" gives
        // ["", ""].
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            if (c == '\n') {
                lines.add(current.length() == 0 ? "" : current.toString());
                current.setLength(0);
            } else if (c == '\r' && i + 1 < len) {
                // For "a\r\nb", the \r at index 1 reads the \n at index 2, emits "a" and leaves i
                // at 2, so the loop continues at b. For "a\rb", i is stepped back to 1, so b is
                // read next.
                char next = source.charAt(i + 1);
                i++;
                lines.add(current.length() == 0 ? "" : current.toString());
                current.setLength(0);
                // The character after \r was already consumed by i++; unless it is \n, i is stepped
                // back so the loop reads it again.
                if (next != '\n') i--;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) lines.add(current.toString());
        return lines;
    }

    /**
     * Parses one marked-up string and appends its chunks using the same dispatch as addNodes. If
     * the markup has no children, it adds a single empty chunk through addEmptyItem instead. It
     * relies on styleResolver and currentStyle, so build must have set them first.
     */
    private void parseNodes(String markedUpText) {
        DocumentParser parser = new DocumentParser(markedUpText);
        Element parsed = parser.parse();
        List<Element> children = parsed.getChildren();
        if (children.isEmpty()) {
            this.addEmptyItem();
        } else {
            boolean first = true;
            List<Element> child = children;

            for (Element element : child) {
                TextChunk item = null;
                String tag = element.getName();
                // ins elements are skipped and produce no chunk.
                if (!"ins".equals(tag)) {
                    if (hasMultipleChildren(element)) {
                        ComputedStyle old = this.currentStyle;
                        this.currentStyle = this.styleResolver.getChildStyle(this.currentStyle, tag);
                        ExternalLink link = null;
                        String decoratedTag;
                        if (isAnchor(decoratedTag = tag)) {
                            link = createLinkAction(element);
                        }

                        List<Element> internalNodes = element.getChildren();

                        for (Element internalElem : internalNodes) {
                            tag = internalElem.getName();
                            if (internalElem.isText()) {
                                item = new TextChunk(internalElem.toMarkdown(), resolveStyle(element.getName()), first);
                            } else if (isImage(tag)) {
                                item = createImage(internalElem, first);
                            } else if (isAnchor(tag)) {
                                item = createLink(internalElem, first);
                            } else if (isCite(tag)) {
                                item = createFootnote(internalElem, first);
                            } else if (isNotSpan(tag)) {
                                item = createStyled(internalElem, first);
                            } else if (isCalloutSpan(tag, element)) {
                                item = createCallout(element, first);
                            } else if (isThemeSpan(tag, internalElem)) {
                                item = createMarked(internalElem, first);
                            } else {
                                item = createMark(internalElem, first);
                            }

                            if (item != null) {
                                if (link != null) item.addDecorator(link);
                                this.items.add(item);
                                first = false;
                            }
                        }

                        this.currentStyle = old;
                    } else if (element.isText()) {
                        item = createText(element, first);
                    } else if (isImage(tag)) {
                        item = createImage(element, first);
                    } else if (isAnchor(tag)) {
                        item = createLink(element, first);
                    } else if (isCite(tag)) {
                        item = createFootnote(element, first);
                    } else if (isNotSpan(tag)) {
                        item = createStyled(element, first);
                    } else if (isCalloutSpan(tag, element)) {
                        item = createCallout(element, first);
                    } else if (isStepNumberSpan(tag, element)) {
                        item = createStep(element, first);
                    } else if (isThemeSpan(tag, element)) {
                        item = createMarked(element, first);
                    } else {
                        item = createMark(element, first);
                    }

                    if (item != null) {
                        this.items.add(item);
                        first = false;
                    }
                }
            }

        }
    }

    private void addEmptyItem() {
        this.items.add(new TextChunk("", this.currentStyle, true));
    }

    /**
     * Walks the top-level elements of one line. The inner do-while skips ins elements. The outer
     * do-while moves on whenever item is null, which happens when a nested element has already
     * added its own chunks or a create method returned null. The method returns once the iterator
     * is exhausted.
     */
    private void addNodes(List<Element> nodes) {
        boolean first = true;
        List<Element> child = nodes;

        Iterator<Element> iterator = child.iterator();

        while (true) {
            while (true) {
                Element element;
                TextChunk item;
                do {
                    String tag;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        element = iterator.next();
                        item = null;
                    } while ("ins".equals(tag = element.getName()));

                    if (hasMultipleChildren(element)) { //handle nesting.
                        // The caller's style is saved so the inner children resolve against the
                        // parent tag's child style. It is restored once the inner loop ends.
                        ComputedStyle old = this.currentStyle;
                        this.currentStyle = this.styleResolver.getChildStyle(this.currentStyle, tag);
                        ExternalLink link = null;
                        String decoratedTag;
                        // When the parent is an anchor, its link is attached as a decorator to
                        // every inner chunk. For example, <a href=x><b>A</b><i>B</i></a> gives two
                        // chunks, both linked to x.
                        if (isAnchor(decoratedTag = tag)) {
                            link = this.createLinkAction(element);
                        }

                        List<Element> internalNodes = element.getChildren();

                        // Only one level is unfolded. An inner element that has element children
                        // of its own still becomes a single chunk through its create method.
                        for (Element internalElem : internalNodes) {
                            tag = internalElem.getName();
                            if (internalElem.isText()) {
                                item = new TextChunk(internalElem.toMarkdown(), this.resolveStyle(element.getName()), first);
                            } else if (isImage(tag)) {
                                item = this.createImage(internalElem, first);
                            } else if (isAnchor(tag)) {
                                item = this.createLink(internalElem, first);
                            } else if (isCite(tag)) {
                                item = this.createFootnote(internalElem, first);
                            } else if (isNotSpan(tag)) {
                                item = this.createStyled(internalElem, first);
                            } else if (isCalloutSpan(tag, element)) {
                                item = this.createCallout(element, first);
                            } else if (isThemeSpan(tag, internalElem)) {
                                item = this.createMarked(internalElem, first);
                            } else {
                                item = this.createMark(internalElem, first);
                            }

                            if (item != null) {
                                if (link != null) {
                                    item.addDecorator(link);
                                }

                                this.items.add(item);
                                first = false;
                            }
                        }

                        this.currentStyle = old;
                        // the nested items were added above
                        item = null;
                    } else if (element.isText()) { //text elements.
                        item = this.createText(element, first);
                    } else if (isImage(tag)) {
                        item = this.createImage(element, first);
                    } else if (isAnchor(tag)) {
                        item = this.createLink(element, first);
                    } else if (isCite(tag)) {
                        item = this.createFootnote(element, first);
                    } else if (isNotSpan(tag)) {
                        // isNotSpan matches every tag not handled above, so the class-based checks
                        // below only ever see span elements.
                        item = this.createStyled(element, first);
                    } else if (isCalloutSpan(tag, element)) {
                        item = this.createCallout(element, first);
                    } else if (isStepNumberSpan(tag, element)) {
                        // step1_n is tested before isThemeSpan and createMark. Otherwise it would
                        // reach createMark's _n branch and get no BlankStep.
                        item = this.createStep(element, first);
                    } else if (isThemeSpan(tag, element)) {
                        item = this.createMarked(element, first);
                    } else {
                        item = this.createMark(element, first);
                    }
                } while (item == null);

                // Reached only with a non-null chunk. After the first chunk, first stays false for
                // the rest of the line.
                this.items.add(item);
                first = false;
            }
        }
    }

    /**
     * Decides whether an element is unfolded child by child. It is true for two or more children,
     * or for exactly one child that is neither text nor a span. So <b>x</b> and
     * <b><span>x</span></b> give false, while <b><i>x</i></b> gives true.
     */
    private static boolean hasMultipleChildren(Element parent) {
        int size;
        if ((size = parent.getChildren().size()) > 1) {
            return true;
        } else {
            return size == 1 &&
                    !parent.getChildren().get(0).isText()
                    && !parent.getChildren().get(0).getName().equals("span");
        }
    }

    private static boolean isNotSpan(String tagName) {
        return !tagName.equals("span");
    }

    /**
     * Matches a span whose class StyleRegistry recognises as a custom style; createMarked then
     * resolves a style by that class name.
     */
    private static boolean isThemeSpan(String tagName, Element element) {
        return tagName.equals("span") && StyleRegistry.isCustomStyle(element.getAttribute("class"));
    }

    private static boolean isImage(String tag) {
        return tag.equals("img");
    }

    private static boolean isAnchor(String tag) {
        return tag.equals("a");
    }

    private static boolean isCite(String tag) {
        return tag.equals("cite");
    }

    /**
     * Any span class beginning with callout matches, for example callout or callout bullet.
     */
    private static boolean isCalloutSpan(String tag, Element element) {
        if (!tag.equals("span")) {
            return false;
        } else {
            String className;
            return (className = element.getAttribute("class")) != null && className.startsWith("callout");
        }
    }

    private static boolean isStepNumberSpan(String tag, Element element) {
        if (!tag.equals("span")) {
            return false;
        } else {
            String className;
            return (className = element.getAttribute("class")) != null && className.equals("step1_n");
        }
    }

    private TextChunk createText(Element element, boolean first) {
        return new TextChunk(element.toMarkdown(), this.currentStyle, first);
    }

    /**
     * The chunk's text is the src value itself, decorated with EmptyValue. Without a non-empty src
     * this returns null and no chunk is added.
     */
    private TextChunk createImage(Element element, boolean first) {
        String className;
        return StringUtils.isNotEmpty(className = element.getAttribute("src")) ? new TextChunk(className, this.currentStyle, first, new EmptyValue()) : null;
    }

    private TextChunk createLink(Element element, boolean first) {
        return new TextChunk(element.toMarkdown(), this.resolveStyle("a"), first, createLinkAction(element));
    }

    /**
     * Returns null when href is missing or empty, so callers attach no link.
     */
    private static ExternalLink createLinkAction(Element element) {
        ExternalLink link = null;
        String href;
        if (StringUtils.isNotEmpty(href = element.getAttribute("href"))) {
            link = new ExternalLink(href);
            link.isExternal();
        }

        return link;
    }

    /**
     * The visible chunk text is the label, rendered from the current NumberingContext with the
     * footnote_item style's numbering format and list style type, and styled as footnote_item_n.
     * The footnote body travels in the LabeledTitle decorator together with that label.
     */
    private TextChunk createFootnote(Element element, boolean first) {
        NumberingContext ctx = NumberingContext.current();
        ComputedStyle itemStyle = this.styleResolver.getStyle("footnote_item");
        HeadingNumbering labeler = new HeadingNumbering(ElementStyle2.FOOTNOTE_ITEM, itemStyle.getNumberingFormat(), itemStyle.getListStyleType());
        String label = labeler.renderAdvanced(ctx);
        String content = element.firstChild().toString();
        // Only a leading <span> and a trailing </span> are removed. A first child printing as
        // <span>Note</span> gives Note, and any inner tags stay.
        String text = content.replaceAll("^<span>", "").replaceAll("</span>$", "");
        LabeledTitle action = new LabeledTitle(text, label);
        if (this.clearFootnoteTheme) {
            ctx.decrementCounter(ElementStyle2.FOOTNOTE_ITEM);
        }

        return new TextChunk(label, this.resolveStyle("footnote_item_n"), first, action);
    }

    private TextChunk createStyled(Element element, boolean first) {
        return new TextChunk(element.toMarkdown(), this.resolveStyle(element.getName()), first);
    }

    private TextChunk createCallout(Element element, boolean first) {
        // The OptionFlag is true only when the class name is exactly callout bullet. A plain
        // callout class gives false.
        return new TextChunk(element.toMarkdown(), this.resolveStyle("callout"), first, new OptionFlag("callout bullet".equals(element.getClassName())));
    }

    private TextChunk createStep(Element step, boolean first) {
        return new TextChunk(step.toMarkdown(), this.resolveStyle("step1"), first, new BlankStep());
    }

    private TextChunk createMarked(Element element, boolean first) {
        return new TextChunk(element.toMarkdown(), this.resolveStyle(element.getAttribute("class")), first);
    }

    /**
     * Fallback for spans not matched earlier. A class ending in _n looks up that style directly in
     * the style sheet, without cascading from currentStyle, and gets NullValue.INSTANCE. A class
     * starting with mark has its first "mark " removed, and the rest is used as the style name.
     * Thus mark index yields an empty chunk carrying an IndexTitle with the element's markdown,
     * which build later keeps unsplit. Any other class returns null.
     */
    private TextChunk createMark(Element element, boolean first) {
        String className;
        // The _n test comes first, so a class such as mark_n takes the direct style lookup rather
        // than the mark branch.
        if ((className = element.getAttribute("class")) != null && className.endsWith("_n")) {
            return new TextChunk(element.toMarkdown(), this.styleResolver.getStyle(className), first, NullValue.INSTANCE);
        } else if (className != null && className.startsWith("mark")) {
            String name = className.replaceFirst("mark ", "");
            IndexTitle action = null;
            if ("index".equals(name)) {
                action = new IndexTitle(element.toMarkdown());
            }

            return new TextChunk("", this.resolveStyle(name), first, action);
        } else {
            return null;
        }
    }

    /**
     * Cascades from whatever currentStyle holds at the moment, so inside a nested element it
     * resolves against the parent tag's child style.
     */
    private ComputedStyle resolveStyle(String tag) {
        return this.styleResolver.getChildStyle(this.currentStyle, tag);
    }
}
