/*
 * Reads chapter elements from an HTTP JSON service described by an ExternalSystem's settings.
 * listTables asks the item URL for the available items. loadElements fetches each item's elements
 * from the element URL and turns valid entries into ChapterElements tagged with system, item and
 * element ids. findChangedElements uses those tags to regroup existing elements by item, reload
 * each item once and copy remote differences onto the local elements. Progress goes through
 * addProgress and addRate of the ImportableSystem base.
 */
package com.zensario.system.domain;

import com.zensario.base.tool.net.HttpRequest;
import com.zensario.base.tool.text.TextUtils;
import com.zensario.book.domain.ChapterElement;
import com.zensario.book.domain.ElementConfigs;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonObject;
import com.zensario.json.JsonNode;
import com.zensario.theme.StyleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.StringUtils;

public final class ApiExternalSystemReader extends ImportableSystem {

    public ApiExternalSystemReader(ExternalSystem system, Locale locale) {
        super(system, locale);
    }

    @Override
    public final Map<String, String> listTables() {
        Map<String, String> tables = new LinkedHashMap<>();
        JsonObject json = createRequest(system.getSetting("api_item_url")).fetchJson();
        for (JsonNode node : json.getArray("items").getItems()) {
            JsonObject item = (JsonObject) node;
            String id = item.getString("id");
            String name = item.getString("name");
            if (StringUtils.isBlank(name)) {
                name = id;
            }
            tables.put(id, name);
        }
        return tables;
    }

    @Override
    protected final List<ChapterElement> loadElements(String... tables) {
        List<ChapterElement> elements = new ArrayList<>();
        int size = tables.length;
        for (int i = 0; i < size; i++) {
            String table = tables[i];
            JsonObject json = createRequest(system.getSetting("api_element_url") + "?item=" + table).fetchJson();
            json.getArray("elements").forEachObject(item -> {
                ChapterElement element = toChapterElement(table, item);
                if (element != null) {
                    elements.add(element);
                }
            });
            addProgress(90f * (i + 1) / size);
        }
        return elements;
    }

    /**
     * Returns null, so the caller skips the entry, when the id or type is blank, the upper-cased
     * type names no StyleType constant, the style is not enabled for external systems, or its
     * content is required but blank.
     */
    private ChapterElement toChapterElement(String table, JsonObject json) {
        String elementId = json.getString("id");
        if (StringUtils.isBlank(elementId)) {
            return null;
        }
        String type = json.getString("type");
        if (StringUtils.isBlank(type)) {
            return null;
        }
        StyleType styleType = null;
        try {
            styleType = StyleType.valueOf(type.toUpperCase());
        } catch (Exception e) {
            return null;
        }
        if (!styleType.supportExternalSystem()) {
            return null;
        }
        String content = json.getString("content");
        if (StringUtils.isBlank(content)) {
            if (styleType.contentRequired()) {
                return null;
            }
        }

        ChapterElement element = new ChapterElement();
        element.setStyleType(styleType);
        element.setContent(content);

        // Only scalar option values are copied, under snake-case keys; null nodes and nested
        // arrays or objects are skipped.
        Map<String, String> options = new HashMap<>();
        JsonObject array = json.getObject("option");
        if (array != null) {
            for (String key : array.keys()) {
                JsonNode node = array.getNode(key);
                String name = TextUtils.toSnakeCase(key);
                if (node == null || node instanceof JsonArray || node instanceof JsonObject) {
                    continue;
                }
                String value = node.toString();
                // A table_layout other than auto or fixed is kept in table_layout_setting and
                // table_layout becomes user. A value v therefore yields table_layout=user and
                // table_layout_setting=v.
                if (name.equals("table_layout")) {
                    if (!"auto".equals(value) && !"fixed".equals(value)) {
                        options.put("table_layout_setting", value);
                        value = "user";
                    }
                }
                options.put(name, value);
            }
        }
        new ElementConfigs();
        ElementConfigs.applyOptions(element, options);
        // findChangedElements later reads these three config entries to match a local element with
        // its remote copy.
        element.setConfig(ExternalSystem.SYSID, system.getSysid(), ExternalSystem.SYS_ITEM_ID, table,
                ExternalSystem.SYS_ELEMENT_ID, elementId);
        return element;
    }

    @Override
    protected final List<ChapterElement> findChangedElements(List<ChapterElement> elements) {
        // Elements Mapped By: table id & element id
        AtomicInteger count = new AtomicInteger();
        Map<String, List<ChapterElement>> tableMap = new HashMap<>();
        elements.forEach(element -> {
            String tableId = element.getConfigText(ExternalSystem.SYS_ITEM_ID);
            if (StringUtils.isNotBlank(tableId)) {
                List<ChapterElement> items = tableMap.get(tableId);
                if (items == null) {
                    items = new ArrayList<>();
                    tableMap.put(tableId, items);
                }
                items.add(element);
                count.incrementAndGet();
            }
            addRate(10);
        });

        List<ChapterElement> changedElements = new ArrayList<>();
        int n = 0;
        for (Map.Entry<String, List<ChapterElement>> entry : tableMap.entrySet()) {
            String tableId = entry.getKey();
            Map<String, ChapterElement> elementMap = new HashMap<>();
            // Each item is reloaded once, which also reports a progress of 90 through
            // loadElements. If the service returns an element id twice, the later one wins.
            loadElements(tableId).forEach(element ->
                    elementMap.put(element.getConfigText(ExternalSystem.SYS_ELEMENT_ID), element));
            for (ChapterElement element : entry.getValue()) {
                String elementId = element.getConfigText(ExternalSystem.SYS_ELEMENT_ID);
                ChapterElement changedElement = elementMap.get(elementId);
                if (changedElement != null) {
                    // Style type, content, alias and the CONFIG attribute are compared in that
                    // order, and the first difference is enough. A changed element gets all four
                    // remote values copied onto it. An element missing remotely is left as is and
                    // not returned.
                    boolean changed = false;
                    if (element.getStyleType() != changedElement.getStyleType()) {
                        changed = true;
                    }
                    if (!changed && !StringUtils.equals(element.getContent(), changedElement.getContent())) {
                        changed = true;
                    }
                    if (!changed && !StringUtils.equals(element.getAlias(), changedElement.getAlias())) {
                        changed = true;
                    }
                    if (!changed && !StringUtils.equals((String) element.getAttribute("CONFIG"),
                            (String) changedElement.getAttribute("CONFIG"))) {
                        changed = true;
                    }
                    if (changed) {
                        element.setStyleType(changedElement.getStyleType());
                        element.setContent(changedElement.getContent());
                        element.setAlias(changedElement.getAlias());
                        element.setAttribute("CONFIG", changedElement.getAttribute("CONFIG"));
                        changedElements.add(element);
                    }
                }
                // Progress is 80 times the share of grouped elements done, so 4 elements report
                // 20, 40, 60 and 80. count is never zero here because every element visited was
                // counted.
                addProgress(80f * (++n) / count.get());
            }
        }
        return changedElements;
    }

    private static HttpRequest createRequest(String url) {
        return new HttpRequest(url);
    }
}
