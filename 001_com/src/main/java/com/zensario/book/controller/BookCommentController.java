/*
 * Lists comments on books visible to the user, moderates single comments, and redirects to where a
 * comment is shown. list and page share parseJsonBody, which reads the page number from the user's
 * preference; page first stores a new number, so later list calls show the same page. spam,
 * approve and remove check that the comment belongs to the book in the path, change or delete it,
 * then render the list again. open and view both build a redirect link from a comment's type,
 * category, subject and id. open reads these from the stored comment; view takes them from the
 * path.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Comment;
import com.zensario.base.domain.CommentType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.CompositePanel;
import com.zensario.base.web.html.PagePanel;
import com.zensario.book.BookRepository;
import com.zensario.book.CallerContext;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.Publishing;
import com.zensario.book.html.BookCommentTable;
import com.zensario.model.Condition;
import com.zensario.model.ConditionGroup;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.util.AppUtils;

@Route(path = "/book_comment")
public class BookCommentController extends RequestController {
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	public void list() {
		request.setAttribute("book_comment_list", parseJsonBody());
		forward("/book/book_comments.jsp");
	}

	/**
	 * With a page segment, the preference is saved before the query runs; without one, the stored
	 * page is used, or page 1 if none is stored.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	public void page() {
		if (getPathSegment(2) != null) {
			getUser().setPreference("book_comment_page", getPathSegment(2));
		}

		CompositePanel comments = parseJsonBody();
		writeText(comments.getText());
	}

	/**
	 * In service mode, non-admins see only comments they created; every user is also limited by
	 * CallerContext's book condition on the CATEGORY column, and results come newest first.
	 */
	private CompositePanel parseJsonBody() {
		User user = getUser();
		SortOrder sort = new SortOrder("CREATE_TIME", SortType.DESC);
		ConditionGroup group = new ConditionGroup();
		if (AppUtils.isServiceMode() && (!user.isAdmin())) {
			Condition c = new Condition();
			c.addEqual("CREATOR", user.getUserid());
			group.addCondition(c);
		}
		group.addCondition(CallerContext.buildBookCondition(user, "CATEGORY"));

		PageResult<Comment> comments = ModelDao.findPageWhere(Comment.class, group.toCondition(), sort,
				user.getIntPreference("book_comment_page", 1));
		return new CompositePanel(new PagePanel(comments), new BookCommentTable(comments));
	}

	/**
	 * Only roles guard this action, so the book is found here from the comment's category, and an
	 * unauthorized response is sent when BookAccessChecker.any fails for it.
	 */
	@AccessControl2(roles = { Role.WRITER, Role.VISUAL })
	public void viewAll() {
		Comment comment = ModelDao.findById(Comment.class, getPathSegment(2));
		if (!BookAccessChecker.any(BookRepository.findBook(comment.getCategory()))) {
			sendUnauthorized();
			return;
		}
		writeText(comment.getBodyHtml());
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = { "owner", "collaborator", "reviewer" })
	@NoTransaction
	public void spam() {
		// Segment 2 is the book id that BookAccessHandler checked and segment 3 is the comment;
		// matching the comment's category to segment 2 keeps access to one book from reaching
		// another book's comments, and a mismatch answers not found.
		Comment comment = ModelDao.findById(Comment.class, getPathSegment(3));
		if (!getPathSegment(2).equals(comment.getCategory())) {
			sendNotFound();
			return;
		}
		// The change is saved before list runs, so the rendered list already shows it.
		comment.markSpam();
		comment.save();
		list();
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = { "owner", "collaborator", "reviewer" })
	@NoTransaction
	public void approve() {
		Comment comment = ModelDao.findById(Comment.class, getPathSegment(3));
		if (!getPathSegment(2).equals(comment.getCategory())) {
			sendNotFound();
			return;
		}
		comment.markNormal();
		comment.save();
		list();
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = { "owner", "collaborator", "reviewer" })
	@NoTransaction
	public void remove() {
		// Same book match as spam; here the comment is deleted rather than re-marked.
		Comment comment = ModelDao.findById(Comment.class, getPathSegment(3));
		if (!getPathSegment(2).equals(comment.getCategory())) {
			sendNotFound();
			return;
		}
		comment.delete();
		list();
	}

	/**
	 * Carries no access annotation and only redirects; the comment must exist, since its fields
	 * shape the link.
	 */
	public void open() {
		String id = getPathSegment(2);
		Comment comment = ModelDao.findById(Comment.class, id);
		// Handle the case when the comment no longer exists.
		if (comment == null) {
			sendNotFound();
			return;
		}

		CommentType type = comment.getType();
		String category = comment.getCategory();
		String subject = comment.getSubject();

		StringBuilder link = new StringBuilder();
		// For example, a book comment with category B1, subject S and id C9 gives
		// "/r/viewer/book/B1#S-comment-C9". The subject anchor is left out when the book is
		// missing or is an article, giving "/r/viewer/book/B1-comment-C9".
		if (type == CommentType.VISUAL) {
			link.append("/r/visual/");
			link.append(category);
			link.append("#").append(subject);
			link.append("_").append(id);
		} else if ((type == CommentType.BLOG) || (type == CommentType.VIDEO)) {
			// Blog and video links start from the public publishing link found for the category
			// rather than a fixed route.
			Publishing publishing = AppHelper.findPublicPublishing(category);
			link.append("/").append(publishing.getLink());
			link.append("/").append(subject);
			link.append("#").append(id);
		} else {
			link.append("/r/viewer/book/");
			link.append(category);
			Book book = BookRepository.findBook(category);
			if ((book != null) && (!book.isArticle())) {
				link.append("#").append(subject);
			}
			link.append("-comment-").append(id);
		}
		sendRedirect(link.toString());
	}

	@AccessControl2(roles = { Role.WRITER, Role.VISUAL }, handler = BookAccessHandler.class,
			tags = { "owner", "collaborator", "reviewer" })
	@NoTransaction
	public void view() {
		// All parts come from the path: category, subject, id, then the type name. Types are
		// matched by enum name, and the string ARTICLE drops the subject anchor, so no book lookup
		// is needed.
		String category = getPathSegment(2);
		String subject = getPathSegment(3);
		String id = getPathSegment(4);
		String type = getPathSegment(5);

		StringBuilder link = new StringBuilder();
		if (CommentType.VISUAL.name().equals(type)) {
			link.append("/r/visual/");
			link.append(category);
			link.append("#").append(subject);
			link.append("_").append(id);
		} else if (CommentType.BLOG.name().equals(type) || CommentType.VIDEO.name().equals(type)) {
			Publishing publishing = AppHelper.findPublicPublishing(category);
			link.append("/").append(publishing.getLink());
			link.append("/").append(subject);
			link.append("#").append(id);
		} else {
			link.append("/r/viewer/book/");
			link.append(category);
			if (!"ARTICLE".equals(type)) {
				link.append("#").append(subject);
			}
			link.append("-comment-").append(id);
		}
		sendRedirect(link.toString());
	}
}
