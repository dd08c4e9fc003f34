// Stand-in for the platform's class: the catalog of metadata types that the host registers, each
// a table with its unique key.
package net.sysaza.metadata.catalog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sysaza.context.NwBasicContext;
import net.sysaza.utilities.exceptions.NwException;

public final class MetadataTypeCatalog {

   private static final MetadataTypeCatalog CATALOG = new MetadataTypeCatalog();

   private final Map<String, MetadataType> types = new ConcurrentHashMap<>();

   public static MetadataTypeCatalog getCatalog() {
      return CATALOG;
   }

   /** Host side: registers a metadata type. */
   public void register(String table, String uniqueKey) {
      types.put(table, new MetadataType(table, uniqueKey));
   }

   public boolean isMetadata(NwBasicContext context, String table) throws NwException {
      return types.containsKey(table);
   }

   public MetadataType getMetadataTypeByTable(NwBasicContext context, String table) throws NwException {
      return types.get(table);
   }

   public List<MetadataType> getMetadataTypes() {
      return List.copyOf(types.values());
   }

   public record MetadataType(String table, String uniqueKey) {

      public String getTable() {
         return table;
      }

      public String getUniqueKey() {
         return uniqueKey;
      }
   }
}
