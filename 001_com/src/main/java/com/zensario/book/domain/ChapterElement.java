/*
 * Represents one element of a chapter as a persisted model: a style key in `type`, an optional
 * alias, the body in `content`, and further options read from its configuration text, such as
 * caption, omit_caption, export_exclude, mode and code_language. The raw type string drives every
 * classification predicate and is mapped back to a StyleType. Rendering is handed to whatever
 * renderer RendererFactory returns for the element, with an empty string when there is none.
 * `save` runs `applyPostSaveAnnotation` first, so content is normalized before `super.save` stores
 * it. `copyToChapter` builds an unsaved clone, and the caller must save it.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.code.Language;
import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookRepository;
import com.zensario.book.domain.render.ElementRenderer;
import com.zensario.book.domain.render.RendererFactory;
import com.zensario.model.LinkedModel;
import com.zensario.model.ModelDao;
import com.zensario.model.ModelRef;
import com.zensario.model.Transient;
import com.zensario.model.annotation.TypeLink;
import com.zensario.theme.StyleType;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleRegistry;
import com.zensario.theme.UserStyleType;

import org.apache.commons.lang3.StringUtils;

@ModelRef(modelType = Chapter.class)
@TypeLink(targetType = ChapterElementAfterCreate.class)
public class ChapterElement extends LinkedModel {

    private static final long serialVersionUID = -5378861698058227407L;

    /**
     * Style key compared as a raw string by the predicates below; `setStyleType` stores a
     * lower-cased enum text and `getStyleType` reverses it unless the key is a registered
     * user-style name.
     */
    private String type;

    @Transient
    private String content;

    /**
     * When not blank, this replaces the model id in `getContextId`.
     */
    private String alias;

    /** ORIGINAL_ID: copied from the source element during book copy.
     *
     * @return
     */
    public String getOriginalId() {
        // With no ORIGINAL_ID in the config, the element reports its own id.
        String originalId = this.getConfigText("ORIGINAL_ID");
        if (originalId == null) {
            return this.getId();
        } else {
            return originalId;
        }
    }

    /** Get the id used in PART element.
     *
     * @return
     */
    public String getContextId() {
        // A null, empty or whitespace-only alias counts as absent, so the plain id is used.
        if (StringUtils.isNotBlank(this.alias)) {
            return this.alias;
        } else {
            return this.getId();
        }
    }

    public final boolean hasAlias() {
        return StringUtils.isNotBlank(this.alias);
    }

    public String getAlias() {
        return this.alias;
    }

    public final void setAlias(final String alias) {
        this.alias = alias;
    }

    public String getType() {
        return this.type;
    }

    public final void setType(final String t) {
        this.type = t;
    }

    public final void setStyleType(final StyleType type) {
        // Stores the constant's text lower-cased; `getStyleType` turns it back with `valueOf` on
        // the upper-cased key.
        this.type = type.toString().toLowerCase();
    }

    public StyleType getStyleType() {
        // User-style names are checked before `valueOf`, because `Enum.valueOf` throws
        // IllegalArgumentException for a key with no matching constant.
        if (this.type == null) {
            return null;
        } else if (UserStyleRegistry.isUserStyleName(this.type)) {
            return StyleType.USER_STYLE;
        } else {
            return StyleType.valueOf(this.type.toUpperCase());
        }
    }

    public String getContent() {
        return this.content;
    }

    public final void setContent(final String text) {
        // Every "&nbsp;" becomes a plain space, e.g. "a&nbsp;&nbsp;b" becomes "a  b". Blank input,
        // including null, is stored unchanged.
        if (StringUtils.isNotBlank(text)) {
            this.content = text.replaceAll("(&nbsp;){1}", " ");
        } else {
            this.content = text;
        }
    }

    /** Combine content and configuration field which may contain some text, like images with the caption.
     *
     * @return
     */
    public String getAnyText() {
        // Builtin page objects yield null. Images yield only their caption config, and nothing
        // when omit_caption is "true". Other types yield their content.
        if (this.isObject()) {
            return null;
        } else {
            String text = null;
            if (this.isImage()) {
                boolean omitCaption = "true".equals(this.getConfigText("omit_caption"));
                if (!omitCaption) {
                    text = this.getConfigText("caption");
                }
            } else {
                text = this.getContent();
                if (this.isTable()) {
                    boolean omitCaption = "true".equals(this.getConfigText("omit_caption"));
                    if (omitCaption && text != null) {
                        int caption1 = text.indexOf("<caption>");
                        if (caption1 != -1) {
                            int caption2 = text.indexOf("</caption>", caption1);
                            if (caption2 != -1) {
                                // Only the first caption block is cut, e.g.
                                // "<table><caption>T</caption><tr>" becomes "<table><tr>"; without
                                // a closing tag the text is left whole.
                                text = text.substring(0, caption1) + text.substring(caption2 + "</caption>".length());
                            }
                        }
                    }
                }
            }
            return text;
        }
    }

    public Chapter getChapter() {
        // Looks the owning chapter up again on every call, using the R_CHAPTER_ID attribute.
        return ModelDao.findById(Chapter.class, this.getStringAttribute("R_CHAPTER_ID"));
    }

    public final String getExportText(final Theme theme) {
        // A type with no renderer exports as "" rather than null; the other render helpers below
        // share this fallback.
        final ElementRenderer renderer = RendererFactory.createRenderer(this);
        String text = null;
        if (renderer == null) {
            text = "";
        } else {
            text = renderer.renderWeb(theme);
        }
        return text;
    }

    public final String getExportText(final Theme theme, final ExportType type) {
        // Same as the web variant, except that the renderer picks its output from the given
        // ExportType.
        final ElementRenderer renderer = RendererFactory.createRenderer(this);
        String text = null;
        if (renderer == null) {
            text = "";
        } else {
            text = renderer.render(theme, type);
        }
        return text;
    }

    public final String applyPreSaveAnnotation() {
        final ElementRenderer renderer = RendererFactory.createRenderer(this);
        String text = null;
        if (renderer == null) {
            text = "";
        } else {
            text = renderer.toHtml();
        }
        return text;
    }

    public boolean isText() {
        // Matching is by exact key except for headings (any "heading" prefix) and the
        // white-space-reserved group, which also brings in code, command, pre, "_pre" keys and
        // table. Among steps only "step1" counts here, while `isStep` accepts any "step" prefix.
        if ("normal".equals(this.type)
                || this.isHeading()
                || "headline".equals(this.type)
                || this.isWhiteSpaceReserved()
                || "blockquote".equals(this.type)
                || "epigraph".equals(this.type)
                || this.isOrderedList()
                || this.isUnorderedList()
                || "definition_list".equals(this.type)
                || "callout_list".equals(this.type)
                || "step1".equals(this.type)
                || "caution".equals(this.type)
                || "important".equals(this.type)
                || "note".equals(this.type)
                || "tip".equals(this.type)
                || "warning".equals(this.type)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHeading() {
        // A prefix match, so "heading" and a key such as "heading2" both count.
        if (this.type != null && this.type.startsWith("heading")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStep() {
        if (this.type != null && this.type.startsWith("step")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCode() {
        return "code".equals(this.type);
    }

    public boolean isOrderedList() {
        return "ordered_list".equals(this.type);
    }

    public boolean isUnorderedList() {
        return "unordered_list".equals(this.type);
    }

    public boolean isNote() {
        return "note".equals(this.type);
    }

    public boolean isImage() {
        return "image".equals(this.type);
    }

    public boolean isTable() {
        return "table".equals(this.type);
    }

    public boolean isObject() {
        // Such elements have no text in `getAnyText` and are left untouched by
        // `applyPostSaveAnnotation`.
        return BookRepository.isBuiltinPageName(this.type);
    }

    /** Returns true if the text required in white space reserved format.
     *
     * @return
     */
    public boolean isWhiteSpaceReserved() {
        // A null type is never reserved.
        if (this.type == null) {
            return false;
        } else {
            // These keys keep their spacing because `applyPostSaveAnnotation` skips collapsing for
            // them; "_pre" matches any suffixed key such as "shell_pre".
            if ("code".equals(this.type) || "command".equals(this.type) || "pre".equals(this.type) || this.type.endsWith("_pre")
                    || "table".equals(this.type)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String getRule() {
        return this.getConfigText("rule");
    }

    public final ChapterElement copyToChapter(final Chapter chapter) {
        // keepId is false here, so no ORIGINAL_ID is recorded and no image reference is followed.
        return this.copyToChapter(chapter, false);
    }

    /** Clone an ChapterElement for a chapter, but not save this element into database automatically, call save method if you want.
     *
     * @param chapter
     * @param keepId
     * @return
     */
    public final ChapterElement copyToChapter(final Chapter chapter, final boolean keepId) {
        ChapterElement element = new ChapterElement();
        // Only the chapter id, type, content and CONFIG reach the copy; the alias is not carried
        // over.
        element.setAttribute("CHAPTER_ID", chapter.getId());

        ChapterElement reference = null;
        if (keepId) {
            // Records the source id in this element's own config under ORIGINAL_ID, the key that
            // `getOriginalId` reads.
            this.setConfig("ORIGINAL_ID", this.getId());
            if (this.isImage() && "reference".equals(this.getConfigText("mode"))) {
                // For a reference-mode image, the content holds another element's id; if the
                // lookup gives null, this element's own values are copied instead.
                reference = ModelDao.findById(ChapterElement.class, this.content);
            }
        }
        if (reference != null) {
            element.setType(reference.getType());
            element.setContent(reference.getContent());
            element.setAttribute("CONFIG", reference.getAttribute("CONFIG"));

        } else {
            element.setType(this.type);
            element.setContent(this.content);
            element.setAttribute("CONFIG", this.getAttribute("CONFIG"));
        }

        // Grants access for the content the copy ended up with; the copy is still unsaved at this
        // point.
        new ElementFileAccessGranter(element).grantAccessForContent();
        return element;
    }

    @Override
    public final void delete() {
        super.delete();
    }

    @Override
    public final void save() {
        // Normalizing must come before `super.save`, so the stored content is already trimmed and
        // single-line where required.
        this.applyPostSaveAnnotation();
        super.save();
    }

    public final void applyPostSaveAnnotation() {
        // Null content, images and builtin page objects are saved exactly as given.
        if (this.content == null || this.isImage() || BookRepository.isBuiltinPageName(this.type)) {
            return;
        } else {
            // remove newline in heading
            if (this.isHeading() || "headline".equals(this.type)) {
                // Only "\n" is replaced, e.g. "A\nB" becomes "A B", before the collapse step runs.
                this.content = this.content.replaceAll("\n", " ");
            }
            // trim and collapse white spaces
            if (!this.isWhiteSpaceReserved()) {
                // Code, command, pre, "_pre" and table content skip this, so their whitespace
                // survives.
                this.content = BookRepository.trimAndCollapseSpaces(this.content);
            }
        }
    }

    /** Returns true if this element will be exported in the web.
     *
     * @return
     */
    public final boolean incrementVersion() {
        boolean increment = true;
        // Proofreading elements never count. Otherwise a substring test on export_exclude applies,
        // so "pdf,web" turns web off.
        if (StyleType.PROOFREADING.toString().equalsIgnoreCase(this.type)) {
            increment = false;
        } else {
            String excludes = this.getConfigText("export_exclude");
            if (!StringUtils.isBlank(excludes) && excludes.contains("web")) {
                increment = false;
            }
        }
        return increment;
    }

    public final boolean isPdfExportable() {
        boolean exportable = true;
        // Same rule as `incrementVersion`, but the test looks for "pdf" anywhere in
        // export_exclude.
        if (StyleType.PROOFREADING.toString().equalsIgnoreCase(this.type)) {
            exportable = false;
        } else {
            String excludes = this.getConfigText("export_exclude");
            if (!StringUtils.isBlank(excludes) && excludes.contains("pdf")) {
                exportable = false;
            }
        }
        return exportable;
    }

    public String getTypeLabel() {
        String label = null;
        // User styles take their display name from UserStyleType. Other keys use the i18n key
        // "label." plus the type, e.g. "label.table".
        if (UserStyleRegistry.isUserStyleName(this.type)) {
            UserStyleType userStyle = UserStyleType.findByKey(this.type);
            label = userStyle.getName();
        } else {
            label = I18n.translateCurrent("label." + this.type);
        }
        return label;
    }

    /** Generate a simple text using in sort view.
     *
     * @return
     */
    public String getSortContent() {
        ElementRenderer renderer = RendererFactory.createRenderer(this);
        // Without a renderer the sort view gets "" instead of a description.
        if (renderer == null) {
            return "";
        } else {
            return renderer.describe();
        }
    }

    public final boolean isIndented() {
        // Only the exact text "true" enables indentation.
        return "true".equals(this.getConfigText("indent"));
    }

    public Language getLanguage() {
        String language = this.getConfigText("code_language");
        if (StringUtils.isNotBlank(language)) {
            // The upper-cased config value must name a Language constant, or `valueOf` throws
            // IllegalArgumentException; a blank value yields null.
            return Language.valueOf(language.toUpperCase());
        } else {
            return null;
        }
    }

    public final boolean hasCaptionText() {
        // Images need a non-blank caption config, tables a non-blank text between their first
        // caption tags, and code a "$r_title(" header. In each case an omit_caption of "true" on
        // an image or table gives false.
        StyleType type = this.getStyleType();
        if (type == StyleType.IMAGE) {
            boolean omitCaption = "true".equals(this.getConfigText("omit_caption"));
            if (!omitCaption) {
                String caption = this.getConfigText("caption");
                return (StringUtils.isNotBlank(caption));
            }
        } else if (type == StyleType.TABLE) {
            boolean omitCaption = "true".equals(this.getConfigText("omit_caption"));
            if (!omitCaption) {
                String content = this.getContent();
                if (content != null) {
                    int caption1 = content.indexOf("<caption>");
                    if (caption1 != -1) {
                        // Unlike `getAnyText`, the search for the closing tag starts after the
                        // opening tag, so "<caption></caption>" gives an empty, and so false,
                        // caption.
                        int caption2 = content.indexOf("</caption>", caption1 + "<caption>".length());
                        if (caption2 != -1) {
                            return StringUtils.isNotBlank(content.substring(caption1 + "<caption>".length(), caption2));
                        }
                    }
                }
            }
        } else if (type == StyleType.CODE) {
            String content = this.getContent();
            if (content != null && content.startsWith("$r_title(")) {
                // For "$r_title(Main)\nint x;" the ")\n" sits at index 13, so substring(0, 13) is
                // "$r_title(Main", and cutting the 9-character prefix leaves "Main", which is
                // non-blank.
                int end = content.indexOf(")\n");
                if (end > 0) {
                    return StringUtils.isNotBlank(content.substring(0, end).substring("$r_title(".length()));
                }
            }
        }
        return false;
    }

    public final void setChapterId(String chapterId) {
        setAttribute("CHAPTER_ID", chapterId);
    }

    /** Whether elements of this style carry a number (headings and captioned images, tables, code). */
    public final boolean isNumbered() {
        StyleType styleType = getStyleType();
        // A null style type, or one with no numbering type, gives false.
        return styleType != null && styleType.getNumberingType() != null;
    }

    // The names that the 002 callers use for the members above.
    public final boolean applyCreateHook() {
        // Every method from here on returns its target's result unchanged; for example `doUpdate`
        // and `isIncludedInWeb` both return `incrementVersion`.
        return hasAlias();
    }

    public final void setValue(String alias) {
        setAlias(alias);
    }

    public final String toHtml(Theme theme) {
        return getExportText(theme);
    }

    public final String applyInsertHook() {
        return applyPreSaveAnnotation();
    }

    public final boolean doUpdate() {
        return incrementVersion();
    }

    public final boolean isIncludedInWeb() {
        return incrementVersion();
    }

    public final boolean applyUpdateHook() {
        return isPdfExportable();
    }

    public final boolean isIncludedInPdf() {
        return isPdfExportable();
    }
}
