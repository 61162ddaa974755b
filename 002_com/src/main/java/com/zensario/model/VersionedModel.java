/*
 * Persistent base type that holds an id, a version counter, audit times and users, and a map of
 * column-keyed attributes, and runs insert, update and delete through EntityDao while firing
 * class-annotation hooks at fixed points of each. save2 picks create or update by whether the id
 * is blank: create fills a random hex id, bumps the version and inserts, while update bumps the
 * version unless it was marked unchanged. Links to other models are resolved reflectively through
 * bindingsOf, whose EntityDao descriptors supply the field, column and target class used for
 * joining, lazy loading and cascading removal. Types annotated with GroupElement also read history
 * tables to list revisions, rebuild the ordered element list at a past time, and restore it.
 */
package com.zensario.model;

import static com.zensario.model.BindingRegistry.bindingsOf;
import static com.zensario.util.ModelUtils.NAME_CONVERTER;
import static com.zensario.util.ModelUtils.randomHexToken;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.json.Attributes;
import com.zensario.base.tool.json.AttributesParser;
import com.zensario.base.tool.history.EditedTimeComparator;
import com.zensario.base.tool.history.GroupedHistory;
import com.zensario.base.tool.history.HistoryGrouper;
import com.zensario.base.tool.history.Timestamped;
import com.zensario.model.annotation.ModelVisitor;
import com.zensario.model.annotation.TypeAlias;
import com.zensario.model.annotation.TypeBinding;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeHandler;
import com.zensario.model.annotation.TypeLink;
import com.zensario.model.annotation.TypeMapping;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.model.annotation.TypeRef;
import com.zensario.model.query.ElementValidator;
import com.zensario.model.query.ElementsLoader;
import com.zensario.model.query.GroupRevisionLoader;
import com.zensario.model.query.JoinedListLoader;
import com.zensario.model.query.ReplaceLinkRef;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Base model with an id, a version, audit data, hooks and revision history.
 */
public abstract class VersionedModel implements Timestamped, Serializable {
    private static final long serialVersionUID = 1413253488638242801L;
    private String id;
    /**
     * Column-keyed values, null until the first setAttribute; getAttributes hands out a fresh
     * empty map while this is null, so writes into that returned map are not kept.
     */
    private ModelAttributes attributes;
    /**
     * Separate value store read by getInitialValue; setInitialValue stores keys as given while
     * getInitialValue converts keys not starting with R_, so a value is found only when the stored
     * key already has the converted form.
     */
    private ModelAttributes initialData;
    private Timestamp createTime;
    private Timestamp updateTime;
    private Timestamp contentEditedTime;
    private String creator;
    private String updater;
    private int version;
    /**
     * Set only by markVersionUnchanged and never cleared here, so once set every later doUpdate
     * writes the row without raising the version.
     */
    private boolean isVersionUnchanged;
    /**
     * Raw String-to-String maps, created on first put; both getters return null for any key while
     * the map is still null.
     */
    private Map initialLongContentIds;
    private Map longContentIdForRevisions;

    @Override
    public boolean equals(Object o) {
        // The runtime classes must match exactly, so a subclass instance never equals a superclass
        // instance with the same id; a model without an id equals only itself.
        return o != null && this.getClass() == o.getClass()
            && (id == null ? this == o : id.equals(((VersionedModel) o).id));

    }

    @Override
    public int hashCode() {
        // Matches equals: a null id falls back to identity hash, so the hash changes once create
        // assigns an id and a hashed collection holding the model from before the save will look
        // in the wrong bucket.
        return this.id == null ? super.hashCode() : this.id.hashCode();
    }

    public String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public ModelAttributes getAttributes() {
        // The empty map built here is not stored, so mutations on it do not reach the model.
        return this.attributes == null ? new ModelAttributes() : this.attributes;
    }

    public boolean isPersistent() {
        // Blank means null, empty or whitespace only, the same test save2 and create use to decide
        // that no id exists yet.
        return StringUtils.isNotBlank(id);
    }

    public long getCreateTimeInMillis() {
        // -1 stands for "no time", and getCreateTimeInCalendar checks for exactly that value to
        // return null.
        return this.createTime == null ? -1 : this.createTime.getTime();
    }

    public Calendar getCreateTimeInCalendar() {
        // A missing time yields null rather than a Calendar; otherwise the Calendar uses the
        // default time zone and locale.
        if (this.getCreateTimeInMillis() == -1) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar
                .setTimeInMillis(this.getCreateTimeInMillis());
        return calendar;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTimeInMillis() {
        return this.updateTime == null ? -1 : this.updateTime.getTime();
    }

    public Calendar getUpdateTimeInCalendar() {
        // Same -1 convention as the create time: null when no update time is set.
        if (this.getUpdateTimeInMillis() == -1) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar
                .setTimeInMillis(this.getUpdateTimeInMillis());
        return calendar;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public long getContentEditedTimeInMillis() {
        // -1 when unset, following the other time getters.
        return this.contentEditedTime == null ? -1 : this.contentEditedTime.getTime();
    }

    public final void setContentEditedTime(Timestamp contentEditedTime) {
        this.contentEditedTime = contentEditedTime;
    }

    public String getCreator() {
        return creator;
    }

    public final void setCreator(String creator) {
        this.creator = creator;
    }

    public String getUpdater() {
        return updater;
    }

    public final void setUpdater(String updater) {
        this.updater = updater;
    }

    public final Object getAttribute(String key) {
        // key must not be null because startsWith is called on it; a missing attribute map yields
        // null for every key.
        if (attributes == null) {
            return null;
        }
        // Keys beginning with R_ are used verbatim, as with R_REVISION_TYPE read from history
        // rows; every other key goes through NAME_CONVERTER.toColumnName, so getAttribute and
        // setAttribute resolve the same key to the same column.
        if (key.startsWith("R_")) {
            return attributes.get(key);
        }
        return attributes.get(NAME_CONVERTER.toColumnName(key));
    }

    public final void setAttribute(String key, Object value) {
        // The attribute map is created lazily so the first write always succeeds.
        if (attributes == null) {
            attributes = new ModelAttributes();
        }
        if (key.startsWith("R_")) {
            attributes.put(key, value);
        } else {
            attributes.put(NAME_CONVERTER.toColumnName(key), value);
        }
    }

    public void save2() {
        // A blank id means never inserted, so the model is created; any other id is treated as an
        // existing row and updated.
        if (StringUtils.isBlank(id)) {
            this.create();
        } else {
            this.doUpdate();
        }
    }

    /**
     * The pre-save hook runs before an id is assigned, so it still sees a blank id on a new model;
     * the create hook already sees the generated id; the version is raised before the insert, so a
     * fresh model at version 0 is stored as version 1; the insert and save hooks run only after
     * the row exists.
     */
    public final void create() {
        this.applyPreSaveHook();

        // An id set by the caller before calling create directly is kept instead of being replaced
        // by a random token.
        if (StringUtils.isBlank(id)) {
            id = randomHexToken();
        }

        this.applyCreateHook();

        incrementVersion();

        EntityDao.insertEntity(this.getClass(), this);

        this.applyInsertHook();

        this.applySaveHook();
    }

    /**
     * Runs the ModelVisitor named by the class's TypeHandler annotation; classes without it skip
     * this step.
     */
    private void applyCreateHook() {
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeHandler.class)) {
            TypeHandler groupDependency = (TypeHandler) cls
                                                            .getAnnotation(TypeHandler.class);
            applyHook(groupDependency.targetType());
        }
    }

