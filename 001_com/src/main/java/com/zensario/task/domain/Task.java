/*
 * Persists a task with a type, title, description, a count of non-note answers and a JSON text of
 * extra data. Channel and book are both looked up lazily from the R_CHANNEL_ID attribute. View
 * rights depend on the resolved channel: the channel's own check, plus creator or peer-group
 * grants for tickets. When no channel resolves, book owner or collaborator access applies instead.
 * File attachments live in the "files" array of the parsed JSON, and each edit is written back
 * through setJson.
 */
package com.zensario.task.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Account;
import com.zensario.base.domain.Upload;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.domain.WatchType;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.InlineImageRewriter;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.model.Transient;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

/**
 * Each annotation names one of the visitor classes in this package: create, update and
 * before-delete handling.
 */
@TypeLink(targetType = TaskAfterCreate.class)
@TypeRef(targetType = TaskAfterUpdate.class)
@TypeConverter(targetType = TaskBeforeDelete.class)
public class Task extends Model {

  private static final long serialVersionUID = 2050799379075883273L;

  /**
   * Delegates to ModelDao.findById.
   */
  public static Task find(String id) {
    return ModelDao.findById(Task.class, id);
  }

  private TaskType type;

  private String title;

  @Transient
  private String description;

  /**
   * Counts only non-note answers, kept in step by addAnswer and removeAnswer; isRemovable needs it
   * at zero.
   */
  private int answerCount;

  /**
   * Serialized text of the extra data; getJson parses it into jsonObect on first use.
   */
  private String json;

  private JsonObject jsonObect;

  private Channel channel;

  private Book book;

  /**
   * A null type reads as QA here, but isTicket, isPost and isTask test the raw field, so a null
   * type matches none of them.
   */
  public TaskType getType() {
    return type == null ? TaskType.QA : type;
  }

  /**
   * Mirrors the id into R_CHANNEL_ID, the attribute getChannel and getBook read when their fields
   * are empty.
   */
  public final void setChannel(Channel channel) {
    if (channel == null) {
      throw new NullPointerException();
    }
    this.channel = channel;
    setAttribute("R_CHANNEL_ID", channel.getId());
  }

  public final void setType(TaskType type) {
    this.type = type;
  }

  public boolean isTicket() {
    return type == TaskType.TICKET;
  }

  public boolean isPost() {
    return type == TaskType.POST;
  }

  public boolean isTask() {
    return type == TaskType.TASK;
  }

  public String getTitle() {
    return title;
  }

  public String getTitleHtml() {
    // Newlines become spaces before escaping, so "a\nb<c" renders as "a b&lt;c".
    return title != null ? StringEscapeUtils.escapeHtml4(title.replaceAll("\n", " ")) : null;
  }

