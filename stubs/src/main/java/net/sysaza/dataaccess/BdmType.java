// Stand-in for the platform's enum: the kind of store a business data model lives in.
package net.sysaza.dataaccess;

public enum BdmType {
   /** Per tenant and per lifecycle. */
   TENANTCORE,
   /** Per tenant, independent of lifecycle. */
   TENANTCOREADMIN
}
