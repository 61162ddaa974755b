/*
 * Chooses the renderer subclass for a chapter element from its style type and attaches the element
 * to it. The type comes from the style registry when the element's type names a custom style,
 * otherwise from the StyleType constant whose name is the upper-cased type. Any exception while
 * resolving or matching the type yields a paragraph renderer instead. A type that matches no
 * branch returns null.
 */
package com.zensario.book.domain.element;

import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.StyleType;

public final class ElementRendererFactory {

	/**
	 * Callers must handle a null result for resolved types none of the branches below match; only
	 * a non-null renderer gets the element attached.
	 */
	public static ElementRenderer createRenderer(ChapterElement element) {
		ElementRenderer renderer = null;
		try {
			StyleType style = resolveStyleType(element);
			// The isHeading, isStep and isAdmonition tests each cover a group of style types,
			// while the other branches compare against a single constant.
			if (StyleType.NORMAL == style) {
				renderer = new ParagraphElement();
			} else if (style.isHeading()) {
				renderer = new HeadingRenderer();
			} else if (StyleType.ORDERED_LIST == style) {
				renderer = new OrderedListElement();
			} else if (StyleType.UNORDERED_LIST == style) {
				renderer = new UnorderedList();
			} else if (StyleType.DEFINITION_LIST == style) {
				renderer = new DefinitionListRenderer();
			} else if (StyleType.CALLOUT_LIST == style) {
				renderer = new CalloutList();
			} else if (style.isStep()) {
				renderer = new StepElement();
			} else if (StyleType.HEADLINE == style) {
				renderer = new ParagraphRenderer();
			} else if (StyleType.BLOCKQUOTE == style) {
				renderer = new BlockQuote();
			} else if (StyleType.EPIGRAPH == style) {
				renderer = new EpigraphRenderer();
			} else if (StyleType.PRE == style) {
				renderer = new PreElement();
			} else if (StyleType.CODE == style) {
				renderer = new CodeBlock();
			} else if (StyleType.COMMAND == style) {
				renderer = new PreBlock();
			} else if (StyleType.TABLE == style) {
				renderer = new TableElement();
			} else if (StyleType.IMAGE == style) {
				renderer = new ImageRenderer();
			} else if (style.isAdmonition()) {
				renderer = new TextBlock();
			} else if (StyleType.PAGE_BREAK == style) {
				renderer = new PageBreakElement();
			} else if (StyleType.BLANK_PAGE == style) {
				renderer = new BlankPage();
			} else if (StyleType.SPACE == style) {
				renderer = new SpaceElement();
			} else if (StyleType.HORIZONTAL_LINE == style) {
				renderer = new DividerRenderer();
			} else if (StyleType.CLEAR_FLOAT == style) {
				renderer = new ClearFloat();
			} else if (StyleType.INCLUDE == style) {
				renderer = new IncludeChapterElement();
			} else if (StyleType.TOC == style) {
				renderer = new TocElement();
			} else if (StyleType.LIST_OF_FIGURES == style) {
				// The three list-of types share one renderer class, told apart by the style passed
				// in.
				renderer = new ThemeLabelElement(style);
			} else if (StyleType.LIST_OF_TABLES == style) {
				renderer = new ThemeLabelElement(style);
			} else if (StyleType.LIST_OF_CODES == style) {
				renderer = new ThemeLabelElement(style);
			} else if (StyleType.GLOSSARY == style) {
				renderer = new GlossaryRenderer();
			} else if (StyleType.INDEX == style) {
				renderer = new IndexElement();
			} else if (StyleType.LAYOUT_PAGE == style) {
				renderer = new LayoutPageElement();
			} else if (StyleType.SINGLE_DESIGN_PAGE == style) {
				renderer = new SinglePageDesignElement();
			} else if (StyleType.PROOFREADING == style) {
				renderer = new ProofreadingElement();
			}
		} catch (Exception e) {
			// unresolvable type falls back to a paragraph
			renderer = new ParagraphElement();
		}
		if (renderer != null) {
			renderer.setElement(element);
		}
		return renderer;
	}

	private static StyleType resolveStyleType(ChapterElement element) {
		if (StyleRegistry.isCustomStyle(element.getType())) {
			return StyleRegistry.getStyleType(element.getType());
		}
		// For a type such as "table" this looks up the TABLE constant; a name with no constant
		// throws IllegalArgumentException, which createRenderer turns into a paragraph renderer.
		return StyleType.valueOf(element.getType().toUpperCase());
	}

}
