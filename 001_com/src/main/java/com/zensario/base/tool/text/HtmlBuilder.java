package com.zensario.base.tool.text;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.WebComponent;
import com.zensario.html.Html;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * All output goes through appendRaw, so a subclass can redirect it by overriding that method along
 * with length and toString.
 */
public class HtmlBuilder {

  private StringBuilder out;

  public HtmlBuilder() {
    out = new StringBuilder();
  }

  /**
   * Writes the opening HTML tag with its attribute list, laid out as
   * alternating attribute names and their values. Blank values are skipped,
   * and void tags are self-closed.
   *
   * @param tagNameAndAttributes the first element is the HTML tag, and the rest
   * are alternating attribute names and their values
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder openTag(final Object... tagNameAndAttributes) {
    // A tag name plus name-value pairs always makes an odd count, so an even count cannot be
    // paired.
    if (tagNameAndAttributes.length % 2 == 0) {
      throw new IllegalArgumentException();
    }
    String name;
    appendText("<" + (name = tagNameAndAttributes[0].toString()));
    for (int i = 1; i < tagNameAndAttributes.length; i += 2) {
      Object value;
      // Attribute values are written as given, without escaping.
      if ((value = tagNameAndAttributes[i + 1]) != null && StringUtils.isNotBlank(value.toString())) {
        appendText(" " + tagNameAndAttributes[i] + "=\""
            + tagNameAndAttributes[i + 1] + "\"");
      } else if (name.equals("option") && "value".equals(tagNameAndAttributes[i])) {
        appendText(" " + tagNameAndAttributes[i] + "=\"\"");
      }
    }
    // openTag("/label") gives "</label>", because "/label" is not in the void tag set.
    if (TextUtils.isVoidTag(name)) {
      appendText(" />");
    } else {
      appendText(">");
    }
    return this;
  }

  /**
   * The first element may list several tags separated by spaces, so "ul li" with class "x" gives
   * "<ul class="x"><li>". Attributes go only on the first tag, and nothing is self-closed.
   */
  public final HtmlBuilder openNestedTag(final Object... tagNameAndAttributes) {
    if (tagNameAndAttributes.length % 2 == 0) {
      throw new IllegalArgumentException();
    }
    final String[] nestedTags;
    final String name;
    appendText("<" + (name = (nestedTags = tagNameAndAttributes[0].toString()
        .split(" "))[0]));
    for (int i = 1; i < tagNameAndAttributes.length; i += 2) {
      final Object value;
      if ((value = tagNameAndAttributes[i + 1]) != null && StringUtils.isNotBlank(value.toString())) {
        appendText(" " + tagNameAndAttributes[i] + "=\""
            + tagNameAndAttributes[i + 1] + "\"");
      }
    }
    appendText(">");
    for (int i = 1; i < nestedTags.length; i++) {
      appendText("<" + nestedTags[i] + ">");
    }
    return this;
  }

  /**
   * This always self-closes, whether or not the tag is a void tag.
   */
  public final HtmlBuilder emptyTag(final Object... tagNameAndAttributes) {
    if (tagNameAndAttributes.length % 2 == 0) {
      throw new IllegalArgumentException();
    }
    final String name;
    appendText("<" + (name = tagNameAndAttributes[0].toString()));
    for (int i = 1; i < tagNameAndAttributes.length; i += 2) {
      Object value;
      if ((value = tagNameAndAttributes[i + 1]) != null && StringUtils.isNotBlank(value.toString())) {
        appendText(" " + tagNameAndAttributes[i] + "=\""
            + tagNameAndAttributes[i + 1] + "\"");
      }
    }
    appendText(" />");
    return this;
  }

