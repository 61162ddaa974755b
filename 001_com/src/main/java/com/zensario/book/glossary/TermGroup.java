/*
 * Loads term groups and gathers their term entries from GlossaryCache. It can render a group as a
 * JSON node of type GROUP whose children are those entries.
 */
package com.zensario.book.glossary;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessModel;
import com.zensario.model.ModelDao;
import com.zensario.model.SortOrder;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Named group of terms.
 */
public class TermGroup extends AccessModel {

  private static final long serialVersionUID = 8354119674615929219L;

  private String name;
  private String description;

  /**
   * Loads every group sorted by R_NAME and keeps those the current user owns or collaborates on.
   */
  public static List<TermGroup> getGroups() {
    User user = RequestContext.getCurrentUser();
    return ModelDao.findAllSorted(TermGroup.class, new SortOrder("R_NAME")).stream()
            .filter(group -> group.isOwnerOrCollaborator(user)).collect(Collectors.toList());
  }

  public String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public List<TermEntry> getTermEntries() {
    GlossaryCache cache = GlossaryCache.getInstance();
    // Starts from the cache's current-locale entries, one per term and sorted by name, and keeps
    // those whose term's R_GROUP_ID equals this group's ID.
    return cache.getTermEntries().stream().filter(termEntry -> {
      if (getId().equals(termEntry.getGroupId())) {
        return true;
      }
      return false;
    }).collect(Collectors.toList());
  }

  public final JsonObject toJson() {
    JsonObject json = new JsonObject();
    json.put("id", getId());
    json.put("name", getName());
    json.put("type", "GROUP");
    json.putArray("children", array -> {
      getTermEntries().forEach(termEntry -> {
        array.add(termEntry.toJson());
      });
    });
    return json;
  }

}
