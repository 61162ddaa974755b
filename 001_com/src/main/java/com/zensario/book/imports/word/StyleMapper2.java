/*
 * Parses styles.xml once in the constructor into lookups from Word style ids to the application's
 * style keys. Paragraph styles are mapped through an already mapped basedOn parent, then built-in
 * names, then a key in parentheses, then formatting cues: monospace font, border, bold or
 * numbering. Character styles use names, parenthesized keys and then the fallback StyleMapper.
 * Paragraph styles ending in "indented" are also recorded. If the file is missing, every paragraph
 * resolves to "normal" and every character style to null.
 */
package com.zensario.book.imports.word;

import com.zensario.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Extracts and maps Word style sheets to CSS styles of the application.
 *
 */
final class StyleMapper2 {

  private Map<String, String> paragraphStyles = new HashMap<>();
  private Map<String, String> characterStyles = new HashMap<>();
  private Set<String> indentedStyles = new HashSet<>();
  private NumberingReader numbering;
  private StyleMapper fallbackResolver;

  StyleMapper2(File f, NumberingReader numbering, StyleMapper fallbackResolver) {

    // Returning early leaves numbering and fallbackResolver null and all maps empty.
    if(!f.exists()) { return; }

    this.numbering = numbering;
    this.fallbackResolver = fallbackResolver;

    try( InputStream in = new FileInputStream(f) ) {
      Document doc = AppUtils.dataHelper.parse(in);
      NodeList nodes = doc.getElementsByTagName("w:style");
      Element el;
      String type;
      for(int i = 0; i < nodes.getLength(); i++) {
        el = (Element) nodes.item(i);
        type = el.getAttribute("w:type");
        if("paragraph".equals(type)) {

          String id = el.getAttribute("w:styleId");
          String name;

          // get the paragraph styles
          NodeList basedOnNodes;
          String basedOn;
          String basedOnValue;
          // A parent is inherited only if it was mapped earlier in the file, so order in
          // styles.xml matters. A parent id beginning with "a" is ignored.
          if( null != (basedOn = ((basedOnNodes = el.getElementsByTagName("w:basedOn")).getLength() == 0 ? null : (((basedOnValue = ((Element)basedOnNodes.item(0)).getAttribute("w:val")) != null && !basedOnValue.startsWith("a"))?basedOnValue:null)) ) && paragraphStyles.containsKey(basedOn) ) {
            paragraphStyles.put(id, paragraphStyles.get(basedOn));
          } else if ("Normal".equals(getStyleName(el))){
            paragraphStyles.put(id, "normal");
          } else if ("heading 1".equals(name = getStyleName(el))){
            paragraphStyles.put(id, "heading1");
          } else if ("heading 2".equals(getStyleName(el))){
            paragraphStyles.put(id, "heading2");
          } else if ("heading 3".equals(getStyleName(el))){
            paragraphStyles.put(id, "heading3");
          } else if ("heading 4".equals(getStyleName(el))){
            paragraphStyles.put(id, "heading4");
          } else if ("heading 5".equals(getStyleName(el))){
            paragraphStyles.put(id, "heading5");
          } else if ("List Paragraph".equals(getStyleName(el))){
            paragraphStyles.put(id, "list");

          } else if ("Quote".equals(getStyleName(el))){
            paragraphStyles.put(id, "blockquote");

          } else if ("Intense Quote".equals(getStyleName(el))){
            paragraphStyles.put(id, "blockquote");
          } else if (  (name = extractStyleKey(name)) != null){
            paragraphStyles.put(id, name);
            if(getStyleName(el).endsWith("indented")) { indentedStyles.add(id); }
          } else {
            // Only the first w:rFonts ascii value is checked against the two monospace fonts.
            String ff = AppUtils.dataHelper.firstAttribute(el.getElementsByTagName("w:rFonts"),"w:ascii");
            boolean mono = (ff != null) && ("Courier New".equals(  ff ) || "Consolas".equals(  ff ));
            if(mono) {
              paragraphStyles.put(id, "code");
            } else {
              if(el.getElementsByTagName("w:pBdr").getLength() > 0) {
                paragraphStyles.put(id, "note");
              } else if (el.getElementsByTagName("w:b").getLength() > 0) {
                paragraphStyles.put(id, "headline");
              } else {
                // else it could be a list
                NodeList nums;
                // A numbered style becomes "#" or "*". Without numbering it gets no entry and
                // falls back to "normal".
                if( (this.numbering != null) && (nums = el.getElementsByTagName("w:numId")).getLength() > 0) {
                  String numId = ((Element) nums.item(0)).getAttribute("w:val");
                  paragraphStyles.put(id, this.numbering.isOrderedList(numId) ? "#" : "*");
                }
              }
            }
          }
        } else if ("character".equals(type)) {
          String id = el.getAttribute("w:styleId");
          // Unlike paragraph styles, the first definition of a character style id is kept.
          if(!characterStyles.containsKey(id)) {
            String name = getStyleName(el);
            if("strong".equals(name)) {
              characterStyles.put(id, "strong");
            } else if ("emphasis".equals(name)) {
              characterStyles.put(id, "em" );
            } else if ((name = extractStyleKey(name)) != null){
              characterStyles.put(id, name);
            } else {
              if( (this.fallbackResolver != null) && (name = this.fallbackResolver.classFor(el)) != null ) {
                characterStyles.put(id, name);
              }
            }
          }
        }
      }
    } catch (Exception e) { throw new RuntimeException(e); }

  }

  /**
   * Takes the text between the first "(" and the next ")", lowercases it and renames some keys.
   * For example "My Code (Inline_Code)" gives "code". It returns null when there are no
   * parentheses.
   */
  private static String extractStyleKey(String styleName) {
    int startIndex, endIndex;
    if( ((startIndex = styleName.indexOf("(")) != -1) && ((endIndex = styleName.indexOf(")", startIndex)) != -1) ) {
      styleName = styleName.substring(startIndex + 1, endIndex).toLowerCase();
      if("part_title".equals(styleName)) { styleName = "part"; }
      else if ("appendix_title".equals(styleName)) { styleName = "appendix"; }
      else if ("front_matter_title".equals(styleName)) { styleName = "front_matter"; }
      else if ("back_matter_title".equals(styleName)) { styleName = "back_matter"; }
      else if ("inline_code".equals(styleName)) { styleName = "code"; }
      else if ("keyboard".equals(styleName)) { styleName = "kbd"; }
      else if ("delete".equals(styleName)) { styleName = "del"; }
    } else {
      styleName = null;
    }
    return styleName;
  }

  /**
   * Reads w:val from the style's first child node.
   */
  private static String getStyleName(Element style) { return ((Element)style.getFirstChild()).getAttribute("w:val"); }

  /**
   * Unmapped ids default to "normal", unlike characterStyleOf, which returns null.
   */
  final String paragraphStyleOf(String id) { return paragraphStyles.containsKey(id) ? paragraphStyles.get(id) : "normal"; }

  final String characterStyleOf(String id) { return characterStyles.get(id); }

  final boolean isIndented(String id) { return indentedStyles.contains(id); }
}
