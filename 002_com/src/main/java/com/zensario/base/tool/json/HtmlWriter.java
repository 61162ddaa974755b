/*
 * Builds HTML or XML text in one StringBuilder. Each append method returns the writer so calls can
 * be chained, and toString gives the text so far. The tag methods take a tag name followed by
 * name/value pairs, so an even argument count throws. An attribute whose value is null or renders
 * as empty is left out. Only appendEscaped escapes HTML and only appendCdata wraps text in CDATA;
 * every other method writes attribute values and snippets as given.
 */
package com.zensario.base.tool.json;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Generate html document in a string buffer.
 */
public final class HtmlWriter
{
    private StringBuilder buffer;

    public HtmlWriter()
    {
        this.buffer = new StringBuilder();
    }

    public final int length()
    {
        return buffer.length();
    }

    public final HtmlWriter openTag(Object ...args)
    {
        // The argument count must be odd, a name plus pairs: openTag("a", "href", url) has three.
        if (args.length % 2 == 0) {
            throw new IllegalArgumentException();
        }

        final String tagName = args[0].toString();
        appendRaw(new StringBuilder("<").append(tagName).toString());
        for (int ii = 1; ii < args.length; ii += 2) {
            final Object value = args[ii + 1];
            if (value != null && StringUtils.isNotEmpty(value.toString())) {
                appendRaw(new StringBuilder(" ").append(args[ii]).append("=\"").append(args[ii + 1]).append("\"").toString());
            }
            else if(tagName.equals("option") && "value".equals(args[ii])){
                appendRaw(new StringBuilder(" ").append(args[ii]).append("=\"\"").toString());
            }
        }

        // Void tags such as br or img close themselves with " />"; every other name gets a plain
        // ">".
        if (CharGroups.isVoidTag(tagName)) {
            appendRaw(" />");
        }
        else {
            appendRaw(">");
        }

        return this;
    }

    public final HtmlWriter startTag(Object ...args)
    {
        if (args.length % 2 == 0) {
            throw new IllegalArgumentException();
        }

        // A space-separated name opens nested tags. startTag("td b", "class", "x") writes <td
        // class="x"><b>, and the attributes go only on the first tag.
        final String[] tagNames = args[0].toString().split(" ");

        final String tagName = tagNames[0];
        appendRaw(new StringBuilder("<").append(tagName).toString());
        for (int ii = 1; ii < args.length; ii += 2) {
            final Object value = args[ii + 1];
            if (value != null && StringUtils.isNotEmpty(value.toString())) {
                appendRaw(new StringBuilder(" ").append(args[ii]).append("=\"").append(args[ii + 1]).append("\"").toString());
            }
        }

        appendRaw(">");

        for (int ii = 1; ii < tagNames.length; ii += 1) {
            appendRaw(new StringBuilder("<").append(tagNames[ii]).append(">").toString());
        }

        return this;
    }

    public final HtmlWriter emptyTag(Object ...args)
    {
        if (args.length % 2 == 0) {
            throw new IllegalArgumentException();
        }

        final String tagName = args[0].toString();
        appendRaw(new StringBuilder("<").append(tagName).toString());
        for (int ii = 1; ii < args.length; ii += 2) {
            final Object value = args[ii + 1];
            if (value != null && StringUtils.isNotEmpty(value.toString())) {
                appendRaw(new StringBuilder(" ").append(args[ii]).append("=\"").append(args[ii + 1]).append("\"").toString());
            }
        }

        // Always self-closes, whatever the tag name.
        appendRaw(" />");

        return this;
    }

    public final HtmlWriter appendMessage(String msgId)
    {
        // If the lookup gives null, appendRaw writes nothing.
        return appendRaw(I18n.getText(msgId));
    }

    public final HtmlWriter appendMessageArgs(String msgId, Object...args)
    {
        return appendRaw(I18n.getFormattedText(msgId, args));
    }

    public final HtmlWriter appendInt(int number)
    {
        return appendRaw(Integer.toString(number));
    }

    public final HtmlWriter appendLong(long number)
    {
        return appendRaw(Long.toString(number));
    }

    private HtmlWriter appendFloat(float number)
    {
        return appendRaw(Float.toString(number));
    }

    public final HtmlWriter appendRaw(String snippet)
    {
        // Null is ignored, so optional pieces can be passed without checks.
        if (snippet != null) {
            buffer.append(snippet);
        }
        return this;
    }

    public final HtmlWriter appendComponent(WebComponent component)
    {
        if (component != null) {
            buffer.append(component.getText());
        }
        return this;
    }

    public final HtmlWriter append(Object block)
    {
        if (block != null) {
            buffer.append(block.toString());
        }
        return this;
    }

    public final HtmlWriter appendCdata(String text)
    {
        if (text != null) {
            buffer.append("<![CDATA[");
            // strip out invalid xml characters before writing
            text = AppUtils.dataHelper.stripInvalidXmlChars(text);
                    
            // escape CDATA end sequence to avoid injection
            int index = 0, next;
            int len = text.length();
            while ((next = text.indexOf("]]>", index)) != -1) {
                // append up to "]]>", close the section, write "]]" outside it and reopen a section for ">"
                buffer.append(text.substring(index, next));
                // Splits the terminator across two sections. "a]]>b" becomes
                // <![CDATA[a]]>]]<![CDATA[>b]]>, which a reader rejoins as a]]>b.
                buffer.append("]]>]]<![CDATA[>");
                // next search starts after the "]]>"
                index = next + 3;
            }

            // append the remaining
            if (index < len) {
                // Empty text still produces <![CDATA[]]>.
                buffer.append(text.substring(index, len));
            }

            buffer.append("]]>");
        }
        return this;
    }

    /**
     * cleanse input and append into buffer
     */
    public final HtmlWriter appendEscaped(String input)
    {
        if (null != input) {
            // escapeHtml4 turns <, >, & and " into entities.
            appendRaw(StringEscapeUtils.escapeHtml4(input));
        }
        return this;
    }

    public final HtmlWriter appendLabel(String text)
    {
        // The label text is appended raw.
        openTag("label");
        appendRaw(text);
        // "/label" is not a void tag, so openTag writes </label>.
        openTag("/label");
        return this;
    }

    @Override
    public final String toString()
    {
        return buffer.toString();
    }
}
