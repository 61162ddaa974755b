package com.zensario.book.domain.render;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.SuperscriptFormatter;
import com.zensario.base.tool.text.html.HtmlParser;
import com.zensario.base.tool.text.html.Node2;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.book.domain.navigation.NameFormatType;
import com.zensario.book.domain.navigation.Node;
import com.zensario.book.library.Library;
import com.zensario.book.page.WebPage;
import com.zensario.model.ModelDao;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Rewrites anchor and image tags in chapter HTML for the export type and copies every other
 * character unchanged. It is a single forward scan, so tags are located by index searches rather
 * than parsed.
 */
public final class HtmlRewriter
{
   private ExportType exportType;

   private String resourcePrefix;

   /**
    * The default targets the editor, where rules are kept and link names are never looked up
    * through the navigation.
    */
   public HtmlRewriter()
   {
      this(ExportType.EDIT);
   }

   public HtmlRewriter(ExportType exportType)
   {
      this(exportType, null);
   }

   /**
    * A null resourcePrefix leaves image tags untouched, and file download links then fall back to
    * the numbering context's source path.
    */
   public HtmlRewriter(ExportType exportType, String resourcePrefix)
   {
      this.exportType = exportType;
      this.resourcePrefix = resourcePrefix;
   }

   /** The name that other callers use for rewrite. */
   public final String rewriteLinks(String html) {
      return rewrite(html);
   }

