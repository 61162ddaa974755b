/*
 * Serves the pages for style resources under /resource: a list, create and update forms, a detail
 * view, and fragment actions that edit a resource's JSON payload. Font resources keep a font
 * string at json[kind][language]["font"]; numbering resources keep json[language][styleType]
 * strings. Each fragment action loads the resource from path segment 2, edits the tree from
 * getJson, then passes it to setJson and saves. The save actions write a re-rendered fragment, and
 * the remove actions write nothing. Every public action is annotated with the EDITOR role.
 */
package com.zensario.style.controller;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.RequestController;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.font.FontInformation;
import com.zensario.font.FontRegistry;
import com.zensario.html.component.InvalidMessages;
import com.zensario.html.component.UI;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIDefinitionList;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIPanel;
import com.zensario.html.component.UIScript;
import com.zensario.json.JsonObject;
import com.zensario.pdf.syntax.font.simple.AdobeStandardFont;
import com.zensario.style.domain.Resource;
import com.zensario.style.domain.ResourceType;
import com.zensario.style.html.UIResourceFontTable;
import com.zensario.style.html.UIResourceNumbering;
import com.zensario.style.html.UIResourceTable;
import com.zensario.theme.StyleType;
import com.zensario.util.AppUtils;

import java.util.logging.Logger;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringEscapeUtils;

@Route(path = "/resource")
public class ResourceController extends RequestController {
    /**
     * Records each removal with the resource name, the resource id and the acting user's id.
     */
    private Logger logger = Logger.getLogger(ResourceController.class.getName());

    /**
     * {@inheritDoc}
     */
    @Override
    @AccessControl2(roles = Role.EDITOR)
    public void load() {
        // Writes the full list page: a header with a create link, the table, then the script that
        // drives it. remove() also reuses this to answer with the refreshed list.
        write(new UIApplicationHeader("label.resource_list").configure((header) -> {
            header.addLinkTo("create_resource", "/resource/create");
        }));

        write(new UIResourceTable());

        write(new UIScript("new style.Resources();"));
    }

    /**
     * Sort table.
     */
    @AccessControl2(roles = Role.EDITOR)
    public void sort() {
        // Re-renders only the table as a fragment, ordered by the column and mode the client
        // sends.
        write(new UIResourceTable(getParameter("sort_column"), getParameter("sort_mode"), UI.FRAGMENT));
    }

    /**
     * Create resource.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public synchronized void create() {
        // synchronized serializes create calls on this controller instance, so no other create on
        // the same instance runs between the findByKey check and the save.
        if (this.isPost()) {
            Resource resource = this.bindBean(Resource.class, "resource");

            // Runs before the key is read, so the blank and uniqueness checks apply to the key as
            // it stands after that processing.
            resource.applyPreSaveAnnotation();

            String key = resource.getKey();

            // A blank key is rejected with a bad request rather than shown as a form error.
            if (StringUtils.isBlank(key)) {
                sendBadRequest();
                return;
            }

            // A key that is already taken re-renders the form with the posted values and a message
            // on resource_key, and nothing is saved.
            if (Resource.findByKey(key) != null) {
                InvalidMessages messages = new InvalidMessages();

                messages.putMessage("resource_key", "label.is_not_unique_key");

                renderForm(resource, messages);
                return;
            }

            resource.save();

            // The response header carries the view path built from the id the new resource has
            // after save.
            addSendToHeader("/r/resource/view/" + resource.getId());
        } else {
            // A GET passes a null resource, which renders the empty create form.
            this.renderForm(null, null);
        }
    }

    /**
     * Update resource.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void update() {
        // Only the name and description change here. This matches renderForm, which shows the key
        // as plain text and omits the type choice once the resource is persisted.
        Resource resource = Resource.findById(getPathSegment(2));

        if (resource == null) {
            sendNotFound();
            return;
        }

        if (this.isPost()) {
            resource.setName(this.getParameter("resource[name]"));
            resource.setDescription(this.getParameter("resource[description]"));

            resource.save();

            this.addSendToHeader("/r/resource/view/" + resource.getId());
        } else {
            this.renderForm(resource, null);
        }
    }

    /**
     * Render create/update form.
     * @param resource
     * @param messages
     */
    private void renderForm(Resource resource, InvalidMessages messages) {
        // create is true for a null or not yet persisted resource, such as the rejected bean from
        // create(). A duplicate-key retry therefore still shows the editable key field and the
        // type choice.
        boolean create = (resource == null || !resource.isPersistent());

        this.write(new UIApplicationHeader((create ? "label.create_resource" : "label.update_resource"), UI.SIMPLE).configure((header) -> {
            // resource is dereferenced only in the update branch, so a null resource is handled
            // when creating.
            header.addLinkTo("back", create ? "/resource" : "/resource/view/" + resource.getId());
        }));

        this.write(new UIForm("resource", resource).configure((form) -> {
            form.setMessages(messages);

            form.addFieldset("label.basics", (fieldset) -> {
                if (create) {
                    fieldset.addField("key", UI.REQUIRED, UI.ESCAPE);
                } else {
                    fieldset.addPlainField("key", "@" + resource.getKey());
                }

                fieldset.addField("name", UI.REQUIRED, UI.ESCAPE);

                if (create) {
                    fieldset.addRadioField("type", (radio) -> {
                        radio.addOption(ResourceType.FONT);
                        radio.addOption(ResourceType.NUMBERING);
                    }, UI.REQUIRED);
                }

                fieldset.addDefaultTextArea("description", UI.ESCAPE);
            });

            form.addSaveButton();
            form.addCancelLink(create ? "/resource" : "/resource/view/" + resource.getId());
        }));

        // The script receives an empty id when creating and the resource id when updating.
        this.write(new UIScript(String.format("new style.ResourceForm('%s');", create ? "" : resource.getId())));
    }

