/*
 * Lets a book owner pull chapters from other books into the book named by the third path segment.
 * load builds a selection panel with document type, project and label filters above the list of
 * candidate books. displayChapters lists one book's chapters, and importChapters copies or links
 * the chosen ones into the target book.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.license.LicensedMethod;
import com.zensario.base.tool.annotation.QueryTimeout;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterImporter;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BookContentPanel;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.html.BookLabelOptions;
import com.zensario.html.DocumentTypeOptions;
import com.zensario.html.DropDownMenuTarget;
import com.zensario.json.JsonArray;
import com.zensario.project.Project;

import java.util.List;

@Route("/import_chapter")
public class ImportChapterController extends RequestController {

	@Override
	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags="owner")
	@LicensedMethod("book")
	@QueryTimeout(timeout = 1)
	public void load() {
		// The four document types are registered on the panel before getBooks and getText read
		// from it.
		BookListSelectionPanel panel = new BookListSelectionPanel("book");	
		panel.addDocumentType(DocumentType.STATIC);	
		panel.addDocumentType(DocumentType.VIDEO);	
		panel.addDocumentType(DocumentType.MEMO);	
		panel.addDocumentType(DocumentType.VISUAL);	
		HtmlBuilder builder = new HtmlBuilder();
		builder.openTag("div");
		// Layout is an outer div holding a filter div with the dropdowns, followed by the panel's
		// own HTML. The closing tags below must stay paired with these openings.
		builder.openTag("div","class","list_filter_panel");
		new DropDownMenuTarget("document_type_filter",null,	
			new DocumentTypeOptions("label.all_type",
				DocumentType.BOOK,	
				DocumentType.ARTICLE,	
				DocumentType.BLOG	
			)
		).render(builder);
		JsonArray projects = (JsonArray)Project.toJsonWithLabel("label.all_project");	
		// The project filter appears only when the list has more than one item, so a single entry
		// yields no dropdown.
		if (projects.getItems().size() > 1) {	
			new DropDownMenuTarget("project_filter",null,projects).render(builder);
		}
		List books = panel.getBooks();	
		// Label options are built from the same book list the panel shows.
		new DropDownMenuTarget("label_filter",null,new BookLabelOptions(books)).render(builder);	
		builder.openTag("/div");	
		builder.appendText(panel.getText());	
		builder.openTag("/div");	
		request.setAttribute("book_selection_panel",builder);
		request.setAttribute("book",BookRepository.findBook(getPathSegment(2)));
		forward("/book/chapter_import.jsp");
	}



	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator","reviewer"})
	public void displayChapters() {
		write3(new BookContentPanel(BookRepository.findBook(getPathSegment(2))));
	}

	@AccessControl2(roles=Role.WRITER,handler=BookAccessHandler.class,tags={"owner","collaborator","reviewer"})
	@NoTransaction
	public void importChapters() {
		Book book = BookRepository.findBook(getPathSegment(2));	
		String[] chapterIds = request.getParameterValues("chapter_id");
		// Without any chapter_id parameter nothing is imported, but the client is still redirected
		// to the book.
		if (chapterIds != null) {	
			new ChapterImporter(book).importChapters(
				chapterIds,											
				"by_copy".equals(getParameter("import_mode")));		
		}
		addSendToHeader("/r/book/view/" + book.getId());	
	} 	

	
}
