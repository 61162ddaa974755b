/*
 * Renders a table element, whose content is HTML table markup, for HTML/EPUB, PDF and Word output.
 * getRootNode parses the markup once and caches it, and getLayout builds the TableLayout once, so
 * an instance serves a single element. For HTML, applyMarginStyle records the export type that
 * appendBody later reads for the caption. buildClass and appendContent take their class and style
 * from the layout, and appendBody writes the caption, the colgroup and each thead, tbody or tfoot
 * section. The PDF and Word paths build a Table with TablePdfBuilder and add the caption around
 * it.
 */
package com.zensario.book.domain.render;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.code.Highlighter;
import com.zensario.base.tool.code.Language;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.ListDocument;
import com.zensario.book.editor.table.TablePdfBuilder;
import com.zensario.pdf.component.PdfComponent;
import com.zensario.pdf.component.table.Table;
import com.zensario.pdf.component.table.TableBlock;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.component.text.CaptionComponent;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.style.PdfContext;
import com.zensario.theme.ListKind;
import com.zensario.theme.PropertyType;
import com.zensario.theme.Style;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.numbering.HeadingNumbering;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.word.writer.DocumentWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * Table element renderer.
 */
class TableElement extends ElementRenderer {
    /**
     * Used only to log highlighter failures in code cells.
     */
    private Logger logger = Logger.getLogger(TableElement.class.getName());
    /**
     * Theme from the most recent getComponents call, read there to find the caption side.
     */
    private Theme theme2;
	/**
	 * Holds the parsed root table node, not only the caption; getRootNode fills it lazily.
	 */
	private Node2 cachedCaptionNode;
    /**
     * Set in applyMarginStyle and dereferenced in appendBody, so applyMarginStyle must run before
     * the body is written.
     */
    private ExportType exportType;
    /**
     * Built by getLayout from the first element it receives; later calls reuse it whatever element
     * they pass.
     */
    private TableLayout layout;

    public TableElement() {
        super("div", "table");

    }
    
    /**
     * Only HTML-based exports get an inline style here, carrying the layout and optional top
     * margin from getTableStyle. The base margin handling is not called.
     */
    @Override
    protected final void applyMarginStyle(ExportType exportType, ChapterElement element) {
    	this.exportType = exportType;
        if (exportType.isHtmlBased()) {
            setStyle(getTableStyle(element));
        }
    }
    
    @Override
    protected final String buildClass(ChapterElement e, ExportType exportType) {
        // HTML-based exports use the class derived from the parsed markup. EPUB uses the element
        // type, plus fixed for fixed layouts. Other exports fall back to the base class.
        if (exportType.isHtmlBased()) {
            return getTableClass();
        }
        if (exportType == ExportType.EPUB) {
        	String classValue = e.getType();
        	TableLayout layout = getLayout(e);
        	if (layout.isFixedLayout()) {
        		classValue += " fixed";
        	}
        	return classValue;
        }
        return super.buildClass(e, exportType);
    }
    
    @Override
    protected final String summarize(ChapterElement element) {
    	String content = element.getContent();
    	Node2 tableNode;
    	
    	// The summary is the caption's first child text, truncated. A missing table, a missing
    	// caption or a blank first child gives a translated placeholder message instead.
    	tableNode = new HtmlParser(content).parse().firstChild();
    	if (tableNode == null) {
    		return I18n.translateCurrent("label.message_no_table");
    	}
    	Node2 captionNode = tableNode.selectFirst("caption");
    	if (captionNode == null) {
    		return I18n.translateCurrent("label.message_no_table_caption");
    	}
    	Node2 contentNode = captionNode.firstChild();
		if (contentNode != null && StringUtils.isNotBlank(contentNode.toString())) {
    		return truncateText(contentNode.toString());
    	}
    	return I18n.translateCurrent("label.message_no_table_caption");
    }
    
    @Override
    public final String render(Theme theme, ExportType exportType) {
    	String html = super.render(theme, exportType);
    	boolean indenting;
    	
    	// Indented tables in HTML-based and EPUB output are wrapped in a div with class indent,
    	// plus the class name of the indent kind recorded by the preceding list when one was set.
    	indenting = (exportType.isHtmlBased() || exportType == ExportType.EPUB) && getElement().getAttribute("indent") != null;
    	if (indenting) {
	    	String classAttr = " indent";
	    	ListKind indentType = NumberingContext.current().getIndentType();
	    	if (indentType != null) {
	    		classAttr += " " + indentType.getClassName();
	    	}
	    	html = "<div class=\"" + classAttr + "\">" + html + "</div>";
    	}
    	
    	return html;
    }
    
    @Override
    protected final void appendContent(ChapterElement element, HtmlBuilder out) {
        out.openTag("table", "class", getTableClass(), "style", getTableStyle(element));
        appendBody(element, out);
        out.openTag("/table");
    }
    