    /**
     * Remove resource.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void remove() {
        // Only a POST deletes; any other method does nothing and writes nothing.
        if (this.isPost()) {
            Resource resource = Resource.findById(getPathSegment(2));

            if (resource == null) {
                sendNotFound();
                return;
            }

            // Resources reporting isDefault are refused with a bad request before anything is
            // deleted.
            if (resource.isDefault()) {
                sendBadRequest();
                return;
            }

            resource.delete();

            // The refreshed list page becomes the response. The log line then reads the name and
            // id from the object that was already loaded.
            this.load();

            logger.info("resource(" + resource.getName() + "/" + resource.getId() + ")_removed_by_" + getUser().getUserid());
        }
    }

    /**
     * View resource.
     */
    @AccessControl2(roles = Role.EDITOR)
    public void view() {
        Resource resource = Resource.findById(getPathSegment(2));

        if (resource == null) {
            this.sendNotFound();
            return;
        }

        final ResourceType type = resource.getType();

        this.write(new UIApplicationHeader(resource.getDisplayName(), UI.ESCAPE).configure((header) -> {
            header.addLinkTo("back", "/resource");
            header.addLinkTo("update_resource", String.format("/resource/update/%s", resource.getId()));

            // Only numbering resources get the add_numbering link in the header.
            if (type == ResourceType.NUMBERING) {
                header.addLinkPlain("add_numbering");
            }
        }));

        this.write(new UIFieldset("label.basics").configure((fieldset) -> {
            fieldset.addPlainField("key", String.format("@%s", resource.getKey()));
            fieldset.addPlainField("type", type.toI18n());
            fieldset.addPlainField("description", resource.getDescription());
        }));

        // Font resources get one fieldset per font kind, "web" then "pdf". Each is tagged with
        // data-type for the client script and holds that kind's font table.
        if (ResourceType.FONT == type) {
            Stream.of("web", "pdf").forEach((fontType) -> {
                this.write(new UIFieldset("resource_" + fontType + "_font", "label." + fontType + "_font").configure((fieldset) -> {
                    fieldset.setAttribute("data-type", fontType);
                    fieldset.addLink("add_font");

                    fieldset.addComponent(new UIResourceFontTable(resource, fontType));
                }));
            });
        } else if (ResourceType.NUMBERING == type) {
            this.write(new UIPanel("resource_numberings").configure((panel) -> {
                JsonObject json = resource.getJson();

                // One numbering block is shown per language that has an object in the JSON;
                // languages without one are skipped.
                UI.eachLanguge((language) -> {
                    if (json.getObject(language) != null) {
                        panel.addComponent(new UIResourceNumbering(resource, language));
                    }
                });
            }));
        }

        // The client script receives both the id and the type, so it can tell font and numbering
        // views apart.
        this.write(new UIScript(String.format("new style.Resource('%s', '%s');", resource.getId(), type)));
    }

