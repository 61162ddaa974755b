package com.zensario.base;

import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * License Registry contains valid licenses read from license files
 */
public final class LicenseRegistry
{
    /**
     * If there is at least 1 license file.
     */
    private boolean licenseFilePresent;

    /**
     * valid licensed name
     */
    List<ApplicationLoader> licensedNames;

    public LicenseRegistry()
    {
        // Only usable licenses contribute loaders. Sorting uses ApplicationLoader.compareTo, so
        // higher order comes first.
        loadLicensedNames();

        File[] files = LicenseManager.listLicenseFiles();
        // This flag ignores validity: an unusable license file still sets it.
        if (files.length > 0)
        {
            licenseFilePresent = true;
        }
    }

    private void loadLicensedNames()
    {
        licensedNames = new ArrayList<>();

        List<License> licenses = LicenseManager.loadAll();
        for (License license : licenses)
        {
            if (license.isUsable())
            {
                licensedNames.add(license.getApplicationLoader());
            }
        }
        Collections.sort(licensedNames);
    }

    /**
     * Detects if a license file is present
     *
     * @return if a license file is present
     */
    public final boolean hasLicenseFile()
    {
        return licenseFilePresent;
    }
}
