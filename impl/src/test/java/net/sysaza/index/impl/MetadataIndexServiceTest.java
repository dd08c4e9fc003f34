/*
 * Tests each operation of the metadata index service against the in-memory tables of the test
 * host. The operations covered are analyzing stored or given records, querying with sparse tenant
 * and lifecycle resolution, fields, sorting, paging and grouping, deleting single artifacts or a
 * tenant's whole index, availability, queueing of async tasks, and the index-all logic block.
 * Every test starts from reset() and writes rows either through the platform insert or directly
 * with indexRow. It then checks what queryArtifacts or the raw IndexArtifact table returns.
 */
package net.sysaza.index.impl;

import static net.sysaza.index.impl.TestHost.SERVICE;
import static net.sysaza.index.impl.TestHost.context;
import static net.sysaza.index.impl.TestHost.indexRow;
import static net.sysaza.index.impl.TestHost.insert;
import static net.sysaza.index.impl.TestHost.query;
import static net.sysaza.index.impl.TestHost.uris;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.sysaza.asynctasks.AsyncTaskService;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.impl.access.MetadataIndexAggregateArtifact;
import net.sysaza.index.impl.access.MetadataIndexArtifact;
import net.sysaza.index.impl.async.IndexAsyncTask;
import net.sysaza.logicblocks.lbcaller.LogicBlockInput;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.utilities.ConfigProperties;

import org.bson.Document;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each operation of MetadataIndexService, reached through getService() with the stand-in as host.
 */
class MetadataIndexServiceTest {

   /**
    * Tenant T2 with parent T1 and base T0, lifecycle DEV on base PROD, as TestHost builds it.
    */
   private final NwContext ctx = context("T2", "DEV");

   @BeforeEach
   void setUp() {
      // The tables and the task queue are static, so without this reset the rows of one test would
      // show up in the next.
      TestHost.reset();
   }

   private static Document form(String name, String lifecycle) {
      return new Document("FormName", name).append("Lifecycle", lifecycle);
   }

   @Test
   void analyzeIndexesTheLiveRecordOfTheTenantAndLifecycle() throws Exception {
      var record = insert(ctx, "Form", form("orders", "DEV").append("SystemGroup", "Sales").append("ProductModule", "OM")
            .append("ObjectStatus", "Active").append("nwLastModifiedDate", "v7").append("znwSparseOwner", "T2"));
      // Of the Form records only the first may be indexed: this one is in PROD, the next belongs
      // to tenant T1 and the one after is a draft copy.
      insert(ctx, "Form", form("orders", "PROD"));
      insert(context("T1", "DEV"), "Form", form("orders", "DEV"));
      insert(ctx, "Form", form("orders", "DEV").append("nwNateId", "DRAFT"));
      // Role is TENANTCOREADMIN, so its record is found without any lifecycle.
      insert(ctx, "Role", new Document("RoleName", "admin").append("IsCustomization", true));

      SERVICE.analyze(ctx, "Form", "orders");
      SERVICE.analyze(ctx, "Role", "admin", 2);
      // A name with no record and a table that is not defined are expected to add no row and to
      // throw nothing.
      SERVICE.analyze(ctx, "Form", "missing");
      SERVICE.analyze(ctx, "Audit", "orders");

      var rows = NwDbConnection.table("IndexArtifact");
      assertEquals(2, rows.size());
      var row = rows.get(0);
      // The mapping checked here: SystemGroup becomes Family, ProductModule becomes Module,
      // ObjectStatus becomes Status, nwLastModifiedDate becomes Version and znwSparseOwner becomes
      // SparseOwner. IsCustomization defaults to false when absent, the record's nwId is kept, and
      // the row is striped under the base tenant T0, not T2.
      assertEquals(List.of("Form", "orders", "T2", "DEV", "Sales", "OM", "Active", "v7", "T2", false, record.getString("nwId"), "T0"),
            List.of("IndexArtifactNamespace", "IndexArtifactName", "IndexArtifactTenant", "IndexArtifactLifecycle",
                  "IndexArtifactFamily", "IndexArtifactModule", "IndexArtifactStatus", "IndexArtifactVersion",
                  "IndexArtifactSparseOwner", "IndexArtifactIsCustomization", "IndexArtifactNwId", "nwTenantStripe")
                  .stream().map(row::get).toList());
      assertEquals("Role", rows.get(1).get("IndexArtifactNamespace"));
      assertNull(rows.get(1).get("IndexArtifactLifecycle"));
      assertEquals(true, rows.get(1).get("IndexArtifactIsCustomization"));
   }

   @Test
   void analyzeFromDocIndexesTheGivenRecord() {
      // The document is indexed as given, without reading the Form table, so its nwId id-9 ends up
      // in the row.
      SERVICE.analyzeFromDoc(ctx, "Form", "FormName", form("draft", "DEV").append("nwId", "id-9").append("nwTenantStripe", "T2"));

      var row = (MetadataIndexArtifact) query(ctx, new IndexFetchSpec.Builder()).get(0);
      assertEquals(List.of("Metadata:Form:draft", "T2", "DEV", "id-9"),
            List.of(row.getURI(), row.getTenant(), row.getLifecycle(), row.getArtifactNwId()));
   }

