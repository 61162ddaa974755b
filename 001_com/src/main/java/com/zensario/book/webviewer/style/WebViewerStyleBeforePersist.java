package com.zensario.book.webviewer.style;

import com.zensario.base.tool.buffer.NamedBuffer;
import com.zensario.model.Model;
import com.zensario.model.listener.ModelListener;

/**
 * Runs before a web viewer style is persisted.
 */
public class WebViewerStyleBeforePersist implements ModelListener
{

    @Override
    public final <M extends Model> void beforePersist(M model)
    {
        // The model argument is not used; every persist clears all named buffers.
        NamedBuffer.clearAll();
    }

}
