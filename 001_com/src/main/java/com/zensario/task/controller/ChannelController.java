/*
 * Serves the /channel actions: a JSON list of work channels, the channel table with sort and
 * paging, a detail view, create and update forms, removal, publishing a public link, and switching
 * categories on or off. Most actions read the channel id from path segment 2. A GET renders a form
 * or page. A POST changes state and then redirects with addSendToHeader to /r/channel/view/<id>.
 * Being an owner is required to update, remove or publish a channel, while being a member is
 * enough to view it or change its categories. Creating and updating share showChannelForm.
 */
package com.zensario.task.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.message.MessageMap;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.book.domain.DocumentLinkValidator;
import com.zensario.book.domain.Publishing;
import com.zensario.book.domain.PublishingType;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UICaution;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UILink;
import com.zensario.html.component.UIScript;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;
import com.zensario.task.domain.AccessSummary;
import com.zensario.task.domain.Category;
import com.zensario.task.domain.CategoryMap;
import com.zensario.task.domain.Channel;
import com.zensario.task.domain.ChannelType;
import com.zensario.task.domain.Channels;
import com.zensario.task.domain.Task;
import com.zensario.task.html.UIChannelTable;
import com.zensario.util.AppUtils;

import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

@Route("/channel")
public class ChannelController extends RequestController {

	/**
	 * Writes a JSON array of id and name pairs for the work channels. When path segment 2 is
	 * "owner", only the channels the current user owns are included; otherwise all of them are.
	 */
	public void list() {
		User user = getUser();
		boolean ownedByUser = "owner".equals(getPathSegment(2));
		final List<Channel> channels = Channels.listWorkChannels();
		writeJsonArray(outer -> channels.forEach(channel -> {
			// With ownedByUser false, the first operand is true, so the ownership check is skipped
			// and every channel passes.
			if (!ownedByUser || channel.isOwner(user)) {
				outer.addObject(json -> {
					json.put("id", channel.getId());
					json.put("name", channel.getName());
				});
			}
		}));
	}

	@Override
	@AccessControl2(roles = Role.WRITER)
	public void load() {		
		write(new UIApplicationHeader("label.channel").configure(header -> {
			header.addLinkTo("create_qna_channel", "/channel/create_qna");
			header.addLinkTo("create_forum_channel", "/channel/create_forum");
			header.addLinkTo("create_work_channel", "/channel/create_work");
		}));		
		write(new UIChannelTable());
		write(new UIScript("new task.Channels();"));
	}
	
	@AccessControl2(roles = Role.WRITER)
	public void sort() {
		// Re-renders only the table, ordered by the sort_mode and sort_column request parameters.
		write(new UIChannelTable(getParameter("sort_mode"), getParameter("sort_column")));
	}

	@AccessControl2(roles = Role.WRITER)
	public void page() {
		// Re-renders only the table for the page number read from path segment 2.
		write(new UIChannelTable(getPathInt(2, 1)));
	}

	@AccessControl2(roles = Role.WRITER)
	public void view() {
		String id = getPathSegment(2);
		Channel channel = ModelDao.findById(Channel.class, id);
		// An unknown id answers not found before any access check is made.
		if (channel == null) {
			sendNotFound();
			return;
		}
		User user = getUser();
		// Only members may view a channel; others get an unauthorized response and nothing is
		// written.
		if (!channel.isMember(user)) {
			sendUnauthorized();
			return;
		}
		// Owner status decides which edit links appear: remove, update basics, access control and
		// publish.
		boolean header = channel.isOwner(user);
		write(new UIApplicationHeader(channel.getName(), UI.ESCAPE).configure(head -> {
			head.addLabel(channel.getType().getName());
			head.setEnumAttribute("data-channel-type", channel.getType());
			head.addLinkTo("back", "/channel");
			// The external forum link is shown only for channels that are not internal, and it
			// opens in a new window.
			head.addLinkToIf("open", String.format("/r/forum/most_recent/%s", channel.getId()), !channel.isInternal(), UI.NEW_WINDOW);
			head.addLinkIf(new UILink("remove_channel", "label.remove", "#"), header);
		}));
		write(new UIFieldset(I18n.translateCurrent("label.basics")).configure(fieldset -> {
			fieldset.addLinkIf("update_channel", String.format("/channel/update/%s", channel.getId()), header);
			fieldset.addPlainField("type", channel.getType().getName());
			fieldset.addPlainField("name", channel.getName());
			fieldset.addLocaleSelector(channel.getLocale());
			fieldset.addPlainField("description", channel.getDescription());
		}));
		write(new UIFieldset(I18n.translateCurrent("label.access_control")).configure(fieldset -> {
			AccessSummary summary = new AccessSummary<>(channel);
			fieldset.addLinkIf("update_access_control", String.format("/channel_access/load/%s", channel.getId()), header);
			fieldset.addPlainField("owner", summary.getOwners(), UI.PLAIN);
			fieldset.addPlainField("collaborator", summary.getCollaborators(), UI.PLAIN);
		}));
		// Only channel types that support publishing get the publishing and category sections.
		if (channel.getType().isSupportPublishing()) {
			write(new UIFieldset(I18n.translateCurrent("label.is_public")).configure(fieldset -> {
				fieldset.addLinkIf("is_public", String.format("/channel/publish/%s", channel.getId()), header);
				Publishing publishing = channel.getPublishing();
				// Without a publishing record, the url field shows a message instead of a link.
				if (publishing == null) {
					fieldset.addPlainField("url", I18n.translateCurrent("message.document_link_not_exist"));
					return;
				}
				fieldset.addComponentField("url", new UILink("forum_public_link", publishing.getViewerLink(), publishing.getViewerLink(), UI.NEW_WINDOW));
			}));
			write(new UIFieldset("channel_categories", I18n.translateCurrent("label.categories")).configure(fieldset -> {
				// One switch per category visible to the user, turned on when the channel is
				// already in that category.
				Category.findAllForUser(user).forEach(category -> fieldset.addSwitchLabelField(category.getId(), category.getName(), channel.isInCategory(category)));
			}));
		}
		write(new UIScript("new ChannelView('%s');", channel.getId()));
	}