   /**
    * Returns null for null input. When a tag is rewritten, i is moved to a '>' so the loop
    * increment resumes on the character after it.
    */
   public final String rewrite(String html)
   {
      if(html == null) return null;
      if(SystemSettings.supportRuleFilter.isTrue() && exportType != ExportType.EDIT)
      {
         // The rules are filtered before the scan, so every index search below works on the
         // filtered text.
         html = new RuleFilter().stripRules(html);
      }

      StringBuilder out = new StringBuilder();
      for(int i = 0, j = html.length(), index; i < j; i++)
      {
         char c;
         if((c = html.charAt(i)) == '<')
         {
            if(i < (j - 1) && html.charAt(i + 1) == 'a')
            {
               String url;
               int start, end;
               if((start = html.indexOf("href=\"", i)) == -1 || start > html.indexOf(">", i) ||
                  (end = html.indexOf("\"", start += 6)) == -1)
               {
                  out.append(c);
                  continue;
               }
               // If this is a link to a resource, then just get the URL.
               if((index = (url = html.substring(start, end)).indexOf("/r/")) > 0)
               {
                  // Any host or prefix before "/r/" is dropped, so an absolute link to a resource
                  // is handled like a relative one.
                  url = url.substring(index);
               }
               if((resourcePrefix != null || NumberingContext.current().getSourcePath() != null) &&
                  url.startsWith("/r/file/download/"))
               {
                  NumberingContext context = NumberingContext.current();
                  // Rename the file and add the context before '/r/book_file/download/'.
                  StringBuilder name = new StringBuilder();
                  // For example, prefix "p1" and URL "/r/file/download/42" give the file name
                  // "p1_42".
                  name.append(resourcePrefix != null ? resourcePrefix : context.getSourcePath()).append("_");
                  name.append(url.replace("/r/file/download/", ""));
                  String fileName = name.toString();
                  NamedBuffer.exclude(fileName);
                  // Prefix the context path when the output format asks for it.
                  StringBuilder link = new StringBuilder();
                  if(context.hasOutputFormat())
                  {
                     link.append(AppUtils.getContextPath());
                  }
                  link.append("/r/book_file/download/").append(fileName);
                  // Rename the anchor to highlight that it is not a cross reference.
                  out.append("<a class=\"file\" href=\"").append(link.toString()).append("\">");
                  // Go to the end of the opening anchor tag.
                  i = html.indexOf(">", i);
                  // Only the opening tag is replaced here. The anchor's content and its closing
                  // tag are then copied as ordinary characters.
                  continue;
               }
               // We only want to process internal references to other pages of the book.
               else if(!url.startsWith("#") || url.startsWith("#footnote_item") || url.length() <= 16)
               {
                  // If the anchor is closed and its content is only whitespace then don't output the
                  // anchor tag.
                  int closeAngle, closeInner;
                  String inner;
                  if((closeAngle = html.indexOf(">", i)) >= 0 &&
                     (closeInner = html.indexOf("</a>", closeAngle)) >= 0 &&
                     (inner = html.substring(closeAngle + 1, closeInner)).trim().length() == 0)
                  {
                     // Moves i to the '>' of "</a>", so the whole empty anchor is left out of the
                     // output.
                     i = (closeInner + 3);
                     continue;
                  }
                  // This is a link with content so just add this character so it is output.
                  out.append(c);
                  continue;
               }
               // Without a class attribute the link is output unchanged.
               String cssClass = null;
               if((start = html.indexOf("class=\"", i)) != -1 && start < html.indexOf(">", i))
               {
                  start += 7;
                  if((end = html.indexOf("\"", start)) != -1)
                  {
                     cssClass = html.substring(start, end);
                  }
               }
               if(cssClass == null)
               {
                  out.append(c);
                  continue;
               }
               // Look up the navigation node the link points to, except when editing.
               Node referenceNode;
               ContainerNode navigation;
               // In the editor, or without a navigation, the name is found from the model by
               // identifier further down.
               if(exportType == ExportType.EDIT ||
                  (navigation = NumberingContext.current().getNavigation()) == null)
               {
                  referenceNode = null;
               }
               else
               {
                  // The leading '#' is removed before the lookup.
                  referenceNode = navigation.findNode(url.substring(1));
               }
               String name;
               // Reference text and breadcrumb links keep their existing content.
               if(cssClass.equals("reference text") || cssClass.equals("breadcrumb"))
               {
                  // Keeps the text between the opening tag's '>' and the next "</a>" exactly as
                  // written.
                  name = html.substring(html.indexOf(">", i) + 1, html.indexOf("</a>", i));
               }
               // Get the name we want to insert as the child of this tag.
               else
               {
                  if(referenceNode == null)
                  {
                     ChapterElement element;
                     Chapter chapter;
                     Book book;
                     WebPage page;
                     Library library;
                     // Long targets carry the identifier after the last underscore.
                     String uid = url.length() > 17 ? url.substring(url.lastIndexOf("_") + 1) : url.substring(1);
                     // For example, a target ending in "_x7" gives the identifier "x7". A short
                     // target uses everything after '#'.
                     if((element = ModelDao.findById(ChapterElement.class, uid)) != null)
                     {
                        String title = null;
                        // Only a heading, an image with a caption, a table whose caption comes
                        // first, or code with a title yields a name. Any other case gets the
                        // broken reference label.
                        if(element.isHeading() || element.isImage() || element.isTable() || element.isCode())
                        {
                           if(element.isHeading())
                           {
                              title = BookRepository.renderContent(element.getContent(), true);
                           }
                           else if(element.isImage())
                           {
                              String caption;
                              if(StringUtils.isNotBlank(caption = element.getProperty("caption")))
                              {
                                 title = BookRepository.renderContent(caption, true);
                              }
                           }
                           else if(element.isTable())
                           {
                              Node2 firstChild, caption;
                              if((caption = (firstChild = new HtmlParser(element.getContent()).parse().firstChild()).firstChild()) != null &&
                                 caption.getTagName().equals("caption"))
                              {
                                 // The caption keeps its markup here, which is stripped below.
                                 title = caption.toString();
                              }
                           }
                           else if(element.isCode())
                           {
                              String codeTitle;
                              if(StringUtils.isNotBlank(codeTitle = AppHelper.getElementTitle(element)))
                              {
                                 title = BookRepository.renderContent(codeTitle, true);
                              }
                           }
                        }
                        if(StringUtils.isBlank(title))
                        {
                           name = I18n.translateCurrent("label.broken_cross_reference");
                        }
                        else
                        {
                           // The markup is stripped so the link text is plain.
                           name = AppUtils.stripAllMarkup(title);
                        }
                     }
                     // Otherwise try chapters, books, web pages and libraries in turn.
                     else if((chapter = ModelDao.findById(Chapter.class, uid)) != null)
                     {
                        name = chapter.getEscapedTitle(EscapeMode.MD);
                     }
                     else if((book = BookRepository.findBook(uid)) != null)
                     {
                        name = book.getEscapedTitle(EscapeMode.MD);
                     }
                     else if((page = WebPage.findById(uid)) != null)
                     {
                        name = exportType == ExportType.EPUB ? page.getName() : StringEscapeUtils.escapeHtml4(page.getName());
                     }
                     else if((library = Library.loadById(uid)) != null)
                     {
                        name = exportType == ExportType.EPUB ? library.getName() : StringEscapeUtils.escapeHtml4(library.getName());
                     }
                     else name = I18n.translateCurrent("label.broken_cross_reference");
                     // EPUB content is XHTML, so a plain text name must be XML escaped.
                     if(name != null && exportType == ExportType.EPUB)
                     {
                        name = StringEscapeUtils.escapeXml10(name);
                     }
                  }
                  else
                  {
                     // Fixed numbering leaves the number out of the displayed name. The
                     // formatter's output is HTML.
                     String superScript = referenceNode.getDisplayName(NumberingContext.current().isFixed() ?
                        NameFormatType.IGNORE_NUMBERING : NameFormatType.PLAIN);
                     name = new SuperscriptFormatter(superScript).getHtml();
                  }
               }
               // HTML based exports link to the target of the node.
               if(referenceNode != null && exportType.isHtmlBased())
               {
                  // Replaces the original href with the navigation node's own anchor.
                  url = "#" + referenceNode.getTarget();
               }
               // The whole anchor is rebuilt, so every attribute other than class and href is
               // dropped.
               out.append("<a class=\"").append(cssClass).append("\" href=\"")
                  .append(url).append("\">")
                  .append(name).append("</a>");
               // Display a link icon for reference links.
               if(exportType.isHtmlBased() && cssClass != null && cssClass.startsWith("reference"))
               {
                  out.append("<img class=\"link\" src=\"/resource/image/web_viewer/link.png\" title=\"")
                     .append(I18n.translateCurrent("label.open_link_in_new_window")).append("\" />");
               }
               if((index = html.indexOf("</a>", i)) == -1)
               {
                  i = html.indexOf(">", i) + 3;
               }
               else
               {
                  // Skips to the '>' of the original "</a>" so the old anchor content is not
                  // copied a second time.
                  i = index + 3;
               }

            }
            else
            {
               // Only rewrite image tags when a resource prefix is set and the export is neither PDF
               // nor EPUB.
               if((exportType == ExportType.PDF || exportType == ExportType.EPUB || resourcePrefix == null) ||
                  i >= (j - 4) || !"img".equals(html.substring(i + 1, i + 4)))
               {
                  out.append(c);
                  continue;
               }
               // Find the start and end index of the URL.
               int start, end;
               if((start = html.indexOf("src=\"", i)) == -1 || start > html.indexOf(">", i) ||
                  (end = html.indexOf("\"", start += 5)) == -1)
               {
                  out.append(c);
                  continue;
               }
               // We only parse tags to process images from the media library. If the tag is
               // not an image from the media library then keep it.
               String url;
               if(!(url = html.substring(start, end)).startsWith("/r/image/get/"))
               {
                  out.append(c);
                  continue;
               }
               // Outside the editor, point the image at the inline book image path.
               if(exportType != ExportType.EDIT)
               {
                  // For example, "/r/image/get/7" with prefix "p1" becomes
                  // "/r/book_image/inline/p1_7".
                  url = url.replace("/r/image/get/", "/r/book_image/inline/" + resourcePrefix + "_");
               }
               int closeAngle = html.indexOf(">", i);
               // Keep the dimensions of the image.
               String width = findAttribute(html, "width", i, closeAngle);
               String height = findAttribute(html, "height", i, closeAngle);
               // Only src, width and height survive, and the size is kept only when both width and
               // height are present.
               if(width != null && height != null)
               {
                  out.append("<img src=\"").append(url).append("\" width=\"").append(width).append("\" ")
                     .append("height=\"").append(height).append("\" />");
               }
               else out.append("<img src=\"").append(url).append("\" />");
               // i is placed on the tag's '>', so scanning continues after the tag.
               i = closeAngle;
            }
         }
         else out.append(c);
      }
      return out.toString();
   }

   /**
    * Returns the value inside the quotes of attribute="..." when the match starts no later than
    * end, and null otherwise. For example, width="120" gives "120".
    */
   private static String findAttribute(String content, String attribute, int start, int end)
   {
      int index;
      if((index = content.indexOf(attribute + "=\"", start)) > end || index == -1)
      {
         return null;
      }
      start = index + (attribute.length() + 2);
      end = content.indexOf("\"", start);
      if(start == -1 || end == -1)
      {
         return null;
      }
      return content.substring(start, end);
   }
}
