/*
 * Single content block of a chapter, such as a paragraph, heading, list, code, image or table,
 * identified by a lowercase type string. Rendering for web, edit view, PDF and Word is delegated
 * to a renderer chosen by DefinitionItem.createRenderer, and every one of these methods returns an
 * empty result when no renderer exists. save2 normalises whitespace in the content before
 * persisting. The is* predicates classify the type string, and doUpdate and applyUpdateHook read
 * export exclusion and proofreading from the type and config.
 */
package com.zensario.book.domain;

import com.zensario.base.tool.i18n.I18n;
import com.zensario.book.BookUtils;
import com.zensario.book.domain.element.DefinitionItem;
import com.zensario.book.domain.element.ElementRenderer;
import com.zensario.model.Auditable;
import com.zensario.model.Child;
import com.zensario.model.EntityDao;
import com.zensario.model.LinkedModel;
import com.zensario.pdf.style.StyleSheet;
import com.zensario.theme.ElementStyle2;
import com.zensario.theme.StyleRegistry;
import com.zensario.theme.Theme;
import com.zensario.theme.UserStyleType;
import com.zensario.util.AppEnvironment;
import com.zensario.word.document.WordDocument;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Child(value = Chapter.class)
public class ChapterElement extends LinkedModel {

    private static final long serialVersionUID = -5378861698058227407L;

    /**
     * Either the lowercase name of an ElementStyle2 constant or a custom style name recognised by
     * StyleRegistry.
     */
    private String type;

    @Auditable
    private String content;

    /**
     * Optional alias. Note that setValue, not a setter named after the field, is what assigns it.
     */
    private String alias;

    /**
     * Returns a non-blank alias, or falls back to the entity id.
     */
    public String getContextId() {
        if(StringUtils.isNotBlank(alias)){
            return alias;
        }
        return getId();
    }

    public final boolean applyCreateHook(){
        return StringUtils.isNotBlank(alias);
    }

    public String getAlias() {
        return alias;
    }

    public final void setValue(String alias) {
        this.alias = alias;
    }

    public String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setStyleType(ElementStyle2 type) {
        // Stores the constant's name in lowercase, so ElementStyle2.CAUTION is stored as
        // "caution".
        String value = type.toString().toLowerCase();
        this.setType(value);
    }

    public ElementStyle2 getStyleType() {
        if (this.type == null) {
            return null;
        }
        // Custom styles all map to USER_STYLE, and the checks run in this order, so a custom name
        // never reaches valueOf.
        if (StyleRegistry.isCustomStyle(this.type)) {
            return ElementStyle2.USER_STYLE;
        }
        // Any other type string must be the lowercase name of an ElementStyle2 constant, because
        // Enum.valueOf throws IllegalArgumentException for an unknown name.
        return ElementStyle2.valueOf(this.type.toUpperCase());
    }

    public String getContent() {
        return this.content;
    }

    public final void setContent(String content) {
        // replace &nbsp signs with a space
        if (StringUtils.isNotEmpty(content)) {
            // Every "&nbsp;" is replaced separately, so "a&nbsp;&nbsp;b" becomes "a  b". Null and
            // empty content is stored unchanged.
            content = content.replaceAll("(&nbsp;){1}", " ");
        }

        this.content = content;
    }

    public Chapter getChapter() {
        // The chapter is looked up again on every call from the CHAPTER_ID attribute and is not
        // cached.
        String chapter_id = (String) this.getAttribute("CHAPTER_ID");
        return (Chapter) EntityDao.findFirstById(Chapter.class, chapter_id);
    }

