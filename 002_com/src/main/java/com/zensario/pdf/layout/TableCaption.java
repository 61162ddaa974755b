/*
 * Holds a table caption's text, which may be null, exactly as the constructor received it.
 */
package com.zensario.pdf.layout;

/**
 * Caption of a table. 
 */
public final class TableCaption
{
    private String text;
    
    public TableCaption(String text)
    {
        this.text = text;
    }
    
    public final String getText()
    {
        return text;
    }
}
