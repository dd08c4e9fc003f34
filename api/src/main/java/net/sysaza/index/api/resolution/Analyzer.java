/*
 * Decides whether it supports an artifact, and analyzes it into a context of type C.
 */
package net.sysaza.index.api.resolution;

public interface Analyzer<T, C extends AnalyzerContext> {

   void analyze(Artifact<T> artifact, C ctx);

   boolean supportsArtifact(Artifact<T> artifact);

}
