/*
 * Holds one run of text with its resolved style, a flag telling whether it opens a line, and an
 * optional decoration such as a link or footnote label. The constructors unescape HTML entities,
 * while the split methods build their pieces through decodedChunk, which keeps the already
 * unescaped text. splitByFont cuts the text wherever the encoding font changes. splitByScript cuts
 * it into Latin words, other text and CJK punctuation. In both methods only the first piece keeps
 * the line-start flag.
 */
package com.zensario.pdf.layout;

import com.zensario.pdf.links.ExternalLink;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.layout.decoration.LatinWord;
import com.zensario.pdf.layout.decoration.Punctuation;
import com.zensario.pdf.style.DerivedStyle;
import com.zensario.pdf.style.ResolvedStyle;
import com.zensario.pdf.syntax.font.Font2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

public final class TextChunk {

    private String text;
    private ResolvedStyle style;
    private boolean lineStart;
    private AbstractValue decoration;

    TextChunk(String text, ResolvedStyle style, boolean lineStart) {
        this(text, style, lineStart, null);
    }

    TextChunk(String text, ResolvedStyle style, boolean lineStart, AbstractValue decoration) {
        this.text = StringEscapeUtils.unescapeHtml4(text);
        this.style = style;
        this.lineStart = lineStart;
        this.decoration = decoration;
    }

    public final String getText() {
        return this.text;
    }

    public final ResolvedStyle getStyle() {
        return this.style;
    }

    final boolean isLineStart() {
        return this.lineStart;
    }

    public final AbstractValue getDecoration() {
        return this.decoration;
    }

    final void addDecoration(ExternalLink decoration) {
        // The first decoration is stored as is, and a second one is combined with it in a
        // PdfValueWrapper. When the text is blank, the link is dropped and the earlier decoration
        // is kept.
        if (this.decoration == null) {
            this.decoration = decoration;
        } else if (!StringUtils.isBlank(this.text)) {
            this.decoration = new PdfValueWrapper(this.decoration, decoration);
        }
    }

    /**
     * Splits the text into chunks that each use a font able to encode them.
     */
    public final List<TextChunk> splitByFont() {
        var ret = new ArrayList<TextChunk>();
        var baseFont = this.style.getFont();

        // Without alternative fonts, the chunk itself is returned as the only piece.
        if (baseFont.hasAlternatives()) {
            var alternatives = baseFont.getAlternatives();
            var currentFont = baseFont;
            var stringBuilder = new StringBuilder();
            Font2 alternative;
            boolean lineStart = this.lineStart;

            // For example, with a base font that encodes "a" and "b" and an alternative that
            // encodes "あ", "aあb" gives "a" (base), "あ" (alternative) and "b" (base).
            for (int i = 0; i < this.text.length(); i++) {
                var c = this.text.charAt(i);

                // Switches back to the base font as soon as it can encode the character, first
                // flushing the run built in the alternative font.
                if ((currentFont != baseFont) && baseFont.canEncode(c)) {
                    if (stringBuilder.length() > 0) {
                        var style = new DerivedStyle(this.style);
                        style.setFont(currentFont);
                        ret.add(decodedChunk(stringBuilder.toString(), style, lineStart, null));
                        lineStart = false;
                    }
                    stringBuilder.setLength(0);
                    stringBuilder.append(c);
                    currentFont = baseFont;
                } else if (!currentFont.canEncode(c)) {
                    for (var tmp : alternatives) {
                        alternative = tmp;
                        if (alternative.canEncode(c)) {
                            if (stringBuilder.length() > 0) {

                                ResolvedStyle s;
                                // Runs in the base font reuse this style, while other runs get a
                                // DerivedStyle with their font swapped in.
                                if (currentFont == baseFont) {
                                    s = this.style;
                                } else {
                                    var tmpS = new DerivedStyle(this.style);
                                    tmpS.setFont(currentFont);
                                    s = tmpS;
                                }
                                ret.add(decodedChunk(stringBuilder.toString(), s, lineStart, null));
                                lineStart = false;
                            }
                            stringBuilder.setLength(0);
                            currentFont = alternative;
                            break;
                        }
                    }

                    stringBuilder.append(c);
                } else {
                    stringBuilder.append(c);
                }
            }

            if (stringBuilder.length() > 0) {
                ResolvedStyle s;
                if (currentFont == baseFont) {
                    s = this.style;
                } else {
                    var tmpS = new DerivedStyle(this.style);
                    tmpS.setFont(currentFont);
                    s = tmpS;
                }
                ret.add(decodedChunk(stringBuilder.toString(), s, lineStart, null));
            }
        } else {
            ret.add(this);
        }
        // Every piece gets the original decoration, including this chunk when it is returned
        // unsplit; decodedChunk was passed null.
        ret.forEach(e -> e.decoration = this.decoration);

        return ret;
    }

