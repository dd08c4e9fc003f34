// Stand-in for the platform's class: who a call runs as (user, zone, tenants, lifecycle) and its
// properties.
package net.sysaza.context;

import java.util.HashMap;
import java.util.Map;

public class NwBasicContext {

   private final String user;
   private final String zone;
   private final String tenant;
   private final String parentTenant;
   private final String baseTenant;
   private final String lifecycle;
   private final Map<String, Object> properties = new HashMap<>();

   public NwBasicContext(String user, String zone, String tenant, String parentTenant, String baseTenant,
         String lifecycle) {
      this.user = user;
      this.zone = zone;
      this.tenant = tenant;
      this.parentTenant = parentTenant;
      this.baseTenant = baseTenant;
      this.lifecycle = lifecycle;
   }

   public String getUser() {
      return user;
   }

   public String getZone() {
      return zone;
   }

   public String getTenant() {
      return tenant;
   }

   public String getParentTenant() {
      return parentTenant;
   }

   public String getBaseTenant() {
      return baseTenant;
   }

   public String getLifecycle() {
      return lifecycle;
   }

   /** The property's value, or the default when it is unset. */
   public <T> T getProperty(Class<T> type, String key, T defaultValue) {
      Object value = properties.get(key);
      return value == null ? defaultValue : type.cast(value);
   }

   /** Host side: sets a property. */
   public void setProperty(String key, Object value) {
      properties.put(key, value);
   }
}
