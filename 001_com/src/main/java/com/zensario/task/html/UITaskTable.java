/*
 * Renders a paged, sortable task list as a UITable and keeps the page number and sort settings in
 * the current user's preferences rather than in fields. The int and String constructors write
 * those preferences for the user from RequestContext. render reads them back with defaults,
 * searches tasks through Channels with the optional filter, and adds one row per task. Because the
 * state lives in preferences, a table built with the no-argument constructor renders the same page
 * and order as the last one that stored them for that user.
 */
package com.zensario.task.html;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIComponent;
import com.zensario.html.component.UITable;
import com.zensario.model.SortType;
import com.zensario.model.PageResult;
import com.zensario.model.SortOrder;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Channels;
import com.zensario.task.domain.Filter;
import com.zensario.task.domain.Task;

public class UITaskTable extends UIComponent<UITaskTable> {

    /**
     * Passed to Channels.searchTasks on each render; it stays null unless setFilter is called.
     */
    private Filter filter;

    public UITaskTable() {
    }

    public UITaskTable(int page, UI... options) {
        super(options);

        // -1 keeps the stored page; any other value, including 0 or a negative one, is saved as
        // given.
        if (page != -1) {
            RequestContext.getCurrentUser()
                    .setIntPreference("task_page", page);
        }
    }

    public UITaskTable(String order, String field, UI... options) {
        super(options);

        // Both values are stored as given; render later feeds them to setSort and SortOrder.
        User currentUser = RequestContext.getCurrentUser();
        currentUser.setPreference("task_sort_mode", order);
        currentUser.setPreference("task_sort_column", field);
    }

    public final UITaskTable setFilter(Filter filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public final void render(HtmlBuilder builder) {
        User currentUser = RequestContext.getCurrentUser();

        // Without saved preferences the table shows page 1, newest created first (R_CREATE_TIME,
        // DESC).
        int page = currentUser.getIntPreference("task_page", 1);

        String sortColumn = currentUser.getPreference("task_sort_column", "R_CREATE_TIME");
        SortType sortType = currentUser.getSortPreference("task_sort_mode", SortType.DESC);
        SortOrder sortOrder = new SortOrder(sortColumn, sortType);

        // FRAGMENT is passed on only when this component was itself created with it; otherwise the
        // option is null.
        UITable table = new UITable("task_table_list", hasOption(UI.FRAGMENT) ? UI.FRAGMENT : null)
                .configure(it -> {
                    it.setSort(sortColumn, sortType);

                    it.addColumn("label.title", "R_TITLE");
                    it.addColumn("label.category");

                    it.addColumn("label.channel", "R_CHANNEL_ID");

                    it.addColumn("label.type", "R_TYPE", 60);
                    it.addColumn("label.answer_count", 40);
                    it.addColumn("label.created_by", 100);
                    it.addColumn("label.create_time", "R_CREATE_TIME", UI.TIME);
                    it.addColumn("label.recent_update_time", "R_UPDATE_TIME", UI.TIME);

                    // The search uses the same sortOrder that setSort marks on the header, so the
                    // row order matches the indicated column.
                    PageResult<Task> result = Channels.searchTasks(currentUser, filter, sortOrder, page);
                    it.setPager(result);

                    for (Task task : result) {
                        Channel channel = task.getChannel();
                        it.addRow(row -> {
                            row.setId(task.getId());
                            row.addLinkCell(task.getTitle(), "/task/view/" + task.getId());

                            // The cell content is markup built by buildCategoryLabels, in which
                            // only category names are escaped.
                            row.addCell(buildCategoryLabels(currentUser, task, channel), UI.PLAIN);

                            // A task without a channel still gets an empty cell, so every row
                            // keeps eight cells, one per column declared above.
                            if (channel != null) {
                                row.addCell(channel.getName());
                            } else {
                                row.addCell("");
                            }

                            row.addCell(task.getType().getName());
                            row.addNumber(task.getAnswerCount());
                            row.addCell(Users.getEscapedNameById(task.getCreator()));
                            row.addTime(task.getCreateTime());
                            row.addTime(task.getUpdateTime());
                        });
                    }
                });

        table.render(builder);
    }

    /**
     * Emits one span per category the user can access in this channel, carrying the category id as
     * data-id and the escaped name, followed by a "/span" tag; the result is an empty string when
     * the task has no accessible categories.
     */
    private static String buildCategoryLabels(User user, Task task, Channel channel) {
        HtmlBuilder builder = new HtmlBuilder();
        for (Category category : task.getCategories()) {
            if (category.canAccess(user, channel)) {
                builder.openTag("span", "class", "category_label", "data-id", category.getId())
                        .appendEscapedHtml(category.getName())
                        .openTag("/span");
            }
        }
        return builder.toString();
    }
}
