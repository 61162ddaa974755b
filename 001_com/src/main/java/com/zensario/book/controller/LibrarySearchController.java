/*
 * Serves the library search endpoint, which answers five kinds of request depending on the path. A
 * path ending in ".zip" downloads the newest export file of a publishing. A path whose first
 * segment is a pending search token returns that search's progress. A "get_chapters" path returns
 * a book's chapter JSON. Any other path resolves a library and either starts a background search,
 * redirects to the publishing, or renders the search page. Background searches are kept in a
 * static map shared by every request until the poll that sees them finished removes them.
 */
package com.zensario.book.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.RuntimeMarker;
import com.zensario.base.web.WebUtils;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ExportFile;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingJsonBuilder;
import com.zensario.book.domain.PublishingRequestWrapper;
import com.zensario.book.library.Library;
import com.zensario.book.library.LibrarySearchPage;
import com.zensario.book.page.WebPage;
import com.zensario.json.JsonObject;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

@RuntimeMarker
@Route(path = "/library_search")
public class LibrarySearchController extends RequestController
{
    /**
     * Fixed pool of three worker threads shared by all requests, so at most three searches run at
     * once and later ones wait in the pool's queue.
     */
    public static ExecutorService threadPool = Executors.newFixedThreadPool(3);

    /**
     * Maps the random hex token handed to the client to its running search; synchronized because
     * the pool's threads and concurrent polling requests use it together.
     */
    private static Map<String, LibrarySearch> pendingTasks = Collections.synchronizedMap(new HashMap<>());

    @Override
    public void load()
    {
        try
        {
            // Segment 1 is a library id, the literal "all", or a search token returned by an
            // earlier keyword request.
            String libraryId = getPathSegment(1);
            String path = request.getServletPath();
            if (path.endsWith(".zip"))
            {
                // Turns the servlet path into a publishing link, e.g. "/guide.zip" becomes
                // "guide".
                String link = path.replace(".zip", "").replaceFirst("/", "");
                Publishing publishing = AppHelper.findPublishingByLink(link);
                if (publishing == null)
                {
                    sendNotFound();
                    return;
                }
                // Only the first page, newest first by CREATE_TIME, is needed, because just the
                // most recent export of the book is sent.
                List<ExportFile> files = ModelDao.findFirstPage(ExportFile.class,
                    Condition.fromPairs("REFERENCE", publishing.getBookId()), new SortOrder("CREATE_TIME", SortType.DESC));
                if (files.isEmpty())
                {
                    sendNotFound();
                    return;
                }
                ExportFile file = files.get(0);
                sendFile(file.getFileName(), file.getFile(), file.getSize());
            }
            else if (pendingTasks.containsKey(libraryId))
            {
                response.setContentType("application/json; charset=UTF-8");
                LibrarySearch search = pendingTasks.get(libraryId);
                // The entry can vanish between containsKey and get when another poll removes the
                // finished search, so null is answered as not found.
                if (search == null)
                {
                    sendNotFound();
                    return;
                }
                // Completion is read once so the JSON sent and the removal below agree on the same
                // state.
                boolean finished = search.isCompleted();
                writeText(search.toJson(finished).toJson());
                if (finished)
                {
                    // The two-argument remove succeeds for only one caller, so when two polls see
                    // the search finished, only the one that removed it calls runInTransaction.
                    if (pendingTasks.remove(libraryId, search))
                        search.runInTransaction();
                }
            }
            else if (path.contains("get_chapters"))
            {
                // The id may name a Book or a Publishing; when no Book matches, the publishing's
                // book is used and the publishing is also passed to the builder.
                String bookId = getPathSegment(3);
                Book book = ModelDao.findById(Book.class, bookId);
                Publishing publishing = null;
                if (book == null)
                {
                    publishing = AppHelper.findPublishingById(bookId);
                    if (publishing != null)
                        book = publishing.getBook();
                }
                PublishingJsonBuilder builder = new PublishingJsonBuilder();
                writeJson(builder.toJson(book, publishing, ExportType.WEB));
            }
            else
            {
                WebPage page;
                Publishing publishing;
                // Lookup order: "all" gives the advanced search only to users allowed to use it,
                // otherwise the id is tried as a book library and then as a web page.
                Library library = "all".equals(libraryId) ? (Library.canCurrentUserUse() ? Library.createAdvancedSearch() : null)
                    : ((library = Library.loadAndBuildItems(libraryId, true)) != null ? library//try book library
                    : ((page = WebPage.find(libraryId)) != null ? Library.fromWebPage(page) : null));//web page
                if (library == null)
                {
                    // A null library for "all" means the user lacks permission, so it answers
                    // unauthorized rather than not found.
                    if ("all".equals(libraryId))
                        sendUnauthorized();
                    else
                        sendNotFound();
                    return;
                }
                String keyword = getKeyword();
                if (StringUtils.isNotBlank(keyword))
                {
                    // A non-blank keyword starts an asynchronous search: it is registered under a
                    // new token before being submitted, so a poll that arrives right away finds
                    // it, and the token is returned for the client to poll with as segment 1.
                    LibrarySearch search = new LibrarySearch(library, keyword, request, response);
                    String uuid = AppUtils.randomHexToken();
                    pendingTasks.put(uuid, search);
                    threadPool.submit(new LibrarySearchTask(this, search, keyword));
                    response.setContentType("application/json; charset=UTF-8");
                    writeText(new JsonObject("uuid", uuid).toJson());
                }
                else if (path.startsWith("/r/library") && !library.isWebPage() && (publishing = library.getPublishing()) != null
                    && !(this.request instanceof PublishingRequestWrapper))
                {
                    // Only "/r/library" paths of a book library that has a publishing are
                    // redirected, and not when the request is already wrapped as a publishing
                    // request, so the publishing's own view does not redirect again.
                    sendRedirect("/" + publishing.getLink());
                }
                else
                {
                    // Without a keyword or redirect, the search page is built for the caller's
                    // browser and sent as JSON.
                    LibrarySearchPage p = new LibrarySearchPage(library, WebUtils.getBrowser(request));
                    writeText(p.buildPage().toJson());
                }
            }
        }
        finally
        {
            // clean up numbering state after each request
            if (NumberingContext.isActive())
                NumberingContext.release();
        }

    }

}
