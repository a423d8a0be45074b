/*
 * Four visibility levels, with the entries cached once as a Kotlin EnumEntries list.
 */
package app.reflect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE;

   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
