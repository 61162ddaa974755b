/*
 * Manages outlines, which are trees of items that can later be turned into a new book. Editors
 * list, view, create, edit and delete outlines, and the view page's OutlineManager script calls
 * addItem, updateItem, removeItem, moveItem and setType with JSON bodies or path segments to edit
 * the tree. Item order among siblings is the integer R_SORT attribute, and R_PARENT_ID holds
 * either the outline id, for top-level items, or a parent item id. build creates a book from the
 * outline, gives ownership to the caller, and adds the outline's items as chapters in order.
 */
package com.zensario.book.controller;

import com.zensario.AppType;
import com.zensario.quota.LicenseChecker;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.license.InvalidLicenseType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.ChapterBuilder;
import com.zensario.book.domain.ChapterType;
import com.zensario.book.domain.DocumentType;
import com.zensario.book.outline.Outline;
import com.zensario.book.outline.OutlineItem;
import com.zensario.book.outline.html.UIOutlineTable;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UILink;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Route(path = "/outline")
public class OutlineController extends RequestController
{

    @Override
    @AccessControl2(roles = Role.EDITOR)
    public void load()
    {
        // The create link is added only when the user holds the editor role; writers may also
        // reach parts of this controller.
        write(new UIApplicationHeader("label.outline", "list").configure(h -> {
            if (getUser().hasRole(Role.EDITOR))
                h.addLinkTo("create_outline", "/outline/create");
        }));

        write(new UIOutlineTable());
    }

