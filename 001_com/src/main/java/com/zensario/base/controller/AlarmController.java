/*
 * Manages a user's alarms on a subject taken from path segment 2, and lists them only when the
 * book-plus feature is active. Create and update follow one pattern: a GET returns a JSON dialog
 * with a title, the form HTML and a save button, and the POST from that dialog carries the fields
 * as JSON and saves. Update and remove first check that the alarm exists and that the caller
 * created it.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.event.Alarm;
import com.zensario.base.tool.event.AlarmScheduler;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIAction;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIDate;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UITime;
import com.zensario.json.JsonObject;
import com.zensario.util.AppUtils;
import com.zensario.util.SimpleDate;

@Route(path = "/alarm")
public class AlarmController extends RequestController {

	@Override
	public void load() {
		// Without the feature only a caution is written and no alarms are queried.
		if (!AppUtils.isBookPlusActive()) {
			write(new UICaution(I18n.translateCurrent("label.book_plus_required")));
			return;
		}
		write((block) -> {
			block.openTag("div");
			UIAction.createLinkWithLabel("create", "label.create_alarm").render(block);
			block.openTag("/div");
			// Each alarm becomes a div whose data-id, data-state and data-type attributes,
			// together with the update and remove links, give client script what it needs to act
			// on that alarm.
			for (Alarm alarm : Alarm.findByUser(getPathSegment(2), getUser())) {
				block.openTag("div", "class", "alarm", "data-id", alarm.getId(), "data-state", alarm.getState(), "data-type", alarm.getType());
				block.openTag("h1").appendEscapedHtml(alarm.getTitle());
				UIAction.createLink("update").render(block);
				UIAction.createLink("remove").render(block);
				block.openTag("/h1");
				block.openTag("p").openTag("time").appendText(AppUtils.formatDateTime(alarm.getTime().getTime())).openTag("/time");
				block.openTag("/div");
			}
		});
	}

	@NoTransaction
	public void create() {
		if (isPost()) {
			JsonObject json = getJsonObject();
			Alarm alarm = new Alarm();
			alarm.setSubject(getPathSegment(2));
			alarm.setTitle(json.getString("alarm[title]"));
			// The event type comes from path segment 3 and must match an EventType constant name
			// exactly; otherwise valueOf throws IllegalArgumentException.
			alarm.setType(EventType.valueOf(getPathSegment(3)));
			// The date string and the hour together set the scheduled time; the GET form defaults
			// them to today and hour 9.
			alarm.setScheduledTime(json.getString("alarm_date"), json.getInt("alarm_hour"));
			alarm.save();
		} else {
			UIForm form = new UIForm("alarm").configure((root) -> {
				root.addFieldset("label.basics", (fieldset) -> {
					fieldset.addField("title", UI.REQUIRED, UI.ESCAPE);
					fieldset.addComponentField("date", new UIDate("alarm_date", SimpleDate.today()), UI.REQUIRED);
					fieldset.addComponentField("hour", new UITime("alarm_hour", 9), UI.REQUIRED);
				});
			});

			JsonObject json = new JsonObject();
			json.put("title", I18n.translateCurrent("label.create_alarm"));
			json.put("content", form.toHtml());
			json.putArray("buttons", (array) -> {
				array.addObject((button) -> {
					button.put("id", "save");
					button.put("label", I18n.translateCurrent("label.save"));
				});
			});
			writeJson(json);
		}
	}

	@NoTransaction
	public void update() {
		Alarm alarm = Alarm.findById(getPathSegment(2));
		if (alarm == null) {
			sendNotFound();
			return;
		}
		// Ownership is checked before both branches, so another user can neither read the current
		// values nor change them.
		if (!alarm.isCreatedBy(getUser())) {
			sendUnauthorized();
			return;
		}

		if (isPost()) {
			JsonObject json = getJsonObject();
			alarm.setTitle(json.getString("alarm[title]"));
			alarm.setScheduledTime(json.getString("alarm_date"), json.getInt("alarm_hour"));
			alarm.save();
		} else {
			UIForm form = new UIForm("alarm").configure((root) -> {
				root.addFieldset("label.basics", (fieldset) -> {
					fieldset.addTextField("title", "label.title", alarm.getTitle(), UI.REQUIRED, UI.ESCAPE);
					fieldset.addComponentField("date", new UIDate("alarm_date", alarm.getDate()), UI.REQUIRED);
					fieldset.addComponentField("hour", new UITime("alarm_hour", alarm.getHour()), UI.REQUIRED);
				});
			});

			JsonObject json = new JsonObject();
			json.put("title", I18n.translateCurrent("label.update_alarm"));
			json.put("content", form.toHtml());
			json.putArray("buttons", (array) -> {
				array.addObject((button) -> {
					button.put("id", "save");
					button.put("label", I18n.translateCurrent("label.save"));
				});
			});
			writeJson(json);
		}
	}

	@NoTransaction
	public void remove() {
		// Only POST may delete, so a plain GET link cannot remove an alarm.
		if (!isPost()) {
			sendBadRequest();
			return;
		}
		Alarm alarm = Alarm.findById(getPathSegment(2));
		if (alarm == null) {
			sendNotFound();
			return;
		}
		if (!alarm.isCreatedBy(getUser())) {
			sendUnauthorized();
			return;
		}

		alarm.delete();
	}

	@NoTransaction
	@AccessControl2(roles = Role.ADMIN)
	public void trigger() {
		// Runs the alarm scheduler once, synchronously, inside this admin request.
		new AlarmScheduler().run();
	}

}
