/*
 * Renders a table element whose content is table markup. HTML output parses that markup once, then
 * writes an optional caption, a column group from a cached TableLayout and each thead, tbody and
 * tfoot section, converting every cell's text through markdown. PDF and Word output convert the
 * same markup with PdfTableConverter and add a caption, numbered by theme style in main chapters
 * and appendices. beforeRender and createPdfElements store the mode and theme that renderBody and
 * isCaptionBelow later read.
 */
package com.zensario.book.domain.element;

import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.MarkdownDocument;
import com.zensario.book.domain.OutputFormat;
import com.zensario.base.tool.json.HtmlWriter;
import com.zensario.book.editor.content.PdfTableConverter;
import com.zensario.pdf.layout.ColumnWidths;
import com.zensario.pdf.layout.Table;
import com.zensario.pdf.special.BlockKind;
import com.zensario.pdf.special.CaptionedBlock;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleProperty;
import com.zensario.theme.Theme;
import com.zensario.theme.context.HeadingNumbering;
import com.zensario.theme.context.NumberingContext;
import com.zensario.word.part.WordDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

final class TableElement extends ElementRenderer {

   /**
    * Created from the first element passed to getLayout and reused on every later call.
    */
   private TableLayout layout;

   /**
    * Set by beforeRender; renderBody adds the caption numbering prefix only when this is WEB or
    * EPUB.
    */
   private OutputFormat mode2;

   /**
    * Set by createPdfElements; while it is null, isCaptionBelow returns false.
    */
   private Theme theme2;

   /**
    * First node of the parsed content, parsed once by getParsedTable, so later content changes are
    * not picked up.
    */
   private Element rootNode;

   public TableElement() {
      super("div", "table");
   }

   @Override protected final void beforeRender(OutputFormat mode, ChapterElement table) {
      mode2 = mode;
      if (mode == OutputFormat.WEB) {
         TableLayout layout = getLayout(table);
         // Web output puts the layout's style on the outer container.
         setStyle(layout.getLayoutStyle());
      }
   }

   @Override protected final String elementClass(ChapterElement table, OutputFormat mode) {
      if (mode == OutputFormat.WEB) {
         return getTableClass();
      }
      else if (mode == OutputFormat.EPUB) {
         // EPUB uses the element's type, with " fixed" appended for a fixed layout.
         String elementType = getElementType(table);
         return elementType;
      }
      else {
         return super.elementClass(table, mode);
      }
   }

   @Override protected final String summarize(ChapterElement table2) {
      String content = table2.getContent();
      DocumentParser parser = new DocumentParser(content);
      Element document = parser.parse();
      // Parses the content afresh instead of using the cached rootNode. The summary is the
      // caption's first child text; otherwise it is a no-table or no-caption message.
      Element rootNode = document.firstChild();
      if (rootNode == null) {
         return I18n.getText("label.message_no_table");
      }
      else {
         Element caption = rootNode.getChildByName("caption");
         if (caption == null) {
            return I18n.getText("label.message_no_table_caption");
         }
         Element text = caption.firstChild();
         if (text != null && StringUtils.isNotBlank(text.toString())) {
            return stripAndTruncate(text.toString());
         }
         else {
            return I18n.getText("label.message_no_table_caption");
         }
      }
   }

   @Override protected final void renderContent(ChapterElement element, HtmlWriter writer) {
      String content = element.getContent();
      // Empty content writes nothing, not even an empty table tag.
      if (StringUtils.isEmpty(content)) {
         return;
      }
      TableLayout layout = getLayout(element);
      writer.openTag("table", "class", getTableClass(), "style", layout.getLayoutStyle());
      renderBody(element, writer);
      writer.openTag("/table");
   }

   private TableLayout getLayout(ChapterElement element) {
      if (layout == null) {
         layout = new TableLayout(element);
      }
      return layout;
   }

