/*
 * createRenderer maps a chapter element's type string to a style type and returns the matching
 * renderer with the element attached, falling back to ParagraphElement. The constructor separately
 * validates a new password against its retyped copy. It keeps the first failure as a field key and
 * a message key, which hasError and the getters expose.
 */
package com.zensario.book.domain.render;

import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;
import com.zensario.theme.UserStyleRegistry;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates matching renderer for this element style.
 * 
 * For styles not yet supported a ParagraphElement is returned.
 */
public class RendererFactory {

	public static ElementRenderer createRenderer(final ChapterElement ce) {
		ElementRenderer renderer = null;
		try {
			// User style names resolve through UserStyleRegistry; any other type is upper-cased
			// and matched by enum name, e.g. "image" gives IMAGE. An unknown name makes valueOf
			// throw, which is handled by the catch below.
			final StyleType styleType = UserStyleRegistry.isUserStyleName(ce.getType()) ? UserStyleRegistry.styleTypeOf(ce.getType()) : StyleType.valueOf(ce.getType().toUpperCase());
			// Checks run in order, so the isHeading and isStep tests claim a style before any
			// later exact match.
			if (StyleType.NORMAL == styleType) {
				renderer = new ParagraphElement();
			} else if (styleType.isHeading()) {
				renderer = new HeadingRenderer();
			} else if (StyleType.ORDERED_LIST == styleType) {
				renderer = new OrderedListElement();
			} else if (StyleType.UNORDERED_LIST == styleType) {
				renderer = new ListElement();
			} else if (StyleType.DEFINITION_LIST == styleType) {
				renderer = new DefinitionListElement2();
			} else if (StyleType.CALLOUT_LIST == styleType) {
				renderer = new CalloutListRenderer();
			} else if (styleType.isStep()) {
				renderer = new StepElement();
			} else if (StyleType.HEADLINE == styleType) {
				renderer = new ParagraphRenderer();
			} else if (StyleType.BLOCKQUOTE == styleType) {
				renderer = new BlockquoteRenderer();
			} else if (StyleType.EPIGRAPH == styleType) {
				renderer = new EpigraphRenderer();
			} else if (StyleType.PRE == styleType) {
				renderer = new PreElement();
			} else if (StyleType.CODE == styleType) {
				renderer = new CodeBlockRenderer();
			} else if (StyleType.COMMAND == styleType) {
				renderer = new PreformattedRenderer();
			} else if (StyleType.TABLE == styleType) {
				renderer = new TableElement();
			} else if (StyleType.IMAGE == styleType) {
				renderer = new ImageRenderer();
			} else if (styleType.isAdmonition()) {
				renderer = new NoteElement();
			} else if (StyleType.PAGE_BREAK == styleType) {
				renderer = new PageBreakElement();
			} else if (StyleType.BLANK_PAGE == styleType) {
				renderer = new BlankPageRenderer();
			} else if (StyleType.SPACE == styleType) {
				renderer = new SpaceElement();
			} else if (StyleType.HORIZONTAL_LINE == styleType) {
				renderer = new RuleRenderer();
			} else if (StyleType.CLEAR_FLOAT == styleType) {
				renderer = new ClearFloatRenderer();
			} else if (StyleType.INCLUDE == styleType) {
				renderer = new IncludeElementExporter();
			} else if (StyleType.TOC == styleType) {
				renderer = new TocElement();
			} else if (StyleType.LIST_OF_FIGURES == styleType) {
				renderer = new StyleLabelElement(styleType);
			} else if (StyleType.LIST_OF_TABLES == styleType) {
				renderer = new StyleLabelElement(styleType);
			} else if (StyleType.LIST_OF_CODES == styleType) {
				renderer = new StyleLabelElement(styleType);
			} else if (StyleType.GLOSSARY == styleType) {
				renderer = new GlossaryRenderer();
			} else if (StyleType.ABBREVIATION == styleType) {
				renderer = new DefinitionListElement();
			} else if (StyleType.INDEX == styleType) {
				renderer = new IndexExporter();
			} else if (StyleType.LAYOUT_PAGE == styleType) {
				renderer = new LayoutPageElement();
			} else if (StyleType.SINGLE_DESIGN_PAGE == styleType) {
				renderer = new SinglePageDesignElement();
			} else if (StyleType.INLINE_SEE_ALSO == styleType) {
				renderer = new SeeAlsoExporter();
			} else if (StyleType.PROOFREADING == styleType) {
				renderer = new ProofreadingElement();
			}
			// Style types without a branch fall back to a plain paragraph renderer.
			if (renderer == null) {
				renderer = new ParagraphElement();
			}
		} catch (final Exception e) {
			renderer = new ParagraphElement();
		}
		if (renderer != null) {
			renderer.setElement(ce);
		}
		return renderer;
	}

	/**
	 * Field name and message key of the first failed password check; both stay null when the pair
	 * is valid.
	 */
	private String errorKey, errorMessage;

	/**
	 * Checks stop at the first failure: blank, then length outside 4 to 40 characters, then
	 * mismatch with the retyped value. For example, "abc" fails the length check, and "abcd" with
	 * "abce" gives retype_password.
	 */
	public RendererFactory(final String newPassword, final String retypeNewPassword) {
		if (StringUtils.isBlank(newPassword)) {
			errorKey = "password";
			errorMessage = "label.enter_password";
			return;
		}
		if (newPassword.length() < 4 || newPassword.length() > 40) {
			errorKey = "password";
			errorMessage = "label.illegal_password";
			return;
		}
		if (!newPassword.equals(retypeNewPassword)) {
			errorKey = "retype_password";
			errorMessage = "message.password_mismatch";
		}
	}

	public String getErrorKey() {
		return errorKey;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * True when any of the constructor's checks failed.
	 */
	public boolean hasError() {
		return errorKey != null;
	}
}
