/*
 * Builds the relationships part for the main document body. Callers register images and external
 * hyperlinks while content is written and get an rId for each; writeBody later emits one
 * Relationship per image, then per hyperlink, then a fixed list of package parts. Image and
 * hyperlink IDs share one counter, the combined size of the two maps, so IDs run rId1, rId2 and so
 * on across both kinds in order of first registration. The fixed parts are numbered after them at
 * write time. Image paths and sizes come from an ImageRegistry built for Word export.
 */
package com.zensario.word.parts;

import com.zensario.base.tool.text.HtmlBuilder;
import com.zensario.book.domain.ExportType;
import com.zensario.book.domain.navigation.ContainerNode;
import com.zensario.epub.cache.ImageRegistry;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Manages relationships for document.xml in a Word package.
 *
 * <p>
 * Image paths and sizes are resolved through {@link ImageRegistry}.
 * </p>
 */
public class DocumentRelationshipsPart extends WordPart {
    private ImageRegistry epubArchive;
    /**
     * Keyed by resolved media path, valued by rId; insertion order is kept so the output follows
     * registration order.
     */
    private Map<String, String> imageTargets = new LinkedHashMap<>();
    /**
     * Keyed by the raw href, valued by rId; a repeated href reuses its existing ID.
     */
    private Map<String, String> hyperlinkTargets = new LinkedHashMap<>();

    public DocumentRelationshipsPart(File exportRoot) {
        this(exportRoot, "word/_rels/document.xml.rels");
    }

    /**
     * Subclasses pass another rels path to reuse the same ID scheme for a different part.
     */
    protected DocumentRelationshipsPart(File exportRoot, String relsPath) {
        super("Relationships", relsPath);
        this.epubArchive = new ImageRegistry(exportRoot, ExportType.WORD);
    }

    /**
     * Returns the relationship ID for the given image source, assigning a new
     * one on first reference.
     */
    public final String imageRelationshipId(String imageSrc) {
        // Keying on the resolved path rather than the source means two sources that resolve to the
        // same file share one relationship. Example: with one image and one hyperlink already
        // registered, a new path gets rId3.
        String target = resolveTarget(imageSrc);
        return imageTargets.computeIfAbsent(target, key -> "rId" + (nextRelationshipNumber() + 1));
    }

    public final String resolveTarget(String imageSrc) {
        return epubArchive.getImagePath(imageSrc);
    }

    public final int[] getImageSize(String imageSrc) {
        return epubArchive.getImageSize(imageSrc);
    }

    public final String hyperlinkRelationshipId(String href) {
        return hyperlinkTargets.computeIfAbsent(href, key -> "rId" + (nextRelationshipNumber() + 1));
    }

    @Override
    protected final void writeNamespaces() {
        addAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
    }

    @Override
    protected final void writeBody(HtmlBuilder html) {
        for (Map.Entry<String, String> entry : imageTargets.entrySet()) {
            html.emptyTag("Relationship",
                    "Id", entry.getValue(),
                    "Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                    "Target", "media/" + entry.getKey());
        }

        writeHyperlinks(html);
        writeStaticRelationships(html);
    }

    private void writeHyperlinks(HtmlBuilder html) {
        for (Map.Entry<String, String> entry : hyperlinkTargets.entrySet()) {
            html.emptyTag("Relationship",
                    "Id", entry.getValue(),
                    "Type", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
                    "Target", StringEscapeUtils.escapeXml10(entry.getKey()),
                    "TargetMode", "External");
        }
    }

    /**
     * Runs after images and hyperlinks, so numbering starts just past them. Example: with two
     * images and one link, startId is 3, theme1.xml gets rId4 and the customXml item gets rId12.
     */
    protected void writeStaticRelationships(HtmlBuilder html) {
        String[][] rels = {
                {"theme/theme1.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"},
                {"footnotes.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footnotes"},
                {"fontTable.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/fontTable"},
                {"numbering.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering"},
                {"settings.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings"},
                {"styles.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles"},
                {"stylesWithEffects.xml", "http://schemas.microsoft.com/office/2007/relationships/stylesWithEffects"},
                {"webSettings.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/webSettings"},
                {"../customXml/item1.xml", "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml"}
        };

        int startId = nextRelationshipNumber();
        for (String[] rel : rels) {
            html.emptyTag("Relationship",
                    "Id", "rId" + (++startId),
                    "Type", rel[1],
                    "Target", rel[0]);
        }
    }

    /**
     * Count of everything registered so far; adding one gives the next free ID because every
     * earlier ID was assigned from this same count.
     */
    private int nextRelationshipNumber() {
        return imageTargets.size() + hyperlinkTargets.size();
    }

    /**
     * False when the current numbering context has no navigation tree or when no node in it
     * matches the href.
     */
    public boolean hasNavigationEntry(String href) {
        ContainerNode navigation = NumberingContext.current().getNavigation();
        return navigation != null && navigation.findNode(href) != null;
    }
}
