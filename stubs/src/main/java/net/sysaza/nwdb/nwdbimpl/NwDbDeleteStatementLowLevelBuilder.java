// Stand-in for the platform's class: deletes every row that matches a filter.
package net.sysaza.nwdb.nwdbimpl;

import java.util.Map;

import net.sysaza.dataaccess.BdmType;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.utilities.data.NwDataFieldType;

import org.bson.Document;

public class NwDbDeleteStatementLowLevelBuilder {

   private final String table;
   private Document filter = new Document();

   public NwDbDeleteStatementLowLevelBuilder(NwContext context, Map.Entry<String, BdmType> tableEntry) {
      this.table = tableEntry.getKey();
   }

   public NwDbDeleteStatementLowLevelBuilder setFilterCriteriaAndFieldTypeMap(Document filter,
         Map<String, NwDataFieldType> fieldTypeMap) {
      this.filter = filter;
      return this;
   }

   /** The filter is applied as given: tenancy is not added to it. */
   public NwDbDeleteStatementLowLevelBuilder setSkipTenancy(boolean skip) {
      return this;
   }

   /** The filter is applied as given: Nate ids are not added to it. */
   public NwDbDeleteStatementLowLevelBuilder setSkipNateProcessing(boolean skip) {
      return this;
   }

   public NwDbDeleteStatementLowLevelBuilder build() {
      return this;
   }

   public void execute(NwDbConnection conn) {
      conn.stage(() -> NwDbConnection.table(table).removeIf(row -> NwDbQueryStatementLowLevelBuilder.matches(row, filter)));
   }
}
