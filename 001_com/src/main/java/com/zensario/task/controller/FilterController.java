/*
 * Serves the /filter pages where writers list, create, view, edit and delete saved task filters
 * and change their rules. Pages are built by writing UI components in order (header, fieldsets,
 * then a script that starts the client-side code). The script calls carry data taken from the
 * filter's rules, such as the selected documents and categories as JSON. The actions that change a
 * filter look it up by path segment 2, check that the current user owns it, change it, then save;
 * update, remove, setRule and toggleCategory answer not-found when the lookup returns null. change
 * stores or clears the user's chosen task filter, and list returns the dashboard filters as JSON.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.PreferenceSetting;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.domain.UserPreferenceType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.AccessSummary;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Channels;
import com.zensario.task.domain.Filter;
import com.zensario.task.domain.FilterRuleType;
import com.zensario.task.domain.JsonIdFilter;
import com.zensario.task.domain.TaskType;
import com.zensario.task.html.UIFilterTable;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Every action is limited to the WRITER role by its annotation; the filter id comes from path
 * segment 2, matching the /filter/update/{id} links built here.
 */
@Route(path = "/filter")
public class FilterController extends RequestController {

    /**
     * The landing page has a header with a create link, the filter table, and a script that starts
     * FilterManager; components appear on the page in the order they are written.
     */
    @AccessControl2(roles = {Role.WRITER})
    @Override
    public void load() {
        write(new UIApplicationHeader("label.filter", "dns")
                .configure(header -> {
                    header.addLinkTo("create_filter", "/filter/create");
                }));

        write(new UIFilterTable());

        write(new UIScript("new FilterManager();"));
    }

    @AccessControl2(roles = {Role.WRITER})
    public void sort() {
        // Writes only the table, with no header or script, sorted by the sort_mode and sort_column
        // request parameters.
        write(new UIFilterTable(getParameter("sort_mode"), getParameter("sort_column")));
    }

