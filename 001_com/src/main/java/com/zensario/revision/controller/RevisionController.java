/*
 * Serves the revision page in several modes and starts an admin-only RevisionRebuildTask. load
 * accepts a chapter or book id, checks that a book exists and that the user can access it, then
 * picks a page constructor. timeline, diff and chapterView build the page from a chapter with
 * zero, two or one time segment. resetAll starts the task through startProgress, inherited from
 * ProgressController, and monitorProgress calls monitor to report on it.
 */
package com.zensario.revision.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.book.BookRepository;
import com.zensario.book.controller.EditorAccessHandler;
import com.zensario.book.controller.ProgressController;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Chapter;
import com.zensario.html.RequestContext;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.revision.batch.RevisionRebuildTask;
import com.zensario.revision.html.UIRevisionPage;

@Route(path = "/revision")
public class RevisionController extends ProgressController
{
	@Override
	@AccessControl2(roles = { Role.WRITER, Role.READER })
	public void load()
	{
		String id = getPathSegment(2);
		Chapter chapter;
		Book book;

		// The id is tried as a chapter first and then as a book. With a chapter, the page is built
		// with both book and chapter. With only a book, the book-only constructor is used.
		if ((chapter = Chapter.findChapter(id)) == null)
			book = BookRepository.findBook(id);
		else
			book = chapter.getBook();

		// check book existed
		if (book == null)
		{
			sendNotFound();
			return;
		}

		// check book access
		if (!BookAccessChecker.any(book))
		{
			sendUnauthorized();
			return;
		}
		else
		{
			if (chapter != null)
				write(new UIRevisionPage(book, chapter, new RequestContext(request)));
			else
				write(new UIRevisionPage(book, new RequestContext(request)));
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void timeline()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		// Both time arguments are null here, whereas diff passes path segments 3 and 4 and
		// chapterView passes only segment 3.
		write(new UIRevisionPage(chapter, null, null, new RequestContext(request)));
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void diff()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		write(new UIRevisionPage(chapter, getPathSegment(3), getPathSegment(4), new RequestContext(request)));
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER }, handler = EditorAccessHandler.class, tags = { "owner", "collaborator", "reviewer" })
	public void chapterView()
	{
		Chapter chapter = ModelDao.findById(Chapter.class, getPathSegment(2));
		if (chapter == null)
		{
			sendNotFound();
			return;
		}

		// Only the start segment is given, and the end argument is null.
		write(new UIRevisionPage(chapter, getPathSegment(3), null, new RequestContext(request)));
	}

	/** The page that resets the revisions of all books (as RevisionResetController.load). */
	public void page()
	{
		write(new UIApplicationHeader("label.revision").configure(h -> h.addLinkPlain("reset_all_revision")));
		write(new UIScript("new DocResetRevision();"));
	}

	@AccessControl2(roles = { Role.ADMIN })
	public void resetAll()
	{
		// Each request passes the third path segment and a new task instance to startProgress.
		startProgress(getPathSegment(2), new RevisionRebuildTask());
	}

	@AccessControl2(roles = { Role.ADMIN })
	public void monitorProgress()
	{
		monitor();
	}
}
