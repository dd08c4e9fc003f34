package net.sysaza.index.api;

import java.util.ServiceLoader;

import net.sysaza.context.NwBasicContext;

/**
 * Rebuilds the index in bulk.
 */
public interface IndexBatchService {

   /**
    * Loads the implementation with ServiceLoader; with several providers the first one found is
    * used, and with none this throws.
    */
   static IndexBatchService getService() {
      return ServiceLoader.load(IndexBatchService.class)
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Unable to load IndexBatchService implementation"));
   }

   /**
    * Clears the index of the context's tenant, then analyzes every live metadata record of that
    * tenant, following references down to depth.
    */
   void indexAll(NwBasicContext context, int depth);
}
