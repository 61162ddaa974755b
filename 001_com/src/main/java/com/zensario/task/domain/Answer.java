/*
 * Models a reply on a task, typed by AnswerType, with a JSON text field that holds uploaded file
 * ids and dialog participants. getJson parses that text once into a cached object. Every mutator
 * edits the cached object and writes it back through saveJson, so text and object stay in step.
 * The owning task is loaded on demand from R_TASK_ID and feeds getChannel, getUrl and the
 * participant lookup. applyPreSaveAnnotation combines all of this with the author label and the
 * current user's role into a JSON view.
 */
package com.zensario.task.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.domain.InlineImageRewriter;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.Transient;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeRef;
import com.zensario.util.AppUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The three annotations name AnswerAfterCreate, AnswerAfterUpdate and AnswerBeforeDelete as their
 * target types.
 */
@TypeLink(targetType = AnswerAfterCreate.class) @TypeRef(targetType = AnswerAfterUpdate.class) @TypeConverter(targetType = AnswerBeforeDelete.class)
public class Answer extends Model 
{

	private static final long serialVersionUID = 8846043287244608208L;
	
	private AnswerType type;
	
	@Transient
	private String description;
	
	/**
	 * Raw JSON text; getJson parses it into jsonObect, and saveJson is the only method here that
	 * writes it.
	 */
	private String json;
	
	/**
	 * Parsed cache of json; once set, getJson returns it without parsing again.
	 */
	private JsonObject jsonObect;
	
	private Task task;
	
	public boolean isNote() {
		if (type == AnswerType.NOTE) return true;
		return false;
	}
	
	public boolean isDialog () {
		return getType().isDialog();
	}
	
