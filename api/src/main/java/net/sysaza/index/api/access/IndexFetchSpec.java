/*
 * Carries the query options passed to queryArtifacts: fields, sort order, grouping, filter, paging
 * and two sparse flags. They are set on the nested Builder, whose build() hands its current values
 * to the private constructor.
 */
package net.sysaza.index.api.access;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.checkerframework.checker.nullness.qual.NonNull;

public class IndexFetchSpec {
   private final List<String> artifactFields;
   private final List<String> artifactSortOrder;
   private final List<String> artifactGroupBy;
   private final Document artifactFilterCriteria;
   private final Document artifactPagingData;
   private final boolean artifactSparseHandling;
   private final boolean includeSparseMode;

   /**
    * Fields take the builder's references directly. A list or document changed after build() is
    * therefore seen through the spec, and reusing the builder shares them too.
    */
   private IndexFetchSpec(Builder builder) {
      artifactFields = builder.artifactFields;
      artifactSortOrder = builder.artifactSortOrder;
      artifactGroupBy = builder.artifactGroupBy;
      artifactFilterCriteria = builder.artifactFilterCriteria;
      artifactPagingData = builder.artifactPagingData;
      artifactSparseHandling = builder.artifactSparseHandling;
      includeSparseMode = builder.includeSparseMode;
   }

   public List<String> getArtifactFields() {
      return artifactFields;
   }

   public List<String> getArtifactSortOrder() {
      return artifactSortOrder;
   }

   public List<String> getArtifactGroupBy() {
      return artifactGroupBy;
   }

   public Document getArtifactFilterCriteria() {
      return artifactFilterCriteria;
   }

   public Document getArtifactPagingData() {
      return artifactPagingData;
   }

   public boolean isArtifactSparseHandling() {
      return artifactSparseHandling;
   }

   public boolean isIncludeSparseMode() {
 return includeSparseMode;
}

   public static class Builder {
      /**
       * The lists and the filter start as fresh empty containers, so an option that is never set
       * reads as empty rather than null.
       */
      private @NonNull List<String> artifactFields = new ArrayList<>();
      private @NonNull List<String> artifactSortOrder = new ArrayList<>();
      private @NonNull List<String> artifactGroupBy = new ArrayList<>();
      private @NonNull Document artifactFilterCriteria = new Document();
      /**
       * Paging has no default and stays null unless setArtifactPagingData is called.
       */
      private Document artifactPagingData;
      /**
       * Both sparse flags default to true, so a caller must set them false explicitly to turn them
       * off.
       */
      private boolean artifactSparseHandling = true;
      private boolean includeSparseMode = true;

      /**
       * Each setter stores its argument as given, null included, and returns the builder for
       * chaining.
       */
      public Builder setArtifactFields(List<String> artifactFields) {
         this.artifactFields = artifactFields;
         return this;
      }

      public Builder setArtifactFilterCriteria(Document artifactFilterCriteria) {
         this.artifactFilterCriteria = artifactFilterCriteria;
         return this;
      }

      public Builder setArtifactSortOrder(List<String> artifactSortOrder) {
         this.artifactSortOrder = artifactSortOrder;
         return this;
      }

      public Builder setArtifactPagingData(Document artifactPagingData) {
         this.artifactPagingData = artifactPagingData;
         return this;
      }

      public Builder setArtifactGroupBy(List<String> artifactGroupBy) {
         this.artifactGroupBy = artifactGroupBy;
         return this;
      }


      public Builder setArtifactSparseHandling(boolean artifactSparseHandling) {
 this.artifactSparseHandling = artifactSparseHandling;
 return this;
}

      public Builder setIncludeSparseMode(boolean includeSparseMode) {
 this.includeSparseMode = includeSparseMode;
 return this;
}

      /**
       * Each call creates a new spec, but it holds the same containers as any earlier spec from
       * this builder.
       */
      public IndexFetchSpec build() {
         return new IndexFetchSpec(this);
      }
   }
}
