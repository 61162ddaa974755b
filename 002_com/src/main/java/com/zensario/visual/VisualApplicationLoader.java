/*
 * Registers the visual module with its name, base path, the roles allowed to use it and the
 * classes it exposes. When the configuration tree is set, it adds dashboard and tool menu nodes.
 * Before initialisation it adds the publishing router. Each of these steps is skipped when the
 * book module or its nodes are already present.
 */
package com.zensario.visual;

import com.zensario.Product;
import com.zensario.base.AppModule;
import com.zensario.base.ResolverRegistry;
import com.zensario.base.domain.DomainRegistry;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRule;
import com.zensario.base.domain.TreeNode;
import com.zensario.base.tool.http.HttpRequest;
import com.zensario.book.BookConstants;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ElementType2;
import com.zensario.book.domain.PublishingRequestRouter;
import com.zensario.model.EntityDao;
import com.zensario.model.WhereCondition;

public class VisualApplicationLoader extends AppModule {

    public VisualApplicationLoader() {
        super("visual", "/app/book", new RoleRule(Role.VISUAL, Role.READER), 3);
    }

    @Override
    public final Class[] getSupportedClasses() {
        return new Class[]{getClass(), BookConstants.class};
    }

    @Override
    public final void setConfig(TreeNode config) {
        // Each node group is first looked up by id in DomainRegistry, so an existing
        // book_dashboard or book_tool node is not created twice. The tool group's three children
        // are created only together with a new group.
        if (DomainRegistry.find("book_dashboard") == null) {
            new TreeNode("book_dashboard", "label.dashboard", "/r/book/list", config, new RoleRule(Role.VISUAL, Role.READER));
        }
        if (DomainRegistry.find("book_tool") == null) {
            TreeNode toolConfig = new TreeNode("book_tool", "label.tool", config, new RoleRule(Role.VISUAL));
            new TreeNode("book_export_book", "label.export", "/r/export_book", toolConfig, new RoleRule(Role.VISUAL));
            new TreeNode("book_import_book", "label.import", "/r/import_book", toolConfig, new RoleRule(Role.VISUAL));
            new TreeNode("book_comment", "label.comment", "/r/book_comment/list", toolConfig, new RoleRule(Role.VISUAL));
        }
    }

    @Override
    protected final void onPreInit() {
        // The publishing router is added only when no module with the book product's lower-case
        // name is registered.
        if (!ModuleRegistry.hasModule(Product.BOOK.getLowerName())) {
            ResolverRegistry resolverRegistry = ResolverRegistry.getInstance();
            resolverRegistry.addResolver(new PublishingRequestRouter());
        }
    }

    @Override
    public final int getLoadOrder() {
        // When the Book table exists, the load order is the number of books of type VISUAL; for
        // example, five such books give 5. Without the table, the inherited value is used.
        if (HttpRequest.hasTable(Book.class)) {
            WhereCondition whereCondition = new WhereCondition();
            whereCondition.equalTo("TYPE", ElementType2.VISUAL);
            return EntityDao.countWhere(Book.class, whereCondition);
        }
        return super.getLoadOrder();
    }

}
