/*
 * Persisted model for a named font or numbering resource, kept as a key, name, type, description
 * and a raw JSON string. The static finders load records through ModelDao by id or by key, and a
 * leading '@' on the key is ignored. getJson parses the stored text the first time it is called
 * and keeps the parsed object for later calls. ResourceCache and the resource UI components read
 * the nested locale data through getJson.
 */
package com.zensario.style.domain;

import com.zensario.base.tool.i18n.LocalizedText;
import com.zensario.model.Condition;
import com.zensario.model.Model;
import com.zensario.model.annotation.TypeConverter;
import com.zensario.model.annotation.TypeProvider;
import com.zensario.model.ModelDao;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonParser;
import com.zensario.util.AppUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * ResourceLifeCycle is named here; it empties the shared ResourceCache when it visits a model.
 */
@TypeProvider(targetType = ResourceLifeCycle.class)
@TypeConverter(targetType = ResourceLifeCycle.class)
public class Resource extends Model {

    private static final long serialVersionUID = -4852983498759915470L;

    private String key;
    private String name;
    private ResourceType type;
    private String description;
    private String json;
    
    /**
     * Built by getJson from json on its first call and returned as-is on later calls.
     */
    private JsonObject jsonObject;

    public static Resource findById(String id) {
        return ModelDao.findById(Resource.class, id);
    }

    public static Resource findByKey(String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }

        if (key.startsWith("@")) {
            key = key.substring(1);
        }

        List<Resource> resources = ModelDao.findAllWhere(Resource.class, Condition.fromPairs("KEY", key));

        return resources.isEmpty() ? null : resources.get(0);
    }

    public String getKey() {
        return this.key;
    }

    // Removes a leading '@' from the key
    public final void applyPreSaveAnnotation() {
        // A null key is left as it is. Only one '@' is removed, so "@@x" becomes "@x".
        if (this.key != null) {
            if (this.key.startsWith("@")) {
                this.key = this.key.substring(1);
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public ResourceType getType() {
        // An unset type counts as FONT, so ResourceCache.resolveFont accepts untyped resources.
        if (this.type == null) {
            return ResourceType.FONT;
        }

        return this.type;
    }

    public String getDisplayName() {
        String name = this.name;

        // Outside service mode the stored name is returned without localization.
        if (AppUtils.isServiceMode()) {
            LocalizedText localizedText = new LocalizedText();
            name = localizedText.localize(name);
        }

        return name;
    }

    public String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public JsonObject getJson() {
        if (this.jsonObject == null) {
            // Blank or null text yields an empty object. Parsed text must be a JSON object,
            // otherwise the cast throws ClassCastException.
            if (StringUtils.isBlank(this.json)) {
                this.jsonObject = new JsonObject();
            } else {
                
                this.jsonObject = (JsonObject) new JsonParser(this.json).parse();
            }
        }

        return this.jsonObject;
    }

    public final void setJson(JsonObject json) {
        // Stores only the serialized text; a null argument throws NullPointerException.
        this.json = json.toJson();
    }

    public boolean isDefault() {
        // Compares the stored key, which has no '@', against the five built-in keys.
        // UIResourceTable hides the remove action for these. A null key makes the switch throw
        // NullPointerException.
        switch (key) {
            case "font":
            case "heading-font":
            case "code-font":
            case "layout-title-font":
            case "numbering":
                return true;
            default:
                return false;
        }
    }
}
