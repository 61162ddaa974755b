/*
 * Holds one block of text, an optional tag plus HTML content, and derives from them a style name,
 * list and image tests, and an HTML rendering. Style comes first from list markers at the start of
 * the content, then from the tag, then from a single strong element spanning the whole content.
 * toHtml rebuilds tables from parsed elements, returns only the source for images, and otherwise
 * cleans spacing and heading prefixes. toHtml and toString both change the block's fields.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.html.DocumentParser;
import com.zensario.base.tool.html.Element;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class TextBlock {
   /**
    * Null for untagged text; getStyle then falls back to headline detection or normal.
    */
   String tag;
   private String content;
   /**
    * Filled as a side effect of isImage and read by toHtml right after that call.
    */
   private String imageSource;
   /**
    * Caches only the "headline" result; every other style is recomputed on each call.
    */
   private String style;


   TextBlock(String tag, String content) {
      this.tag = tag;
      this.content = content;
   }


   public final String getStyle() {
      if (style != null) return style;

      // Markers are checked before the tag, so "# Step" in an h2 block still gives ordered_list.
      // "+ " is in both marker sets, and since it is tested here first it yields ordered_list.
      if (!StringUtils.isEmpty(content) && (
         content.startsWith("# ") || content.startsWith("## ") || content.startsWith("### ") ||
         content.startsWith("+ ") || content.startsWith("#+ ") || content.startsWith("##+ "))) {
         return "ordered_list";
      } else
      if (!StringUtils.isEmpty(content) && (
         content.startsWith("* ") || content.startsWith("** ") || content.startsWith("*** ") ||
         content.startsWith("+ ") || content.startsWith("*+ ") || content.startsWith("**+ "))) {
         return "unordered_list";
      } else
      if (tag == null) {
         if (isHeadline()) {
            style = "headline";
            return style;
         }

         return "normal";
      } else
      if (tag.equals("h1")) {
         return "heading1";
      } else
      if (tag.equals("h2")) {
         return "heading2";
      } else
      if (tag.equals("h3")) {
         return "heading3";
      } else
      if (tag.equals("h4")) {
         return "heading4";
      } else
      if (tag.equals("h5")) {
         return "heading5";
      } else
      if (tag.equals("ul")) {
         return "unordered_list";
      } else
      if (tag.equals("ol")) {
         return "ordered_list";
      } else
      if (tag.equals("dl")) {
         return "definition_list";
      } else
      if (tag.equals("blockquote")) {
         return "blockquote";
      } else
      if (tag.equals("pre")) {
         return "code";
      } else
      if (isHeadline()) {
         style = "headline";
         return style;
      } else {
         return "normal";
      }
   }


   private boolean isHeadline() {
      // Searching from index 7 skips the opening tag at index 0, so any second "<strong>"
      // disqualifies the block. "<strong>A</strong> and <strong>B</strong>" is therefore not a
      // headline, although it begins and ends with the tags.
      boolean isHeadline = content != null && content.startsWith("<strong>") && content.endsWith("</strong>");
      if (isHeadline) {
         isHeadline = content.indexOf("<strong>", 7) == -1;
      }
      return isHeadline;
   }


   public final boolean isTable() {
      return "table".equals(tag);
   }


   private boolean isHeading() {
      String style = getStyle(); 
      return style.startsWith("heading");
   }


   public final boolean isImage() {
      if (StringUtils.isEmpty(content)) return false;

      // Only a single top-level child counts: a bare img, or a link whose first child is an img.
      // Its src is kept in imageSource for toHtml.
      Element element = new DocumentParser(content).parse();
      if (element != null && element.getChildren().size() == 1) {
         Element child = element.firstChild();
         if ("img".equals(child.getName())) {
            imageSource = child.getAttribute("src");
            return true;
         } else
         if ("a".equals(child.getName())) {
            Element img = child.firstChild();
            if (img != null && "img".equals(img.getName())) {
               imageSource = img.getAttribute("src");
               return true;
            }
         }
      }

      return false;
   }


   /**
    * False for null, empty or whitespace-only content, and for content made only of "&nbsp;"
    * entities.
    */
   public final boolean hasContent() {
      if (StringUtils.isNotEmpty(content) && !StringUtils.isWhitespace(content)
         && !StringUtils.isEmpty(content.replaceAll("&nbsp;", ""))) {
         return true;
      } else {
         return false;
      }
   }


   private boolean isOrderedListMarker() {
      if (StringUtils.isEmpty(content)) return false;

      if (content.startsWith("# ") || content.startsWith("## ") || content.startsWith("### ") ||
         content.startsWith("+ ") || content.startsWith("#+ ") || content.startsWith("##+ ")) {
         return true; 
      } else {
         return false;
      }
   }


   private boolean isUnorderedListMarker() {
      if (StringUtils.isEmpty(content)) return false;

      if (content.startsWith("* ") || content.startsWith("** ") || content.startsWith("*** ") ||
         content.startsWith("+ ") || content.startsWith("*+ ") || content.startsWith("**+ ")) {
         return true; 
      } else {
         return false;
      }
   }


   /**
    * Accepts exactly the marker prefixes that getStyle maps to a list style.
    */
   public final boolean isListItem() {
      if (StringUtils.isEmpty(content)) return false;

      if (content.startsWith("# ") || content.startsWith("## ") || content.startsWith("### ") ||
         content.startsWith("* ") || content.startsWith("** ") || content.startsWith("*** ") ||
         content.startsWith("+ ") || content.startsWith("#+ ") || content.startsWith("##+ ") ||
         content.startsWith("+ ") || content.startsWith("*+ ") || content.startsWith("**+ ")) {
         return true; 
      } else {
         return false;
      }
   }


   public final String toHtml() {
      if (this.isTable()) {
         // Only the first child of the cleaned parse is walked. Its children are taken in the
         // order caption, colgroup, thead, tbody, and the colgroup is dropped. A section out of
         // that order, or anything after tbody, is not emitted.
         Element wrapper = new DocumentParser(content).parseAndClean(true).firstChild();
         StringBuilder html = new StringBuilder();

         html.append("<table>");
         Element child = wrapper.firstChild();
         if (child != null && child.getName().equals("caption")) {
            html.append("<caption>");
            html.append(child.toMarkdown());
            html.append("</caption>");
            child = child.nextSibling();
         }
         if (child != null && child.getName().equals("colgroup")) {
            child = child.nextSibling();
         }
         if (child != null && child.getName().equals("thead")) {
            html.append("<thead>");
            // Every header cell is written as th and every body cell as td, whatever it was
            // before. Only colspan and rowspan are copied, and the cell text goes through
            // toMarkdown inside a div.
            for (Element row: (List<Element>) child.getChildren()) {
               html.append("<tr>");
               for (Element cell: (List<Element>) row.getChildren()) {
                  html.append("<th");
                  String colspan = cell.getAttribute("colspan");
                  if (StringUtils.isNotEmpty(colspan)) {
                     html.append(" colspan=\"" + colspan + "\"");
                  }
                  String rowspan = cell.getAttribute("rowspan");
                  if (StringUtils.isNotEmpty(rowspan)) {
                     html.append(" rowspan=\"" + rowspan + "\"");
                  }
                  html.append("><div>");
                  html.append(cell.toMarkdown());
                  html.append("</div></th>");
               }
               html.append("</tr>");
            }
            html.append("</thead>");
            child = child.nextSibling();
         }
         if (child != null && child.getName().equals("tbody")) {
            html.append("<tbody>");
            for (Element row: (List<Element>) child.getChildren()) {
               html.append("<tr>");
               for (Element cell: (List<Element>) row.getChildren()) {
                  html.append("<td");
                  String colspan = cell.getAttribute("colspan");
                  if (StringUtils.isNotEmpty(colspan)) {
                     html.append(" colspan=\"" + colspan + "\"");
                  }
                  String rowspan = cell.getAttribute("rowspan");
                  if (StringUtils.isNotEmpty(rowspan)) {
                     html.append(" rowspan=\"" + rowspan + "\"");
                  }
                  html.append("><div>");
                  html.append(cell.toMarkdown());
                  html.append("</div></td>");
               }
               html.append("</tr>");
            }
            html.append("</tbody>");
            child = child.nextSibling();
         }
         html.append("</table>");
         return html.toString();
      } else
      if (isImage()) {
         return this.imageSource;
      } else {
         if (content != null) {
            // A leading "&nbsp;" is removed and the remaining ones become spaces.
            content = content.replaceAll("^&nbsp;", "").replaceAll("&nbsp;", " ");

            // Untagged and pre content skip this step. Otherwise runs of spaces shrink to one, and
            // for tags starting with "h" a leading run of digits, dots and colons is cut at the
            // first other character. So "1.2: Intro" becomes " Intro", keeping its space, while
            // content made only of such characters stays as it is.
            if (tag != null && !tag.equals("pre")) {
               content = content.replaceAll("( )+", " ");
               if (tag.startsWith("h")) {
                  for (int i = 0; i < content.length(); i++) {
                     char c = content.charAt(i);
                     if (!Character.isDigit(c) && c != '.' && c != ':') {
                        content = content.substring(i);
                        break;
                     }
                  } 
               }
            }

            // getStyle sees the already cleaned content, and the pattern removes both "<strong>"
            // and "</strong>". All changes are stored back in content, so later calls work on the
            // cleaned text.
            if (this.getStyle().startsWith("heading") || this.getStyle().equals("headline")) {
               content = content.replaceAll("</*strong>", "");
            }
         }

         return content;
      }
   }


   public final void appendText(String text) {
      // A newline arriving as the first piece is dropped so a block never starts with a line
      // break; later pieces, newlines included, are appended unchanged.
      if (this.content == null) {
         if ("\n".equals(text)) return;
         this.content = text;
      } else {
         this.content += text;
      }
   }


   @Override
   public final String toString() {
      // Sets a null tag to "p" and keeps it. Later toHtml calls then collapse spaces, which
      // untagged content skipped.
      if (this.tag == null) this.tag = "p";
      return tag + "/" + content;
   }
}
