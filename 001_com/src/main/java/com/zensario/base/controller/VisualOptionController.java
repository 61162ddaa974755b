/*
 * Serves and stores style settings for drawn objects. get builds one JSON document with three
 * parts: the list of style property names, the subset of those that are numeric, and global colour
 * and font defaults. It also adds a map per object type, filled from stored JsonOption rows under
 * KEY: rows for the requested locale come first, then rows from other locales, then built-in
 * defaults. save, limited to ADMIN through AccessControl2, writes one object type's option for one
 * locale, and the next get reads it back through the same KEY, name and locale fields.
 */
package com.zensario.base.controller;

import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonOption;
import com.zensario.json.JsonParser;
import com.zensario.model.Condition;
import com.zensario.model.ModelDao;

import java.util.List;
import java.util.Locale;

@Route(path = "/visual_option")
public class VisualOptionController extends RequestController {

    /**
     * Rebuilds the whole response on every call with nothing cached, so an option written by save
     * shows up on the next request.
     */
    public void get() {
        JsonObject root = new JsonObject();
        JsonArray properties = new JsonArray();

        properties.add("type");
        properties.add("backgroundColor");
        properties.add("borderColor");
        properties.add("borderWidth");
        properties.add("secondBorderColor");
        properties.add("text");
        properties.add("color");
        properties.add("fontFamily");
        properties.add("fontStyle");
        properties.add("fontSize");
        properties.add("image");
        properties.add("left");
        properties.add("opacity");
        properties.add("right");
        properties.add("top");
        properties.add("bottom");
        properties.add("arrowhead1");
        properties.add("arrowhead2");
        properties.add("locked");
        properties.add("byPercentage");
        properties.add("angle");
        properties.add("wf");
        properties.add("pageType");
        properties.add("flipVertically");
        properties.add("flipHorizontally");
        properties.add("colorPickuped");
        properties.add("colorInverted");
        properties.add("effect");
        properties.add("textAlign");
        properties.add("edge");
        properties.add("scale");
        properties.add("document");
        properties.add("collapsed");
        properties.add("iconSize");
        properties.add("colorType");
        properties.add("callout");

        root.put("properties", properties);

        // Every name in this list also appears in properties; these are the properties whose
        // values are numbers.
        JsonArray numbers = new JsonArray();

        numbers.add("borderWidth");
        numbers.add("fontSize");
        numbers.add("iconSize");
        numbers.add("left");
        numbers.add("opacity");
        numbers.add("right");
        numbers.add("top");
        numbers.add("bottom");
        numbers.add("edge");
        numbers.add("scale");

        root.put("numbers", numbers);

        // Top-level defaults. backgroundColor is the empty string rather than a colour, and the
        // numeric defaults are written as JSON numbers, not strings.
        root.put("color", "rgb(0, 0, 0)");
        root.put("fontFamily", "맑은 고딕");
        root.put("fontStyle", "normal");
        root.put("fontSize", 13);
        root.put("backgroundColor", "");
        root.put("borderColor", "rgb(0, 0, 0)");
        root.put("borderWidth", 1);
        root.put("secondBorderColor", "rgb(255, 255, 255)");
        root.put("alignLineColor", "rgb(188, 188, 188)");
        root.put("canvasColor", "rgb(255, 255, 255)");
        root.put("selectionColor", "rgb(126, 191, 255)");
        root.put("objectSelectionBorderColor", "rgb(77, 115, 153)");
        root.put("opacity", 1);
        root.put("lineColor", "rgb(56, 93, 138)");

        JsonObject objects = new JsonObject();

        root.put("objects", objects);

        // Loads every stored option under KEY, across all names and locales, in one query; both
        // loops below walk this same list.
        List<JsonOption> options = ModelDao.findAllWhere(JsonOption.class,
            Condition.fromPairs("KEY", KEY));
        // The locale code from the request path is compared as text against each option's
        // Locale.toString().
        String locale = getPathSegment(2);

        // options saved for the requested locale come first
        for (JsonOption opt : options) {
            // Within one locale, the first row in the list wins for a given name, and later
            // duplicates are skipped.
            if (objects.hasKey(opt.getName())) continue;
            if (locale.equals(opt.getLocale().toString()) == false) continue;
            objects.put(opt.getName(), new JsonParser(opt.getValue()).parse());
        }

        // options of other locales fill the gaps, without their font family
        for (JsonOption opt : options) {
            // A name already filled by the first loop is skipped, so other locales only supply
            // object types that have no row for the requested locale; among several other locales,
            // the first row in the list wins.
            if (objects.hasKey(opt.getName())) continue;
            // Here the stored value must parse to a JSON object, because it is cast and edited;
            // the first loop puts whatever the parser returns.
            JsonObject obj = (JsonObject) new JsonParser(opt.getValue()).parse();
            // Removing fontFamily keeps a font chosen for another locale out of this response.
            obj.removeKey("fontFamily");
            objects.put(opt.getName(), obj);
        }

        // These built-in fallbacks for five object types apply only when no stored row of that
        // name exists in any locale. A stored row replaces the whole default object, not single
        // keys.
        if (objects.hasKey("guide_text") == false) {
            JsonObject obj = new JsonObject();
            obj.put("borderColor", "rgb(56, 93, 138)");
            obj.put("color", "rgb(255, 255, 255)");
            obj.put("fontSize", 13);
            obj.put("fontStyle", "normal");
            objects.put("guide_text", obj);
        }

        if (objects.hasKey("line") == false) {
            JsonObject obj = new JsonObject();
            obj.put("borderColor", "rgb(56, 93, 138)");
            obj.put("borderWidth", 1);
            obj.put("secondBorderColor", "rgb(255, 255, 255)");
            objects.put("line", obj);
        }

        if (objects.hasKey("callout") == false) {
            JsonObject obj = new JsonObject();
            obj.put("backgroundColor", "rgb(0, 0, 0)");
            obj.put("borderColor", "rgb(255, 255, 255)");
            obj.put("borderWidth", 1);
            obj.put("color", "rgb(249, 249, 249)");
            obj.put("fontSize", 12);
            objects.put("callout", obj);
        }

        if (objects.hasKey("spotlight") == false) {
            JsonObject obj = new JsonObject();
            obj.put("borderColor", "rgb(207, 207, 207)");
            obj.put("borderWidth", 3);
            objects.put("spotlight", obj);
        }

        if (objects.hasKey("image") == false) {
            JsonObject obj = new JsonObject();
            obj.put("borderColor", "rgb(207, 207, 207)");
            obj.put("borderWidth", 0);
            objects.put("image", obj);
        }

        response.setContentType("application/json; charset=UTF-8");
        writeText(root.toJson());
    }

