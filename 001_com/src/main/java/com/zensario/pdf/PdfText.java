/*
 * Holds text in which the two-character sequence backslash-n marks a line break. getSingleLine,
 * which also backs getText and getTitle, turns each such sequence into a space, and getLineBreaks
 * turns it into a real newline. A null text stays null.
 */
package com.zensario.pdf;

import java.util.regex.Pattern;

/**
 * Text whose literal "\n" sequences can be shown as spaces or as line breaks.
 *
 */
public final class PdfText {
 
    private String text;
    
    public PdfText(String text) {
        this.text = text;
    }
    
    public final String getSingleLine() {
        String value =  text;
        if (value != null) {
            value = value.replaceAll(Pattern.quote("\\n"), " ");
        }
        return value;
    }
    
    public final String getText() {
        return getSingleLine();
    }

    public final String getTitle() {
        return getSingleLine();
    }

    public final String getLineBreaks() {
        String value =  text;
        if (value != null) {
            value = value.replaceAll(Pattern.quote("\\n"), "\n");
        }
        return value;
    }
    
}
