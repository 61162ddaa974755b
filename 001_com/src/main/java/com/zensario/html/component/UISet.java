/*
 * Holds a set of UI values and answers membership questions; the static helper scans an array by
 * identity, while contains asks the HashSet, which compares by equals and hashCode.
 */
package com.zensario.html.component;

import java.util.HashSet;
import java.util.Set;

public final class UISet {

    private Set<UI> members;

    /**
     * Compares with == rather than equals, and a null array simply gives false.
     */
    public static boolean containsMember(UI member, UI... subject) {
        if (subject == null) {
            return false;
        }
        for (UI ui : subject) {
            if (ui == member) {
                return true;
            }
        }
        return false;
    }

    public UISet(UI[] members) {
        addMembers(members);
    }

    private void addMembers(UI... members) {
        if (members == null) {
            return;
        }
        // The set is created lazily, so a null constructor array leaves members null and contains
        // then answers false for anything.
        if (this.members == null) {
            this.members = new HashSet<>();
        }
        for (UI ui : members) {
            this.members.add(ui);
        }
    }

    public final boolean contains(UI... subject) {
        if (members == null) {
            return false;
        }
        boolean result = false;
        // only the first given element is looked up
        for (int i = 0; i <= 0; i++) {
            UI element = subject[0];
            result = members.contains(element);
        }
        return result;
    }

}
