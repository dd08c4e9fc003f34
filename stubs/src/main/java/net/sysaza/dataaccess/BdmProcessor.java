// Stand-in for the platform's class: a business data model (table) that the host defines, with its
// store type and lookup field.
package net.sysaza.dataaccess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sysaza.nwcontext.NwContext;
import net.sysaza.utilities.exceptions.ErrorCodeBase;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwException;

public final class BdmProcessor {

   private static final Map<String, BdmProcessor> DEFINED = new ConcurrentHashMap<>();

   private final String bdmName;
   private final BdmType bdmType;
   private final String lookupField;

   private BdmProcessor(String bdmName, BdmType bdmType, String lookupField) {
      this.bdmName = bdmName;
      this.bdmType = bdmType;
      this.lookupField = lookupField;
   }

   /** Host side: defines a business data model. */
   public static void define(String bdmName, BdmType bdmType, String lookupField) {
      DEFINED.put(bdmName, new BdmProcessor(bdmName, bdmType, lookupField));
   }

   public static BdmProcessor createBdmProcessor(NwContext context, String bdmName, boolean cached) throws NwException {
      BdmProcessor bdm = DEFINED.get(bdmName);
      if (bdm == null) {
         throw new NwException(ErrorCode.BDM_NOT_DEFINED, bdmName);
      }
      return bdm;
   }

   public BdmType getBdmType() {
      return bdmType;
   }

   public String getLookupField() {
      return lookupField;
   }

   public String getbdmName() {
      return bdmName;
   }

   enum ErrorCode implements ErrorCodeBase {
      BDM_NOT_DEFINED;

      public String getResourceBundleKey() {
         return name();
      }

      public ErrorLogSeverity getErrorLogSeverity() {
         return ErrorLogSeverity.INFO;
      }

      public String getErrorType() {
         return "bdm";
      }
   }
}
