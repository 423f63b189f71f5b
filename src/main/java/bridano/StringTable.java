/*
 * Hashtable type for the language table, which maps codes to display names.
 */
package bridano;

import java.util.Hashtable;

final class StringTable extends Hashtable {
}
