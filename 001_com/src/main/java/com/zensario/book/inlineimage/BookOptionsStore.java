/*
 * Loads inline-image groups from the stored English inline-image JSON option and either publishes
 * them into editor projects or renders them as HTML. The constructor parses the option's value
 * into the groups list once, and publishAll and toHtml work only on those parsed groups.
 */
package com.zensario.book.inlineimage;

import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonOption;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class BookOptionsStore {

  /**
   * Returns the first stored option matching key, name and English locale; when none exists, a new
   * unsaved option with those fields is built and returned instead.
   */
  public static JsonOption loadOption() {
    List<JsonOption> options = ModelDao.findAllWhere(JsonOption.class,
            Condition.fromPairs(
                    "KEY", "inline-image-option",
                    "NAME", "inline-image",
                    "LOCALE", Locale.ENGLISH.toString()));

    JsonOption option;
    if (options.isEmpty()) {
      option = new JsonOption();
      option.setKey("inline-image-option");
      option.setLocale(Locale.ENGLISH);
      option.setName("inline-image");
    } else {
      option = options.get(0);
    }

    return option;
  }

  private List<InlineImageGroup> groups = new ArrayList<>();
  private boolean showIcon = true;

  public BookOptionsStore() {
    this(true);
  }

  private BookOptionsStore(boolean showIcon) {
    JsonOption option = loadOption();

    // A new, unsaved option has nothing to parse, so the store keeps an empty group list.
    if (!option.isPersistent()) {
      return;
    }

    // The value must be a JSON array of objects, each with a name and an images array; each image
    // node's toString becomes the image id, and every group built here is editable.
    JsonArray groupList = (JsonArray) new JsonParser(option.getValue()).parse();
    JsonObject groupData;
    InlineImageGroup group;
    for (JsonNode groupNode : groupList.getItems()) {
      groupData = (JsonObject) groupNode;

      group = new InlineImageGroup(groupData.getString("name"), true);
      for (JsonNode imageData : groupData.getArray("images").getItems()) {
        group.addImage(new InlineImage(imageData.toString()));
      }
      groups.add(group);
    }
  }

  /**
   * Does nothing when there are no groups or no user is an editor; otherwise each group gets its
   * own project shared with all editors.
   */
  public final void publishAll() {
    if (groups.isEmpty()) {
      return;
    }

    List<User> editors = Users.getAll().stream().filter(x -> x.isEditor()).collect(Collectors.toList());
    if (editors.isEmpty()) {
      return;
    }

    for (InlineImageGroup group : groups) {
      group.publish(editors);
    }
  }

  // The names that other callers use for the members above.
  public static JsonOption getOption() {
    return loadOption();
  }

  public final void migrate() {
    publishAll();
  }

  public final void updateInlineImages() {
    publishAll();
  }

  public final String toHtml() {
    StringBuilder sb = new StringBuilder();
    for (InlineImageGroup group : groups) {
      sb.append(group.toHtml());
    }

    // Groups with no images render as empty strings, so when every group is empty, or there are
    // none, one empty editable Icon group is rendered with render(false), which does not skip on
    // emptiness.
    if (showIcon && sb.length() == 0) {
      sb.append(new InlineImageGroup("Icon", true).render(false));
    }

    return sb.toString();
  }
}
