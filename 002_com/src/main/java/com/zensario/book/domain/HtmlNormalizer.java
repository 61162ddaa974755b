package com.zensario.book.domain;

import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for normalizing fragments of HTML. Format markers that follow the leading tag of a line are moved in front of that tag. Inline tags
 * that continue across a line break are closed right before and are opened again right after that break.
 */
public final class HtmlNormalizer {
   /**
    * HTML tag names of inline element styles. Only these are tracked and carried across line
    * breaks. The set is filled once when the class loads.
    */
   private static Set tagNames = new HashSet();

   static {
      for (StyleType elementType: StyleType.values()) {
         if (elementType.isInline()) tagNames.add(elementType.getHtmlTag());
      }
   }


   /**
    * Moves the format markers that directly follow the leading tag of the line in front of that tag.
    * 
    * Example: when the current line is <code><p>* Text</p></code>, it will be returned as <code>* <p>Text</p></code>. If, on the other hand, the current
    * line is <code>Text <em>more text...</em></code>, it will be returned unaltered. Markers are made of '*', '#' and '+' and end with a space.
    */
   private static String moveMarkersBeforeTag(String line) {
      // A line that does not start with a tag has no leading tag to move markers around, so it is
      // returned unchanged.
      if (!line.startsWith("<")) return line;

      StringBuilder result = new StringBuilder();
      StringBuilder tagcontent = new StringBuilder();
      StringBuilder markup = new StringBuilder();
      boolean firstTag = true;

      for (int i = 0; i < line.length(); i++) {
         char c = line.charAt(i);
         
         if (firstTag) {
            tagcontent.append(c);
            // Copies the leading tag up to its '>'. The characters right after it decide whether
            // markers follow.
            for (i++; i < line.length(); i++) {
               c = line.charAt(i);
               tagcontent.append(c);
               if (c == '>') {
                  if (++i < line.length()) {
                     c = line.charAt(i);
                     // A second tag directly after the first means there are no markers. It is
                     // kept as tag content and the rest is copied plainly.
                     if (c == '<') {
                        tagcontent.append(c);
                     } else {
                        // Marker characters go to markup up to and including the first space. Any
                        // other character stays in the tag content and ends the scan.
                        do {
                           if (c == '*' || c == '#' || c == '+' || c == ' ') {
                              markup.append(c);
                              if (c == ' ') break;
                           } else {
                              tagcontent.append(c);
                              break;
                           }
                           if (++i >= line.length()) break;
                           c = line.charAt(i);
                        } while (i < line.length());                        
                        break;
                     }
                  }
               }
            }
            firstTag = false;
            // Markers are emitted before the tag, e.g. "<p>* Text</p>" becomes "* <p>Text</p>".
            result.append(markup).append(tagcontent);
         } else {
            result.append(c);
         }
      }
      
      return result.toString();
   }


   /**
    * Splits content into lines at newlines and break tags. Inline tags still open at a line end
    * are closed there and reopened at the start of the next line.
    */
   public final String normalizeHtml(String content) {
      StringBuilder result = new StringBuilder();

      // Replace break tags by newlines which separate lines of text.
      content = content.replaceAll("<br>", "\n");
      content = content.replaceAll("<br/>", "\n");

      List openTags = new ArrayList();
      // split drops trailing empty strings, so trailing line breaks do not survive.
      String[] lines = content.split("\n");

      for (String line: lines) {
         // The newline goes only between lines, never before the first.
         if (result.length() != 0) result.append("\n");

         // Apply open tags from previous line to the current one.
         if (openTags.size() > 0) {
            for (int i = openTags.size() - 1; i != -1; i--) {
               line = "<" + openTags.get(i) + ">" + line;
            }
            openTags.clear();
         }

         // Runs after reopened tags are prefixed, so a marker at line start moves in front of a
         // reopened tag too.
         line = moveMarkersBeforeTag(line);

         for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);

            result.append(c);

              // Reads the tag name up to a space or '>'. Every character is still copied to the
              // result unchanged.
              if (c == '<') {
                  String tagName = "";
                  for (i++; i < line.length(); i++) {
                     c = line.charAt(i);
                     result.append(c);
                     if (c == ' ' || c == '>') break;
                     tagName += c;
                  }

                  boolean open = !tagName.startsWith("/");
                  if (!open) tagName = tagName.substring(1, tagName.length());
                  // A closing inline tag removes the most recently opened one, which assumes
                  // properly nested tags.
                  if (tagNames.contains(tagName)) {
                      if (open) {
                          openTags.add(tagName);
                      }else {
                          openTags.remove(openTags.size() - 1);
                      }
                  }
              }
         }
         
         // At end of line, close all tags
         if (openTags.size() > 0) for (int i = openTags.size() - 1; i != -1; i--) {
            result.append("</" + openTags.get(i) + ">");
         }
      }

      return result.toString();
   }
}
