/*
 * Compares an element's snapshot at an older time with its snapshot at a newer time, records the
 * detected operations in a DiffResult, and renders both sides as text for the diff columns.
 * compare works in stages. It flags a missing side, and when both sides exist with different
 * versions it checks type, content and config. It then writes any content or caption patch back
 * into each element before rendering it. The patches are held in fields shared between the stages,
 * and rendering replaces the content and caption stored on the elements passed in.
 */
package com.zensario.book.diff;

import com.zensario.base.tool.diff.Differ;
import com.zensario.base.tool.diff.StringDiffer;
import com.zensario.base.tool.diff.UnsupportedDiffer;
import com.zensario.base.tool.event.EventEntry;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

public final class ElementComparer {
	
	/**
	 * Each of these are the same element object, represented at the old
	 * and new time, respectively. If either is null, the element was
	 * either inserted or deleted
	 */
	private ChapterElement oldElement;
	private ChapterElement newElement;
	
	/**
	 * Created in the constructor and returned by compare; because it is a LinkedHashMap-backed
	 * result, operations keep the order in which compare finds them.
	 */
	private DiffResult result;
	
	/**
	 * The result of a content diff. The left is the old element and the right
	 * is the new element
	 */
	private com.zensario.base.tool.diff.DiffResult contentPatch;
	
	/**
	 * Set only when compare finds a config change on an image-style element; its old and new texts
	 * are written back as each element's caption before rendering.
	 */
	private com.zensario.base.tool.diff.DiffResult captionPatch;
	
	public ElementComparer(
		ChapterElement oldElement,
		ChapterElement newElement
	) {
		this.result = new DiffResult();
		
		this.oldElement = oldElement;
		this.newElement = newElement;
	}

	/**
	 * Returns the same DiffResult instance on every call; a second call re-runs the checks against
	 * elements whose content and caption the first call already replaced.
	 */
	public final DiffResult compare() {
		boolean contentChanged = false;
		
		// A missing new element marks the result added, and a missing old element marks it
		// deleted. If both are null, both flags are set and neither isAdded nor isDeleted reports
		// true.
		if (newElement == null) {
			result.markAdded(true);
		}
		
		if (oldElement == null) {
			result.markDeleted(true);
		}
	
		// Attributes are only compared when both elements exist
		if (newElement != null && oldElement != null) {
			// Equal versions count as no edit, so the attribute checks are skipped and
			// contentChanged stays false.
			if (newElement.getVersion() != oldElement.getVersion()) {
				boolean typeChanged =
					!newElement.getType().equals(oldElement.getType());
					
				// Compare the block type
				if (typeChanged) {
					contentChanged = true;
					
					String typeChange = I18n.getFormattedText(
						"label.change_description",
						oldElement.getTypeLabel(),
						newElement.getTypeLabel()
					);
					result.addOperation(ChangeType.TYPE_CHANGE, typeChange);
				}
				
				// StringUtils.equals treats two null contents as equal, so null on both sides is
				// not a content change.
				boolean textChanged = !StringUtils.equals(
					oldElement.getContent(),
					newElement.getContent()
				);
				
				if (textChanged) {
					contentChanged = true;
					result.addOperation(ChangeType.CONTENT_CHANGE);
					
					// Without a matching diff kind, the change is still recorded but contentPatch
					// stays null, so both sides render their stored content as is.
					if (EventEntry.hasSameDiffKind(oldElement, newElement)) {
						contentPatch = EventEntry
							.diffWithRecent(oldElement, newElement)
							.computeDiff();
					}
				}

				// An alias change counts as a config change, since serializeConfig folds the alias
				// into the text that ConfigDiff compares.
				boolean configChanged = !StringUtils.equals(
					oldElement.getConfigStr(),
					newElement.getConfigStr()
				) || !StringUtils.equals(
					oldElement.getAlias(),
					newElement.getAlias()
				);
				
				if (configChanged) {
					contentChanged = true;
					
					// The old config goes in as ConfigDiff's current side, so each described
					// change reads old value then new value.
					ConfigDiff configDiff = new ConfigDiff(
						serializeConfig(oldElement),
						serializeConfig(newElement)
					);
					result.addOperation(ChangeType.CONFIG_CHANGE, configDiff.describeChanges());
					
					StyleType style = newElement.getStyleType();
					
					Differ differ;
					if (style == StyleType.IMAGE) {
						String captionFlag = "omit_caption";
						
						String newCaption = "";
						// A caption hidden by omit_caption "true" is diffed as empty text. For
						// example, old caption "Map" with omit_caption set on the new element
						// diffs "Map" against "".
						if (!"true".equals(newElement.getConfigValue(captionFlag))) {
							String caption = newElement.getConfigValue("caption");
							if (caption != null) {
								newCaption = caption;
							}
						}
						
						String oldCaption = "";
						if (!"true".equals(oldElement.getConfigValue(captionFlag))) {
							String caption = oldElement.getConfigValue("caption");
							if (caption != null) {
								oldCaption = caption;
							}
						}
						
						differ = new StringDiffer(oldCaption, newCaption);
					} else {
						// Captions are only diffed for images
						differ = new UnsupportedDiffer();
					}
					
					// Non-image elements leave captionPatch null, so their caption renders
					// unchanged.
					if (!(differ instanceof UnsupportedDiffer)) {
						this.captionPatch = differ.computeDiff();
					}
				}
			}
		} else {
			// A missing side always counts as content changed, so isContentEqual is false for
			// inserts and deletes.
			contentChanged = true;
		}
		
		// Record whether this element has been edited
		result.setContentChanged(contentChanged);
		
		// The old element's content and caption must be replaced before applyInsertHook, because
		// the rendered text comes from the element's own state; the old side fills the right
		// column.
		if (oldElement == null) {
			result.setRightText(renderEmptyElement());
		} else {
			if (contentPatch != null) {
				String oldText = contentPatch.getOldText();
				oldElement.setContent(oldText);
			}
			
			if (captionPatch != null) {
				String oldCaption = captionPatch.getOldText();
				
				oldElement.setConfigValues(
					new Object[] { "caption", oldCaption }
				);
			}
		
			// Render the old element with any patches applied
			String rightText = oldElement.applyInsertHook();
			result.setRightText(rightText);
		}
		
		// The new side fills the left column and is patched the same way with the new text.
		if (newElement == null) {
			result.setLeftText(renderEmptyElement());
			
		} else {
			if (contentPatch != null) {
				String newText = contentPatch.getNewText();
				
				newElement.setContent(newText);
			}
			
			if (captionPatch != null) {
				String newCaption = captionPatch.getNewText();
				
				newElement.setConfigValues(
					new Object[] { "caption", newCaption }
				);
			}
		
			// Render the new element with any patches applied
			String leftText = newElement.applyInsertHook();
			result.setLeftText(leftText);
		}
		
		return result;
	}
	