    @AccessControl2(roles = {Role.WRITER})
    public void view() {
        Filter filter = ModelDao.findById(Filter.class, this.getPathSegment(2));
        // Computed once, this flag gates the update link, the remove link and the access-control
        // link, and sets the role passed to FilterView.
        boolean owner = filter.isOwner(this.getUser());

        write(new UIApplicationHeader(filter.getName(), UI.ESCAPE)
                .configure(header -> {
                    header.addLinkTo("back", "/filter");
                    header.addLinkToIf("update_filter", "/filter/update/" + filter.getId(), owner);
                    if (owner) {
                        header.addLinkTo("remove", "#", new UI[0]);
                    }
                }));

        write(new UIFieldset("label.basics")
                .configure(fieldset -> {
                    fieldset.addPlainField("name", filter.getName());
                    fieldset.addPlainField("description", filter.getDescription());
                    // The boolean dashboard flag is shown as the translated yes or no label.
                    fieldset.addPlainField("dashboard", I18n.translateCurrent(filter.getDashboard() ? "label.yes" : "label.no"));
                }));

        write(new UIFieldset(I18n.translateCurrent("label.access_control"))
                .configure(fieldset -> {
                    // The owners and collaborators shown here come from an AccessSummary built
                    // from this filter.
                    AccessSummary summary = new AccessSummary(filter);
                    fieldset.addLinkIf("update_access_control",
                            String.format("/filter_access/load/%s", filter.getId()), owner);
                    fieldset.addPlainField("owner", summary.getOwners(), UI.PLAIN);
                    fieldset.addPlainField("collaborator", summary.getCollaborators(), UI.PLAIN);
                }));

        // A rule is null when the filter has none of that type; the null test before containsId
        // makes every channel switch show as off in that case.
        JsonIdFilter channels = filter.getRule(FilterRuleType.TASK_CHANNEL);
        write(new UIFieldset(FilterRuleType.TASK_CHANNEL.toString(), "label.channel")
                .configure(fieldset -> {
                    // Only channels listed for the current user get a switch, each keyed by the
                    // channel id that the rule's ids are checked against.
                    for (Channel channel : Channels.listByUser(this.getUser())) {
                        fieldset.addSwitchLabelField(
                                channel.getId(), channel.getName(), channels != null && channels.containsId(channel.getId()));
                    }
                }));

        // Filled after the fieldset is written, which is enough because it is only read by the
        // FilterView script at the end; each entry holds a book id and its markdown-escaped title.
        JsonArray documents = new JsonArray();
        JsonIdFilter documentIdFilter = filter.getRule(FilterRuleType.TASK_DOCUMENT);
        write(new UIFieldset(FilterRuleType.TASK_DOCUMENT.toString(), "label.document")
                .configure(fieldset -> {
                    fieldset.addLinkTo("select_book", "#");
                    fieldset.addContent(builder -> {
                        builder.openTag("dl");
                        builder.openTag("/dl");
                    });
                }));
        // Books are fetched in one pass limited to R_ID values in the rule's ids; without a
        // document rule the script receives an empty array.
        if (documentIdFilter != null) {
            ModelDao.forEachModel(Book.class,
                    books -> {
                        books.addInSet("R_ID", documentIdFilter.ids());
                    },
                    book -> {
                        documents.addObject(json -> {
                            json.put("id", book.getId());
                            json.put("title", book.getEscapedTitle(EscapeMode.ESCAPE_MD));
                        });
                    });
        }

        JsonIdFilter types = filter.getRule(FilterRuleType.TASK_TYPE);
        write(new UIFieldset(FilterRuleType.TASK_TYPE.toString(), "label.type")
                .configure(fieldset -> {
                    for (TaskType type : TaskType.values()) {
                        // MAIL is never offered; the other types are keyed by their toString, the
                        // same string the rule is checked with.
                        if (type != TaskType.MAIL) {
                            fieldset.addSwitchLabelField(
                                    type.toString(), type.getName(), types != null && types.containsId(type.toString()));
                        }
                    }
                }));

        // Every category in the rule is sent, and selected is set to true only for those the rule
        // marks as required, so the rest arrive without the flag.
        JsonArray categories = new JsonArray();
        JsonIdFilter requiredCategoryFilter = filter.getRule(FilterRuleType.TASK_CATEGORY);
        if (requiredCategoryFilter != null) {
            ModelDao.forEachModel(Category.class,
                    matches -> {
                        matches.addInSet("R_ID", requiredCategoryFilter.ids());
                    },
                    category -> {
                        JsonObject json = category.applyPreSaveAnnotation();
                        if (requiredCategoryFilter.isRequired(category.getId())) {
                            json.putBoolean("selected", true);
                        }
                        categories.add(json);
                    });
        }
        // The fieldset body is empty; category data reaches the page only through
        // selectedCategories in the script below.
        write(new UIFieldset(FilterRuleType.TASK_CATEGORY.toString(), "label.category")
                .configure(fieldset -> {
                }));

        // Role is "owner" for the owner and an empty string for everyone else.
        write(new UIScript("new FilterView({id: '%s', selectedDocuments: %s, selectedCategories: %s, role: '%s'});",
                filter.getId(), documents.toJson(), categories.toJson(), owner ? "owner" : ""));
    }

    @NoTransaction
    @AccessControl2(roles = {Role.WRITER})
    public void create() {
        // A POST binds the fields under the "filter" prefix to a new Filter and saves it, then
        // makes the current user its owner and sends the client to the new view page; any other
        // method shows an empty form.
        if (this.isPost()) {
            Filter filter = this.bindBean(Filter.class, "filter");
            // Only the exact string "true" turns the dashboard on; an absent or other value turns
            // it off.
            filter.setDashboard("true".equals(getParameter("filter[dashboard]")));
            filter.save();

            AccessControls.createOwnerControl(filter, this.getUser());

            this.addSendToHeader("/r/filter/view/" + filter.getId());
        } else {
            this.showForm(null);
        }
    }

    @NoTransaction
    @AccessControl2(roles = {Role.WRITER})
    public void update() {
        Filter filter = ModelDao.findById(Filter.class, this.getPathSegment(2));
        if (filter == null) {
            this.sendNotFound();
            return;
        }
        // A non-owner gets an IllegalAccessError, which is an Error rather than an Exception.
        if (!filter.isOwner(this.getUser())) throw new IllegalAccessError();

        // A POST overwrites name, description and dashboard from the request, so a missing
        // dashboard parameter clears the flag.
        if (this.isPost()) {
            filter.setName(this.getParameter("filter[name]"));
            filter.setDescription(this.getParameter("filter[description]"));
            filter.setDashboard("true".equals(getParameter("filter[dashboard]")));
            filter.save();
            this.addSendToHeader("/r/filter/view/" + filter.getId());
        } else {
            this.showForm(filter);
        }
    }

