/*
 * Renders every hyphenation pattern stored through ModelDao as a table row with locale display
 * name, file path, exceptions, file modification time and a remove action.
 */
package com.zensario.book.html;

import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.TableColumn;
import com.zensario.base.web.html.TableRenderer;
import com.zensario.model.ModelDao;
import com.zensario.pdf.hyphenation.HyphenationPattern;
import com.zensario.util.AppUtils;

import java.util.List;

/**
 * The table for {@link com.zensario.pdf.hyphenation.HyphenationPattern}.
 */
public class HyphenationPatternTable extends TableRenderer {
	
	/**
	 * The default constructor.
	 */
	public HyphenationPatternTable(){
		super("hyphenation_pattern_list");
		
		TableColumn[] cols = new TableColumn[]{
				new TableColumn("label.locale", "300px"),
				new TableColumn("label.file"),
				new TableColumn("label.exceptions"),
				new TableColumn("label.recent_update_time", "150px"),
				new TableColumn("", "60px")
		};
		renderHeader(cols);
		
		List<HyphenationPattern> list = ModelDao.findAll(HyphenationPattern.class);
		for (HyphenationPattern pattern : list) {
			setRowId(pattern.getId());
			// The locale cell opens the "form" action.
			addActionCell(AppUtils.getLocaleDisplayName(pattern.getLocale().toString()), "form", true);
			addCellWithMode(pattern.getPath(), EscapeMode.FALSE);
			String exception = "";
			String exceptions = pattern.getExceptions();
			// Null exceptions show as an empty cell. Otherwise each newline becomes a comma and a
			// space, so "a\nb" shows as "a, b".
			if (exceptions == null) exception = "";
			else exception = exceptions.replaceAll("\\n", ", ");
			addCell(exception);
			addDateCell(pattern.getFile().lastModified());
			addLabelLinks("remove");
		}
	}

}
