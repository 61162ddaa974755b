/*
 * Accepts only names starting with the same prefix TransactionLog gives its files, whatever the
 * directory.
 */
package com.zensario.model;

import java.io.File;
import java.io.FilenameFilter;

public final class TransactionFileFilter implements FilenameFilter
{

    @Override
    public final boolean accept(File file, String s)
    {
        return s.startsWith("transaction_");
    }
}
