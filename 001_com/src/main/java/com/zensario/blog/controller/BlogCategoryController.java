/*
 * HTTP endpoints that let a blog owner create, rename, delete and reorder categories. Each one
 * acts only on POST and is guarded for writers tagged as owner. Create builds a category from the
 * path and a form name, saves it, and writes back one list-item fragment. Update and remove load
 * the category by the id in path segment 3, and move places one category relative to another named
 * by later segments. A lookup that finds nothing ends the request without writing anything.
 */
package com.zensario.blog.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Category;

/**
 * 博客分类。
 */
@Route(value = "/blog_category")
public class BlogCategoryController extends RequestController {

    @NoTransaction
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    public void create() {
        if (isPost()) {
            Category category = new Category();
            String subject = getPathSegment(2);
            category.setValue("SUBJECT", subject);
            category.setName(getParameter("name"));
            // 排序字段值随父节点下自动增长，并紧随子节点之后。
            int childCount = category.findChildrenOf(null).size();
            // If findChildrenOf(null) returns 3 categories, the new one gets SORT 4 and is ordered
            // after them.
            category.setValue("SORT", childCount + 1);

            category.save();
            // Writes an li fragment with the new id, the escaped name, and update/remove links
            // labelled from localized keys, so the caller can insert the item without reloading
            // the list.
            write(buf -> {
                buf.openTag(new Object[]{"li", "data-id", category.getId(), "draggable", "true"});

                buf.openTag(new Object[]{"span"});
                // Escaping keeps a name that contains markup characters from being inserted as
                // HTML.
                buf.appendEscapedHtml(category.getName());
                buf.openTag(new Object[]{"/span"});

                // 菜单项
                buf.openTag(new Object[]{"span", "class", "link_menu"});
                buf.openTag(new Object[]{"a", "href", "#", "class", "update"});
                buf.localizedText("label.update");
                buf.openTag(new Object[]{"/a"});

                buf.openTag(new Object[]{"a", "href", "#", "class", "remove"});
                buf.localizedText("label.remove");
                buf.openTag(new Object[]{"/a"});

                buf.openTag(new Object[]{"/span"});

                buf.openTag(new Object[]{"/li"});
            });
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    public void update() {
        if (isPost()) {
            String id = getPathSegment(3);
            Category category = ModelDao.findById(Category.class, id);
            if (category == null) return;
            category.setName(getParameter("name"));
            category.save();
        }
    }

    @NoTransaction
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    public void remove() {
        if (isPost()) {
            String id = getPathSegment(3);
            Category category = ModelDao.findById(Category.class, id);
            if (category == null) return;
            category.delete();
        }
    }

    /**
     * 移动位置
     */
    @NoTransaction
    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    public void move() {
        if (isPost()) {
            String operation = getPathSegment(3);
            String targetId = getPathSegment(4);
            // Segments 3, 4 and 5 hold the operation, the category to move and the reference
            // category. For example, operation "before" with target A and referent B puts A
            // directly ahead of B.
            String referentId = getPathSegment(5);
            Category target = ModelDao.findById(Category.class, targetId);
            Category referent = ModelDao.findById(Category.class, referentId);
            if (target == null || referent == null) return;
            if ("before".equals(operation)) {
                referent.insertBefore(target);
            } else if ("after".equals(operation)) {
                referent.insertAfter(target);
            } else if ("bottom".equals(operation)) {
                referent.appendChild(target);
            }
        }
    }

}