   private String getTableClass() {
      Element parsedTable = this.getParsedTable();
      String originalCss = parsedTable.getAttribute("class");
      String css = "table";
      // A missing class gives "table", and "column_count_3" gives "table column_count_3". Any
      // other value replaces "table", and a user layout then appends " user_layout".
      if (originalCss == null) {
         css = "table";
      }
      else if (originalCss.startsWith("column_count_")) {
         css = "table " + originalCss;
      }
      else {
         css = originalCss;
      }
      TableLayout layout = this.getLayout(getElement());
      if (layout != null && layout.isUserLayout()) {
         css += " user_layout";
      }
      return css;
   }

   private String getElementType(ChapterElement table) {
      String type = table.getType();
      TableLayout layout = getLayout(table);
      if (layout.isFixedLayout()) {
         type += " fixed";
      }
      return type;
   }

   private Element getParsedTable() {
      if (rootNode == null) {
         String tableMarkup = getElement().getContent();
         DocumentParser parser = new DocumentParser(tableMarkup);
         Element document = parser.parse();
         rootNode = document.firstChild();
      }
      return rootNode;
   }

   @Override protected final void renderBody(ChapterElement element, HtmlWriter writer) {
      Element header = getParsedTable().firstChild();
      if (header == null) {
         return;
      }
      // Only a caption as the first child is handled here; any other first node goes straight to
      // the section loop.
      if (header.getName().equals("caption")) {
         Element caption = header.firstChild();
         String captionText = null;
         while (caption != null) {
            String text = caption.toString();
            // Div tags are removed and <br/> becomes a newline, so "<div>Sales</div><br/>" yields
            // "Sales\n". All caption children are joined in order.
            String cleanedText = text.replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
            if (captionText == null) {
               captionText = cleanedText;
            }
            else {
               captionText = captionText + cleanedText;
            }
            caption = caption.nextSibling();
         }
         // A caption made only of newlines is not written. When omit_caption is "true", the
         // caption is still written but marked with the omit class.
         if (captionText != null && StringUtils.isNotEmpty(captionText.replaceAll("\n", ""))) {
            writer.openTag("caption", "class", "true".equals(element.getConfigValue("omit_caption")) ? "omit" : null);
            if ((mode2 == OutputFormat.WEB) || (mode2 == OutputFormat.EPUB)) {
               Chapter chapter = NumberingContext.current().getChapter();
               Theme theme = this.getTheme();
               // The numbering prefix from the theme's caption style appears only in main chapters
               // and appendices.
               if (chapter.isMainChapter() || chapter.isAppendix()) {
                  writer.appendRaw(getStyleClass(theme, ElementStyle2.TABLE_CAPTION));
               }
            }
            writer.appendRaw(captionText);
            writer.openTag("/caption");
         }
         header = header.nextSibling();
      }
      TableLayout layout = getLayout(element);
      layout.writeColgroup(writer);
      // Every node after the caption is passed on, and renderSection ignores anything that is not
      // a table section.
      while (true) {
         if (header == null) {
            break;
         }
         renderSection(header, writer);
         header = header.nextSibling();
      }
   }

   private static void renderSection(Element sectionNode, HtmlWriter writer) {
      String name = sectionNode.getName();
      if (!"thead".equals(name) && !"tbody".equals(name) && !"tfoot".equals(name)) {
         return;
      }
      writer.openTag(name);
      List rows = sectionNode.getChildren();
      Iterator r = rows.iterator();
      while (r.hasNext()) {
         Element row = (Element) r.next();
         writer.openTag("tr");
         List cells = row.getChildren();
         Iterator c = cells.iterator();
         while (c.hasNext()) {
            Element cell = (Element) c.next();
            String cellName = cell.getName();
            // The cell's own tag name and its class, colspan and rowspan attributes are copied.
            writer.openTag(cellName, "class", cell.getAttribute("class"),

            "colspan", cell.getAttribute("colspan"),

            "rowspan", cell.getAttribute("rowspan"));
            // Only the cell's first child is rendered. A cell with no child becomes an empty tag
            // pair, and one whose markdown yields nothing gets an empty div.
            Element textNode = cell.firstChild();
            if (textNode != null) {
               String cellText = textNode.toString();
               cellText = cellText.replaceAll("<(/)?div(/)?>", "").replaceAll("<br/>", "\n");
               String transformed = new MarkdownDocument(cellText).renderHtml(false);
               if (StringUtils.isEmpty(transformed)) {
                  transformed = "<div></div>";
               }
               writer.appendRaw(transformed);
            }
            writer.openTag("/" + cellName);
         }
         writer.openTag("/tr");
      }
      writer.openTag("/" + name);
      sectionNode.nextSibling();
   }

