/*
 * Renders an image chapter element as a div keyed by the element id, holding an image paragraph
 * and an optional caption. accepts takes image elements whose mode is not "other". renderImage
 * follows reference-mode elements through ModelDao until it reaches one with its own content,
 * while renderCaption reads the caption from the element passed to render.
 */
package com.zensario.book.html;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ChapterElement;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public final class ImageRenderer extends ElementRenderer {

   @Override
   public final boolean accepts(ChapterElement element) {
      return element.isImage() && !"other".equals(element.getAttributeValue("mode"));
   }

   @Override
   public final void render(ChapterElement element, HtmlBuilder writer) {
//    render attributes
      writer.openTag("div", "id", element.getId());

//    render image
      renderImage(element, writer);

//    render caption
      renderCaption(element, writer);

      writer.openTag("/div");
   }

   private static void renderCaption(ChapterElement element, HtmlBuilder writer) {
      String caption = null;
      if (StringUtils.isNotEmpty(caption = element.getAttributeValue("caption")) && !"true".equals(element.getAttributeValue("omit_caption"))) {
         writer.openTag("p", "class", "caption").appendMessage(caption).openTag("/p");
      }
   }

   private void renderImage(ChapterElement element, HtmlBuilder writer) {
      String content;
      // follow references until the element that holds the image itself
      for (; ; ) {
         content = element.getContent();

         if ("reference".equals(element.getAttributeValue("mode"))) {
            ChapterElement ref = ModelDao.findById(ChapterElement.class, content);
            // A missing referenced element ends image rendering before the p tag, so the div holds
            // only the caption.
            if (ref == null) return;
            element = ref;
         }
         else {
            break;
         }
      }

      writer.openTag("p");

      if (StringUtils.isNotEmpty(content)) {
         String width = null;
         String height = null;

         String src = content;
         // Content starting with http is used as the src unchanged, with no width or height; other
         // content is a stored name whose first line goes into the thumbnail path.
         if (!content.startsWith("http")) {
            src = "/r/image/thumbnail/" + content.split("\n")[0];

            width = element.getAttributeValue("width");

            height = element.getAttributeValue("height");
            if (height != null) {
               int h = 0;
               // scale down to at most 200 pixels high, keeping the aspect ratio
               if ((h = Integer.parseInt(height)) > 200) {
                  height = Integer.toString(200);
                  // Example: height 400 and width 300 give h 400, so height becomes 200 and width
                  // 200*300/400 = 150, using integer division.
                  width = Integer.toString(200 * Integer.parseInt(width) / h);
               }
            }
         }

         writer.openTag("img", "src", src, "width", width, "height", height);
      }

      writer.openTag("/p");
   }

}