    /**
     * Splits the text into Latin words, other text and CJK punctuation marks.
     */
    public final List<TextChunk> splitByScript() {
        var ret = new ArrayList<TextChunk>();
        var stringBuilder = new StringBuilder();
        int len = this.text.length();
        boolean whiteLetter = false;

        if ((len == 0) || (this.decoration instanceof ExternalLink)) {
            // Empty and link-decorated chunks are kept whole.
            ret.add(this);
            return ret;
        }

        boolean lineStart = this.lineStart;

        // Whitespace joins the current run, so "日本 ab" gives "日本 " unmarked and "ab" as a
        // LatinWord, and "ab cd" stays one LatinWord. Digits are not Latin letters, so "ab12"
        // gives "ab" and "12".
        for (int i = 0; i < len; i++) {
            char c = this.text.charAt(i);

            // Each ideographic comma (U+3001), ideographic full stop (U+3002) and fullwidth comma
            // (U+FF0C) becomes its own Punctuation chunk, after any pending run is flushed.
            if ((c == '\u3001') || (c == '\u3002') || (c == '\uff0c')) {
                if (stringBuilder.length() > 0) {
                    ret.add(decodedChunk(stringBuilder.toString(), this.style, lineStart, whiteLetter ? LatinWord.INSTANCE : null));
                    stringBuilder.setLength(0);
                    lineStart = false;
                }
                ret.add(decodedChunk(Character.toString(c), this.style, lineStart, Punctuation.INSTANCE));
                lineStart = false;
            } else if (stringBuilder.length() == 0) {
                stringBuilder.append(c);
                // whiteLetter records whether the current run started with a Latin letter, which
                // decides whether the run is marked as a LatinWord.
                whiteLetter = isLatinLetter(c);
            } else if (Character.isWhitespace(c)) {
                stringBuilder.append(c);
            } else if (isLatinLetter(c)) {
                if (whiteLetter) {
                    stringBuilder.append(c);
                } else {
                    ret.add(decodedChunk(stringBuilder.toString(), this.style, lineStart, null));
                    lineStart = false;
                    stringBuilder.setLength(0);
                    stringBuilder.append(c);
                    whiteLetter = true;
                }
            } else {
                if (whiteLetter) {
                    ret.add(decodedChunk(stringBuilder.toString(), this.style, lineStart, LatinWord.INSTANCE));
                    lineStart = false;
                    stringBuilder.setLength(0);
                    stringBuilder.append(c);
                    whiteLetter = false;
                } else {
                    stringBuilder.append(c);
                }
            }
        }

        if (stringBuilder.length() > 0) {
            ret.add(decodedChunk(stringBuilder.toString(), this.style, lineStart, whiteLetter ? LatinWord.INSTANCE : null));
        }
        return ret;
    }

    private static TextChunk decodedChunk(String text, ResolvedStyle style, boolean lineStart, AbstractValue decoration) {
        var chunk = new TextChunk(text, style, lineStart, decoration);
        // Restores the raw text after the constructor unescaped it, so text that was already
        // decoded is not decoded twice: a literal "&lt;" stays "&lt;" instead of becoming "<".
        chunk.text = text;
        return chunk;
    }

    private static boolean isLatinLetter(int c) {
        // Latin letters here are A–Z, a–z, U+00C0 to U+00F6 and U+00F8 to U+00FF.
        if ((c > 64) && (c < 91)) {
            return true;
        } else if ((c > 96) && (c < 123)) {
            return true;
        } else if ((c > 191) && (c < 247)) {
            return true;
        } else {
            return (c > 247) && (c < 256);
        }
    }
}
