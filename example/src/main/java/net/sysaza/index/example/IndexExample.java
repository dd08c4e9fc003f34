/*
 * Sets up a tenant context, two metadata tables with their catalog entries and three records, then
 * drives the index service through each of its operations and prints what comes back. Records are
 * written with the platform insert statement, indexed one by one with analyze, read back through
 * queryArtifacts, changed by delete, and finally rebuilt by the IndexAllLogicBlock. printRows runs
 * after each change, so the effect of analyze, delete and the rebuild can be compared row by row.
 */
package net.sysaza.index.example;

import java.util.List;

import net.sysaza.asynctasks.AsyncTaskService;
import net.sysaza.dataaccess.BdmProcessor;
import net.sysaza.dataaccess.BdmType;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.MetadataIndexService;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.impl.Factory;
import net.sysaza.index.impl.IndexAllLogicBlock;
import net.sysaza.index.impl.access.MetadataIndexAggregateArtifact;
import net.sysaza.index.impl.access.MetadataIndexArtifact;
import net.sysaza.index.impl.async.IndexAsyncTask;
import net.sysaza.logicblocks.lbcaller.LogicBlockInput;
import net.sysaza.metadata.catalog.MetadataTypeCatalog;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.nwdb.nwdbimpl.NwDbInsertStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbTableTypeEntry;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

/**
 * Does the host platform's part on the stand-in in stubs/ (a context, two metadata types and a few
 * records), then runs each operation of the index module and prints what it gives back.
 */
public final class IndexExample {

   public static void main(String[] args) throws NwException {
      // Tenant T2, its parent T1 and the base tenant T0; lifecycle DEV on base lifecycle PROD.
      var context = new NwContext("alice", "zone-eu", "T2", "T1", "T0", "DEV", "PROD");
      // Both tables must be defined before any insert or analyze, because createBdmProcessor
      // throws an NwException for an undefined name; Form is TENANTCORE, so its records are
      // matched by lifecycle, while Role is not.
      BdmProcessor.define("Form", BdmType.TENANTCORE, "FormName");
      BdmProcessor.define("Role", BdmType.TENANTCOREADMIN, "RoleName");
      // These catalog entries are what the index-all run walks over; a table left out here would
      // be cleared by that run and not indexed again.
      MetadataTypeCatalog.getCatalog().register("Form", "FormName");
      MetadataTypeCatalog.getCatalog().register("Role", "RoleName");
      insert(context, "Form", new Document("FormName", "orders").append("Lifecycle", "DEV").append("SystemGroup", "Sales")
            .append("ProductModule", "OM").append("ObjectStatus", "Active").append("nwLastModifiedDate", "2026-12-01"));
      // invoices is marked IsCustomization, so its index row carries that flag.
      insert(context, "Form", new Document("FormName", "invoices").append("Lifecycle", "DEV").append("SystemGroup", "Finance")
            .append("ProductModule", "AR").append("ObjectStatus", "Draft").append("IsCustomization", true));
      // The Role record has no Lifecycle field, and its index row gets none either.
      insert(context, "Role", new Document("RoleName", "admin").append("SystemGroup", "Security").append("ObjectStatus", "Active"));

      var service = MetadataIndexService.getService();
      // This prints true, since the test-configuration system property is not set here.
      System.out.println("isAvailable: " + service.isAvailable(context));
      service.analyze(context, "Form", "orders");
      // The 1 is the reference depth; the other two calls use the overload without it.
      service.analyze(context, "Form", "invoices", 1);
      service.analyze(context, "Role", "admin");
      printRows("indexed rows", context);

      // A group-by or a count field makes the query return aggregate rows, which is why the
      // callback casts to MetadataIndexAggregateArtifact; with the three analyzed records this
      // prints Form: 2.0 and Role: 1.0.
      var grouped = new IndexFetchSpec.Builder().setArtifactGroupBy(List.of("IndexArtifactNamespace"))
            .setArtifactFields(List.of("IndexArtifactNamespace", "IndexArtifactName@count"))
            .setArtifactSortOrder(List.of("IndexArtifactNamespace")).build();
      System.out.println("group counts:");
      service.queryArtifacts(context, grouped, dec -> System.out.println("  " + dec.getNamespace() + ": "
            + ((MetadataIndexAggregateArtifact) dec).getNameCount()));

      service.queueAnalysis(context, "Form", "orders");
      // The fourth argument replaces the context's DEV lifecycle in the queued task, so this task
      // carries PROD.
      service.queueAnalysis(context, "Form", "orders", "PROD");
      service.queueDelete(context, "Role", "admin");
      System.out.println("queued tasks:");
      // The tasks are only listed; nothing in main runs them, so queueing leaves the index rows
      // unchanged.
      AsyncTaskService.getSubmissionInstance().getQueue().forEach(task -> System.out.println("  "
            + ((IndexAsyncTask) task).getTaskMode() + " " + task.getNamespace() + ":" + task.getObjectName() + " user="
            + task.getUser() + " env=" + task.getEnvironment() + " tenant=" + task.getTenant() + " lifecycle=" + task.getLifecycle()));

      // Removes only the Form orders row of tenant T2 and lifecycle DEV; the other rows stay.
      service.delete(context, Factory.createSparseDeclaration("Form", "orders", "T2", "DEV"));
      printRows("rows after deleting Form:orders", context);

      var block = new IndexAllLogicBlock();
      // The context must be set before execute, because the rebuild runs for this context's
      // tenant.
      block.setNwContext(context);
      var output = block.execute(new LogicBlockInput(new Document("run", "indexAll")));
      // The output record is the input record handed back, here {"run": "indexAll"}.
      System.out.println("IndexAllLogicBlock output: " + output.getOutputRecordData().toJson());
      // The rebuild clears the tenant's rows and re-analyzes every live record of the catalog
      // types, so Form orders comes back alongside invoices and admin.
      printRows("rows after re-index", context);
   }

   private static void insert(NwContext context, String table, Document record) throws NwException {
      // The store type selects both the connection and the table entry, so the record lands where
      // the index service later reads it.
      var bdmType = BdmProcessor.createBdmProcessor(context, table, true).getBdmType();
      try (var conn = NwDbConnection.getConnection(context, bdmType)) {
         new NwDbInsertStatementLowLevelBuilder(context, new NwDbTableTypeEntry(table, bdmType), record).build().execute(conn);
         conn.commit();
      }
   }

   private static void printRows(String title, NwContext context) {
      System.out.println(title + ":");
      // Sorted by namespace, then by name; no paging is given, so at most 50 rows come back, as
      // the tests show.
      var spec = new IndexFetchSpec.Builder().setArtifactSortOrder(List.of("IndexArtifactNamespace", "IndexArtifactName")).build();
      MetadataIndexService.getService().queryArtifacts(context, spec, (Declaration dec) -> {
         // The cast holds because this spec has neither a group-by nor a count field, so plain
         // artifact rows come back.
         var row = (MetadataIndexArtifact) dec;
         System.out.println("  " + row.getURI() + " tenant=" + row.getTenant() + " lifecycle=" + row.getLifecycle()
               + " family=" + row.getFamily() + " module=" + row.getModule() + " status=" + row.getStatus()
               + " version=" + row.getVersion() + " sparseMode=" + row.getSparseMode());
      });
   }
}
