package com.zensario.video.domain;

import com.zensario.base.RequestContext;
import com.zensario.base.domain.User;
import com.zensario.base.web.html.EscapeMode;
import com.zensario.book.domain.Book;
import com.zensario.html.layout.ColorType;
import com.zensario.html.layout.MaterialPalette;
import com.zensario.model.ModelDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public final class VideoBookView {

    private Book book;
    private boolean canEdit;
    private VideoUrlBuilder urlBuilder;

    public VideoBookView(Book book) {
        // A null book or a non-video book is rejected up front.
        if ((book == null) || (!book.isVideo())) {
            throw new IllegalArgumentException();
        }
        this.book = book;

        User user = RequestContext.getCurrentUser();
        // With no current user, canEdit stays false.
        if (user != null) {
            canEdit = book.hasOwnerAccess(user);
            book.hasCollaboratorAccess(user);
        }
    }

    public final String getId() {
        return book.getId();
    }

    public final Book getBook() {
        return book;
    }

    public final String getMarkdownTitle() {
        return book.getEscapedTitle(EscapeMode.MD);
    }

    public final String getHtmlTitle() {
        return book.getEscapedSubtitle(EscapeMode.TRUE);
    }

    public final Locale getLocale() {
        return book.getLocale();
    }

    public final boolean isEditable() {
        return canEdit;
    }

    public final boolean isPublished() {
        return book.isSharingSupported();
    }

    public final ColorType getThemeColor() {
        return ColorType.get(book.getConfigText("theme_color"));
    }

    public final List<Clip> getClips() {
        return ModelDao.findAllWhere(Clip.class,
                cond -> cond.addEqual("BOOK_ID", book.getId()));
    }

    /**
     * Reformat the list of clip documents.
     *
     * @return the list of individual clip documents. Can be empty, but never null.
     */
    public final List<Clip> getNestedClips() {
        // Hidden clips are kept here; only nestChildren with hideMode set drops them.
        return nestChildren(getClips(), false);
    }

    /**
     * Take the complete list of documents and nest them so each parent contains its children.
     *
     * @param clips the clips to nest.
     * @param hideMode if TRUE do not show clips that are marked hidden.
     * @return the top-level clips, with their children attached.
     */
    public static List<Clip> nestChildren(List<Clip> clips, boolean hideMode) {
        List<Clip> list;
        list = new ArrayList<>();
        for (Clip clip : clips) {
            if ((hideMode) && (!clip.isVisible())) {
                continue;
            }

            String id;
            id = clip.getStringAttribute("R_PARENT_ID");
            if (StringUtils.isBlank(id)) {
                //top-level element
                list.add(clip);
                continue;
            }

            List<Clip> parentList;
            // The parent is looked up in the full input, hidden clips included, so a hidden parent
            // is still found here.
            parentList = clips.stream().filter(
                    d -> d.getId().equals(id)).collect(Collectors.toList());
            if (parentList.isEmpty()) {
                //parent not found: treat as top-level element
                list.add(clip);
                continue;
            }
            //this is the normal case
            Clip parent;
            parent = parentList.get(0);
            // This check is needed because the lookup above also returns hidden parents.
            if ((hideMode) && (!parent.isVisible())) {
                //the parent is hidden, so its children are skipped as well
                continue;
            }
            parent.addChild(clip);
        }
        return list;
    }

    public final String getThemeStyle() {
        // Shade 500 of the book's theme color is used as the background.
        return String.format("background-color: %s;", MaterialPalette.getShades(getThemeColor()).getShade(500));
    }

    public final VideoUrlBuilder getUrls() {
        // Built once per view, so the publishing lookup runs at most once.
        if (urlBuilder == null) {
            urlBuilder = new VideoUrlBuilder(this);
        }
        return urlBuilder;
    }

    public final boolean hasThemeImage() {
        return StringUtils.isNotBlank(book.getConfigText("theme_image"));
    }

    public final String getThemeImage() {
        return book.getConfigText("theme_image");
    }

}
