/*
 * Creates a dialog, which is an Answer attached to a task, for chosen participants of the task's
 * channel. A GET shows the form. A POST binds the answer from the "dialog" fields and requires at
 * least one selected user. It then stores the task id and the users on the answer, saves it and
 * redirects to the task view. Only members of the task's channel reach either branch.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.controller.AccessControl2;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.OrganizationListPanel;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIScript;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.Answer;
import com.zensario.task.domain.AnswerType;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.Task;

import java.util.List;

@Route("/dialog")
public class DialogController extends RequestController {

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void create() {
		String id = getPathSegment(2);
		Task task = ModelDao.findById(Task.class, id);
		// An unknown task id answers not found before the channel is looked up.
		if (task == null) {
			sendNotFound();
			return;
		}
		Channel channel = task.getChannel();
		// Access depends on membership of the task's channel, not on the task itself.
		if (!channel.isMember(getUser())) {
			sendUnauthorized();
			return;
		}
		if (isPost()) {
			Answer answer = bindBean(Answer.class, "dialog");
			String[] users = getParameterValues("user");
			// With no user selected, nothing is saved and the form is shown again with the bound
			// answer and an error key.
			if (users == null || users.length == 0) {
				showDialogForm(task, answer, "label.user_must_be_selected");
				return;
			}
			answer.setAttribute("R_TASK_ID", task.getId());
			answer.setDialogUsers(users);
			answer.save();
			addSendToHeader(new StringBuilder("/r/task/view/").append(task.getId()).toString());
		} else {
			showDialogForm(task, null, null);
		}
	}

	private void showDialogForm(Task task, Answer dialog, String error) {
		// The GET path passes a null dialog, so the create title is chosen.
		write(new UIApplicationHeader((dialog != null && dialog.isPersistent()) ? "label.update_dialog" : "label.create_dialog", UI.SIMPLE).configure(header -> {
			header.addLinkTo("back", new StringBuilder("/task/view/").append(task.getId()).toString());
		}));
		// The current user is left out of the choices. If no one else is in the channel, only a
		// caution is written and no form.
		List<User> participants = task.getChannel().getParticipantsExcept(getUser());
		if (participants.isEmpty()) {
			write(new UICaution(I18n.translateCurrent("label.channel_has_no_contacts")));
			return;
		}
		write(new UIForm("dialog", dialog).configure(form -> {
			form.addFieldset("label.basics", fieldset -> {
				fieldset.addSelectField("type", select -> {
					for (AnswerType type : AnswerType.values()) {
						// Only answer types marked as dialog types become options.
						select.addOptionIf(type, type.getName(), type.isDialog());
					}
				}, UI.REQUIRED);
				fieldset.addDefaultTextArea("description", UI.REQUIRED, UI.ESCAPE);
			});
			form.addComponent(new UIFieldset("label.user").configure(fieldset -> {
				fieldset.addContent(html -> {
					OrganizationListPanel panel = new OrganizationListPanel("user");
					for (User user : participants) {
						panel.addUser(user, false);
					}
					// The error key, if any, is shown inside the user panel next to the selection
					// it refers to.
					panel.setError(error);
					html.appendText(panel.toString());
				});
			}));
			form.addSaveButton();
			form.addCancelLink(new StringBuilder("/task/view/").append(task.getId()).toString());
		}));
		write(new UIScript(String.format("new task.DialogForm('%s');", task.getId())));
	}
}
