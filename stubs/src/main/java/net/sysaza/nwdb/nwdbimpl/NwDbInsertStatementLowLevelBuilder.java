// Stand-in for the platform's class: inserts one row, with its id, tenant stripe and Nate id.
package net.sysaza.nwdb.nwdbimpl;

import java.util.Map;
import java.util.UUID;

import net.sysaza.dataaccess.BdmType;
import net.sysaza.dataaccess.nate.NateRecordType;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;

import org.bson.Document;

public class NwDbInsertStatementLowLevelBuilder {

   private final NwContext context;
   private final String table;
   private final Document row;
   private String tenantStripe;

   public NwDbInsertStatementLowLevelBuilder(NwContext context, Map.Entry<String, BdmType> tableEntry, Document row) {
      this.context = context;
      this.table = tableEntry.getKey();
      this.row = row;
   }

   public NwDbInsertStatementLowLevelBuilder setTenantStripe(String tenantStripe) {
      this.tenantStripe = tenantStripe;
      return this;
   }

   public NwDbInsertStatementLowLevelBuilder build() {
      return this;
   }

   public void execute(NwDbConnection conn) {
      Document stored = new Document(row);
      stored.putIfAbsent("nwId", UUID.randomUUID().toString());
      stored.put("nwTenantStripe", tenantStripe != null ? tenantStripe : context.getTenant());
      stored.putIfAbsent("nwNateId", NateRecordType.LIVE_NATE_ID);
      conn.stage(() -> NwDbConnection.table(table).add(stored));
   }
}
