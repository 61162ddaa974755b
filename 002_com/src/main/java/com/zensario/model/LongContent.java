/*
 * A model holding one content string, set through setValue and read through getContent.
 */
package com.zensario.model;

public class LongContent extends Model
{

    private static final long serialVersionUID = 178699064774225524L;
    private String content;

    public LongContent()
    {
    }

    public String getContent()
    {
        return content;
    }

    public final void setValue(String s)
    {
        content = s;
    }
}
