/*
 * Registers the book module with the host application and hooks it into each lifecycle stage. The
 * constructor names the module and its base path, and setConfig builds the menu tree, where each
 * node carries a role rule. onPreInit adds a request resolver only when no visual module is
 * registered, and onPostInit subscribes the comment, chapter and feedback listeners. Default
 * themes are installed once setup completes. getListeners adds a periodic search-index task when
 * Lucene is supported, and onShutdown closes the shared index manager.
 */
package com.zensario.book;

import com.zensario.Product;
import com.zensario.analytics.AnalyticsModule;
import com.zensario.base.AppModule;
import com.zensario.base.ResolverRegistry;
import com.zensario.base.controller.AccessControlManager;
import com.zensario.base.controller.UserController;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.RoleFlag;
import com.zensario.base.domain.RoleRule;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.base.tool.schedule.IntervalTask;
import com.zensario.base.tool.schedule.TaskBase;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.domain.PublishingRequestRouter;
import com.zensario.book.domain.comment.ChapterUpdateNotifier;
import com.zensario.book.domain.comment.CommentCreateListener;
import com.zensario.book.domain.comment.CommentDeleteListener;
import com.zensario.book.domain.comment.CommentUpdateListener;
import com.zensario.book.domain.comment.FeedbackCreateListener;
import com.zensario.book.search.IndexManager;
import com.zensario.book.search.SearchIndexTask;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;
import com.zensario.util.AppEnvironment;
import com.zensario.visual.VisualConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the book module.
 */
public class BookApplicationLoader extends AppModule {

    public BookApplicationLoader() {
        // Module id "book" with its base path; the role rule limits the module to writers, editors
        // and readers.
        super("book", "/app/book", new RoleRule(RoleFlag.WRITER, RoleFlag.EDITOR, RoleFlag.READER), 4);
    }

    @Override
    public final Class[] getSupportedClasses() {
        // Returns exactly three classes: this loader plus the visual constants and analytics
        // module classes.
        return new Class[]{getClass(), VisualConstants.class, AnalyticsModule.class};
    }

    /**
     * Each node gets its parent as a constructor argument and the new reference is dropped. Only
     * the two group nodes are kept in variables, so children can name them as parent. The role
     * rule on each node decides who it applies to; for example the style group and all five of its
     * children use an editor-only rule.
     */
    @Override
    public final void setConfig(TreeNode tree) {
        /**
         * 创建图书数据列表节点
         */
        new TreeNode("book_dashboard", "label.dashboard", "/r/book/list", tree,
                new RoleRule(RoleFlag.WRITER, RoleFlag.READER, RoleFlag.VISUAL));

        // Group node without a path; the five nodes below hang under it and point at list pages.
        TreeNode bookStyle = new TreeNode("book_style", "label.style", tree,
                new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_theme", "label.theme", "/r/theme/list", bookStyle,
                new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_web_viewer_layout", "label.web_viewer_layout", "/r/web_viewer_style/list",
                bookStyle, new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_pdf_page_layout", "label.pdf_page_layout", "/r/pdf_page_layout/list",
                bookStyle, new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_pdf_font", "label.pdf_font", "/r/font/list",
                bookStyle, new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_hyphenation_pattern", "label.hyphenation_pattern", "/r/hyphenation_pattern/list",
                bookStyle, new RoleRule(RoleFlag.EDITOR));

        // The tool group's roles (writer, admin, editor, visual) are exactly the union of the
        // roles on its children below.
        TreeNode bookTool = new TreeNode("book_tool", "label.tool", tree,
                new RoleRule(RoleFlag.WRITER, RoleFlag.ADMIN, RoleFlag.EDITOR, RoleFlag.VISUAL));
        new TreeNode("book_export_book", "label.export", "/r/export_book", bookTool,
                new RoleRule(RoleFlag.WRITER, RoleFlag.VISUAL));
        new TreeNode("book_import_book", "label.import", "/r/import_book", bookTool,
                new RoleRule(RoleFlag.WRITER, RoleFlag.VISUAL));
        new TreeNode("book_web_page", "label.web_page", "/r/web_page/list", bookTool,
                new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_glossary", "label.glossary", "/r/glossary/load", bookTool,
                new RoleRule(RoleFlag.EDITOR));
        new TreeNode("book_phrase", "label.phrase", "/r/phrase/load", bookTool,
                new RoleRule(RoleFlag.EDITOR));

        new TreeNode("book_comment", "label.comment", "/r/book_comment/list", bookTool,
                new RoleRule(RoleFlag.WRITER, RoleFlag.VISUAL));
        new TreeNode("book_feedback_statistics", "label.feedback_statistics", "/r/feedback_statistics",
                bookTool, new RoleRule(RoleFlag.WRITER));
        // The next three nodes are added only when their environment flag is on at the moment
        // setConfig runs.
        if (AppEnvironment.isVisitStatisticsSupported()) {
            new TreeNode("book_visit_statistics", "label.visit_statistics", "/r/visit_statistics",
                    bookTool, new RoleRule(RoleFlag.WRITER));
        }
        if (AppEnvironment.isDocumentListForAdminEnabled()) {
            new TreeNode("book_document_list", "label.document_list", "/r/document_list",
                    bookTool, new RoleRule(RoleFlag.ADMIN));
        }
        if (AppEnvironment.isMonitorApp()) {
            new TreeNode("book_shortcut", "label.shortcut", "/r/shortcut", bookTool,
                    new RoleRule(RoleFlag.ADMIN));
        }
        // Installs an AccessControlManager as the user controller's removal listener; this happens
        // during configuration rather than in one of the init hooks.
        UserController.setRemovalListener(new AccessControlManager());
    }

