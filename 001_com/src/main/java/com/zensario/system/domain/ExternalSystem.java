/*
 * Persists a connection definition for an outside data source, either a JDBC database or an HTTP
 * API, with its settings held in a JsonObject. getUrl, getConnection and getTableNameType all read
 * settings through getSetting, and createAccessor hands the system to the matching reader. The
 * system with id RABBITZ_ID is built in memory by findById, connects through the application's
 * transaction connection and is open to every user. Access to other systems comes from ES_ACCESSOR
 * rows in the access-control table, which delete removes before the system itself.
 */
package com.zensario.system.domain;

import com.zensario.base.domain.AccessControl;
import com.zensario.base.domain.AccessControlType;
import com.zensario.base.domain.Group;
import com.zensario.base.domain.User;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.sql.DatabaseType;
import com.zensario.base.tool.sql.DbHelper;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonNode;
import com.zensario.model.AccessControls;
import com.zensario.model.Condition;
import com.zensario.model.LogicalOperator;
import com.zensario.model.ConditionGroup;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;
import com.zensario.theme.StyleType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class ExternalSystem extends Model {

    private Logger log = Logger.getLogger(ExternalSystem.class.getName());
    public final static String RABBITZ_ID = "_3rabbitz_";

    /**
     * These config keys are stamped on imported elements to record the system, item and element
     * each came from; ApiExternalSystemReader writes the first three.
     */
    public final static String SYSID = "es_id";
    public final static String SYS_ITEM_ID = "es_item_id";
    public final static String SYS_ELEMENT_ID = "es_element_id";
    public final static String SYS_SHA_1 = "es_sha_1";

    private final static long serialVersionUID = -7871870183412264675L;

    private String sysid;
    private ExternalSystemType type;
    private String name;
    private String description;

    /**
     * Returns the stored systems with DB systems ahead of API systems, each group ordered by name.
     */
    public static List<ExternalSystem> findAll() {
        List<ExternalSystem> systems = ModelDao.findAll(ExternalSystem.class);
        sortSystems(systems);
        return systems;
    }

    /**
     * Selects systems whose id appears as SUBJECT in ES_ACCESSOR access-control rows whose
     * ACCESSOR is the user's id or any of the user's group ids. The RABBITZ_ID system is then put
     * first.
     */
    public static List<ExternalSystem> findAccessible(User user) {
        List<ExternalSystem> systems = ModelDao.findAllWhere(ExternalSystem.class,
                condition -> {
                    ConditionGroup conditionGroup = new ConditionGroup();
                    conditionGroup.addConditionWith(LogicalOperator.OR, condition2 -> {
                        condition2.addEqual("ACCESSOR", user.getId());
                        for (Group group : user.getGroups()) {
                            condition2.addEqual("ACCESSOR", group.getId());
                        }
                    });
                    conditionGroup.addAndCondition(condition2 -> condition2.addEqual("TYPE",
                            AccessControlType.ES_ACCESSOR));
                    condition.addInTable("ID", "SUBJECT", "ACCESS_CONTROL", conditionGroup.toCondition());
                }
        );
        systems.add(0, findById(RABBITZ_ID));
        return systems;
    }

    private static void sortSystems(List<ExternalSystem> systems) {
        systems.sort((s1, s2) -> {
            // Equal types compare by name; otherwise DB sorts first, which covers every case since
            // there are only two types.
            if (s1.getType() == s2.getType()) {
                return s1.getName().compareTo(s2.getName());
            } else {
                return s1.getType() == ExternalSystemType.DB ? -1 : 1;
            }
        });
    }

    /**
     * For RABBITZ_ID, a new system is built on each call. On databases other than Derby it gets a
     * jdbc_table_name_pattern entry under jdbc_properties, readable through getSetting, whose
     * value differs between Oracle and other databases.
     */
    public static ExternalSystem findById(String id) {
        if (RABBITZ_ID.equals(id)) {
            ExternalSystem system = new ExternalSystem();
            system.setId(RABBITZ_ID);
            system.sysid = RABBITZ_ID;
            system.type = ExternalSystemType.DB;
            system.name = I18n.translateCurrent("label.3rabbitz");

            DatabaseType databaseType = DbHelper.getDatabaseType();
            if (databaseType != DatabaseType.DERBY) {
                final DatabaseType type = databaseType;
                system.configureJson(json -> {
                    json.putArray("jdbc_properties", items -> items.addObject(item -> {
                        item.put("name", "jdbc_table_name_pattern");
                        item.put("value", type == DatabaseType.ORACLE ? "R/_%" : "R\\_%");
                    }));
                });
            }
            return system;
        }
        return ModelDao.findById(ExternalSystem.class, id);
    }

    /**
     * Returns the first stored system with that sysid, or null when none matches.
     */
    public static ExternalSystem findBySysid(String sysid) {
        if (RABBITZ_ID.equals(sysid)) {
            return findById(sysid);
        }
        List<ExternalSystem> systems = ModelDao.findAllWhere(ExternalSystem.class,
                condition -> condition.addEqual("SYSID", sysid));
        return systems.isEmpty() ? null : systems.get(0);
    }

    /**
     * Starts empty; configureJson replaces it with a new object rather than merging, so earlier
     * settings are dropped.
     */
    private JsonObject json = new JsonObject();

    public String getSysid() {
        return sysid;
    }

    public ExternalSystemType getType() {
        return type;
    }

    public final void setType(ExternalSystemType type) {
        this.type = type;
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

    public JsonObject getJson() {
        return json;
    }

    public final boolean hasJdbcProperties() {
        if (json == null) {
            return false;
        }
        JsonArray array = json.getArray("jdbc_properties");
        return array != null && !array.getItems().isEmpty();
    }

    public JsonArray getProperties() {
        return json.getArray("jdbc_properties");
    }

    public String getUrl() {
        if (type == ExternalSystemType.DB) {
            return getSetting("jdbc_url");
        } else {
            return getSetting("api_item_url");
        }
    }

    /**
     * Looks for the key as a top-level JSON field first, then among the jdbc_properties entries by
     * name, and returns the first match's value. It returns null when neither has the key. For
     * RABBITZ_ID, jdbc_table_name_pattern is found in the second step.
     */
    public final String getSetting(String key) {
        if (json == null) {
            return null;
        }

        String value = json.getString(key);
        if (value != null) {
            return value;
        }

        if (hasJdbcProperties()) {
            for (JsonNode node : getProperties().getItems()) {
                JsonObject item = (JsonObject) node;
                if (key.equals(item.getString("name"))) {
                    return item.getString("value");
                }
            }
        }

        return null;
    }

    @Override
    public final void delete() {
        // Remove the access grants for this system first
        Condition condition = new Condition();
        condition.addEqual("R_TYPE", AccessControlType.ES_ACCESSOR);
        condition.addEqual("R_SUBJECT", this.getId());
        ModelDao.deleteWhere(AccessControl.class, condition);
        super.delete();
    }

    public final void configureJson(Consumer<JsonObject> consumer) {
        JsonObject json = new JsonObject();
        consumer.accept(json);
        this.json = json;
    }

    /**
     * True only when no stored system has this sysid.
     */
    public boolean isUnique() {
        int count = ModelDao.countWhere(ExternalSystem.class, condition -> condition.addEqual("SYSID", getSysid()));
        return count == 0;
    }

    /**
     * Starts with jdbc_user and jdbc_password, then copies every jdbc_properties entry, so an
     * entry named user or password overrides them. Properties rejects null keys and values, so an
     * entry missing either throws. Any failure, including one from the driver, is rethrown as a
     * RuntimeException.
     */
    public Connection getConnection() {
        try {
            if (RABBITZ_ID.equals(getId())) {
                return DbHelper.getTransactionConnection();
            }

            Properties props = new Properties();
            String s = getSetting("jdbc_user");
            if (s != null) {
                props.put("user", s);
            }
            s = getSetting("jdbc_password");
            if (s != null) {
                props.put("password", s);
            }
            if (hasJdbcProperties()) {
                getProperties().getItems().forEach(item -> {
                    JsonObject sub = (JsonObject) item;
                    props.put(sub.getString("name"), sub.getString("value"));
                });
            }
            return DriverManager.getConnection(getUrl(), props);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * API maps to the JSON reader and DB to DatabaseSystem; a null type makes the switch throw
     * NullPointerException.
     */
    public final ImportableSystem createAccessor(Locale locale) {
        return switch (getType()) {
            case API -> new ApiExternalSystemReader(this, locale);
            case DB -> new DatabaseSystem(this, locale);
            default -> null;
        };
    }

    public final boolean canAccess(User user) {
        // The RABBITZ_ID DB system skips the access-control check for every user.
        if (RABBITZ_ID.equals(getId()) && getType() == ExternalSystemType.DB) {
            return true;
        }
        return AccessControls.hasAccess(this, user, AccessControlType.ES_ACCESSOR);
    }

    /**
     * Each item is fetched in its own try, so a driver that lacks one call still reports the
     * others, and entries keep insertion order. Schema falls back to the metadata user name. A
     * connection that cannot be opened yields an empty map.
     */
    public Map<String, String> getDatabaseProperties() {
        Map<String, String> infos = new LinkedHashMap<>();
        try (Connection connection = getConnection()) {
            DatabaseMetaData metadata = connection.getMetaData();
            try {
                infos.put("Database Product Name", metadata.getDatabaseProductName());
            } catch (Throwable ignored) {
            }
            try {
                infos.put("Database Product Version", metadata.getDatabaseProductVersion());
            } catch (Throwable ignored) {
            }
            try {
                infos.put("Catalog", connection.getCatalog());
            } catch (Throwable ignored) {
            }
            try {
                infos.put("Schema", connection.getSchema());
            } catch (Throwable ignored) {
                try {
                    infos.put("Schema", metadata.getUserName());
                } catch (Throwable ignored2) {
                }
            }
            try (ResultSet rs = metadata.getTableTypes()) {
                List<String> types = new ArrayList<>();
                while (rs.next()) {
                    types.add(rs.getString("TABLE_TYPE"));
                }
                infos.put("Table Types", String.join(",", types));
            } catch (Throwable ignored) {
            }
            try {
                infos.put("Search String Escape", metadata.getSearchStringEscape());
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
        return infos;
    }

    /**
     * Only DB systems have a table-name style. A blank setting gives HEADING1 and "none" gives
     * null. Otherwise the upper-cased name must be one of the five headings, HEADLINE or NORMAL;
     * for example, "heading2" gives HEADING2. Any other StyleType gives HEADING1, and an unknown
     * name logs a warning and gives HEADING1.
     */
    public StyleType getTableNameType() {
        if (type != ExternalSystemType.DB) {
            return null;
        }

        String setting = getSetting("jdbc_table_name_type");
        if (StringUtils.isBlank(setting)) {
            return StyleType.HEADING1;
        } else if (setting.equals("none")) {
            return null;
        } else {
            try {
                StyleType type = StyleType.valueOf(setting.toUpperCase());
                if (type == StyleType.HEADING1 || type == StyleType.HEADING2 || type == StyleType.HEADING3 ||
                        type == StyleType.HEADING4 || type == StyleType.HEADING5 ||
                        type == StyleType.HEADLINE || type == StyleType.NORMAL) {
                    return type;
                } else {
                    return StyleType.HEADING1;
                }
            } catch (Exception e) {
                log.log(Level.WARNING, e.getMessage(), e);
                return StyleType.HEADING1;
            }
        }
    }
}