    /**
     * Looks up the row for KEY, the object type and the locale taken from the path. If there is
     * none it inserts one; otherwise it overwrites the value of the first match. Being
     * synchronized on this controller instance means two saves through that instance cannot both
     * find nothing and insert twice.
     */
    @NoTransaction
    @AccessControl2(roles = { Role.ADMIN })
    public synchronized void save() {
        String locale = getPathSegment(2);
        String objectType = getPathSegment(3);
        List<JsonOption> options = ModelDao.findAllWhere(JsonOption.class,
            Condition.fromPairs("KEY", KEY, "NAME", objectType, "LOCALE", locale));

        if (options.isEmpty()) {
            JsonOption newOpt = new JsonOption();
            newOpt.setKey(KEY);
            // Locale's constructor lowercases the language, so a path segment of KO is stored as
            // ko, and get then matches it only when the requested locale is ko.
            newOpt.setLocale(new Locale(locale));
            newOpt.setName(objectType);
            // The option parameter is stored as raw text. get later parses it as JSON, and when it
            // is served to other locales it must be a JSON object.
            newOpt.setValue(getParameter("option"));
            newOpt.save();
        } else {
            JsonOption opt = options.get(0);
            opt.setValue(getParameter("option"));
            opt.save();
        }
    }

    /**
     * Marks this controller's rows in the shared JsonOption store; both get and save filter on it.
     */
    private final static String KEY = "visual-option";
}
