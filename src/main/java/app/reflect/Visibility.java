package app.reflect;

import app.enums.EntryList;
import app.enums.EntryLists;

public enum Visibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE;

   /**
    * Built from values() once, so it follows declaration order.
    */
   private static final EntryList entries = EntryLists.of(values());
}
