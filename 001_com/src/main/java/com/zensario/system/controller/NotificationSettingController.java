/*
 * Renders and saves per-event notification choices kept by NotificationSettings. load builds one
 * table row for each EventType that isNotifiable admits, with a notification checkbox named
 * <EVENT>_1 and a mail checkbox named <EVENT>_2. save reads those same names back through the same
 * filter, so the two methods must keep their filter and naming in step. Both lead back to
 * /my_profile.
 */
package com.zensario.system.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;
import com.zensario.system.domain.NotificationSettings;

/**
 * 通知设置
 * /notification_setting
 */
@Route(path = "/notification_setting")
public class NotificationSettingController extends RequestController {

    /**
     * default
     */
    @Override
    public void load() {

        write(new UIApplicationHeader("label.notification_setting", UI.SIMPLE).configure(header -> {
            header.addLinkTo("back", "/my_profile");
        }));

        write(new UIForm("notification_setting").configure(form -> {

            form.addFieldset("label.basics", fieldset -> {

                fieldset.addComponent(new UITable("performance_monitor_table").configure(table -> {
                    table.addColumn("label.event");
                    table.addColumn("label.notifications");
                    table.addColumn("label.mail");

                    // The settings are loaded once before the loop, so every row reads the same
                    // stored state.
                    NotificationSettings notificationSettings = new NotificationSettings();
                    notificationSettings.load();

                    for (EventType eventType : EventType.values()) {

                        if (isNotifiable(eventType) == false) {
                            continue;
                        }

                        table.addRow(row -> {
                            // The row label key is built from the lower-cased constant name; for
                            // example, a constant BOOK_X gives label.book_x.
                            row.addCell(I18n.translateCurrent("label." + eventType.toString().toLowerCase()));

                            row.addHtmlCell(html -> {
                                // A checked box posts the value "true", which is the exact string
                                // save compares against.
                                html.openTag("input",
                                    "type", "checkbox",
                                    "name", String.format("%s_1", eventType.toString()),
                                    "value", true,
                                    "checked", notificationSettings.isNotificationEnabled(eventType) ? "checked" : null
                                );

                            }, UI.FIXED);

                            row.addHtmlCell(html -> {
                                // The mail box is disabled while notifications for that event are
                                // off. Browsers do not submit disabled inputs, so save then reads
                                // mail as false.
                                html.openTag("input",
                                    "type", "checkbox",
                                    "name", String.format("%s_2", eventType.toString()),
                                    "value", true,
                                    "checked", notificationSettings.isMailEnabled(eventType) ? "checked" : null,
                                    "disabled", notificationSettings.isNotificationEnabled(eventType) ? null : "disabled"
                                );

                            }, UI.FIXED);
                        });
                    }
                }));
            });

            form.addSaveButton();
            form.addCancelLink("/my_profile");
        }));

        write(new UIScript("new NotificationSetter();"));
    }

    /**
     * An event is admitted when its name starts with BOOK_ or CHAPTER_. The _ALARM test runs
     * first, so BOOK_X_ALARM is excluded even though it starts with BOOK_.
     */
    private static boolean isNotifiable(EventType eventType) {

        String name = eventType.toString();

        if (name.endsWith("_ALARM")) {
            return false;
        }

        if (name.startsWith("BOOK_") || name.startsWith("CHAPTER_")) {
            return true;
        }

        return false;
    }

    /**
     * 保存通知设置
     */
    @NoTransaction
    public void save() {

        // The object is not loaded first, so every admitted event is set purely from this request.
        // An unchecked box sends no parameter and becomes false.
        NotificationSettings notificationSettings = new NotificationSettings();

        for (EventType eventType : EventType.values()) {
            if (isNotifiable(eventType)) {
                notificationSettings.setChannels(eventType,
                    "true".equals(getParameter(String.format("%s_1", eventType.toString()))),
                    "true".equals(getParameter(String.format("%s_2", eventType.toString())))
                );
            }
        }

        notificationSettings.save();
        addSendToHeader("/r/my_profile");
    }
}
