/*
 * Loader for the "visual" application. It names itself and BookConstants as model classes. It adds
 * dashboard and tool menu nodes only when no executor with those ids exists yet. It registers the
 * book request resolver when no book app is registered. Its priority is the number of visual-type
 * books.
 */
package com.zensario.visual;

import com.zensario.AppType;
import com.zensario.base.ApplicationLoader;
import com.zensario.base.AppHelper;
import com.zensario.base.RouteRegistry;
import com.zensario.base.domain.AppRegistry;
import com.zensario.base.domain.ExecutorRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRestrictedAccess;
import com.zensario.book.BookConstants;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookRequestResolver;
import com.zensario.book.domain.DocumentType;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.model.executor.NavigationNode;

public class VisualApplicationLoader extends ApplicationLoader {

    public VisualApplicationLoader() {
        super("visual", 3);
    }

    @Override
    public final Class<?>[] getModelClasses() {
        return new Class<?>[] {
                getClass(),
                BookConstants.class
        };
    }

    @Override
    public final void buildMenu(NavigationNode menu) {
        NavigationNode visualDashboard;
        // The dashboard node is created under menu only when no executor named book_dashboard is
        // registered; VISUAL or READER roles may see it.
        if ((visualDashboard = ExecutorRegistry.getExecutor("book_dashboard")) == null) {
            new NavigationNode("book_dashboard", "label.dashboard", "/r/book/list", menu,
                    new RoleRestrictedAccess(Role.VISUAL, Role.READER));
        }
        NavigationNode visualTool;
        // The tool node and its four children are created together only when book_tool is missing;
        // VISUAL or ADMIN roles may see the parent, the import, export and comment entries need
        // VISUAL, and banner needs ADMIN.
        if ((visualTool = ExecutorRegistry.getExecutor("book_tool")) == null) {
            visualTool = new NavigationNode(
                    "book_tool", "label.tool", menu, new RoleRestrictedAccess(Role.VISUAL, Role.ADMIN));

            new NavigationNode("book_import_book", "label.import", "/r/import_book", visualTool,
                    new RoleRestrictedAccess(Role.VISUAL));
            new NavigationNode("book_export_book", "label.export", "/r/export_book", visualTool,
                    new RoleRestrictedAccess(Role.VISUAL));
            new NavigationNode("book_comment", "label.comment", "/r/book_comment/list", visualTool,
                    new RoleRestrictedAccess(Role.VISUAL));

            new NavigationNode("book_banner", "label.banner", "/r/banner", visualTool,
                    new RoleRestrictedAccess(Role.ADMIN));
        }
    }

    @Override
    protected final void registerFonts() {
        // The BookRequestResolver route is registered here only when the book app is not in the
        // registry.
        if (!AppRegistry.containsApp(AppType.BOOK.getId())) {
            RouteRegistry.getInstance().register(new BookRequestResolver());
        }
    }

    @Override
    public final int getPriority() {
        // The table check keeps the count query from running when the Book table does not exist,
        // and in that case the superclass priority is used; otherwise five visual books give
        // priority 5.
        if (AppHelper.hasTable(Book.class)) {
            Condition count = new Condition();
            count.addEqual("TYPE", DocumentType.VISUAL);
            return ModelDao.countWhere(Book.class, count);
        }
        return super.getPriority();
    }
}
