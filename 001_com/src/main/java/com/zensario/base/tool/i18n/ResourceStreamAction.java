/*
 * Opens a class-path resource as a stream inside a privileged action and is built with an
 * XmlBundleControl. The stream, or null when the resource is missing, is returned to the caller,
 * who must close it.
 */
package com.zensario.base.tool.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.PrivilegedExceptionAction;

final class ResourceStreamAction implements PrivilegedExceptionAction {
    private boolean useCaches;
    private ClassLoader loader;
    private String resourceName;

    ResourceStreamAction(XmlBundleControl control, boolean reload, ClassLoader loader, String resName) {
        super();
        // True means reload: the resource is read through its URL with caching turned off, instead
        // of through getResourceAsStream, so changed content is read fresh.
        this.useCaches = reload;
        this.loader = loader;
        this.resourceName = resName;
    }

    @Override
    public final Object run() throws IOException {
        InputStream is = null;
        if (useCaches) {
            URL url = loader.getResource(resourceName);
            if (url != null) {
                URLConnection connection = url.openConnection();
                if (connection != null) {
                    // Disable caches to get fresh data for
                    // reloading.
                    connection.setUseCaches(false);
                    is = connection.getInputStream();
                }
            }
        } else {
            is = loader.getResourceAsStream(resourceName);
        }
        // Null when the resource is not found or the URL yields no connection.
        return is;
    }
}