  /**
   * Write a localized string based on the current locale.
   *
   * @param code used to lookup locale string from the messages bundle.
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder localizedText(final String code) {
    return appendText(I18n.translateCurrent(code));
  }

  /**
   * Write a localized and formatted string based on the current locale.
   *
   * @param format code used to lookup locale string format from the messages
   * bundle.
   * @param args arguments used to format the locale string.
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder localizedFormat(final String format, final Object... args) {
    return appendText(I18n.formatCurrent(format, args));
  }

  /**
   * Write a localized string based on the current locale based on the provided
   * enum.
   *
   * @param sourceEnum
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder localizedEnumLabel(final Enum<?> sourceEnum) {
    // UPPER_CASE gives the code "label.upper_case".
    return localizedText("label." + sourceEnum.toString().toLowerCase());
  }

  /**
   * Write a raw int, escaping not needed.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendInt(final int value) {
    return appendText(Integer.toString(value));
  }

  /**
   * Write a raw long, escaping not needed.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendLong(final long value) {
    return appendText(Long.toString(value));
  }

  /**
   * Write a string as is, without escaping; null is skipped.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendText(final String value) {
    if (value != null) {
      appendRaw(value);
    }
    return this;
  }

  public final HtmlBuilder appendComponent(final WebComponent component) {
    if (component != null) {
      appendRaw(component.getText());
    }
    return this;
  }

  public final HtmlBuilder appendComponent(final Html component) {
    if (component != null) {
      component.render(this);
    }
    return this;
  }

  /**
   * Write raw object.toString result, escaping not needed.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendObject(final Object value) {
    if (value != null) {
      appendRaw(value.toString());
    }
    return this;
  }

  /**
   * Write the text with caret-delimited parts turned into superscripts.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendSuperscript(final String value) {
    if (value != null) {
      // Backticks are left as text here, because code formatting is off.
      appendRaw(new SuperscriptFormatter(value).getHtml());
    }
    return this;
  }

  /**
   * Write CDATA HTML block.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder cdata(final String value) {
    // Each "]]>" in the source ends the section, writes "]]" as plain text and reopens the section
    // before ">". So "a]]>b" becomes "<![CDATA[a]]>]]<![CDATA[>b]]>".
    if (value != null) {
      appendRaw("<![CDATA[");
      final String source = AppUtils.dataHelper.stripInvalidXmlChars(value);
      final int length = source.length();
      int begin = 0;
      // begin moves past each match, so the search never finds the same match twice.
      for (int next = source.indexOf("]]>"); next != -1; next = source.indexOf("]]>", begin)) {
        appendRaw(source.substring(begin, next));
        appendRaw("]]>]]<![CDATA[>");
        begin = next + 3;
      }
      if (begin < length) {
        appendRaw(source.substring(begin, length));
      }
      appendRaw("]]>");
    }
    return this;
  }

  /**
   * Escape HTML and write the result.
   *
   * @param value
   * @return the HtmlBuilder instance (this)
   */
  public final HtmlBuilder appendEscapedHtml(final String value) {
    if (value != null) {
      appendText(StringEscapeUtils.escapeHtml4(value));
    }
    return this;
  }

  /**
   * The text is written without escaping, and the closing tag comes from openTag("/label").
   */
  public final HtmlBuilder wrapLabel(final String text) {
    openTag("label");
    appendText(text);
    openTag("/label");
    return this;
  }

  public HtmlBuilder appendRaw(final String html) {
    if (html != null) {
      out.append(html);
    }
    return this;
  }

  public final HtmlBuilder startTag(final Object... tagNameAndAttributes) {
    return openNestedTag(tagNameAndAttributes);
  }

  public final HtmlBuilder openNestedTagWithAttributes(final Object... tagNameAndAttributes) {
    return openNestedTag(tagNameAndAttributes);
  }

  public final HtmlBuilder tag(final Object... tagNameAndAttributes) {
    return openTag(tagNameAndAttributes);
  }

  public final HtmlBuilder extTag(final Object... tagNameAndAttributes) {
    return openTag(tagNameAndAttributes);
  }

  public final HtmlBuilder addTag(final Object... tagNameAndAttributes) {
    return openTag(tagNameAndAttributes);
  }

  public final HtmlBuilder appendMessage(final String code) {
    return localizedText(code);
  }

  public final HtmlBuilder appendMessage(final WebComponent component) {
    return appendComponent(component);
  }

  public final HtmlBuilder appendRaw(final WebComponent component) {
    return appendComponent(component);
  }

  public final HtmlBuilder appendMessageArgs(final String format, final Object... args) {
    return localizedFormat(format, args);
  }

  public final HtmlBuilder appendCdata(final String value) {
    return cdata(value);
  }

  public final HtmlBuilder appendEscaped(final String value) {
    return appendEscapedHtml(value);
  }

  public final HtmlBuilder appendLabel(final String text) {
    return wrapLabel(text);
  }

  /**
   * Returns the number of characters written to this HtmlBuilder.
   */
  public int length() {
    return out.length();
  }

  /**
   * Returns the HTML built so far.
   */
  @Override
  public String toString() {
    return out.toString();
  }

}