    /**
     * Save (add/update) font.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void saveFont() {
        // Segment 3 is the font kind and segment 4 the language key. For example, segments web and
        // en set json.web.en.font to the posted font parameter.
        if (this.isPost()) {
            Resource resource = Resource.findById(getPathSegment(2));

            if (resource == null) {
                this.sendNotFound();
                return;
            }

            JsonObject json = resource.getJson();

            String type = getPathSegment(3);

            JsonObject fonts = json.getOrCreateObject(type, true);
            JsonObject font = fonts.getOrCreateObject(getPathSegment(4), true);

            font.put("font", this.getParameter("font"));

            // After saving, only that kind's font table is written back as a fragment.
            resource.setJson(json);
            resource.save();

            this.write(new UIResourceFontTable(resource, type, UI.FRAGMENT));
        }
    }

    /**
     * Remove font.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void removeFont() {
        // Deletes the entry keyed by segment 4 inside the kind object named by segment 3. The
        // response stays empty, so the client must update its own view.
        if (this.isPost()) {
            Resource resource = Resource.findById(getPathSegment(2));

            if (resource == null) {
                this.sendNotFound();
                return;
            }

            JsonObject json = resource.getJson();
            JsonObject fonts = json.getOrCreateObject(getPathSegment(3), true);
            fonts.removeKey(getPathSegment(4));

            resource.setJson(json);
            resource.save();
        }
    }

    /**
     * Renders font form.
     */
    @AccessControl2(roles = Role.EDITOR)
    public void getFontForm() {
        // Segment 3 is the font kind and segment 4 the language. A blank language shows a required
        // locale selector; otherwise the language is shown as a fixed label.
        Resource resource = Resource.findById(getPathSegment(2));

        if (resource == null) {
            sendNotFound();
            return;
        }

        final String type = getPathSegment(3);
        final String language = getPathSegment(4);

        this.write(new UIForm("resource_font_form").configure((form) -> {
            form.setAttribute("data-type", type);
            form.setAttribute("data-language", language);

            form.addComponent(new UIDefinitionList().configure((dl) -> {
                if (StringUtils.isNotBlank(language)) {
                    dl.addLabel("label.locale", AppUtils.getLocaleDisplayName(language));
                } else {
                    dl.addLocaleSelection("resource_language", "language", UI.REQUIRED, UI.LARGER);
                }

                String font = null;

                JsonObject content = null;
                JsonObject languageContent = null;

                if (resource != null) {
                    // The current font is pre-filled when json[kind][language] exists; a missing
                    // level at any step leaves font null and the field empty.
                    content = resource.getJson().getObject(type);

                    if (content != null) {
                        languageContent = content.getObject(language);

                        if (languageContent != null) {
                            font = languageContent.getString("font");
                        }
                    }
                }

                // Web fonts are free text. Any other kind picks from the registered fonts by id
                // plus the standard PDF fonts by name, so the option values mix ids and font
                // names.
                if ("web".equals(type)) {
                    dl.addTextArea("resource_font", "label.font", "font", font, UI.REQUIRED);
                } else {
                    dl.addSelection("resource_font", "label.font", "font", font, (selection) -> {
                        FontRegistry registry = FontRegistry.getInstance();

                        for (final FontInformation info : registry.getFonts()) {
                            selection.addOption(info.getId(), info.getDisplayName());
                        }

                        for (final AdobeStandardFont info : AdobeStandardFont.getNormals()) {
                            selection.addOption(info.getName(), info.getName());
                        }
                    }, UI.REQUIRED, UI.LARGER);
                }
            }));

            form.addSaveButton();
            form.addCancelLink("#");
        }));
    }

    /**
     * Add/update numbering.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void saveNumbering() {
        // Segment 3 is the language. Each numbered style type's key in json[language] is set to
        // the posted parameter of the same name. Other keys in that object are not written, and
        // the re-rendered numbering block is returned.
        if (this.isPost()) {
            Resource resource = Resource.findById(getPathSegment(2));

            if (resource == null) {
                sendNotFound();
                return;
            }

            String language = getPathSegment(3);

            JsonObject json = resource.getJson();
            JsonObject numbering = json.getOrCreateObject(language, true);

            for (StyleType type : UIResourceNumbering.NUMBERED_TYPES) {
                String key = type.toString();

                numbering.put(key, this.getParameter(key));
            }

            resource.setJson(json);
            resource.save();

            this.write(new UIResourceNumbering(resource, language));
        }
    }

    /**
     * Remove numbering.
     */
    @NoTransaction
    @AccessControl2(roles = Role.EDITOR)
    public void removeNumbering() {
        // Drops the whole language object named by segment 3 and writes no response body.
        if (this.isPost()) {
            Resource resource = Resource.findById(getPathSegment(2));

            if (resource == null) {
                this.sendNotFound();
                return;
            }

            JsonObject json = resource.getJson();
            json.removeKey(getPathSegment(3));

            resource.setJson(json);
            resource.save();
        }
    }

    /**
     * Render numbering form.
     */
    @AccessControl2(roles = Role.EDITOR)
    public void getNumberingForm() {
        // Segment 3 is the language; a blank one adds a required locale selector so the user can
        // choose it.
        Resource resource = Resource.findById(getPathSegment(2));

        if (resource == null) {
            sendNotFound();
            return;
        }

        final String language = getPathSegment(3);

        this.write(new UIForm("resource_numbering").configure((form) -> {
            form.setAttribute("data-language", language);

            form.addComponent(new UIDefinitionList().configure((dl) -> {
                if (StringUtils.isBlank(language)) {
                    dl.addLocaleSelection("resource_language", "language", UI.REQUIRED, UI.LARGER);
                }

                JsonObject json = (resource == null ? null : resource.getJson().getObject(language));

                Stream.of(UIResourceNumbering.NUMBERED_TYPES).forEach((type) -> {
                    final String key = type.toString();

                    // Ids take the form resource_numbering_<TYPE> and labels label.<type> in lower
                    // case; a type whose string is ABC gives resource_numbering_ABC and label.abc.
                    // Stored values are HTML-escaped before pre-filling, and a missing language
                    // object leaves every field empty.
                    dl.addTextField("resource_numbering_" + key, "label." + key.toLowerCase(), key, (json == null ? null : StringEscapeUtils.escapeHtml4(json.getString(key))), UI.LARGER);
                });
            }));

            form.addSaveButton();
            form.addCancelLink("#");
        }));
    }
}