    @AccessControl2(roles = { Role.EDITOR, Role.WRITER })
    public void view()
    {
        // Segment 2 is the outline id for the outline-level actions and the item id for the
        // item-level ones.
        Outline outline = Outline.findById(getPathSegment(2));
        if (outline == null)
        {
            sendNotFound();
            return;
        }

        write(new UIApplicationHeader(outline.getName(), "list", UI.ESCAPE).configure(h -> {
            h.addLinkTo("back", "/outline");
            h.addLinkTo("update_outline", "/outline/update/" + outline.getId());
            h.addLinkWithLabel("create_book_from_outline", I18n.translateCurrent("label.create_book"), "#");
            h.addLinkPlain("remove");
        }));

        write(new UIAny(html -> {
            // The panel's ids and link names are the hooks the OutlineManager script uses; the
            // drop line starts hidden.
            html.addTag("div", "id", "outline_panel", "class", "sortable");
            {
                html.addTag("div", "id", "outline_tool");
                {
                    new UILink("edit", "#").render(html);
                    new UILink("add", "#").render(html);
                    new UILink("remove", "#").render(html);
                    new UILink("type", "#").render(html);
                    new UILink("back", I18n.translateCurrent("label.back"), "#").render(html);
                    new UILink("preface", I18n.translateCurrent("label.preface"), "#").render(html);
                    new UILink("part", I18n.translateCurrent("label.part"), "#").render(html);
                    new UILink("chapter", I18n.translateCurrent("label.chapter"), "#").render(html);
                    new UILink("appendix", I18n.translateCurrent("label.appendix"), "#").render(html);
                }
                html.addTag("/div");

                html.addTag("button", "id", "create_chapter").localizedText("label.create_chapter").addTag("/button");
                html.addTag("hr", "id", "outline_append_line", "class", "drop_line", "style", "display: none");
            }
            html.addTag("/div");
        }));

        // The outline's id and full JSON tree are passed to the client script, which builds the
        // editable tree from them.
        write(new UIScript("new OutlineManager('%s', %s);", outline.getId(), outline.toJson().toJson()));
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void create()
    {
        if (isPost())
        {
            // After a successful create the client is sent to the new outline's view page.
            Outline outline = bindBean(Outline.class, "outline");
            outline.save();
            addSendToHeader("/r/outline/view/" + outline.getId());
        }
        else
        {
            showForm(new Outline());
        }
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void update()
    {
        Outline outline = Outline.findById(getPathSegment(2));
        if (outline == null)
        {
            sendNotFound();
            return;
        }
        if (isPost())
        {
            // Name, description and locale are replaced from the form parameters; the locale
            // string is used directly as a language tag.
            outline.setName(getParameter("outline[name]"));
            outline.setDescription(getParameter("outline[description]"));
            outline.setLocale(new Locale(getParameter("outline[locale]")));

            outline.save();
            addSendToHeader("/r/outline/view/" + outline.getId());
        }
        else
        {
            showForm(outline);
        }
    }

    private void showForm(Outline outline)
    {
        // Whether the outline is already persistent decides the header, the back and cancel
        // targets, and the id passed to the script; create passes a new unsaved Outline.
        boolean isUpdate = outline.isPersistent();
        String header = isUpdate ? "label.update_outline" : "label.create_outline";
        write(new UIApplicationHeader(header, UI.SIMPLE).configure(h -> {
            if (isUpdate)
                h.addLinkTo("back", "/outline/view/" + outline.getId());
            else
                h.addLinkTo("back", "/outline");
        }));

        write(new UIForm("outline", outline).configure(form -> {
            form.addFieldset("label.basics", f -> {
                f.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
                f.addLocaleSelectField(UI.REQUIRED);
                f.addDefaultTextArea("description", UI.ESCAPE);
            });

            form.addSaveButton();
            if (isUpdate)
                form.addCancelLink("/outline/view/" + outline.getId());
            else
                form.addCancelLink("/outline");
        }));

        write(new UIScript("new OutlineForm('%s');", isUpdate ? outline.getId() : ""));
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void remove()
    {
        // A missing outline is ignored and the request still succeeds.
        Outline outline = Outline.findById(getPathSegment(2));
        if (outline != null)
            outline.delete();
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void addItem()
    {
        Outline outline = Outline.findById(getPathSegment(2));
        if (outline == null)
        {
            sendNotFound();
            return;
        }
        // The JSON body supplies "title" and "parentId"; the parent is either the outline itself
        // or an existing item.
        JsonObject json = getJsonObject();
        OutlineItem item = new OutlineItem();
        item.setTitle(json.getString("title"));
        item.setAttribute("R_OUTLINE_ID", outline.getId());
        item.setAttribute("R_PARENT_ID", json.getString("parentId"));
        // When the parent id equals the outline id the item is top-level and typed CHAPTER;
        // otherwise its parent item is looked up and set.
        if (outline.getId().equals(item.getStringAttribute("R_PARENT_ID")))
            item.setType(ChapterType.CHAPTER);
        else
            item.setParent(OutlineItem.findById(item.getStringAttribute("R_PARENT_ID")));
        // New items go last among their siblings: sort is the largest sibling R_SORT plus one,
        // e.g. siblings 1, 2, 5 give 6, and no siblings give 1.
        int maxSort = 0;
        for (OutlineItem t : OutlineItem.findSiblings(item))
            maxSort = Math.max(maxSort, t.getIntAttribute("R_SORT"));
        maxSort++;
        item.setAttribute("R_SORT", maxSort);
        item.insert();

        writeJson(item.toJson());
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void updateItem()
    {
        OutlineItem item = OutlineItem.findById(getPathSegment(2));
        if (item == null)
        {
            sendNotFound();
            return;
        }
        JsonObject json = getJsonObject();
        item.setTitle(json.getString("title"));
        item.save();
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void removeItem()
    {
        OutlineItem item = OutlineItem.findById(getPathSegment(2));
        if (item == null)
        {
            sendNotFound();
            return;
        }
        item.delete();
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void moveItem()
    {
        OutlineItem item = OutlineItem.findById(getPathSegment(2));
        if (item == null)
        {
            sendNotFound();
            return;
        }
        JsonObject json = getJsonObject();
        // Position is "bottom", "after", or anything else, which is handled as "before".
        String position = json.getString("position");
        if ("bottom".equals(position))
        {
            String parentId = json.getString("parentId");
            // For "bottom", the item's new siblings are renumbered from 1, skipping the item
            // itself, and the item takes the next number; e.g. A, B, C with B moved gives A=1,
            // C=2, B=3.
            int sort = 1;
            for (OutlineItem it : ModelDao.findAllWhere(OutlineItem.class, c -> c.addEqual("R_PARENT_ID", parentId)))
            {
                if (!item.getId().equals(it.getId()))
                {
                    it.setAttribute("R_SORT", sort++);
                    it.save();
                }
            }

            item.setAttribute("R_PARENT_ID", parentId);
            item.setAttribute("R_SORT", sort);
            item.save();
            return;
        }

        // For "after" and "before" the item joins the target's parent, and all of that parent's
        // children are renumbered from 1 in the order the query returns them, with the moved item
        // skipped in the loop and placed next to the target.
        String targetId = json.getString("itemId");
        OutlineItem target = OutlineItem.findById(targetId);
        String targetParentId = target.getStringAttribute("R_PARENT_ID");
        int sort = 0;
        List<OutlineItem> items = ModelDao.findAllWhere(OutlineItem.class, c -> c.addEqual("R_PARENT_ID", targetParentId));
        // "after" gives the target its number and the item the next one; e.g. A, B, C with C
        // placed after A gives A=1, C=2, B=3.
        if ("after".equals(position))
        {
            for (OutlineItem it : items)
            {
                if (!item.getId().equals(it.getId()))
                {
                    sort = sort + 1;
                    it.setAttribute("R_SORT", sort);
                    it.save();

                    if (target.getId().equals(it.getId()))
                    {
                        sort = sort + 1;
                        item.setAttribute("R_SORT", sort);
                    }
                }
            }
        }
        else
        {
            // "before" gives the item a number just ahead of the target; e.g. A, B, C with C
            // placed before A gives C=1, A=2, B=3.
            for (OutlineItem it : items)
            {
                if (!item.getId().equals(it.getId()))
                {
                    if (target.getId().equals(it.getId()))
                    {
                        sort = sort + 1;
                        item.setAttribute("R_SORT", sort);
                    }

                    sort = sort + 1;
                    it.setAttribute("R_SORT", sort);
                    it.save();
                }
            }
        }

        // The item's sort was set inside the loop but it is saved only here, together with its new
        // parent.
        item.setAttribute("R_PARENT_ID", targetParentId);
        item.save();
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void setType()
    {
        OutlineItem item = OutlineItem.findById(getPathSegment(2));
        if (item == null)
        {
            sendNotFound();
            return;
        }

        // The segment must match a ChapterType constant name exactly, or valueOf throws and
        // nothing is saved.
        ChapterType type = ChapterType.valueOf(getPathSegment(3));
        item.setType(type);
        item.save();
    }

    @AccessControl2(roles = Role.EDITOR)
    @NoTransaction
    public void build()
    {
        Outline outline = Outline.findById(getPathSegment(2));
        if (outline == null)
            throw new IllegalAccessError();

        // The license must allow one more book of this app type; otherwise the client gets the
        // limit message as a JSON "error" and no book is created.
        LicenseChecker checker = LicenseChecker.ofType(AppType.BOOK.getId());
        if (!checker.allowsOneMore())
        {
            writeJsonObject(json -> {
                json.put("error", InvalidLicenseType.EXCEED_BOOK_LIMIT.getMsg());
            });
            return;
        }

        Book book = new Book();
        book.setTitle(outline.getName());
        book.setType(DocumentType.BOOK);
        book.setLocale(outline.getLocale());
        book.save();

        User user = getUser();
        AccessControl access = new AccessControl();
        // The caller becomes owner of the new book.
        access.grantToUser(AccessControlType.BOOK_OWNER, book, user);
        access.save();

        // When the setting is on and the caller is not an admin, every admin user is also granted
        // ownership.
        if (SystemSettings.setAdminAsOwner.getBoolean() && !user.isAdmin())
        {
            Iterator iterator = Users.iterator2();
            while (iterator.hasNext())
            {
                User admin = (User) iterator.next();
                if (admin.isAdmin())
                {
                    access = new AccessControl();
                    access.grantToUser(AccessControlType.BOOK_OWNER, book, admin);
                    access.save();
                }
            }
        }

        // Item sort numbers start at 3 after the special "title" and "toc" chapters are looked up;
        // a part's children follow it in the same sequence, e.g. chapter X, part P with c1 and c2,
        // then chapter Y give X=3, P=4, c1=5, c2=6, Y=7.
        int sort = 2;
        ChapterBuilder bb = new ChapterBuilder(book);
        bb.findSpecialChapter("title");
        bb.findSpecialChapter("toc");
        for (OutlineItem top : outline.getTops())
        {
            top.addToBook(book, ++sort);
            // Only children of PART items are added; children under other top-level types are not
            // added here.
            if (ChapterType.PART == top.getType())
                for (OutlineItem child : top.getChildren())
                    child.addToBook(book, ++sort);
        }

        // The new book's id is returned so the client can open it.
        writeJsonObject(json -> {
            json.put("id", book.getId());
        });
    }
}
