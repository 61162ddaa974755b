/*
 * Holds a tree of categories in which each node points to its parent through R_PARENT_ID, siblings
 * are ordered by R_SORT, and each node is scoped by R_SUBJECT. Static finders load top-level
 * categories for a user or desk and walk their subtrees. Instance methods move a candidate among
 * siblings by renumbering them from 1 and saving each. Both access checks, isOwnedBy and
 * canAccess, run against the tree's root from getRoot, combining access-control entries with
 * CategoryMap links to external channels.
 */
package com.zensario.task.domain;

import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.User;
import com.zensario.json.JsonObject;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.model.annotation.TypeConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

@TypeConverter(targetType = CategoryBeforeDelete.class)
public class Category extends Model {

	private static final long serialVersionUID = 1870307091443723301L;
	
	private String name;
	private String description;	
	
	/**
	 * Children cache, filled either on demand by getChildren or by addChild; once addChild has
	 * created the list, getChildren returns it without querying.
	 */
	private List<Category>children;
	
	public static Category findById(String id) {
		
		// With a single argument, isNoneBlank acts as a blank check, so a null or blank id returns
		// null without a query.
		if (StringUtils.isNoneBlank(id)) return ModelDao.findById(Category.class, id);
				
		return null;
	}
	
	public static Category findByName (Model subject, String name) {
		
		// Matches name and subject exactly; if several rows match, the first in query order is
		// returned.
		List<Category> cats = ModelDao.findAllWhere(Category.class, Condition.fromPairs("R_NAME", name, "R_SUBJECT", subject.getId()));
		if (cats.isEmpty()) return null;
		return cats.get(0);
		
	}
	
	public static List<Category> findAllForUser (User u)  {
		
		Condition cond = AccessConditions.collaboratorCondition(u);
		
		// Only top-level categories without a subject are returned.
		cond.addNull("R_SUBJECT");
		cond.addNull("R_PARENT_ID");
		
		return ModelDao.findAllWhere(Category.class, cond);
	}
	
	public static List<Category> listForDesk(User u, String channelId, DeskMode mode) {
		
		Condition cond;
		// DESK mode filters by collaborator access; other modes drop that filter and, for an
		// external channel, keep only categories mapped to it in R_CATEGORY_MAP, while a
		// non-external or unknown channel adds no filter at all.
		if (mode == DeskMode.DESK) {
			cond = AccessConditions.collaboratorCondition(u);
		} else {			
			cond = new Condition();			
			Channel c = Channel.findById(channelId);
			if (c != null && c.isExternal()) {
				cond.addInTable("R_ID", "R_CATEGORY_ID", "R_CATEGORY_MAP", (c2) -> {
					c2.addEqual("R_TARGET_ID", channelId);
				});
			}			
		}
		cond.addNull("R_SUBJECT");
		cond.addNull("R_PARENT_ID");
		
		List<Category> ret = new ArrayList<>();
		// Only top-level categories are added to ret; their subtrees are walked through
		// collectTree.
		ModelDao.forEachModel(Category.class, cond, (c) -> {			
			ret.add(c);
			collectTree(mode, ret, c);
		});
		
		return ret;
		
	}
	
