// Stand-in for the platform's class: at most limit rows after skipping offset rows.
package net.sysaza.nwdb.nwdbimpl;

public class Paging {

   final int limit;
   final int offset;

   public Paging(int limit, int offset) {
      this.limit = limit;
      this.offset = offset;
   }
}
