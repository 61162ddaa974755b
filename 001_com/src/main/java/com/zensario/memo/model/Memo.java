/*
 * Holds a memo's title and HTML content and rewrites any submitted HTML into a small fixed subset.
 * setContent parses the input with HtmlParser, and appendNode and appendChildren then rebuild it:
 * top-level content is split into paragraphs at br tags, blocks are flattened to p (h1, h2 and pre
 * keep their tag), and lists stay as ol or ul with li items. renderInline reduces inline markup to
 * b, i, del and links whose href passes isLinkableHref. The four static tag sets decide which
 * branch each element takes. getContentFor maps some of the stored tags back for output, and copy
 * and delete handle duplication into another book and removal of related rows.
 */
package com.zensario.memo.model;

import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.book.domain.Book;
import com.zensario.book.imports.ReferenceResolver;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.executor.ModelBatch;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * title and content are plain fields, while other columns such as BOOK_ID are read and written
 * through the Model attribute map.
 */
public class Memo extends Model {

    private static final long serialVersionUID = 6575231381750192907L;

    public static Memo findById(String id) {
        return ModelDao.findById(Memo.class, id);
    }

    public static List<Memo> findByBook(Book book) {
        String bookId = book.getId();
        // Memos are filtered on a BOOK_ID equal to the book's id and ordered by the TITLE column.
        return ModelDao.findAllSorted(Memo.class, Condition.fromPairs(new String[]{"BOOK_ID",
            bookId}), new SortOrder("TITLE"));
    }

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        // Blank content is reported as null. This includes the empty string that setContent stores
        // when nothing renders.
        if (StringUtils.isBlank(content)) {
            return null;
        } else {
            return this.content;
        }
    }

    /**
     * Unlike getContent, this reads the raw field, so non-null blank content is returned as is.
     * For ie9, ie10 and ie11 the b and i tags written by setContent become strong and em, and for
     * every browser del becomes strike. For example, '<b>x</b><del>y</del>' for ie10 becomes
     * '<strong>x</strong><strike>y</strike>'.
     */
    public final String getContentFor(String browser) {
        String result;
        if (this.content == null) {
            result = this.content;
        } else {
            result = this.content;
            if ("ie9".equals(browser) || "ie10".equals(browser)
                || "ie11".equals(browser)) {
                result =
                    result
                        .replaceAll("<b>", "<strong>")
                        .replaceAll("</b>", "</strong>")
                        .replaceAll("<i>", "<em>")
                        .replaceAll("</i>", "</em>");
            }
            result =
                result
                    .replaceAll("<del>", "<strike>")
                    .replaceAll("</del>", "</strike>");
        }
        return result;
    }

    public final void setContent(String text) {
        if (text != null) {
            // These exact strings are removed before parsing: &nbsp; becomes a plain space, and an
            // empty div or p that holds only a br is dropped entirely.
            text = text
                .replaceAll("&nbsp;", " ")
                .replaceAll("<div><br></div>", "")
                .replaceAll("<p><br></p>", "");
        }
        StringBuilder html = new StringBuilder(); {
            HtmlParser parser = new HtmlParser(text);
            Node2 document = parser.parseClean(true);
            // appendNode walks the parsed root and writes the whole normalized body into html.
            appendNode(html, document);
        }
        // The field is replaced by the rebuilt markup, which is empty when no node renders
        // non-blank text.
        this.content = html.toString();
    }

    /**
     * If the children include no block element or br, the node's inline rendering becomes one
     * paragraph. Otherwise the children are cut into runs at each br. Runs that contain a block go
     * to appendChildren, and each other run becomes one p. For example, children 'a', br, 'b', div
     * give the runs [a] and [b, div], which produce <p>a</p> and then appendChildren output.
     */
    private void appendNode(StringBuilder html, Node2 node) {
        List<Node2> children = node.getChildren();
        if (countBlockTags(children) > 0) {
            // split the children into runs separated by <br>
            List<List<Node2>> nodeList = new ArrayList<>();
            {
                List<Node2> next = new ArrayList<>();
                Iterator<Node2> iterator = children.iterator();
                while (iterator.hasNext()) {
                    Node2 current = iterator.next();
                    String tag = current.getTagName();
                    if ("br".equals(tag)) {
                        // A run is closed only when it holds nodes, so a leading br or consecutive
                        // br tags create no empty runs.
                        if (!next.isEmpty()) {
                            nodeList.add(next);
                            next = new ArrayList<>();
                        }
                    } else {
                        next.add(current);
                    }
                }
                // The last run has no closing br, so it is added here.
                if (!next.isEmpty()) {
                    nodeList.add(next);
                    next = new ArrayList<>();
                }
            }
            for (List<Node2> each : nodeList) {
                if (countBlockTags(each) > 0) {
                    appendChildren(html, each);
                } else {
                    String rendered = this.renderInline(each);
                    if (StringUtils.isNotBlank(rendered)) {
                        html.append("<p>").append(rendered).append("</p>");
                    }
                }
            }
        } else {
            // Blank output, including the null that renderInline returns for nothing, adds no
            // paragraph.
            String rendered = this.textOf(node);
            if (StringUtils.isNotBlank(rendered)) {
                html.append("<p>").append(rendered).append("</p>");
            }
        }
    }

    /**
     * Each child is written as a top-level block. A tag outside SUPPORTED_TAGS, other than a text
     * node, is skipped together with its content.
     */
    private void appendChildren(StringBuilder html, List<Node2> children) {
        Iterator<Node2> iterator = children.iterator();
        while (iterator.hasNext()) {
            Node2 current = iterator.next();
            String tag = current.getTagName();
            if (!SUPPORTED_TAGS.contains(tag) && !"text".equals(tag)) {
                continue;
            }
            if (tag.equals("dir")) {
                tag = "ul";
            }
            // A list keeps only its direct li children, each rendered inline, so a list nested
            // inside an li is flattened into that item's text. A list with no non-blank item is
            // dropped.
            if ("ol".equals(tag) || "ul".equals(tag)) {
                StringBuilder listText = new StringBuilder(); {
                    Iterator<Node2> items =
                        current.getChildren().iterator();
                    while (items.hasNext()) {
                        Node2 item = items.next();
                        if (!"li".equals(item.getTagName())) {
                            continue;
                        }
                        String rendered = this.textOf(item);
                        if (StringUtils.isNotBlank(rendered)) {
                            listText
                                .append("<li>").append(rendered)
                                .append("</li>");
                        }
                    }
                }
                if (listText.length() == 0) {
                    continue;
                }
                html
                    .append("<").append(tag).append(">")
                    .append(listText)
                    .append("</").append(tag).append(">");
            } else if (BLOCK_TAGS.contains(tag)) {
                List<Node2> nested = current.getChildren();
                // A block holding at most one block child, no list and no <br> between content is
                // flattened. For example,
                // <div><p>x</p></div> becomes <p>x</p>. Otherwise it is split again through
                // appendNode.
                if (countBlockTags(nested) > 1 || containsList(nested) || hasBrBetween(nested)) {
                    appendNode(html, current);
                    continue;
                } 
                String rendered = this.textOf(current);
                if (StringUtils.isNotBlank(rendered)) {
                    // Only h1, h2 and pre keep their tag; every other block, h3 to h6 and a bare
                    // li included, is written as p.
                    if (tag.equals("h1") || tag.equals("h2") || tag.equals("pre")) {
                        // do nothing
                    } else {
                        tag = "p";
                    }
                    html.append("<").append(tag).append(">");
                    html.append(rendered);
                    html.append("</").append(tag).append(">");
                }
            } else if ("text".equals(tag)) {
                // A bare text node becomes its own paragraph, taking current.text() as returned
                // and without inline rendering.
                String rendered = current.text();
                if (StringUtils.isNotBlank(rendered)) {
                    html.append("<p>").append(current.text()).append("</p>");
                }
            } else if (INLINE_TAGS.contains(tag)) {
                // An inline element at this level is wrapped in its own p with its children
                // rendered inline, so inline siblings here give one paragraph each.
                String rendered = this.textOf(current);
                if (StringUtils.isNotBlank(rendered)) {
                    html.append("<p>").append(rendered).append("</p>");
                }
            }
        }
    }

    /**
     * Block elements and br tags are counted together. Callers treat a count above zero as needing
     * a split and a count above one as more than one block.
     */
    private static int countBlockTags(List<Node2> nodes) {
        int result = 0;
        Iterator<Node2> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Node2 current = iterator.next();
            String tag = current.getTagName();
            if (BLOCK_TAGS.contains(tag) || tag.equals("br")) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns true when a br follows some non-br node and another non-br node comes after it. For
     * example, [text, br, text] and [text, br, br, text] give true, while [br, text] and [text,
     * br] give false.
     */
    private static boolean hasBrBetween(List<Node2> nodes) {
        boolean before = false;
        boolean broken = false;
        for (Node2 each : nodes) {
            if ("br".equals(each.getTagName())) {
                broken = before;
            } else if (broken) {
                return true;
            } else {
                before = true;
            }
        }
        return false;
    }

    /**
     * Only direct children are checked, and dir counts as a list.
     */
    private static boolean containsList(List<Node2> nodes) {
        Iterator<Node2> iterator = nodes.iterator();
        while (iterator.hasNext()) {
            Node2 current = iterator.next();
            String tag = current.getTagName();
            if (tag.equals("ol") || tag.equals("ul") || tag.equals("dir")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the node's children are rendered, so this call never emits the node's own tag.
     */
    private String textOf(Node2 node) {
        return this.renderInline(node.getChildren());
    }

    private static boolean isLinkableHref(String href) {
        // Control characters and spaces (0x00 to 0x20 and 0x7f) are removed and the text is
        // lowercased before the first of : / ? # & is found.
        String value = href.replaceAll("[\\x00-\\x20\\x7f]", "")
            .toLowerCase(Locale.ROOT);
        int end = StringUtils.indexOfAny(value, ":/?#&");
        // No delimiter, or a /, ? or # first, means a relative link, which is accepted. An & first
        // is rejected. Otherwise the text before ':' must be http, https, mailto or ftp. For
        // example, ' JavaScript:x' becomes 'javascript:x' and is refused, while 'page?a:b' hits
        // '?' first and is accepted.
        if (end < 0) {
            return true;
        }
        char delimiter = value.charAt(end);
        if (delimiter == '/' || delimiter == '?' || delimiter == '#') {
            return true;
        }
        if (delimiter == '&') {
            return false;
        }
        String scheme = value.substring(0, end);
        return "http".equals(scheme) || "https".equals(scheme)
            || "mailto".equals(scheme) || "ftp".equals(scheme);
    }

    /**
     * Nodes are flattened to inline markup. The result is null rather than an empty string when
     * nothing is produced, and callers treat that as blank.
     */
    private String renderInline(List<Node2> nodes) {
        StringBuilder builder = new StringBuilder(); {
            Iterator<Node2> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                Node2 current = iterator.next();
                String tag = current.getTagName();
                if ("a".equals(tag)) {
                    String text = textOf(current);
                    // A link with blank text is dropped. One whose href is blank or fails
                    // isLinkableHref keeps its text without the anchor. Inside href, double quotes
                    // are the only characters escaped.
                    if (StringUtils.isNotBlank(text)) {
                        String href = current.getAttribute("href");
                        if (StringUtils.isNotBlank(href) && isLinkableHref(href)) {
                            builder.append("<a href=\"").append(href.replace("\"", "&quot;")).append("\">");
                            builder.append(text);
                            builder.append("</a>");
                        } else {
                            builder.append(text);
                        }
                    }
                } else if (SUPPORTED_INLINE_TAGS.contains(tag)) {
                    String rendered = textOf(current);
                    if (StringUtils.isNotBlank(rendered)) {
                        // strong, em and strike are stored as b, i and del, and getContentFor maps
                        // some of them back on output.
                        if (tag.equals("strong")) {
                            tag = "b";
                        } else if (tag.equals("em")) {
                            tag = "i"; 
                        } else if (tag.equals("strike")) {
                            tag = "del";
                        }
                        builder.append("<").append(tag).append(">");
                        builder.append(rendered);
                        builder.append("</").append(tag).append(">");
                    }
                } else if (INLINE_TAGS.contains(tag)
                    || BLOCK_TAGS.contains(tag)) {
                    String rendered = textOf(current);
                    if (StringUtils.isNotBlank(rendered)) {
                        builder.append(rendered);
                    }
                } else if ("text".equals(tag)) {
                    String text = current.text();
                    if (StringUtils.isNotBlank(text)) {
                        builder.append(text);
                    }
                } else {
                    // ignore
                }
            }
        }
        if (builder.length() == 0) {
            return null;
        } else {
            return builder.toString();
        }
    }

    /**
     * A new memo is created and saved in the given book with the same title, content and
     * attributes, and BOOK_ID is overwritten after the attribute copy. Content is assigned
     * directly rather than through setContent, so it is not normalized again. The resolver, when
     * given, receives the original and the copy after the save.
     */
    public final Memo copy(Book book,
        ReferenceResolver resolver) {
        Memo memo = new Memo(); {
            memo.title = this.title;
            memo.content = this.content;
            for (Map.Entry<String, Object> each : this.getAttributes().entrySet()) {
                memo.setAttribute(each.getKey(), each.getValue());
            }
            memo.setAttribute("BOOK_ID", book.getId());
            memo.save();
        }
        if (resolver != null) {
            resolver.registerMapping(this, memo);
        }
        return memo;
    }

    @Override
    public final void delete() {
        // The memo itself is deleted first through super.delete. A separate batch then removes
        // rows in R_MEMO_R whose R_MEMO_ID equals this memo's id.
        super.delete();
        // delete relations
        {
            ModelBatch batch = new ModelBatch();
            batch.addStatement(b -> {
                b.append("DELETE FROM R_MEMO_R");
                b.append("WHERE R_MEMO_ID = ?");
                b.addParameter(getId());
            });
            batch.execute();
        }
    }

    /**
     * SUPPORTED_TAGS decides which top-level children appendChildren visits. BLOCK_TAGS drives
     * splitting and flattening, INLINE_TAGS together with BLOCK_TAGS passes children through in
     * renderInline, and SUPPORTED_INLINE_TAGS lists the inline tags that keep formatting.
     */
    private static final Set<String> SUPPORTED_TAGS = new HashSet<>();
    private static final Set<String> BLOCK_TAGS = new HashSet<>();
    private static final Set<String> INLINE_TAGS = new HashSet<>();
    private static final Set<String> SUPPORTED_INLINE_TAGS = new HashSet<>();

    static {
        SUPPORTED_TAGS.add("a");
        SUPPORTED_TAGS.add("abbr");
        SUPPORTED_TAGS.add("acronym");
        SUPPORTED_TAGS.add("address");
        SUPPORTED_TAGS.add("article");
        SUPPORTED_TAGS.add("aside");
        SUPPORTED_TAGS.add("b");
        SUPPORTED_TAGS.add("bdi");
        SUPPORTED_TAGS.add("bdo");
        SUPPORTED_TAGS.add("big");
        SUPPORTED_TAGS.add("blockquote");
        SUPPORTED_TAGS.add("caption");
        SUPPORTED_TAGS.add("center");
        SUPPORTED_TAGS.add("cite");
        SUPPORTED_TAGS.add("code");
        SUPPORTED_TAGS.add("dd");
        SUPPORTED_TAGS.add("del");
        SUPPORTED_TAGS.add("details");
        SUPPORTED_TAGS.add("dfn");
        SUPPORTED_TAGS.add("dialog");
        SUPPORTED_TAGS.add("dir");
        SUPPORTED_TAGS.add("div");
        SUPPORTED_TAGS.add("dl");
        SUPPORTED_TAGS.add("dt");
        SUPPORTED_TAGS.add("em");
        SUPPORTED_TAGS.add("fieldset");
        SUPPORTED_TAGS.add("figcaption");
        SUPPORTED_TAGS.add("figure");
        SUPPORTED_TAGS.add("font");
        SUPPORTED_TAGS.add("footer");
        SUPPORTED_TAGS.add("form");
        SUPPORTED_TAGS.add("h1");
        SUPPORTED_TAGS.add("h2");
        SUPPORTED_TAGS.add("h3");
        SUPPORTED_TAGS.add("h4");
        SUPPORTED_TAGS.add("h5");
        SUPPORTED_TAGS.add("h6");
        SUPPORTED_TAGS.add("header");
        SUPPORTED_TAGS.add("i");
        SUPPORTED_TAGS.add("ins");
        SUPPORTED_TAGS.add("kbd");
        SUPPORTED_TAGS.add("keygen");
        SUPPORTED_TAGS.add("label");
        SUPPORTED_TAGS.add("legend");
        SUPPORTED_TAGS.add("li");
        SUPPORTED_TAGS.add("main");
        SUPPORTED_TAGS.add("mark");
        SUPPORTED_TAGS.add("nav");
        SUPPORTED_TAGS.add("ol");
        SUPPORTED_TAGS.add("output");
        SUPPORTED_TAGS.add("p");
        SUPPORTED_TAGS.add("pre");
        SUPPORTED_TAGS.add("q");
        SUPPORTED_TAGS.add("rp");
        SUPPORTED_TAGS.add("rt");
        SUPPORTED_TAGS.add("ruby");
        SUPPORTED_TAGS.add("s");
        SUPPORTED_TAGS.add("samp");
        SUPPORTED_TAGS.add("section");
        SUPPORTED_TAGS.add("small");
        SUPPORTED_TAGS.add("span");
        SUPPORTED_TAGS.add("strike");
        SUPPORTED_TAGS.add("strong");
        SUPPORTED_TAGS.add("sub");
        SUPPORTED_TAGS.add("summary");
        SUPPORTED_TAGS.add("sup");
        SUPPORTED_TAGS.add("time");
        SUPPORTED_TAGS.add("tt");
        SUPPORTED_TAGS.add("u");
        SUPPORTED_TAGS.add("ul");
        SUPPORTED_TAGS.add("var");
        SUPPORTED_TAGS.add("wbr");
        
        BLOCK_TAGS.add("address");
        BLOCK_TAGS.add("article");
        BLOCK_TAGS.add("aside");
        BLOCK_TAGS.add("blockquote");
        BLOCK_TAGS.add("caption");
        BLOCK_TAGS.add("dd");
        BLOCK_TAGS.add("details");
        BLOCK_TAGS.add("dir");
        BLOCK_TAGS.add("div");
        BLOCK_TAGS.add("dl");
        BLOCK_TAGS.add("dt");
        BLOCK_TAGS.add("fieldset");
        BLOCK_TAGS.add("figcaption");
        BLOCK_TAGS.add("figure");
        BLOCK_TAGS.add("footer");
        BLOCK_TAGS.add("form");
        BLOCK_TAGS.add("h1");
        BLOCK_TAGS.add("h2");
        BLOCK_TAGS.add("h3");
        BLOCK_TAGS.add("h4");
        BLOCK_TAGS.add("h5");
        BLOCK_TAGS.add("h6");
        BLOCK_TAGS.add("header");
        BLOCK_TAGS.add("legend");
        // Because li counts as a block, an li outside a list is flattened to p by appendChildren.
        BLOCK_TAGS.add("li");
        BLOCK_TAGS.add("main");
        BLOCK_TAGS.add("nav");
        BLOCK_TAGS.add("ol");
        BLOCK_TAGS.add("p");
        BLOCK_TAGS.add("pre");
        BLOCK_TAGS.add("section");
        BLOCK_TAGS.add("summary");
        BLOCK_TAGS.add("ul");
        
        INLINE_TAGS.add("a");
        INLINE_TAGS.add("abbr");
        INLINE_TAGS.add("acronym");
        INLINE_TAGS.add("b");
        INLINE_TAGS.add("bdi");
        INLINE_TAGS.add("bdo");
        INLINE_TAGS.add("big");
        INLINE_TAGS.add("center");
        INLINE_TAGS.add("cite");
        INLINE_TAGS.add("code");
        INLINE_TAGS.add("del");
        INLINE_TAGS.add("dfn");
        INLINE_TAGS.add("dialog");
        INLINE_TAGS.add("em");
        INLINE_TAGS.add("font");
        INLINE_TAGS.add("i");
        INLINE_TAGS.add("ins");
        INLINE_TAGS.add("kbd");
        INLINE_TAGS.add("keygen");
        INLINE_TAGS.add("label");
        INLINE_TAGS.add("mark");
        INLINE_TAGS.add("output");
        INLINE_TAGS.add("q");
        INLINE_TAGS.add("rp");
        INLINE_TAGS.add("rt");
        INLINE_TAGS.add("ruby");
        INLINE_TAGS.add("s");
        INLINE_TAGS.add("samp");
        INLINE_TAGS.add("small");
        INLINE_TAGS.add("span");
        INLINE_TAGS.add("strike");
        INLINE_TAGS.add("strong");
        INLINE_TAGS.add("sub");
        INLINE_TAGS.add("sup");
        INLINE_TAGS.add("time");
        INLINE_TAGS.add("tt");
        INLINE_TAGS.add("u");
        INLINE_TAGS.add("var");
        INLINE_TAGS.add("wbr");
        
        // a is listed here, but renderInline handles anchors before it checks this set.
        SUPPORTED_INLINE_TAGS.add("a");
        SUPPORTED_INLINE_TAGS.add("b");
        SUPPORTED_INLINE_TAGS.add("del");
        SUPPORTED_INLINE_TAGS.add("em");
        SUPPORTED_INLINE_TAGS.add("i");
        SUPPORTED_INLINE_TAGS.add("strike");
        SUPPORTED_INLINE_TAGS.add("strong");
    }
}
