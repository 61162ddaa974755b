/*
 * Builds a form fieldset made of labeled field groups, each pairing a UILabel with an input or
 * display component. Each add method builds the label and the control, then passes both to
 * addGroup, which appends them to fieldGroups in call order. Editable fields get the id
 * "<formId>_<key>" and the name "<formId>[<key>]". Bound fields read their start value from the
 * parent form's model through lookupValue. render writes the legend, the links block above or
 * below the groups, any extras, and then a dl holding every group.
 */
package com.zensario.html.component;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.util.AppUtils;
import com.zensario.html.layout.ColorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class UIFieldset extends UIComponent<UIFieldset> {

    /**
     * Parent form, set only by the UIForm constructor. Its id prefixes generated ids and names,
     * and its model supplies bound values. Methods that call form.getId() need it set.
     */
    private UIForm form;

    /**
     * Message key of the legend, translated at render time.
     */
    private String legend;

    /**
     * Groups are rendered in insertion order inside one dl, and addGroup is the only place that
     * appends to this list.
     */
    private List<UIFieldGroup> fieldGroups = new ArrayList<>();

    /**
     * Links are rendered in a buttons div, either before or after the groups.
     */
    private List<UILink> links = new ArrayList<>();

    public UIFieldset(String legend, UI... options) {
        super(options);
        this.legend = legend;
    }

    public UIFieldset(String id, String legend) {
        super(id);
        this.legend = legend;
    }

    /**
     * The only constructor that sets form, and the one UIForm.addFieldset uses. Without a form,
     * only the plain-value methods, addSwitchLabelField, addComponentField and the link methods
     * avoid calling form.getId().
     */
    public UIFieldset(UIForm form, String legend) {
        this.form = form;
        this.legend = legend;
    }

    /**
     * Add a sublink to the fieldset, referencing the given action
     */
    public final void addLink(String key) {
        addLinkTo(key, "#");
    }

    /**
     * Add a sublink to the fieldset, referencing the given action
     */
    public final void addLinkTo(String key, String href) {
        UILink link = new UILink(key, href);
        addLinkItem(link);
    }

    /**
     * Add a sublink to the fieldset if the given condition is true
     */
    public final void addLinkIf(String key, String href, boolean condition) {
        if (condition) {
            addLinkTo(key, href);
        }
    }

    /**
     * Adds a clickable link to the fieldset
     */
    private void addLinkItem(UILink link) {
        links.add(link);
    }

    public final UIFieldGroup addLocaleSelector(Locale locale) {
        // Shows the locale as read-only text under label.locale with the LOCALE option;
        // addLocaleSelectField gives an editable selection instead.
        return addLocaleField("locale", locale, UI.LOCALE);
    }

    public final UIFieldGroup addNumberField(String fieldName, int value, UI... options) {
        // Groups digits with the default locale's separator. For example, 1234567 becomes
        // "1,234,567" under an English default locale.
        String valueString = String.format("%,d", value);
        return addPlainField(fieldName, valueString, options);
    }

    public final UIFieldGroup addEnumField(String fieldName, Enum<?> value, UI... options) {
        // A null enum gives null display text; otherwise toString() is used, which may differ from
        // name().
        String displayText = value == null ? null : value.toString();
        return addPlainField(fieldName, displayText, options);
    }

    public final UIFieldGroup addPlainField(String fieldName, String displayText, UI... options) {
        // The label gets a null id, so it renders no for attribute and the group's message is
        // looked up with a null key. The same options go to both label and value.
        UILabel label = new UILabel(null, "label." + fieldName, options);
        UIPlain value = new UIPlain(displayText, options);
        return addGroup(label, value);
    }

    public final UIFieldGroup addLocaleField(String fieldName, Locale locale, UI... options) {
        String localeDescription = AppUtils.getLocaleLabel(locale);
        return addPlainField(fieldName, localeDescription, options);
    }

    public final UIFieldGroup addHtmlField(String fieldName, Consumer<HtmlBuilder> consumer) {
        HtmlBuilder htmlBuilder = new HtmlBuilder();
        consumer.accept(htmlBuilder);
        // Only UI.PLAIN is passed, so callers cannot add options here; whatever the consumer wrote
        // becomes the display text.
        return addPlainField(fieldName, htmlBuilder.toString(), UI.PLAIN);
    }

    public final UIFieldGroup addField(String key, UI... options) {
        // The label key is "label." plus the key, and the value comes from the form's model.
        return addBoundField(key, "label." + key, options);
    }

    private UIFieldGroup addBoundField(String key, String labelKey, UI... options) {
        // Null when the fieldset has no form or the model has no value for the key.
        String value = lookupValue(key);
        return addTextField(key, labelKey, value, options);
    }

    public final UIFieldGroup addTextField(String key, String labelKey, String value, UI... options) {
        // For example, form id "user" and key "email" give the id "user_email" and the name
        // "user[email]". The label's for attribute reuses that id.
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UILabel label = new UILabel(id, labelKey, options);
        UITextField textField = new UITextField(id, name, value, options);
        // Options reach the label and the field but not the group.
        return addGroup(label, textField);
    }

    public final UIFieldGroup addSelectField(String key, Consumer<UISelection> consumer, UI... options) {
        String labelKey = "label." + key;
        String value = lookupValue(key);
        return addSelectFieldBound(key, labelKey, value, consumer, options);
    }

    public final UIFieldGroup addLabeledSelectField(String key, String value, Consumer<UISelection> consumer, UI... options) {
        String labelKey = "label." + key;
        return addSelectFieldBound(key, labelKey, value, consumer, options);
    }

    private UIFieldGroup addSelectFieldBound(String key, String labelKey, String value, Consumer<UISelection> consumer, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        // The selection is built with its current value and then handed to the consumer, which
        // adds the options.
        UISelection selection = new UISelection(id, name, value, options);
        consumer.accept(selection);
        UILabel label = new UILabel(id, labelKey, options);
        return addGroup(label, selection);
    }

    public final UIFieldGroup addLocaleSelectField(UI... options) {
        // Uses field name "locale" and renders an editable selection, unlike addLocaleSelector.
        return addLanguageField("locale", options);
    }

    public final UIFieldGroup addLanguageField(String fieldName, UI... options) {
        // The first option has an empty value and the translated prompt. After it comes one option
        // per key of getLanguageNames, labeled by getLocaleDisplayName; the map values are never
        // read.
        Consumer<UISelection> consumer = selection -> {
            selection.addOption("", I18n.translateCurrent("label.choose_a_language"));
            for (Map.Entry<String, ?> entry : AppUtils.getLanguageNames().entrySet()) {
                selection.addOption(entry.getKey(), AppUtils.getLocaleDisplayName(entry.getKey()));
            }
        };
        return addSelectField(fieldName, consumer, options);
    }

    public final UIFieldGroup addRadioField(String key, Consumer<UIRadio> consumer, UI... options) {
        String labelKey = "label." + key;
        String value = lookupValue(key);
        return addRadioFieldBound(key, labelKey, value, consumer, options);
    }

    public final UIFieldGroup addRadioFieldBound(String key, String labelKey, String value, Consumer<UIRadio> consumer, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UIRadio radio = new UIRadio(id, name, value, options);
        consumer.accept(radio);
        UILabel label = new UILabel(id, labelKey, options);
        // Unlike the text, select and text area methods, this also passes the options to the
        // group.
        return addGroup(label, radio, options);
    }

    public final UIFieldGroup addCheckboxField(String key, Consumer<UICheckbox> consumer, UI... options) {
        String labelKey = "label." + key;
        String value = lookupValue(key);
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UICheckbox checkbox = new UICheckbox(id, name, value, options);
        consumer.accept(checkbox);
        UILabel label = new UILabel(id, labelKey, options);
        return addGroup(label, checkbox, options);
    }

    public final UIFieldGroup addCheckSelectField(String key, String labelKey, Consumer<UICheckSelect> consumer, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        // The check-select receives the form itself, not a generated id or name. The id only
        // serves the label's for attribute and the message lookup.
        UICheckSelect checkSelect = new UICheckSelect(form, options);
        consumer.accept(checkSelect);
        UILabel label = new UILabel(id, labelKey, options);
        return addGroup(label, checkSelect, options);
    }

    public final UIFieldGroup addDefaultTextArea(String key, UI... options) {
        return addBoundTextArea(key, "label." + key, options);
    }

    private UIFieldGroup addBoundTextArea(String key, String labelKey, UI... options) {
        String value = lookupValue(key);
        return addTextArea(key, labelKey, value, options);
    }

    public final UIFieldGroup addTextArea(String key, String labelKey, String value, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UILabel label = new UILabel(id, labelKey, options);
        UITextArea textArea = new UITextArea(id, name, value, options);
        return addGroup(label, textArea);
    }

    public final UIFieldGroup addColorField(String key, ColorType colorType, UI... options) {
        // A null ColorType gives a null value; otherwise its toString() becomes the selected
        // value.
        return addColorSelectField(key, "label." + key, colorType != null ? colorType.toString() : null, options);
    }

    private UIFieldGroup addColorSelectField(String key, String labelKey, String value, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UILabel label = new UILabel(id, labelKey, options);
        UIColorSelector selector = new UIColorSelector(id, name, value, options);
        return addGroup(label, selector);
    }

    public final UIFieldGroup addIconField(String key, String value, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UILabel label = new UILabel(id, "label." + key, options);
        UIIconSelector iconSelector = new UIIconSelector(id, name, value, options);
        return addGroup(label, iconSelector);
    }

    public final UIFieldGroup addSwitchField(String key, boolean value, UI... options) {
        String id = String.format("%s_%s", form.getId(), key);
        String name = String.format("%s[%s]", form.getId(), key);
        UILabel label = new UILabel(id, "label." + key, options);
        // The boolean goes straight to the switch, and no model lookup happens.
        UISwitch switchToggle = new UISwitch(id, name, value, options);
        return addGroup(label, switchToggle);
    }

    public final UIFieldGroup addSwitchLabelField(String key, String labelKey, boolean value, UI... options) {
        // The key is used as the id without a form prefix, so this works on a fieldset that has no
        // form. The key also goes to the switch as its name.
        UILabel label = new UILabel(key, labelKey, options);
        UISwitch switchToggle = new UISwitch(key, key, value, options);
        return addGroup(label, switchToggle);
    }

    public final UIFieldGroup addComponentField(String key, UIComponent<?> component, UI... options) {
        // With no form, the label id is null, so this method also works on fieldsets without a
        // form.
        String id = form == null ? null : String.format("%s_%s", form.getId(), key);
        UILabel label = new UILabel(id, "label." + key, options);
        return addGroup(label, component, options);
    }

    private UIFieldGroup addGroup(UILabel label, UIComponent<?> component, UI... options) {
        // The group's message is fetched by the label's id, i.e. the field id such as
        // "user_email", from the messages UIForm.addFieldset handed over.
        UIFieldGroup group = new UIFieldGroup(label, component, getMessage(label.getId()), options);
        fieldGroups.add(group);
        return group;
    }

    private String lookupValue(String key) {
        // No form means no model, so the lookup yields null.
        if (form == null) {
            return null;
        }
        return form.lookupValue(key);
    }

    @Override
    public final void render(HtmlBuilder html) {
        // The matching closing tag is written at the end of this method.
        renderWrapper("fieldset", html);
        // The legend is the translated legend key, wrapped in a span.
        html.openTag("legend")
            .openTag("span").localizedText(legend).openTag("/span")
            .openTag("/legend");
        // Links go above the groups by default, and LINKS_TO_BOTTOM moves the same block below
        // them. When links exist, exactly one of the two blocks renders.
        if (!links.isEmpty() && !hasOption(UI.LINKS_TO_BOTTOM)) {
            html.openTag("div", "class", "buttons");
            for (UILink link : links) {
                link.render(html);
            }
            html.openTag("/div");
        }
        // Whatever renderExtras writes sits between the top links and the groups.
        renderExtras(html);
        // An empty fieldset writes no dl at all.
        if (!fieldGroups.isEmpty()) {
            html.openTag("dl");
            for (UIFieldGroup group : fieldGroups) {
                group.render(html);
            }
            html.openTag("/dl");
        }
        if (!links.isEmpty() && hasOption(UI.LINKS_TO_BOTTOM)) {
            html.openTag("div", "class", "buttons");
            for (UILink link : links) {
                link.render(html);
            }
            html.openTag("/div");
        }
        html.openTag("/fieldset");
    }
}
