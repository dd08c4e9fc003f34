/*
 * Exposes the tenant and lifecycle values of a sparse item.
 */
package net.sysaza.index.api;

public interface SparseValues {

   String getTenant();
   String getLifecycle();

}
