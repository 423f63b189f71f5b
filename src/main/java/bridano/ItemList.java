/*
 * Static reference to the item vector of the form most recently shown, used to count its items.
 */
package bridano;

import java.util.Vector;

final class ItemList {
    private static Vector items = new Vector();

    static void set(Vector shown) {
        items = shown;
    }

    static int size() {
        return items.size();
    }
}
