/*
 * Context through which metadata analyzers record references they find.
 */
package net.sysaza.index.api.metadata;

import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.resolution.AnalyzerContext;

public interface MetadataAnalyzerContext extends AnalyzerContext {

   /**
    * Fixes the declaration type to Metadata and passes type as the namespace argument.
    */
   default void addMetadataReference(String type, String name, Declaration cause, String... path) {
      addReference(Declaration.Type.Metadata, type, name, cause, path);
   }

   void addReference(Declaration.Type mdrType, String ns, String artifact, Declaration cause, String... path);
}