    /**
     * A null filter means create mode: the title, back link, cancel link and FilterForm argument
     * all switch on it, and the dashboard switch defaults to on.
     */
    private void showForm(Filter filter) {
        write(new UIApplicationHeader(filter == null ? "label.create_filter" : "label.update_filter", UI.SIMPLE)
                .configure(header -> {
                    header.addLinkTo("back", filter == null ? "/filter" : "/filter/view/" + filter.getId());
                }));

        write(new UIForm("filter", filter)
                .configure(form -> {
                    form.addFieldset("label.basics", fieldset -> {
                        fieldset.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
                        fieldset.addDefaultTextArea("description", UI.ESCAPE);
                        fieldset.addSwitchField("dashboard", filter == null ? true : filter.getDashboard());
                    });

                    form.addSaveButton();
                    form.addCancelLink(filter == null ? "/filter" : "/filter/view/" + filter.getId());
                }));

        write(new UIScript(String.format("new FilterForm('%s');", filter == null ? "" : filter.getId())));
    }

    @NoTransaction
    @AccessControl2(roles = {Role.WRITER})
    public void remove() {
        // Requests other than POST return with nothing written.
        if (!this.isPost()) return;

        Filter filter = ModelDao.findById(Filter.class, this.getPathSegment(2));
        if (filter == null) {
            this.sendNotFound();
            return;
        }
        if (!filter.isOwner(this.getUser())) throw new IllegalAccessError();

        filter.delete();
    }

    @NoTransaction
    @AccessControl2(roles = {Role.WRITER})
    public void setRule() {
        if (!this.isPost()) return;

        Filter filter = ModelDao.findById(Filter.class, this.getPathSegment(2));
        if (filter == null) {
            this.sendNotFound();
            return;
        }
        if (!filter.isOwner(this.getUser())) throw new IllegalAccessError();

        JsonObject json = this.getJsonObject();
        // The JSON body names the rule type, an id and a value; the type must match a
        // FilterRuleType constant name or valueOf throws IllegalArgumentException, and only
        // whether value is null reaches updateRuleValue.
        filter.updateRuleValue(FilterRuleType.valueOf(json.getString("type")),
                json.getString("id"), json.isNull("value"));
        filter.save();
    }

    @AccessControl2(roles = {Role.WRITER})
    public void change() {
        User user = this.getUser();
        String filterId = this.getPathSegment(2);
        PreferenceSetting setting = new PreferenceSetting(UserPreferenceType.TASK_FILTER);
        // The path value "all" deletes the TASK_FILTER preference, and any other value is saved as
        // the chosen filter; in both cases the task_page preference is removed afterwards.
        if ("all".equals(filterId)) {
            setting.delete();
        } else {
            setting.setAndSave(filterId);
        }
        user.removePreference("task_page");
    }

    @AccessControl2(roles = {Role.WRITER})
    public void list() {
        // Only the user's filters with the dashboard flag set are listed, each as id and name.
        List<Filter> filters = Filter.listByUser(this.getUser()).stream()
                .filter(Filter::getDashboard)
                .collect(Collectors.toList());
        this.writeJsonArray(array -> {
            filters.forEach(filter -> {
                JsonObject json = new JsonObject();
                json.put("id", filter.getId());
                json.put("name", filter.getName());
                array.add(json);
            });
        });
    }

    @NoTransaction
    @AccessControl2(roles = {Role.WRITER})
    public void toggleCategory() {
        if (!this.isPost()) return;

        Filter filter = ModelDao.findById(Filter.class, this.getPathSegment(2));
        if (filter == null) {
            this.sendNotFound();
            return;
        }
        if (!filter.isOwner(this.getUser())) throw new IllegalAccessError();
        // Path segment 3 is the category id handed to setCategoryRequired.
        filter.setCategoryRequired(this.getPathSegment(3));
        filter.save();
    }

}