  /**
   * Same escaping as getTitleHtml, applied to the initial TITLE data; null when there is none.
   */
  public String getInitialTitleHtml() {
    Object titleObj = getInitialData("TITLE");
    if (titleObj != null) {
      String title = (String) titleObj;
      return StringEscapeUtils.escapeHtml4(title.replaceAll("\n", " "));
    }
    return null;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  /**
   * Never returns null: a missing description comes back as an empty string.
   */
  public String getDescription() {
    return description == null ? "" : description;
  }

  public String getInitialDescription() {
    return (String) getInitialData("DESCRIPTION");
  }

  /**
   * The text passes through InlineImageRewriter before it is stored.
   */
  public final void setDescription(String text) {
    description = new InlineImageRewriter().rewriteImages(text);
  }

  /**
   * Parses once and caches; blank text gives an empty object. Later calls return the same object,
   * which addFile and removeFile edit in place before calling setJson.
   */
  public JsonObject getJson() {
    if (jsonObect == null) {
      if (StringUtils.isBlank(json)) {
        jsonObect = new JsonObject();
      } else {
        jsonObect = (JsonObject) new JsonParser(json).parse();
      }
    }
    return jsonObect;
  }

  /**
   * Stores only the serialized text; the cached object is left as it is.
   */
  public final void setJson(JsonObject json) {
    this.json = json.toJson();
  }

  /**
   * Links the answer by R_TASK_ID and saves it, then saves the task so the stored count matches.
   */
  public final void addAnswer(Answer answer) {
    if (!answer.isNote()) {
      answerCount++;
    }
    answer.setAttribute("R_TASK_ID", getId());
    answer.save();
    save();
  }

  /**
   * Only adjusts the count and saves the task; the answer itself is not touched here.
   */
  public final void removeAnswer(Answer answer) {
    if (!answer.isNote()) {
      answerCount--;
    }
    save();
  }

  /**
   * Only rows of type ANSWER, oldest first, so notes or other answer types are left out.
   */
  public List<Answer> getAnswers() {
    return ModelDao.findAllSorted(Answer.class, condition -> {
      condition.addEqual("R_TASK_ID", getId());
      condition.addEqual("R_TYPE", AnswerType.ANSWER);
    }, new SortOrder("R_CREATE_TIME", SortType.ASC));
  }

  public int getAnswerCount() {
    return answerCount;
  }

  /**
   * Tries a Channel with the stored id, then a Book with the same id wrapped in a BookChannel. A
   * null result is not cached, so both lookups repeat on the next call.
   */
  public Channel getChannel() {
    if (channel == null) {
      String channelId = getStringAttribute("R_CHANNEL_ID");
      channel = Channel.findById(channelId);
      if (channel == null) {
        Book book = BookRepository.findBook(channelId);
        if (book != null) {
          channel = new BookChannel(book);
        }
      }
    }
    return channel;
  }

  /**
   * Reads the same R_CHANNEL_ID attribute as getChannel, and caches only a found book.
   */
  public Book getBook() {
    if (book == null) {
      book = BookRepository.findBook(getStringAttribute("R_CHANNEL_ID"));
    }
    return book;
  }

  /**
   * Collects categories reached through R_CATEGORY_MAP rows whose R_TARGET_ID is this task's id.
   */
  public List<Category> getCategories() {
    List<Category> categories = new ArrayList<Category>();
    for (Category category : (ModelDao.findAllWhere(Category.class,
        condition -> condition.addInTable("R_ID", "R_CATEGORY_ID", "R_CATEGORY_MAP",
            condition2 -> condition2.addEqual("R_TARGET_ID", getId()))))) {
      categories.add(category);
    }
    return categories;
  }

  /**
   * Only the request's current user who created the task may edit it.
   */
  public boolean isEditable() {
    return isCreatedBy(RequestContext.getCurrentUser());
  }

  /**
   * A null user gives false; otherwise the user's userid must equal the stored creator.
   */
  public final boolean isCreatedBy(User currentUser) {
    return currentUser != null && currentUser.getUserid().equals(getCreator());
  }

  /**
   * Because notes are not counted, a task whose only replies are notes still counts as removable.
   */
  public boolean isRemovable() {
    return getAnswerCount() == 0 && isEditable();
  }

  /**
   * Only admins, whoever created the task.
   */
  public boolean isRelatedEditable() {
    User user = RequestContext.getCurrentUser();
    return user != null && user.isAdmin();
  }

  /**
   * Needs a resolvable channel; with link "L" and id "42" the result is "L/most_recent/42".
   */
  public String getUrl() {
    StringBuilder sb = new StringBuilder();
    sb.append(getChannel().getPublishing().getLink());
    sb.append("/most_recent/");
    sb.append(getId());
    return sb.toString();
  }

  public String getForumUrl() {
    return getChannel().getPublishing().getLink();
  }

  /**
   * StringUtils.equals treats two nulls as equal. The raw description field is compared, not the
   * empty-string form. TaskAfterUpdate acts only when this returns true.
   */
  public boolean isChanged() {
    String initTitle = (String) getInitialData("TITLE");
    if (!StringUtils.equals(title, initTitle)) {
      return true;
    }
    String initContent = (String) getInitialData("DESCRIPTION");
    if (!StringUtils.equals(description, initContent)) {
      return true;
    }
    return false;
  }

  /**
   * Peer groups named as accessor on TICKET_PEER_GROUP access-control rows whose subject is this
   * task.
   */
  public Set<PeerGroup> getPeerGroups() {
    return new HashSet<PeerGroup>(ModelDao.findAllWhere(PeerGroup.class,
        condition -> condition.addInTable("R_ID", "R_ACCESSOR", "R_ACCESS_CONTROL", condition2 -> {
          condition2.addEqual("R_SUBJECT", getId());
          condition2.addEqual("R_TYPE", AccessControlType.TICKET_PEER_GROUP);
        })));
  }

  /**
   * A channel that denies the user ends the check. Non-ticket tasks in a readable channel are
   * visible. With no channel, a found book must grant owner or collaborator access, and with
   * neither a channel nor a book the task is visible.
   */
  public final boolean canView(User user) {
    Channel channel = getChannel();
    if (channel != null) {
      if (!channel.canView(user)) {
        return false;
      }
      // Tickets also need a signed-in user who is either the creator or in a peer group granted to
      // this ticket.
      if (isTicket()) {
        if (user == null) {
          return false;
        }
        if (user.getUserid().equals(getCreator())) {
          return true;
        }
        // Matches every grant row for this ticket against each of the user's groups; the first id
        // match wins.
        List<PeerGroup> granteds = PeerGroup.listForUser(user);
        List<AccessControl> acs = ModelDao.findAllWhere(AccessControl.class,
            Condition.fromPairs(new String[] {"R_TYPE", AccessControlType.TICKET_PEER_GROUP.toString(),
                "R_SUBJECT", getId()}));
        for (AccessControl ac : acs) {
          for (PeerGroup granted : granteds) {
            if (granted.getId().equals(ac.getAccessor())) {
              return true;
            }
          }
        }
        return false;
      }
    } else {
      Book book = getBook();
      if (book != null) {
        if (!book.hasOwnerAccess(user) && !book.hasCollaboratorAccess(user)) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Starts from the channel's participants, so a resolvable channel is required.
   */
  public List<User> getParticipants() {
    List<User> users = new ArrayList<User>();
    users.addAll(getChannel().getParticipants());
    // Tasks of type TASK stop at the channel participants; the other types add the creator when
    // found.
    if (!isTask()) {
      User creator = Users.findById(getCreator());
      if (creator != null) {
        users.add(creator);
      }
      if (isTicket()) {
        // Tickets add accounts that lead or belong to peer groups linked to this ticket by
        // TICKET_PEER_GROUP rows.
        for (Account account : ModelDao.findAllWhere(Account.class,
            condition -> condition.addInTable("ID", "ACCESSOR", "ACCESS_CONTROL", condition1 -> {
              condition1.addInEnums("TYPE", AccessControlType.PEER_GROUP_LEADER,
                  AccessControlType.PEER_GROUP_MEMBER);
              condition1.addInTable("SUBJECT", "ACCESSOR", "ACCESS_CONTROL", condition2 -> {
                condition2.addEqual("TYPE", AccessControlType.TICKET_PEER_GROUP);
                condition2.addEqual("SUBJECT", getId());
              });
            }))) {
          users.add(account.getUser());
        }
      } else {
        // Other types add QUESTION watchers matched by user id, then by account email, then every
        // answer creator.
        users.addAll(ModelDao.findAllWhere(User.class, condition -> condition.addInTable("R_USERID",
            "R_CREATOR", "R_WATCH", condition1 -> {
              condition1.addEqual("R_TYPE", WatchType.QUESTION);
              condition1.addEqual("R_SUBJECT", getId());
            })));
        for (Account account : ModelDao.findAllWhere(Account.class,
            condition -> condition.addInTable("R_EMAIL", "R_CREATOR", "R_WATCH", condition1 -> {
              condition1.addEqual("R_TYPE", WatchType.QUESTION);
              condition1.addEqual("R_SUBJECT", getId());
            }))) {
          users.add(account.getUser());
        }
        for (Answer answer : getAnswers()) {
          User user = Users.findById(answer.getCreator());
          if (user != null) {
            users.add(user);
          }
        }
      }
    }
    // remove duplication
    List<User> result = new CopyOnWriteArrayList<User>();
    // The first occurrence of each user id is kept, so a creator who is also a channel member
    // stays at the channel position.
    Set<String> ids = new HashSet<String>();
    for (User user : users) {
      String userid = user.getId();
      if (ids.contains(userid)) {
        continue;
      }
      ids.add(userid);
      result.add(user);
    }
    return result;
  }

  /**
   * Appends an {"id": uploadId} entry and creates the array if missing; adding the same upload
   * twice lists it twice.
   */
  public final void addFile(Upload upload) {
    JsonObject json = getJson();
    boolean has = json.hasKey("files");
    if (has) {
      json.getArray("files").addObject(f -> f.put("id", upload.getId()));
    } else {
      json.putArray("files",
          files -> files.addObject(f -> f.put("id", upload.getId())));
    }
    setJson(json);
  }

  /**
   * Rebuilds the array without every entry matching the id and writes back only when at least one
   * was dropped. The result tells whether any was.
   */
  public final boolean removeFile(Upload upload) {
    boolean has = false;
    JsonObject json = getJson();
    boolean hasUpload = json.hasKey("files");
    if (!hasUpload) {
      return false;
    }
    JsonArray files = new JsonArray();
    for (JsonNode node : json.getArray("files").getItems()) {
      JsonObject file = (JsonObject) node;
      if (file.getString("id").equals(upload.getId())) {
        has = true;
      } else {
        files.add(file);
      }
    }
    if (has) {
      json.put("files", files);
      setJson(json);
    }
    return has;
  }

  /**
   * True when any "files" entry carries this id; false when the array is absent.
   */
  public final boolean hasFile(String uploadId) {
    JsonObject json = getJson();
    if (json.hasKey("files")) {
      for (JsonNode node : json.getArray("files").getItems()) {
        JsonObject file = (JsonObject) node;
        if (file.getString("id").equals(uploadId)) {
          return true;
        }
      }
    }
    return false;
  }

}
