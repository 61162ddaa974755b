/*
 * A filename filter that accepts only entries whose name starts with the prefix "transaction_".
 */
package com.zensario.model;

import java.io.File;
import java.io.FilenameFilter;

public final class TransactionLogFilter implements FilenameFilter {
    
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("transaction_");
    }
}
