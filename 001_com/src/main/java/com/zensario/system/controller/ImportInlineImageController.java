/*
 * Lets editors and writers pick a book and adopt the images embedded in its chapters as inline
 * images. load renders a book list with document type, project and label filters. getImages scans
 * the chapters of the book in segment 2 for image URLs and returns their ids as a JSON array.
 * importImages retypes the chosen uploads as INLINE_IMAGE and files them under a directory or the
 * root.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.UploadType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.book.html.EmbeddedImageRenderer;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.model.ModelDao;
import com.zensario.project.Project;
import com.zensario.resource.directory.DirectoryService;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/import_inline_image")
public class ImportInlineImageController extends RequestController {
  @Override
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void load() {
    // The panel lists STATIC, MEMO, VIDEO and VISUAL documents, while the type filter offers BOOK,
    // ARTICLE and BLOG under an "all types" label.
    BookListSelectionPanel booksPanel =
        new BookListSelectionPanel("book");
    booksPanel.addDocumentType(DocumentType.STATIC);
    booksPanel.addDocumentType(DocumentType.MEMO);
    booksPanel.addDocumentType(DocumentType.VIDEO);
    booksPanel.addDocumentType(DocumentType.VISUAL);
    HtmlBuilder html = new HtmlBuilder();
    html.openTag("div");
    html.openTag("div", "class", "list_filter_panel");
    new DropDownMenuTarget("document_type_filter", null,
        new DocumentTypeOptions("label.all_type", DocumentType.BOOK,
            DocumentType.ARTICLE, DocumentType.BLOG)).render(html);
    JsonArray projects;
    // The project filter is rendered only when the list holds more than one item; since the list
    // includes the "all projects" label, a single real project hides the filter.
    if ((projects = (JsonArray) Project.toJsonWithLabel("label.all_project"))
        .getItems().size() > 1) {
      new DropDownMenuTarget("project_filter", null, projects).render(html);
    }
    // The books found by the panel also supply the label filter's options, so labels match the
    // listed books.
    List books = booksPanel.getBooks();
    new DropDownMenuTarget("label_filter", null,
        new BookLabelOptions(books)).render(html);
    html.openTag("/div");
    html.appendText(booksPanel.getText());
    html.openTag("/div");
    write(html);
  }

  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void getImages() {
    // A TreeSet removes duplicate ids when one image appears in several chapters and returns them
    // in sorted order.
    Set<String> ids = new TreeSet<String>();
    for (Chapter chapter : BookRepository.findBook(getPathSegment(2)).getChapters()) {
      String html;
      // Only chapters whose rendered embedded-image text starts with "<img" are scanned.
      if ((html = new BookElementSelector(chapter,
          new EmbeddedImageRenderer()).getText()) != null && html.startsWith("<img")) {
        // Collect the 16-character id following each image URL
        int urlIndex = html.indexOf("/r/image/get/");
        while (urlIndex != -1) {
          // The marker "/r/image/get/" is 13 characters long, so the id spans offsets 13 to 29
          // past the match; a match at index 40 yields characters 53 to 68.
          ids.add(html.substring(urlIndex + 13, urlIndex + 29));
          // Searching again from one past the last match finds every later occurrence in the same
          // text.
          urlIndex = html.indexOf("/r/image/get/", urlIndex + 1);
        }
      }
    }
    writeJsonArray(imageIds -> {
      for (String id : ids) {
        imageIds.add(id);
      }
    });
  }

  @NoTransaction
  @AccessControl2(roles = {Role.EDITOR, Role.WRITER})
  public void importImages() {
    String[] imageIds;
    // Without any id parameter the request returns with no change.
    if ((imageIds = getParameterValues("id")) == null) {
      return;
    }
    String directoryId;
    // A blank directory parameter or the literal "root" maps to null, which files the images at
    // the root.
    if (StringUtils.isBlank(directoryId = getParameter("directory"))
        || "root".equals(directoryId)) {
      directoryId = null;
    }
    DirectoryService.withDirectory(directoryId, directory -> { /* the view check alone */ });
    for (String imageId : imageIds) {
      Upload image;
      // Ids that match no upload, or uploads the user may not edit, are skipped without an error.
      if ((image = ModelDao.findById(Upload.class, imageId)) != null
          && DirectoryService.canEdit(image)) {
        image.setType(UploadType.INLINE_IMAGE);
        image.setAttribute("R_DIRECTORY_ID", directoryId);
        image.save();
      }
    }
  }
}
