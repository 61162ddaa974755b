/*
 * Turns the ordered WordElement list read from a Word body into ChapterElements in one pass.
 * Images and tables become their own elements, and ServletPathElement entries are kept only once
 * something precedes them. Other paragraphs either add their text to the last element when their
 * type continues it, start a new element, or add a shared placeholder when they have no style.
 * Afterwards stripMarkup cleans code, command and callout content, and the placeholders are
 * filtered out.
 */
package com.zensario.book.imports.word;

import com.zensario.book.domain.ChapterElement;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Processes and combines objects into a list of {@link ChapterElement}s
 *
 */
final class ElementAssembler {

  /**
   * One shared NORMAL-styled instance stands in for every unstyled paragraph. No paragraph type
   * continues a NORMAL element, so it ends a run. It is removed by identity at the end.
   */
  private final static ChapterElement placeholder = new ChapterElement();
  static { placeholder.setStyleType(StyleType.NORMAL); }

  final List<ChapterElement> buildElements(List<WordElement> elementList) {
    List<ChapterElement> elements = new ArrayList<>();
    WordElement img;
    // Only affects definition lists. It holds whether the last styled paragraph merged anywhere in
    // the list was a description, and it starts true. A description then gets a "+ " prefix only
    // after another description or before any merge.
    boolean first = true;
    for(WordElement el : elementList) {

      if((img = el) instanceof ImageElement) {
        if(el.hasStyle()) { elements.add(el.toChapterElement()); }
      } else if (img instanceof TableElement) {
        elements.add(el.toChapterElement());
      } else if (img instanceof ServletPathElement) {
        // A ServletPathElement at the very start of the list is dropped.
        if(!elements.isEmpty()) { elements.add(el.toChapterElement()); }
      } else {
        img = el;
        boolean matchPreviousType = false;
        if(!elements.isEmpty()) {
          ChapterElement lastEl = elements.get(elements.size() -1);
          StyleType st = lastEl.getStyleType();
          String type = img.getType();

          // The paragraph continues the last element when its type matches that element's
          // StyleType. For lists, "#", "+" or any marker of two or more characters starting with
          // "#" or "*" continues either kind. So "**" continues an ordered list, but a lone "*"
          // does not continue an ordered list and a lone "#" does not continue an unordered one.
          if(st == StyleType.CODE && "code".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.COMMAND && "command".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.PRE && "pre".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.BLOCKQUOTE && "blockquote".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.EPIGRAPH && "epigraph".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.DEFINITION_LIST && ("definition_list_term".equals(type) || "definition_list_description".equals(type) )) { matchPreviousType = true; }
          else if (st == StyleType.CALLOUT_LIST && "callout_list".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.NOTE && "note".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.TIP && "tip".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.CAUTION && "caution".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.IMAGE && "image_caption".equals(type)) { matchPreviousType = true; }
          else if (st == StyleType.TABLE && "table_caption".equals(type)) { matchPreviousType = true; }
          else if (
            (st == StyleType.ORDERED_LIST && ( ("#".equals(type) || "+".equals(type) || (type.length() > 1 && (type.startsWith("#") || type.startsWith("*")))) ))
            ) { matchPreviousType = true; }
          else if (
            (st == StyleType.UNORDERED_LIST && ( ("*".equals(type) || "+".equals(type) || (type.length() > 1 && (type.startsWith("#") || type.startsWith("*")))) ))
            ) { matchPreviousType = true; }
        }

        if(matchPreviousType) {
          ChapterElement lastEl = elements.get(elements.size() -1);
          if(el.hasStyle()) {

            if(lastEl.isImage()) {
              // An image caption paragraph becomes the image's "caption" config rather than
              // content.
              lastEl.setConfig("caption", new TrimmedText(img.getStyle()).toString() );
            } else if (lastEl.isTable()) {
              // The caption goes into the first empty caption tag of the table HTML; if there is
              // none, the content is unchanged. Quoting keeps "$" and "\" in the caption literal.
              String caption = lastEl.getContent().replaceFirst( Pattern.quote("<caption></caption>"), Matcher.quoteReplacement("<caption>" + new TrimmedText(img.getStyle()) + "</caption>"));
              lastEl.setContent(caption);
            } else if(lastEl.getStyleType() == StyleType.DEFINITION_LIST) {

              lastEl.setContent(lastEl.getContent() + separatorFor(lastEl));
              if(first && "definition_list_description".equals(img.getType())) {
                lastEl.setContent( lastEl.getContent() + "+ " );
              }
              lastEl.setContent(lastEl.getContent() + img.getStyle());
            } else {
              // For example, code "a" plus a code paragraph "b" gives "a\nb", while list item "x"
              // plus "y" gives "x\n\ny".
              String separator = separatorFor(lastEl);
              lastEl.setContent(lastEl.getContent() + separator + img.getStyle());
            }

            // used only for Word definition lists, omitted otherwise
            if("definition_list_description".equals(img.getType())) {
              first = true;
            } else {
              first = false;
            }
          } else {
            // An empty paragraph inside a run adds a line break, so blank lines survive in code
            // blocks. Images are skipped because their caption lives in config.
            if(!lastEl.isImage()) { lastEl.setContent(lastEl.getContent() +  "\n"); }
          }
        } else if (img.hasStyle()){

          boolean removePrevious = false;
          switch(el.getType()) {
            case "part":
            case "heading1":
            case "front_matter":
            case "back_matter":
            case "appendix": {
              removePrevious = true;
              break;
            }
          }

          // A part, heading1, front matter, back matter or appendix paragraph replaces a directly
          // preceding element whose isObject is true.
          if(removePrevious && (!elements.isEmpty()) && elements.get(elements.size() -1).isObject()) { elements.remove(elements.size() -1); }
          elements.add(el.toChapterElement());
        } else {
          elements.add(placeholder);
        }
      }
    }
    stripMarkup(elements);
    return elements.stream().filter(p -> p != placeholder).collect(Collectors.toList());
  }

