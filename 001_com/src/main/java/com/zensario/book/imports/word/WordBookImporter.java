/*
 * Imports a .docx in one call to importDocument. It extracts the archive, builds relationship,
 * style and numbering lookups, and walks the body's top-level tables and paragraphs into
 * WordElements. ElementAssembler then combines these into ChapterElements, which are saved under a
 * new chapter unless the book id is "TEMP_BOOK_IMPORT". The order of setup matters: numbering is
 * passed into StyleMapper2, and the styles are set on the text converter before readBody
 * classifies paragraphs. Element classes reach the shared converters, styles and images through
 * the package-private getters.
 */
package com.zensario.book.imports.word;

import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.executor.NavigationNode;
import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extracts and imports a Book MS Word document into the application.
 *
 */
public final class WordBookImporter {

  private String title;
  private File extractDir;
  /**
   * Null until importDocument has run readBody.
   */
  private List<ChapterElement> elements;
  private List<WordElement> elementList = new ArrayList<>();
  private WordTextConverter imageRelations;
  private WordTableConverter converter;
  private RelationshipIndex relations;
  private StyleMapper2 styles;
  private NumberingReader numbering;

  public final String getTitle() {
    return title;
  }

  public final List<ChapterElement> getElements() {
    // Removes leading elements while isObject is true and stops at the first other element, which
    // stays. The list itself is changed, so repeated calls return the same result.
    for(Iterator<ChapterElement> it = elements.iterator();(it.hasNext() && ( it.next().isObject() ));) { it.remove(); }
    return elements;
  }

  public final void importDocument(Book book, File f, String title) {
    this.title = title;
    // The extractor is closed when this block exits, after readBody has run. Any failure is
    // rethrown as RuntimeException.
    try(DocxExtractor archive = new DocxExtractor()) {
      this.extractDir = archive.extract(f);
      // Footnote relationships are loaded second, so their Ids get the "_" prefix.
      this.relations = new RelationshipIndex( new File(extractDir,"word/_rels/document.xml.rels"), new File(extractDir,"word/_rels/footnotes.xml.rels") );
      StyleMapper styleMapper = new StyleMapper(book.getWebTheme());
      this.imageRelations = new WordTextConverter(extractDir, relations, styleMapper);
      this.converter = new WordTableConverter(this, imageRelations);
      this.numbering = new NumberingReader( new File(extractDir,"word/numbering.xml") );
      this.styles = new StyleMapper2(new File(extractDir,"word/styles.xml"), numbering, styleMapper);
      this.imageRelations.setStyleNames(styles);
      this.readBody(book);
    } catch (Exception e) { throw new RuntimeException(e); }
  }

  final WordTextConverter getImageRelations() {
    return imageRelations;
  }

  final WordTableConverter getConverter() {
    return converter;
  }

  final ImageResource findImage(String id) {
    return relations.getImage(id);
  }

  final StyleMapper2 getStyles() {
    return styles;
  }

  private void readBody(Book book) {
    try( InputStream src = new FileInputStream(new File(extractDir,"word/document.xml")) ) {
      Document doc = AppUtils.dataHelper.parse(src);
      NodeList nodes = doc.getElementsByTagName("w:body").item(0).getChildNodes();
      for(int i = 0; i < nodes.getLength(); i++) {
        Element el = (Element) nodes.item(i);
        String name = el.getTagName();
        // skip paragraphs bookmarked as ignored
        if("w:tbl".equals(name) || ("w:p".equals(name) && processBookmarks(el)) ) {

          String elementType = classifyElement(el);
          if("image".equals(elementType)) {
            ImageElement img = new ImageElement(this, el);
            if(img.hasStyle()) { elementList.add(img); }
          } else if ("table".equals(elementType)){
            elementList.add(new TableElement(this, el));
          } else if ("page_break".equals(elementType)) {
            elementList.add(new ServletPathElement(elementType));
          } else {
            // Only markers starting with "#" consult numbering.takeChanged; all other types pass
            // false.
            elementList.add(new ParagraphElement(this, el, elementType, elementType.startsWith("#") ? numbering.takeChanged() : false));
          }
        }
      }

      // Assembled elements are kept even when the book is a temporary import that is not saved.
      elements = new ElementAssembler().buildElements(elementList);
      if(!"TEMP_BOOK_IMPORT".equals(book.getId())) {
        this.saveChapter(book);
      }
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }

  private void saveChapter(Book book) {
    Chapter chapter = new Chapter();
    chapter.setTitle(this.title);
    ChapterBuilder builder = new ChapterBuilder(book);
    builder.prepare(chapter);
    for(ChapterElement el : elements) {
      // builder.prepare runs first, so every element is tagged with the chapter id before all are
      // saved together.
      el.setAttribute("CHAPTER_ID", chapter.getId());
      el.applyPostSaveAnnotation();
    }
    NavigationNode.saveLinkedModels(elements, false);
  }

  /**
   * The checks run in order. A table comes first. A paragraph with exactly one w:br and no text is
   * a page break. One with no text and exactly one drawing or VML imagedata is an image. Otherwise
   * the paragraph style decides: structural styles win even when the paragraph is numbered, and
   * numbered or "list" paragraphs get a marker.
   */
  final String classifyElement(Element el) {
    String name = el.getTagName();
    if("w:tbl".equals(name)) {
      return "table";
    } else if(el.getElementsByTagName("w:br").getLength() == 1 && el.getElementsByTagName("w:t").getLength() == 0 ) {
      return "page_break";

    } else if(el.getElementsByTagName("w:t").getLength() == 0 && (
      el.getElementsByTagName("w:drawing").getLength() == 1 || el.getElementsByTagName("v:imagedata").getLength() == 1)) {
      return "image";
    } else {

      // A paragraph without w:pStyle is looked up as "normal".
      String pStyle = AppUtils.dataHelper.firstAttributeOrDefault(el.getElementsByTagName("w:pStyle"),"w:val","normal");
      String styleType = styles.paragraphStyleOf(pStyle);
      if(styleType.startsWith("heading") || styleType.startsWith("part") || styleType.startsWith("appendix") || (styleType.startsWith("front_matter") || styleType.startsWith("back_matter")) ) {
        return styleType;
      }
      else if(el.getElementsByTagName("w:numId").getLength() > 0 ) {
        return buildListMarker(el);
      } else if ("list".equals(styleType)) {
        return buildListMarker(el);
      } else {
        return styleType;
      }
    }
  }

  private boolean processBookmarks(Element el) {
    NodeList starts = el.getElementsByTagName("w:bookmarkStart");
    // Only the first bookmark's name is checked.
    String id = StringUtils.isBlank(id = AppUtils.dataHelper.firstAttribute(starts, "w:name")) ? "" : id;
    // exclude bookmarks marked _Ref_ignore_
    if(StringUtils.isNotBlank(id) && id.startsWith("_Ref_ignore_") ){ return false; }
    return true;
  }

  private static int getListLevel(Element el) {
    NodeList lvl = el.getElementsByTagName("w:ilvl");
    // Levels are capped at 2, so markers are at most three characters.
    return Math.min(2,AppUtils.dataHelper.firstIntAttribute(lvl, "w:val") );
  }

  private String buildListMarker(Element el) {
    boolean ordered = numbering.isOrderedList( AppUtils.dataHelper.firstAttribute(el.getElementsByTagName("w:numId"),"w:val") );
    int i = getListLevel(el);
    String marker = ordered ? "#" : "*";
    // For example, ordered level 1 gives "##", and unordered level 5 is capped to "***".
    while(i-- > 0) { marker += ordered ? "#" : "*"; }
    return marker;
  }

}
