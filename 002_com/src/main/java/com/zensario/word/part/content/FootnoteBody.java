package com.zensario.word.part.content;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.theme.StyleType;

/**
 * Writes the runs of a footnote's text into the footnotes part.
 */
public interface FootnoteBody {

    void writeContent(HtmlBuilder out, String text, StyleType style, boolean footnote);

}