	private void markPresence() {
		if (newElement == null) {
			result.markAdded(true);
		}
		
		if (oldElement == null) {
			result.markDeleted(true);
		}
	}
	
	/**
	 * Runs the same checks as the middle of compare. It fills contentPatch and captionPatch, which
	 * applyToNew and applyToOld read, so it must run before them.
	 */
	private void compareAttributes() {
		boolean contentChanged = false;
		
		// Attributes are only compared when both elements exist
		if (newElement != null && oldElement != null) {
			if (newElement.getVersion() != oldElement.getVersion()) {
				if (isTypeChanged()) {
					contentChanged = true;
					
					String typeChange = I18n.getFormattedText(
						"label.change_description",
						oldElement.getTypeLabel(),
						newElement.getTypeLabel()
					);
					result.addOperation(ChangeType.TYPE_CHANGE, typeChange);
				}
				
				if (isContentChanged()) {
					contentChanged = true;
					result.addOperation(ChangeType.CONTENT_CHANGE);
					
					if (EventEntry.hasSameDiffKind(oldElement, newElement)) {
						contentPatch = EventEntry.diffWithRecent(oldElement, newElement).computeDiff();
					}
				}

				if (isConfigChanged()) {
					contentChanged = true;
					
					result.addOperation(ChangeType.CONFIG_CHANGE, diffConfig());
					
					computeCaptionPatch();
				}
			}
		} else {
			contentChanged = true;
		}
		
		// Record whether this element has been edited
		result.setContentChanged(contentChanged);
	}
	
	/**
	 * These three checks dereference both elements, so both must be non-null.
	 */
	private boolean isTypeChanged() {
		return !newElement.getType().equals(oldElement.getType());
	}
	
	private boolean isContentChanged() {
		return !StringUtils.equals(oldElement.getContent(), newElement.getContent());
	}
	
