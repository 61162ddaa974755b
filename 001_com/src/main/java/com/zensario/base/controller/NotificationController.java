/*
 * Notification endpoints guarded by AccessControl2 with no role list. The unread count goes back
 * in an X-JSON header, the panel is sent as HTML text, and read state can be set for all events at
 * once or for one event by id.
 */
package com.zensario.base.controller;

import com.zensario.base.AppHelper;
import com.zensario.base.html.NotificationPanel;
import com.zensario.base.tool.event.Event;
import com.zensario.model.ModelDao;

@Route("/notification")
public class NotificationController extends RequestController {

  @AccessControl2
  public void getNotReadCount() {

    int count = AppHelper.countUnreadEvents();
    // The count is sent as a quoted string, such as {"count": "3"}, and the response has no body.
    response.setHeader("X-JSON", String.format("{\"count\": \"%s\"}", String.valueOf(count)));
  }

  @AccessControl2
  public void getPanel() {

    NotificationPanel panel = new NotificationPanel();

    writeText(panel.getText());
  }

  @AccessControl2
  public void markAllAsRead() {
    AppHelper.markEventsRead();
  }
  
  @AccessControl2
  public void markAsRead() {
    
    Event event = ModelDao.findById(Event.class, getPathSegment(2));
    // The event is found by the third path segment and saved after marking.
    event.markRead();
    event.save();
  }

}