   @Test
   void queryFollowsTheSparseTenantsAndLifecycles() {
      indexRow("T2", "DEV", "Form", "own");
      indexRow("T1", "DEV", "Form", "parent");
      indexRow("T0", "PROD", "Form", "base");
      indexRow("T2", null, "Role", "noLifecycle");
      indexRow("T2", "QA", "Form", "otherLifecycle");
      indexRow("T5", "DEV", "Form", "otherTenant");

      // With sparse handling on, these rows match: T2 in DEV, parent T1 in DEV, base T0 in the
      // base lifecycle PROD, and the row without lifecycle. Lifecycle QA and tenant T5 do not
      // match. Sorting by namespace and then name puts Form:base first.
      assertEquals(List.of("Metadata:Form:base@T0", "Metadata:Form:own@T2", "Metadata:Form:parent@T1", "Metadata:Role:noLifecycle@T2"),
            uris(ctx));
      // Without sparse handling only the context's own tenant and lifecycle remain, plus the row
      // without lifecycle.
      var narrow = query(ctx, new IndexFetchSpec.Builder().setArtifactSparseHandling(false).setArtifactSortOrder(List.of("IndexArtifactName")));
      assertEquals(List.of("noLifecycle", "own"), narrow.stream().map(Declaration::getName).toList());
      // A tenant filter takes the place of the context's tenant in the chain, so T1 together with
      // the base T0 gives parent and base.
      var parentOnly = query(ctx, new IndexFetchSpec.Builder().setArtifactFilterCriteria(new Document("IndexArtifactTenant", "T1")));
      assertEquals(List.of("parent", "base"), parentOnly.stream().map(Declaration::getName).toList());
      // A lifecycle filter likewise replaces DEV: QA plus the base PROD, plus the row without
      // lifecycle.
      var qaOnly = query(ctx, new IndexFetchSpec.Builder().setArtifactFilterCriteria(new Document("IndexArtifactLifecycle", "QA"))
            .setArtifactSortOrder(List.of("IndexArtifactName")));
      assertEquals(List.of("base", "noLifecycle", "otherLifecycle"), qaOnly.stream().map(Declaration::getName).toList());
      // T5 lies outside the tenant chain T2, T1, T0, and the query is expected to refuse it.
      assertThrows(IllegalStateException.class,
            () -> query(ctx, new IndexFetchSpec.Builder().setArtifactFilterCriteria(new Document("IndexArtifactTenant", "T5"))));
   }

   @Test
   void queryAppliesFieldsSortOrderAndPaging() {
      for (int i = 0; i < 55; i++) {
         indexRow("T2", "DEV", "Form", String.format("f%02d", i));
      }
      // With no paging given, at most 50 of the 55 rows come back.
      assertEquals(50, query(ctx, new IndexFetchSpec.Builder()).size());

      // A leading minus sorts descending (f54, f53, f52, ...), and offset 1 with limit 2 leaves
      // f53 and f52.
      var page = query(ctx, new IndexFetchSpec.Builder().setArtifactFields(List.of("IndexArtifactName"))
            .setArtifactSortOrder(List.of("-IndexArtifactName")).setArtifactPagingData(new Document("limit", 2).append("offset", 1)));
      assertEquals(List.of("f53", "f52"), page.stream().map(Declaration::getName).toList());
      // Only IndexArtifactName was asked for, so the namespace stays unset.
      assertNull(page.get(0).getNamespace());
   }

   @Test
   void groupByGivesCountsAndSparseModeIsFilledOnPlainRowsOnly() {
      indexRow("T2", "DEV", "Form", "a");
      indexRow("T1", "DEV", "Form", "b");
      indexRow("T2", "DEV", "Role", "c");

      var groups = query(ctx, new IndexFetchSpec.Builder().setArtifactGroupBy(List.of("IndexArtifactNamespace"))
            .setArtifactFields(List.of("IndexArtifactNamespace", "IndexArtifactName@count")).setArtifactSortOrder(List.of("IndexArtifactNamespace")));
      // Form counts a in T2 and b in T1, both visible through the sparse chain; the counts print
      // as doubles.
      assertEquals(List.of("Form=2.0", "Role=1.0"), groups.stream()
            .map(dec -> dec.getNamespace() + "=" + ((MetadataIndexAggregateArtifact) dec).getNameCount()).toList());
      // Aggregate rows get no sparse mode.
      assertNull(((MetadataIndexAggregateArtifact) groups.get(0)).getSparseMode());

      var modes = query(ctx, new IndexFetchSpec.Builder().setArtifactSortOrder(List.of("IndexArtifactName")));
      // Sorted by name, a and c belong to T2 and are Local, while b comes from the parent T1 and
      // is Inherited.
      assertEquals(List.of("Local", "Inherited", "Local"), modes.stream().map(dec -> ((MetadataIndexArtifact) dec).getSparseMode()).toList());
      assertNull(((MetadataIndexArtifact) query(ctx, new IndexFetchSpec.Builder().setIncludeSparseMode(false)).get(0)).getSparseMode());
   }