	private boolean isConfigChanged() {
		return !StringUtils.equals(oldElement.getConfigStr(), newElement.getConfigStr()) ||
			!StringUtils.equals(oldElement.getAlias(), newElement.getAlias());

	}
	
	private void computeContentPatch() {
		if (EventEntry.hasSameDiffKind(oldElement, newElement)) {
			contentPatch = EventEntry.diffWithRecent(oldElement, newElement).computeDiff();
		}
	}
	
	private String diffConfig() {
		String oldConfig = serializeConfig(oldElement);
		String newConfig = serializeConfig(newElement);
		
		ConfigDiff configDiff = new ConfigDiff(oldConfig, newConfig);
		return configDiff.describeChanges();
	}
	
	/**
	 * Puts a non-blank alias, unquoted, ahead of the element's config text: alias fig1 with config
	 * text X yields "alias":fig1, followed by X. ConfigDiff adds the surrounding braces.
	 */
	private String serializeConfig(ChapterElement element) {
		StringBuilder config = new StringBuilder();
		
		String alias = element.getAlias();
		
		if (StringUtils.isNotBlank(alias)) {
			StringBuilder s = new StringBuilder();
			s.append("\"alias\":").append(alias).append(",");
			config.append(s.toString());
		}
		
		config.append(element.getConfigStr());
		
		return config.toString();
	}
	
	private static String formatAlias(String alias) {
		StringBuilder config = new StringBuilder();
			
		StringBuilder s = new StringBuilder();
		s.append("\"alias\":").append(alias).append(",");
		config.append(s.toString());
			
		return config.toString();
	}
		
	/**
	 * Same caption handling as in compare; only image-style elements get a caption patch.
	 */
	private void computeCaptionPatch() {
		StyleType style = newElement.getStyleType();
		
		Differ differ;
		if (style == StyleType.IMAGE) {
			String captionFlag = "omit_caption";
			
			String newCaption = "";
			if (!"true".equals(newElement.getConfigValue(captionFlag))) {
				String caption = newElement.getConfigValue("caption");
				if (caption != null) {
					newCaption = caption;
				}
			}
			
			String oldCaption = "";
			if (!"true".equals(oldElement.getConfigValue(captionFlag))) {
				String caption = oldElement.getConfigValue("caption");
				if (caption != null) {
					oldCaption = caption;
				}
			}
			
			differ = new StringDiffer(oldCaption, newCaption);
		} else {
			differ = new UnsupportedDiffer();
		}
		
		if (!(differ instanceof UnsupportedDiffer)) {
			this.captionPatch = differ.computeDiff();
		}
	}
	
	/**
	 * Returns early with the placeholder when there is no new element; otherwise it patches the
	 * element and renders it into the left text.
	 */
	private void applyToNew() {
		if (newElement == null) {
			result.setLeftText(renderEmptyElement());
			return;
		}
		
		if (contentPatch != null) {
			String newText = contentPatch.getNewText();
			
			newElement.setContent(newText);
		}
		
		if (captionPatch != null) {
			String newCaption = captionPatch.getNewText();
			
			newElement.setConfigValues(
				new Object[] { "caption", newCaption }
			);
		}
	
		// Render the new element with any patches applied
		String leftText = newElement.applyInsertHook();
		result.setLeftText(leftText);
	}
	
	private void applyToOld() {
		if (oldElement == null) {
			result.setRightText(renderEmptyElement());
			return;
		}
		
		if (contentPatch != null) {
			String oldText = contentPatch.getOldText();
			oldElement.setContent(oldText);
		}
		
		if (captionPatch != null) {
			String oldCaption = captionPatch.getOldText();
			
			oldElement.setConfigValues(
				new Object[] { "caption", oldCaption }
			);
		}
	
		// Render the old element with any patches applied
		String rightText = oldElement.applyInsertHook();
		result.setRightText(rightText);
	}
	
	/**
	 * Render a placeholder div for a column whose element is null
	 */
	private String renderEmptyElement() {
		// The moved message appears only if a MOVE operation is already recorded on result when
		// this runs; otherwise the generic empty message is shown.
		StringBuilder s = new StringBuilder();
		s.append("<div class='element empty'>");
		
		if (result.hasMove()) {
			s.append(I18n.getText("message.moved_element"));
		} else {
			s.append(I18n.getText("message.empty_element"));
		}
		s.append("</div>");
		
		return s.toString();
	}
}
