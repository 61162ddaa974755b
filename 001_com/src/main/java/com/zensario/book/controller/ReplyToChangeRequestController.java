package com.zensario.book.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.event.EventDispatcher;
import com.zensario.base.tool.event.EventType;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIDrawerMessage;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.json.JsonObject;
import com.zensario.task.domain.Todo;
import com.zensario.task.domain.TodoType;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/reply_to_change_request")
public class ReplyToChangeRequestController extends RequestController {

	@Override
	public void load() {
		Todo todo = Todo.find(getPathSegment(2));

		if (todo == null) {
			sendNotFound();
			return;
		}

		if (todo.getType() != TodoType.CHANGE_REQUEST) {
			sendBadRequest();
			return;
		}

		// Cannot respond to anonymous comment
		if (StringUtils.isBlank(todo.getCreator())) {
			write(new UIDrawerMessage("message.change_request_by_anonymous_user"));
			return;
		}

		User replyTo;
		// If the creator id no longer resolves to a user, load returns without writing anything.
		if ((replyTo = Users.findById(todo.getCreator())) == null) {
			return;
		}

		// The form shows the recipient's user id, name and email as plain fields and takes the
		// reply text in an escaped textarea.
		write(new UIForm("reply").configure(form -> {
			form.addComponent(new UIFieldset("label.basics").configure(field -> {
				field.addPlainField("userid", replyTo.getUserid());
				field.addPlainField("name", replyTo.getName());
				field.addPlainField("email", replyTo.getEmail());
			}));
			form.addFieldset("label.content", field -> field.addDefaultTextArea("content", UI.ESCAPE));
			form.addButton("send");
		}));

		// Show all previous replies
		List<JsonObject> replies = todo.getReplies();
		if (!replies.isEmpty()) {
			write(new UIFieldset("label.replies").configure(field -> {
				field.addContent(html -> {
					replies.forEach(reply -> {
						html.openTag("div", "class", "change_request_reply");
						html.openTag("p");
						// Each reply shows its formatted time, the author's name escaped by Users,
						// and its content escaped inside a pre block, which keeps its line breaks.
						html.openTag("span").appendText(AppUtils.formatLongDate(reply.getLong("time"))).openTag("/span");
						html.openTag("span").appendText(Users.getEscapedNameById(reply.getString("userid"))).openTag("/span");
						html.openTag("pre").appendEscapedHtml(reply.getString("content")).openTag("/pre");
						html.openTag("/div");
					});
				});
			}));
		}
	}

	@NoTransaction
	public void send() {
		Todo todo = Todo.find(getPathSegment(2));
		if (todo == null) {
			sendNotFound();
			return;
		}

		if (todo.getType() != TodoType.CHANGE_REQUEST) {
			sendBadRequest();
			return;
		}

		// Each reply gets a random hex id, the submitted content, the current user id and a
		// timestamp in milliseconds.
		String replyId = AppUtils.randomHexToken();
		JsonObject reply = new JsonObject();
		reply.put("id", replyId);
		reply.put("content", getParameter("content"));
		reply.put("userid", getUserId());
		reply.put("time", AppUtils.currentTimestamp().getTime());
		todo.addReply(reply);
		todo.save();
		todo.setAttribute("_EVENT_REPLY_ID_", replyId);
		EventDispatcher.dispatch(todo, EventType.REPLY_TO_CHANGE_REQUEST);

		write(new UIDrawerMessage("message.reply_has_been_sent"));
	}
}
