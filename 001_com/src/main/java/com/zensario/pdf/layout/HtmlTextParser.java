/*
 * Turns a string of inline HTML into a flat list of TextChunk objects for PDF line layout. parse
 * splits the input into physical lines, parses each one with HtmlParser and passes the top-level
 * nodes to appendNodes. appendNodes maps each tag or span class to a chunk, with a style resolved
 * through the context of the style given to parse and a decoration for links, images, footnotes,
 * callouts, steps or marks. The current style, the resolver and the chunk list are instance state
 * that parse sets and every helper reads. A final pass splits plain chunks by font and, for ko, ja
 * and zh locales, by script.
 */
package com.zensario.pdf.layout;

import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.pdf.component.flag.FlagComponent;
import com.zensario.pdf.component.footnote.NumberedLabel;
import com.zensario.pdf.steps.BlankStep;
import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.pdf.value.NullValue;
import com.zensario.pdf.layout.decoration.Strong;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.PdfContext;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.theme.StyleType;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.base.domain.SystemSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class HtmlTextParser {

    private List<TextChunk> chunks = new ArrayList<>();
    private ResolvedStyle style;
    private PdfContext styleResolver;
    /**
     * When true, each footnote's counter advance is undone right after its number is rendered; see
     * newFootnote.
     */
    private boolean numbered;

    public HtmlTextParser() {
    }

    public HtmlTextParser(boolean numbered) {
        this.numbered = numbered;
    }

    public final List<TextChunk> parse(String xml, ResolvedStyle style) {
        // Blank input returns an immutable empty list and leaves the instance state untouched.
        if (StringUtils.isBlank(xml)) {
            return Collections.emptyList();
        }
        this.style = style;
        this.chunks = new ArrayList<>();
        // The style is dereferenced here, so it must not be null. Its context becomes the resolver
        // for every tag and class name.
        this.styleResolver = style.getContext();

        var list = new ArrayList<String>();
        var sb = new StringBuilder();
        var len = xml.length();

        for (int i = 0; i < len; i++) {
            var c = xml.charAt(i);
            if (c == '\n') {
                list.add(sb.length() == 0 ? "" : sb.toString());
                sb.setLength(0);
            } else if ((c == '\r') && (i < len - 1)) {
                c = xml.charAt(++i);
                list.add(sb.length() == 0 ? "" : sb.toString());
                sb.setLength(0);
                if (c != '\n') {
                    i--;
                }
            } else {
                sb.append(c);
            }
        }

        // Only a non-empty tail is added, so a trailing break adds no extra line: "a\n" gives
        // ["a"], while "a\n\nb" gives ["a", "", "b"].
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        for (var tmp : list) {
            var rootNode = new HtmlParser(tmp).parse();
            var nodes = rootNode.getChildren();
            if (nodes.isEmpty()) {
                // Even if there is no content, there is a line.
                this.chunks.add(new TextChunk("", this.style, true));
            } else {
                this.appendNodes(nodes);
            }
        }
        var tmpList = new ArrayList<TextChunk>();
        for (var e : this.chunks) {

            var decoration = e.getDecoration();
            // Chunks already decorated as index titles, footnote labels, _n marks, images,
            // callouts, steps or labels keep their text whole. Only the remaining chunks are
            // split.
            if ((decoration instanceof IndexTitle)
                    || (decoration instanceof NumberedLabel)
                    || (decoration == NullValue.INSTANCE)
                    || (decoration instanceof EmptyValue)
                    || (decoration instanceof FlagComponent)
                    || (decoration instanceof BlankStep)
                    || (decoration instanceof Strong)) {
                tmpList.add(e);
                continue;
            }

            // The locale is read per chunk from the current numbering context. The script split
            // runs only when the CJK setting is not explicitly false and the language is ko, ja or
            // zh; each font run is then split again.
            var ctx = NumberingContext.current();
            boolean isCjk = false;
            if (!SystemSettings.supportCjkPdfOptimization.isFalse()) {
                var locale = ctx.getLocale();
                if (locale != null) {
                    var lang = locale.getLanguage();
                    isCjk = "ko".equals(lang) || "ja".equals(lang) || "zh".equals(lang);
                }
            }
            if (isCjk) {
                var splitChunks = e.splitByFont();
                for (var ee : splitChunks) {
                    tmpList.addAll(ee.splitByScript());
                }
            } else {
                tmpList.addAll(e.splitByFont());
            }
        }
        this.chunks = tmpList;

        return this.chunks;
    }

    /**
     * Converts the top-level nodes of one line into chunks appended to this.chunks. A node holding
     * only text or a single span is a leaf and becomes one chunk. Any other node is walked one
     * level deep, and each child becomes its own chunk under the parent tag's style.
     */
    private void appendNodes(List<Node2> nodes) {
        // Marks the first chunk this line produces and is cleared once any chunk is added. Skipped
        // nodes and null results leave it set for the next node.
        boolean isLineStart = true;

        for (var node : nodes) {

            var tag = node.getTagName();

            // ins elements and all of their content produce no chunk.
            if ("ins".equals(tag)) {
                // ignore.
                continue;
            }
            TextChunk chunk;

            // The order of tests matters here. isNonSpan accepts every tag other than span, so the
            // callout, step, theme class and mark tests after it only ever see spans.
            if (!hasNestedContent(node)) {
                if (node.isText()) {
                    chunk = this.newText(node, isLineStart);
                } else if (tag.equals("img")) {
                    chunk = this.newImage(node, isLineStart);
                } else if (tag.equals("a")) {
                    chunk = this.newLink(node, isLineStart);
                } else if (tag.equals("cite")) {
                    chunk = this.newFootnote(node, isLineStart);
                } else if (tag.equals("label")) {
                    chunk = this.newLabel(node, isLineStart);
                } else if (isNonSpan(tag)) {
                    chunk = this.newPlainElement(node, isLineStart);
                } else if (isCalloutSpan(tag, node)) {
                    chunk = this.newCallout(node, isLineStart);
                } else if (isStepSpan(tag, node)) {
                    chunk = this.newStep(node, isLineStart);
                } else if (hasThemeClass(tag, node)) {
                    chunk = this.newStyledSpan(node, isLineStart);
                } else {
                    chunk = this.newMarkOrNull(node, isLineStart);
                }
                // A null chunk is dropped, such as an img without src or a span whose class
                // matches neither _n nor mark.
                if (chunk != null) {
                    this.chunks.add(chunk);
                    isLineStart = false;
                }
                continue;
            }
            // nested content
            var orgStyle = this.style;
            // The parent tag's style is resolved once, and the children are built on top of it.
            this.style = this.styleResolver.resolve(this.style, tag);
            ExternalLink decorator = null;

            // For an a element with a non-blank href, every child chunk also receives the link as
            // a decoration.
            if (tag.equals("a")) {
                decorator = buildLink(node);
            }

            for (var child : node.getChildren()) {
                var tagName = child.getTagName();

                if (child.isText()) {
                    // Text children resolve the parent tag again on top of the already resolved
                    // style. Labels and step spans are not tested in this branch, so a label child
                    // goes through isNonSpan to newPlainElement.
                    chunk = new TextChunk(child.text(), this.resolveStyle(node.getTagName()), isLineStart);
                } else if (tagName.equals("img")) {
                    chunk = this.newImage(child, isLineStart);
                } else if (tagName.equals("a")) {
                    chunk = this.newLink(child, isLineStart);
                } else if (tagName.equals("cite")) {
                    chunk = this.newFootnote(child, isLineStart);
                } else if (isNonSpan(tagName)) {
                    chunk = this.newPlainElement(child, isLineStart);
                } else if (isCalloutSpan(tagName, child)) {
                    chunk = this.newCallout(child, isLineStart);
                } else if (hasThemeClass(tagName, child)) {
                    chunk = this.newStyledSpan(child, isLineStart);
                } else {
                    chunk = this.newMarkOrNull(child, isLineStart);
                }
                if (chunk != null) {
                    if (decorator != null) {
                        chunk.addDecoration(decorator);
                    }
                    this.chunks.add(chunk);
                    isLineStart = false;
                }
            }
            // Restoring the style keeps the next sibling from inheriting this node's tag style.
            this.style = orgStyle;
        }
    }

    /**
     * Whether the node has several children or a single child that is neither text nor a {@code span}.
     */
    private static boolean hasNestedContent(Node2 node) {
        // For example, <b>x</b> and <b><span>x</span></b> are leaves, while <b><i>x</i></b> and
        // <b>x<i>y</i></b> are nested.
        int size = node.getChildren().size();

        if (size > 1) {
            return true;
        } else if ((size == 1) && !(node.getChildren().get(0).isText() || (node.getChildren().get(0).getTagName().equals("span")))) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isNonSpan(String tag) {
        return (!tag.equals("span"));
    }

    private static boolean hasThemeClass(String tagName, Node2 node) {
        // The class must be a registered user style name, which newStyledSpan then uses directly
        // as the style name.
        return tagName.equals("span") && UserStyleRegistry.isUserStyleName(node.getAttribute("class"));
    }

    /**
     * If tag is a {@code span} and class starts with {@code callout}, returns {@code true}.
     */
    private static boolean isCalloutSpan(String tag, Node2 node) {
        if (!tag.equals("span")) {
            return false;
        }
        var className = node.getAttribute("class");
        return (className != null) && className.startsWith("callout");
    }

    private static boolean isStepSpan(String tag, Node2 node) {
        if (!tag.equals("span")) {
            return false;
        }
        var className = node.getAttribute("class");
        return (className != null) && className.equals("step1_n");
    }

    private TextChunk newText(Node2 textNode, boolean isLineStart) {
        return new TextChunk(textNode.text(), this.style, isLineStart);
    }

    private TextChunk newImage(Node2 node, boolean isLineStart) {
        var source = node.getAttribute("src");

        if (StringUtils.isNotBlank(source)) {
            // The source becomes the chunk text, and an EmptyValue decoration marks the chunk as
            // an image.
            return new TextChunk(source, this.style, isLineStart, new EmptyValue());
        } else {
            return null;
        }
    }

    private TextChunk newLink(Node2 node, boolean isLineStart) {
        // The link text uses the style resolved for a. A blank href leaves the chunk without a
        // decoration.
        return new TextChunk(node.text(), this.resolveStyle("a"), isLineStart, buildLink(node));
    }

    private static ExternalLink buildLink(Node2 node) {
        ExternalLink decorator = null;
        var link = node.getAttribute("href");
        if (StringUtils.isNotBlank(link)) {
            decorator = new ExternalLink(link);
            decorator.isExternal();
        }
        return decorator;
    }

    private TextChunk newFootnote(Node2 node, boolean isLineStart) {
        HeadingNumbering headingNumbering;
        var ctx = NumberingContext.current();
        // Alternate mode selects table footnote numbering and style, otherwise ordinary footnote
        // numbering. The same choice picks the type decremented below.
        var alternateMode = ctx.isAlternateMode();

        if (alternateMode) {
            var style = this.styleResolver.getStyle("table_footnote_item");
            headingNumbering = new HeadingNumbering(StyleType.TABLE_FOOTNOTE_ITEM, style.getNumberingFormat(), style.getListStyleType());
        } else {
            var style = this.styleResolver.getStyle("footnote_item");
            headingNumbering = new HeadingNumbering(StyleType.FOOTNOTE_ITEM, style.getNumberingFormat(), style.getListStyleType());
        }
        // Renders the number and advances the counter for this style type in the current context.
        var number = headingNumbering.renderAdvancingIn(ctx);
        // Only a literal <span> at the start and </span> at the end are removed, so a span with
        // attributes keeps its tags.
        var content = node.firstChild().toString();

        content = content.replaceAll("^<span>", "");
        content = content.replaceAll("</span>$", "");

        var label = new NumberedLabel(content, number);
        // In numbered mode the counter for the same type is stepped back right after rendering.
        if (this.numbered) {
            ctx.decrementNumber((alternateMode) ? StyleType.TABLE_FOOTNOTE_ITEM : StyleType.FOOTNOTE_ITEM);
        }
        // The chunk text is the number itself in the footnote_num style. The footnote content
        // travels in the NumberedLabel.
        return new TextChunk(number, this.resolveStyle("footnote_num"), isLineStart, label);
    }

    private TextChunk newPlainElement(Node2 node, boolean isLineStart) {
        return new TextChunk(node.text(), this.resolveStyle(node.getTagName()), isLineStart);
    }

    private TextChunk newCallout(Node2 node, boolean isLineStart) {
        // The flag is true only when the class is exactly "callout bullet"; every other callout
        // class gives false.
        return new TextChunk(node.text(), this.resolveStyle("callout"), isLineStart, new FlagComponent("callout bullet".equals(node.getClassName())));
    }

    private TextChunk newStep(Node2 node, boolean isLineStart) {
        return new TextChunk(node.text(), this.resolveStyle("step1"), isLineStart, new BlankStep());
    }

    private TextChunk newLabel(Node2 node, boolean isLineStart) {
        // Labels are drawn in the strong style. Their Strong decoration also keeps them out of the
        // font split in parse.
        return new TextChunk(node.text(), this.resolveStyle("strong"), isLineStart, Strong.INSTANCE);
    }

    private TextChunk newStyledSpan(Node2 node, boolean isLineStart) {
        return new TextChunk(node.text(), this.resolveStyle(node.getAttribute("class")), isLineStart);
    }

    private TextChunk newMarkOrNull(Node2 node, boolean isLineStart) {
        var classNames = node.getAttribute("class");
        TextChunk chunk = null;

        // A class ending in _n is looked up as a whole style name. This test comes before the mark
        // prefix, so "mark x_n" lands here.
        if ((classNames != null) && classNames.endsWith("_n")) {
            chunk = new TextChunk(node.text(), this.styleResolver.getStyle(classNames), isLineStart, NullValue.INSTANCE);
        } else if ((classNames != null) && classNames.startsWith("mark")) {
            // index mark
            var styleName = classNames.replaceFirst("mark ", "");
            IndexTitle decoration = null;
            // Dropping the first "mark " yields the style name, so "mark index" gives "index".
            // That is the only case that builds an IndexTitle from the node text, and the chunk
            // text itself is empty.
            if ("index".equals(styleName)) {
                decoration = new IndexTitle(node.text());
            }
            chunk = new TextChunk("", this.resolveStyle(styleName), isLineStart, decoration);
        }

        return chunk;
    }

    private ResolvedStyle resolveStyle(String name) {
        if (this.styleResolver == null) {
            // Without a style context, derive the style from the current one.
            var derived = new DerivedStyle(this.style);
            // Without a context, line height is a third of the font size and letter spacing two
            // thirds of it; for example, size 12 gives line height "4.0" and spacing 8.
            var lineHeight = this.style.getFontSize();
            derived.setLineHeight(Float.toString(lineHeight / 3f));
            derived.setLetterSpacing(lineHeight * 2f / 3f);

            return derived;
        }
        return this.styleResolver.resolve(this.style, name);
    }
}