    private void applyInsertHook() {
        // Runs the TypeLink visitor after the insert; used only by create, never by doUpdate.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeLink.class)) {
            TypeLink typeLink = (TypeLink) cls
                                                  .getAnnotation(TypeLink.class);
            applyHook(typeLink.targetType());
        }
    }

    private void doUpdate() {
        // Both hooks run before the version check, so a hook can call markVersionUnchanged and the
        // row keeps its version; otherwise a model at version 3 is written as version 4.
        this.applyPreSaveHook();
        this.applyUpdateHook();

        if (!isVersionUnchanged) {
            incrementVersion();
        }
        
        EntityDao.updateEntity(this.getClass(), this);
        
        this.applySaveHook();
    }

    private void applyUpdateHook() {
        // Update-only hook taken from the TypeRef annotation, fired before the version is changed
        // and the row is written.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeRef.class)) {
            TypeRef typeReference = (TypeRef) cls
                                                  .getAnnotation(TypeRef.class);
            applyHook(typeReference.targetType());
        }
    }

    private void applyPreSaveHook() {
        // TypeProvider hook shared by create and doUpdate, always the first step of either save
        // path.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeProvider.class)) {
            TypeProvider preSaveHook = (TypeProvider) cls
                                                          .getAnnotation(TypeProvider.class);
            applyHook(preSaveHook.targetType());
        }
    }

    private void applySaveHook() {
        // TypeMapping hook shared by create and doUpdate, always the last step after the row is
        // written.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeMapping.class)) {
            TypeMapping saveHook = (TypeMapping) cls
                                                     .getAnnotation(TypeMapping.class);
            applyHook(saveHook.targetType());
        }
    }

    /**
     * Public, unlike the other hook runners, so callers outside the save and delete flows can fire
     * the TypeAlias visitor.
     */
    public final void applyRestoreHook() {
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeAlias.class)) {
            TypeAlias preRestoreHook = (TypeAlias) cls
                                                       .getAnnotation(TypeAlias.class);
            applyHook(preRestoreHook.targetType());
        }
    }

    public void delete() {
        // Order: pre-delete hook, cascade removal of rows bound with CascadeAction.REMOVE, then
        // this row, then the post-delete hook, which still sees the in-memory id and attributes
        // after the row is gone.
        this.applyPreDeleteHook();
        
        this.removeLinkedElements();
        
        EntityDao.deleteEntity(this.getClass(), this.getId());

        this.applyDeleteHook();
    }

    private void applyPreDeleteHook() {
        // TypeConverter hook fired before linked rows and this row are removed.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeConverter.class)) {
            TypeConverter removeLinkedElementsHook = (TypeConverter) cls
                                                                         .getAnnotation(TypeConverter.class);
            applyHook(removeLinkedElementsHook.targetType());
        }
    }

    private void applyDeleteHook() {
        // TypeBinding hook fired only after the row is deleted.
        Class cls = getClass();
        if (cls.isAnnotationPresent(TypeBinding.class)) {
            TypeBinding postDeleteHook = (TypeBinding) cls
                                                           .getAnnotation(TypeBinding.class);
            applyHook(postDeleteHook.targetType());
        }
    }

    private void applyHook(Class handlerClass) {
        // A new visitor is built through its no-argument constructor on each call, so hooks keep
        // no state between calls; any construction failure is rethrown unchecked and stops the
        // surrounding save or delete.
        ModelVisitor hook;
        try {
            hook = (ModelVisitor) handlerClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        hook.visit(this);
    }

    private void removeLinkedElements() {
        // Only Association bindings whose fetch type is CascadeAction.REMOVE are cascaded: each
        // deletes all rows of the target class whose binding column equals this id; in-memory
        // joined lists are left as they are.
        List<EntityDao> daoList = bindingsOf(this.getClass(),
                                                  Association.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getFetchType() == CascadeAction.REMOVE) {
                WhereCondition condition = new WhereCondition();
                condition
                    .equalTo(dao
                                 .getColumnName(),
                             this
                                 .id);
                EntityDao.deleteWhere(dao
                    .getTargetClass(),
                                      condition);
            }
        }
    }

    /**
     * Joins each model in argument order through addJoined, so each one is saved as it is added.
     */
    private void addAllJoined(VersionedModel... joinedModels) {
        for (VersionedModel joinedModel : joinedModels) {
            this.addJoined(joinedModel);
        }
    }

    /**
     * Only the first binding whose target class equals the joined model's runtime class is used,
     * and Association bindings are checked before ForeignKey bindings; with no match it throws.
     * This model needs an id first, since the Association path copies it into the joined model's
     * column.
     */
    public final void addJoined(VersionedModel joinedModel) {

        List<EntityDao> daoList = bindingsOf(this.getClass(),
                                                  Association.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(joinedModel.getClass())) {
                /**
                 * Insert Joined Model
                 */
                Field joinField = dao.getField();
                // The field may be private on a subclass, so access checks are lifted before
                // reading and writing it; a null list is replaced by a new ArrayList stored back
                // into the field.
                joinField.setAccessible(true);
                try {
                    List<VersionedModel> joinedFieldEntries = (List) joinField
                                                                      .get(this);
                    if (joinedFieldEntries == null) {
                        joinedFieldEntries = new ArrayList<VersionedModel>();
                        joinField.set(this,
                                      joinedFieldEntries);
                    }
                    joinedFieldEntries.add(joinedModel);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The owner id goes into the joined model's binding column before save2, so the
                // stored row carries the link.
                joinedModel
                    .setAttribute(dao.getColumnName(), this.id);
                /**
                 * Set related
                 */
                joinedModel.setRelatedModel(this);               

                // save2 inserts the joined model if its id is blank and updates it otherwise.
                joinedModel.save2();

                return;
            }
        }

        // ForeignKey bindings are reached only when no Association binding matched; here the link
        // is kept apart from the joined row instead of in one of its columns.
        daoList = bindingsOf(this.getClass(),
                                  ForeignKey.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(joinedModel.getClass())) {
                /**
                 * Insert Join Model
                 */
                Field joinField = dao.getField();
                joinField.setAccessible(true);
                try {
                    List<VersionedModel> joinedFieldEntries = (List) joinField
                                                                      .get(this);
                    if (joinedFieldEntries == null) {
                        joinedFieldEntries = new ArrayList<VersionedModel>();
                        joinField.set(this,
                                      joinedFieldEntries);
                    }
                    joinedFieldEntries.add(joinedModel);
                    // The joined model is saved before ReplaceLinkRef runs, so a new model already
                    // has its id when the link between the two is recorded; failures of either
                    // step are rethrown unchecked.
                    joinedModel.save2();
                    new ReplaceLinkRef(this,
                                           joinedModel)
                        .execute();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }

        // Reached only when neither binding kind targets the joined model's class.
        throw new RuntimeException(this.getClass()
                                       .getSimpleName() + " do not have " + joinedModel.getClass().getSimpleName() + " type joined field");

    }

    /**
     * Same steps as the Association branch of addJoined, but with the binding supplied by the
     * caller instead of looked up.
     */
    private void linkElement(VersionedModel joinedModel,
                             EntityDao dao) {
        Field joinField = dao.getField();
        joinField.setAccessible(true);
        try {
            List<VersionedModel> joinedFieldEntries = (List) joinField.get(this);
            if (joinedFieldEntries == null) {
                joinedFieldEntries = new ArrayList<VersionedModel>();
                joinField.set(this,
                              joinedFieldEntries);
            }
            joinedFieldEntries.add(joinedModel);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        joinedModel.setAttribute(dao.getColumnName(), this.id);
        /**
         * Set related
         */
        joinedModel.setRelatedModel(this);

        joinedModel.save2();
    }

    /**
     * Same steps as the ForeignKey branch of addJoined with a caller-supplied binding; errors from
     * saving or recording are rethrown unchecked.
     */
    private void linkElementAndRecord(VersionedModel joinedModel, EntityDao dao) {
        Field joinField = dao.getField();
        joinField.setAccessible(true);
        try {
            List<VersionedModel> joinedFieldEntries = (List) joinField.get(this);
            if (joinedFieldEntries == null) {
                joinedFieldEntries = new ArrayList<VersionedModel>();
                joinField.set(this,
                              joinedFieldEntries);
            }
            joinedFieldEntries.add(joinedModel);
            saveAndRecord(this, joinedModel);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void saveAndRecord(VersionedModel owner, VersionedModel joinedModel) {
        // Save first so the joined model has an id, then record the link between owner and joined
        // model.
        joinedModel.save2();
        new ReplaceLinkRef(owner,
                               joinedModel).execute();
    }

    private void setRelatedModel(VersionedModel ownerModel) {
        // Every ManyRelation field whose target class equals the owner's class receives the owner,
        // since the loop does not stop at the first match; with no matching field nothing is set
        // and no error is raised.
        List<EntityDao> daoList = bindingsOf(getClass(),
                                                  ManyRelation.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(ownerModel.getClass())) {
                Field ownerField = dao.getField();
                ownerField.setAccessible(true);
                try {
                    ownerField.set(this,
                                   ownerModel);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

    }

    /**
     * Set from stored rows and by restore; create and doUpdate raise the counter from whatever
     * value is here.
     */
    public final void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    private void incrementVersion() {
        // Called only by create and by doUpdate when the version is not marked unchanged.
        this.version++;
    }

    public boolean isVersionUnchanged() {
        return this.isVersionUnchanged;
    }

    /**
     * Sticky flag; it stays set for the rest of this object's life.
     */
    public final void markVersionUnchanged() {
        this.isVersionUnchanged = true;
    }

    /**
     * Lazy owner lookup: a cached value in the ManyRelation field is returned as is; otherwise the
     * owner id is read from the binding column, loaded with findFirstById and written back into
     * the field for later calls. Throws when no ManyRelation binding targets the given type.
     */
    private VersionedModel getRelated(Class targetType) {
        List<EntityDao> daoList = bindingsOf(this.getClass(),
                                                  ManyRelation.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(targetType)) {
                Field ownerField = dao.getField();
                ownerField.setAccessible(true);
                try {
                    VersionedModel ownerModel = (VersionedModel) ownerField
                                                                     .get(this);
                    if (ownerModel == null) {
                        // The binding column must hold a String, as setAttribute stores the owner
                        // id in addJoined.
                        String ownerId = (String) this
                                                      .getAttribute(dao
                                                                        .getColumnName());
                        ownerModel = EntityDao.findFirstById(targetType,
                                                                 ownerId);
                        ownerField.set(this,
                                       ownerModel);
                    }
                    return ownerModel;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(this.getClass()
                                       .getCanonicalName() + " does not related for " + targetType.getCanonicalName());
    }

    /**
     * Lazy list loader with the same lookup order as addJoined: Association bindings load rows
     * whose binding column equals this id, ForeignKey bindings load through JoinedListLoader by
     * join name. The loaded list is cached in the field, so later calls return that list without
     * querying again; throws when no binding targets the type.
     */
    public final List getJoined(Class joinedType) {
        List<EntityDao> daoList = bindingsOf(this.getClass(),
                                                  Association.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(joinedType)) {

                Field joinField = dao.getField();
                joinField.setAccessible(true);
                try {
                    List joinedFieldEntries = (List) joinField.get(this);
                    if (joinedFieldEntries == null) {
                        WhereCondition condition = new WhereCondition();
                        condition
                            .equalTo(dao
                                         .getColumnName(),
                                     this
                                         .id);
                        joinedFieldEntries = EntityDao.findByCondition(joinedType,
                                                                           condition);
                        joinField.set(this,
                                      joinedFieldEntries);
                    }
                    return joinedFieldEntries;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

        }
        daoList = bindingsOf(this.getClass(),
                                  ForeignKey.class);
        for (EntityDao dao : daoList) {
            if (dao
                  .getTargetClass().equals(joinedType)) {
                Field joinField = dao.getField();
                joinField.setAccessible(true);
                try {
                    List joinedFieldEntries = (List) joinField.get(this);
                    if (joinedFieldEntries == null) {
                        String joinName = dao.getJoinName();
                        joinedFieldEntries = new JoinedListLoader(joinedType,
                                                                      this,
                                                                      joinName)
                            .load();
                        joinField.set(this,
                                      joinedFieldEntries);
                    }
                    return joinedFieldEntries;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

        }
        throw new RuntimeException(this.getClass()
                                       .getCanonicalName() + " does not related for " + joinedType.getCanonicalName());

    }

    public List getElements() {
        // getElementClass throws UnsupportedOperationException when the class has no GroupElement
        // annotation.
        Class elementClass = getElementClass();
        String elementName = NAME_CONVERTER.tableNameOf(elementClass);

        WhereCondition condition = new WhereCondition();

        String tableName = EntityDao.getTableName(elementClass);
        // When EntityDao knows no table name for the element class, the condition stays empty and
        // the loader runs with no owner filter.
        if (tableName != null) {
            condition
                .equalToIn(tableName,
                   getId(),
                   elementName);
        }
        if (condition == null) {
            return new ElementsLoader(elementClass).load();
        }
        return new ElementsLoader(elementClass,
                                      condition)
            .load();

    }

    /**
     * Reads this model's history table, filtering on the column named after its own table plus
     * _ID; for example a table name DOC filters on DOC_ID equal to this id.
     */
    public List getRevisions() {
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo(NAME_CONVERTER.tableNameOf(this
                                          .getClass()) + "_ID",
                     this
                         .id);
        return EntityDao.findSortedByCondition(getClass(),
                                                   condition,
                                                   NAME_CONVERTER.historyTableNameOf(this
                                                       .getClass()));
    }

    /**
     * Half-open window: rows after startTime up to and including endTime; both bounds must be
     * non-null because each is unboxed into a Timestamp.
     */
    private List getRevisionsBetween(Long startTime, Long endTime) {
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo(NAME_CONVERTER.tableNameOf(this
                                          .getClass()) + "_ID",
                     this
                         .id);
        condition
            .lessOrEqualTo("CREATE_TIME",
                           new Timestamp(endTime));
        condition
            .greaterThan("CREATE_TIME",
                         new Timestamp(startTime));

        String tableName = NAME_CONVERTER.historyTableNameOf(this
                                                .getClass());
        return EntityDao.findSortedByCondition(getClass(),
                                                   condition,
                                                   tableName);
    }

    /**
     * Loads a separate instance of the same class by id and returns it; this model is not changed.
     */
    private VersionedModel setValue(String id) {
    	return EntityDao.findEntity(getClass(), id);
    }

    /**
     * Asks EntityDao for the stored state of this id at the given version number.
     */
    public final VersionedModel getRevisionByVersion(int version) {
        return EntityDao.findEntityAt(getClass(),
                                          id,
                                          version);
    }

    /**
     * Takes rows for this id created at or before time and treats the first returned row as the
     * state at that time; null when there are none or when that row's R_REVISION_TYPE is DELETE,
     * since the model did not exist then.
     */
    public final VersionedModel getRevisionAtTime(Long time) {
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo(NAME_CONVERTER.tableNameOf(this
                                          .getClass()) + "_ID",
                     this
                         .id);
        condition
            .lessOrEqualTo("CREATE_TIME",
                           new Timestamp(time));
        List histories = EntityDao.findEntities(getClass(),
                                                    condition);
        if (histories
                .size() == 0) {
            return null;
        }
        VersionedModel lastHistory = (VersionedModel) histories
                                                          .get(0);
        // Every history row is expected to carry R_REVISION_TYPE, because equals is called on it
        // directly.
        String revisionType = (String) lastHistory
                                           .getAttribute("R_REVISION_TYPE");
        if (revisionType
                .equals(RevisionType.DELETE.toString())) {
            return null;
        }
        return lastHistory;
    }

    /**
     * Rebuilds the ordered element list as it stood at timestamp from history: the latest
     * non-delete revision per element id is kept unless a later delete exists, link records supply
     * prev and next ids, and the list is walked from its head. For example, an element created at
     * 100 and deleted at 200 appears in a snapshot at 150 but not at 250; if it was revised again
     * at 300, a snapshot at 350 includes it.
     */
    public List getSnapshotAt(long timestamp) {
        VersionedModel entity = this;
        Map latestElementRevisionMap = new HashMap();

        // A null start means no lower bound, so every element revision up to timestamp is read.
        List elementRecords = entity.getElementRevisionsBetween(null, timestamp);

        Map deleteTimeMap = new HashMap();
        for (Iterator itr = elementRecords.iterator(); itr.hasNext();) {
            LinkedModel record = (LinkedModel) itr.next();
            String revisionType = (String) record
                                               .getAttribute("R_REVISION_TYPE");
            if (revisionType
                    .equals(RevisionType.DELETE.toString())) {
                Long deleteTime = (Long) deleteTimeMap
                                             .get(record
                                                      .getId());
                // Only a strictly later delete replaces the stored one, so of two deletes at the
                // same millisecond the first read wins.
                if (deleteTime == null
                    || record
                           .getCreateTimeInMillis() > deleteTime) {
                    deleteTimeMap
                        .put(record
                                 .getId(),
                             record
                                 .getCreateTimeInMillis());
                }
                continue;
            } else {
                LinkedModel recordOfLatestRevision = null;
                // Keeps the non-delete revision with the largest create time per id; ties keep the
                // record read first.
                if ((recordOfLatestRevision = (LinkedModel) latestElementRevisionMap
                                                                .get(record
                                                                         .getId())) == null
                    || isCreatedAfter(record,
                                      recordOfLatestRevision)) {
                    latestElementRevisionMap
                        .put(record
                                 .getId(),
                             record);
                }
            }
        }
        for (Iterator itr = deleteTimeMap.keySet()
                             .iterator(); itr
                                              .hasNext();) {
            String id = (String) itr.next();
            LinkedModel elementRecord = (LinkedModel) latestElementRevisionMap
                                                          .get(id);
            Long deleteTime = (Long) deleteTimeMap.get(id);
            // The comparison is strict, so a delete and a revision in the same millisecond leave
            // the element in the snapshot.
            if (deleteTime > elementRecord
                                 .getCreateTimeInMillis()) {
                latestElementRevisionMap
                    .remove(id);
            }
        }
        // Link records, the latest per element id up to timestamp, give each element's prev and
        // next ids.
        Map latestLinkRecords = this
                                    .getLatestElementRevisions(Long.valueOf(timestamp));
        String firstNodeId = null;
        for (Iterator itr = latestElementRevisionMap
                                .values()
                                .iterator(); itr
                                                 .hasNext();) {
            LinkedModel elementRecord = (LinkedModel) itr.next();

            ModelRecord linkRecord = (ModelRecord) latestLinkRecords
                                                       .get(elementRecord
                                                                .getId());
            // Prev and next point only to elements present in this snapshot, so a neighbour
            // missing from the map leaves that pointer null.
            LinkedModel previous = (LinkedModel) latestElementRevisionMap.get(linkRecord.getPrevId());
            elementRecord
                .setPrevious(previous);
            elementRecord
                .setNext((LinkedModel) latestElementRevisionMap.get(linkRecord.getNextId()));
            // the first node has no previous node
            if (previous == null && linkRecord.getPrevId() == null) {
                firstNodeId = elementRecord
                                  .getId();
            }
        }
        List nodes = new ArrayList();
        // Walks next pointers from the head; with no head found firstNodeId stays null, the
        // HashMap lookup returns null and the result is an empty list.
        for (LinkedModel node = (LinkedModel) latestElementRevisionMap
                                                  .get(firstNodeId); node != null; node = (LinkedModel) latestElementRevisionMap
                                                                                                                      .get(node
                                                                                                                               .getNext()
                                                                                                                               .getId())) {
            nodes
                .add(node);
            // check this node is the last node
            if (node
                    .getNext() == null) {
                break;
            }
        }

        return nodes;
    }

    /**
     * Scans the merged group records in their sorted order for the first whose edited time is at
     * or before time, and takes its neighbours' times as prev and next. For records [500, 300,
     * 100] and time 350, index 1 matches, giving prev 500 and next 100; when no record matches,
     * prev is the last record's time and next stays unset.
     */
    private TimeCursor getRevisionBoundaries(long time) {
        TimeCursor boundaries = new TimeCursor();
        List revisionsRecordsOfGroup = this
                                           .getRevisonRecordsOfGroup();
        for (int i = 0; i < revisionsRecordsOfGroup
                                .size(); i++) {
            Long editedTime = ((Revision) revisionsRecordsOfGroup
                                              .get(i))
                                  .getEditedTimeInMills();
            if (editedTime
                    .longValue() <= time) {
                if (i > 0) {
                    boundaries
                        .setPrevTime(((Revision) revisionsRecordsOfGroup
                                                     .get(i - 1))
                                         .getEditedTimeInMills());
                }
                if (i + 1 < revisionsRecordsOfGroup
                                .size()) {
                    boundaries
                        .setNextTime(Long.valueOf(((Revision) revisionsRecordsOfGroup
                                                     .get(i + 1))
                                         .getEditedTimeInMills()));
                }
                break;
            } else if (i + 1 == revisionsRecordsOfGroup
                                 .size()) {
                boundaries
                    .setPrevTime(((Revision) revisionsRecordsOfGroup
                                                 .get(i))
                                     .getEditedTimeInMills());
                break;
            }
        }
        return boundaries;
    }

    /**
     * Same survival rules as the first half of getSnapshotAt, returning id to latest surviving
     * element revision without linking them.
     */
    private Map getLatestRevisionMap(long timestamp) {
        VersionedModel entity = this;
        Map latestModels = new HashMap();

        List elementRecords = entity.getElementRevisionsBetween(null, timestamp);

        Map deleteTimeMap = new HashMap();
        for (Iterator itr = elementRecords.iterator(); itr.hasNext();) {
            LinkedModel record = (LinkedModel) itr.next();
            String revisionType = (String) record
                                               .getAttribute("R_REVISION_TYPE");
            if (revisionType
                    .equals(RevisionType.DELETE.toString())) {
                Long deleteTime = (Long) deleteTimeMap
                                             .get(record
                                                      .getId());
                if (deleteTime == null
                    || record
                           .getCreateTimeInMillis() > deleteTime.longValue()) {
                    deleteTimeMap
                        .put(record
                                 .getId(),
                             Long
                                 .valueOf(record
                                              .getCreateTimeInMillis()));
                }
                continue;
            } else {
                LinkedModel recordOfLatestRevision = null;
                if ((recordOfLatestRevision = (LinkedModel) latestModels
                                                                .get(record
                                                                         .getId())) == null
                    || isCreatedAfter(record,
                                      recordOfLatestRevision)) {
                    latestModels
                        .put(record
                                 .getId(),
                             record);
                }
            }
        }
        for (Iterator itr = deleteTimeMap.keySet()
                             .iterator(); itr
                                              .hasNext();) {
            String id = (String) itr.next();
            LinkedModel elementRecord = (LinkedModel) latestModels
                                                          .get(id);
            Long deleteTime = (Long) deleteTimeMap.get(id);
            if (deleteTime
                    .longValue() > elementRecord
                                       .getCreateTimeInMillis()) {
                latestModels
                    .remove(id);
            }
        }
        return latestModels;
    }

    /**
     * Strictly later only, so equal create times count as not after.
     */
    private static boolean isCreatedAfter(LinkedModel lhs, LinkedModel rhs) {
        return lhs
                   .getCreateTimeInMillis() > rhs
                                                  .getCreateTimeInMillis();
    }

    /**
     * Every filter is qualified with the element class's history table: rows whose owner column
     * (this class's table name plus _ID) equals this id, CREATE_TIME at or before endTime, and
     * after startTime only when startTime is given. endTime must be non-null.
     */
    private List getElementRevisionsBetween(Long startTime, Long endTime) {
        Class elementClass = getElementClass();
        WhereCondition condition = new WhereCondition();

        String tableName = NAME_CONVERTER.historyTableNameOf(elementClass);

        condition
            .equalToIn(NAME_CONVERTER
                   .tableNameOf(getClass()) + "_ID",
               getId(),
               tableName);
        condition
            .lessOrEqualToIn("CREATE_TIME",
               new Timestamp(endTime),
               tableName);
        if (startTime != null) {
            condition
                .greaterThanIn("CREATE_TIME",
                   new Timestamp(startTime),
                   tableName);
        }
        return EntityDao.findEntities(elementClass,
                                          condition);
    }

    private List getElementRevisionsUntil(Long expectedStartTime) {
        return this
                   .getElementRevisionsBetween(null,
                                               expectedStartTime);

    }

    /**
     * Keeps, per element id, the group link record with the largest time; a record with an equal
     * time does not replace the one already stored.
     */
    private Map getLatestElementRevisions(Long time) {
        Map lastestRevisionMap = new HashMap();

        List linkRecords = this
                               .getGroupRevisionsUntil(time
                                                             .longValue());
        for (Iterator itr = linkRecords.iterator(); itr
                                                        .hasNext();) {
            ModelRecord record = (ModelRecord) itr
                                                   .next();
            ModelRecord lastRevisionRecord = (ModelRecord) lastestRevisionMap
                                                               .get(record
                                                                        .getId());
            if (lastRevisionRecord == null
                || isEditedAfter(record,
                                 lastRevisionRecord)) {
                lastestRevisionMap
                    .put(record
                             .getId(),
                         record);
            }
        }

        return lastestRevisionMap;
    }

    /**
     * Strict comparison, so the first record read wins a tie.
     */
    private static boolean isEditedAfter(ModelRecord lhs, ModelRecord rhs) {
        return lhs
                   .getTimeMillis() > rhs
                                          .getTimeMillis();

    }

    private List getGroupRevisionsUntil(long timeStamp) {
        return getGroupRevisionsBetween(null,
                                        Long.valueOf(timeStamp));
    }

    /**
     * Link history is filtered by the GROUP column equal to this id, within (startTime, endTime]
     * when startTime is given and up to endTime otherwise; endTime must be non-null.
     */
    private List getGroupRevisionsBetween(Long startTime, Long endTime) {
        Class elementClass = getElementClass();
        WhereCondition condition = new WhereCondition();
        condition.equalTo("GROUP",
                          getId());
        condition
            .lessOrEqualTo("CREATE_TIME",
                           new Timestamp(endTime));
        if (startTime != null) {
            condition
                .greaterThan("CREATE_TIME",
                             new Timestamp(startTime));
        }
        GroupRevisionLoader loader = new GroupRevisionLoader(elementClass,
                                                               condition);
        return loader.load();
    }

    /**
     * RESTORE rows of this owner's elements created strictly before time.
     */
    private List getRestoredElementsUntil(Long time) {
        VersionedModel entity = this;
        Class elementClass = getElementClass();
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo("R_REVISION_TYPE",
                     RevisionType.RESTORE
                         .toString());
        condition
            .equalTo(NAME_CONVERTER
                         .tableNameOf(entity
                                .getClass()) + "_ID",
                     entity
                         .getId());
        condition
            .lessThan("CREATE_TIME",
                      new Timestamp(time));
        List elementRevisions = EntityDao.findEntities(elementClass,
                                                           condition);
        return elementRevisions;
    }

    /**
     * Filters RESTORE rows for this owner created strictly before endTime; the condition is built
     * from endTime alone.
     */
    private List getRestoredElementsBetween(Long startTime, Long endTime) {
        Class elementClass = getElementClass();
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo("R_REVISION_TYPE",
                     RevisionType.RESTORE
                         .toString());
        condition
            .equalTo(NAME_CONVERTER
                         .tableNameOf(getClass()) + "_ID",
                     getId());
        condition
            .lessThan("CREATE_TIME",
                      new Timestamp(endTime));
        List elementRevisions = EntityDao.findEntities(elementClass,
                                                           condition);
        return elementRevisions;
    }

    /**
     * A null start lets getRemovedElementsBetween drop its lower bound.
     */
    public List getRemovedElementsUntil(Long time) {
        return getRemovedElementsBetween((Long) null,
                                         time);
    }

    /**
     * DELETE rows in [startTime, endTime), unlike the other windows, then dropping elements
     * restored after their deletion. For an element deleted at 200 and restored at 300 the restore
     * is later, so it is excluded; a second delete at 400 lists it again. A restore at exactly the
     * delete time also excludes it, since the test is strict.
     */
    public final List getRemovedElementsBetween(Long startTime,
                                      Long endTime) {
        List removedEntries = new ArrayList();

        Class elementClass = getElementClass();
        WhereCondition condition = new WhereCondition();

        condition
            .equalTo("R_REVISION_TYPE",
                     RevisionType.DELETE
                         .toString());
        condition
            .equalTo(NAME_CONVERTER
                         .tableNameOf(getClass()) + "_ID",
                     getId());
        condition
            .lessThan("CREATE_TIME",
                      new Timestamp(endTime));
        if (startTime != null) {
            condition
                .greaterOrEqualTo("CREATE_TIME",
                                  new Timestamp(startTime));
        }

        List elementRevisions = EntityDao.findEntities(elementClass,
                                                           condition);
        // The latest restore time per element id up to now, looked up once for all rows below.
        Map restoredTime = this
                               .getRestoredTimes();
        for (Iterator iterator = elementRevisions
                                     .iterator(); iterator
                                                      .hasNext();) {
            VersionedModel model = (VersionedModel) iterator
                                                        .next();
            Long restoredDate = (Long) restoredTime
                                           .get(model
                                                    .getId());
            if (restoredDate == null
                || restoredDate
                       .longValue() < model
                                          .getCreateTimeInMillis()) {
                removedEntries
                    .add(model);
            }
        }

        return removedEntries;
    }

    private Map getRestoredTimes() {
        Map restoredTime = new HashMap();
        // Up to the current clock, so every restore recorded so far counts.
        Long endTime = Long.valueOf(System
                                        .currentTimeMillis());
        for (Iterator elementRevisions = this
                                             .getRestoredElementsUntil(endTime)
                                             .iterator(); elementRevisions
                                                              .hasNext();) {
            LinkedModel model = (LinkedModel) elementRevisions
                                                  .next();

            // Keeps the latest restore per element id; equal times keep the first one read.
            Long lastRestoredTime = (Long) restoredTime
                                               .get(model
                                                        .getId());
            if (lastRestoredTime == null
                || model
                       .getCreateTimeInMillis() > lastRestoredTime
                                                      .longValue()) {
                restoredTime
                    .put(model
                             .getId(),
                         Long
                             .valueOf(model
                                          .getCreateTimeInMillis()));
            }
        }
        return restoredTime;
    }

    public GroupedHistory getIntervalResultOfGroupRevision() {
        // Element and MOVE link records merged by edit time, then grouped by HistoryGrouper.
        List revisionRecords = this.getRevisonRecordsOfGroup();

        return new HistoryGrouper(revisionRecords).group();
    }

    public GroupedHistory getIntervalResultOfRemovedElement() {
        // Deletions up to now that were not undone by a later restore, grouped the same way.
        List revisionRecords = getRemovedElementsUntil(Long.valueOf(System.currentTimeMillis()));

        return new HistoryGrouper(revisionRecords).group();
    }

    public GroupedHistory getIntervalResultOfRevision() {
        // This model's own history rows, grouped the same way.
        List revisionRecords = getRevisonRecords();

        return new HistoryGrouper(revisionRecords).group();
    }

    /**
     * Unlike toElementRecords, each Revision here carries the history model itself, so callers can
     * read the stored state of each revision.
     */
    private List getRevisonRecords() {
        List<Revision> revisions = new ArrayList<Revision>();
        for (Iterator itr = getRevisions()
                                .iterator(); itr
                                                 .hasNext();) {
            VersionedModel rev = (VersionedModel) itr
                                                      .next();
            Revision record = new Revision();
            record
                .setEditedTimeInMills(rev
                                          .getCreateTimeInMillis());
            record
                .setUser(rev
                             .getCreator());
            String revType = (String) rev
                                          .getAttribute("R_REVISION_TYPE");
            record
                .setTypeName(revType);
            record
                .setModel(rev);
            revisions
                .add(record);
        }
        return revisions;
    }

    /**
     * Own history in (start, end] as Revision records with the model attached; both bounds must be
     * non-null.
     */
    public final List getRevisionRecordsBetween(Long start, Long end) {
        VersionedModel entity = this;
        List revisionRecords = new ArrayList();
        WhereCondition condition = new WhereCondition();
        condition
            .equalTo(NAME_CONVERTER
                         .tableNameOf(entity
                                .getClass()) + "_ID",
                     entity
                         .id);
        condition
            .lessOrEqualTo("CREATE_TIME",
                           new Timestamp(end));
        condition
            .greaterThan("CREATE_TIME",
                         new Timestamp(start));

        String tableName = NAME_CONVERTER.historyTableNameOf(entity
                                                .getClass());
        List revisions = EntityDao.findSortedByCondition(entity
                                                             .getClass(),
                                                         condition,
                                                         tableName);
        for (Iterator itr = revisions
                                .iterator(); itr
                                                 .hasNext();) {
            VersionedModel rev = (VersionedModel) itr
                                                      .next();
            Revision record = new Revision();
            record
                .setModel(rev);
            String revisionType = (String) rev
                                               .getAttribute("R_REVISION_TYPE");
            record
                .setTypeName(revisionType);
            record
                .setEditedTimeInMills(rev
                                          .getCreateTimeInMillis());
            record
                .setUser(rev
                             .getCreator());
            revisionRecords
                .add(record);
        }
        return revisionRecords;
    }

    /**
     * Element revisions and MOVE link records in the same window, merged so that each edit time
     * appears once.
     */
    public final List getGroupRevisionRecordsBetween(Long start, Long end) {
        List revisionRecords = new ArrayList();
        revisionRecords
            .addAll(toElementRecords(getElementRevisionsBetween(start,
                                                                end)));
        revisionRecords
            .addAll(toLinkRecords(getGroupRevisionsBetween(start,
                                                           end)));
        return mergeRevisionRecords(revisionRecords);
    }

    /**
     * Same merge as getGroupRevisionRecordsBetween, over all history up to the current time.
     */
    public List getRevisonRecordsOfGroup() {
        List recordList = new ArrayList();
        recordList
            .addAll(getRevisionRecordFromElement());
        recordList
            .addAll(getRevisionRecordsFromLink());
        return mergeRevisionRecords(recordList);
    }

    /**
     * Sorts the given list in place with EditedTimeComparator, then keeps the first record of each
     * run of equal edit times. Any kept record whose time also had a RESTORE record is retyped
     * RESTORE; for example an element update, a MOVE and a RESTORE all at 500 collapse into one
     * record of type RESTORE.
     */
    private List mergeRevisionRecords(List list) {
        Collections
            .sort(list,
                  new EditedTimeComparator());
        List realList = new ArrayList();

        Revision preRecord = null;
        Set restoreRevisionSet = new HashSet();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Revision rev = (Revision) i.next();
            if (rev
                    .getType()
                    .equals(RevisionType.RESTORE)) {
                restoreRevisionSet
                    .add(rev
                             .getEditedTimeInMills());
            }
            // Only the immediately preceding record is compared, which removes duplicates because
            // the sort places equal times next to each other.
            if (!isSameEditTime(preRecord,
                                rev)) {
                realList
                    .add(rev);
            }
            preRecord = rev;
        }

        for (Iterator i = realList.iterator(); i.hasNext();) {
            Revision revisionRecord = (Revision) i.next();
            if (restoreRevisionSet
                    .contains(revisionRecord
                                  .getEditedTimeInMills())) {
                revisionRecord
                    .setType(RevisionType.RESTORE);
            }
        }
        return realList;
    }

    private static boolean isSameEditTime(Revision record0, Revision record1) {
        // With no previous record the current one always counts as new, so the first record is
        // always kept.
        if (record0 == null) {
            return false;
        }
        return record0
                   .getEditedTimeInMills() == record1
                                                  .getEditedTimeInMills();
    }

    private List getElementRecordsBetween(Long start, Long end) {
        List revisions = this
                             .getElementRevisionsBetween(start,
                                                         end);
        return toElementRecords(revisions);
    }

    private List getRevisionRecordFromElement() {
        VersionedModel entity = this;
        Long endTime = Long.valueOf(System
                                        .currentTimeMillis());
        return toElementRecords(entity
                                    .getElementRevisionsUntil(endTime));
    }

    /**
     * Builds Revision records from element history rows with time, type and creator; no model is
     * attached.
     */
    private static List toElementRecords(List revisions) {
        List revisionRecordList = new ArrayList();
        for (Iterator itr = revisions
                                .iterator(); itr
                                                 .hasNext();) {
            LinkedModel revision = (LinkedModel) itr
                                                     .next();
            String revisionTypeStr = (String) revision
                                                  .getAttribute("R_REVISION_TYPE");
            Revision revisionRecord = new Revision();
            revisionRecord
                .setEditedTimeInMills(revision
                                          .getCreateTimeInMillis());
            revisionRecord
                .setTypeName(revisionTypeStr);
            revisionRecord
                .setUser(revision
                             .getCreator());
            revisionRecordList
                .add(revisionRecord);
        }
        return revisionRecordList;
    }

    private Collection getGroupRecordsBetween(Long start, Long end) {
        List revisions = getGroupRevisionsBetween(start,
                                                  end);
        return toLinkRecords(revisions);

    }

    private List getRevisionRecordsFromLink() {
        List revisions = this
                             .getGroupRevisionsUntil(System
                                                         .currentTimeMillis());

        return toLinkRecords(revisions);
    }

    /**
     * Only link records whose name is MOVE become Revision records, with the record's description
     * used as the user. RevisionType.valueOf throws IllegalArgumentException for a name that is
     * not a constant of the enum.
     */
    private static List toLinkRecords(List revisions) {
        List revisionRecordList = new ArrayList();
        for (Iterator itr = revisions
                                .iterator(); itr
                                                 .hasNext();) {
            ModelRecord revision = (ModelRecord) itr
                                                     .next();
            RevisionType type = RevisionType.valueOf(revision
                                                         .getName());
            if (RevisionType.MOVE == type) {
                Revision revisionRecord = new Revision();
                revisionRecord
                    .setEditedTimeInMills(revision
                                              .getTimeMillis());
                revisionRecord
                    .setTypeName(revision
                                 .getName());
                revisionRecord
                    .setUser(revision
                                 .getDescription());
                revisionRecordList
                    .add(revisionRecord);
            }
        }
        return revisionRecordList;
    }

    /**
     * Deletes every current element, remembering its version by id, then builds the snapshot at
     * targetTime. Snapshot elements whose id still existed take the remembered version, so an
     * element now at version 5 restored from its version 3 state continues from 5; the rest keep
     * their historical versions. ElementValidator then receives the snapshot with true and
     * RESTORE.
     */
    public void restore(Long targetTime) {
        List elements = getElements();
        Map revisionMap = new HashMap();
        for (Iterator iter = elements.iterator(); iter.hasNext();) {
            LinkedModel curElement = (LinkedModel) iter.next();
            curElement.delete();
            revisionMap
                .put(curElement.getId(), Integer.valueOf(curElement.getVersion()));
        }

        // RESTORE is placed in the RequestContext before the snapshot is built and validated.
        RequestContext.setLicense(RevisionType.RESTORE);
        List<LinkedModel> snapshots = getSnapshotAt(targetTime
            .longValue());
        for (Iterator iterator = snapshots.iterator(); iterator.hasNext();) {
            LinkedModel model = (LinkedModel) iterator.next();
            Integer version = (Integer) revisionMap.get(model.getId());
            if (version != null) {
                model.setVersion(version.intValue());
            }
        }
        ElementValidator.validate(snapshots, true, RevisionType.RESTORE);
    }

    /**
     * The element type comes only from the GroupElement annotation; without it every group and
     * history method here throws UnsupportedOperationException.
     */
    private Class getElementClass() {
        Class elementClass = null;
        Class cls = getClass();
        if (cls.isAnnotationPresent(GroupElement.class)) {
            GroupElement anno = (GroupElement) cls
                                         .getAnnotation(GroupElement.class);
            elementClass = anno.targetType();
        }
        if (elementClass == null) {
            throw new UnsupportedOperationException(cls
                                                        .getName() + " does not have element");
        }
        return elementClass;
    }

    /**
     * CONFIG holds object members without braces, so they are wrapped in braces before parsing; a
     * null or empty CONFIG yields null for every key.
     */
    public final String getConfigValue(String key) {
        String config = getConfigStr();
        if (StringUtils.isEmpty(config)) {
            return null;
        }
        Attributes attributes2 = new AttributesParser()
                                          .parse("{" + config + "}");
        return attributes2.get(key);
    }

    /**
     * Arguments are alternating key and value pairs, for example ("a", 1, "b", null) stores a as
     * "1" and b as null; an odd count fails on the last key's missing value. Entries are merged
     * into the parsed existing config and the result is written back to CONFIG.
     */
    public final void setConfigValues(Object... configs) {
        String configStr = getConfigStr();
        if (StringUtils.isEmpty(configStr)) {
            configStr = "";
        }
        Attributes attributes2 = new AttributesParser()
                                          .parse("{" + configStr + "}");
        for (int i = 0; i < configs.length; i = i + 2) {
            attributes2.put(configs[i].toString(),
                            configs[i + 1] == null ? null : configs[i + 1].toString());
        }

        String config = attributes2.toQuotedString();
        this.setAttribute("CONFIG", config);
    }

    public String getConfigStr() {
        return (String) getAttribute("CONFIG");
    }

    /**
     * Uses the same R_ prefix and column-name conversion as getAttribute, but against initialData.
     */
    public final Object getInitialValue(String key) {
        if (initialData == null) {
            return null;
        } else {
            if (key.startsWith("R_")) {
                return initialData.get(key);
            }
            return initialData.get(NAME_CONVERTER.toColumnName(key));
        }
    }

    /**
     * The key is stored exactly as given, without the conversion that getInitialValue applies.
     */
    public final void setInitialValue(String key, Object value) {
        if (initialData == null) {
            initialData = new ModelAttributes();
        }

        initialData.put(key, value);
    }

    public final String getInitialLongContentId(String key) {
        if (initialLongContentIds == null) {
            return null;
        } else {
            return (String) initialLongContentIds.get(key);
        }
    }

    public final void setInitialLongContentId(String key, String value) {
        if (initialLongContentIds == null) {
            initialLongContentIds = new HashMap();
        }

        initialLongContentIds.put(key, value);
    }

    public final String getLongContentIdForRevision(String key) {
        if (longContentIdForRevisions == null) {
            return null;
        } else {
            return (String) longContentIdForRevisions.get(key);
        }
    }

    public final void setLongContentIdForRevision(String key, String value) {
        if (longContentIdForRevisions == null) {
            longContentIdForRevisions = new HashMap();
        }

        longContentIdForRevisions.put(key, value);
    }

	@Override
	public long getEditedTimeInMills() {
		// Creation time is reported as the edited time, so Timestamped sorting orders history rows
		// by when each was created; -1 when unset.
		return this.getCreateTimeInMillis();
	}
}
