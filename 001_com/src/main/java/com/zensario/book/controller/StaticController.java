/*
 * Serves and manages the static files a book keeps in its StaticFileStore directory. load turns a
 * request into one of three answers: a redirect to the book's public link, a generated library
 * page, or a file under the store's root. publish creates, updates or deletes the book's public
 * Publishing. upload and monitorProgress handle file uploads. The explorer actions change the
 * store's files, and all of them except remove answer by rendering a StaticExplorerPanel. isWithin
 * guards the resolved paths in load, makeDirectory, rename, paste and remove.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.RequestContext;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl3;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.web.MimeTypes;
import com.zensario.base.web.WebUtils;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.domain.StaticExplorerPanel;
import com.zensario.book.domain.StaticFileStore;
import com.zensario.book.domain.BookException;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibraryPageBuilder;
import com.zensario.json.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Path;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/static")
public class StaticController extends RequestController  {

	/**
	 * Path segment 2 is the book id, and anything after the route prefix is a path inside the
	 * book's static directory. With no segment 3, a library page is tried first, and the file is
	 * served when no library page is built.
	 */
	@Override
	@SneakyThrows
    @AccessControl3(handler = ViewerAccessHandler.class, name = "/")
	public void load() {
		 Book book = BookRepository.findBook(getPathSegment(2));
		 
		 if (book == null) {
			 sendNotFound();
			 return;
		 }
		 
		 String servletPath = request.getServletPath();
		 // Requests that arrive directly, not through a PublishingRequestWrapper, are redirected
		 // to the public link when the book has a publicly accessible static publishing. For
		 // example, "/r/static/load/42/img/a.png" with link "docs" becomes "/docs/img/a.png".
		 if (!(request instanceof PublishingRequestWrapper)) {
			 Publishing publishing = AppHelper.findStaticPublishing(book);
			 if (publishing != null && publishing.isPublicAccessible()) {
				 sendRedirect(servletPath.replaceFirst("r/static/load/" + book.getId(), publishing.getLink()));
				 return;
			 }
		 }
		 
		 // When the request context holds a Publishing model, the per-user check is skipped.
		 // Without one, the user must have some access to the book or gets a 404.
		 Publishing publishing = RequestContext.getModel(Publishing.class);
		 User user = getUser();
		 if (publishing == null && !book.hasAnyAccess(user)) {
			 sendNotFound();
			 return;
		 }
		 
		 // Only the book root (blank segment 3) is offered as a library page. The "_l" parameter
		 // is passed on to Library, and a null library falls through to plain file serving.
		 if (StringUtils.isBlank(getPathSegment(3))) {
			 Library library = Library.findForBookAndBuild(book, true, getParameter("_l"));
			 if (library != null) {
				 LibraryPageBuilder builder = new LibraryPageBuilder(book, library, WebUtils.getBrowser(request), ExportType.WEB);
				 write(builder.build());
				 return;
			 }
		 }
		 
		 StaticFileStore store = new StaticFileStore(book);
		 File rootDir = store.getStaticDir();
		 // Strips the route prefix and every "_library" occurrence, so
		 // "/r/static/load/42/docs/a.html" becomes "/docs/a.html" relative to the static root.
		 // Both calls take regular expressions.
		 String relativePath = 
				 servletPath.replaceAll("/r/static/load/" + book.getId(), "")
				 .replaceAll("_library", "");

		 File toLoad = new File(rootDir, relativePath);
		 // After normalizing, a path such as "/../x" that leaves the static root is answered with
		 // 404.
		 if (!isWithin(rootDir, toLoad)) {
			 sendNotFound();
			 return;
		 }
		 
		 if (toLoad.isDirectory()) {
			 // A directory URL without a trailing slash is redirected to the same URL plus "/".
			 // This makes relative links inside its index resolve against the directory rather
			 // than its parent.
			 if (!relativePath.endsWith("/")) {
				 sendRedirect(parseJsonBody() + "/");
				 return;
			 }
			 
			 // When findIndexFile gives null, the request ends in a 404 below.
			 File indexFile = store.findIndexFile(toLoad);
			 toLoad = indexFile;
		 }
		 
		 if (toLoad == null || toLoad.isDirectory()) {
			 // A directory left after the index lookup is redirected to its first listed entry,
			 // and an empty one gives 404. URLEncoder encodes spaces as "+", which is swapped for
			 // "%20", so "my file.png" becomes "my%20file.png" in the path.
			 if (toLoad != null) {
				 File[] files = toLoad.listFiles();
				 if (files.length <= 0) {
					 sendNotFound();
					 return;
				 }
				 
				 sendRedirect(parseJsonBody() + URLEncoder.encode(files[0].getName(), "UTF-8").replace("+", "%20"));
				 return;
			 }
			 
			 sendNotFound();
			 return;
		 }
		 
		 // Requests carrying a Range header go to sendFileResource. All others get a MIME type
		 // derived from the file and the whole file streamed.
		 String range = request.getHeader("Range");
		 if (StringUtils.isNotBlank(range)) {
			 sendFileResource(toLoad);
			 return;
		 }
		 
		 response.setContentType(MimeTypes.getMimeType(toLoad));
		 streamFile(toLoad);
	}
	
	/**
	 * Base path for the redirects in load. It is the wrapper's raw servlet path when the request
	 * is a PublishingRequestWrapper, and the plain servlet path otherwise.
	 */
	private String parseJsonBody() {
		if (request instanceof PublishingRequestWrapper) {
			PublishingRequestWrapper wrapper = (PublishingRequestWrapper)request;
			String rawPath = wrapper.getRawServletPath();
			return rawPath;
		}
		
		return request.getServletPath();
	}
	
	/**
	 * Compares normalized absolute paths. Path.startsWith matches whole name elements, so
	 * "/data/static2/a" is not within "/data/static".
	 */
	private static boolean isWithin(File baseDir, File file) {
		Path base = baseDir.toPath().toAbsolutePath().normalize();
		return file.toPath().toAbsolutePath().normalize().startsWith(base);
	}

	/**
	 * GET shows the publish form for the book's public Publishing, or for a new one. POST saves or
	 * deletes that Publishing and answers with a send-to header to the book view.
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER, Role.VISUAL }, tags = "owner")
	@NoTransaction
	public void publish() {
		Book book = BookRepository.findBook(getPathSegment(2));
		
		Publishing publishing = AppHelper.findPublicPublishing(book.getId());
		if (publishing == null) {
			publishing = new Publishing();
		}
		
		if (isPost()) {
        	boolean isPublic = "true".equals(getParameter("is_public"));
        	// Any value other than exactly "true" unpublishes. Deletion only applies to a
        	// publishing that was already stored.
        	if (!isPublic) {
        		if (publishing.isPersistent()) {
        			publishing.delete();
        		}
        		
        		addSendToHeader("/r/book/view/" + book.getId());
        		return;
        	}
        	
        	String link = getParameter("url");
    		publishing.setPublic(true);
    		publishing.setLink(link);
    		
    		publishing.setBookId(book.getId());
    		// A topic document takes precedence over a static book, and any other book gets
    		// ALWAYS_PRESENT.
    		PublishingType type = PublishingType.ALWAYS_PRESENT;
    		if (book.isTopicDocument()) {
    			type = PublishingType.TOPIC_DOCUMENT;
    		} else if (book.isStatic()) {
    			type = PublishingType.STATIC;
    		}
    		publishing.setType(type);
    		
    		MessageMap errors = new MessageMap();
    		if (StringUtils.isBlank(link)) {
    			errors.put("url", I18n.translateCurrent("message.field_is_required"));
    		} else {
    			// The validator returns "ok" or a message key, and the key is translated into the
    			// url field error.
    			DocumentLinkValidator validator = new DocumentLinkValidator();
    			String message = validator.validateLink(link, book.getId());
    			if (!"ok".equals(message)) {
    				errors.put("url", I18n.translateCurrent(message));
    			}
    		}
    		
    		// On errors the modified but unsaved publishing is shown again, with the errors under
    		// "_vr", and nothing is saved.
    		if (!errors.isEmpty()) {
    			request.setAttribute("target", book);
    			request.setAttribute("publishing", publishing);
    			request.setAttribute("_vr", errors);
    			forward("/book/web_page_publish_form.jsp");
    			return;
    		}
    		
    		publishing.save();
    		addSendToHeader("/r/book/view/" + book.getId());
    		return;
		} else {
			request.setAttribute("target", book);
			request.setAttribute("publishing", publishing);
        	forward("/book/web_page_publish_form.jsp");
        	return;
		}
	}
	
	/**
	 * Path segment 2 is the upload token and segment 3 the book id. A missing book ends the
	 * request with no response, and only a caller passing the "owner" check may upload.
	 */
	@AccessControl2(roles = { Role.WRITER })
	@NoTransaction
	public void upload() {
		Book book = BookRepository.findBook(getPathSegment(3));
		if (book == null) {
			return;
		}
		if (!new BookAccessChecker(book, "owner").accessible()) {
			sendUnauthorized();
			return;
		}
		
		StaticFileStore store = new StaticFileStore(book);
		FileUploader handler = new FileUploader(getPathSegment(2), request, store);
		
		String servletPath = request.getServletPath();
		// What remains after the token and book id is the target folder, e.g.
		// "/r/static/upload/t1/42/img" gives "/img".
		servletPath = servletPath.replaceFirst("/r/static/upload/" + handler.getToken() + "/" + book.getId(), "");
 
		StaticUploadHandler uploadHandler = new StaticUploadHandler(this, store, servletPath);
		handler.handleFiles(uploadHandler);
	}
	
	/**
	 * Writes the progress recorded for the upload token in segment 2, the same token that upload
	 * reads from its own segment 2.
	 */
	public void monitorProgress() {
		String token = getPathSegment(2);
		FileUploader.writeProgress(token, response);
	}
	
	/**
	 * A BookException, such as a blank name or an existing directory, is rendered in the panel.
	 * The IllegalArgumentException raised for a path outside the root is not caught here.
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void makeDirectory() {
		String path = getParameter("path");
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		try {
			String directoryName = getParameter("name");
			if (StringUtils.isBlank(directoryName)) {
				throw new BookException("label.directory_name_required");
			}
			
			String dirPath;
			// A root path "/" takes the name alone, while path "/img" with name "icons" gives
			// "/img/icons".
			if ("/".equals(path)) {
				dirPath = directoryName;
			} else {
				dirPath = path + "/" + directoryName;
			}
			File dir = new File(store.getStaticDir(), dirPath);
			if (!isWithin(store.getStaticDir(), dir)) {
				throw new IllegalArgumentException();
			}
			
			if (dir.exists()) {
				throw new BookException("label.directory_already_exists");
			}
			
			if (!dir.exists()) {
				// mkdirs also creates any missing parent directories.
				dir.mkdirs();
			}
			
			StaticExplorerPanel widget = new StaticExplorerPanel(store, path);
			writeText(widget.render());
		} catch (BookException e) {
			StaticExplorerPanel widget = new StaticExplorerPanel(store, path, e);
			writeText(widget.render());
		}
	}
	
	/**
	 * The part of the servlet path after "/r/static/change_directory/<id>" is the folder to show,
	 * e.g. "/img".
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER, Role.READER }, tags = { "owner", "reviewer" })
	public void changeDirectory() {
		Book book = BookRepository.findBook(getPathSegment(2));
		
		String servletPath = request.getServletPath();
		String path = servletPath.replaceFirst(String.format("/r/static/change_directory/%s", book.getId()), "");
		StaticExplorerPanel panel = new StaticExplorerPanel(book, path);
		writeText(panel.render());
	}
	
	/**
	 * Renames the file within its own parent folder, and the new name must stay inside the root.
	 * An unchanged name does nothing and an existing target raises a BookException. A missing
	 * source just re-renders the folder named by "current".
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void rename() {
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		try {
			String path = getParameter("path");
			String newName = getParameter("name");
			File file = store.getStaticFile(path);
			if (file.exists()) {
				File newFile = new File(file.getParent(), newName);
				if (!isWithin(store.getStaticDir(), file) || !isWithin(store.getStaticDir(), newFile)) {
					throw new IllegalArgumentException();
				}
				
				if (!newFile.getName().equals(file.getName())) {
					if (newFile.exists()) {
						throw new BookException("label.file_already_exists");
					}
					
					file.renameTo(newFile);
				}
			}
			
			StaticExplorerPanel widget = new StaticExplorerPanel(store, getParameter("current"));
			writeText(widget.render());
		} catch (BookException e) {
			StaticExplorerPanel widget = new StaticExplorerPanel(store, getParameter("current"), e);
			writeText(widget.render());
		}
	}
	
	/**
	 * Moves the file named by "file" into the "current" folder under its own name, e.g. "a.png"
	 * into "/img" gives "<root>/img/a.png". An existing target raises a BookException that is
	 * shown in the panel.
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void paste() {
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		String current = getParameter("current");
		try {
			String path = getParameter("file");
			File file = store.getStaticFile(path);
			if (file.exists()) {
				File newFile = new File(store.getStaticDir(), current + "/" + file.getName());
				if (!isWithin(store.getStaticDir(), file) || !isWithin(store.getStaticDir(), newFile)) {
					throw new IllegalArgumentException();
				}
				
				if (newFile.exists()) {
					throw new BookException("label.file_already_exists");
				}
				
				file.renameTo(newFile);
			}
			
			StaticExplorerPanel widget = new StaticExplorerPanel(store, current);
			writeText(widget.render());
		} catch (BookException e) {
			StaticExplorerPanel widget = new StaticExplorerPanel(store, current, e);
			writeText(widget.render());
		}
	}
	
	/**
	 * Extracts the archive at "path" through the store, then re-renders the folder named by
	 * "current".
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void unzip() {
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		
		String path = getParameter("path");
		store.extractArchive(path);
		
		StaticExplorerPanel widget = new StaticExplorerPanel(store, getParameter("current"));
		writeText(widget.render());
	}
	
	/**
	 * Deletes a file or an empty directory and writes no body. A non-empty directory gets a JSON
	 * message instead, and a missing path gets no body at all.
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void remove() {
		String path = getParameter("path");
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		
		File file = store.getStaticFile(path);
		if (file.exists()) {
			if (file.isFile() || file.listFiles().length == 0) {
				// The within-root check runs on the static dir joined with the raw path, before
				// anything is deleted.
				file = new File(store.getStaticDir(), path);
				if (!isWithin(store.getStaticDir(), file)) {
					throw new IllegalArgumentException();
				}
				
				if (file.exists()) {
					file.delete();
				}
				
				return;
			}
			
			response.setContentType("application/json; charset=UTF-8");
			JsonObject json = new JsonObject("message", I18n.translateCurrent("label.only_empty_directory_can_be_removed"));
			writeText(json.toJson());
		}
	}
	
	/**
	 * Empties the book's static directory and renders a fresh explorer panel for the store.
	 */
	@AccessControl2(handler = BookAccessHandler.class, roles = { Role.WRITER }, tags = "owner")
	public void removeAllFiles() {
		StaticFileStore store = new StaticFileStore(BookRepository.findBook(getPathSegment(2)));
		store.clearStaticDir();
		
		StaticExplorerPanel panel = new StaticExplorerPanel(store);
		writeText(panel.render());
	}
	 
}
