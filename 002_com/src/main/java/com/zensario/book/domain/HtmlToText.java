/*
 * Converts an HTML string into two outputs built side by side: one marked-up string held in an
 * HtmlBuilder, and a list of TextBlock fragments that split the same content at block boundaries
 * and line breaks. convertHtml parses the input with DocumentParser and hands the tree to
 * renderChildren. renderChildren walks the tree recursively, sends blocks to renderBlock,
 * renderDefinitionList or addTable, and handles text, images, breaks and inline tags itself. Each
 * step appends to text and to the current block, ensureBlockBreak decides when a new fragment
 * starts, and listDepth tracks ul/ol nesting for the markers. All of this state lives in instance
 * fields, so calls on one instance must not overlap.
 */
package com.zensario.book.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Strips Html to a semantic text format.
 * <p>
 * Semantic markup like &lt;b&gt;, &lt;i&gt; and &lt;a&gt; is preserved.
 * Block elements and line breaks generate newlines.
 * List items are prefixed with markdown style markers.
 */
public final class HtmlToText {
    /**
     * Holds the HTML tag name of every inline style type; it is filled once when the class loads
     * and only read afterwards. renderChildren checks it after the a, cite, span and ins branches
     * but before b, i and mark, so a tag listed here goes through renderAbbr even if a later
     * branch also names it.
     */
    private static Set inlineTags = new HashSet();
    static {
        StyleType[] types = StyleType.inlineTypes();
        for(StyleType type : types)
            inlineTags.add(type.getHtmlTag());
    }

    /**
     * TextBlock fragments in document order; each block is added here when it is created and is
     * then filled through current. convertHtml does not clear the list, so a second conversion on
     * the same instance appends to the same list.
     */
    private List fragments = new ArrayList();
    /**
     * The fragment that receives appended text. Null means the next content must open a new block;
     * addTable and the end of an outermost list set it to null on purpose, and text or inline
     * content then creates an untagged block on demand.
     */
    private TextBlock current;
    /**
     * The whole converted output as one builder; it is replaced at the start of each convertHtml,
     * and ensureBlockBreak reads its length to tell whether anything has been written yet.
     */
    private HtmlBuilder text;

    /** Keep track of the nesting depth of list tags */
    private int listDepth;

    /**
     * Converts html to text fragments.
     * <p>
     * Lines are broken on block html tags (&lt;p&gt;, &lt;div&gt;, etc.), &lt;br&gt;,
     * &lt;hr&gt;, &lt;table&gt; and &lt;dl&gt;.
     */
    public final List parseFragments(String html) {
        // Fragments are filled as a side effect of the conversion, and the returned string is
        // discarded; for null or blank input the list comes back unchanged.
        convertHtml(html, true);
        return fragments;
    }

    private String toText(String html) {
        // Same as convertHtml with trimming on; fragments are still added to the shared list while
        // only the string is returned.
        return convertHtml(html, true);
    }

    /**
     * Renders the parsed tree into a fresh HtmlBuilder and returns its string; when trim is true,
     * surrounding whitespace such as the newline that starts a later block is removed. Fragments
     * are collected in the fields during the same pass.
     */
    public final String convertHtml(String html, boolean trim) {
        // Null or whitespace-only input returns an empty string at once and leaves text and every
        // other field as they were.
        if(html == null || StringUtils.isEmpty(html.trim()))
            return "";
        // List markers followed by a non-breaking space become plain markers.
        html = html.replaceAll(Pattern.quote("*&nbsp;"), "* ");
        // The star pattern is quoted because an unquoted star would act as a regex quantifier; the
        // hash needs no quoting and matches literally. "*&nbsp;Item" becomes "* Item" and
        // "#&nbsp;Step" becomes "# Step" before parsing.
        html = html.replaceAll("#&nbsp;", "# ");

        // Only text is reset here; listDepth and current carry over from any earlier call on this
        // instance.
        text = new HtmlBuilder();
        Element doc = new DocumentParser(html).parse();
        // The parsed root itself is not rendered, only its children, so the root's own tag never
        // appears in either output.
        renderChildren(doc);
        return trim ? text.toString().trim() : text.toString();
    }