  private static void stripMarkup(List<ChapterElement> el) {
    for(ChapterElement e : el) {
      if(e.isImage() || e.isObject()) { continue; }
      if(e == placeholder) { continue; }
      StyleType type = e.getStyleType();
      if((type == StyleType.CODE) || (type == StyleType.COMMAND) ) {
        String exStyle = e.getContent();
        // The literal code tags are removed; neither pattern has regex metacharacters.
        exStyle = exStyle.replaceAll("<code>","");
        e.setContent(exStyle.replaceAll("</code>",""));
      } else if (type == StyleType.CALLOUT_LIST) {
        // Each line is trimmed. A leading callout span becomes "#N ": "<span
        // class=\"callout\">3</span> Run" gives "#3  Run". Other non-blank lines get "+ ". A blank
        // line after content still adds an empty line because the newline is appended before the
        // check.
        StringBuilder content = new StringBuilder();
          for(String line : e.getContent().split("\n")) {
            if(content.length() > 0) { content.append("\n"); }
            line = StringUtils.trim(line);
            if(line.startsWith("<span class=\"callout\">")){
              content.append(line.replaceFirst("\\<span class=\"callout\">([0-9]+)</span>","#$1 "));
            } else if (StringUtils.isNotBlank(line)) {
              content.append("+ " + line);
            }
          }
          e.setContent(content.toString());
      }
    }
  }

  /**
   * List kinds separate items with a blank line; everything else uses a single newline.
   */
  private static String separatorFor(ChapterElement el) {
    StyleType type = el.getStyleType();
    if(type == StyleType.ORDERED_LIST || type == StyleType.UNORDERED_LIST
        || type == StyleType.DEFINITION_LIST || type == StyleType.CALLOUT_LIST) {
      return "\n\n";
    }
    return "\n";
  }
}
