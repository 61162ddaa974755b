package com.zensario.pdf.preview;

import com.zensario.theme.ElementStyle;
import com.zensario.theme.UserStyle;
import com.zensario.theme.block.NavigationLabels;

import java.awt.Graphics2D;

/**
 * Displays an INLINE element.
 */
public final class InlinePreview extends PagePreview {

    private static final long serialVersionUID = 8932159887454759691L;

    private String openTag;

    private String tagName;

    /**
     * Constructor
     *
     * @param style style to render
     */
    public InlinePreview(final ElementStyle style)
    {
        // User styles render as a span carrying their class name. Built-in types use their HTML
        // tag for both the opening and the closing tag.
        if (style instanceof UserStyle)
        {
            openTag = "span class=\"" + style.getTypeName() + "\"";
            tagName = "span";
        }
        else
        {
            openTag = style.getType().getHtmlTag();
            tagName = openTag;
        }
    }

    @Override
    protected final void drawPage(Graphics2D g)
    {
        // The first "tag" becomes the opening tag, which may carry attributes; the second becomes
        // the bare name used to close it. The closing one is replaced first so that text inserted
        // for the opening tag is never taken for a placeholder.
        drawStyledText(g, NavigationLabels.getInlineSample(getTextLocale())
                .replaceFirst("(?s)(tag.*?)tag", "$1" + tagName).replaceFirst("tag", openTag), "normal");
    }
}
