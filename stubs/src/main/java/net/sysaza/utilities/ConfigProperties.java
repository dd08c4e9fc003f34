// Stand-in for the platform's class: reads the platform's configuration.
package net.sysaza.utilities;

public final class ConfigProperties {

   /** The system property that puts the platform in test configuration. */
   public static final String IS_TEST_PROPERTY = "nw.isTest";

   private ConfigProperties() {}

   public static boolean getIsTest() {
      return Boolean.getBoolean(IS_TEST_PROPERTY);
   }
}
