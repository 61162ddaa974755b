package com.zensario.book.html;

import com.zensario.base.domain.ActionRecord;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.font.FontFamily;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;

/**
 * The table for fonts.
 */
public class FontTable extends TableRenderer {
	
	public FontTable(){
		super("font_list");
		setCssClass("group");
		
		TableColumn[] cols = new TableColumn[]{
				new TableColumn("label.name", "200px"),
				new TableColumn("label.style"),
				new TableColumn("label.version", "100px"),
				new TableColumn("label.recent_update_time", "150px"),
				new TableColumn("label.description"),
				new TableColumn("", "60px")
		};
		renderHeader(cols);
		
		FontRegistry registry = FontRegistry.getInstance();
		
		for (FontFamily family : registry.getFamilies()) {
			setRowId(new StringBuilder("font_family_").append(family.getKey()).toString());
			addGroupRow(family.getFamilyName());
			for (FontInformation font : family.getFonts()) {
				setRowId(font.getId());
				// The name cell opens the "form" action.
				addActionCell(font.getDisplayName(), "form", true);
				addCell(font.getStyle());
				addCell(font.getFontVersion());
				addDateCell(font.getFile().lastModified());
				addCell(font.getCopyright());
				// TrueType collections get a remove link with a translated explanatory title,
				// default fonts get no action, and all other fonts get a plain remove link.
				if (font.isTrueTypeCollection()){
					addRawCell(ActionRecord.linkWithTitle(I18n.translateCurrent("label.remove"), "remove", I18n.translateCurrent("label.is_true_type_collection")));
				}else if (font.isDefault()){
					addEmptyCell();
				}else{
					addLabelLinks("remove");
				}
			}
		}
	}

}
