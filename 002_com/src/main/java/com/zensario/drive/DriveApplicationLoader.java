/*
 * Registers the "drive" application with the base loader and places its menu entry. When a
 * "book_dashboard" executor is registered, the entry is inserted right after that node. Otherwise
 * it is created under the given parent and limited to ADMIN. Priority is fixed at 0, and the
 * loader reports only its own class as a model class.
 */
package com.zensario.drive;

import com.zensario.base.ApplicationLoader;
import com.zensario.base.domain.ExecutorRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRestrictedAccess;
import com.zensario.model.executor.NavigationNode;

/**
 * 资料应用加载器
 */
public class DriveApplicationLoader extends ApplicationLoader {

    // ----------------------------------------构造函数---------------------------------------------------

    /**
     * 构造器
     */
    public DriveApplicationLoader() {
        super("drive", 2);
    }

    // ----------------------------------------public业务方法---------------------------------------------------

    @Override
    protected final void afterRegister() {

    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final Class[] getModelClasses() {
        return new Class[]{getClass()};
    }

    @Override
    public final void buildMenu(NavigationNode parent) {
        NavigationNode note;

        // When the dashboard node exists, the entry joins that node's parent directly after it,
        // and no role restriction is attached on this path; only the fallback entry carries
        // RoleRestrictedAccess.
        if ((note = ExecutorRegistry.getExecutor("book_dashboard")) != null) {
            note.getParent().insertAfter(new NavigationNode("drive", "label.drive", "/r/drive"), note);
        } else {
            new NavigationNode("drive", "label.drive", "/r/drive", parent, new RoleRestrictedAccess(Role.ADMIN));
        }
    }

}
