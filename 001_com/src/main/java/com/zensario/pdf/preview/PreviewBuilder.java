/*
 * Builds the HTML for a theme style preview. The style and its children are added to the theme,
 * and a document builder is set up on a fixed page with the theme's PDF context. The style's type
 * picks a preview panel, which receives the builder as its style source along with the theme's
 * locale. The panel exports itself as a PNG, and the returned text is an img tag pointing at that
 * PNG.
 */
package com.zensario.pdf.preview;

import com.zensario.pdf.PageGeometry;
import com.zensario.pdf.PdfDocumentBuilder;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.html.Labels;

public class PreviewBuilder {

    /**
     * Returns a builder holding one img tag. The theme is changed as a side effect, because the
     * style is added to it first.
     */
    public static StringBuilder buildPreview(Theme theme, Style s) {
        theme.addStyleWithChildren(s);

        // Fixed page geometry of 600 by 800 and four 30 values, the same for every preview.
        PdfDocumentBuilder dbr = new PdfDocumentBuilder(new PageGeometry(600f, 800f, 30f, 30f, 30f, 30f));
        dbr.addContentItem(new PdfContext(dbr, theme, true));

        StringBuilder sb = new StringBuilder();

        StyleType st = s.getType();
        // User styles are previewed as the built-in type that the registry maps their type name
        // to.
        if (st == StyleType.USER_STYLE) {
            st = UserStyleRegistry.styleTypeOf(s.getTypeName());
        }

        PdfPreviewPanel panel = null;

        // Character and admonition checks come before the switch, so those types never reach its
        // cases. Admonitions are drawn as text blocks named by the style's type name, with the
        // locale's block text.
        if (st.isCharacter()) {
            // Character styles
            panel = new CharacterElement(s);

        } else if (st.isAdmonition()) {
            // Admonitions
            panel = new TextBlockElement(s.getTypeName(), theme.getLocale());

        } else {
            switch (st) {

                case GENERAL:
                    panel = new GeneralElement();
                    break;

                case HEADING:
                    panel = new HeadingElement();
                    break;

                case NORMAL:
                    panel = new LabelPreview(s.getTypeName());
                    break;

                // Headline, code, command, pre, blockquote and epigraph all use TextBlockElement
                // and differ only in style name and sample text. Command, pre, blockquote and
                // epigraph use fixed style names; the others use the style's own type name.
                case HEADLINE:
                    panel = new TextBlockElement(s.getTypeName(), Labels.getHeadingText(theme.getLocale()));
                    break;

                case CODE:
                    panel = new TextBlockElement(s.getTypeName(), Labels.getCodeText());
                    break;

                case COMMAND:
                    panel = new TextBlockElement("command", Labels.getCommandText());
                    break;

                case PRE:
                    panel = new TextBlockElement("pre", Labels.getPreformattedText(theme.getLocale()));
                    break;

                case BLOCKQUOTE:
                    panel = new TextBlockElement("blockquote", Labels.getBlockText(theme.getLocale()));
                    break;

                case EPIGRAPH:
                    panel = new TextBlockElement("epigraph", Labels.getBlockText(theme.getLocale()));
                    break;

                case ORDERED_LIST:
                    panel = new OrderedListPreview();
                    break;

                case UNORDERED_LIST:
                    panel = new UnorderedListPreview();
                    break;

                case DEFINITION_LIST:
                    panel = new DefinitionListElement(s.getTypeName());
                    break;

                case CALLOUT_LIST:
                    panel = new CalloutListElement();
                    break;

                case STEP1:
                    panel = new StepListPreview();
                    break;

                case IMAGE:
                    panel = new ImageElement();
                    break;

                case TABLE:
                    panel = new TablePreview(s.getTypeName());
                    break;

                case TOC:
                    panel = new TableOfContentsPreview();
                    break;

                case INDEX:
                    panel = new IndexPreview();
                    break;

                case FOOTNOTE:
                    panel = new FootnoteElement();
                    break;

                case SPACE:
                    panel = new NormalTextPreview();
                    break;

                case BLANK_PAGE:
                    panel = new BlankPageElement();
                    break;

                case HORIZONTAL_LINE:
                    panel = new HorizontalLineElement();
                    break;

                default:
                    // Any other type gets a generic panel named by the lower-cased type name.
                    panel = new PdfPreviewPanel(s.getType().toString().toLowerCase());
                    break;
            }
        }

        try {
            // Styles and locale are set before export, so the panel draws with this theme.
            panel.styles = dbr;
            panel.setLocale(theme.getLocale());

            String pngName = panel.exportPng();
            sb.append("<img src='/r/theme/get_preview_image/").append(pngName).append("'/>");

        } finally {
            // The builder's resource manager is closed even when export throws.
            dbr.getResourceManager().close();
        }
        return sb;
    }
}
