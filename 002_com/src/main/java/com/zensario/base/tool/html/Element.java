/*
 * Represents a node of the parsed HTML tree with a lowercased tag name, a parent link, an ordered
 * child list and an ordered attribute list. appendChild keeps the parent link in step with the
 * child list, and the sibling and child lookups read that structure. The tree can be rendered back
 * to HTML by toHtml or toString, or flattened to markdown-like text by toMarkdown.
 * removeEmptyTextNodes tidies it by dropping whitespace-only text nodes where they carry no
 * meaning. Text itself lives only in TextNode leaves.
 */
package com.zensario.base.tool.html;

import com.zensario.base.tool.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Element {
    /**
     * Tag names treated as block level: toHtml adds a blank line after them, and
     * removeEmptyTextNodes drops blank text in front of them.
     */
    private static final Set BLOCK_TAGS;
    private String name;
    private Element parent;
    private List children;
    private List attributes;

    static {
        BLOCK_TAGS = new HashSet();
        BLOCK_TAGS.add("h1");
        BLOCK_TAGS.add("h2");
        BLOCK_TAGS.add("h3");
        BLOCK_TAGS.add("h4");
        BLOCK_TAGS.add("h5");
        BLOCK_TAGS.add("h6");
        BLOCK_TAGS.add("div");
        BLOCK_TAGS.add("p");
        BLOCK_TAGS.add("pre");
        BLOCK_TAGS.add("blockquote");
        BLOCK_TAGS.add("ul");
        BLOCK_TAGS.add("ol");
        BLOCK_TAGS.add("li");
        BLOCK_TAGS.add("dl");
        BLOCK_TAGS.add("dt");
        BLOCK_TAGS.add("dd");
        BLOCK_TAGS.add("table");
        BLOCK_TAGS.add("thead");
        BLOCK_TAGS.add("tbody");
        BLOCK_TAGS.add("tfoot");
        BLOCK_TAGS.add("tr");
        BLOCK_TAGS.add("th");
        BLOCK_TAGS.add("td");
        BLOCK_TAGS.add("hr");
    }

    public Element(String name) {
        this.children = new ArrayList();
        this.attributes = new ArrayList();
        // Names are stored lowercased, so every name comparison in this class matches lowercase
        // tags. A null name throws NullPointerException here.
        this.name = name.toLowerCase();
    }

    public final String getName() {
        return name;
    }

    public final List getChildren() {
        return children;
    }

    private List collectImages() {
        List elements = new ArrayList();
        Iterator i = children.iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            if (e.isBlock() || e.name.equals("img") || e.containsImage()) {
                if (e.isBlock() || e.name.equals("img")) {
                    elements.add(e);
                }
                elements.addAll(e.collectImages());
            }
        }
        return elements;
    }

    private boolean containsImage() {
        Iterator i = children.iterator();
        while (i.hasNext()) {
            Element e = (Element) i.next();
            if (e.name.equals("img") || e.containsImage()) {
                return true;
            }
        }
        return false;
    }

    public final Element getParent() {
        return parent;
    }

    private boolean hasParent() {
        return parent != null;
    }

    private void setParent(Element parent) {
        this.parent = parent;
    }

    public void appendChild(Element child) {
        // Sets the back link before adding, so getParent and the sibling lookups see the child at
        // once.
        child.parent = this;
        children.add(child);
    }

    public final void addAttribute(String name, String value) {
        Attribute a = new Attribute(name, value);
        attributes.add(a);
    }

    public final void addAttribute(Attribute a) {
        attributes.add(a);
    }

    /**
     * Only updates the first attribute with this name; if none exists, nothing is added.
     */
    public final void setAttribute(String name, String value) {
        Attribute attribute;
        for (Iterator i = attributes.iterator(); i.hasNext(); ) {
            attribute = (Attribute) i.next();
            if (attribute.getName().equals(name)) {
                attribute.setValue(value);
                break;
            }
        }
    }

    /**
     * Returns the value of the first attribute whose name matches exactly, or null when none does.
     * Attribute names are compared as written, not lowercased.
     */
    public final String getAttribute(String name) {
        Attribute attribute;
        for (Iterator i = attributes.iterator(); i.hasNext(); ) {
            attribute = (Attribute) i.next();
            if (attribute.getName().equals(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    public final List getAttributes() {
        return attributes;
    }

    private String getId() {
        return getAttribute("id");
    }

    public final String getClassName() {
        return getAttribute("class");
    }

    private boolean isRoot() {
        return !"root".equals(name);
    }

    public final boolean isText() {
        return "text".equals(name);
    }

    public final boolean isBlock() {
        return BLOCK_TAGS.contains(name.toLowerCase());
    }

    public final boolean isSelfClosing() {
        // The parser uses this to keep void elements, as reported by TextUtils.isVoidTag, from
        // becoming open parents. toString uses it to choose the /> form.
        return TextUtils.isVoidTag(name.toLowerCase());
    }

    /**
     * Elements contribute no text of their own; only TextNode leaves do, so most elements reduce
     * to the concatenation of their children.
     */
    public String toMarkdown() {
        StringBuilder s = new StringBuilder();
        // A list becomes one line per li child, each prefixed with '* ', and other children are
        // dropped. Example: ul with li a and li b gives \n* a\n* b.
        if (name.equals("ul")) {
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                Element li = (Element) i.next();
                if (li.name.equals("li")) {
                    s.append("\n* ");
                    s.append(li.toMarkdown());
                }
            }
            return s.toString();
        }
        // A list item that opens with a link and a line break, and has more after them, wraps the
        // link text in an emphasis span and skips the break.
        if (name.equals("li") && children.size() > 2 && ((Element) children.get(0)).name.equals("a")
                && ((Element) children.get(1)).name.equals("br")) {
            s.append("<span class=\"emphasis\">" + ((Element) children.get(0)).toMarkdown() + "</span>");
            for (int i = 2; i < children.size(); i++) {
                s.append(((Element) children.get(i)).toMarkdown());
            }
            return s.toString();
        }
        // A paragraph with the same pattern gets the link text prefixed with (H) and followed by a
        // newline, and the break is skipped.
        if (name.equals("p") && children.size() > 2) {
            Element child = (Element) children.get(0);
            if (child.name.equals("a") && ((Element) children.get(1)).name.equals("br")) {
                if (((Element) children.get(0)).name.equals("a") && ((Element) children.get(1)).name.equals("br")) {
                    s.append("(H)" + ((Element) children.get(0)).toMarkdown() + "\n");
                }
                for (int i = 2; i < children.size(); i++) {
                    s.append(((Element) children.get(i)).toMarkdown());
                }
                return s.toString();
            }
        }
        for (Iterator i = children.iterator(); i.hasNext(); ) {
            Element child = (Element) i.next();
            s.append(child.toMarkdown());
        }
        return s.toString();
    }

    public String toHtml() {
        StringBuilder sb = new StringBuilder();
        // An element named root never gets tags written, so the synthetic top of the tree
        // contributes only its children. Any other element without children is written as a
        // self-closing tag.
        if (isRoot() && children.size() == 0) {
            sb.append("<" + name);
            if (attributes.size() > 0) {
                Iterator i = attributes.iterator();
                while (i.hasNext()) {
                    // Each attribute prints through Attribute.toString as name="value".
                    sb.append(" " + i.next());
                }
            }
            sb.append("/>");
        } else {
            if (isRoot()) {
                sb.append("<" + name);
                if (attributes.size() > 0) {
                    Iterator i = attributes.iterator();
                    while (i.hasNext()) {
                        sb.append(" " + i.next());
                    }
                }
                sb.append(">");
            }
            Iterator i = children.iterator();
            while (i.hasNext()) {
                Element child = (Element) i.next();
                sb.append(child.toHtml());
            }
            if (isRoot()) {
                sb.append("</" + name + ">");
            }
            // Block elements are followed by a blank line so their output reads as separate
            // paragraphs.
            if (isBlock()) {
                sb.append("\n\n");
            }
        }
        return sb.toString();
    }

    /**
     * idx mirrors the iterator's position in the live list. Each removal lowers size and idx, so
     * the idx++ below keeps them aligned and get(idx + 1) reads the element after the current one.
     */
    public final void removeEmptyTextNodes() {
        List elements = this.children;
        int idx = 0;
        int size = elements.size();
        for (Iterator it = elements.iterator(); it.hasNext(); ) {
            Element e = (Element) it.next();
            // A blank text node is removed when it is the last child, or when the next child is
            // text or a block element. Before an inline element it is kept, e.g. the space between
            // two inline tags. Example: children [blank, p, x, newline] lose the first and the
            // last, leaving p and x.
            if (e instanceof TextNode) {
                if (((TextNode) e).isBlank()) {
                    if (idx < size - 1) {
                        Element next = (Element) elements.get(idx + 1);
                        if (next == null || next instanceof TextNode) {
                            // safe to remove
                            it.remove();
                            size--;
                            idx--;
                        } else if (next.isBlock()) {
                            it.remove();
                            size--;
                            idx--;
                        }
                    } else {
                        // safe to remove
                        it.remove();
                        size--;
                        idx--;
                    }
                }
            } else {
                // Non-text children are cleaned recursively.
                e.removeEmptyTextNodes();
            }
            idx++;
        }
    }

    /**
     * Returns the same field as getParent.
     */
    public final Element getParentElement() {
        return this.parent;
    }

    private Element getAncestor(int level) {
        Element element = this.parent;
        int index = 0;
        while (index < level) {
            if (element == null) {
                break;
            }
            element = element.parent;
            ++index;
        }
        return element;
    }

    public final Element firstChild() {
        return children.isEmpty() ? null : (Element) children.get(0);
    }

    private Element getChildAt(int index) {
        Element element = firstChild();
        int pos = 0;
        while ((element != null) && pos < index) {
            element = element.firstChild();
            ++pos;
        }
        return element;
    }

    /**
     * Returns the first direct child with exactly this name; text children match the name text.
     * Only one level is searched.
     */
    public final Element getChildByName(String name) {
        if (children.isEmpty()) {
            return null;
        }
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            if (name.equals(child.name)) {
                return child;
            }
        }
        return null;
    }

    public final Element previousSibling() {
        if (parent == null) {
            return null;
        }
        List elements = this.parent.children;
        // Compares by identity and starts at index 1, so the first child gets null.
        for (int idx = 1; idx < elements.size(); idx++) {
            if ((Element) elements.get(idx) == this) {
                return (Element) elements.get(idx - 1);
            }
        }
        return null;
    }

    private Element getPreviousSiblingAt(int index) {
        Element element = previousSibling();
        int pos = 0;
        while ((element != null) && pos < index) {
            element = element.previousSibling();
            ++pos;
        }
        return element;
    }

    public final Element nextSibling() {
        if (parent == null) {
            return null;
        }
        List elements = parent.children;
        for (int idx = 0; idx < elements.size(); idx++) {
            // The last child falls through to null.
            if (((Element) elements.get(idx)) == this && idx < elements.size() - 1) {
                return (Element) elements.get(idx + 1);
            }
        }
        return null;
    }

    private Element getNextSiblingAt(int index) {
        Element element = nextSibling();
        int pos = 0;
        while ((element != null) && pos < index) {
            element = element.nextSibling();
            ++pos;
        }
        return element;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Unlike toHtml, a childless element that is not void is written as an empty open and
        // close pair, e.g. <p></p>. No blank lines follow block elements.
        if (isRoot() && children.size() == 0) {
            sb.append("<" + name);
            if (attributes.size() > 0) {
                Iterator i = attributes.iterator();
                while (i.hasNext()) {
                    sb.append(" " + i.next());
                }
            }
            if (isSelfClosing()) {
                sb.append("/>");
            } else {
                sb.append(">");
                sb.append("</" + name + ">");
            }
        } else {
            if (isRoot()) {
                sb.append("<" + name);
                if (attributes.size() > 0) {
                    Iterator i = attributes.iterator();
                    while (i.hasNext()) {
                        sb.append(" " + i.next());
                    }
                }
                sb.append(">");
            }
            Iterator i = children.iterator();
            while (i.hasNext()) {
                Element child = (Element) i.next();
                sb.append(child.toString());
            }
            if (isRoot()) {
                sb.append("</" + name + ">");
            }
        }
        return sb.toString();
    }
}
