/*
 * Checks the rules the index operations rest on by calling the helper classes directly. It covers
 * how SparseUtilities builds the tenant and lifecycle lists and how ReflectionUtils picks the
 * query result class and finds a resolver's artifact type. It also covers how Factory builds URIs,
 * declarations and locations, and how MetadataIndexException carries its error code. Only the last
 * test needs the test host, and that test calls reset() itself.
 */
package net.sysaza.index.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.api.resolution.ArtifactResolver;
import net.sysaza.index.impl.access.MetadataIndexAggregateArtifact;
import net.sysaza.index.impl.access.MetadataIndexArtifact;
import net.sysaza.index.impl.metadata.MetadataDocumentResolver;
import net.sysaza.index.impl.metadata.SparseUtilities;
import net.sysaza.index.impl.resolution.ReflectionUtils;
import net.sysaza.index.impl.resolution.ResolverServiceImpl;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.utilities.exceptions.ErrorLogSeverity;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;
import org.junit.jupiter.api.Test;

/**
 * The rules the operations rest on: sparse lists, the query class, declarations and the error wrapping.
 */
class RulesTest {

   @Test
   void sparseListsSkipAParentEqualToTheBaseAndALifecycleEqualToTheBase() {
      // Parent and base tenant are both T0, and lifecycle and base lifecycle are both PROD.
      var ctx = new NwContext("u", "z", "T2", "T0", "T0", "PROD", "PROD");
      var filter = SparseUtilities.getIndexSparseQuery(ctx, new IndexFetchSpec.Builder().build());
      // The parent that equals the base is listed once, giving [T2, T0] rather than [T2, T0, T0].
      assertEquals(new Document("$in", List.of("T2", "T0")), filter.get("IndexArtifactTenant"));
      // The lifecycle condition sits in the first branch of $or, and PROD appears in it only once.
      assertEquals(new Document("$in", List.of("PROD")), ((List<?>) filter.get("$or")).stream()
            .map(or -> ((Document) or).get("IndexArtifactLifecycle")).findFirst().get());

      // A base-tenant context whose parent is empty.
      var base = new NwContext("u", "z", "T0", "", "T0", "DEV", "PROD");
      var baseFilter = SparseUtilities.getIndexSparseQuery(base, new IndexFetchSpec.Builder()
            .setArtifactFilterCriteria(new Document("IndexArtifactLifecycle", "QA")).build());
      // The empty parent is left out, so the base tenant is the only entry.
      assertEquals(new Document("$in", List.of("T0")), baseFilter.get("IndexArtifactTenant"));
      // The QA filter takes the place of DEV, and the base lifecycle PROD is added after it.
      assertEquals(new Document("$in", List.of("QA", "PROD")), ((Document) ((List<?>) baseFilter.get("$or")).get(0))
            .get("IndexArtifactLifecycle"));
   }

   @Test
   void aCountFieldOrAGroupByChoosesTheAggregateClass() {
      // A single field with the @count suffix is enough to select the aggregate class.
      assertEquals(MetadataIndexAggregateArtifact.class, ReflectionUtils.getAppropriateQueryPOJO(
            new IndexFetchSpec.Builder().setArtifactFields(List.of("IndexArtifactName@count")).build()));
      assertEquals(MetadataIndexAggregateArtifact.class, ReflectionUtils.getAppropriateQueryPOJO(
            new IndexFetchSpec.Builder().setArtifactGroupBy(List.of("IndexArtifactName")).build()));
      // Plain field names keep the row class.
      assertEquals(MetadataIndexArtifact.class, ReflectionUtils.getAppropriateQueryPOJO(
            new IndexFetchSpec.Builder().setArtifactFields(List.of("IndexArtifactName")).build()));
   }

   @Test
   void resolversAreFoundByTheirArtifactType() {
      // The type argument of MetadataDocumentResolver for ArtifactResolver is Document; this is
      // how a resolver is matched to an artifact class.
      assertEquals(Document.class, ReflectionUtils.getFirstParameterizedTypeArg(MetadataDocumentResolver.class, ArtifactResolver.class));
      // A class that does not implement the interface has no such argument, so the call throws.
      assertThrows(IllegalStateException.class, () -> ReflectionUtils.getFirstParameterizedTypeArg(String.class, ArtifactResolver.class));
      var resolverService = new ResolverServiceImpl();
      // No resolver handles String, so resolveArtifact is expected to throw IllegalStateException.
      assertThrows(IllegalStateException.class, () -> resolverService.resolveArtifact(null, String.class,
            Factory.createMetadataDeclaration("Form", "orders")));
   }

   @Test
   void declarationsReferencesAndLocations() {
      var reference = Factory.createReference(Declaration.Type.LogicBlocks, "billing", "run");
      // A URI joins type, namespace and name with colons.
      assertEquals("LogicBlocks:billing:run", reference.getDeclaration().getURI());
      assertEquals("Metadata:Form:orders", Factory.createMetadataReference("Form", "orders").getDeclaration().getURI());
      // Tenant and lifecycle may both be null in a sparse declaration.
      var sparse = Factory.createSparseDeclaration("Form", "orders", null, null);
      assertEquals(Declaration.Type.Metadata, sparse.getType());
      assertNull(sparse.getTenant());

      // Path segments are joined with slashes; no segments give "", and a null array gives a null
      // path.
      assertEquals("fields/0/name", Factory.createLocation(sparse, "fields", "0", "name").getPath());
      assertEquals("", Factory.createLocation(sparse).getPath());
      assertNull(Factory.createLocation(sparse, (String[]) null).getPath());
      // A null declaration or a null name throws NullPointerException.
      assertThrows(NullPointerException.class, () -> Factory.createLocation(null, "a"));
      assertThrows(NullPointerException.class, () -> Factory.createDeclaration(Declaration.Type.Metadata, "Form", null));
   }

   @Test
   void indexExceptionsKeepTheErrorCode() {
      var cause = new NwException(MetadataIndexException.ErrorCode.FAILED_TO_ANALYZE, "Form", "orders");
      // Wrapping keeps the error code of the NwException and holds the exception itself as the
      // cause.
      var wrapped = new MetadataIndexException(cause);
      assertSame(MetadataIndexException.ErrorCode.FAILED_TO_ANALYZE, wrapped.getErrorCode());
      assertSame(cause, wrapped.getCause());
      assertEquals("metadataindexexception", wrapped.getErrorCode().getErrorType());
      assertEquals(ErrorLogSeverity.INFO, wrapped.getErrorCode().getErrorLogSeverity());

      // Reset is needed here because the other tests in this class do not set up the host.
      TestHost.reset();
      var ctx = TestHost.context("T2", "DEV");
      // Unknown is not a defined table, and delete is expected to surface that failure as
      // MetadataIndexException.
      assertThrows(MetadataIndexException.class,
            () -> TestHost.SERVICE.delete(ctx, Factory.createSparseDeclaration("Unknown", "orders", "T2", "DEV")));
   }
}
