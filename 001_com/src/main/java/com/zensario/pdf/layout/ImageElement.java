/*
 * Loads an image for inline placement in a line and draws it. The constructor turns the source
 * into a local file. A source starting with http is downloaded into the temp directory under a
 * random name, and anything else is looked up as an Upload id. When no file results, a placeholder
 * image is used and an UNAVAILABLE_IMAGE error is recorded. The file becomes a PdfImage through
 * the resource manager, and its display width becomes the piece width.
 */
package com.zensario.pdf.layout;

import com.zensario.base.domain.SystemSettings;
import com.zensario.base.domain.Upload;
import com.zensario.model.ModelDao;
import com.zensario.pdf.PdfResourceManager;
import com.zensario.pdf.syntax.objects.PdfImage;
import com.zensario.pdf.syntax.content.BoxPainter;
import com.zensario.theme.numbering.ErrorType;
import com.zensario.theme.numbering.NumberingContext;
import com.zensario.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class ImageElement extends LinePiece {

    private PdfImage image;
    private Line container;

    /**
     * Leaves image null, which getHeight and drawImage treat as nothing to draw.
     */
    protected ImageElement() {
        super(0f);
    }

    public ImageElement(String source, PdfResourceManager resourceManager) {
        super(0f);

        File file = null;

        if (source.startsWith("http")) {
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;

            try {
                var url = new URL(source);
                var urlConnection = url.openConnection();

                inputStream = new BufferedInputStream(urlConnection.getInputStream());

                var fileName = AppUtils.randomHexToken();
                file = new File(SystemSettings.ioTempDir.getDirectory(), fileName);
                outputStream = new BufferedOutputStream(new FileOutputStream(file));

                byte[] bytes = new byte[1024];
                int read;
                while ((read = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
            } catch (Exception ignored) {
                // On any failure, a partly written file is handed to the context as a temp file
                // and dropped, so the placeholder is used instead. Nulling it also keeps the
                // finally block from registering it a second time.
                if (file != null) {
                    NumberingContext.current().addTempFile(file);
                    file = null;
                }
            } finally {
                // A completed download is registered as a temp file in the current numbering
                // context.
                if (file != null) {
                    NumberingContext.current().addTempFile(file);
                }
                AppUtils.configHelper.closeAll(inputStream, outputStream);
            }
        } else {
            // Every occurrence of the path prefix is removed, so "/r/image/get/abc" looks up the
            // Upload with id "abc".
            source = source.replaceAll("/r/image/get/", "");
            var upload = ModelDao.findById(Upload.class, source);
            if (upload != null) {
                file = upload.getFile();
            }
        }
        if (file == null) {
            file = new File(System.getProperty("3rabbitz.home") + "/web/resource/image/book/editor/unavailable_image.png");
            NumberingContext.current().addError(ErrorType.UNAVAILABLE_IMAGE);
        }
        this.image = resourceManager.getImage(file, null);

        var width = this.image.getDisplayWidth();
        this.setWidth(width);
    }

    protected final PdfImage getImage() {
        return this.image;
    }

    public void setContainer(Line container) {
        this.container = container;
    }

    /**
     * The width of image is all included.
     */
    public float getWidth() {
        return this.image.getNaturalWidth();
    }

    /**
     * (x, y) is the bottom left position.
     */
    void drawImage(BoxPainter canvas, float x, float y) {
        if (this.image != null) {
            float height = this.getHeight();

            if (this.container != null) {
                // An image taller than its line's max height is lowered by half the excess; for
                // example, height 30 in a line of 20 moves down by 5.
                float maxHeight = this.container.getMaxHeight();
                if (height > maxHeight) {
                    y -= (height - maxHeight) / 2f;
                }
            }
            // The painter receives the top edge, which is y plus the height.
            canvas.drawImage(this.image, x, y + height, true);
        }
    }

    float getHeight() {
        if (this.image == null) {
            return 0f;
        }
        return this.image.getDisplayHeight();
    }
}
