/*
 * Base class for persisted records: it holds the identity, timestamps, creator, updater, version
 * and a map of column values, and it runs save, insert and delete through ModelDao. Around each
 * persistence call it creates the ModelVisitor classes named by class-level annotations and runs
 * them in a fixed order. Relation fields found through FieldIndex are filled by reflection and
 * loaded lazily. Revision methods work on the element class named by LinkedModelRef: they rebuild
 * the ordered element list as it stood at a given time, list removed elements and merge revision
 * records into timelines. The methods at the end delegate to these operations under other names.
 */
package com.zensario.model;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.tool.text.AttributeMap;
import com.zensario.base.tool.text.AttributeParser;
import com.zensario.base.tool.timeline.Editable;
import com.zensario.base.tool.timeline.EditedTimeComparator;
import com.zensario.base.tool.timeline.TimelineBuilder;
import com.zensario.base.tool.timeline.TimelineSection;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeMapping;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.model.annotation.TypeHandler;
import com.zensario.model.annotation.TypeAlias;
import com.zensario.model.annotation.TypeRef;
import com.zensario.model.executor.NavigationNode;
import com.zensario.model.executor.QueryRunner;
import com.zensario.model.executor.SqlBuilder;
import com.zensario.util.AppUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Base class of the application's model entities. It keeps the identity,
 * create and update times, creator, updater and version of a record.
 *
 */
public abstract class Model implements Editable, Serializable {
	
	private static final long serialVersionUID = 1413253488638242801L;
	/**
	 * Model's identity.
	 */
	private String id;
	/**
	 * Attribute values of the model keyed by column name
	 */
	private ValueMap attributes;
	/**
	 * An optional ValueMap object keeping the initial column values of the model.
	 */
	private ValueMap initialData;
	/**
	 * The create time of the model
	 */
	private Timestamp createTime;
	/**
	 * The last time this model was updated
	 */
	private Timestamp updateTime;
	/**
	 * The last time the content of this model was edited
	 */
	private Timestamp contentEditedTime;
	/**
	 * The user id of who created this model
	 */
	private String creator;
	/**
	 * The last user id of who updated this model
	 */
	private String updater;
	/**
	 * A number increased by each version change of this model
	 */
	private int version;
	/**
	 * The flag indicate the model version increment is disabled. Default value is false.
	 */
	private boolean isVersionUnchanged;
	/**
	 * An optional map store the long text content's id by name
	 */
	private Map<String, String> initialLongContentIds;
	/**
	 * An optional map store the long text content's id of a revision by name
	 */
	private Map<String, String> longContentIdForRevisions;
	
	/**
	 * Two models are equal when they have the same class and identity.
	 */
	@Override
	public boolean equals(Object o) {
		// Two models with null ids are equal only when they are the same instance. The class check
		// is exact, so a subclass instance never equals a parent-class instance with the same id.
		if (o == this || (o != null && this.getClass() == o.getClass() && id != null && id.equals(((Model)o).id))) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Uses the identity hash while id is null, which matches equals. Setting the id after the
	 * model is in a hash-based collection changes its hash.
	 */
	@Override
	public int hashCode() {
		if (id == null) {
			return super.hashCode();
		}
		else {
			return id.hashCode();
		}
	}
	
	public String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}
	
	public ValueMap getAttributes() {
		// While no attribute has been set, a fresh empty map is returned and not stored, so values
		// put into that returned map are lost. Use setAttribute to create the stored map.
		if (attributes == null) {
			return new ValueMap();
		}
		return attributes;
	}

	/**
	 * If this model instance was related with a database record
	 * 
	 * @return
	 */
	public boolean isPersistent() {
		// A null, empty or whitespace-only id counts as not persistent, the same test save uses to
		// choose between insert and update.
		return StringUtils.isNotBlank(id);
	}

	/**
	 * Get the create time of the model in milliseconds
	 * @return
	 */
	public long getCreateTimeInMillis() {
		// Returns -1 as the "no time set" value, and getCreateTimeInCalendar checks for it to
		// return null.
		if (createTime == null) {
			return -1;
		}
		return createTime.getTime();
	}

	public Calendar getCreateTimeInCalendar() {
		if (getCreateTimeInMillis() == -1) {
			return null;
		}
		// Builds the calendar in the default time zone and locale.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getCreateTimeInMillis());
		return calendar;
	}
	
	public Timestamp getCreateTime() {
		return createTime;
	}

	public final void setCreateTime(Timestamp timestamp) {
		this.createTime = timestamp;
	}

	public long getUpdateTimeInMillis() {
		if (updateTime == null) {
			return -1;
		}
		return updateTime.getTime();
	}