   @Override public final List createPdfElements(Chapter chapter, Theme theme, StyleSheet sheet) {
      // Stored so that isCaptionBelow can read the theme's caption side.
      this.theme2 = theme;
      ChapterElement tableModel = this.getElement();
      List result = new ArrayList();
      PdfTableConverter converter = new PdfTableConverter();
      Table table = converter.toPdfTable(tableModel.getContent());
      // When omit_caption is "true", the PDF caption is dropped altogether, unlike HTML, which
      // keeps it with the omit class.
      String caption = "true".equals(tableModel.getConfigValue("omit_caption")) ? null : table.getCaption().getText();
      CaptionedBlock captionModel = null;
      if (StringUtils.isNotEmpty(caption)) {
         if (chapter.isMainChapter() || chapter.isAppendix()) {
            caption = getStyleClass(theme, ElementStyle2.TABLE_CAPTION) + caption;
         }
         captionModel = new CaptionedBlock(tableModel.getId(), tableModel.getConfigValue("included"), caption,
            BlockKind.TABLE);
      }
      // The caption block goes before the table unless the theme's table style sets caption-side
      // to bottom.
      if (captionModel != null && !isCaptionBelow()) {
         result.add(captionModel);
      }
      result.add(new com.zensario.pdf.block.layout.TableElement(table, columnWidths(tableModel)));
      if (captionModel != null && isCaptionBelow()) {
         result.add(captionModel);
      }
      return result;
   }

   private boolean isCaptionBelow() {
      if (theme2 == null) {
         return false;
      }
      ElementStyle tableStyle = theme2.addJoined(ElementStyle2.TABLE);
      if (tableStyle != null) {
         String captionPosition = tableStyle.getPropertyValue(StyleProperty.CAPTION_SIDE);
         return "bottom".equals(captionPosition);
      }
      else {
         return false;
      }
   }

   @Override public final void addStyles(WordDocument document) {
      ChapterElement tableModel = this.getElement();
      PdfTableConverter converter = new PdfTableConverter();
      Table table = converter.toPdfTable(tableModel.getContent());
      // Word output always places the caption after the table, whatever the theme's caption side.
      document.addTable(table, columnWidths(tableModel));
      String caption = "true".equals(tableModel.getConfigValue("omit_caption")) ? null : table.getCaption().getText();
      String chapterNumber = null;
      String elementNumber = null;
      if (StringUtils.isNotEmpty(caption)) {
         Chapter chapter = tableModel.getChapter();
         // Chapter and caption numbers are read only for main chapters and appendices, after
         // renderCurrent on a numbering built from the book's PDF theme caption style; otherwise
         // both numbers stay null.
         if (chapter.isMainChapter() || chapter.isAppendix()) {
            HeadingNumbering numbering = new HeadingNumbering(chapter.getBook().getPdfTheme().addJoined
               (ElementStyle2.TABLE_CAPTION));
            numbering.renderCurrent(true);
            chapterNumber = NumberingContext.current().getValue(ElementStyle2.CHAPTER_TITLE);
            elementNumber = NumberingContext.current().getValue(ElementStyle2.TABLE_CAPTION);
         }
         document.addCaption(ElementStyle2.TABLE_CAPTION, chapterNumber, elementNumber, caption);
      }
   }

   /**
    * Column widths come from the table_layout and table_layout_setting options and are shared by
    * PDF and Word output.
    */
   private static ColumnWidths columnWidths(ChapterElement tableModel) {
      return new ColumnWidths(tableModel.getConfigValue("table_layout"), tableModel.getConfigValue("table_layout_setting"));
   }
}
