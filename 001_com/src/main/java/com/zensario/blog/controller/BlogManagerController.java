/*
 * Management endpoints for blog books. They create a blog within quota and license limits, edit
 * its settings, and set or withdraw its public link. They also run two one-off conversions of
 * existing chapters. Create and update share bindBookFields to copy project, library, theme and
 * display options from the form, and successful POSTs add a send-to header pointing at the book
 * view. Publishing data lives in a separate Publishing record found by book id and the BLOG type,
 * which publish creates, edits or deletes.
 */
package com.zensario.blog.controller;

import com.zensario.AppType;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.controller.BookAccessHandler;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.BookOwnershipEnforcer;
import com.zensario.book.domain.BookQuota;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.html.component.UICaution;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.quota.LicenseChecker;
import com.zensario.base.license.LicenseManager;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route(value = "/blog_manager")
public class BlogManagerController extends RequestController {

    @AccessControl2(roles = Role.WRITER)
    @NoTransaction
    public void create() {
        // 图书配额限制
        BookQuota quota = new BookQuota(DocumentType.BLOG);
        // Quota is checked before the license and before the GET/POST split, so even the empty
        // form is refused once the limit is reached. The caution shows the book limit and the
        // visual limit.
        if (!quota.canCreate()) {
            String template = "label.book_creation_limit";
            String message = I18n.formatCurrent(template, quota.getBookLimit(), quota.getVisualLimit());
            UICaution caution = new UICaution(message);

            write(caution);
            return;
        }

        // 授权限制
        AppType type = AppType.BOOK;
        LicenseChecker checker = LicenseChecker.ofType(type.getId());
        if (!checker.allowsOneMore()) {
            LicenseManager.showBookLimitPage(request, response);
            return;
        }

        User user = getUser();
        if (isPost()) {
            // Binds the book[...] form fields onto a new Book; the type is set to BLOG afterwards,
            // overriding any bound value.
            Book book = bindBean(Book.class, "book");
            book.setType(DocumentType.BLOG);
            bindBookFields(book);
            // Saved before the owner control is created; the creating user then holds the
            // BOOK_OWNER control for this book.
            book.save();

            // 图书所有者
            AccessControls.createControl(AccessControlType.BOOK_OWNER, book, user);

            String id = book.getId();
            addSendToHeader("/r/book/view/" + id);
        } else {
            Book book = new Book();

            book.setType(DocumentType.BLOG);

            // Defaults for a new blog's display options come from the system-wide settings; the
            // GET branch only shows the form and saves nothing.
            Object[] pairs = new Object[]{
                "indent_after_heading", SystemSettings.indentAfterHeading.get(),
                "support_comment", SystemSettings.supportComment.get(),
                "support_sharing", SystemSettings.supportSharing.get(),
                "disable_access_of_crawler", SystemSettings.disableAccessOfCrawler.get(),
            };
            book.setProperties(pairs);

            request.setAttribute("book", book);
            forward("/blog/blog_form.jsp");
        }
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void update() {
        String id = getPathSegment(2);
        Book book = BookRepository.findBook(id);
        // An id that names a non-blog book is treated as missing, so this controller does not edit
        // ordinary books.
        if (book == null || !book.isBlog()) {
            sendNotFound();
            return;
        }

        request.setAttribute("book", book);

        if (isPost()) {
            book.setTitle(getParameter("book[title]"));
            book.setSubtitle(getParameter("book[subtitle]"));
            book.setAuthor(getParameter("book[author]"));
            book.setSubject(getParameter("book[subject]"));
            book.setLocale(new Locale(getParameter("book[locale]")));
            bindBookFields(book);
            book.save();

            new BookOwnershipEnforcer(book).enforceOwner();

            String bookId = book.getId();
            addSendToHeader("/r/book/view/" + bookId);
        } else {
            forward("/blog/blog_form.jsp");
        }
    }

    /**
     * Copies the fields shared by create and update. The indent and comment options are stored as
     * the raw submitted strings. Sharing and crawler blocking become booleans that are true only
     * for the exact value "true", so an unchecked or missing box stores false.
     */
    private void bindBookFields(Book book) {
        // 字段
        book.setValue("PROJECT_ID", getParameter("book[project]"));
        book.setValue("LIBRARY_ID", getParameter("book[library]"));
        book.setValue("WEB_THEME_ID", getParameter("book[web_theme]"));
        book.setValue("CSS_ID", getParameter("book[css]"));

        Object[] pairs = new Object[]{
            "indent_after_heading", getParameter("book[indent_after_heading]"),
            "support_comment", getParameter("book[support_comment]"),
            "support_sharing", "true".equals(getParameter("book[support_sharing]")),
            "disable_access_of_crawler", "true".equals(getParameter("book[disable_access_of_crawler]")),
            "theme_color", getParameter("book[theme_color]"),
            "theme_image", getParameter("book[theme_image]"),
        };
        book.setProperties(pairs);
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void publish() {
        String id = getPathSegment(2);
        Book book = BookRepository.findBook(id);
        if (book == null || !book.isBlog()) {
            sendNotFound();
            return;
        }

        Condition condition = new Condition();
        condition.addEqual("BOOK_ID", book.getId());
        condition.addEqual("TYPE", PublishingType.BLOG);
        List<Publishing> list = ModelDao.findAllWhere(Publishing.class, condition);
        // Only the first BLOG publishing of the book is used. When there is none, a new unsaved
        // record is prepared, so the same form serves both cases.
        Publishing publishing = (list.size() > 0) ? list.get(0) : null;
        if (publishing == null) {
            publishing = new Publishing();
        }

        if (isPost()) {
            // 获取属性
            String string = getParameter("is_public");
            boolean isPublic = "true".equals(string);
            // Any value other than is_public=true withdraws publication: a stored record is
            // deleted, and an unsaved one is simply dropped.
            if (!isPublic) {
                // 取消发布
                if (publishing.isPersistent()) {
                    publishing.delete();
                }
                id = book.getId();
                addSendToHeader("/r/book/view/" + id);
                return;
            }

            String link = this.getParameter("url");
            // Fields are set before validation so that a failed check can redisplay the submitted
            // link.
            publishing.setPublic(true);
            publishing.setLink(link);
            publishing.setBookId(book.getId());
            publishing.setType(PublishingType.BLOG);

            // 检查
            MessageMap map = new MessageMap();
            if (StringUtils.isBlank(link)) {
                map.put("url", I18n.translateCurrent("message.field_is_required"));
            } else {
                DocumentLinkValidator validator = new DocumentLinkValidator();
                // The validator returns "ok" on success, or a message key that is translated for
                // the url field.
                String message = validator.validateLink(link, book.getId());
                if (!"ok".equals(message)) {
                    map.put("url", I18n.translateCurrent(message));
                }
            }

            // 检查未通过
            if (!map.isEmpty()) {
                request.setAttribute("type", "blog_manager");
                request.setAttribute("target", book);
                request.setAttribute("publishing", publishing);
                // Errors go back to the form under _vr together with the unsaved publishing, and
                // nothing is persisted.
                request.setAttribute("_vr", map);
                forward("/book/web_page_publish_form.jsp");
                return;
            }

            // 保存更新
            publishing.save();
            id = book.getId();
            addSendToHeader("/r/book/view/" + id);
        } else {
            request.setAttribute("type", "blog_manager");
            request.setAttribute("target", book);
            request.setAttribute("publishing", publishing);
            forward("/book/web_page_publish_form.jsp");
        }
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void upgrade() {
        String id = getPathSegment(2);
        Book book = BookRepository.findBook(id);
        if (book == null) {
            sendNotFound();
            return;
        }
        // Converts a book's chapters to blog post types. Any chapter not already POST or
        // HIDDEN_POST becomes POST when exported to the web and HIDDEN_POST otherwise, and its
        // export_exclude property is cleared. Unlike update, this method does not require the book
        // to be a blog.
        List<Chapter> chapters = book.getChapters();
        for (Chapter chapter : chapters) {
            // 导出・排除导出
            ChapterType type = chapter.getType();
            boolean isUpdate = false;

            if (type == ChapterType.POST || type == ChapterType.HIDDEN_POST){
                // 不做处理
            } else {
                // 公开・非公开
                if (chapter.isExportedToWeb()) {
                    chapter.setType(ChapterType.POST);
                } else {
                    chapter.setType(ChapterType.HIDDEN_POST);
                }

                // 清除
                Object[] pairs = new Object[]{
                    "export_exclude", null,
                };
                chapter.setProperties(pairs);

                isUpdate = true;
            }

            // 发布日（副标题）
            String subtitle = chapter.getSubtitle();
            // A subtitle of exactly ten characters is taken as the post time: it moves into the
            // post_time property and the subtitle is cleared. Subtitles of other lengths are kept.
            if (subtitle != null && subtitle.length() == 10) {
                // 清除副标题
                chapter.setSubtitle(null);
                // 放入发布日
                Object[] pairs = new Object[]{
                    "post_time", subtitle,
                };
                chapter.setProperties(pairs);

                isUpdate = true;
            }

            // Chapters with neither change are not saved, so rerunning the conversion writes
            // nothing for chapters already converted.
            if (isUpdate) {
                chapter.save();
            }
        }
    }

    @AccessControl2(roles = Role.WRITER, tags = "owner", handler = BookAccessHandler.class)
    @NoTransaction
    public void upgradeSort() {
        String id = getPathSegment(2);
        Book book = BookRepository.findBook(id);
        if (book == null) {
            sendNotFound();
            return;
        }
        List<Chapter> chapters = book.getChapters();
        // SORT counts down from the chapter count, and every chapter is saved. With 3 chapters in
        // list order they get 3, 2 and 1, so the first chapter holds the highest value.
        int size = chapters.size();
        for (Chapter chapter : chapters) {
            // 给排序字段赋值。
            chapter.setValue("SORT", size--);
            chapter.save();
        }
    }

}
