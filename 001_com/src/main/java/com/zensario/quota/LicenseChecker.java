/*
 * Decides whether a book licence leaves room for more books. The application-wide BOOK limit is
 * checked first; after that, no licence allows only zero more and an unlimited licence allows any
 * number. Otherwise the licence's book limit must cover baseCount plus the addition.
 */
package com.zensario.quota;

import com.zensario.AppType;
import com.zensario.base.domain.AppLicenseChecker;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseType;
import com.zensario.book.visual.BookAppBuilder;
import com.zensario.visual.stats.VisualBookCount;

public final class LicenseChecker
{
    public static LicenseChecker ofType(String type)
    {
        return "visual".equals(type)? new VisualBookCount().toInfo(): new BookAppBuilder().create();
    }

    private License license;
    private int baseCount;

    public LicenseChecker(License license, int baseCount)
    {
        this.license = license;
        this.baseCount = baseCount;
    }

    /**
     * Checks there will be exceed for one more book
     *
     * @return ok
     */
    public final boolean allowsOneMore()
    {
        return allowsAdditional(1);
    }

    /**
     * Checks there is enough for additional size
     *
     * @param additional additional count
     * @return ok
     */
    public final boolean allowsAdditional(int additional)
    {
        if (!new AppLicenseChecker().isWithinLicenseLimit(AppType.BOOK))
        {
            return false;
        }
        if (license == null)
        {
            return additional == 0;
        }
        if (LicenseType.UNLIMTED == license.getType())
        {
            return true;
        }
        // With a limit of 10 and baseCount 9, allowsOneMore returns true (10 >= 10) but
        // allowsAdditional(2) returns false.
        return license.getBookLimit() >= baseCount + additional;
    }
}
