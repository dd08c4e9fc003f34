// Stand-in for the platform's class: the full context, which also knows its zone's base
// lifecycle.
package net.sysaza.nwcontext;

import net.sysaza.context.NwBasicContext;

public class NwContext extends NwBasicContext {

   private final ZoneData zoneData;

   public NwContext(String user, String zone, String tenant, String parentTenant, String baseTenant,
         String lifecycle, String baseLifecycle) {
      super(user, zone, tenant, parentTenant, baseTenant, lifecycle);
      this.zoneData = new ZoneData(baseLifecycle);
   }

   /** The host hands the module only full contexts, so this is the same object. */
   public static NwContext getNwContext(NwBasicContext context) {
      return (NwContext) context;
   }

   public ZoneData getZoneData() {
      return zoneData;
   }

   public static final class ZoneData {
      private final String baseLife;

      ZoneData(String baseLife) {
         this.baseLife = baseLife;
      }

      public String getBaseLife() {
         return baseLife;
      }
   }
}
