/*
 * Shows a side-by-side table that compares a chapter's elements at two revision times. The
 * constructor parses the two times and loads the element diffs through ChapterDiffer. getText
 * writes counters for all rows and for changed rows, a header with both revision descriptions, and
 * one table row per diff with left, middle and right cells. The numbering context is released
 * whether rendering finishes or throws.
 */
package com.zensario.revision.html;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.WebComponent;
import com.zensario.book.BookRepository;
import com.zensario.book.diff.ChapterDiffer;
import com.zensario.book.diff.DiffColumns;
import com.zensario.book.diff.ElementDiffResult;
import com.zensario.book.diff.ElementDiffResultType;
import com.zensario.book.diff.StyleTypeResolver;
import com.zensario.book.domain.Chapter;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.Map;

public class ChapterDiffPanel extends WebComponent {
	
	private Chapter chapter;
	/**
	 * Either a millisecond timestamp string or the literal "current_time". leftTime must always be
	 * numeric.
	 */
	private String rightTime;
	private String leftTime;
	private List<ElementDiffResult> diffs;

	public ChapterDiffPanel(Chapter chapter, String leftTime, String rightTime) {
		this.chapter = chapter;
		this.rightTime = rightTime;
		this.leftTime = leftTime;
		
		this.diffs = loadDiffs();
	}

	private List<ElementDiffResult> loadDiffs() {
		
		Long rightTime;
		// "current_time" is resolved to the current timestamp at each load. Any other value goes
		// through Long.valueOf and throws NumberFormatException if it is not a number.
		if ("current_time".equals(this.rightTime)) {
			rightTime = AppUtils.currentTimestamp().getTime();
		} else {
			rightTime = Long.valueOf(this.rightTime);
		}
		
		ChapterDiffer differ = new ChapterDiffer(chapter);
		return differ.diff(Long.valueOf(leftTime), rightTime);
	}
	
	@Override
	public String getText() {
		try {
			// Moved rows are also counted as changed rows.
			long c = diffs.stream().filter(i -> i.isChanged()).count();
			long m = diffs.stream().filter(i -> i.isMoved()).count();
			HtmlBuilder wr = new HtmlBuilder();
			wr.openTag("span");
			wr.openTag("a", "href", "#", "class", "show_all").localizedText("label.all").openTag("b").appendInt(diffs.size()).openTag("/b").openTag("/a");
			// The changed count subtracts half the moved rows, using integer division. For
			// example, c = 5 and m = 2 show 4, and m = 3 also subtracts only 1.
			wr.openTag("a", "href", "#", "class", "show_only_changed").localizedText("label.show_only_changed").openTag("b").appendLong(c - m/2).openTag("/b").openTag("/a");
			wr.openTag("/span");
			
			// The table rows come from this fresh load. The counters above came from the diffs
			// loaded in the constructor.
			diffs = loadDiffs();
	
			wr.openTag("div", "class", "diff_panel");
			wr.openTag("table", "class", "diff_table");
			wr.openTag("tr");
			wr.openTag("td", "id", "left_time").openTag("span").appendText(BookRepository.describeRevision(leftTime)).openTag("/span").openTag("/td");
			wr.openTag("td", "class", "middle_column").openTag("/td");
			// The raw rightTime string, possibly "current_time", is passed to describeRevision.
			wr.openTag("td", "id", "right_time").openTag("span").appendText(BookRepository.describeRevision(rightTime)).openTag("/span").openTag("/td");
			wr.openTag("/tr");
			
			for(ElementDiffResult row : diffs) {
				wr.openTag("tr", "class", row.isChanged() ? "changed" : null);
				
				DiffColumns diff = new DiffColumns(row);
	
				wr.openTag("td", "class", diff.getLeftColumn());
					String leftHtml = row.getLeftHtml();
					if (row.leftElement != null) {
						String style = leftStyles.resolve(row.leftElement.getStyleType());
						if (style != null) {
							// The resolved style text is inserted just after the first "<p>" tag.
							// If style is "S", "<p>Text</p>" becomes "<p>SText</p>". HTML without
							// a "<p>" tag is left unchanged.
							int ix = leftHtml.indexOf("<p>");
							if (ix != -1) {
								ix += 3;
								leftHtml = leftHtml.substring(0, ix) + style + leftHtml.substring(ix);
							}							
						}
					}					
					wr.appendText(leftHtml);
				wr.openTag("/td");
				
				wr.openTag("td", "class", diff.getMiddleColumn());
					writeChangeList(wr, row);
				wr.openTag("/td");
				
				wr.openTag("td", "class", diff.getRightColumn());
					String rightHtml = row.getRightHtml();
					if (row.rightElement != null) {
						String style = rightStyles.resolve(row.rightElement.getStyleType());
						if (style != null) {
							int ix = rightHtml.indexOf("<p>");
							if (ix != -1) {
								ix += 3;
								rightHtml = rightHtml.substring(0, ix) + style + rightHtml.substring(ix);
							}							
						}
					}						
					wr.appendText(rightHtml);

				wr.openTag("/td");
				
				wr.openTag("/tr");
			}
	
			wr.openTag("/table");
			wr.openTag("/div");
			return wr.toString();
		} finally {
			NumberingContext.release();
		}
	}
	
	/**
	 * These field initializers run on construction, before the constructor body, so they are ready
	 * when getText uses them.
	 */
	private StyleTypeResolver leftStyles = new StyleTypeResolver();
	private StyleTypeResolver rightStyles = new StyleTypeResolver();

	private static void writeChangeList(HtmlBuilder wr, ElementDiffResult result) {
		Map<ElementDiffResultType, String> typeList = result.getResultTypes();
		wr.openTag("ul");
		// One list item per result type, in the map's iteration order. Extra information follows
		// in parentheses when the map holds a value for that type.
		for(ElementDiffResultType type : typeList.keySet()) {
		
			wr.openTag("li");
				wr.appendText(I18n.translateCurrent(type.getLabel()));
				String info = typeList.get(type);
				if (info != null) {
					wr.appendText("(" + info + ")");
				}
			wr.openTag("/li");
		}		
		wr.openTag("/ul");
	}

	public String getStyleUrl() {
		return "/r/editor_style/load/" + chapter.getId();
	}

}
