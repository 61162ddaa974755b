package com.zensario.drive;

import com.zensario.base.AppModule;
import com.zensario.base.domain.DomainRegistry;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.RoleRule;
import com.zensario.base.domain.TreeNode;

/**
 * 资料应用加载器
 */
public class DriveApplicationLoader extends AppModule {

    // ----------------------------------------构造函数---------------------------------------------------

    /**
     * 构造器
     */
    public DriveApplicationLoader() {
        super("drive", "/app/drive", new RoleRule(Role.ADMIN), 2);
    }

    // ----------------------------------------public业务方法---------------------------------------------------

    @Override
    protected final void onPreInit() {

    }

    @Override
    public final int getLoadOrder() {
        return 0;
    }

    @Override
    public final Class[] getSupportedClasses() {
        return new Class[]{getClass()};
    }

    @Override
    public final void setConfig(TreeNode parent) {
        TreeNode note;

        if ((note = DomainRegistry.find("book_dashboard")) != null) {
            note.getParent().insertAfter(new TreeNode("drive", "label.drive", "/r/drive"), note);
        } else {
            new TreeNode("drive", "label.drive", "/r/drive", parent, new RoleRule(Role.ADMIN));
        }
    }

}
