/*
 * Writes one favourites list item: a book link, then one extra line for each chapter, visual page
 * or book attached to it. Callers call addModel for each attached item, then call render once.
 * render sorts the items by their SORT attribute and emits the li, the label, the book link and
 * the sub-links in that order.
 */
package com.zensario.book.html;

import com.zensario.base.domain.FavoriteType;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.base.web.html.FavoriteLabel;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.model.Model;
import com.zensario.visual.domain.VisualPage;

import java.util.ArrayList;
import java.util.List;

/**
* Renders a favorite item.
*/
final class FavoriteItemRenderer {

   private Book book;
   private FavoriteType type;
   /**
    * Attached items may be Chapters, VisualPages or Books. Items of any other type are kept but
    * write nothing.
    */
   private List<Model> models = new ArrayList<>();

   FavoriteItemRenderer(FavoriteType type, Book book) {
       this.type = type;
       this.book = book;
   }

   final void addModel(Model model) {
       models.add(model);
   }

   final void render(HtmlBuilder html) {
       // The sort is ascending by SORT. For example, items with SORT 3, 1 and 2 are written in the
       // order 1, 2, 3. It sorts the list in place each time render runs.
       models.sort((m1, m2) -> (m1.getIntAttribute("SORT") - m2.getIntAttribute("SORT")));
       html.openTag("li");
       // Items of type OPENED get no favourite label. Every other type gets one for the book id.
       if (type != FavoriteType.OPENED) {
           html.appendComponent(new FavoriteLabel(type, book.getId(), true));
       }
       // The style class is the lower-cased book type plus "_type". For example, a type whose text
       // is "X" gives "x_type".
       html.openTag("a", "class", book.getType().toString().toLowerCase() + "_type", "href", "/!#/r/book/view/" + book.getId());
       html.appendText(book.getEscapedTitle(EscapeMode.MD));
       html.openTag("/a");
       for (Model item : models) {
           if (item instanceof Chapter) {
               Chapter chapter = (Chapter) item;
               html.openTag("br");
               // Chapter items link to the editor and open in a new tab with rel="noopener".
               html.openTag("a", "class", "chapter", "href", "/r/editor/edit/" + chapter.getId(), "target", "_blank", "rel", "noopener");
               html.appendText(chapter.getEscapedTitle(EscapeMode.MD));
               html.openTag("/a");
           } else if (item instanceof VisualPage) {
               VisualPage page = (VisualPage) item;
               html.openTag("br");
               // Visual page items link to the outer book's visual view, with the page id as the
               // anchor.
               html.openTag("a", "class", "chapter", "href", "/r/visual/" + book.getId() + "#" + page.getId(), "target", "_blank", "rel", "noopener");
               html.appendEscapedHtml(page.getTitleHtml());
               html.openTag("/a");
           } else if (item instanceof Book) {
               // This local variable hides the field. In this branch the link uses the attached
               // book's id, not the list item's book.
               Book book = (Book) item;
               html.openTag("br");
               html.openTag("a", "class", "chapter", "href", "/r/visual/" + book.getId(), "target", "_blank", "rel", "noopener");
               html.localizedText("label.open");
               html.openTag("/a");
           }
       }
       html.openTag("/li");
   }
}
