/*
 * Entry point to the artifact index. getService returns the process-wide implementation, whose
 * methods queue or run analysis and deletion of artifacts, or query the index for artifacts,
 * dependencies and references.
 */
package net.sysaza.index.api;

import java.util.function.Consumer;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.access.IndexFetchSpec;

import org.bson.Document;

public interface MetadataIndexService {

   /**
    * Each call returns the one instance held in a static final field of MetadataServiceSingleton.
    */
   static MetadataIndexService getService() {
      return MetadataServiceSingleton.getInstance();
   }

   /**
    * Schedules analysis in the analysis queue
    */
   void queueAnalysis(NwBasicContext context, String type, String name);

   void queueAnalysis(NwBasicContext context, String type, String name, String tenant);

   /**
    * Schedules deletion in the analysis queue
    */
   void queueDelete(NwBasicContext context, String type, String name);

   void analyze(NwBasicContext context, String type, String name);

   void analyze(NwBasicContext context, String type, String name, int version);

   void analyzeFromDoc(NwBasicContext context, String type, String name, Document definition);

   void delete(NwBasicContext context, Declaration artifact);

   void deleteAll(NwBasicContext context);

   /**
    * Matches are delivered through the consumer, not returned, and the spec's filter, fields,
    * sort, grouping, paging and sparse flags describe the query.
    */
   void queryArtifacts(NwBasicContext context, IndexFetchSpec indexFetchSpec, Consumer<Declaration> consumer);

   /**
    * Dependencies and references are reported through the emitter, one declaration per call.
    */
   void findDependencies(NwBasicContext context, String type, String name, Consumer<Declaration> emitter);

   void findReferences(NwBasicContext context, String type, String name, Consumer<Declaration> emitter);

   boolean isAvailable(NwBasicContext context);

}
