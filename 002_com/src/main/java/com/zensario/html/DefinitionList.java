package com.zensario.html;

import com.zensario.base.domain.ResourceTree;
import com.zensario.base.tool.json.HtmlWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTML DefinitionList (dl) element.
 *
 */
public final class DefinitionList extends Element {
	/**
	 * Rows are kept apart from the Element children. They are written inside the open tag, before
	 * any children and the closing "/dl".
	 */
	private List entries = new ArrayList();

	/**
	 * Constructor.
	 */
	public DefinitionList() {
		super("dl");
	}

	/**
	 * Add a radio entry.
	 * @param key entry key
	 * @param resourceTree CandidateResources
	 */
	public final void addRadioEntry(final String key,
									final ResourceTree resourceTree) {

		// The label's for ID and the field's name are the same key.
		this.entries.add(new FieldRow(new Label(key),
							  new RadioGroup(key, resourceTree)));
	}

	/**
	 * Add a selected radio entry.
	 * @param key The key
	 * @param selectedValue The initially selected value
	 * @param resourceTree CandidateResources
	 */
	public final void addSelectedRadioEntry(final String key,
											final String selectedValue,
											final ResourceTree resourceTree) {

		this.entries.add(new FieldRow(new Label(key),
							  new RadioGroup(key, selectedValue, resourceTree)));
	}

	/**
	 * Add a select entry.
	 * @param key The entry key.
	 * @param resourceTree CandidateResources
	 */
	public final void addSelectEntry(final String key,
									 final ResourceTree resourceTree) {

		this.entries.add(new FieldRow(new Label(key),
									   new SelectField(key, resourceTree)));
	}

	/**
	 * Add a selected select entry.
	 * @param key The entry key
	 * @param selectedValue The initially selected value
	 * @param resourceTree CandidateResources
	 */
	public final void addSelectedSelectEntry(final String key,
									 final String selectedValue,
									 final ResourceTree resourceTree) {

		// A select field takes its selection through the setter, while a radio group takes it in
		// its constructor.
		final SelectField selectField = new SelectField(key, resourceTree);
		selectField.setSelectedValue(selectedValue);
		this.entries.add(new FieldRow(new Label(key), selectField));
	}

	@Override
	protected void writeOpenTag(final HtmlWriter htmlWriter) {
		// The super call writes the "dl" open tag before the rows.
		super.writeOpenTag(htmlWriter);
		final Iterator iterator = this.entries.iterator();
		while (iterator.hasNext()) {
			// The cast holds because the add methods only ever add FieldRow instances.
			final FieldRow fieldRow = (FieldRow) iterator.next();
			// Each row becomes a dt holding the label, followed by a dd holding the content.
			htmlWriter.openTag("dt");
			fieldRow.getLabel().writeTo(htmlWriter);
			htmlWriter.openTag("/dt");
			htmlWriter.openTag("dd");
			final Element fieldRowContent = fieldRow.getContent();
			fieldRowContent.writeTo(htmlWriter);
			htmlWriter.openTag("/dd");
		}
	}
}
