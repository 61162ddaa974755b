/*
 * Chooses a block renderer for a style. The type comes from the style itself or, for a UserStyle,
 * from the registry by its type name. The switch maps most types one to one, and types it does not
 * list fall back to an admonition or inline renderer by category.
 */
package com.zensario.theme.block;

import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyle;

public final class RendererFactory {
    public static BlockRenderer create(Style style) {
        BlockRenderer renderer = null;
        StyleType type = style.getType();

        if (style instanceof UserStyle) {
            // A user style's own type is replaced, so the registry's mapping for its name decides
            // the renderer.
            type = UserStyleRegistry.getStyleType(style.getTypeName());
        }

        // The type must not be null here, since a switch on a null enum throws
        // NullPointerException.
        switch (type) {
            case GENERAL: renderer = new FontSampleBlock(); break;
            case NORMAL: renderer = new NormalParagraphBlock(); break;
            case HEADING: renderer = new HeadingsBlock(); break;
            case HEADLINE: renderer = new HeadlineBlock(); break;
            case CODE: renderer = new CodeBlock(); break;
            case COMMAND: renderer = new CommandBlock(); break;
            case PRE: renderer = new PreBlock(); break;
            case BLOCKQUOTE: renderer = new BlockquoteBlock(); break;
            case EPIGRAPH: renderer = new EpigraphBlock(); break;
            case ORDERED_LIST: renderer = new OrderedListExample(); break;
            case UNORDERED_LIST: renderer = new UnorderedListExample(); break;
            case DEFINITION_LIST: renderer = new DefinitionListBlock(); break;
            case CALLOUT_LIST: renderer = new CalloutListBlock(); break;
            case STEP1: renderer = new StepsBlock(); break;
            case IMAGE: renderer = new ImageBlock(); break;
            case TABLE: renderer = new BrowserTable(); break;
            case TOC: renderer = new TableOfContents(); break;
            case INDEX: renderer = new IndexBlock(); break;
            case FOOTNOTE: renderer = new FootnoteBlock(); break;
            case SPACE: renderer = new EmptyParagraph(); break;
            case BLANK_PAGE: renderer = new BlankPageBlock(); break;
            case HORIZONTAL_LINE: renderer = new HorizontalRuleBlock(); break;
        }

        // Reached only for types without a case above; a listed type never gets the category
        // fallback.
        if (renderer == null) {
            if (type.isAdmonition()) {
                renderer = new AdmonitionBlock();
            } else if (type.isInline()) {
                renderer = new SampleSentenceBlock();
            }
        }

        // Null when the type is not listed, not an admonition and not inline.
        return renderer;
    }
}
