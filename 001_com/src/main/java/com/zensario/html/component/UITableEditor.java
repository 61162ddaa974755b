/*
 * Builds an editable table inside a form: each column adds a header to an inner UITable and a
 * matching cell to an HTML row template. render finishes both with a remove column, stores the
 * escaped template in the form's data-row-template attribute, then renders the form.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;

import org.apache.commons.text.StringEscapeUtils;

public class UITableEditor extends UIComponent<UITableEditor> {
	
	private UIForm form;
	private UITable table;
	private StringBuilder rowTemplate = new StringBuilder();
	
	public UITableEditor(String id) {
		this(id, "label.basics");
	}
	
	private UITableEditor(String id, String titleKey) {
		super(id);
		
		// The fieldset holds an "add" link and the table that the column methods fill.
		this.form = new UIForm(id).configure((f) -> {
			f.addComponent(new UIFieldset(titleKey).configure((s) -> {
				s.addLink("add");
				
				this.table = new UITable();
				s.addComponent(this.table);
			}));
		});
		this.form.addButton("save");
	}
	
	public final void setAction(String cancelAction) {
		this.form.addCancelLink(cancelAction);
	}
	
	public final void addTextColumn(String titleKey, int width) {
		this.table.addColumn("label." + titleKey, width);
		// E.g. addTextColumn("name", 200) gives header "label.name" at 200px and the template cell
		// <td data-id="name"><input type="text"></td>; data-id keeps the bare key.
		this.rowTemplate.append(String.format("<td data-id=\"%s\"><input type=\"text\"></td>", titleKey));
	}
	
	public final void addSelectColumn(String titleKey, int width) {
		this.addColumn(titleKey, width, new UIAny().withHtml((html) -> {
			html.openTag("a", "href", "#", "data-overlay-id", titleKey);
			html.localizedText("label.select");
			html.appendText("...");
			html.openTag("/a");
			
			html.openTag("input", "type", "hidden");
			html.openTag("span");
			html.openTag("/span");
		}));
	}
	
	public final void addComponentColumn(String titleKey, UIComponent<?> component) {
		this.addColumn(titleKey, 100, component);
	}
	
	private void addColumn(String titleKey, int width, UIComponent<?> component) {
		this.table.addColumn("label." + titleKey, width);
		// The component's HTML is captured at this call, not at render time.
		this.rowTemplate.append(String.format("<td data-id=\"%s\">%s</td>", titleKey, component.toHtml()));
	}
	
	@Override
	public final void render(HtmlBuilder html) {
		this.form.setAttribute("data-component", "ui_table_editor");
		
		// This header pairs with the remove cell appended to the template on the next line.
		this.table.addColumn("", 100);
		this.rowTemplate.append(String.format("<td><a href=\"#\" class=\"remove\">%s</a></td>", I18n.translateCurrent("label.remove")));
		this.form.setAttribute("data-row-template", StringEscapeUtils.escapeHtml4(this.rowTemplate.toString()));
		
		this.form.render(html);
	}
}
