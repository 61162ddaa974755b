/*
 * Filters directory listings to files whose names begin with the BaseBackup name.
 */
package com.zensario.base.tool.backup;

import java.io.File;
import java.io.FilenameFilter;

public final class BaseFileFilter implements FilenameFilter
{
    @Override
    public final boolean accept(File parent, String fileName)
    {
        // Creates a new BaseBackup on every call and ignores the parent directory.
        return fileName.startsWith(new BaseBackup().getName());
    }
}
