// Stand-in for the platform's class: argument checks.
package net.sysaza.utilities;

public final class NwDebugUtils {

   private NwDebugUtils() {}

   public static void requireNonEmpty(String value, String message) {
      if (value == null || value.isEmpty()) {
         throw new IllegalArgumentException(message);
      }
   }
}
