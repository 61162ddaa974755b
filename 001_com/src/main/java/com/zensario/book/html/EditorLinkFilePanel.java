/*
 * Renders a table of uploads in which each row offers a radio choice for linking the file, plus a
 * download action and a second action. panelType decides which stored sort preferences are read
 * and whether that second action is exclude (BOOK_LIST) or remove. The whole table is built in the
 * constructor for the current request's user.
 */
package com.zensario.book.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EditorLinkFilePanelType;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.RadioInput;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The link file panel for a {@link User}. 
 */
public class EditorLinkFilePanel extends TableRenderer {
	
	private List<Upload> uploads;
	private EditorLinkFilePanelType panelType;
	
	public EditorLinkFilePanel(List<Upload> uploads, EditorLinkFilePanelType panelType){
		this.uploads = uploads;
		this.panelType = panelType;
		
		User user = RequestContext.getCurrentUser();
		if (EditorLinkFilePanelType.BOOK_LIST == this.panelType) {
			// Sorting defaults to CREATE_TIME descending when no preference is stored.
			setSortHighlight(user.getPreference("book_file_sort_column", "CREATE_TIME"), user.getPreference("book_file_sort_mode", "desc"));
		} else {
			setSortHighlight(user.getPreference("owner_file_sort_column", "CREATE_TIME"), user.getPreference("owner_file_sort_mode", "desc"));
		}
		TableColumn[] cols = {
				new TableColumn("label.name", null, "NAME"),
				new TableColumn("label.type", null, "CONTENT_TYPE"),
				new TableColumn("label.create_time", "130px", "CREATE_TIME"),
				new TableColumn("", "95px")
		};
		renderHeader(cols);
		
		for (Upload file : this.uploads) {
			setRowId(file.getId());
			// The radio input and the escaped file name sit inside one label, so clicking the name
			// selects the radio. The cell is added unescaped because it already holds markup.
			HtmlBuilder radio = new HtmlBuilder();
			radio.openTag("label");
			radio.appendText(RadioInput.create("file_for_link").toString());
			radio.appendText(file.getEscapedName(EscapeMode.TRUE));
			radio.openTag("/label");
			addRowCellWithMode(radio.toString(), true, EscapeMode.FALSE);
			addCell(file.getContentType());
			addDateCell(file.getCreateTimeInMillis());
			List<String> access= new ArrayList<>();
			access.add("download");
			if (EditorLinkFilePanelType.BOOK_LIST == this.panelType) access.add("exclude");
			else access.add("remove");
			addLabelLinks(access.toArray(new String[0]));
		}
	}

}
