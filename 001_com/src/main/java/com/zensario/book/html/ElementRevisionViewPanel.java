package com.zensario.book.html;

import com.zensario.base.web.html.WebComponent;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.Model;

/**
 * The revision viewer of a {@link ChapterElement}.
 */
public class ElementRevisionViewPanel extends WebComponent {
	
	private Model model;
	private String elementId;
	
	/**
	 * The constructor.
	 * @param model the model
	 * @param elementId the element seq
	 */
	public ElementRevisionViewPanel(Model model, String elementId){
		this.model = model;
		this.elementId = elementId;
	}
	
	@Override
	public String getText() {
		return getDiffResult().toString();
	}
	
	private StringBuilder getDiffResult(){
		StringBuilder diffPanel = new StringBuilder();
		// elementId is a revision creation time and must parse as a long. The output is that
		// revision's annotated text, with no comparison.
		Long elementId = Long.valueOf(this.elementId);
		ChapterElement compareElement = (ChapterElement) model.getRevisionByCreateTime(elementId);
		diffPanel.append(compareElement.applyPreSaveAnnotation());
		return diffPanel;
	}

}
