/*
 * Chooses a renderer for a style by its style type and returns a new instance on each call, so the
 * per-instance output buffer and theme are never shared between callers. Custom styles are first
 * mapped to a style type through the user style registry by type name. Types without a case fall
 * back to the admonition or character-sample renderer, and any other type yields null. The
 * returned renderer has no theme until setTheme is called, so its locale falls back to English.
 */
package com.zensario.theme.html;

import com.zensario.theme.CustomStyle;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;

/**
 * Returns a concrete {@code Renderer} for the given {@code Style}.
 */
public final class RendererFactory {
  
  
  /**
   * Returns a renderer for the given style.
   * 
   * @param style The style.
   * @return The renderer.
   */
  public static BaseRenderer create(final Style style) {
    StyleType styleType = style.getType();
    // A custom style is rendered like the style type registered under its type name rather than by
    // its own getType result.
    if (style instanceof CustomStyle) {
      styleType = UserStyleRegistry.styleTypeOf(style.getTypeName());
    }
    BaseRenderer renderer = null;
    // styleType must be non-null here, because switching on a null enum throws
    // NullPointerException.
    switch (styleType) {
    
    // Paragraph
      case GENERAL:
        renderer = new GeneralRenderer();
        
        break;

      case NORMAL:
        renderer = new NormalRenderer();

        break;

      case HEADING:
        renderer = new HeadingRenderer();

        break;

      case HEADLINE:
        renderer = new HeadlineRenderer();

        break;

      case COMMAND:
        renderer = new CommandRenderer();

        break;

      case CODE:
        renderer = new CodeRenderer();

        break;

      case PRE:
        renderer = new PreRenderer();

        break;

      case EPIGRAPH:
        renderer = new EpigraphRenderer();

        break;

      case BLOCKQUOTE:
        renderer = new BlockquoteRenderer();

        break;
      
      // List
      case ORDERED_LIST:
        renderer = new OrderedListRenderer();

        break;

      case UNORDERED_LIST:
        renderer = new ListRenderer();

        break;

      case DEFINITION_LIST:
        renderer = new DefinitionListRenderer();

        break;

      case CALLOUT_LIST:
        renderer = new CalloutListRenderer();

        break;

      case STEP1:
        renderer = new StepsRenderer();

        break;
      
      // Image
      case IMAGE:
        renderer = new ImageRenderer();
        
        break;
      
      // Table
      case TABLE:
        renderer = new BrowserTableRenderer();
        
        break;
    
    // Page
      case TOC:
        renderer = new TocRenderer();
        
        break;

      case INDEX:
        renderer = new IndexRenderer();

        break;

      case FOOTNOTE:
        renderer = new FootnoteRenderer();

        break;
      
      // Container
      case SPACE:
        renderer = new SpaceRenderer();
        
        break;
      
      // Others
      case BLANK_PAGE:
        renderer = new BlankPageRenderer();
        
        break;
      
      case HORIZONTAL_LINE:
        renderer = new HorizontalLineRenderer();
        
        break;
      
    }
    // Add style types not handled in the switch.
    if (renderer == null) {
      if (styleType.isAdmonition()) {
        renderer = new AdmonitionRenderer();
      } else if (styleType.isCharacter()) {
        renderer = new SampleTextRenderer();        
      }
    }
    return renderer;

  }
}
