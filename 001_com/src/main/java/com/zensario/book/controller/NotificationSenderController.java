/*
 * Admin-only page for sending a notification to selected users. load renders a form with subject,
 * content and a user picker. The form's send button posts to send, which checks the selection,
 * builds a NotificationSend event with the chosen users, and hands it to the event dispatcher.
 * Both steps answer with page fragments rather than redirects.
 */
package com.zensario.book.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.web.html.OrganizationListPanel;
import com.zensario.book.domain.event.NotificationSend;
import com.zensario.html.Admonition;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAny;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.util.AppUtils;

import java.sql.Timestamp;
import java.util.List;

@Route(path = "/notification_sender")
public class NotificationSenderController extends RequestController
{
    @Override
    @AccessControl2(roles = Role.ADMIN)
    public void load()
    {
        // Any failure while building the page is printed and passed on, so the request fails
        // instead of sending only part of the form.
        try
        {
            write(new UIApplicationHeader("label.send_notification", "repeat"));

            write(new UIForm("notification").configure(form -> {
                form.addFieldset("label.basics", f -> {
                    f.addField("subject", UI.REQUIRED, UI.ESCAPE);
                    f.addDefaultTextArea("content", UI.REQUIRED, UI.ESCAPE);
                    // The user list is built when the component is rendered: an all-users entry
                    // first, then every user sorted by NAME except the current one.
                    UIAny userArea = new UIAny().setContent(html -> {
                        OrganizationListPanel panel = new OrganizationListPanel("user");
                        panel.addAllUsers(false);
                        String userId = getUser().getId();
                        for (User user : ModelDao.findAllSorted(User.class, new SortOrder("NAME")))
                            if (!user.getId().equals(userId))
                                panel.addUser(user, false);
                        html.appendText(panel.getText());
                    });
                    // The picker is registered as a required field named "user", which is the
                    // parameter send reads.
                    f.addComponentField("user", userArea, UI.REQUIRED);
                });

                form.addButton("send_notification");
            }));

            write(new UIScript("new NotificationSender();"));

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    @AccessControl2(roles = Role.ADMIN)
    public void send()
    {
        String[] users = getParameterValues("user");
        // A selection that is missing, empty, or consists only of the "ALL_USERS" marker is
        // rejected with a warning and no event is sent.
        if (users == null || users.length == 0 || users.length == 1 && users[0].equals("ALL_USERS"))
        {
            write(new Admonition("label.select_user", true));
            return;
        }

        NotificationSend event = new NotificationSend();
        // Each event gets a new random hex id and the current time as its creation time.
        event.setId(AppUtils.randomHexToken());
        event.setCreator(getUserId());
        event.setCreateTime(new Timestamp(System.currentTimeMillis()));
        // Subject and content are read through getEscapedParameter, so the stored text is the
        // escaped form.
        event.setSubject(getEscapedParameter("notification[subject]", true));
        event.setContent(getEscapedParameter("notification[content]", true));

        // OR condition over IDs that always includes the sender, so the sender receives a copy
        // too; the "ALL_USERS" marker is skipped, so ["ALL_USERS", "u1"] selects only the sender
        // and u1.
        Condition userCondition = new Condition(LogicalOperator.OR);
        userCondition.addEqual("ID", getUser().getId());
        for (String userId : users)
            if (!"ALL_USERS".equals(userId))
                userCondition.addEqual("ID", userId);

        // Ids that match no user are dropped here, because only users returned by the query are
        // attached to the event.
        List<User> userList = ModelDao.findAllWhere(User.class, userCondition);
        event.users = userList;

        // Delivery is left to whatever handles NOTIFICATION_SEND; this method only reports
        // completion.
        EventDispatcher.dispatch(event, EventType.NOTIFICATION_SEND);

        write(new Admonition("label.notification_send_completed"));
    }

}
