package com.zensario.pdf.component.title;

import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.pdf.syntax.document.Page;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.theme.numbering.NumberingContext;

import java.io.File;

/**
 * Represents an image positioned on the page.
 */
final class ImageComponent extends PageLayoutComponent {

    private PdfImage image;
    private boolean fitToPage;
    
    /**
     * By default, the content resource path is set while the image loads.
     */
    ImageComponent() {
        this(true);
    }
    
    /**
     * Determines whether the content resource path is set while the image loads.
     */
    ImageComponent(boolean fitToPage) {
        this.fitToPage = fitToPage;
    }
    
    /**
     * Limits the image to the page width.
     */
    @Override
    final void init() {
        image = loadImage();
        if(image == null) {
            return;
        }
        image.setMaxWidth(getPageWidth());
        String imagePath = getLayoutItem().getContent();
    }

    /**
     * Loads the image.  The path may be a URL that is relative to the
     * server or an absolute reference.
     */
    private PdfImage loadImage() {
        NumberingContext context = NumberingContext.current();
        // setup the content resource path
        if(fitToPage) {
            context.setChapterId("PDF_PAGE_LAYOUT");
            context.setSourcePath(this.getLayoutItem().getPage());
        }
        
        String imagePath = this.getLayoutItem().getContent();
        File imageFile;
        if(imagePath.startsWith("/r/image/get")) {
            String uploadId = imagePath.replaceAll("/r/image/get/", "");
            Upload imageUpload = ModelDao.findById(Upload.class, uploadId);
            if(imageUpload == null) {
                return null;
            }
            imageFile = imageUpload.getFile();
        } else {
            imageFile = new File(imagePath);
        }
        try {
            return this.getPage().getResourceManager().loadImage(imageFile, null);
        } finally {
            // clear the content resource path
            if(fitToPage) {
                context.setChapterId((String) null);
                context.setSourcePath((String) null);
            }
        }
    }

    @Override
    final void render(Page page) {
        if(image == null) {
            return;
        }
        page.getTextState().drawImage(image, getLeft(), getTop(), getWidth(), getHeight());
    }

}