    /**
     * Convert a chapter content to html
     */
    public final String toHtml(Theme theme) {
        // Renders for the WEB output format.
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return "";
        }
        return renderer.renderForTarget(theme, OutputFormat.WEB);
    }

    /**
     * Convert a chapter content to html as needed for the target
     */
    public final String toHtml(Theme theme, OutputFormat target) {
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return "";
        }
        return renderer.renderForTarget(theme, target);
    }

    /**
     * Returns the edit-view rendering, or "" when no renderer exists for this element.
     */
    public final String applyInsertHook() {
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return "";
        }
        return renderer.renderForEdit();
    }

    /**
     * Produces the PDF elements for this block in the given chapter context, or an immutable empty
     * list when no renderer exists.
     */
    public final List render(Chapter context, Theme theme, StyleSheet styleSheet) {
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return Collections.emptyList();
        }
        return renderer.createPdfElements(context, theme, styleSheet);
    }

    /**
     * Only registers the renderer's styles with the Word document. Without a renderer it does
     * nothing.
     */
    public final void writeTo(WordDocument document) {
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return;
        }
        renderer.addStyles(document);
    }

    /**
     * Groups the plain, heading, headline, whitespace-preserving, quote, epigraph, list,
     * definition list and admonition types. Images, tables and special blocks are not text.
     */
    public boolean isText() {
        if ("normal".equals(this.type) || isHeading() || "headline".equals(this.type)
                || isWhiteSpaceReserved() || "blockquote".equals(this.type) || "epigraph".equals(this.type)
                || isOrderedList() || isUnorderedList() || "definition_list".equals(this.type) || BookUtils.isAdmonition(this.type)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHeading() {
        // Any type beginning with "heading", such as "heading2", counts. A null type is not a
        // heading.
        if ((this.type != null) && this.type.startsWith("heading")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStep() {
        return this.type != null && this.type.startsWith("step");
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
        return BookUtils.isSpecialBlockType(this.type);
    }

    public boolean isWhiteSpaceReserved() {
        if (this.type == null) {
            return false;
        }
        // Whitespace is preserved for "code", "command", "pre" and any type ending in "_pre", such
        // as "x_pre". save2 then skips stripping and space collapsing for these.
        if ("code".equals(this.type)
                || "command".equals(this.type)
                || "pre".equals(this.type)
                || this.type.endsWith("_pre")) {
            return true;
        } else {
            return false;
        }
    }

    public final ChapterElement copyFor(Chapter target) {
        // The copy is linked to the target by setting its CHAPTER_ID attribute to the target's
        // current id, so the target needs an id before this call.
        ChapterElement copy = new ChapterElement();
        copy.setAttribute("CHAPTER_ID", target.getId());

        copy.setType(this.type);
        // The content passes through setContent again, so any "&nbsp;" still present becomes a
        // space in the copy.
        copy.setContent(this.content);
        copy.setAttribute("CONFIG", getAttribute("CONFIG"));
        // keep the alias
        if(AppEnvironment.isAliasCopyEnabled()){
            // The alias is carried over only when the environment enables alias copying. Otherwise
            // the copy has no alias.
            copy.setValue(this.getAlias());
        }

        // grant access for copied file if they exist
        ElementFileAccessGranter accessTool = new ElementFileAccessGranter(copy);
        // Access is granted for the files referenced by the copied content, for the new element.
        accessTool.grantAccessForContent();

        return copy;
    }

    @Override
    public final void delete() {
        super.delete();
    }

    @Override
    public final void save2() {
        // Null content, images and special blocks are saved unchanged. Everything else is
        // normalised before the inherited save.
        if (this.content != null && !this.isImage() && !BookUtils.isSpecialBlockType(this.type)) {
            if (this.isHeading() || "headline".equals(this.type)) {
                // Newlines are replaced before spaces are collapsed, so a heading "A \n B" becomes
                // "A   B" and then "A B".
                this.content = this.content.replaceAll("\n", " ");
            }
            if (!this.isWhiteSpaceReserved()) {
                // Leading and trailing whitespace is stripped, then every run of spaces becomes
                // one. For example, "  a   b " becomes "a b", while tabs inside the text are kept.
                this.content = StringUtils.strip(this.content);
                this.content = this.content.replaceAll("( )+", " ");
            }
        }
        super.save2();
    }

    public final boolean doUpdate() {
        // Proofreading elements always return false here, whatever their config says. Otherwise
        // this returns false only when export_exclude contains "web".
        if (ElementStyle2.PROOFREADING.toString().equalsIgnoreCase(this.type)) {
            return false;
        }
        // An empty or missing export_exclude means the element is not excluded.
        String config = this.getConfigValue("export_exclude");
        if (StringUtils.isEmpty(config)) {
            return true;
        }
        if (config.contains("web")) {
            return false;
        }
        return true;
    }

    public final boolean applyUpdateHook() {
        // Same proofreading rule as doUpdate, but the tested exclusion is "pdf".
        if (ElementStyle2.PROOFREADING.toString().equalsIgnoreCase(this.type)) {
            return false;
        }
        String config = this.getConfigValue("export_exclude");
        if (StringUtils.isEmpty(config)) {
            return true;
        }
        if (config.contains("pdf")) {
            return false;
        }
        return true;
    }

    /**
     * Get type label
     */
    public String getTypeLabel() {
        String label;
        // A custom style shows its registered name. A built-in type shows the i18n text for
        // "label." plus the type, such as "label.code".
        if (StyleRegistry.isCustomStyle(this.type)) {
            label = UserStyleType.setValue(this.type).getName();
        } else {
            label = I18n.getText("label." + this.type);
        }
        return label;
    }

    /**
     * For sorting
     */
    public String getSortContent() {
        // Delegates to the renderer, and an element without one sorts by "".
        ElementRenderer renderer = DefinitionItem.createRenderer(this);
        if (renderer == null) {
            return "";
        }
        return renderer.getSortContent();
    }

}