   @Test
   void deleteRemovesTheDeclaredArtifactOnly() {
      indexRow("T2", "DEV", "Form", "orders");
      indexRow("T2", "PROD", "Form", "orders");
      indexRow("T2", null, "Role", "admin");
      indexRow("T2", null, "Role", "guest");

      // Deletion matches namespace, name, tenant and lifecycle, so the PROD copy of Form orders is
      // kept.
      SERVICE.delete(ctx, Factory.createSparseDeclaration("Form", "orders", "T2", "DEV"));
      var admin = query(ctx, new IndexFetchSpec.Builder().setArtifactFilterCriteria(new Document("IndexArtifactName", "admin"))).get(0);
      // A declaration read back from a query works as well as one built by the factory.
      SERVICE.delete(ctx, admin);

      // The read runs under PROD so that the surviving PROD copy of Form orders is visible.
      assertEquals(List.of("Metadata:Form:orders@T2", "Metadata:Role:guest@T2"), uris(context("T2", "PROD")));
   }

   @Test
   void deleteAllClearsTheBaseStripeOrOnlyTheTenantsRows() {
      indexRow("T2", "DEV", "Form", "own");
      indexRow("T1", "DEV", "Form", "parent");

      // For tenant T2 only its own rows are removed; the parent's row stays.
      SERVICE.deleteAll(ctx);
      assertEquals(List.of("Metadata:Form:parent@T1"), uris(ctx));

      // Under the base tenant the whole table is emptied, including the rows of other tenants.
      SERVICE.deleteAll(context("T0", "DEV"));
      assertTrue(NwDbConnection.table("IndexArtifact").isEmpty());
   }

   @Test
   void isAvailableUnderTestConfigurationOnlyWithTheProperty() {
      assertTrue(SERVICE.isAvailable(ctx));
      // With the test-configuration property set, the service reports unavailable until the
      // context carries INDEX_TEST_KEY.
      System.setProperty(ConfigProperties.IS_TEST_PROPERTY, "true");
      try {
         assertFalse(SERVICE.isAvailable(ctx));
         ctx.setProperty(MetadataIndexContstants.INDEX_TEST_KEY, true);
         assertTrue(SERVICE.isAvailable(ctx));
      } finally {
         // The property is cleared in finally because a system property outlives the test and
         // would change later tests.
         System.clearProperty(ConfigProperties.IS_TEST_PROPERTY);
      }
   }

   @Test
   void queueingPutsTasksOnTheAsyncQueue() {
      SERVICE.queueAnalysis(ctx, "Form", "orders");
      SERVICE.queueAnalysis(ctx, "Form", "orders", "PROD");
      SERVICE.queueDelete(ctx, "Role", "admin");
      // An empty name throws before anything is queued, which is why only three tasks follow.
      assertThrows(IllegalArgumentException.class, () -> SERVICE.queueAnalysis(ctx, "Form", ""));

      var tasks = AsyncTaskService.getSubmissionInstance().getQueue().stream().map(task -> (IndexAsyncTask) task)
            .map(task -> String.join(" ", task.getTaskMode().name(), task.getUser(), task.getEnvironment(), task.getTenant(),
                  task.getLifecycle(), task.getNamespace(), task.getObjectName()))
            .toList();
      // The fourth argument of queueAnalysis replaces the lifecycle; user, zone and tenant come
      // from the context.
      assertEquals(List.of("ANALYZE alice zone-eu T2 DEV Form orders", "ANALYZE alice zone-eu T2 PROD Form orders",
            "DELETE alice zone-eu T2 DEV Role admin"), tasks);
   }

   @Test
   void indexAllLogicBlockRebuildsTheTenantsIndex() throws Exception {
      insert(ctx, "Form", form("orders", "DEV"));
      insert(ctx, "Form", form("orders", "PROD"));
      insert(ctx, "Role", new Document("RoleName", "admin"));
      // stale has no record behind it, so the rebuild must drop it.
      indexRow("T2", "DEV", "Form", "stale");

      var block = new IndexAllLogicBlock();
      block.setNwContext(ctx);
      var input = new Document("run", 1);
      var output = block.execute(new LogicBlockInput(input));

      // The block hands its input record back unchanged.
      assertEquals(input, output.getOutputRecordData());
      // The PROD copy of Form orders is not indexed, because the context's lifecycle is DEV.
      assertEquals(List.of("Metadata:Form:orders@T2", "Metadata:Role:admin@T2"), uris(ctx));
   }
}
