/*
 * Reports, adds and removes a Watch for the type and subject named in the request path, and
 * answers each call with a JSON state and a translated label. Each handler first looks the watch
 * up through Watches.firstWatch, then acts on whether one was found.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Watch;
import com.zensario.base.domain.WatchType;
import com.zensario.base.domain.Watches;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;

@Route(path = "/watch")
public class WatchController extends RequestController {

    public void get() {
        Watch watch = parseJsonBody();

        writeJsonObject(json -> {
            if (watch == null) {
                json.put("state", "not_watched");
                json.put("label", I18n.translateCurrent("label.not_watched"));
            } else {
                json.put("state", "watched");
                json.put("label", I18n.translateCurrent("label.watched"));
            }
        });
    }

    @NoTransaction
    public void watch() {
        // A watch is created only when none exists, so repeated calls leave a single record and
        // still answer watched.
        Watch watch = parseJsonBody();

        if (watch == null) {
            watch = new Watch();
            // The type from the path is uppercased to match an enum constant name; a name with no
            // matching WatchType makes valueOf throw IllegalArgumentException.
            watch.setType(WatchType.valueOf(getPathSegment(2).toUpperCase()));
            watch.setSubject(getPathSegment(3));
            watch.save();
        }

        writeJsonObject(json -> {
            json.put("state", "watched");
            json.put("label", I18n.translateCurrent("label.watched"));
        });
    }

    @NoTransaction
    public void unwatch() {
        Watch watch = parseJsonBody();

        // When no watch is found, nothing is deleted and the reply is still not_watched.
        if (watch != null) {
            watch.delete();
        }

        writeJsonObject(json -> {
            json.put("state", "not_watched");
            json.put("label", I18n.translateCurrent("label.not_watched"));
        });
    }

    // looks up the watch for the type and subject given in the path
    private Watch parseJsonBody() {
        return Watches.firstWatch(getPathSegment(2), getPathSegment(3));
    }
}