    private String getTableStyle(ChapterElement element) {
    	TableLayout layout = getLayout(element);
    	String style = layout.getCssStyle(), value;
    	
    	// The top-margin override applies only when element styles are enabled in SystemSettings.
    	// A value of 1.5 appends margin-top: 1.5em !important; after any layout style, starting
    	// from an empty string when the layout gives none.
    	if (SystemSettings.supportElementStyle.isTrue()) {
    		value = element.getConfigText("css_margin_top");
        	if (value != null) {
        		if (style == null) {
        			style = "";
        		}
        		style += "margin-top: " + value + "em !important;";
        	}
    	}
    	
    	return style;
    }
    
    private TableLayout getLayout(ChapterElement element) {
    	if (layout == null) {
    		layout = new TableLayout(element);
    	}
    	return layout;
    }
    
    private String getTableClass() {
    	String moddedClass = getRootNode().getAttribute("class");
    	TableLayout layout;
    	
    	// A missing class gives table, and a class starting with column_count_ gets table in
    	// front, so column_count_3 becomes table column_count_3. Any other class is kept as is.
    	// User layouts then append user_layout.
    	if (moddedClass == null) {
    		moddedClass = "table";
    	} else if (moddedClass.startsWith("column_count_")) {
    		moddedClass = "table " + moddedClass;
    	}

    	layout = getLayout(getElement());
    	if (layout != null && layout.isUserLayout()) {
    		moddedClass += " user_layout";
    	}
        return moddedClass;
    }
    
    private Node2 getRootNode() {
    	ChapterElement element;
    	
    	if (cachedCaptionNode == null) {
	    	element = getElement();
	    	// Blank tables are replaced through BookRepository.replaceBlankTable before parsing,
	    	// and the first child of the parsed document is taken as the table node.
	    	cachedCaptionNode = new HtmlParser(BookRepository.replaceBlankTable(element.getContent())).parse().firstChild();
    	}
    	
    	return cachedCaptionNode;
    }

    @Override
    protected final void appendBody(ChapterElement element, HtmlBuilder out) {
    	Node2 caption, child;
    	String captionText;
    	
        // Append caption
    	caption = getRootNode().firstChild();
    	if (caption != null) {
	    	if (caption.getTagName().equals("caption")) {
	    		child = caption.firstChild();
	    		captionText = null;
	    		while (child != null) {
	    			if (captionText == null) {
	    				captionText = child.toString().replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
	    			} else {
	    				captionText += child.toString().replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
	    			}
	    			child = child.nextSibling();
	    		}
	    		// A caption that is blank once newlines are removed is not written at all. If
	    		// omit_caption is true, the caption is still written but carries class omit.
	    		if (captionText != null && StringUtils.isNotBlank(captionText.replaceAll("\n", ""))) {
		    		out.openTag("caption", "class", "true".equals(element.getAttribute("omit_caption")) ? "omit" : null);
		    		// The style signature goes before the caption text only in HTML-based or EPUB
		    		// output for main chapters and appendices. The chapter is read from the
		    		// current NumberingContext.
		    		if (exportType.isHtmlBased() || exportType == ExportType.EPUB) {
			    		Chapter chapter = NumberingContext.current().getChapter();
			    		Theme theme = getTheme();
			    		if (chapter.isMainChapter() || chapter.isAppendix()) {
			    			out.appendText(styleSignature(theme, StyleType.TABLE_CAPTION));
			    		}
		    		}
		    		out.appendText(captionText);
		        	out.openTag("/caption");
	    		}
	    		caption = caption.nextSibling();
	    	}
	    	// The colgroup comes after the caption and before the row sections, the order HTML
	    	// expects; non-user layouts write nothing here.
	    	getLayout(element).writeColgroup(out);
	    	while (caption != null) {
	    		writeSection(element, caption, out);
	    		caption = caption.nextSibling();
	    	}
    	}
    }
    
