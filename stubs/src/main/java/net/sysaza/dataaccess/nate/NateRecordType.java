// Stand-in for the platform's class: record kinds by Nate id.
package net.sysaza.dataaccess.nate;

public final class NateRecordType {

   /** The Nate id of live records. */
   public static final String LIVE_NATE_ID = "LIVE";

   private NateRecordType() {}
}
