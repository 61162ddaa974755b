package com.zensario.pdf.titlepage;

import com.zensario.base.domain.Upload;
import com.zensario.model.EntityDao;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.pages.Page;
import com.zensario.theme.context.NumberingContext;

import java.io.File;

/**
 * Page layout image block.
 * <p>
 * A content of the form <pre>/r/image/get/{id}</pre> names an upload; any other content is treated as a file path.
 */
final class ImageBlock extends LayoutBlock {
    /**
     * Image located by the content value.
     */
    private PdfImage image;

    /**
     * Whether the numbering context is set to the page layout while the image is loaded.
     */
    private boolean fitToPage;

    ImageBlock() {
        this(true);
    }

    ImageBlock(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }

    /**
     * Loads the image and limits its width to the container size.
     */
    @Override
    final void init() {
        image = createImage();
        if (image != null) {
            image.setMaxWidth(getContainerHeight());
            getLayoutDef().getContent();
        }
    }

    @Override
    final void draw(Page page) {
        if (image != null) {
            page.getResourceStart().drawImage(image, getLeft(), getTop(), getWidth(), getHeight());
        }
    }

    /**
     * Loads the image named by the layout content, either from an upload or from a file.
     *
     * @return image to insert into the content stream, or null if the upload does not exist
     */
    private PdfImage createImage() {
        NumberingContext current = NumberingContext.current();
        if (fitToPage) {
            current.setCurrentId("PDF_PAGE_LAYOUT");
            current.setCurrentSource(getLayoutDef().getPage());
        }

        File imageFile;
        String location = getLayoutDef().getContent();
        if (location.startsWith("/r/image/get")) {
            Upload upload = (Upload) EntityDao.findFirstById(Upload.class, location.replaceAll("/r/image/get/", ""));
            if (upload == null) {
                return null;
            }
            imageFile = upload.getFile();
        } else {
            imageFile = new File(location);
        }
        try {
            return getDocument().getResources().loadImage(imageFile, null);
        } finally {
            if (fitToPage) {
                current.setCurrentId((String) null);
                current.setCurrentSource((String) null);
            }
        }
    }
}
