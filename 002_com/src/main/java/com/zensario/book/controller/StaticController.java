/*
 * Serves a book's uploaded static files, manages the book's public publishing link and accepts
 * uploads of static content. load resolves the book from path segment 2. It redirects to the
 * public link when a publicly accessible publishing exists and the request is not a
 * PublishingRequestWrapper. Otherwise it maps the rest of the servlet path to a file under the
 * upload root, falling back to an index file or the first entry of a directory. publish shows the
 * link form on GET, and on POST either deletes the publishing or validates and saves the link.
 * upload starts a FileUploader keyed by path segment 2, and monitorProgress reports progress for
 * the same key.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.Access;
import com.zensario.base.controller.BaseController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.Secured;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.validation.ValidationResult;
import com.zensario.base.web.MimeTypes;
import com.zensario.base.web.upload.FileUploader;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookAccessChecker;
import com.zensario.book.domain.LinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingRepository;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.book.domain.PublishingType;
import com.zensario.book.domain.StaticFileUpload;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/static")
public class StaticController extends BaseController {

    @Access(handler = ViewerAccessHandler.class, name = "/")
    @Override
    @SneakyThrows
    public void load() {
        Book book;

        // An unknown book id ends with 404 before any path handling.
        if ((book = BookUtils.findBook(getPathSegment(2))) == null) {
            response.sendError(404);
            return;
        }

        String path;

        path = request.getServletPath();

        // Only requests that are not a PublishingRequestWrapper can be redirected here; wrapped
        // requests go straight on to file serving.
        if (!(request instanceof PublishingRequestWrapper)) {
            Publishing publishing;

            publishing = PublishingRepository.findPublicByBookId(book.getId());
            if (publishing != null && publishing.isPublicAccessible()) {
                // The load prefix is swapped for the publishing link. For example, with book id 42
                // and link mybook, /r/static/load/42/img/a.png becomes /mybook/img/a.png.
                redirect(path.replaceFirst("r/static/load/" + book.getId(),
                                           publishing.getLink()));
                return;
            }
        }

        StaticFileUpload fileUpload;
        File root;

        fileUpload = new StaticFileUpload(book);
        root = fileUpload.getStaticFile();

        if (root == null) {
            response.sendError(404);
            return;
        }

        File child;
        String file;

        // Stripping the prefix leaves the path relative to the root. For example,
        // /r/static/load/42/docs/a%20b.html becomes /docs/a%20b.html, and then /docs/a b.html
        // after decoding.
        file = path.replaceAll("/r/static/load/" + book.getId(), "");
        file = URLDecoder.decode(file, "UTF-8");

        // A leading slash in file does not make it absolute, because File(parent, child) joins it
        // under root.
        child = new File(root, file);

        // keep requests inside the static root
        if (!child.getCanonicalFile().toPath().startsWith(root.getCanonicalFile().toPath())) {
            response.sendError(404);
            return;
        }

        // A directory requested without a trailing slash is redirected to the same path plus a
        // slash, so relative links inside it resolve against the directory.
        if (child.isDirectory()) {
            if (!file.endsWith("/")) {
                redirect(currentServletPath() + "/");
                return;
            }

            // The result of findIndexFile is checked next for null or a directory.
            child = fileUpload.findIndexFile(child);
        }

        // When no usable index file was found but the directory has entries, the client is
        // redirected to the first name listFiles returns, URL-encoded; listFiles gives no
        // guaranteed order. A null result or an empty directory ends with 404.
        if (child == null || child.isDirectory()) {
            if (child != null) {
                File[] files;

                files = child.listFiles();
                if (files.length > 0) {
                    redirect(currentServletPath() + URLEncoder.encode(files[0].getName(), "UTF-8"));
                    return;
                }
            }

            response.sendError(404);
            return;
        }

        // The content type is taken from the file before its bytes are copied into the response.
        response.setContentType(MimeTypes.getMimeType(child));
        copyStream(child);
    }

    /**
     * For wrapped requests this returns the wrapper's raw servlet path, and for all others the
     * plain servlet path. The trailing-slash and directory-entry redirects in load are built from
     * it.
     */
    private String currentServletPath() {
        if (request instanceof PublishingRequestWrapper) {
            return ((PublishingRequestWrapper) request).getRawServletPath();
        } else {
            return request.getServletPath();
        }
    }

    @NoTransaction
    @Secured(roles = { Role.WRITER, Role.VISUAL },
            handler = BookAccessHandler.class,
            tags = "owner")
    public void publish() {
        Publishing publishing;
        Book book;

        book = BookUtils.findBook(getPathSegment(2));

        // A book with no public publishing gets a new unsaved Publishing. It feeds the form on GET
        // and is saved only after a valid POST.
        if ((publishing = PublishingRepository.findPublicByBookId(book.getId())) == null) {
            publishing = new Publishing();
        }

        if (isPost()) {
            boolean isPublic;

            isPublic = "true".equals(getParameter("is_public"));
            // Any is_public value other than the exact string true deletes an existing publishing
            // and returns the client to the book view.
            if (!isPublic) {
                if (publishing.isPersistent()) {
                    publishing.delete();
                }

                addSendToHeader("/r/book/view/" + book.getId());
                return;
            }

            String url;

            url = getParameter("url");

            publishing.setPublic(true);
            publishing.setLink(url);
            publishing.setBookId(book.getId());
            // Static books get the STATIC type and every other book gets ALWAYS_PRESENT.
            publishing.setType(book.isStatic() ? PublishingType.STATIC : PublishingType.ALWAYS_PRESENT);

            ValidationResult vr;
            String validationState;

            vr = new ValidationResult();

            // A blank url gets the required-field message. Otherwise the LinkValidator result is
            // used as a message key unless it is the string ok.
            if (StringUtils.isBlank(url)) {
                vr.addError("url", I18n.getText("message.field_is_required"));
            } else {
                validationState = new LinkValidator().validateLinkForBook(url, book.getId());
                if (!"ok".equals(validationState)) {
                    vr.addError("url", I18n.getText(validationState));
                }
            }

            // On failure the form is shown again with the filled-in publishing and the errors
            // under _vr, and nothing is saved.
            if (!vr.isValid()) {
                request.setAttribute("target", book);
                request.setAttribute("publishing", publishing);
                request.setAttribute("_vr", vr);

                forward("/book/web_page_publish_form.jsp");
                return;
            }

            publishing.save2();
            addSendToHeader("/r/book/view/" + book.getId());
        } else {
            request.setAttribute("target", book);
            request.setAttribute("publishing", publishing);
            forward("/book/web_page_publish_form.jsp");
        }
    }

    @NoTransaction
    @Secured(roles = Role.WRITER)
    public void upload() {
        Book book;

        book = BookUtils.findBook(getPathSegment(3));
        if (book == null || !new BookAccessChecker(book, "owner").accessible()) {
            return;
        }

        StaticFileUpload fileUpload;
        FileUploader uploader;

        fileUpload = new StaticFileUpload(book);

        // Path segment 3 is the book and segment 2 is the upload key that monitorProgress polls
        // with. If the book is not found or not owned by the user, the method returns with no upload started.
        uploader = new FileUploader(getPathSegment(2), request, fileUpload);
        uploader.setHandler(new StaticUploadHandler(this, fileUpload));
    }

    /**
     * Writes the progress of the upload registered under path segment 2, the same key upload
     * passes to FileUploader.
     */
    public void monitorProgress() {
        FileUploader.writeProgress(getPathSegment(2), response);
    }
}
