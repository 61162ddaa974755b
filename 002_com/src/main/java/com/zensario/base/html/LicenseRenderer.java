/*
 * Renders HTML fieldsets in two passes. The first pass writes one fieldset per registered non-base
 * module, titled by its owner. The second writes one per stored license whose product has no
 * registered module, titled by the product label and holding the license's HTML.
 */
package com.zensario.base.html;

import com.zensario.base.AppModule;
import com.zensario.base.domain.ModuleRegistry;
import com.zensario.base.license.License;
import com.zensario.base.license.LicenseManager;
import com.zensario.base.web.html.WebComponent;

import java.util.Iterator;
import java.util.List;

public class LicenseRenderer extends WebComponent
{
    public String getText()
    {
        StringBuilder builder = new StringBuilder();
        for (Iterator it = ModuleRegistry.getModules().iterator(); it.hasNext();)
        {
            AppModule module = (AppModule) it.next();
            if (module.isNotBaseModule())
            {
                // The section is opened and closed at once, so each module fieldset carries only
                // its owner legend.
                appendSection(builder, module.getOwner());
                appendSectionEnd(builder);
            }
        }

        List licenses = LicenseManager.loadAll();
        for (Iterator it = licenses.iterator(); it.hasNext();)
        {
            License license = (License) it.next();
            // Licenses for registered modules are skipped here, so only products without a loaded
            // module get a license box.
            if (!ModuleRegistry.hasModule(license.getProduct()))
                appendLicense(builder, license);
        }
        return builder.toString();
    }

    private void appendLicense(StringBuilder builder, License license)
    {
        String productLabel = license.getProductLabel();
        builder.append("<fieldset>");
        builder.append("<legend><span>").append(productLabel).append("</span></legend>");
        // Every license shown here is rendered with toHtml(false).
        builder.append(license.toHtml(false));
        builder.append("</fieldset>");
    }

    private static void appendSection(StringBuilder builder, String owner)
    {
        builder.append("<fieldset>");
        builder.append("<legend><span>").append(owner).append("</span></legend>");
    }

    private static void appendSectionEnd(StringBuilder builder)
    {
        builder.append("</fieldset>");
    }
}
