/*
 * Holds the sorted application names of active licenses from LicenseManager and whether any
 * license files exist, both computed in the constructor.
 */
package com.zensario.base;

import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginIndex {
    private boolean filesPresent;
    List names;

    public PluginIndex() {
        loadNames();
        detectFiles();
    }

    private void reload() {
        names = new ArrayList();
        // reload repeats loadNames and detectFiles in a single method.
        for (License license : (List<License>) LicenseManager.loadAll()) {
            if (license.isActive()) {
                names.add(license.getApplication());
            }
        }
        Collections.sort(names);
        detectFiles();
    }

    private void loadNames() {
        names = new ArrayList();
        for (License license : (List<License>) LicenseManager.loadAll()) {
            if (license.isActive()) {
                names.add(license.getApplication());
            }
        }
        Collections.sort(names);
    }

    private void detectFiles() {
        File[] files = LicenseManager.listLicenseFiles();
        // The flag is only ever set, never cleared, so once true it stays true for this instance.
        if (files.length > 0) {
            filesPresent = true;
        }
    }

    public final boolean isFilesPresent() {
        return filesPresent;
    }

    /**
     * Returns the internal list itself, so callers share it with this object.
     */
    public final List getNames() {
        return names;
    }
}