	/////////////////////////////////////////////////////////////////// -- CREATE --  ///////////////////////////////////////////////////////////////////
	
	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void createQna() {
		createChannel(ChannelType.QNA);
	}

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void createForum() {
		createChannel(ChannelType.FORUM);
	}
	
	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void createWork() {
		createChannel(ChannelType.WORK);
	}
	
	/**
	 * On a POST, the channel is bound from the "channel" request fields, but its type always comes
	 * from the calling action. It is saved before the owner control is created, so the channel is
	 * stored before the current user is made its owner. The response then redirects to the new
	 * channel's view. On a GET, a caution replaces the form when Book Plus is not active.
	 */
	private void createChannel(ChannelType type) {
		if (isPost()) {
			Channel channel = bindBean(Channel.class, "channel");
			channel.setType(type);
			channel.save();
			AccessControls.createOwnerControl(channel, getUser());
			addSendToHeader(new StringBuilder("/r/channel/view/").append(channel.getId()).toString());
			return;
		}
		// This check guards only the form; the POST branch above has already returned.
		if (!AppUtils.isBookPlusActive()) {
			write(new UICaution(I18n.translateCurrent("label.book_plus_required")));
			return;
		}
		// An unsaved channel makes showChannelForm use the create title and the create back and
		// cancel links.
		Channel channel = new Channel();
		channel.setType(type);
		showChannelForm(channel);
	}

