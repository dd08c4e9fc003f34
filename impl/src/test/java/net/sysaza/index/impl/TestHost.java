/*
 * Holds the shared fixtures the index tests build on: one service instance, contexts that differ
 * only in tenant and lifecycle, and a reset that empties the static tables and task queue and
 * defines both tables again. It also has helpers that insert records, add raw index rows, and run
 * queries into lists. Tests call reset() first, then insert or indexRow, then query or uris.
 */
package net.sysaza.index.impl;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.asynctasks.AsyncTaskService;
import net.sysaza.dataaccess.BdmProcessor;
import net.sysaza.dataaccess.BdmType;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.MetadataIndexService;
import net.sysaza.index.api.SparseValues;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.metadata.catalog.MetadataTypeCatalog;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.nwdb.nwdbimpl.NwDbInsertStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbTableTypeEntry;

import org.bson.Document;

/**
 * The host's part for the tests: tenant T2 with parent T1 and base T0, lifecycle DEV on base PROD;
 * metadata types Form (TENANTCORE, key FormName) and Role (TENANTCOREADMIN, key RoleName).
 */
final class TestHost {

   /**
    * Loaded once, when the class is first used, and shared by every test.
    */
   static final MetadataIndexService SERVICE = MetadataIndexService.getService();

   private TestHost() {}

   static NwContext context(String tenant, String lifecycle) {
      // Only tenant and lifecycle vary; the parent T1, the base T0, the base lifecycle PROD, the
      // user and the zone are fixed.
      return new NwContext("alice", "zone-eu", tenant, "T1", "T0", lifecycle, "PROD");
   }

   static void reset() {
      NwDbConnection.table("Form").clear();
      NwDbConnection.table("Role").clear();
      NwDbConnection.table("IndexArtifact").clear();
      AsyncTaskService.getSubmissionInstance().getQueue().clear();
      // Defining a table again replaces the earlier entry, so the definitions are in place
      // whichever test runs first.
      BdmProcessor.define("Form", BdmType.TENANTCORE, "FormName");
      BdmProcessor.define("Role", BdmType.TENANTCOREADMIN, "RoleName");
      MetadataTypeCatalog.getCatalog().register("Form", "FormName");
      MetadataTypeCatalog.getCatalog().register("Role", "RoleName");
   }

   /** Inserts a record through the platform's insert statement; returns the stored row. */
   static Document insert(NwContext context, String table, Document record) throws Exception {
      var bdmType = BdmProcessor.createBdmProcessor(context, table, true).getBdmType();
      try (var conn = NwDbConnection.getConnection(context, bdmType)) {
         new NwDbInsertStatementLowLevelBuilder(context, new NwDbTableTypeEntry(table, bdmType), record).build().execute(conn);
         conn.commit();
      }
      // The inserted record is taken to be the last row of the table; this is how tests read the
      // nwId it was given.
      var rows = NwDbConnection.table(table);
      return rows.get(rows.size() - 1);
   }

   /** An index row as stored under the base tenant's stripe. */
   static void indexRow(String tenant, String lifecycle, String namespace, String name) {
      // The row is striped under the base tenant T0, the same stripe analyze writes, while
      // IndexArtifactTenant carries the owning tenant.
      var row = new Document("nwTenantStripe", "T0").append("IndexArtifactNamespace", namespace)
            .append("IndexArtifactName", name).append("IndexArtifactTenant", tenant);
      // A null lifecycle leaves the field out, as for a Role row.
      if (lifecycle != null) {
         row.put("IndexArtifactLifecycle", lifecycle);
      }
      NwDbConnection.table("IndexArtifact").add(row);
   }

   static List<Declaration> query(NwContext context, IndexFetchSpec.Builder spec) {
      var found = new ArrayList<Declaration>();
      // Takes the builder so that callers can pass a spec they are still chaining.
      SERVICE.queryArtifacts(context, spec.build(), found::add);
      return found;
   }

   static List<String> uris(NwContext context) {
      // Each URI gets the row's tenant after an @, for example Metadata:Form:own@T2.
      return query(context, new IndexFetchSpec.Builder().setArtifactSortOrder(List.of("IndexArtifactNamespace", "IndexArtifactName")))
            .stream().map(dec -> dec.getURI() + "@" + ((SparseValues) dec).getTenant()).toList();
   }
}
