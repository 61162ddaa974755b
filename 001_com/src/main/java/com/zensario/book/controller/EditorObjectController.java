/*
 * Creates and updates special "object" elements in a chapter, such as a table of contents,
 * spacing, an index entry or an include, by overriding the insert and update hooks of
 * EditorBaseController. Both hooks take the element type from the object_type parameter. They then
 * fill in content and config from parameters that depend on that type, save the element and add it
 * to the undo edit they were given.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Route;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.editor.undo.CreateEdit;
import com.zensario.book.editor.undo.UpdateEdit;
import com.zensario.theme.StyleType;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/editor_object")
public class EditorObjectController extends EditorBaseController {

	@Override
	protected final ChapterElement insertElements(CreateEdit undoedit, String chapterId, String objectHtml, String previousId) {
		ChapterElement newElement = new ChapterElement();
		newElement.setType(getParameter("object_type"));
		newElement.setAttribute("CHAPTER_ID",chapterId);
		applyTypeOptions(newElement);
		newElement.saveRevision(objectHtml, previousId, false);
		
		// The element goes into the undo edit only after saveRevision, so the edit holds the saved
		// element.
		undoedit.addElement(newElement);
		
		return newElement;
	}

	@Override
	protected final ChapterElement applyUpdate(UpdateEdit edit, ChapterElement changedElement) {
		changedElement.setType(getParameter("object_type"));
		
		applyTypeOptions(changedElement);
		changedElement.save();
		
		// The updated, saved element becomes the redo state of the update edit.
		edit.addRedoElement(changedElement);	
		
		return changedElement;
	}

	private void applyTypeOptions(ChapterElement element) {
		// The type name is upper-cased to match the enum, so "toc" maps to TOC. A name with no
		// matching StyleType makes valueOf throw IllegalArgumentException.
		StyleType type = StyleType.valueOf(element.getType().toUpperCase());
		// Every option starts as null, and setConfig below writes all eight keys. Options that
		// belong to other types are therefore saved as null, which clears values left over from
		// the element's earlier type.
		String tocLevel = null;
		String height = null;
		String layoutPage = null;
		String description = null;
		String glossary = null;
		String abbreviation = null;
		String indexSort = null;
		String headingAdjustment = null;
		if (type == StyleType.TOC) {
			tocLevel = getParameter("object_toc_level");
		} else if (type == StyleType.SPACE) {
			height = getParameter("object_space_height");
		} else if (type == StyleType.LAYOUT_PAGE) {
			layoutPage = getParameter("object_layout_page");
		} else if (type == StyleType.SINGLE_DESIGN_PAGE) {
			description = getParameter("object_description");
		}else if (type == StyleType.GLOSSARY) {
			glossary = getParameter("object_glossary");
		}else if (type == StyleType.ABBREVIATION) {
			abbreviation = getParameter("object_abbreviation");
		}else if(type == StyleType.INDEX){
			indexSort = getParameter("object_index_sort");
			if(indexSort != null){
				indexSort = indexSort.toLowerCase();
			}			
			// Index content has two sections, each with a header line. Inputs "Apple" and "Fruit"
			// give "#see\nApple\n#see_also\nFruit". A blank input leaves its header with an empty
			// body.
			StringBuilder content = new StringBuilder();
			content.append("#see\n");
			String see = getParameter("object_see");
			if(StringUtils.isNotBlank(see)){
				content.append(see);
			}
			content.append("\n").append("#see_also").append("\n");
			String seeAlso = getParameter("object_see_also");
			if(StringUtils.isNotBlank(seeAlso)){
				content.append(seeAlso);
			}
			element.setContent(content.toString());
		}else if(type == StyleType.INCLUDE){
			element.setContent(getParameter("object_element_to_include"));
			headingAdjustment = getParameter("object_heading_adjustment");
			description = getParameter("object_description");
		}else if(type == StyleType.INLINE_SEE_ALSO){
			element.setContent(getParameter("object_inline_see_also"));
		}
		// Only these four types keep content. SINGLE_DESIGN_PAGE sets no content above, so its
		// existing content is kept as it is. Every other type has its content set to null.
		if(type != StyleType.SINGLE_DESIGN_PAGE && type != StyleType.INDEX  
				&& type != StyleType.INCLUDE && type != StyleType.INLINE_SEE_ALSO){
			element.setContent(null);
		}
		// The arguments are key-value pairs, alternating a config key and its value.
		element.setConfig("toc_level", tocLevel, "space_height", height, "layout_page" , layoutPage,
				          "description", description, "glossary", glossary, "abbreviation", abbreviation,
				          "index_sort", indexSort, "heading_adjustment", headingAdjustment);
	}

}
