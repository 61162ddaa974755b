package com.zensario.task.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.ActionRecord;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.base.web.HtmlEscaper;
import com.zensario.book.domain.Book;
import com.zensario.book.domain.Chapter;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.TodoCounter;
import com.zensario.book.feedback.Feedback;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;
import com.zensario.model.SortType;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.List;

public class Todo extends Model {

  private static final long serialVersionUID = -8760898809959380438L;

  public static Todo find(String id) {
    return ModelDao.findById(Todo.class, id);
  }

  public static List<Todo> findByBook(Book book) {
    SortOrder so = RequestContext.getCurrentUser().isPreferenceEnabled("todo_sort_by_create")
        ? new SortOrder("R_CREATE_TIME", SortType.DESC)
        : new SortOrder("R_UPDATE_TIME", SortType.DESC);
    return ModelDao.findAllSorted(Todo.class, condition -> condition.addEqual("SUBJECT", book.getId()), so);
  }

  /**
   * Creates a to-do only when none for the element's book already stores this element id as its
   * description, so repeated calls leave one.
   */
  public static void addProofreading(ChapterElement el) {
    if (ModelDao.countWhere(Todo.class, condition -> {
      condition.addEqual("R_SUBJECT", el.getChapter().getAttribute("BOOK_ID"));
      condition.addEqual("R_DESCRIPTION", el.getId());
    }) == 0) {
      new Todo(el).save();
    }
  }

  private String description;

  private TodoType type;

  private Status status;

  /**
   * May be null. Holds the "users" and "replies" arrays.
   */
  private JsonObject json;

  private Feedback feedback;

  private ChapterElement proofreading;

  public Todo() {
  }

  /**
   * Stores the feedback id as description. If no chapter matches the feedback's subject, no book
   * or chapter ids are set and the counter is untouched.
   */
  public Todo(Feedback cr) {
    type = TodoType.CHANGE_REQUEST;
    status = Status.OPENED;
    description = cr.getId();
    linkChapter(Chapter.findChapter(cr.getSubject()));
  }

  public Todo(ChapterElement proofreading) {
    type = TodoType.PROOFREADING;
    status = Status.OPENED;
    description = proofreading.getId();
    linkChapter(proofreading.getChapter());
  }

  private void linkChapter(Chapter chapter) {
    if (chapter != null) {
      String bookId = chapter.getStringAttribute("R_BOOK_ID");
      setAttribute("R_SUBJECT", bookId);
      setAttribute("R_CHAPTER_ID", chapter.getId());
      TodoCounter.getInstance().increment(bookId);
    }
  }

  public String getChapterId() {
    return getStringAttribute("R_CHAPTER_ID");
  }

  public Chapter getChapter() {
    return Chapter.findChapter(getChapterId());
  }

  /**
   * Linked kinds render their target's HTML. Otherwise, or when the target is gone, the escaped
   * raw description is shown, which for a broken link is the stored id.
   */
  public String getDescription() {
    if (type == TodoType.CHANGE_REQUEST) {
      Feedback cr = getChangeRequest();
      if (cr != null) {
        return cr.getCommentHtml();
      }
    } else if (type == TodoType.PROOFREADING) {
      ChapterElement pr = getChapterElement();
      if (pr != null) {
        return pr.getContent();
      }
    }
    return new HtmlEscaper().escape(description);
  }

  public String getPlainDescription() {
    return description;
  }

  /**
   * Asking a non-change-request to-do throws unless a feedback is already cached. A missing
   * feedback is not cached, so the lookup repeats.
   */
  public Feedback getChangeRequest() {
    if (feedback == null) {
      if (type != TodoType.CHANGE_REQUEST) {
        throw new IllegalStateException();
      }
      feedback = ModelDao.findById(Feedback.class, description);
    }
    return feedback;
  }

  /**
   * Same rules as getChangeRequest, for proofreading to-dos and chapter elements.
   */
  public ChapterElement getChapterElement() {
    if (proofreading == null) {
      if (type != TodoType.PROOFREADING) {
        throw new IllegalStateException();
      }
      proofreading = ModelDao.findById(ChapterElement.class, description);
    }
    return proofreading;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public TodoType getType() {
    return type;
  }

  public final void setType(TodoType type) {
    this.type = type;
  }

  public Status getStatus() {
    return status;
  }

  public final void setStatus(Status status) {
    this.status = status;
  }

  public JsonObject getJson() {
    return json;
  }

  /**
   * Unknown ids are dropped, and the users found are sorted by name.
   */
  public List<User> getUsers() {
    List<User> users = new ArrayList<User>();
    if (json != null && json.hasKey("users")) {
      JsonArray userIds = json.getArray("users");
      for (JsonNode node : userIds.getItems()) {
        User user = Users.findById(node.toString());
        if (user != null) {
          users.add(user);
        }
      }
      users.sort((o1, o2) -> o1.getName().compareTo(o2.getName()));
    }
    return users;
  }

  /**
   * A null or empty array sets json to null, which drops any replies too; otherwise the "users"
   * array is replaced.
   */
  public final void setUsers(String[] userIds) {
    if (userIds == null || userIds.length == 0) {
      json = null;
    } else {
      if (json == null) {
        json = new JsonObject();
      }
      json.putArray("users", array -> {
        for (String userId : userIds) {
          array.add(userId);
        }
      });
    }
  }

  /**
   * Returns the first reply whose "id" matches, or null. replyId must not be null.
   */
  public final JsonObject findReply(String replyId) {
    for (JsonObject reply : getReplies()) {
      if (replyId.equals(reply.getString("id"))) {
        return reply;
      }
    }
    return null;
  }

  public List<JsonObject> getReplies() {
    List<JsonObject> replies = new ArrayList<JsonObject>();
    if (json != null && json.hasKey("replies")) {
      JsonArray jsonArray = json.getArray("replies");
      for (JsonNode node : jsonArray.getItems()) {
        JsonObject obj = (JsonObject) node;
        replies.add(obj);
      }
    }
    return replies;
  }

  /**
   * Creates the object and the array as needed, and appends without checking for an existing reply
   * id.
   */
  public final void addReply(JsonObject reply) {
    if (json == null) {
      json = new JsonObject();
    }
    if (!json.hasKey("replies")) {
      json.put("replies", new JsonArray());
    }
    json.getArray("replies").add(reply);
  }

  /**
   * Broken when the linked feedback is gone, or when the chapter element is gone or no longer has
   * proofreading style. Other types are never broken.
   */
  public final boolean isBroken() {
    if (type == TodoType.CHANGE_REQUEST) {
      Feedback cr = getChangeRequest();
      if (cr == null) {
        return true;
      }
    } else if (type == TodoType.PROOFREADING) {
      ChapterElement proofreading = getChapterElement();
      if (proofreading == null || proofreading.getStyleType() != StyleType.PROOFREADING) {
        return true;
      }
    }
    return false;
  }

  /**
   * Removes the comments recorded against this to-do before deleting the row itself.
   */
  @Override
  public final void delete() {
    ActionRecord.deleteCommentsOf(this);
    super.delete();
  }

}