    @Override
    protected final void onPreInit() {
        // Adds the publishing router only when no module is registered under the lower name of
        // Product.VISUAL, so with a visual module present this resolver is never added.
        if (!ModuleRegistry.hasModule(Product.VISUAL.getLowerName())) {
            ResolverRegistry.getInstance().addResolver(new PublishingRequestRouter());
        }
    }

    @Override
    public final void onPostInit() {
        // One new listener instance per event type, five registrations in total.
        EventDispatcher.register(EventType.BOOK_COMMENT_CREATE, new CommentCreateListener());
        EventDispatcher.register(EventType.BOOK_COMMENT_UPDATE, new CommentUpdateListener());
        EventDispatcher.register(EventType.BOOK_COMMENT_DELETE, new CommentDeleteListener());
        EventDispatcher.register(EventType.CHAPTER_CONTENT_UPDATE, new ChapterUpdateNotifier());
        EventDispatcher.register(EventType.BOOK_FEEDBACK_CREATE, new FeedbackCreateListener());
    }

    @Override
    public final void onSetupComplete() {
        ThemeInstaller installer = new ThemeInstaller();
        installer.installDefaults();
    }

    @Override
    protected final List getListeners() {
        List listeners = new ArrayList();
        if (AppEnvironment.isLuceneSupported()) {
            TaskBase task = registerAnnotatedClasses();
            listeners.add(task);
        }
        return listeners;
    }

    /**
     * Wraps a SearchIndexTask in an IntervalTask set to 600 seconds (10 × 60), so it runs every
     * ten minutes.
     */
    private static TaskBase registerAnnotatedClasses() {
        IntervalTask task = new IntervalTask();
        task.setTask(new SearchIndexTask());
        task.setIntervalSeconds(10 * 60);
        return task;
    }

    @Override
    public final void onShutdown() {
        // Closes the shared IndexManager singleton on shutdown, whether or not the indexing task
        // was registered.
        IndexManager.getInstance().close();
    }

    @Override
    public final int getLoadOrder() {
        // When the Book table exists, the load order is the count of Book rows whose TYPE is not
        // VISUAL; for example 5 rows of which 2 are VISUAL give 3. Without the table the inherited
        // order applies.
        if (HttpRequest.hasTable(Book.class)) {
            WhereCondition condition = new WhereCondition();
            condition.notEqualTo("TYPE", ElementType2.VISUAL);
            return EntityDao.countWhere(Book.class, condition);
        }
        return super.getLoadOrder();
    }
}
