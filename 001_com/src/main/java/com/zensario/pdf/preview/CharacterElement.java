package com.zensario.pdf.preview;

import com.zensario.theme.CustomStyle;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.html.Labels;

import java.awt.Graphics2D;

/**
 * Previews an inline style by wrapping a sample word in its HTML tag.
 */
public final class CharacterElement extends PdfPreviewPanel {

    private static final long serialVersionUID = 8932159887454759691L;
    private StyleType styleType;
    private String tagHtml;
    private String tagName;

    public CharacterElement(Style style) {
        super();
        styleType = style.getType();
        if (style instanceof CustomStyle) {
            // Custom styles are shown as a span carrying the style name as its class.
            tagHtml = "span class=\"" + style.getTypeName() + "\"";
            tagName = "span";
        } else {
            tagHtml = tagName = style.getType().getHtmlTag();
        }
    }

    @Override
    protected final void drawDocument(final Graphics2D g) {
        String text = Labels.getCharacterSample(getDocumentLocale(), styleType);
        // The sample must contain "tag" twice. The first becomes the opening tag with attributes,
        // the second the bare closing tag name. The closing one is replaced first so that text
        // inserted for the opening tag is never taken for a placeholder.
        text = text.replaceFirst("(?s)(tag.*?)tag", "$1" + tagName);
        text = text.replaceFirst("tag", tagHtml);
        drawText(g, text, "normal");
    }
}