    /**
     * Decides whether a table is kept whole instead of flattened. A table with more than one child
     * qualifies at once. With a single child, a non-tr wrapper such as tbody that holds exactly
     * one child is stepped through, and the table qualifies when the resulting row has more than
     * one child. Example: table > tbody > tr with two td cells gives true, and table > tr with one
     * td gives false. Any tag other than table gives false.
     */
    private static boolean isLayoutTable(Element node) {
        if(node.getName().equals("table")) {
            if(node.getChildren().size() == 1) {
                Element row = node.firstChild();
                // A wrapper with several rows is not stepped through: table > tbody with two tr
                // leaves row as tbody, and its two children make the result true.
                if(!row.getName().equals("tr") && row.getChildren().size() == 1)
                    row = row.firstChild();
                if(row.getChildren().size() > 1)
                    return true;
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the children of parent in order and writes each one to both outputs, the string in
     * text and the fragment in current. Block handlers call back here for nested content, so the
     * recursion follows the depth of the tree. An element that is not a block, not text and not
     * one of the handled inline tags is unwrapped: its children render but the tag itself is
     * dropped.
     */
    private void renderChildren(Element parent) {
        for(Iterator i = parent.getChildren().iterator(); i.hasNext(); ) {
            Element node = (Element)i.next();
            String tag = node.getName();
            // Of the self-closing tags, only br, hr and img produce output; any other is skipped
            // silently.
            if(node.isSelfClosing()) {
                if(tag.equals("br") || tag.equals("hr")) {
                    text.appendRaw("\n");
                    // Inside pre or blockquote the break stays within the current fragment, so
                    // those blocks keep their line structure as one unit.
                    if(current != null && ("pre".equals(current.tag) || "blockquote".equals(current.tag)))
                        current.appendText("\n");
                    else if(listDepth == 0) {
                        current = new TextBlock(null, null);
                        fragments.add(current);
                    }
                    else if(current != null) {
                        current.appendText("\n");
                    }
                    // Inside a list, the new line continues the item with listDepth - 1 markers
                    // plus "+ ". Example: at depth 2 in a ul, the break writes "\n*+ ". These
                    // appends go through current, so a block must already exist when listDepth is
                    // above zero.
                    if(listDepth > 0) {
                        // Br tag indent.
                        String marker = listMarker(node);
                        for(int indent=0; indent < listDepth - 1; indent++) {
                            text.appendRaw(marker);
                            current.appendText(marker);
                        }
                        text.appendRaw("+ ");
                        current.appendText("+ ");
                    }
                }
                else if(tag.equals("img")) {
                    // Images without a src are dropped; the description falls back from alt to
                    // longdesc to title.
                    String path = node.getAttribute("src");
                    if(StringUtils.isNotEmpty(path)) {
                        String desc = node.getAttribute("alt");
                        if(StringUtils.isEmpty(desc))
                            desc = node.getAttribute("longdesc");
                        if(StringUtils.isEmpty(desc))
                            desc = node.getAttribute("title");
                        String width = node.getAttribute("width");
                        String height = node.getAttribute("height");
                        // openTag takes the tag name followed by pairs of attribute names and
                        // values.
                        text.openTag(new Object[] {"img", "src", path, "alt", desc, "width", width, "height", height});
                        // The fragment gets a hand-built tag with escaped values; alt, width and
                        // height are added only when non-null, and the tag is closed with " />".
                        if(current == null) {
                            current = new TextBlock(null, "<img src=\"" + escapeAttribute(path) + "\"");
                            fragments.add(current);
                        }
                        else
                            current.appendText("<img src=\"" + escapeAttribute(path) + "\"");
                        if(desc != null)
                            current.appendText(" alt=\"" + escapeAttribute(desc) + "\"");
                        if(width != null)
                            current.appendText(" width=\"" + escapeAttribute(width) + "\"");
                        if(height != null)
                            current.appendText(" height=\"" + escapeAttribute(height) + "\"");
                        current.appendText(" />");
                    }
                }
            }
            else {
                if(node.isBlock()) {
                    // Layout tables become one opaque fragment, dl gets its own separator rules,
                    // and every other block goes through renderBlock.
                    if(isLayoutTable(node)) {
                        // Add an unbreakable block for the table.
                        addTable(node);
                    }
                    else if(tag.equals("dl")) {
                        renderDefinitionList(node);
                    }
                    else {
                        // Only tables that isLayoutTable rejected reach this point, namely a
                        // single row with a single cell, and their content is rendered as a pre
                        // block.
                        if(tag.equals("table")) { // table with a single one-cell row
                            tag = "pre";
                        }
                        renderBlock(node, tag);
                    }
                }
                else if(node.isText()) {
                    // A text node contributes its markdown form to both outputs; when no fragment
                    // is current, the text opens a new untagged one.
                    text.appendRaw(node.toMarkdown());
                    if(current == null) {
                        current = new TextBlock(null, node.toMarkdown());
                        fragments.add(current);
                    }
                    else
                        current.appendText(node.toMarkdown());
                }
                else { // inline
                    // Always catch an entry fragment.
                    if(current == null) {
                        // Every inline branch below appends to current, so an empty untagged
                        // fragment is opened first when none exists.
                        current = new TextBlock(null, "");
                        fragments.add(current);
                    }
                    if(tag.equals("a")) {
                        String href = node.getAttribute("href");
                        // A link is kept only with a non-empty href; otherwise its children are
                        // rendered without the anchor.
                        if(StringUtils.isNotEmpty(href)) {
                            String className = node.getAttribute("class");
                            // Any class other than exactly "reference" or "reference text" is
                            // replaced by "link", so only those two values survive.
                            if(StringUtils.isEmpty(className) || !(className.equals("reference") || className.equals("reference text"))) {
                                className = "link";
                            }
                            else if(className.equals("reference") || className.equals("reference text")) {
                                // For a reference into the editor path, the href is cut to its
                                // fragment from the last '#': "/r/editor?id=7#p3" becomes "#p3".
                                // Without a '#' the href stays whole.
                                if(href.contains("/r/editor")) {
                                    int index = href.lastIndexOf("#");
                                    if(index != -1)
                                        href = href.substring(index);
                                }
                            }
                            // The opening block is captured because rendering the children can
                            // replace current, for instance through a br outside a list. The
                            // closing tag then goes to the same fragment as the opening tag, which
                            // keeps that fragment's markup balanced, while text still receives
                            // both tags in stream order.
                            TextBlock block = current;
                            text.openTag(new Object[] {tag, "class", className, "href", href});
                            current.appendText("<" + tag + " class=\"" + escapeAttribute(className) + "\" href=\"" + escapeAttribute(href) + "\">");
                            renderChildren(node);
                            text.openTag(new Object[] {"/" + tag});
                            block.appendText("</" + tag + ">");
                        }
                        else {
                            renderChildren(node);
                        }
                    }
                    else if(tag.equals("cite")) {
                        if(node != null) {
                            // Only the first child of the cite is used; any further children are
                            // not rendered.
                            Element paragraph = node.firstChild();
                            if(paragraph != null) {
                                String citeText = paragraph.toString();
                                // The tags are replaced as plain strings: an opening div or p
                                // becomes a space and a closing one vanishes, so "<p>Said
                                // <b>so</b></p>" yields " Said <b>so</b>" before reparsing. Tags
                                // that carry attributes, such as <p class="x">, do not match these
                                // patterns.
                                String contents = citeText.replaceAll("<div>", " ");
                                contents = contents.replaceAll("</div>", "");
                                contents = contents.replaceAll("<p>", " ");
                                contents = contents.replaceAll("</p>", "");
                                citeText = contents;
                                // The cleaned string is parsed again, and the first child of its
                                // root is rendered inside cite and span in both outputs. The
                                // closing tags go to current as it stands after the children.
                                Element citeXml = new DocumentParser(citeText).parseAndClean(true);
                                text.openTag(new Object[] {"cite"}).openTag(new Object[] {"span"});
                                current.appendText("<cite><span>");
                                renderChildren(citeXml.firstChild());
                                text.openTag(new Object[] {"/span"}).openTag(new Object[] {"/cite"});
                                current.appendText("</span></cite>");
                            }
                        }
                    }
                    else if(tag.equals("span")) {
                        // Search hit span, callout span and custom span styles only.
                        String className = node.getAttribute("class");
                        // Only the find, callout and registered custom style classes keep their
                        // span. The whole class value is compared, so "find x" does not match
                        // here.
                        if(className != null && (
                            "find".equals(className) ||
                            "callout".equals(className) ||
                            UserStyleRegistry.isCustomStyle(className))) {
                            TextBlock block = current;
                            text.openTag(new Object[] {"span", "class", className});
                            current.appendText("<span class=\"" + escapeAttribute(className) + "\">");
                            // Child markup is never rendered for a callout. Its markdown text is
                            // kept only when it has at most two characters and passes
                            // AppUtils.isAlphanumeric; "123" always becomes "?" on length alone.
                            if("callout".equals(className)) {
                                // Callouts keep at most two alphanumeric characters.
                                String markers = node.toMarkdown();
                                if(markers.length() > 2 || !AppUtils.isAlphanumeric(markers)) {
                                    text.appendRaw("?");
                                    current.appendText("?");
                                }
                                else {
                                    text.appendRaw(markers);
                                    current.appendText(markers);
                                }
                            }
                            else {
                                renderChildren(node);
                            }
                            text.openTag(new Object[] {"/span"});
                            block.appendText("</span>");
                        }
                        else if(className != null && className.startsWith("mark ")) {
                            // A class starting with "mark " keeps its span but flattens the
                            // content to markdown text, and an empty label drops the span
                            // altogether. The label goes into the fragment without
                            // escapeAttribute.
                            String label = node.toMarkdown();
                            if(StringUtils.isNotEmpty(label)) {
                                text.openTag(new Object[] {"span", "class", className}).appendRaw(label).openTag(new Object[] {"/span"});
                                current.appendText("<span class=\"" + escapeAttribute(className) + "\">" + label + "</span>");
                            }
                        }
                        else {
                            // A span with no class, or with any other class, is unwrapped.
                            renderChildren(node);
                        }
                    }
                    else if(tag.equals("ins")) {
                        // Preserve inserted tags, defaulting to the current user.
                        String userid = node.getAttribute("title");
                        // The title holds the inserting user's id; when it is empty, the id of the
                        // user from RequestContext is used instead.
                        if(StringUtils.isEmpty(userid))
                            userid = RequestContext.getUser().getUserid();
                        // The datetime is always the conversion time; a datetime attribute on the
                        // source element is never read.
                        String date = AppUtils.formatDateTime(System.currentTimeMillis());
                        TextBlock block = current;
                        text.openTag(new Object[] {"ins", "title", userid, "datetime", date});
                        current.appendText("<ins title=\"" + escapeAttribute(userid) + "\" datetime=\"" + escapeAttribute(date) + "\">");
                        renderChildren(node);
                        text.openTag(new Object[] {"/ins"});
                        block.appendText("</ins>");
                    }
                    else if(inlineTags.contains(tag)) {
                        // An element of an inline style type whose markdown is empty is skipped
                        // entirely, tag and children alike.
                        String body = node.toMarkdown();
                        if(StringUtils.isEmpty(body))
                            continue;
                        renderAbbr(node, tag);
                    }
                    else if(tag.equals("b")) {
                        // b is written as strong and i as em in both outputs, with the same block
                        // capture used for links.
                        TextBlock block = current;
                        text.openTag(new Object[] {"strong"});
                        current.appendText("<strong>");
                        renderChildren(node);
                        text.openTag(new Object[] {"/strong"});
                        block.appendText("</strong>");
                    }
                    else if(tag.equals("i")) {
                        TextBlock block = current;
                        text.openTag(new Object[] {"em"});
                        current.appendText("<em>");
                        renderChildren(node);
                        text.openTag(new Object[] {"/em"});
                        block.appendText("</em>");
                    }
                    else if(tag.equals("mark")) {
                        // mark becomes a mark with class index that holds only its markdown text,
                        // and an empty label is dropped.
                        String label = node.toMarkdown();
                        if(StringUtils.isNotEmpty(label)) {
                            text.openTag(new Object[] {"mark", "class", "index"}).appendRaw(label).openTag(new Object[] {"/mark"});
                            current.appendText("<mark class=\"index\">" + label + "</mark>");
                        }
                    }
                    else {
                        renderChildren(node);
                    }
                }
            }
        }
    }

    /**
     * Renders a definition list with a blank line between its children.
     */
    private void renderDefinitionList(Element parent) {
        // The children of the list are not rendered as blocks themselves, only their content is,
        // with "\n\n" between consecutive entries and none before the first. Example: dt "Term"
        // then dd "Meaning" gives "Term\n\nMeaning". The separator is appended to current, so
        // ensureBlockBreak must leave a block in place.
        ensureBlockBreak(parent, "dl");

        boolean firstItem = true;
        for(Iterator i = parent.getChildren().iterator(); i.hasNext(); ) {
            Element entry = (Element)i.next();
            if(!firstItem) {
                text.appendRaw("\n\n");
                current.appendText("\n\n");
            }
            else
                firstItem = false;
            renderChildren(entry);
        }
    }

    /**
     * Block level elements get their own lines and can contain inline elements
     * or other block elements. Lists can be nested.
     */
    private void renderBlock(Element parent, String tag) {
        // The line or fragment break is decided before listDepth changes, so for ul or ol
        // ensureBlockBreak still sees the depth outside the list. The ul and ol tags then raise
        // listDepth for their children and write nothing themselves.
        ensureBlockBreak(parent, tag);
        if(isListTag(tag))
            listDepth += 1;
        if(tag.equals("li")) {
            // A list item gets its marker once per depth level, then a space. Example: an li in a
            // ul gives "* Item"; in ol > li > ul > li the depth is 2 and the nearest list is ul,
            // so the result is "** Item", not "#*".
            String marker = listMarker(parent); // based on nesting level
            for(int indent=0; indent < listDepth; indent++) {
                text.appendRaw(marker);
                current.appendText(marker);
            }
            text.appendRaw(" ");
            current.appendText(" ");
        }
        // List container tags like <UL> or <OL> are not rendered, but their <LI> children are.
        else if(listDepth > 0 && !isListTag(tag)) {
            // Continuation marker for a block that follows a sibling inside a list.
            if(parent.previousSibling() != null) {
                // A later block inside a list, such as a second p in an item, gets listDepth - 1
                // markers and "+ " so it reads as a continuation. At depth 1 this gives "+ More".
                // A block with no previous sibling gets no marker, because the item marker already
                // precedes it.
                String marker = listMarker(parent);
                for(int indent=0; indent < listDepth-1; indent++) {
                    text.appendRaw(marker);
                    current.appendText(marker);
                }
                text.appendRaw("+ ");
                current.appendText("+ ");
            }
        }
        renderChildren(parent);
        if(isListTag(tag)) {
            listDepth -= 1;
            // Leaving the outermost list ends the line and clears current, so content after the
            // list opens a new fragment instead of joining the list's block.
            if(listDepth == 0) {
                text.appendRaw("\n");
                current = null; // a new block is created on demand
            }
        }
    }

    /**
     * Finds the nearest list parent and bases the marker on that:
     * "#" for ordered lists, "*" otherwise.
     */
    private String listMarker(Element listItem) {
        // Walks up from the item's parent to the nearest ul or ol and returns "#" for ol and "*"
        // for ul. Without a list ancestor, the walk ends at the root and the result is "*". Only
        // the nearest list counts, so every level of a nested list repeats the same marker.
        Element parent = listItem.getParentElement();
        String name = parent.getName();
        while(parent != null && !isListTag(name)) {
            parent = parent.getParentElement();
            if(parent != null)
                name = parent.getName();
        }

        if(name.equals("ol"))
            return "#";
        return "*";
    }

    /**
     * Checks the context of the new block to decide if it needs a new text
     * block or whether a new line will suffice.
     */
    private void ensureBlockBreak(Element parent, String tag) {
        // Before anything has been written, no newline is added, and a tagged block is opened only
        // when none exists; a leading text fragment therefore keeps its null tag.
        if(text.length() == 0) {
            if(current == null) {
                current = new TextBlock(tag, null);
                fragments.add(current);
            }
            return;
        }

        // An outermost list starts a new line and opens its own fragment tagged ul or ol, which
        // begins with a newline. All items of that list are then written into this one fragment,
        // because li never opens a block.
        if(isListTag(tag) && listDepth == 0) { // new list
            text.appendRaw("\n");
            current = new TextBlock(tag, null);
            fragments.add(current);
            current.appendText("\n");
            return;
        }

        // Nested list containers add no break.
        if(isListTag(tag))
            return;

        // Blocks inside a list break only when they are not the first child of a list item.
        else if(!tag.equals("li") && listDepth > 0) {
            // A block inside a list breaks only when it is not the first child of a list item.
            // <li><p>a</p><p>b</p></li> gives "* a" and then "\n+ b". In every other case nothing
            // is written and no fragment opens. This reads the parent's parent, so the block needs
            // one.
            Element parentNode = parent.getParentElement();
            if(parentNode.getName().equals("li") && parent != parentNode.firstChild()) {
                text.appendRaw("\n");
                current.appendText("\n");
            }
            return;
        }

        // From here on, the tag is li or listDepth is zero. Example at depth zero: a p after
        // earlier text adds "\n" and opens a fragment tagged p.
        text.appendRaw("\n");

        if(!tag.equals("li") && listDepth == 0) {
            // New block but not a list tag.
            current = new TextBlock(tag, null);
            fragments.add(current);
            return;
        }

        // A list item stays in the list's fragment and only starts a new line there.
        current.appendText("\n");
    }

    /**
     * Adds the table as-is inside its own block.
     */
    private void addTable(Element table) {
        // The table's string form is stored as one fragment tagged table. Nothing is written to
        // text, so the string from convertHtml carries no trace of a layout table. Clearing
        // current makes the next content open a new fragment.
        current = new TextBlock("table", table.toString());
        fragments.add(current);
        current = null; // force a new fragment on the next append
    }

    /**
     * Renders line breaks, rules and images.
     */
    private void renderLeafTag(Element node, String tag) {
        // Writes br, hr and img the same way as the self-closing branch of renderChildren. A break
        // ends the line and, outside pre, blockquote and lists, opens an untagged fragment; inside
        // lists it adds listDepth - 1 markers and "+ ". Any other tag produces nothing.
        if(tag.equals("br") || tag.equals("hr")) {
            text.appendRaw("\n");
            if(current != null && ("pre".equals(current.tag) || "blockquote".equals(current.tag)))
                current.appendText("\n");
            else if(listDepth == 0) {
                current = new TextBlock(null, null);
                fragments.add(current);
            }
            else if(current != null) {
                current.appendText("\n");
            }
            if(listDepth > 0) {
                // Br tag indent
                String marker = listMarker(node);
                for(int indent=0; indent < listDepth - 1; indent++) {
                    text.appendRaw(marker);
                    current.appendText(marker);
                }
                text.appendRaw("+ ");
                current.appendText("+ ");
            }
        }
        else if(tag.equals("img")) {
            String path = node.getAttribute("src");
            if(StringUtils.isNotEmpty(path)) {
                String desc = node.getAttribute("alt");
                if(StringUtils.isEmpty(desc))
                    desc = node.getAttribute("longdesc");
                if(StringUtils.isEmpty(desc))
                    desc = node.getAttribute("title");
                String width = node.getAttribute("width");
                String height = node.getAttribute("height");
                text.openTag(new Object[] {"img", "src", path, "alt", desc, "width", width, "height", height});
                if(current == null) {
                    current = new TextBlock(null, "<img src=\"" + escapeAttribute(path) + "\"");
                    fragments.add(current);
                }
                else
                    current.appendText("<img src=\"" + escapeAttribute(path) + "\"");
                if(desc != null)
                    current.appendText(" alt=\"" + escapeAttribute(desc) + "\"");
                if(width != null)
                    current.appendText(" width=\"" + escapeAttribute(width) + "\"");
                if(height != null)
                    current.appendText(" height=\"" + escapeAttribute(height) + "\"");
                current.appendText(" />");
            }
        }
    }

    /**
     * Print inline tags like &lt;b&gt;.
     */
    private void renderInlineTag(Element node, String tag) {
        // Follows the inline branch of renderChildren with two differences: it opens no fragment
        // when current is null, so callers need one in place, and closing tags go to current as it
        // stands after the children rather than to a captured block.
        if(tag.equals("a")) {
            String href = node.getAttribute("href");
            if(!StringUtils.isNotEmpty(href)) {
                renderChildren(node);
                return;
            }
            String className = node.getAttribute("class");
            if(StringUtils.isEmpty(className) || !(className.equals("reference") || className.equals("reference text"))) {
                className = "link";
            }
            else if(className.equals("reference") || className.equals("reference text")) {
                if(href.contains("/r/editor")) {
                    int index = href.lastIndexOf("#");
                    if(index != -1)
                        href = href.substring(index);
                }
            }
            text.openTag(new Object[] {tag, "class", className, "href", href});
            current.appendText("<" + tag + " class=\"" + escapeAttribute(className) + "\" href=\"" + escapeAttribute(href) + "\">");
            renderChildren(node);
            text.openTag(new Object[] {"/" + tag});
            current.appendText("</" + tag + ">");
        }
        else if(tag.equals("cite")) {
            if(node != null) {
                Element paragraph = node.firstChild();
                if(paragraph != null) {
                    String citeText = paragraph.toString();
                    String contents = citeText.replaceAll("<div>", " ");
                    contents = contents.replaceAll("</div>", "");
                    contents = contents.replaceAll("<p>", " ");
                    contents = contents.replaceAll("</p>", "");
                    citeText = contents;
                    Element citeXml = new DocumentParser(citeText).parseAndClean(true);
                    text.openTag(new Object[] {"cite"}).openTag(new Object[] {"span"});
                    current.appendText("<cite><span>");
                    renderChildren(citeXml.firstChild());
                    text.openTag(new Object[] {"/span"}).openTag(new Object[] {"/cite"});
                    current.appendText("</span></cite>");
                }
            }
        }
        else if(tag.equals("span")) {
            // Search hit span, callout span and custom span styles only.
            String className = node.getAttribute("class");
            if(className != null && (
                "find".equals(className) ||
                "callout".equals(className) ||
                UserStyleRegistry.isCustomStyle(className))) {
                text.openTag(new Object[] {"span", "class", className});
                current.appendText("<span class=\"" + escapeAttribute(className) + "\">");
                if("callout".equals(className)) {
                    // Callouts keep at most two alphanumeric characters.
                    String markers = node.toMarkdown();
                    if(markers.length() > 2 || !AppUtils.isAlphanumeric(markers)) {
                        text.appendRaw("?");
                        current.appendText("?");
                    }
                    else {
                        text.appendRaw(markers);
                        current.appendText(markers);
                    }
                }
                else {
                    renderChildren(node);
                }
                text.openTag(new Object[] {"/span"});
                current.appendText("</span>");
            }
            else if(className != null && className.startsWith("mark ")) {
                String label = node.toMarkdown();
                if(StringUtils.isNotEmpty(label)) {
                    text.openTag(new Object[] {"span", "class", className}).appendRaw(label).openTag(new Object[] {"/span"});
                    current.appendText("<span class=\"" + escapeAttribute(className) + "\">" + label + "</span>");
                }
            }
            else {
                renderChildren(node);
            }
        }
        else if(tag.equals("ins")) {
            // Preserve inserted tags, defaulting to the current user.
            String userid = node.getAttribute("title");
            if(StringUtils.isEmpty(userid))
                userid = RequestContext.getUser().getUserid();
            String date = AppUtils.formatDateTime(System.currentTimeMillis());
            text.openTag(new Object[] {"ins", "title", userid, "datetime", date});
            current.appendText("<ins title=\"" + escapeAttribute(userid) + "\" datetime=\"" + escapeAttribute(date) + "\">");
            renderChildren(node);
            text.openTag(new Object[] {"/ins"});
            current.appendText("</ins>");
        }
        else if(inlineTags.contains(tag)) {
            // As in renderChildren, an inline style element with empty markdown produces nothing
            // at all.
            String body = node.toMarkdown();
            if(StringUtils.isEmpty(body))
                return;
            renderAbbr(node, tag);
        }
        else if(tag.equals("b")) {
            text.openTag(new Object[] {"strong"});
            current.appendText("<strong>");
            renderChildren(node);
            text.openTag(new Object[] {"/strong"});
            current.appendText("</strong>");
        }
        else if(tag.equals("i")) {
            text.openTag(new Object[] {"em"});
            current.appendText("<em>");
            renderChildren(node);
            text.openTag(new Object[] {"/em"});
            current.appendText("</em>");
        }
        else if(tag.equals("mark")) {
            String label = node.toMarkdown();
            if(StringUtils.isNotEmpty(label)) {
                text.openTag(new Object[] {"mark", "class", "index"}).appendRaw(label).openTag(new Object[] {"/mark"});
                current.appendText("<mark class=\"index\">" + label + "</mark>");
            }
        }
        else {
            renderChildren(node);
        }
    }

    /**
     * Link elements contain remote links or references to other text.
     */
    private void renderLink(Element node, String tag) {
        // Uses the same rules as the link branch of renderChildren: only links with an href are
        // kept, classes other than the two reference values become "link", and editor references
        // are cut to their '#' fragment.
        String href = node.getAttribute("href");
        if(StringUtils.isNotEmpty(href)) {
            String className = node.getAttribute("class");
            if(StringUtils.isEmpty(className) || !(className.equals("reference") || className.equals("reference text"))) {
                className = "link";
            }
            else if(className.equals("reference") || className.equals("reference text")) {
                if(href.contains("/r/editor")) {
                    int index = href.lastIndexOf("#");
                    if(index != -1)
                        href = href.substring(index);
                }
            }
            text.openTag(new Object[] {tag, "class", className, "href", href});
            current.appendText("<" + tag + " class=\"" + escapeAttribute(className) + "\" href=\"" + escapeAttribute(href) + "\">");
            renderChildren(node);
            text.openTag(new Object[] {"/" + tag});
            current.appendText("</" + tag + ">");
        }
        else {
            renderChildren(node);
        }
    }

    /**
     * Citations are blocks of quote text. A citation may contain inner
     * html tags like divs or paragraphs.
     */
    private void renderCite(Element cite) {
        // Returns without output for a null cite or for one without children.
        if(cite == null)
            return;
        Element paragraph = cite.firstChild();
        if(paragraph == null)
            return;

        // Clean out div and paragraph tags.
        String citeText = paragraph.toString();
        // Two plain div blocks, "<div>A</div><div>B</div>", flatten to " A B", so the citation
        // reads as one line.
        String contents = citeText.replaceAll("<div>", " ");
        contents = contents.replaceAll("</div>", "");
        contents = contents.replaceAll("<p>", " ");
        contents = contents.replaceAll("</p>", "");
        citeText = contents;
        Element citeXml = new DocumentParser(citeText).parseAndClean(true);

        text.openTag(new Object[] {"cite"}).openTag(new Object[] {"span"});
        current.appendText("<cite><span>");
        renderChildren(citeXml.firstChild());
        text.openTag( new Object[] {"/span"} ).openTag( new Object[] {"/cite"} );
        current.appendText("</span></cite>");
    }

    /**
     * Spans are tags for adding styles to text ranges.
     */
    private void renderSpan(Element node) {
        // Show search hit span, callout span and custom span styles only.
        String className = node.getAttribute("class");
        // Callout example: "A1" is kept when it passes AppUtils.isAlphanumeric, while "ABC"
        // becomes "?" by length; the callout's child markup is ignored.
        if(className != null && (
            "find".equals(className) ||
            "callout".equals(className) ||
            UserStyleRegistry.isCustomStyle(className))) {
            text.openTag(new Object[] {"span", "class", className});
            current.appendText("<span class=\"" + escapeAttribute(className) + "\">");
            if("callout".equals(className)) {
                // Callouts keep at most two alphanumeric characters.
                String markers = node.toMarkdown();
                if(markers.length() > 2 || !AppUtils.isAlphanumeric(markers)) {
                    text.appendRaw("?");
                    current.appendText("?");
                }
                else {
                    text.appendRaw(markers);
                    current.appendText(markers);
                }
            }
            else {
                renderChildren(node);
            }
            text.openTag(new Object[] {"/span"});
            current.appendText("</span>");
        }
        else if(className != null && className.startsWith("mark ")) {
            String label = node.toMarkdown();
            if(StringUtils.isNotEmpty(label)) {
                text.openTag(new Object[] {"span", "class", className}).appendRaw(label).openTag(new Object[] {"/span"});
                current.appendText("<span class=\"" + escapeAttribute(className) + "\">" + label + "</span>");
            }
        }
        else {
            renderChildren(node);
        }
    }

    /**
     * @param ins   [<ins title="[userid]" datetime="[date]">]
     */
    private void renderIns(Element ins) {
        // Preserve inserted tags, defaulting to the current user.
        String userid = ins.getAttribute("title");
        // The user id falls back to RequestContext when the title is empty, and the datetime comes
        // from the current clock, as in renderChildren.
        if(StringUtils.isEmpty(userid))
            userid = RequestContext.getUser().getUserid();
        String date = AppUtils.formatDateTime(System.currentTimeMillis());
        text.openTag(new Object[] {"ins", "title", userid, "datetime", date});
        current.appendText("<ins title=\"" + escapeAttribute(userid) + "\" datetime=\"" + escapeAttribute(date) + "\">");
        renderChildren(ins);
        text.openTag(new Object[] {"/ins"});
        current.appendText("</ins>");
    }

    private void renderAbbr(Element node, String tag) {
        // acronym is renamed, so <acronym>NATO</acronym> is written as <abbr>NATO</abbr>; other
        // tags keep their name.
        if("acronym".equals(tag))                       // acronym is written as abbr
            tag = "abbr";
        text.openTag(new Object[] {tag});
        // The opening tag needs a non-null current. The closing tag for the fragment is skipped
        // when the children left current null, as addTable or the end of a list does, while text
        // still receives it.
        current.appendText("<" + tag + ">");
        renderChildren(node);
        text.openTag(new Object[] {"/" + tag});
        if(current != null)
            current.appendText("</" + tag + ">");
    }

    /**
     * Print I, B and MARK emphasized text elements.
     */
    private void renderEmphasis(Element node, String tag) {
        // b and i are renamed strong and em. mark keeps only its markdown text under class index
        // and is dropped when that text is empty. Any other tag is unwrapped.
        if(tag.equals("b")) {
            text.openTag(new Object[] {"strong"});
            current.appendText("<strong>");
            renderChildren(node);
            text.openTag(new Object[] {"/strong"});
            current.appendText("</strong>");
        }
        else if(tag.equals("i")) {
            text.openTag(new Object[] {"em"});
            current.appendText("<em>");
            renderChildren(node);
            text.openTag(new Object[] {"/em"});
            current.appendText("</em>");
        }
        else if(tag.equals("mark")) {
            String label = node.toMarkdown();
            if(StringUtils.isNotEmpty(label)) {
                text.openTag(new Object[] {"mark", "class", "index"}).appendRaw(label).openTag(new Object[] {"/mark"});
                current.appendText("<mark class=\"index\">" + label + "</mark>");
            }
        }
        else {
            renderChildren(node);
        }
    }

    private static boolean isListTag(String tag) {
        // Only ul and ol count; li and dl never change listDepth.
        return (tag.equals("ul") || tag.equals("ol"));
    }

    private static String escapeAttribute(String value) {
        if(value == null)
            return null;
        // The ampersand is replaced first so that the entities added by the later replacements are
        // not escaped again: a"b&c becomes a&quot;b&amp;c. A null value passes through as null.
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

}
