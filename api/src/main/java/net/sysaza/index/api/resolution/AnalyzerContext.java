/*
 * Sink that analyzers fill with the references and declarations they find.
 */
package net.sysaza.index.api.resolution;

import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.Location;
import net.sysaza.index.api.Reference;

public interface AnalyzerContext {

   void addReference(Reference ref, Location loc);

   /**
    * Declarations are dropped unless an implementation overrides this method.
    */
   default void addDeclaration(Declaration declaration, Location loc) {
      // no-op by default
   }

}
