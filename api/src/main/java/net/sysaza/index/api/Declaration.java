/*
 * Describes an indexed artifact by type, namespace and name, which together form its URI.
 */
package net.sysaza.index.api;

public interface Declaration {

   enum Type {
      Metadata,
      Reporting,
      LogicBlocks,
   }

   Type getType();

   String getNamespace();

   String getName();

   /**
    * @return a <b>non-encoded</b> artifact URI
    */
   default String getURI() {
      // The parts are joined with colons, e.g. Metadata, ns, x gives Metadata:ns:x.
      return String.join(":", getType().name(), getNamespace(), getName());
   }

}
