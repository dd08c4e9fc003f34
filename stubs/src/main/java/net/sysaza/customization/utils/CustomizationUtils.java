// Stand-in for the platform's class: tells how a row stands to the context's tenant.
package net.sysaza.customization.utils;

import net.sysaza.nwcontext.NwContext;

import org.bson.Document;

public final class CustomizationUtils {

   private CustomizationUtils() {}

   /**
    * Puts SparseMode into the row: Customized when IsCustomization is true, Local when the row's
    * stripe or sparse owner is the context's tenant, else Inherited.
    */
   public static void addSparseMode(NwContext context, Document row, Object options) {
      String mode;
      if (Boolean.TRUE.equals(row.getBoolean("IsCustomization"))) {
         mode = "Customized";
      } else if (context.getTenant().equals(row.getString("nwTenantStripe"))
            || context.getTenant().equals(row.getString("znwSparseOwner"))) {
         mode = "Local";
      } else {
         mode = "Inherited";
      }
      row.put("SparseMode", mode);
   }
}
