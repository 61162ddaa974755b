package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.TodoCounter;
import com.zensario.book.feedback.Feedback;
import com.zensario.book.feedback.FeedbackCache;
import com.zensario.book.html.BookElementSelector;
import com.zensario.book.html.ProofreadingRenderer;
import com.zensario.book.html.TodoPanel;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UISimpleFormPage;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Status;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;

import java.util.function.Consumer;

import org.apache.commons.lang3.StringEscapeUtils;

@Route(path = "/todo")
public class TodoController extends RequestController {

	@Override
	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, 
			tags = { "owner", "collaborator", "reviewer" })
	public void load() {
		// Path segment 2 is the book id. The panel renders the book's elements with the
		// proofreading renderer.
		Book book = BookRepository.findBook(getPathSegment(2));
		
		request.setAttribute("todo_panel", new BookElementSelector(
				book, new ProofreadingRenderer()));
		
		forward("/book/todos.jsp");
	}

	@AccessControl2(roles = Role.WRITER, handler = BookAccessHandler.class, 
			tags = { "owner", "collaborator" })
	@NoTransaction
	public void create() {
		if (isPost()) {
			// bind
			String subject = getPathSegment(2);
			Todo todo = bindBean(Todo.class, "todo");
			// Whatever the form sent, a new item is forced to USER type and OPENED status, and its
			// subject comes from the path.
			todo.setType(TodoType.USER);
			todo.setStatus(Status.OPENED);
			todo.setAttribute("SUBJECT", subject);
			
			// save
			todo.save();
			
			// Counts the new open item against its subject.
			TodoCounter.getInstance().increment(subject);
			
			// send to header
			if ("v2".equals(getPathSegment(3))) {
				// A 'v2' segment 3 returns the client to the subject's document progress page. Any
				// other value goes to the to-do statistics.
				addSendToHeader(new StringBuilder("/r/document_progress/load/")
					.append(subject).toString());
			} else {
				addSendToHeader("/r/todo_statistics");
			}
		} else {
			showForm(null);
		}
	}

	@AccessControl2(roles = { Role.WRITER, Role.READER } )
	@NoTransaction
	public void update() {
		// The item id is segment 3 because segment 2 holds the subject. Only the creator may see
		// the form or save; others get an unauthorized response.
		Todo todo = ModelDao.findById(Todo.class, getPathSegment(3));
		
		if (todo == null) {
			sendNotFound();
		} else if (! todo.isCreatedBy(getUser())) {
			sendUnauthorized();
		} else if (isPost()) {
			// bind
			todo.setDescription(getParameter("todo[description]"));
			
			// save
			todo.save();
			
			// send to header
			if ("v2".equals(getPathSegment(4))) {
				addSendToHeader(new StringBuilder("/r/document_progress/load/")
						.append(todo.getAttribute("R_SUBJECT")).toString());
			} else {
				addSendToHeader("/r/todo_statistics");
			}
		} else {
			showForm(todo);
		}
	}
	
	private void showForm(Todo todo) {
		String todoId = todo == null ? "" : todo.getId();
		
		String subject = getPathSegment(2);

		// The target flag follows the id: segment 3 for a new item, segment 4 when editing, and ''
		// when absent. An empty target points Back to the statistics page; any other value points
		// to the subject's progress page.
		String target = getPathSegment(todo == null ? 3 : 4, "");
		
		UISimpleFormPage<Todo> page = new UISimpleFormPage<>("todo", todo);
		
		page.setBackUrl("".equals(target) ? "/todo_statistics" :
			new StringBuilder("/document_progress/load/").append(subject).toString());
			
		// Subject and target are escaped for a JavaScript string literal before being placed
		// inside the quotes of the script call.
		page.setScriptText(String.format("new TodoFormUI('%s', '%s', '%s');", todoId, StringEscapeUtils.escapeEcmaScript(subject), StringEscapeUtils.escapeEcmaScript(target)));

		page.buildForm((Consumer<UIForm>) form -> {
			form.addFieldset("label.basics", fieldset -> {
				fieldset.addDefaultTextArea("description", UI.REQUIRED, UI.ESCAPE);
			});
		});

		write(page);
	}
	
	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void remove() {
		if (! isPost()) {
			sendBadRequest();
		} else {
			Todo todo = ModelDao.findById(Todo.class, getPathSegment(3));
			
			if (todo == null) {
				sendNotFound();
			} else {
				// The book is found through the item's R_SUBJECT attribute, and is needed only for
				// the owner or collaborator check.
				Book book = BookRepository.findBook(todo.getStringAttribute("R_SUBJECT"));
				User user = getUser();
				
				// Check Access Control
				TodoType type = todo.getType();
				if (type == TodoType.USER || type == TodoType.REVIEW_REQUEST) {
					if (! todo.isCreatedBy(user)) {
						sendUnauthorized();
						return;
					}
				} else if (! book.hasOwnerAccess(user) && ! book.hasCollaboratorAccess(user)) {
					sendUnauthorized();
					return;
				}
				
				// remove subject if any
				if (type == TodoType.CHANGE_REQUEST) {
					// Change requests take their feedback record with them when one exists.
					Feedback feedback = todo.getChangeRequest();
					if (feedback != null) {
						FeedbackCache.hasFeedback().getTotalCount();
						
						feedback.delete();
					}
				} else if (type == TodoType.PROOFREADING) {
					// Proofreading items take their chapter element with them when one exists.
					ChapterElement element = todo.getChapterElement();
					if (element != null) {
						element.delete();
					}
				}
				
				todo.delete();
				
				// decrement todo counter
				if (todo.getStatus() != Status.CLOSED) {
					// Reads the status from the item loaded before the delete. Only an item that
					// was not CLOSED still counts as open, so only then is the counter
					// decremented.
					TodoCounter.getInstance().decrement(todo.getStringAttribute("R_SUBJECT"));
				}
			}
		}
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void close() {
		changeStatus(Status.CLOSED);
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void reopen() {
		changeStatus(Status.OPENED);
	}

	private void changeStatus(Status status) {
		if (! isPost()) {
			sendBadRequest();
		} else {
			Todo todo = ModelDao.findById(Todo.class, getPathSegment(3));
			
			if (todo == null) {
				sendNotFound();
			} else {
				Book book = BookRepository.findBook(todo.getStringAttribute("R_SUBJECT"));
				User user = getUser();
				
				// Check Access Control
				TodoType type = todo.getType();
				if (type == TodoType.USER || type == TodoType.REVIEW_REQUEST) {
					if (! todo.isCreatedBy(user)) {
						sendUnauthorized();
						return;
					}
				} else if (! book.hasOwnerAccess(user) && ! book.hasCollaboratorAccess(user)) {
					sendUnauthorized();
					return;
				}

				todo.setStatus(status);
				todo.save();
				
				TodoCounter counter = TodoCounter.getInstance();
				
				// Closing decrements and any other status increments, keyed by the book id. The
				// reply is the item's task HTML re-rendered for the caller's access type on the
				// book.
				if (status == Status.CLOSED) {
					counter.decrement(book.getId());
				} else {
					counter.increment(book.getId());
				}
				
				writeText(TodoPanel.getTaskHtml(todo, AccessControlType.getType(book)));
			}
		}
	}

	public void editSubject() {
		Todo todo = ModelDao.findById(Todo.class, getPathSegment(2));
		
		ChapterElement element = null;
		
		if (todo != null) {
			// CHANGE_REQUEST items reach their element through the feedback, while other types
			// hold it directly. The redirect opens the chapter editor at the element, e.g.
			// /r/editor/edit/{chapterId}#{elementId}; with no element the reply is not-found.
			if (todo.getType() == TodoType.CHANGE_REQUEST) {
				Feedback feedback = todo.getChangeRequest();
				
				element = feedback == null ? null : feedback.getChapterElement();
			} else {
				element = todo.getChapterElement();
			}
		}
		
		if (element != null) {
			sendRedirect(new StringBuilder("/r/editor/edit/")
					.append(element.getAttribute("CHAPTER_ID")).append("#")
					.append(element.getId()).toString());
		} else {
			sendNotFound();
		}
	}

	public void openSubject() {
		Todo todo = ModelDao.findById(Todo.class, getPathSegment(2));
		
		if (todo != null && todo.getType() == TodoType.CHANGE_REQUEST) {
			Feedback feedback = todo.getChangeRequest();
			
			String comment = feedback == null ? null : feedback.getComment();
			
			// The chapter id is the comment text before the first space, so 'c12 fix typo'
			// redirects to /r/viewer/book/{subject}#c12. A comment without a space, missing
			// feedback or a non-change-request item ends in not-found.
			int pos = comment == null ? -1 : comment.indexOf(" ");
			if (pos != -1) {
				String chapterId = comment.substring(0, pos);
				
				sendRedirect(new StringBuilder("/r/viewer/book/")
						.append(todo.getAttribute("SUBJECT")).append("#")
						.append(chapterId).toString());
				return;
			}
		}
		
		sendNotFound();
	}

	public void view() {
		Todo todo = Todo.find(getPathSegment(2));

		if (todo != null) {
			// Writes a script that moves the browser's hash to the item's progress page. Nothing
			// is written when the item is not found.
			UIScript script = new UIScript(String.format("window.location.hash = '/r/document_progress/load/%s/%s';", 
					todo.getStringAttribute("R_SUBJECT"), todo.getId()));
			
			write(script);
		}
	}

}