	/////////////////////////////////////////////////////////////////// -- EDITING --  ///////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void update() {
		String id = getPathSegment(2);
		Channel channel = ModelDao.findById(Channel.class, id);
		// Only an owner may edit, whether by GET or POST.
		if (!channel.isOwner(getUser())) {
			sendUnauthorized();
			return;
		}
		if (isPost()) {
			channel.setName(getParameter("channel[name]"));
			// The submitted value is used as the language of the new Locale, so "de" gives a
			// locale with language "de".
			channel.setLocale(new Locale(getParameter("channel[locale]")));
			channel.setDescription(getParameter("channel[description]"));
			channel.save();
			addSendToHeader(new StringBuilder("/r/channel/view/").append(channel.getId()).toString());
			return;
		}
		showChannelForm(channel);
	}

	private void showChannelForm(Channel channel) {
		// A stored channel uses "label.update_channel", which has no %s, so the type argument is
		// ignored. A new channel whose type prints as "FORUM" gets "label.create_forum_channel".
		String viewTitle = String.format(channel.isPersistent() ? "label.update_channel" : "label.create_%s_channel", channel.getType().toString().toLowerCase());
		write(new UIApplicationHeader(viewTitle, UI.SIMPLE).configure(header -> {
			if (channel.isPersistent()) {
				header.addLinkTo("back", new StringBuilder("/channel/view/").append(channel.getId()).toString());
			} else {
				header.addLinkTo("back", "/channel");
			}
		}));
		write(new UIForm("channel", channel).configure(form -> {
			form.addFieldset("label.basics", fieldset -> {
				fieldset.addField("name", UI.REQUIRED, UI.X_LARGE, UI.ESCAPE);
				fieldset.addLocaleSelectField(UI.REQUIRED);
				fieldset.addDefaultTextArea("description", UI.ESCAPE);
			});
			form.addSaveButton();
			if (channel.isPersistent()) {
				form.addCancelLink(new StringBuilder("/channel/view/").append(channel.getId()).toString());
			} else {
				form.addCancelLink("/channel");
			}
		}));
		// A new channel has no id yet, so an empty string is passed as the first script argument.
		write(new UIScript(String.format("new ChannelForm('%s', '%s');", channel.isPersistent() ? channel.getId() : "", channel.getType().toString().toLowerCase())));
	}

	/////////////////////////////////////////////////////////////////// -- REMOVING --  ///////////////////////////////////////////////////////////////////

	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void remove() {
		// Only a POST removes anything; any other request writes nothing.
		if (isPost()) {
			String id = getPathSegment(2);
			Channel channel = ModelDao.findById(Channel.class, id);
			if (!channel.isOwner(getUser())) {
				sendUnauthorized();
				return;
			}
			// A channel that still has tasks referencing it through R_CHANNEL_ID is kept, and the
			// reason is returned as a JSON error.
			boolean hasTasks = ModelDao.countWhere(Task.class, Condition.fromPairs("R_CHANNEL_ID", channel.getId())) > 0;
			if (hasTasks) {
				writeJsonObject(builder -> builder.put("error", I18n.translateCurrent("label.you_cannot_delete_channel_with_tasks")));
				return;
			}
			channel.delete();
		}
	}

	/**
	 * 
	 * Publish Channel
	 * 
	 */
	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void publish() {
		String id = getPathSegment(2);
		Channel channel =  ModelDao.findById(Channel.class, id);
		if (!channel.isOwner(getUser())) {
			sendUnauthorized();
			return;
		}
		// Without an existing record, a new unsaved Publishing is filled in below.
		Publishing publishing = channel.getPublishing();
		if (publishing == null) {
			publishing = new Publishing();
		}
		if (isPost()) {
			// Any is_public value other than "true" unpublishes. Only a stored record is deleted,
			// then the response redirects.
			if (!"true".equals(getParameter("is_public"))) {
				if (publishing.isPersistent()) {
					publishing.delete();
				}
				addSendToHeader(new StringBuilder("/r/channel/view/").append(channel.getId()).toString());
				return;
			}
			// The fields are set before validation, so the form can show the submitted values
			// again if validation fails.
			String link = getParameter("url");
			publishing.setPublic(true);
			publishing.setLink(link);
			publishing.setBookId(channel.getId());
			publishing.setType(PublishingType.SUPPORT);
			MessageMap validation = new MessageMap();
			// A blank url gives a required-field error. Otherwise the validator returns "ok" or a
			// message key, and that key is translated into the error.
			if (StringUtils.isBlank(link)) {
				validation.put("url", I18n.translateCurrent("message.field_is_required"));
			} else {
				DocumentLinkValidator verificator = new DocumentLinkValidator();
				String validator = verificator.validateLink(link, channel.getId());
				if (!"ok".equals(validator)) {
					validation.put("url", I18n.translateCurrent(validator));
				}
			}
			// With errors, nothing is saved and the same JSP is shown with the messages under
			// "_vr".
			if (!validation.isEmpty()) {
				request.setAttribute("target", channel);
				request.setAttribute("publishing", publishing);
				request.setAttribute("_vr", validation);
				forward("/book/web_page_publish_form.jsp");
				return;
			}
			publishing.save();
			addSendToHeader(new StringBuilder("/r/channel/view/").append(channel.getId()).toString());
		} else {
			// A GET shows the publish form with the current or new record and no validation
			// messages.
			request.setAttribute("target", channel);
			request.setAttribute("publishing", publishing);
			forward("/book/web_page_publish_form.jsp");
		}
	}
	
	/**
	 * 
	 * Category
	 * 
	 */
	@AccessControl2(roles = Role.WRITER)
	@NoTransaction
	public void setCategory() {
		// Path segments: 2 is the channel id, 3 the category id, and 4 is "true" to add the
		// channel to the category or anything else to remove it.
		Channel book = ModelDao.findById(Channel.class, getPathSegment(2));
		if (book == null) {
			sendNotFound();
			return;
		}
		if (!book.isMember(getUser())) {
			sendUnauthorized();
			return;
		}
		Category category = Category.findById(getPathSegment(3));
		if (category == null) {
			sendNotFound();
			return;
		}
		// Only top-level categories, with no R_PARENT_ID, may be toggled; a child category throws
		// IllegalAccessError.
		if (StringUtils.isNotBlank(category.getStringAttribute("R_PARENT_ID"))) {
			throw new IllegalAccessError();
		}
		if (isPost()) {
			boolean put = "true".equals(getPathSegment(4));
			if (put) {
				// The link is created only when the channel is not already in the category, so
				// repeated requests add no duplicate mapping.
				if (!book.isInCategory(category)) {
					new CategoryMap().link(category, book);
				}
			} else {
				// Removing deletes every mapping row for this category and channel pair.
				ModelDao.deleteWhere(CategoryMap.class, condition -> {
					condition.addEqual("R_CATEGORY_ID", category.getId());
					condition.addEqual("R_TARGET_ID", book.getId());
				});
			}
		}
	}
}
