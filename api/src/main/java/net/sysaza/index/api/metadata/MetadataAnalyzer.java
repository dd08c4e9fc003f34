/*
 * Analyzer narrowed to metadata artifacts, which reports through a MetadataAnalyzerContext.
 */
package net.sysaza.index.api.metadata;

import java.util.Set;

import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.resolution.Analyzer;
import net.sysaza.index.api.resolution.Artifact;

public interface MetadataAnalyzer<T> extends Analyzer<T, MetadataAnalyzerContext> {

   Set<String> getMetadataTypes();

   @Override
   default boolean supportsArtifact(Artifact<T> artifact) {
      var ad = artifact.getDeclaration();

      // Accepts only Metadata declarations whose namespace is listed, e.g. namespace x passes when
      // getMetadataTypes contains x.
      return (ad.getType() == Declaration.Type.Metadata) && getMetadataTypes().contains(ad.getNamespace());
   }
}
