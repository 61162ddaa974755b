/*
 * Copies chosen settings from one book onto other books the user owns. load shows a panel of the
 * four configuration types and a document panel for the book covering five document types.
 * configure turns the chosen types into a bit mask. When access control is chosen, it reads the
 * source book's access entries once. It then walks the chosen target books, copying theme and
 * layout attributes, the CONFIG option, parameters and grants. Targets that are the source itself,
 * cannot be found, or are not owned by the user are skipped.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.ListSelectionPanel;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.BookAccessor;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.html.BookListSelectionPanel;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/book_configuration")
public class BookConfigurationController extends RequestController {

	@Override
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
	public void load() {
		Book book = BookRepository.findBook(getPathSegment(2));
		// Labels use the key "label." plus the lowercased name, e.g. ACCESS_CONTROL gives
		// "label.access_control".
		ListSelectionPanel typePanel = new ListSelectionPanel("type", false);
		for (ConfigrationType type : ConfigrationType.values()) {
			String code = type.toString();
			typePanel.addOption(code, I18n.translateCurrent("label." + code.toLowerCase()));
		}

		BookListSelectionPanel documentPanel = new BookListSelectionPanel("book_id", true);
		documentPanel.addBook(book);
		documentPanel.addDocumentType(DocumentType.STATIC);
		documentPanel.addDocumentType(DocumentType.VIDEO);
		documentPanel.addDocumentType(DocumentType.BLOG);
		documentPanel.addDocumentType(DocumentType.MEMO);
		documentPanel.addDocumentType(DocumentType.VISUAL);

		request.setAttribute("book", book);
		request.setAttribute("type_panel", typePanel);
		request.setAttribute("document_panel", documentPanel);
		forward("/book/book_configuration.jsp");
	}

	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, tags = "owner")
	@NoTransaction
	public void configure() {
		Book book = BookRepository.findBook(getPathSegment(2));
		// The chosen types are ORed into one mask, e.g. STYLE and PARAMETERS give 1 | 8 = 9; a
		// value that names no constant makes valueOf throw IllegalArgumentException.
		long code = 0;
		for (String type : getParameterValues("type")) {
			code |= ConfigrationType.valueOf(type).bitFlag;
		}

		// Stays null unless ACCESS_CONTROL is chosen, and is read only inside the later
		// ACCESS_CONTROL branch.
		Map<AccessControlType, String[]> authorization = null;
		if (isTypeEnabled(code, ConfigrationType.ACCESS_CONTROL)) {
			Map<AccessControlType, String[]> control = new HashMap<>();
			List<AccessControl> owner = new ArrayList<>();
			List<AccessControl> collaborator = new ArrayList<>();
			List<AccessControl> reviewer = new ArrayList<>();
			// The source book's entries are split by role, and other types are ignored; a role
			// with no entries gets no map key, so authorization.get returns null for it.
			for (AccessControl item : ModelDao.findAllWhere(AccessControl.class,
					Condition.fromPairs("SUBJECT", book.getId()))) {
				switch (item.getType()) {
				case BOOK_OWNER:
					owner.add(item);
					break;
				case BOOK_COLLABORATOR:
					collaborator.add(item);
					break;
				case BOOK_REVIEWER:
					reviewer.add(item);
					break;
				default:
					break;
				}
			}
			if (!owner.isEmpty()) {
				control.put(AccessControlType.BOOK_OWNER,
						owner.stream().map(item -> item.getAccessor()).toArray(size -> new String[size]));
			}
			if (!collaborator.isEmpty()) {
				control.put(AccessControlType.BOOK_COLLABORATOR,
						collaborator.stream().map(item -> item.getAccessor()).toArray(size -> new String[size]));
			}
			if (!reviewer.isEmpty()) {
				control.put(AccessControlType.BOOK_REVIEWER,
						reviewer.stream().map(item -> item.getAccessor()).toArray(size -> new String[size]));
			}
			authorization = control;
		}

		// Ownership is checked on each target because the handler only checked the source book;
		// the source id is skipped so it is not copied onto itself.
		for (String id : getParameterValues("book_id")) {
			if (book.getId().equals(id)) {
				continue;
			}
			Book sibling = BookRepository.findBook(id);
			if (sibling == null) {
				continue;
			}
			if (!new BookAccessChecker(sibling, new String[] { "owner" }).accessible()) {
				continue;
			}

			// The flag lets each target be saved once, and only when an attribute or its
			// parameters changed; grants are written afterwards through BookAccessor and do not
			// depend on it.
			boolean modified = false;
			if (isTypeEnabled(code, ConfigrationType.STYLE)) {
				modified = true;
				sibling.setAttribute("WEB_THEME_ID", book.getAttribute("WEB_THEME_ID"));
				sibling.setAttribute("PDF_THEME_ID", book.getAttribute("PDF_THEME_ID"));
				sibling.setAttribute("EPUB_THEME_ID", book.getAttribute("EPUB_THEME_ID"));
				sibling.setAttribute("WORD_THEME_ID", book.getAttribute("WORD_THEME_ID"));
				sibling.setAttribute("HTML_THEME_ID", book.getAttribute("HTML_THEME_ID"));
				sibling.setAttribute("WEB_VIEWER_LAYOUT_ID",
						book.getAttribute("WEB_VIEWER_LAYOUT_ID"));
				sibling.setAttribute("PDF_PAGE_LAYOUT_ID",
						book.getAttribute("PDF_PAGE_LAYOUT_ID"));
				sibling.setAttribute("HTML_VIEWER_LAYOUT_ID",
						book.getAttribute("HTML_VIEWER_LAYOUT_ID"));
				sibling.setAttribute("WEB_VIEWER_MAIN_PAGE_ID",
						book.getAttribute("WEB_VIEWER_MAIN_PAGE_ID"));
				sibling.setAttribute("CSS_ID", book.getAttribute("CSS_ID"));
			}
			if (isTypeEnabled(code, ConfigrationType.OPTION)) {
				modified = true;
				sibling.setAttribute("CONFIG", book.getAttribute("CONFIG"));
			}
			if (isTypeEnabled(code, ConfigrationType.PARAMETERS)) {
				modified = true;
				sibling.setParameters(book.getParameters());
			}
			if (modified) {
				sibling.save();
			}

			if (isTypeEnabled(code, ConfigrationType.ACCESS_CONTROL)) {
				BookAccessor accessor = new BookAccessor(sibling);
				accessor.grant(AccessControlType.BOOK_OWNER, authorization.get(AccessControlType.BOOK_OWNER));
				accessor.grant(AccessControlType.BOOK_COLLABORATOR, authorization.get(AccessControlType.BOOK_COLLABORATOR));
				accessor.grant(AccessControlType.BOOK_REVIEWER, authorization.get(AccessControlType.BOOK_REVIEWER));
			}
		}
		// After all targets are handled, the client is sent back to the source book's view.
		addSendToHeader("/r/book/view/" + book.getId());
	}

	private static boolean isTypeEnabled(long code, ConfigrationType type) {
		return AppUtils.hasAllFlags(code, type.bitFlag);
	}

	/**
	 * Each constant holds its own bit (1, 2, 4, 8), so any mix fits in one mask. Form values must
	 * match constant names exactly for valueOf.
	 */
	enum ConfigrationType {
		STYLE(1), OPTION(2), ACCESS_CONTROL(4), PARAMETERS(8);

		final long bitFlag;

		ConfigrationType(long flag) {
			bitFlag = flag;
		}
	}
}
