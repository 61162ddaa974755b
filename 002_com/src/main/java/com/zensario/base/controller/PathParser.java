/*
 * Splits request paths of the form /r/controller/action/... into a controller segment and a
 * camel-case action name. Both methods first strip the "/r" prefix, keeping the slash after it.
 */
package com.zensario.base.controller;

final class PathParser
{
    //-----------------------------------------------------------
    // get ControllerName
    //-----------------------------------------------------------
    final String getControllerSegment(String path)
    {
        // A path not starting with "/r/" gives null; "/r/book/edit" continues as "/book/edit".
        path = normalizePath(path);
        if (path == null) return null;

        // Get the first and second slash
        int slash1 = path.indexOf('/');
        int slash2 = path.indexOf('/', slash1 + 1);

        // Without a second slash the segment runs to the end, so "/book" and "/book/edit" both
        // give "/book".
        if ((slash1 == slash2) || (slash2 == -1)) slash2 = path.length();

        return path.substring(slash1, slash2);   // /something
    }

    //-----------------------------------------------------------
    // get Action Name
    //-----------------------------------------------------------
    final String getActionName(String path)
    {
        path = normalizePath(path);

        // Get the second and third slash
        int slash1 = path.indexOf('/', 1);
        // With no slash after the controller there is no action, and the fixed name load is
        // returned.
        if (slash1 == -1) return "load";

        int slash2 = path.indexOf('/', slash1 + 1);
        if (slash2 == -1) slash2 = path.length();

        // Only the text between the second and third slash counts, so "/book/edit_page/3" gives
        // "edit_page".
        String name = path.substring(slash1 + 1, slash2);

        // Convert xxx_yyy_zzz to xxxYyyZzz
        if (name.indexOf('_') != -1)
        {
            StringBuilder buf = new StringBuilder();
            // Each underscore is dropped and the next character is uppercased, turning "edit_page"
            // into "editPage"; runs of underscores act as one, and a trailing one vanishes.
            for (int i = 0, take = 0; i < name.length(); ++i)
            {
                char c = name.charAt(i);
                if      ( c == '_')
                {
                    take = 1;
                }
                else
                {
                    if(take != 0)
                    {
                        take = 0;
                        c    = Character.toUpperCase(c);
                    }

                    buf.append(c);
                }
            }

            name = buf.toString();
        }

        return name;
    }

    //-----------------------------------------------------------
    private static String normalizePath(String path)
    {
        if (!path.startsWith("/r/")) return null;
        return path.substring(2);
    }
}