    private void writeSection(ChapterElement element, Node2 section, HtmlBuilder out) {
    	String tagName = section.getTagName();
    	
    	// Children other than thead, tbody or tfoot are skipped, so rows placed directly under the
    	// table element are not written.
    	if (!"thead".equals(tagName) && !"tbody".equals(tagName) && !"tfoot".equals(tagName)) {
    		return;
    	}
    	
    	out.openTag(tagName);
        for (Node2 row : section.getChildren()) {
        	out.openTag("tr");
	        for (Node2 cell : row.getChildren()) {
	        	String classAttr;
	            String tagAttr = cell.getTagName();
	            classAttr = cell.getAttribute("class");
	            // Only class, colspan, rowspan and data-key are carried over from each cell; its
	            // other attributes are dropped.
	            out.openTag(tagAttr, "class", classAttr, "colspan", cell.getAttribute("colspan"),
	                    "rowspan", cell.getAttribute("rowspan"), 
	                    "data-key", cell.getAttribute("data-key"));
	            
	            Node2 contentNode = cell.firstChild();
	            if (contentNode != null) {
	            	String content;
	            	// A cell whose class is exactly code_cell becomes a pre block, highlighted for
	            	// the element's language when one is set. If highlighting throws, the failure
	            	// is logged and the unhighlighted text is kept. Tabs become four non-breaking
	            	// spaces.
	            	if (classAttr != null && "code_cell".equals(classAttr)) {
	            		content = contentNode.toString().replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
	            		Language lang = element.getLanguage();
	        			if (lang != null) {
	        				try {
	        					content = new Highlighter().highlight(content, lang);
	        				} catch (Throwable t) {
	        					logger.log(Level.WARNING, "table_cell_code_highlighter_failed", t);
	        				}
	        			}
	        			// In both branches, blank cell content is replaced by an empty div.
	        			if (StringUtils.isBlank(content)) {
	        				content = "<div></div>";
	        			} else {
	        				content = content.replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
	        			}
	        			out.openTag("pre").appendText(content).openTag("/pre");
	            	} else {
	            		// Other cells are treated as list source text and converted by
	            		// ListDocument, so list syntax inside a cell becomes HTML lists.
	            		content = contentNode.toString().replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
	                    ListDocument doc = new ListDocument(content);
	                    content = doc.toHtml(false);
	                    if (StringUtils.isBlank(content)) {
	        				content = "<div></div>";
	        			}
	                    out.appendText(content);
	                }
	            }
	            out.openTag("/" + tagAttr);
	        }
	        out.openTag("/tr");
        }
        out.openTag("/" + tagName);
        section.nextSibling();
    }

    @Override
    public final List<PdfComponent> getComponents(Chapter chapter, Theme theme, PdfContext p) {
        // Kept in a field; the caption-side lookup below reads it from there.
        this.theme2 = theme;

        ChapterElement e = getElement();
        CaptionComponent x;
        List<PdfComponent> list = new ArrayList<PdfComponent>();
        String captionText;
        TablePdfBuilder builder;
        Table t;
        
        builder = new TablePdfBuilder(e.getLanguage());
        t = builder.build(BookRepository.replaceBlankTable(e.getContent()));
        // The caption text comes from the built Table rather than the raw markup. Here
        // omit_caption removes the caption entirely, while HTML output still writes it with class
        // omit.
        captionText = "true".equals(e.getAttribute("omit_caption")) ? null : t.getCaption().getText();
        x = null;
        if (StringUtils.isNotBlank(captionText)) {
        	if (chapter.isMainChapter() || chapter.isAppendix()) {
        		captionText = styleSignature(theme, StyleType.TABLE_CAPTION) + captionText;
        	}
            x = new CaptionComponent(e.getId(), e.getConfigText("included"), captionText, BlockKind.TABLE);
        }
        // If the theme's TABLE style has caption side bottom, the caption component follows the
        // table block; otherwise it precedes it. A missing theme or style means the caption goes
        // first.
        boolean bottom = false;
        if (theme2 != null) {
            Style ts = theme2.getStyleByType(StyleType.TABLE);
            if (ts != null) {
                bottom = "bottom".equals(ts.getValue(PropertyType.CAPTION_SIDE));
            }
        }
        if (x != null && !bottom) {
            list.add(x);
        }
        list.add(new TableBlock(t, createLayoutSetting(e)));
        if (x != null && bottom) {
        	list.add(x);
        }
        return list;
    }
    
    @Override
    public final void addToDocument(DocumentWriter doc) {
        ChapterElement e = getElement();
        TablePdfBuilder b = new TablePdfBuilder();
		// The table is added before its caption, so in Word the caption always follows the table
		// whatever the theme's caption side.
		Table t = b.build(BookRepository.replaceBlankTable(e.getContent()));

        doc.addTable(t, createLayoutSetting(e), e.isIndented());
        String captionText = "true".equals(e.getAttribute("omit_caption")) ? null : t.getCaption().getText();
        if (StringUtils.isNotBlank(captionText)) {
        	String uppedTitle = null;
        	String uppedNumbering = null;
        	Chapter chapter = e.getChapter();
        	
        	// For main chapters and appendices, renderText is called on a HeadingNumbering for the
        	// Word theme's TABLE_CAPTION style. The chapter-title and table-caption labels are
        	// then read from the current NumberingContext. Other chapters pass null for both
        	// labels.
        	if (chapter.isMainChapter() || chapter.isAppendix()) {
    	        Theme theme = NumberingContext.current().getBook().getWordTheme();
    	        HeadingNumbering hn= new HeadingNumbering(theme.getStyleByType(StyleType.TABLE_CAPTION));
    	        hn.renderText(true);
    	        uppedNumbering = NumberingContext.current().getLabel(StyleType.CHAPTER_TITLE);
    	        uppedTitle = NumberingContext.current().getLabel(StyleType.TABLE_CAPTION);
        	}
        	doc.addCaption(StyleType.TABLE_CAPTION, uppedNumbering, uppedTitle, captionText);
        }
    }
    
    /**
     * Shared by the PDF and Word paths; either config value may be absent.
     */
    private static ColumnWidths createLayoutSetting(ChapterElement e) {
    	return new ColumnWidths(e.getConfigText("table_layout"), e.getConfigText("table_layout_setting"));
    }
}
