/*
 * Compares a left and a right version of one chapter element, either of which may be null, and
 * fills one ElementDiffResult. It records type, content and config or alias changes, some with a
 * translated summary. It computes text diffs for content and image captions and writes the diffed
 * text back into the elements. Then it renders each side's HTML. diff changes the content and
 * caption of the elements passed in before rendering them.
 */
package com.zensario.book.diff;

import com.zensario.base.AppHelper;
import com.zensario.base.tool.diff.DiffResult;
import com.zensario.base.tool.diff.Differ;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.diff.UnsupportedDiffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

public final class ElementComparator {

	private ElementDiffResult result = new ElementDiffResult();
	
	private ChapterElement leftElement;
	private ChapterElement rightElement;
	
	private DiffResult contentDiff;
	private DiffResult captionDiff;

	/**
	 * The result also keeps the element references, so callers can reach the compared elements
	 * from it.
	 */
	public ElementComparator(ChapterElement leftElement, ChapterElement rightElement) {
		this.leftElement = leftElement;
		this.rightElement = rightElement;
        result.leftElement = leftElement;
        result.rightElement = rightElement;
	}

	/**
	 * A null right side means deleted and a null left side means added; a one-sided comparison
	 * always counts as changed. Fields are compared only when the versions differ. Equal versions
	 * count as unchanged.
	 */
	public final ElementDiffResult diff() {
		if (rightElement == null) {
			result.markDeleted(true);
		}
		if (leftElement == null) {
			result.markAdded(true);
		}
		boolean flag = false;
		if (rightElement != null && leftElement != null) {
			if (rightElement.getVersion() != leftElement.getVersion()) {
				// type change
				if (!rightElement.getType().equals(leftElement.getType())) {
					flag = true;
					String summary = I18n.formatCurrent("label.change_description", leftElement.getTypeLabel(), rightElement.getTypeLabel());
					result.addResult(ElementDiffResultType.TYPE_CHANGE, summary);
				}
				// content change
				if (!StringUtils.equals(leftElement.getContent(), rightElement.getContent())) {
					flag = true;
					result.addResult(ElementDiffResultType.CONTENT_CHANGE);
					// A text diff is computed only when AppHelper reports the same diff type for
					// both elements. Otherwise CONTENT_CHANGE is still recorded, but each side is
					// rendered from its own content.
					if (AppHelper.isSameDiffType(leftElement, rightElement)) {
						contentDiff = AppHelper.diffRecent(leftElement, rightElement).computeDiff();
					}
				}
				// element config or alias change
				if (!StringUtils.equals(leftElement.getConfigStr(), rightElement.getConfigStr()) 
						|| !StringUtils.equals(leftElement.getAlias(), rightElement.getAlias())) {
					flag = true;
                    // The alias is folded into the signature passed to the describer, so an alias
                    // change shows up in the description next to config changes.
                    result.addResult(ElementDiffResultType.CONFIG_CHANGE, (new ConfigChangeDescriber(configSignature(leftElement), configSignature(rightElement))).describe());
					StyleType s = rightElement.getStyleType();
					Differ differ = null;
                    // Only image styles get a caption diff, and the right element's style decides.
                    // A caption that is hidden (omit_caption "true") or missing compares as an
                    // empty string, so turning omit on or off shows the whole caption as removed
                    // or added.
                    if (s == StyleType.IMAGE) {
                        String newCaption = "";
                        if (!"true".equals(rightElement.getConfigText("omit_caption"))) {
                            newCaption = rightElement.getConfigText("caption");
                            if (newCaption == null) {
                                newCaption = "";
                            }
                        }
                        String oldCaption = "";
                        if (!"true".equals(leftElement.getConfigText("omit_caption"))) {
                            oldCaption = leftElement.getConfigText("caption");
                            if (oldCaption == null) {
                                oldCaption = "";
                            }
                        }
                        differ = new StringDiffer(oldCaption, newCaption);
                    } else {
                        differ = new UnsupportedDiffer();
					}
					if (!(differ instanceof UnsupportedDiffer)) {
						captionDiff = differ.computeDiff();
					}
				}
			}
		} else {
			flag = true;
		}
		// This reflects only the checks above: a type, content or config difference, or a
		// one-sided comparison.
		result.setChanged(flag);
		if (leftElement == null) {
			result.setLeftHtml(emptyMarkup());
		} else {
			// The diffed old text replaces the left element's content, so applyPreSaveAnnotation
			// renders the diff markers into the left HTML.
			if (contentDiff != null) {
				String diffedText = contentDiff.getOldText();
				leftElement.setContent(diffedText);
			}
			if (captionDiff != null) {
			    String diffedCaption = captionDiff.getOldText();
			    leftElement.setConfig("caption", diffedCaption);
			}
			result.setLeftHtml(leftElement.applyPreSaveAnnotation());
		}

		if (rightElement == null) {
			result.setRightHtml(emptyMarkup());
		} else {
			// The same write-back on the right side uses the new text of the same diff result.
			if (contentDiff != null) {
				String diffedText = contentDiff.getNewText();
				rightElement.setContent(diffedText);
			}
			if (captionDiff != null) {
			    String diffedCaption = captionDiff.getNewText();
			    rightElement.setConfig("caption", diffedCaption);
			}
			result.setRightHtml(rightElement.applyPreSaveAnnotation());
		}
		return this.result;
	}

	/**
	 * Builds, for example, "\"alias\":x," followed by the config string when the alias is "x". A
	 * blank alias adds nothing.
	 */
	private String configSignature(ChapterElement element) {
	    StringBuilder sb = new StringBuilder();
	    String alias = element.getAlias();
	    if (StringUtils.isNotBlank(alias)) {
	        sb.append(aliasSignature(alias));
	    }
	    sb.append(element.getConfigStr());
	    return sb.toString();
	}
	
	private static String aliasSignature(String alias) {
	    return new StringBuilder()
	            .append("\"alias\":")
	            .append(alias)
	            .append(",")
	            .toString();
	}
	
	/**
	 * Placeholder for the missing side. The message depends on whether the result already holds a
	 * MOVE tag when this runs.
	 */
	private String emptyMarkup() {
		StringBuilder sb = new StringBuilder();
		sb.append("<div class='element empty'>");
		if (this.result.isMoved()) {
			sb.append(I18n.translateCurrent("message.moved_element"));
		} else {
			sb.append(I18n.translateCurrent("message.empty_element"));
		}
		sb.append("</div>");
		return sb.toString();
	}
	
}