	public Calendar getUpdateTimeInCalendar() {
		if (getUpdateTimeInMillis() == -1) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getUpdateTimeInMillis());
		return calendar;
	}
	
	public Timestamp getUpdateTime() {
		return updateTime;
	}

	/**
	 * Set the last updated time
	 * 
	 * @param timestamp
	 */
	public final void setUpdateTime(Timestamp timestamp) {
		this.updateTime = timestamp;
	}
	
	public Timestamp getContentEditedTime() {
		return this.contentEditedTime;
	}
	
	public long getContentEditedTimeInMillis() {
		if (this.contentEditedTime == null) {
			return -1;
		}
		else {
			return this.contentEditedTime.getTime();
		}
	}
	
	public final void setContentEditedTime(Timestamp editedTime) {
		this.contentEditedTime = editedTime;
	}

	public String getCreator() {
		return creator;
	}
	
	public final void setCreator(String creatorId) {
		this.creator = creatorId;
	}
	
	public boolean isCreatedBy(User u) {
		// False for a null user or when no creator is set. Otherwise the user's id is compared
		// with the stored creator id.
		if (u != null && u.getUserid().equals(getCreator())) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public String getUpdater() {
		return updater;
	}

	public final void setUpdater(String userid) {
		this.updater = userid;
	}

	/* ========== model attribute methods ========== */
	
	/**
	 * Get the attribute value by name, please see setAttribute()
	 * @param name
	 * @return if the attribute name is startswith "R_", it does not 
	 * do column format conversion, else if it will be convert to 
	 * table column format
	 */
	public final Object getAttribute(String name) {
		if (attributes == null) {
			return null;
		}
		// Names starting with "R_" are used as keys unchanged, and every other name is first
		// converted by toColumnName. setAttribute follows the same rule, so a value set under a
		// name is read back under that same name.
		if (name.startsWith("R_")) {
			return attributes.get(name);
		}
		return attributes.get(AppUtils.webHelper.toColumnName(name));
	}
	
	public final String getStringAttribute(String name) {
		// Throws ClassCastException when the stored value is not a String.
		return (String)getAttribute(name);
	}
	
	public final int getIntAttribute(String name) {
		Object v = getAttribute(name);
		// Null and non-numeric values give 0. Other Number types are narrowed by intValue, so a
		// Double 2.9 gives 2 and a Long above the int range wraps.
		if (v == null) {
			return 0;
		}
		if (v instanceof Integer) {
			return (Integer)v;
		} 
		else if (v instanceof Number) {
			return ((Number)v).intValue();
		} 
		else {
			return 0;
		}
	}

	/**
	 * Set the property value to attribute of the model instance.
	 * @param name
	 * @param value
	 */
	public final void setAttribute(String name, Object value) {
		if (attributes == null) {
			attributes = new ValueMap();
		}
		if (name.startsWith("R_")) {
			attributes.putValue(name, value);
		}
		else {
			attributes.putValue(AppUtils.webHelper.toColumnName(name), value);
		}
	}

	/* ========== persistent methods ========== */

	public void save() {
		// A blank id means insert. Otherwise the steps run in this order: the TypeProvider
		// visitor, the version increment, the update, the TypeRef visitor, then the TypeMapping
		// visitor.
		if (StringUtils.isBlank(id)) {
			insert();
		} 
		else {
			this.applyPreSaveAnnotation();
			// Once markVersionUnchanged has been called, every later save on this instance keeps
			// the version, because nothing shown resets the flag.
			if (!this.isVersionUnchanged) {
				this.incrementVersion();
			}
			ModelDao.updateModel(this.getClass(), this);
			Class<?> modelClass = this.getClass();
			if (modelClass.isAnnotationPresent(TypeRef.class)) {
				this.applyAnnotationHandler(modelClass.getAnnotation(TypeRef.class).targetType());
			}
			this.applyPostSaveAnnotation();
		}
	}

	/**
	 * Runs the TypeProvider visitor, then assigns an id if blank, so that visitor sees the id as
	 * it was before insert. The version is always incremented here, ignoring isVersionUnchanged,
	 * so a new model at 0 is stored as version 1.
	 */
	public void insert() {
		applyPreSaveAnnotation();
		if (StringUtils.isBlank(id)) {
			id = AppUtils.randomHexToken();
		}
		Class<?> modelClass = getClass();
		// The TypeHandler visitor runs after the id is set but before the row is inserted. The
		// TypeLink visitor runs after the insert, and the TypeMapping visitor runs last.
		if (modelClass.isAnnotationPresent(TypeHandler.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeHandler.class).targetType());
		}
		incrementVersion();
		ModelDao.insertModel(getClass(), this);
		if (modelClass.isAnnotationPresent(TypeLink.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeLink.class).targetType());
		}
		applyPostSaveAnnotation();
	}

	/**
	 * The TypeProvider visitor is shared by save and insert and runs before any other step of
	 * either.
	 */
	private void applyPreSaveAnnotation() {
		Class<?> modelClass = getClass();
		if (modelClass.isAnnotationPresent(TypeProvider.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeProvider.class).targetType());
		}
	}

	private void applyPostSaveAnnotation() {
		Class<?> modelClass = getClass();
		if (modelClass.isAnnotationPresent(TypeMapping.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeMapping.class).targetType());
		}
	}

	/**
	 * Runs the TypeAlias visitor. Nothing in this class calls this method.
	 */
	public void applyPreLoadAnnotation() {
		// if model handlers registered, apply them
		Class<?> modelClass = getClass();
		if (modelClass.isAnnotationPresent(TypeAlias.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeAlias.class).targetType());
		}
	}

	/**
	 * Order: the TypeConverter visitor, then the cascade over HasMany children, then the row
	 * deletion by id, then the TypeBinding visitor.
	 */
	public void delete() {
		Class<?> modelClass = getClass();
		if (modelClass.isAnnotationPresent(TypeConverter.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeConverter.class).targetType());
		}
		// cascade deletion of hasMany relations with remove cascade
		List<RelationField> relationFields = FieldIndex.getFields(
				this.getClass(), HasMany.class
		);
		for (RelationField relationField : relationFields) {
			// Only relations with CascadeAction.REMOVE are deleted here; other HasMany children are
			// left as they are.
			if (relationField.getCascadeType() == CascadeAction.REMOVE) {
				Condition condition = new Condition();
				condition.addNull(relationField.getColumnName(), this.id);
				ModelDao.deleteWhere(relationField.getTargetClass(), condition);
			}
		}
		ModelDao.deleteById(getClass(), getId());
		if (modelClass.isAnnotationPresent(TypeBinding.class)) {
			applyAnnotationHandler(modelClass.getAnnotation(TypeBinding.class).targetType());
		}
	}
	
	/**
	 * A new visitor is created through its no-argument constructor on every call, and any creation
	 * failure is rethrown as an unchecked RuntimeException.
	 */
	private void applyAnnotationHandler(Class<? extends ModelVisitor> handlerClass) {
		ModelVisitor defaultHandler;
		try {
			defaultHandler = handlerClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		defaultHandler.visit(this);
	}

	/**
	 * Add a model to the HasMany or BelongsTo relation field of the current model
	 * and save it
	 * 
	 * @param model the added model
	 */
	public final <M extends Model> void addElement(M model) {
		// HasMany fields are searched before BelongsTo fields, and the first field whose target
		// class equals the model's exact class wins. A subclass of the target class does not match
		// and leads to the exception below.
		List<RelationField> hasManyFields = FieldIndex.getFields(
			this.getClass(), HasMany.class
		);
		for (RelationField relationField : hasManyFields) {
			if (relationField.getTargetClass().equals(model.getClass())) {
				addHasManyElement(relationField, model, this);
				return;
			}
		}
		List<RelationField> belongsToFields = FieldIndex.getFields(
			this.getClass(), BelongsTo.class
		);
		for (RelationField relationField : belongsToFields) {
			if (relationField.getTargetClass().equals(model.getClass())) {
				addBelongsToElement(relationField, model, this);
				return;
			}
		}
		throw new RuntimeException(getClass().getSimpleName() + " do not " +
				"have " + model.getClass().getSimpleName() + " type joined field");
	}

	/**
	 * Adds the child to the parent's list field in memory, creating that list when it is null. It
	 * then writes the parent's id into the child's relation column and sets the child's back
	 * reference before saving the child.
	 */
	@SuppressWarnings("unchecked")
	private void addHasManyElement(RelationField relationField, Model target, Model model) {
		Field field = relationField.getField();
		field.setAccessible(true);
		try {
			List<Model> models = (List<Model>)field.get(model);
			if (models == null) {
				models = new ArrayList<Model>();
				field.set(model, models);
			}
			models.add(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The parent's id is copied as it is now, so a parent that has not been saved yet writes a
		// null link.
		target.setAttribute(relationField.getColumnName(), model.id);
		target.setParentField(model);
		target.save();
	}

	@SuppressWarnings("unchecked")
	private void addBelongsToElement(RelationField relationField, Model target, Model model) {
		Field field = relationField.getField();
		field.setAccessible(true);
		try {
			List<Model> models = (List<Model>)field.get(model);
			if (models == null) {
				models = new ArrayList<Model>();
				field.set(model, models);
			}
			models.add(target);
			target.save();
			ModelDao.linkModels(model, target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Assigns the given model to every HasOne field of this model whose target class equals its
	 * exact class, not only to the first such field.
	 */
	private <M extends Model> void setParentField(M e) {
		List<RelationField> relationFields = FieldIndex.getFields(this.getClass(), HasOne.class);
		for (RelationField rf: relationFields) {
			if (rf.getTargetClass().equals(e.getClass())) {
				Field field = rf.getField();
				field.setAccessible(true);
				try {
					field.set(this, e);
				} catch (Exception e1) {
					throw new RuntimeException(e1);
				}
			}
		}
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	/**
	 * The getter of version
	 * 
	 * @return the value of version
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Enlarge the value of version
	 */
	private void incrementVersion() {
		this.version++;
	}
	
	public boolean isVersionUnchanged() {
		return isVersionUnchanged;
	}
	
	/**
	 * The flag only turns on. It affects save, while insert still increments.
	 */
	public final void markVersionUnchanged() {
		this.isVersionUnchanged = true;
	}

	/**
	 * Get the list of related models with the mapped relationship parameter
	 * 
	 * @return the list of models with mapped relation type
	 */
	public final <M extends Model> List<M> getRelatedList(Class<M> targetClass) {
		// Each relation field serves as a cache. When the field is null the list is loaded and
		// stored, so later calls return that same list without a query, even when the loaded list
		// is empty. HasMany lists are queried by the relation column, and BelongsTo lists through
		// the field's link table.
		List<RelationField> hasManyFields = FieldIndex.getFields(
			this.getClass(), HasMany.class
		);
		for (RelationField relationField : hasManyFields) {
			if (relationField.getTargetClass().equals(targetClass)) {
				Field field = relationField.getField();
				field.setAccessible(true);
				try {
					@SuppressWarnings("unchecked")
					List<M> many = (List<M>)field.get(this);
					if (many == null) {
						Condition condition = new Condition();
						condition.addNull(relationField.getColumnName(), this.id);
						many = ModelDao.findAllWhere(targetClass, condition);
						field.set(this, many);
					}
					return many;
				} catch (Exception e2) {
					throw new RuntimeException(e2);
				}
			}
		}

		List<RelationField> belongsToFields = FieldIndex.getFields(
			this.getClass(), BelongsTo.class
		);
		for (RelationField relationField : belongsToFields) {
			if (relationField.getTargetClass().equals(targetClass)) {
				Field field = relationField.getField();
				field.setAccessible(true);
				try {
					@SuppressWarnings("unchecked")
					List<M> many = (List<M>)field.get(this);
					if (many == null) {
						many = ModelDao.findRelated(targetClass, this, relationField.getLinkTableName());
						field.set(this, many);
					}
					return many;
				} catch (Exception e2) {
					throw new RuntimeException(e2);
				}
			}
		}
		throw new RuntimeException(getClass().getCanonicalName() + " does not " +
			"related for " + targetClass.getCanonicalName()
		);
	}

	public <M extends LinkedModel> List<M> getElements() {
		Class elementClass = this.getElementClass();
		// When ModelDao reports no link column for the element class, the condition stays empty.
		String linkName = AppUtils.webHelper.toColumnName(elementClass);
		Condition condition = new Condition();
		String linkColumn = ModelDao.getLinkColumn(elementClass);
		if (linkColumn != null) {
			condition.addEqual(linkColumn, this.getId(), linkName);
		}
		return ModelDao.findLinked(elementClass, condition);
	}
	
	/* ==========  version/revision control methods ========== */
	
	public <M extends Model> List<M> getRevisions() {
		Condition condition = new Condition();
		// The revision rows of this model are found by a column named from this class's column
		// name plus "_ID", matched with this id, and ordered by the class's default order.
		condition.addNull(AppUtils.webHelper.toColumnName(this.getClass()) + "_ID", this.id);
		return ModelDao.findAllOrdered((Class) this.getClass(), condition, AppUtils.webHelper.getDefaultOrder(this.getClass()));
	}

	public final <M extends Model> M getRevisionByVersion(int version) {
		return ModelDao.findOneOrdered((Class<M>) this.getClass(), this.id, version);
	}
	
	/**
	 * Takes revision rows whose CREATE_TIME is at or before the given time and looks only at the
	 * first row returned. When that row's R_REVISION_TYPE is DELETE, the model did not exist then
	 * and null is returned.
	 */
	public final <M extends Model> M getRevisionByCreateTime(Long time) {
		Condition condition = new Condition();
		condition.addNull(AppUtils.webHelper.toColumnName(this.getClass())+ "_ID", this.id);
		condition.addLessOrEqual("CREATE_TIME", new Timestamp(time.longValue()));
		List<M> result = ModelDao.findWhere((Class) this.getClass(), condition);
		if (result.size() != 0) {
			String type = (String)result.get(0).getAttribute("R_REVISION_TYPE");
			if (type.equals(RevisionType.DELETE.toString())) {
				return null;
			}
			else {
				return result.get(0);
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Rebuilds the element list as it stood at the given time. For each element id it keeps the
	 * newest non-delete revision and the newest delete time, then links the survivors by the
	 * latest link record of each. Example: element A with an update at 100, a delete at 200 and a
	 * restore at 300 keeps its 300 revision, because 200 is not later than 300.
	 */
	@SuppressWarnings("unchecked")
	public <M extends LinkedModel> List<M> getOrderedElements(long time) {
		Map<String, LinkedModel> nodes = new HashMap<String, LinkedModel>();
		List<LinkedModel> allRevisions = this.getElementRevisions(null, time);
		Map<String, Long> deletedTimes = new HashMap<String, Long>();
		for (LinkedModel r : allRevisions) {
			String type = (String)r.getAttribute("R_REVISION_TYPE");
			if (type.equals(RevisionType.DELETE.toString())) {
				Long deletedTime = deletedTimes.get(r.getId());
				if (deletedTime == null || r.getCreateTimeInMillis() > deletedTime) {
					deletedTimes.put(r.getId(), r.getCreateTimeInMillis());
				}
			}
			else {
				LinkedModel old = nodes.get(r.getId());
				if (old == null || r.getCreateTimeInMillis() > old.getCreateTimeInMillis()) {
					nodes.put(r.getId(), r);
				}
			}
		}
		// drop the elements whose latest revision is a deletion
		for (String key : deletedTimes.keySet()) {
			LinkedModel lm = nodes.get(key);
			if (deletedTimes.get(key) > lm.getCreateTimeInMillis()) {
				nodes.remove(key);
			}
		}
		Map<String, RevisionRecord> links = this.getLinkRecordsMap(time);
		LinkedModel first = null;
		// Neighbours are looked up only among surviving elements, so a link to a dropped element
		// becomes null. An element counts as the head only when its record has no previous id at
		// all, not merely a previous element that was dropped.
		for (LinkedModel lm : nodes.values()) {
			RevisionRecord record = links.get(lm.getId());
			LinkedModel prev = nodes.get(record.getPrevId());
			lm.setPrevious(prev);
			lm.setNext(nodes.get(record.getNextId()));
			if (prev == null && record.getPrevId() == null) {
				first = lm;
			}
		}
		List<LinkedModel> result = new ArrayList<LinkedModel>();
		LinkedModel r = first;
		// Each step re-reads the element from the map and stops at a null next. When no head was
		// found, the result is empty.
		while (r != null && (r = nodes.get(r.getId())) != null) {
			result.add(r);
			if (r.getNext() == null) {
				break;
			}
			else {
				r = r.getNext();
			}
		}
		return (List<M>)result;
	}
	
	/**
	 * Selects revisions of this group's elements with CREATE_TIME in the range (start, end]. The
	 * lower bound applies only when start is not null, and end must not be null.
	 */
	private <M extends LinkedModel> List<M> getElementRevisions(Long start, Long end) {
		Class elementClass = this.getElementClass();
		Condition condition = new Condition();
		String order = AppUtils.webHelper.getDefaultOrder(elementClass); 
		condition.addEqual(AppUtils.webHelper.toColumnName(this.getClass()) + "_ID", this.getId()
				,order);
		condition.addLessOrEqual("CREATE_TIME", new Timestamp(end)
				,order);
		if (start != null) {
			condition.addGreaterThan("CREATE_TIME", new Timestamp(start)
					,order);
		}
		List<M> result = ModelDao.findWhere(elementClass, condition);
		return result;
	}
	
	/**
	 * Keeps the latest link record for each link id. Among records with equal times, the first one
	 * met wins.
	 */
	private Map<String, RevisionRecord> getLinkRecordsMap(Long time) {
		Map<String, RevisionRecord> map = new HashMap<String, RevisionRecord>();
		for (RevisionRecord r : this.getLinkRecords(time)) {
			RevisionRecord last = map.get(r.getLinkId());
			if (last == null || r.getTimeMillis() > last.getTimeMillis()) {
				map.put(r.getLinkId(), r);
			}
		}
		return map;
	}
	
	private List<RevisionRecord> getLinkRecords(long endTime) {
		return this.queryLinkRecords(null, endTime);
	}
	
	/**
	 * Link records are selected by the "GROUP" column against this id, within the same (start,
	 * end] time range as element revisions.
	 */
	private List<RevisionRecord> queryLinkRecords(Long start, Long end) {
		Class elementClass = this.getElementClass();
		Condition condition = new Condition();
		condition.addNull("GROUP", this.getId() );
		condition.addLessOrEqual("CREATE_TIME", new Timestamp(end)
				);
		if (start != null) {
			condition.addGreaterThan("CREATE_TIME", new Timestamp(start)
					);
		}
		return ModelDao.findTreeNodes(elementClass, condition);
	}
	
	/**
	 * Get the elements removed before the given time and not restored afterwards.
	 * 
	 * @param time
	 * @return
	 */
	public <M extends Model> List<M> getRemovedElements(Long time) {
		return getRemovedElementsBetween(null, time);
	}
	
	/**
	 * Uses the half-open range [start, end), unlike the (start, end] range of getElementRevisions.
	 * A DELETE revision stays in the result only when the element has no restore or its newest
	 * restore is older than the deletion. Example: a delete at 500 with a restore at 700 is
	 * dropped, while a restore at 300 leaves it listed.
	 */
	@SuppressWarnings("unchecked")
	public final <M extends Model> List<M> getRemovedElementsBetween(Long start, Long end) {
		List<M> result = new ArrayList<M>();
		Class elementClass = this.getElementClass();
		Condition condition = new Condition();
		condition.addNull("R_REVISION_TYPE", RevisionType.DELETE.toString());
		condition.addNull(AppUtils.webHelper.toColumnName(this.getClass()) + "_ID", this.getId());
		condition.addLessThan("CREATE_TIME", new Timestamp(end));
		if (start != null) {
			condition.addGreaterOrEqual("CREATE_TIME", new Timestamp(start));
		}
		List<M> removedModels = ModelDao.findWhere(elementClass, condition);
		Map<String, Long> restored = this.getRestoredTimes();
		for (M m : removedModels) {
			Long time = restored.get(m.getId());
			if (time == null || time < m.getCreateTimeInMillis()) {
				result.add(m);
			}
		}
		return result;
	}
	
	/**
	 * Maps each element id to its newest RESTORE time before now. Start stays null, so the lower
	 * bound is never applied.
	 */
	private Map<String, Long> getRestoredTimes() {
		Map<String, Long> map = new HashMap<String, Long>();
		Long start = null;
		Long end = System.currentTimeMillis();
		Class elementClass = this.getElementClass();
		Condition condition = new Condition();
		condition.addNull("R_REVISION_TYPE", RevisionType.RESTORE.toString());
		condition.addNull(AppUtils.webHelper.toColumnName(this.getClass()) + "_ID", this.getId());
		condition.addLessThan("CREATE_TIME", new Timestamp(end));
		if (start != null) {
			condition.addGreaterOrEqual("CREATE_TIME", new Timestamp(start));
		}
		List<LinkedModel> models = ModelDao.findWhere(elementClass, condition);
		for (LinkedModel m : models) {
			Long value = map.get(m.getId());
			if (value == null || m.getCreateTimeInMillis() > value) {
				map.put(m.getId(), m.getCreateTimeInMillis());
			}
		}
		return map;
	}
	
	public TimelineSection getIntervalResultOfGroupRevision() {
		List<? extends RevisionRecord2> records = this.getRevisonRecordsOfGroup();
		return new TimelineBuilder<>(records).buildTimeline();
	}
	
	public TimelineSection getIntervalResultOfRemovedElement() {
		List<Model> removedModels = this.getRemovedElements(System.currentTimeMillis());
		return new TimelineBuilder<>(removedModels).buildTimeline();
	}
		
	public TimelineSection getIntervalResultOfRevision() {
		List<RevisionRecord2> records = this.getRevisonRecords();
		return new TimelineBuilder<>(records).buildTimeline();
	}
	
	/**
	 * Builds one record per revision of this model, using its create time as the edited time, the
	 * creator id as the note and the revision row itself as the model.
	 */
	private List<RevisionRecord2> getRevisonRecords() {
		List<RevisionRecord2> records = new ArrayList<RevisionRecord2>();
		List<Model> revisions = this.getRevisions();
		for (Model e : revisions) {
			RevisionRecord2 record = new RevisionRecord2();
			record.setEditedTime(e.getCreateTimeInMillis() );
			record.setNote(e.getCreator());
			record.setRevisionTypeByName((String)e.getAttribute("R_REVISION_TYPE"));
			record.setModel(e);
			records.add(record);
		}
		return records;
	}
	
	/**
	 * Same record shape as getRevisonRecords but limited to revisions with CREATE_TIME in
	 * (startTime, endTime]. Both bounds must be non-null.
	 */
	public final List<RevisionRecord2> getRevisionRecordsBetween(Long startTime, Long endTime) {
		List<RevisionRecord2> result = new ArrayList<RevisionRecord2>();
		Condition condition = new Condition();
		condition.addNull(AppUtils.webHelper.toColumnName(this.getClass()) + "_ID", this.id);
		condition.addLessOrEqual("CREATE_TIME", new Timestamp(endTime));
		condition.addGreaterThan("CREATE_TIME", new Timestamp(startTime));
		String order = AppUtils.webHelper.getDefaultOrder(this.getClass());
		List<Model> elements = ModelDao.findAllOrdered((Class) this.getClass(), condition, order);
		for (Model e : elements) {
			RevisionRecord2 recordObj = new RevisionRecord2();
			recordObj.setModel(e);
			recordObj.setRevisionTypeByName((String)e.getAttribute("R_REVISION_TYPE"));
			recordObj.setEditedTime(e.getCreateTimeInMillis());
			recordObj.setNote(e.getCreator());
			result.add(recordObj);
		}
		return result;
	}
	
	/**
	 * Combines element revisions with MOVE link records from the same (start, end] range before
	 * merging them.
	 */
	public final List<RevisionRecord2> getAllRevisionRecordsBetween(Long startTime, Long endTime) {
		List<RevisionRecord2> records = new ArrayList<RevisionRecord2>();
		records.addAll(toRevisionRecords(this.getElementRevisions(startTime, endTime)));
		records.addAll(linkRecordsToRevisionRecords(queryLinkRecords(startTime, endTime)));
		return mergeRevisionRecords(records);
	}
	
	/**
	 * The same combination over all element revisions and link records up to now.
	 */
	@SuppressWarnings("unchecked")
	public List<RevisionRecord2> getRevisonRecordsOfGroup() {
		List<RevisionRecord2> allRecords = new ArrayList<RevisionRecord2>();
		allRecords.addAll(this.getRevisionRecordFromElement());
		allRecords.addAll(this.getRevisionRecordsFromLink());
		return mergeRevisionRecords(allRecords);
	}

	/**
	 * Merge records with the same time stamp and mark the records
	 * at a restored time as RESTORE
	 * @param allRecords
	 * @return
	 */
	private List<RevisionRecord2> mergeRevisionRecords(List<RevisionRecord2> allRecords) {
		// After sorting, a record is kept only when its time differs from the record just before
		// it, so records that share a millisecond collapse to one. Any kept record whose time also
		// had a RESTORE is then relabelled RESTORE. Example: UPDATE@100, RESTORE@100 and
		// UPDATE@200 become two records, the one at 100 marked RESTORE.
		Collections.sort(allRecords, new EditedTimeComparator());
		List<RevisionRecord2> finallyRecords = new ArrayList<RevisionRecord2>();
		RevisionRecord2 previous = null;
		Set<Long> restoredTimes = new HashSet<Long>();
		for (RevisionRecord2 record : allRecords) {
			if (record.getRevisionType().equals(RevisionType.RESTORE)) {
				restoredTimes.add(record.getEditedTimeInMills());
			}
			if (previous == null || previous.getEditedTimeInMills() != record.getEditedTimeInMills()) {
				finallyRecords.add(record);
			}
			previous = record;
		}
		for (RevisionRecord2 record : finallyRecords) {
			if (restoredTimes.contains(record.getEditedTimeInMills())) {
				record.setRevisionType(RevisionType.RESTORE);
			}
		}
		return finallyRecords;
	}

	private <M extends LinkedModel> List<RevisionRecord2> getRevisionRecordFromElement() {
		Long start = null;
		Long end = System.currentTimeMillis();
		List<LinkedModel> elements = this.getElementRevisions(start, end);
		return toRevisionRecords(elements);
	}

	/**
	 * Unlike getRevisonRecords, these records carry no model, only the time, the revision type and
	 * the creator as note.
	 */
	private static <M extends LinkedModel> List<RevisionRecord2>
		toRevisionRecords(List<M> elements) 
	{
		List<RevisionRecord2> records = new ArrayList<RevisionRecord2>();
		for (LinkedModel e : elements) {
			String revisionType = (String)e.getAttribute("R_REVISION_TYPE");
			RevisionRecord2 record = new RevisionRecord2();
			record.setEditedTime(e.getCreateTimeInMillis());
    		record.setRevisionTypeByName(revisionType);
    		record.setNote(e.getCreator());
    		records.add(record);
		}
		return records;
	}

	private List<RevisionRecord2> getRevisionRecordsFromLink() {
		List<RevisionRecord> linkRecords = this.getLinkRecords(
			System.currentTimeMillis());
		return linkRecordsToRevisionRecords(linkRecords);
	}

	/**
	 * The author value of each link record is parsed as a RevisionType name, and an unknown name
	 * throws IllegalArgumentException. Only MOVE entries produce records.
	 */
	private static List<RevisionRecord2> 
		linkRecordsToRevisionRecords(List<RevisionRecord> linkRecords) 
	{
		List<RevisionRecord2> records = new ArrayList<RevisionRecord2>();
		for (RevisionRecord re : linkRecords) {
			RevisionType type = RevisionType.valueOf(re.getAuthor());
			if (RevisionType.MOVE == type) {
				RevisionRecord2 record = new RevisionRecord2();
				record.setEditedTime(re.getTimeMillis());
				record.setRevisionTypeByName(re.getAuthor());
				record.setNote(re.getNote());
				records.add(record);
			}
		}
		return records ;
	}
	
	/**
	 * Current element versions are captured before the built queries run. The request revision
	 * type is set to RESTORE before the snapshot at the given time is read and saved.
	 */
	public <M extends LinkedModel> void restore(Long time) {
		List<M> elements = this.getElements();
		List<SqlBuilder> removeQueries = new ArrayList<SqlBuilder>();
		Map<String, Integer> versions = new HashMap<String, Integer>();
		for (M m : elements) {
			removeQueries.add(QueryRunner.select(m));
			removeQueries.add(QueryRunner.selectLinked(m.getClass(), m));
			versions.put(m.getId(), m.getVersion());
		}
		NavigationNode.executeAll(removeQueries);
		RequestContext.setRevisionType(RevisionType.RESTORE);
		List<LinkedModel> orderedElements2 = this.getOrderedElements(time);
		for (LinkedModel m2 : orderedElements2) {
			// A snapshot element that still exists takes its current version rather than the older
			// one in the revision, so its numbering continues. Elements absent from the current
			// list keep the version from their revision.
			Integer version = versions.get(m2.getId() );
			if (version != null) {
				((Model) m2).version = version;
			}
		}
		NavigationNode.saveLinkedModelsWithRevision(orderedElements2, true, RevisionType.RESTORE);
	}

	/**
	 * Every element and revision method depends on this: the class must carry LinkedModelRef,
	 * otherwise UnsupportedOperationException is thrown.
	 */
	@SuppressWarnings("unchecked")
	private <M> Class<M> getElementClass() {
		Class<M> targetClass = null;
		Class<?> thisClass = this.getClass();
		if (thisClass.isAnnotationPresent(LinkedModelRef.class)) {
			LinkedModelRef annotation = thisClass.getAnnotation(LinkedModelRef.class);
			targetClass = (Class<M>) annotation.linkedModel();
		}
		if (targetClass == null) {
			throw new UnsupportedOperationException(thisClass.getName()
					+ " does not have element");
		}
		return targetClass;
	}
	
	/**
	 * The CONFIG column text is wrapped in braces before parsing, so it is stored without the
	 * outer braces. A blank or missing value gives null.
	 */
	public final String getConfigText(String name) {
		String config = this.getConfigStr();
		if (StringUtils.isBlank(config)) {
			return null;
		}
		AttributeMap map = new AttributeParser().parse("{" + config + "}");
		return map.getAttribute(name);
	}
	
	/**
	 * Arguments are read as name and value pairs, so an odd count throws
	 * ArrayIndexOutOfBoundsException at the last name. Example: setConfig("a", 1, "b", null)
	 * stores a as "1" and b as null. The joined text replaces the whole CONFIG value.
	 */
	public final void setConfig(Object ... namesAndValues) {
		String config = this.getConfigStr();
		if (StringUtils.isBlank(config)) {
			config = "";
		}
		AttributeMap map = new AttributeParser().parse("{" + config + "}");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			map.putAttribute(namesAndValues[i].toString(), 
				namesAndValues[i + 1] == null ? null : namesAndValues[i + 1].toString()
			);
		}
		this.setAttribute("CONFIG", map.joinAttributes());
	}
	
	public String getConfigStr() {
		return (String)getAttribute("CONFIG");
	}
	
	/**
	 * Initial values follow the same "R_" key rule as attributes, so they are read under the names
	 * used when setting them.
	 */
	public final Object getInitialData(String name) {
		if (initialData == null) {
			return null;
		}
		if (name.startsWith("R_")) {
			return initialData.get(name);
		}
		return initialData.get(AppUtils.webHelper.toColumnName(name));
	}
	
	public final void setInitialData(String name, Object value) {
		if (initialData == null) {
			initialData = new ValueMap();
		}
		if (!name.startsWith("R_")) {
			name = AppUtils.webHelper.toColumnName(name);
		}
		initialData.putValue(name, value);
	}
	
	public final String getInitialLongContentId(String name) {
		if (initialLongContentIds == null) {
			return null;
		}
		return initialLongContentIds.get(name);
	}
	
	/**
	 * Both long-content maps are created on first write, and their keys are used exactly as given,
	 * with no column-name conversion.
	 */
	public final void setInitialLongContentId(String name, String id) {
		if (initialLongContentIds == null) {
			initialLongContentIds = new HashMap<String, String>();
		}
		initialLongContentIds.put(name, id);
	}
	
	public final String getLongContentIdForRevision(String name) {
		if (longContentIdForRevisions == null) {
			return null;
		}
		return longContentIdForRevisions.get(name);
	}
	
	public final void setLongContentIdForRevision(String name, String id) {
		if (longContentIdForRevisions == null) {
			longContentIdForRevisions = new HashMap<String, String>();
		}
		longContentIdForRevisions.put(name, id);
	}
	
	/* ========== the same operations under the names the other callers use ========== */

	public void save2() {
		save();
	}

	public void create() {
		insert();
	}

	public final <M extends Model> void addJoined(M model) {
		addElement(model);
	}

	public final List getJoined(Class targetClass) {
		return getRelatedList(targetClass);
	}

	public final <M extends Model> M getRevisionAtTime(Long time) {
		return getRevisionByCreateTime(time);
	}

	public List getSnapshotAt(long time) {
		return getOrderedElements(time);
	}

	public List getRemovedElementsUntil(Long time) {
		return getRemovedElements(time);
	}

	public final List getGroupRevisionRecordsBetween(Long startTime, Long endTime) {
		return getAllRevisionRecordsBetween(startTime, endTime);
	}

	public final String getConfigValue(String name) {
		return getConfigText(name);
	}

	public final void setConfigValues(Object ... namesAndValues) {
		setConfig(namesAndValues);
	}

	public final Object getInitialValue(String name) {
		return getInitialData(name);
	}

	/** A column value as text when the model holds it, else the config value of that name. */
	public String getProperty(String name) {
		Object value = getAttribute(name);
		return value != null ? value.toString() : getConfigText(name);
	}

	/**
	 * Reads from the CONFIG text, not from the column attributes, as do getPreference, getSetting
	 * and getStringValue.
	 */
	public String getAttributeValue(String name) {
		return getConfigText(name);
	}

	public String getPreference(String name) {
		return getConfigText(name);
	}

	public String getSetting(String name) {
		return getConfigText(name);
	}

	public String getStringValue(String name) {
		return getConfigText(name);
	}

	public Object getValue(String name) {
		return getAttribute(name);
	}

	public String getColumnValue(String name) {
		// Throws ClassCastException for a non-String column value.
		return (String)getAttribute(name);
	}

	public void setValue(String name, Object value) {
		setAttribute(name, value);
	}

	public void setProperty(String name, Object value) {
		setAttribute(name, value);
	}

	public void setProperties(Object ... namesAndValues) {
		setConfig(namesAndValues);
	}

	public void setConfigs(Object ... namesAndValues) {
		setConfig(namesAndValues);
	}

	/**
	 * Writes into the CONFIG text, not into the columns, even though setAttribute writes columns.
	 */
	public void setAttributes(Object ... namesAndValues) {
		setConfig(namesAndValues);
	}

	/**
	 * Timelines order models by their create time, and an unset create time gives -1.
	 */
	@Override
	public long getEditedTimeInMills() {
		return this.getCreateTimeInMillis();
	}
}