	/**
	 * Depth-first walk: each child found under R_PARENT_ID is handed to appendChild on its parent,
	 * which renumbers and saves that parent's children, and then the child's own children are
	 * visited.
	 */
	private static void collectTree (DeskMode mode, List<Category> ret, Category cat) {
		ModelDao.forEachModel(Category.class, (c) -> {			
			c.addEqual("R_PARENT_ID", cat.getId());
		}, (cc) -> {
			cat.appendChild(cc);
			collectTree(mode, ret, cc);			
		});
	}
	
	
	public static List<Category> getAutoAssignmentCategories () {		
		
		List<Category> ret = new ArrayList<>();		
		HashSet<String> internal_ids = new HashSet<>();
		
		// One pass records every id used as a parent and collects the auto-assignment categories;
		// the filter then keeps only those that are not parents. Example: auto-assigned A with
		// auto-assigned child B yields only B.
		ModelDao.forEachModel(Category.class, (c)->{
			String parent = null;
			if (StringUtils.isNotBlank((parent = c.getStringAttribute("R_PARENT_ID")))) {
				internal_ids.add(parent);
			}
			
			if (c.isAutoAssignment()) {
				ret.add(c);
			}
			
		});
		
		return ret.stream().filter(c->{
			if (!internal_ids.contains(c.getId())) return true;
			return false;
		}).collect(Collectors.toList());
		
	}

	
	public String getName() {
		// The name is HTML-escaped on read, while setName stores it raw.
		return StringEscapeUtils.escapeHtml4(name);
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

	/**
	 * True when R_PARENT_ID is set, meaning the category is not a root; getParent and getRoot rely
	 * on it.
	 */
	private boolean applyPostSaveAnnotation () {
		
		if (getParentId() != null) return true;
		return false;
		
	}
	
	public Category getParent () {
		
		if (applyPostSaveAnnotation()) {
			return ModelDao.findById(Category.class, getStringAttribute("R_PARENT_ID"));
		}
		
		return null;
		
	}
	
	public Category getRoot () {
		Category c = this;
		// Climbs parents until it reaches a category with no R_PARENT_ID.
		while (c.applyPostSaveAnnotation()) {
			c = c.getParent();
		}		
		
		return c;
	}
	
	public List<Category> getChildren () {
		
		if (children == null) {
			
			// An unsaved category returns an empty list, and that list is not cached.
			if (!isPersistent()) return Collections.emptyList();
			
			children = ModelDao.findAllWhere(Category.class, Condition.fromPairs("R_PARENT_ID", getId()));
			
		} 
		
		return children;
		
	}
	
	public final void addChild (Category c) {
		if (children == null) children = new ArrayList<>();		
		children.add(c);
	}
	
	/**
	 * Renumbers the siblings under this category's parent from 1, skips the candidate's old slot,
	 * and moves the candidate under that parent with the number just before this one. Example:
	 * siblings X, this, Y become X=1, candidate=2, this=3, Y=4.
	 */
	public final void insertBefore (Category candidate) {
		
		String parent_id = getParentId();
		int pos = 1;
		
		for (Category c : findChildrenOf(parent_id)) {
			
			if (c.getId().equals(candidate.getId())) continue;
			
			if (c.getId().equals(this.getId())) {
				 candidate.setAttribute("R_SORT", pos++);
				 candidate.setAttribute("R_PARENT_ID", parent_id);
				 candidate.save();
			}
			
			c.setAttribute("R_SORT", pos++);
			c.save();			
			
		}
		
	}
	
	/**
	 * Walks the same siblings as insertBefore and gives the candidate the number right after this
	 * category, under this category's parent.
	 */
	public final void insertAfter (Category candidate) {
		
		String parent_id = getParentId();
		int pos = 1;
		
		for (Category c : findChildrenOf(parent_id)) {
			
			if (c.getId().equals(candidate.getId())) continue;
			
			c.setAttribute("SORT", pos++);
			c.save();			
			
			if (c.getId().equals(this.getId())) {
				 candidate.setAttribute("R_SORT", pos++);
				 candidate.setAttribute("R_PARENT_ID", parent_id);
				 candidate.save();
			}
			
		}
		
	}
	
	public final void appendChild (Category candidate) {
		
		// Existing children other than the candidate are numbered 1 to n, and the candidate
		// becomes n+1 under this category, so it always ends up last.
		int pos = 1;
		for (Category c : findChildrenOf(getId())) {			
			if (c.getId().equals(candidate.getId())) continue;	
			c.setAttribute("R_SORT", pos++);
			c.save();						
		}
		
		candidate.setAttribute("R_PARENT_ID", getId());
		candidate.setAttribute("R_SORT", pos);
		candidate.save();
		
	}
	
	public final List<Category> findChildrenOf (String parent_id) {
		
		Condition cond = new Condition();		
		// Siblings are limited to this category's subject; a null parent id selects top-level
		// categories.
		cond.addEqual("R_SUBJECT", getAttribute("R_SUBJECT"));		
		if (parent_id == null) cond.addNull("R_PARENT_ID");
		else cond.addEqual("R_PARENT_ID", parent_id);		
		return ModelDao.findAllWhere(Category.class, cond);
		
	}
	
	public List<Category> getDescendants () {
		
		List<Category> ret = new ArrayList<>();
		collectDescendants(ret, this);
		return ret;
	}
	
	/**
	 * Pre-order walk: each child is added before its own descendants, with one query per node.
	 */
	private void collectDescendants (List<Category> coll, Category c) {
		for (Category cc : findChildrenOf(c.getId())) {
			coll.add(cc);
			collectDescendants (coll, cc);
		}
	}

	private String getParentId () {		
		return (String) getAttribute("R_PARENT_ID");		
	}
	
	/**
	 * Recursive tree of id, escaped name and children, built from getChildren, so a filled
	 * children cache is used instead of a query.
	 */
	public final JsonObject applyPreSaveAnnotation () {
		JsonObject o = new JsonObject();
		o.put("id", getId());
		o.put("name", getName());
		o.putArray("children", (children) -> {
			getChildren().forEach((c) -> {
				children.add(c.applyPreSaveAnnotation());
			});
		});		
		return o;
	}
	
	public boolean isAutoAssignment () {
		// Only the exact config text true enables it; turning it off sets the entry to null.
		return "true".equals(getConfigText("auto_assignment"));
	}
	
	public final void setAutoAssignment (boolean nv) {
		if (nv) {
			setConfig("auto_assignment", "true");
		} else {
			setConfig("auto_assignment", null);
		}
	}
	
	
	public final boolean isOwnedBy (User u) {
		AccessControlType[] types = { AccessControlType.OWNER };
		// Ownership is decided on the root, so every subcategory shares its tree's owners.
		return AccessControls.hasAccess(getRoot(), u, types);
	}
	
	public final boolean canAccess (User u, Channel c) {
		Category root = getRoot();
		
		// An external channel mapped to the root grants access whatever the user; otherwise the
		// user needs owner or collaborator rights on the root, and a null user is refused.
		if (c != null && c.isExternal()) {
			if (ModelDao.countWhere(CategoryMap.class, (cm) -> {
				cm.addEqual("R_CATEGORY_ID", root.getId());
				cm.addEqual("R_TARGET_ID", c.getId());				
			}) > 0) {
				return true;			
			}
		}
		
		if (u != null) {
			AccessControlType[] types = { AccessControlType.OWNER, AccessControlType.COLLABORATOR };
			return AccessControls.hasAccess(root, u, types);
		}
			
		return false;
	}


}//end Category
