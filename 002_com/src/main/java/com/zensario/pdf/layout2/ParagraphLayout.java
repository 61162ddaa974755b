/*
 * Breaks a paragraph's chunks into TextLine objects that fit a given width, then aligns them.
 * layoutLines runs four steps per chunk in order: layoutItem sets the font and current value and
 * makes sure a line exists, trimLeading and addTrailingSpace adjust numbering space around
 * line-start chunks, and placeItem places images, markers, badges or space-separated words. The
 * steps share mutable state (currentLine, lineUsed, lineLimit, font, currentStyle), so placement
 * always reads what layoutItem set for the same chunk. Text that overflows goes through placeText,
 * which wraps, hyphenates or splits by character and recurses on the remainder. Justification
 * happens as each new line is started, and right or center alignment is applied once at the end.
 */
package com.zensario.pdf.layout2;

import com.zensario.pdf.indent.index.IndexTitle;
import com.zensario.pdf.footnote.LabeledTitle;
import com.zensario.pdf.indent.RenderContext;
import com.zensario.pdf.indent.SidebarTracker;
import com.zensario.pdf.options.OptionFlag;
import com.zensario.pdf.steps.BlankStep;
import com.zensario.pdf.style.ComputedStyle;
import com.zensario.pdf.value.AbstractValue;
import com.zensario.pdf.value.EmptyValue;
import com.zensario.pdf.value.NullValue;
import com.zensario.pdf.value.PdfValueWrapper;
import com.zensario.pdf.hyphenation.HyphenatedWord;
import com.zensario.pdf.hyphenation.Hyphenator;
import com.zensario.pdf.hyphenation.Hyphenators;
import com.zensario.theme.context.NumberingContext;
import com.zensario.util.AppEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ParagraphLayout {
    /**
     * In breakWord, a hyphenated head is only placed if longer than this, and the per-character
     * fallback breaks only past this index unless the whole word is wider than the line.
     */
    private static int minWordLength = 3;
    private Paragraph source;
    private List lines;
    private TextLine currentLine;
    private float maxWidth;
    /**
     * Usable width of the current line, which may be narrowed by a right-hand side area; reset in
     * startLine together with lineUsed.
     */
    private float lineLimit;
    private float lineUsed;
    private String alignment;
    private ComputedStyle font;
    /**
     * The current chunk's value. placeItem uses it to choose between image, marker, badge or text
     * placement.
     */
    private AbstractValue currentStyle;
    private float spaceWidth;
    private Hyphenator hyphenator;
    /**
     * Stays null when the paragraph has no render context, and then side areas are ignored.
     */
    private SidebarTracker spacing;

    ParagraphLayout(Paragraph source, float maxWidth) {
        this.source = source;
        RenderContext context;
        if ((context = source.getRenderContext()) != null) {
            spacing = context.getSidebarTracker();
        }

        this.maxWidth = maxWidth;
        this.alignment = source.getStyle().getTextAlign();
    }

    /**
     * Returns an empty list when there are no chunks. Otherwise each chunk passes through the four
     * steps in this order, because the later steps use the font, value and current line that
     * layoutItem prepares.
     */
    final List layoutLines() {
        List chunks;
        if ((chunks = source.getChunks()).isEmpty()) {
            return Collections.emptyList();
        }
        lines = new ArrayList();
        for (TextChunk chunk : (List<TextChunk>) chunks) {
            layoutItem(chunk);
            trimLeading(chunk);
            placeItem(chunk);
            addTrailingSpace(chunk);
        }
        alignLines();
        return lines;
    }

    private void layoutItem(TextChunk chunk) {
        font = chunk.getStyle();
        currentStyle = chunk.getValue();
        spaceWidth = font.getSpaceWidth();
        // A line-start chunk always opens a new line, and the previous line is not justified.
        // lines.size() is 1 only when this is the paragraph's first line, so the text indent
        // applies there alone.
        if (chunk.isLineStart()) {
            startLine(true);
            if (lines.size() == 1) {
                addIndent();
            }
        } else {
            // Other chunks continue the current line, creating one only for the very first chunk.
            // addChunk records the style switch inside the line.
            if (currentLine == null) {
                startLine(false);
            }

            currentLine.addChunk(font, currentStyle);
        }

        // These values are cleared after being recorded in the line, so placeItem treats such
        // chunks as plain text.
        if (currentStyle instanceof IndexTitle || currentStyle instanceof LabeledTitle) {
            currentStyle = null;
        }
    }

    private void addIndent() {
        float indent;
        // Any nonzero indent is added, and it counts toward the line's used width.
        if ((indent = source.getStyle().getTextIndent()) != 0.0F) {
            currentLine.addIndent(indent);
            lineUsed += indent;
        }
    }

    private void wrapLine() {
        startLine(false);
    }

    /**
     * restart is true only for explicit line starts, so a line ended that way is never justified.
     * The paragraph's last line is never justified either, because nothing starts a line after it.
     */
    private void startLine(boolean restart) {
        if (!restart && currentLine != null && alignment.equals("justify")) {
            currentLine.justify();
        }

        lineUsed = 0.0F;
        lineLimit = maxWidth;
        // A side area either reserves space at the line start or narrows the line
        if (spacing != null && spacing.containsCursor()) {
            // A left side area is added as leading space of the width the tracker reserves for the
            // lines built so far, while the limit stays at full width. A right side area instead
            // lowers the limit to the tracker's fit offset.
            if (spacing.isLeft()) {
                currentLine = new TextLine(lineLimit);
                currentLine.addChunk(font, currentStyle);
                float w = spacing.reserveWidth(lines);
                currentLine.addSpace(w);
                lineUsed = w;
            } else {
                lineLimit = spacing.fitOffset(lines, maxWidth);
                currentLine = new TextLine(lineLimit);
                currentLine.addChunk(font, currentStyle);
            }
        } else {
            currentLine = new TextLine(lineLimit);
            currentLine.addChunk(font, currentStyle);
        }

        // The line is added before it is filled, so lines.size() already counts it.
        lines.add(currentLine);
    }

    private void placeItem(TextChunk chunk) {
        String text;
        // The chunk text is used to look up an image. If the image does not fit, a non-empty line
        // wraps first. An image wider than a whole line is scaled down to fit: width 200 with
        // limit 150 gives a scale of 0.75 and lineUsed 150.
        if (isBreakable()) {
            ImageElement image;
            float width = (image = font.getFontProvider().getImage(chunk.getText())).getWidth();
            if (lineUsed + width < lineLimit) {
                currentLine.addChunkElement(image);
                lineUsed += width;
            } else {
                if (lineUsed > 0.0F) {
                    startLine(false);
                }

                if (lineLimit < width) {
                    currentLine.addElement(new ScaledElement(image, lineLimit / width));
                    lineUsed = lineLimit;
                } else {
                    currentLine.addChunkElement(image);
                    lineUsed = width;
                }
            }
        } else {
            float width;
            if (isImageItem()) {
                TextMarker marker = new TextMarker(chunk.getText(), (OptionFlag) chunk.getValue());
                // Markers and badges are never scaled. If they do not fit, they move to a new
                // line, even when they are wider than that line.
                if ((width = marker.getWidth()) + lineUsed < lineLimit) {
                    currentLine.addElement(marker);
                    lineUsed += width;
                } else {
                    startLine(false);
                    currentLine.addElement(marker);
                    lineUsed += width;
                }
            } else if (isRuleItem()) {
                text = chunk.getText();
                chunk.getValue();
                Badge badge;
                if ((width = (badge = new Badge(text)).getWidth()) + lineUsed < lineLimit) {
                    currentLine.addElement(badge);
                    lineUsed += width;
                } else {
                    startLine(false);
                    currentLine.addElement(badge);
                    lineUsed += width;
                }
            } else {
                text = chunk.getText();
                // Each space adds spaceWidth to lineUsed at once, but a run of spaces is put on
                // the line as a single tab only when the next word begins or the text ends. For
                // "ab  cd", "ab" is placed, two spaces are counted, a tab of 2 is added before
                // 'c', and "cd" is placed at the end.
                StringBuilder word = new StringBuilder();
                int spaces = 0;

                for (int i = 0; i < text.length(); ++i) {
                    char ch;
                    if ((ch = text.charAt(i)) == ' ') {
                        if (spaces == 0 && word.length() > 0) {
                            placeText(word.toString());
                            word.setLength(0);
                        }

                        ++spaces;
                        lineUsed += spaceWidth;
                    } else {
                        if (spaces > 0) {
                            currentLine.addTab(spaceWidth, spaces);
                            spaces = 0;
                        }

                        word.append(ch);
                    }
                }

                if (word.length() > 0) {
                    placeText(word.toString());
                } else if (spaces > 0) {
                    currentLine.addTab(spaceWidth, spaces);
                }
            }
        }

    }

    /**
     * An EmptyValue or an empty PdfValueWrapper marks a chunk that placeItem treats as an image.
     */
    private boolean isBreakable() {
        if (currentStyle instanceof EmptyValue) {
            return true;
        } else {
            return currentStyle instanceof PdfValueWrapper ? ((PdfValueWrapper) currentStyle).isEmpty() : false;
        }
    }

    private boolean isImageItem() {
        return currentStyle instanceof OptionFlag;
    }

    private boolean isRuleItem() {
        return currentStyle instanceof BlankStep;
    }

    private void placeText(String text) {
        float width = font.measureText(text);
        // The word is placed only if it fits strictly. Otherwise, apart from the
        // justify-plus-wordBreak case that hyphenates, both branches act the same way. A word
        // narrower than a full line moves to a new line unless breakAll is set, and any other word
        // is split character by character.
        if (lineUsed + width < lineLimit) {
            currentLine.addText(text, width);
            lineUsed += width;
            return;
        }
        ComputedStyle style = source.getStyle();
        if (alignment.equals("justify")) {
            if (style.isWordBreak()) {
                breakWord(text);
                return;
            }
            if (!style.isBreakAll()) {
                if (width < lineLimit) {
                    startLine(false);
                    placeText(text);
                    return;
                }
                splitWord(text);
                return;
            }
            splitWord(text);
            return;
        }
        if (width < lineLimit && !style.isBreakAll()) {
            startLine(false);
            placeText(text);
            return;
        }
        splitWord(text);
    }

    /**
     * The hyphenator is created lazily for the language of the numbering context.
     */
    private void breakWord(String text) {
        if (hyphenator == null) {
            hyphenator = Hyphenators.forLanguage(NumberingContext.getInstance().getLanguage());
        }

        boolean hyphenatable;
        if (hyphenatable = Hyphenator.canHyphenate(text)) {
            String original = text;
            HyphenatedWord word;
            if ((word = hyphenator.hyphenate(text)) != null && word.getBreakCount() != 0) {
                // Break points are tried from the highest index down. The first prefix that fits
                // is used, provided the suffix left over is longer than one character.
                for (int i = word.getBreakCount() - 1; i >= 0; --i) {
                    String head = word.getPrefix(i);
                    String tail;
                    if ((tail = word.getSuffix(i)).length() > 1 && lineUsed + font.measureText(head) < lineLimit) {
                        char last;
                        if (head.length() > minWordLength) {
                            // A hyphen is added unless the head already ends with '-' or a right
                            // single quotation mark.
                            if ((last = head.charAt(head.length() - 1)) != '-' && last != 8217) {
                                head = head + "-";
                            }

                            currentLine.addText(head, font.measureText(head));
                            text = tail;
                        }

                        // If the head was too short to place, the text is unchanged. On an empty
                        // line, wrapping would not help, so the word is split instead.
                        if (original.equals(text) && lineUsed == 0.0F) {
                            splitWord(text);
                        } else {
                            startLine(false);
                            placeText(text);
                        }

                        return;
                    }
                }

                // No prefix fit: an empty line falls back to character splitting, and any other
                // line wraps and tries again.
                if (lineUsed == 0.0F) {
                    splitWord(text);
                } else {
                    startLine(false);
                    placeText(text);
                }
                return;
            }
        }

        // This fallback runs for words that cannot be hyphenated or have no break points. Widths
        // add up until they overflow at index i, and the cut is made before character i-1. With
        // minWordLength 3 and overflow at i=5, the first 4 characters stay on this line and the
        // rest moves on. Shorter overflows move the whole word, unless it is wider than any line.
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            lineUsed += font.measureChar(ch);
            if (lineUsed > lineLimit) {
                if (i > minWordLength || font.measureText(text) > lineLimit) {
                    if (i == 0) {
                        String part = text.substring(0, 1);
                        if (hyphenatable && endsWithBreakable(part)) {
                            part = part + "-";
                        }

                        currentLine.addText(part, font.measureText(part));
                        text = text.substring(1);
                    } else {
                        String part = text.substring(0, i - 1);
                        if (hyphenatable && endsWithBreakable(part)
                                && AppEnvironment.isWordChar(text.charAt(i - 1))) {
                            part = part + "-";
                        }

                        currentLine.addText(part, font.measureText(part));
                        text = text.substring(Math.max(0, i - 1));
                    }
                }

                startLine(false);
                placeText(text);
                return;
            }
        }

    }

    private Hyphenator getHyphenator() {
        if (hyphenator == null) {
            hyphenator = Hyphenators.forLanguage(NumberingContext.getInstance().getLanguage());
        }

        return hyphenator;
    }

    /**
     * Returns false for an empty string.
     */
    private static boolean endsWithBreakable(String text) {
        if (text.length() == 0) {
            return false;
        } else {
            char ch = text.charAt(text.length() - 1);
            return AppEnvironment.isWordChar(ch);
        }
    }

    private void splitWord(String text) {
        int wordLength = text.length();

        // Characters are added until one overflows. A trailing punctuation mark as the last
        // character is allowed to overhang, so the whole word stays on the line.
        for (int j = 0; j < wordLength; ++j) {
            char ch;
            float charWidth = font.measureChar(ch = text.charAt(j));
            lineUsed += charWidth;
            if (lineUsed > lineLimit) {
                int breakPoint = j;
                if (j == wordLength - 1 && isTrailingPunctuation(ch)) {
                    currentLine.addText(text, font.measureText(text));
                    return;
                }

                // Opening marks move to the next line, closing marks stay on this one
                if (j != 0) {
                    // For "(abc" overflowing at j=1, '(' is an opening mark, so breakPoint becomes
                    // 0, the segment is empty, and "(abc" moves whole to the next line. A closing
                    // mark that is not last gets breakPoint j+1 instead, so it stays on this line.
                    if (isOpeningQuoteAt(text.charAt(breakPoint - 1), text, breakPoint - 1)) {
                        breakPoint = j - 1;
                    } else if (j != 0 && isClosingQuote(ch) && j < wordLength - 1) {
                        breakPoint = j + 1;
                    }
                }

                // A first character wider than the whole line is placed alone, so each pass makes
                // progress.
                if (j == 0 && charWidth > lineLimit) {
                    breakPoint = 1;
                }

                String segment;
                currentLine.addText(segment = text.substring(0, breakPoint),
                        font.measureText(segment));
                startLine(false);
                text = text.substring(breakPoint);
                placeText(text);
                return;
            }
        }

    }

    /**
     * Matches full-width comma, colon, question mark and ideographic full stop, plus ASCII ! , : ;
     * ? and the period.
     */
    private static boolean isTrailingPunctuation(char ch) {
        switch (ch) {
            case '，':
            case '：':
            case '？':
            case '。':
                return true;
            default:
                switch (ch) {
                    case '!':
                    case ',':
                    case ':':
                    case ';':
                    case '?':
                    case '.':
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * Curly left quotes and the brackets ( < [ always count as opening marks.
     */
    private static boolean isOpeningQuoteAt(char ch, String text, int index) {
        switch (ch) {
            case '‘':
            case '“':
                return true;
            default:

                switch (ch) {
                    case '(':
                    case '<':
                    case '[':
                        return true;
                    case '\'':
                    case '"':
                        // A straight quote opens only if it has not occurred earlier in the word
                        for (int j = index - 1; j >= 0; --j) {
                            if (ch == text.charAt(j)) {
                                return false;
                            }
                        }

                        return true;
                }


                return false;
        }
    }

    /**
     * Straight quotes are listed as closing too. splitWord checks for an opening mark first, so a
     * quote that qualifies as opening is treated that way.
     */
    private static boolean isClosingQuote(char ch) {
        switch (ch) {
            case '”':
            case '’':
                return true;
            default:
                switch (ch) {
                    case '\'':
                    case '"':
                    case '>':
                        return true;
                    default:

                        switch (ch) {
                            case ')':
                                return true;
                            case ']':
                                return true;
                        }

                        return false;
                }
        }
    }

    private void trimLeading(TextChunk chunk) {
        // This applies only to alignments other than right and center, and only to line-start
        // chunks whose value is exactly NullValue.INSTANCE. With outside numbering, a negative
        // space pulls the line back. A visible label measuring 12 with a text indent of 4 gives
        // -16.
        if (isJustified() && chunk.isLineStart() && chunk.getValue() == NullValue.INSTANCE) {
            float f = 0.0F;
            if (font.isNumberingOutside()) {
                float num = font.isNumberingVisible() ? font.measureText(chunk.getText()) : font.getNumberingWidth();
                f = -(num + font.getNumberingTextIndent());
            }

            if (f != 0.0F) {
                currentLine.addSpace(f);
                lineUsed += f;
            }
        }

    }

    private void addTrailingSpace(TextChunk chunk) {
        // This runs after placeItem has placed the label. The space is the numbering text indent,
        // plus, for outside numbering that is not visible, the numbering width minus the label's
        // width. Only a positive result is added.
        if (chunk.isLineStart() && chunk.getValue() == NullValue.INSTANCE) {
            float space = this.font.getNumberingTextIndent();
            if (isJustified() && this.font.isNumberingOutside() && !this.font.isNumberingVisible()) {
                space += this.font.getNumberingWidth() - this.font.measureText(chunk.getText());
            }

            if (space > 0.0F) {
                lineUsed += space;
                currentLine.addSpace(space);
            }
        }

    }

    private boolean isJustified() {
        // Returns true for left, justify and any other value that is not right or center.
        return !alignment.equals("right") && !alignment.equals("center");
    }

    private void alignLines() {
        Iterator iter;
        // Justified lines were handled in startLine. Only right and center need a pass here, and
        // any other alignment leaves lines as built.
        if (alignment.equals("right")) {
            iter = lines.iterator();
            while (iter.hasNext()) {
                TextLine line;
                (line = (TextLine) iter.next()).alignRight();
            }
        } else if (alignment.equals("center")) {
            iter = lines.iterator();
            while (iter.hasNext()) {
                TextLine line;
                (line = (TextLine) iter.next()).alignCenter();
            }
        }

    }
}