	public AnswerType getType() {
		// A null type counts as ANSWER, so isDialog and isTemplateCandidate treat untyped answers
		// as plain answers.
		if (type == null) return AnswerType.ANSWER;
		return type;
	}
	public final void setType(AnswerType t) {
		type = t;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getInitialDescription() {
		return (String) getInitialData("DESCRIPTION");
	}
	
	public final void setDescription(String d) {
		// The stored text is the result of InlineImageRewriter, so getDescription may differ from
		// the value passed in.
		description = new InlineImageRewriter().rewriteImages(d);
	}
	
	public JsonObject getJson() {
		if (jsonObect == null) {			
			// Blank or null text yields an empty object; otherwise the parsed root is cast to
			// JsonObject.
			if (StringUtils.isBlank(json)) jsonObect = new JsonObject();
			else jsonObect = (JsonObject) new JsonParser(json).parse();
		}
		return jsonObect;
	}
	
	private void saveJson (JsonObject your) {
		json = your.toJson();		
	}
	
	
	public Task getTask() {		
		if (task == null) {
			// Looked up once by the R_TASK_ID attribute and cached; if nothing is found the field
			// stays null and the lookup runs again on the next call.
			task = ModelDao.findById(Task.class, (String) getAttribute("R_TASK_ID"));
		}
		return task;
	}
	
	public Channel getChannel() {
		Task t = getTask();
		if (t == null) return null;
		return t.getChannel();		
	}
	
	public boolean isEditable() {
		// Editing and removing share one rule: the current request user must be the answer's
		// creator.
		return isRemovable();
	}
	
	public boolean isRemovable() {

		User u;
		// Without a current user the answer is neither removable nor editable.
		if ((u = RequestContext.getCurrentUser()) != null && u.getUserid().equals(getCreator())) return true;
		return false;
		
	}
	
	public String getUrl() {
		Task t = getTask();
		return t.getUrl();
	}
	
	
	public boolean isChanged() {
		// Only the description is compared with its loaded value, so edits to the json payload
		// alone report unchanged, and AnswerAfterUpdate then does nothing.
		if (!StringUtils.equals(description,  (String) getInitialData("DESCRIPTION"))) return true;
		return false;
	}
	
	public final void addUpload (Upload u) {
		JsonObject o = getJson();
		// Appends an {id} entry to the existing files array, or creates the array with that one
		// entry; no duplicate check is made, so adding the same upload twice stores two entries.
		if (o.hasKey("files")) {
			o.getArray("files").addObject((on)->on.put("id", u.getId()));
		} else {
			o.putArray("files", (n)-> n.addObject((on) -> on.put("id", u.getId())));
		}
		saveJson(o);
	}
	
	public final boolean removeUpload (Upload u) {
		
		boolean removed = false;
		
		JsonObject o = getJson();
		if (o.hasKey("files")) {			
			// Rebuilds the array without every entry whose id matches, so duplicates are all
			// dropped; the json is rewritten only if at least one entry was removed.
			JsonArray files = new JsonArray();			
			for (JsonNode n : o.getArray("files").getItems()) {
				JsonObject job = (JsonObject) n;
				if (job.getString("id").equals(u.getId())) {
					removed = true;
				} else {
					files.add(job);
				}
			}				
			
			if (removed) {
				o.put("files", files);
				saveJson(o);
			}
		}
		
		return removed;
		
	}
	
	public final void setDialogUsers (String[] ids) {
		// Only dialog types may carry a user list; null or empty ids return early and leave any
		// earlier list as it was.
		if (!getType().isDialog()) throw new IllegalStateException();
		if (ids == null || ids.length == 0) return;
		
		JsonObject root = getJson();
		
		root.putObject("dialog", (o) -> {
			o.putArray("users", (a) -> {
				for (String s : ids) {
					a.add(s);
				}
			});
		});
		
		saveJson(root);
		
	}
	
	public Collection<User> getParticipants () {
		
		// Notes go to the channel's participants, dialog types to their listed users, and
		// everything else to the task's participants.
		if (AnswerType.NOTE == type) {
			return getChannel().getParticipants();
		}
		
		if (getType().isDialog()) {
			return getDialogUsers();
		}
		
		return getTask().getParticipants();
	}
	
	public List<User> getDialogUsers () {
		
		if (!getType().isDialog()) throw new IllegalStateException();
		
		// Reads the list written by setDialogUsers and loads the users with one IN query on ID;
		// ids with no matching user are simply absent from the result.
		JsonArray ids = getJson().getObject("dialog").getArray("users");
		
		String[] uids = new String[ids.getItems().size()];
		for (int i = 0; i < uids.length; i++) {
			uids[i] = ids.getItems().get(i).toString();
		}		
		return new CopyOnWriteArrayList<>(ModelDao.findAllWhere(User.class, (c) -> {
			c.addIn("ID", uids);
			}));
				
	}
	
	public boolean isTemplateCandidate () {
		
		// Only plain answers, untyped ones included, qualify; notes and dialog types do not.
		if (getType() == AnswerType.ANSWER) {
			return true;
		}
		
		return false;
		
	}
	
	public String getAuthor() {
		
		if (isNote()) {
			// Each label gets the formatted creation time first and the escaped creator name
			// second; dialog labels add the translated type name as a third argument.
			return I18n.formatCurrent("label.noted_by_at_time", AppUtils.formatLongDate(getCreateTimeInMillis()), Users.getEscapedNameById(getCreator()));
		}
		
		if (isDialog()) {
			
			return I18n.formatCurrent("label.dialog_by_at_time", AppUtils.formatLongDate(getCreateTimeInMillis()), Users.getEscapedNameById(getCreator()), getType().getName());
			
		}
		
		return I18n.formatCurrent("label.answered_by_at_time", AppUtils.formatLongDate(getCreateTimeInMillis()), Users.getEscapedNameById(getCreator()));

	}
	
	
	public final JsonObject applyPreSaveAnnotation() {
		JsonObject o = new JsonObject();
		o.put("id", getId());
		o.put("type", getType());
		o.put("description", getDescription());
		o.put("author", getAuthor());
		// The role is creator only when the current user made the answer, otherwise reader.
		o.put("role", isEditable() ? "creator" : "reader");
		
		JsonObject root = getJson();
		if (root.hasKey("files")) {
			// Upload ids that no longer resolve are skipped; for each upload found, the value
			// returned by incrementVersion is added to the files array.
			o.putArray("files", (f) -> {
				root.getArray("files").getItems().forEach((n)->{
					Upload u = ModelDao.findById(Upload.class, ((JsonObject) n).getString("id"));
					if (u != null) {						
						f.add(u.incrementVersion());						
					}
				});
			});
		}
		
		return o;
	}

	
	
}
