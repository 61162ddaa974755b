/*
 * Reads and writes one named preference, of type USER unless another type is given, backed by a
 * DbPreferenceInfo record. A value set on the object wins over the stored one. Otherwise loadInfo
 * finds the record by name and type, plus creator id for USER preferences, and caches it in info.
 * Every later read, save and delete reuses that cached record. save writes the object's value into
 * it, inside its own transaction when none is running.
 */
package com.zensario.base.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.tool.sql.TransactionManager;
import com.zensario.base.tool.annotation.TransactionState;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;

public final class PreferenceSetting {

    private String name;
    private String value;
    private PreferenceType type;
    private DbPreferenceInfo info;

    public PreferenceSetting(UserPreferenceType name) {
        this(name.toString(), (String) null);
    }

    public PreferenceSetting(String name) {
        this(name, (String) null);
    }

    private PreferenceSetting(String name, String value) {
        this(name, value, PreferenceType.USER);
    }

    public PreferenceSetting(UserPreferenceType name, String value) {
        this(name.toString(), value);
    }

    public PreferenceSetting(String name, PreferenceType type) {
        this(name, null, type);
    }

    private PreferenceSetting(String name, String value, PreferenceType type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    /**
     * Returns the value set on this object, or the stored value when none is set.
     */
    public final String getValue() {
        return getValue(null);
    }

    /**
     * The user only matters on the first load; once info is cached, a different user passed here
     * still gets the cached record.
     */
    public final String getValue(User user) {
        if (value == null) {
            return loadInfo(user).get();
        }

        return value;
    }

    public final void setValue(String newValue) {
        this.value = newValue;
    }

    public final void setAndSave(String newValue) {
        value = newValue;
        save();
    }

    public final void save() {
        TransactionManager tx = RequestContext.getTransaction();

        DbPreferenceInfo info = loadInfo(null);
        // With no transaction, or with one already open, the write joins the caller's context
        // without its own begin or commit.
        if (tx == null || tx.getStatus() == TransactionState.TRANSACTION) {
            persistInfo(info);
            return;
        }

        // Skips the write when the stored record already holds the same value.
        if (info.isPersistent() && info.get().equals(value)) {
            return;
        }

        try {
            tx.begin();
            persistInfo(info);
            tx.commit();
        } catch (Exception e) {
            // Any failure rolls back and is rethrown unchecked; end runs in every case.
            tx.rollback();
            throw new RuntimeException(e);
        } finally {
            tx.end();
        }
    }

    private void persistInfo(DbPreferenceInfo info) {
        if (info.isPersistent()) {
            info.set(value);
            info.save();
        } else {
            DbPreferenceInfo newInfo = new DbPreferenceInfo(name, value);
            newInfo.setType(type);
            newInfo.insert();
            this.info = newInfo;
        }
    }

    private DbPreferenceInfo loadInfo(User user) {
        if (this.info != null)
            return this.info;

        Condition cond = new Condition();
        cond.addEqual("R_NAME", name);
        cond.addEqual("R_TYPE", type);
        if (type == PreferenceType.USER) {
            // For USER preferences with no user given, the current request user decides whose
            // record is read.
            if (user == null) {
                user = RequestContext.getCurrentUser();
            }
            cond.addEqual("R_CREATOR", user.getUserid());
        }

        List<DbPreferenceInfo> list = ModelDao.findAllWhere(DbPreferenceInfo.class, cond);
        if (list.isEmpty()) {
            this.info = new DbPreferenceInfo(name, value);
        } else {
            this.info = list.get(0);
        }

        return this.info;
    }

    public final boolean isPersisted() {
        return loadInfo(null).isPersistent();
    }

    public final void delete() {
        loadInfo(null).delete();
    }

}
