/*
 * Holds the first MetadataIndexService that ServiceLoader finds, loaded once when the class is
 * initialized.
 */
package net.sysaza.index.api;

import java.util.ServiceLoader;

class MetadataServiceSingleton {

   /**
    * With no provider, class initialization fails with this exception.
    */
   private static final MetadataIndexService INSTANCE = ServiceLoader.load(MetadataIndexService.class)
         .findFirst()
         .orElseThrow(() -> new IllegalStateException("Unable to load MetadataIndexService implementation"));

   static MetadataIndexService getInstance() {
      return INSTANCE;
   }

   private MetadataServiceSingleton() {}
}
