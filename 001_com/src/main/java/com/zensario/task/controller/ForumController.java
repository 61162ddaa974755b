/*
 * Serves forum pages under /forum for a channel or a single task, plus JSON endpoints that those
 * pages read. The list and view actions answer Ajax requests with a bare list or view component
 * and set Last-Modified from its time. Other requests get a full page from ForumPageLoader in
 * LIST, VIEW or FORM mode, with the _l parameter passed through. Channel actions first resolve the
 * channel from path segment 2 and check that the current user can view it; the five list actions
 * differ only in the Selector they pass. The user may be null here, and the code tests for that
 * where it matters.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.controller.Route;
import com.zensario.base.web.RequestChecks;
import com.zensario.book.domain.Publishing;
import com.zensario.json.JsonObject;
import com.zensario.model.ModelDao;
import com.zensario.model.PageResult;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.ChannelType;
import com.zensario.task.domain.PeerGroup;
import com.zensario.task.domain.Task;
import com.zensario.task.domain.TaskLabels;
import com.zensario.task.domain.TaskType;
import com.zensario.task.html.ForumPageLoader;
import com.zensario.task.html.UIPlainForumList;
import com.zensario.task.html.UIPlainForumView;

@Route(path = "/forum")
public class ForumController extends RequestController {

    public void ticket() {
        this.showChannelList(Selector.TICKET);
    }

    public void mostRecent() {
        this.showChannelList(Selector.MOST_RECENT);
    }

    public void unanswered() {
        this.showChannelList(Selector.UNANSWERED);
    }

    public void starred() {
        this.showChannelList(Selector.STARRED);
    }

    public void iMFollowing() {
        this.showChannelList(Selector.I_M_FOLLOWING);
    }

    /**
     * The checks run in this order: not found, internal channels refused, TICKET allowed only on
     * QNA channels, then the view permission.
     */
    private void showChannelList(Selector selector) {
        Channel channel = ModelDao.findById(Channel.class, this.getPathSegment(2));
        if (channel == null) {
            this.sendNotFound();
            return;
        }
        if (channel.isInternal()) throw new IllegalAccessError();

        if (selector == Selector.TICKET && channel.getType() != ChannelType.QNA) {
            throw new IllegalAccessError();
        }

        User user = this.getUser();
        if (!channel.canView(user)) {
            this.sendUnauthorized();
            return;
        }

        if (RequestChecks.isAjaxRequest(request)) {
            // The page number is path segment 3, defaulting to 1; the selector plays no part in
            // this Ajax response.
            UIPlainForumList uiList = new UIPlainForumList(channel, this.getPathInt(3, 1));
            this.setLastModified(uiList.getTime());
            this.write(uiList);
            return;
        }

        Publishing publishing = channel.getPublishing();
        // Anonymous users asking for TICKET, STARRED or I_M_FOLLOWING are redirected to the most
        // recent list; for example, a publishing link "/p/x" gives "/p/x/most_recent".
        if (user == null && selector.requireUser()) {
            this.sendRedirect(publishing.getLink() + "/" + Selector.MOST_RECENT.toString().toLowerCase());
            return;
        }

        this.write(new ForumPageLoader(
                ForumPageLoader.Mode.LIST, channel, selector, this.getParameter("_l")).createPage());
    }

    public void view() {
        Task task = ModelDao.findById(Task.class, this.getPathSegment(2));
        if (task == null) {
            this.sendNotFound();
            return;
        }

        // Unlike get below, a denied view sends unauthorized instead of throwing.
        if (!task.canView(this.getUser())) {
            this.sendUnauthorized();
            return;
        }

        if (RequestChecks.isAjaxRequest(request)) {
            UIPlainForumView uiText = new UIPlainForumView(task);
            this.setLastModified(uiText.getTime());
            this.write(uiText);
            return;
        }
        this.write(new ForumPageLoader(
                ForumPageLoader.Mode.VIEW, task, this.getParameter("_l")).createPage());
    }

    @NoTransaction
    public void create() {
        // create, createTicket and createPost open the same form for the QA, TICKET and POST task
        // types.
        this.showNewForm(TaskType.QA);
    }

    @NoTransaction
    public void createTicket() {
        this.showNewForm(TaskType.TICKET);
    }

    @NoTransaction
    public void createPost() {
        this.showNewForm(TaskType.POST);
    }

    private void showNewForm(TaskType taskType) {
        Channel channel = ModelDao.findById(Channel.class, this.getPathSegment(2));
        if (channel == null) {
            this.sendNotFound();
            return;
        }
        if (!channel.canView(this.getUser())) {
            this.sendUnauthorized();
            return;
        }
        // The channel type must support the requested task type; for example, createTicket on a
        // channel whose type rejects TICKET throws IllegalAccessError.
        if (!channel.getType().support(taskType)) throw new IllegalAccessError();

        this.write(new ForumPageLoader(
                ForumPageLoader.Mode.FORM, channel, this.getParameter("_l")).createPage(taskType));
    }

    public void list() {
        User user = this.getUser();

        Channel channel = ModelDao.findById(Channel.class, this.getPathSegment(2));
        if (channel == null) {
            this.sendNotFound();
            return;
        }
        if (!channel.canView(user)) throw new IllegalAccessError();

        // Path segments are 3 for the selector name (it must match a constant, or valueOf throws),
        // 4 for the page (default 1) and 5 for an optional category id.
        int page = this.getPathInt(4, 1);
        Category category = Category.findById(getPathSegment(5));
        PageResult<Task> queue = channel.selectTasks(Selector.valueOf(this.getPathSegment(3)), category, page);
        this.writeJsonObject(json -> {
            json.putArray("values", array -> {
                for (Task task : queue) {
                    array.addObject(item -> {
                        item.put("id", task.getId());
                        item.put("type", task.getType());
                        // True only when a signed-in user is the task's creator.
                        item.putBoolean("by",
                                user != null && user.getUserid().equals(task.getCreator()));
                        item.put("answerCount", task.getAnswerCount());
                        item.put("title", task.getTitleHtml());
                        item.put("author", new TaskLabels().authorLabel(task));
                        item.putArray("categories", categoryArray -> {
                            for (Category taskCategory : task.getCategories()) {
                                // Only categories the user can access in this channel are listed;
                                // the one matching the requested category gets the class
                                // "category_label selected".
                                if (taskCategory.canAccess(user, channel)) {
                                    categoryArray.addObject(categoryItem -> {
                                        String label = "category_label";
                                        if (category != null &&
                                                category.getId().equals(taskCategory.getId())) {
                                            label += " selected";
                                        }
                                        categoryItem.put("class", label);
                                        categoryItem.put("name", taskCategory.getName());
                                    });
                                }
                            }
                        });
                    });
                }
            });
            json.put("page", queue.toJson());
        });
    }

    public void get() {
        Task task = ModelDao.findById(Task.class, this.getPathSegment(2));
        if (task == null) {
            this.sendNotFound();
            return;
        }

        if (!task.canView(this.getUser())) throw new IllegalAccessError();

        JsonObject result = new JsonObject();

        result.put("id", task.getId());
        result.put("type", task.getType().toJson());
        result.put("title", task.getTitleHtml());
        result.put("description", task.getDescription());
        // "creator" when the task is editable, otherwise "reader".
        result.put("role", task.isEditable() ? "creator" : "reader");
        result.put("author", new TaskLabels().authorLabel(task));
        if (task.isTicket()) {
            // Peer groups are included only for tickets.
            result.putArray("peerGroups", array -> {
                for (PeerGroup group : task.getPeerGroups()) {
                    array.addObject(item -> {
                        item.put("id", group.getId());
                        item.put("name", group.getName());
                    });
                }
            });
        }

        Channel channel = task.getChannel();
        result.putArray("categories", array -> {
            for (Category category : task.getCategories()) {
                if (category.canAccess(this.getUser(), channel)) {
                    array.addObject(item -> {
                        item.put("id", category.getId());
                        item.put("name", category.getName());
                    });
                }
            }
        });

        JsonObject taskJson = task.getJson();
        // Each id listed under "files" in the task JSON is resolved to an Upload, and ids with no
        // matching Upload are left out.
        if (taskJson.hasKey("files")) {
            result.putArray("files", array -> {
                taskJson.getArray("files").getItems().forEach(file -> {
                    Upload upload = ModelDao.findById(Upload.class, ((JsonObject) file).getString("id"));
                    if (upload != null) array.add(upload.toJson());
                });
            });
        }

        result.putArray("answers", array -> {
            // Each answer is added as its applyPreSaveAnnotation JSON.
            task.getAnswers().forEach(answer -> array.add(answer.applyPreSaveAnnotation()));
        });

        this.writeJson(result);
    }


}
