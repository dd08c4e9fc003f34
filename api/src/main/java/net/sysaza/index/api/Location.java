package net.sysaza.index.api;

/**
 * A position inside one declared artifact, addressed by a path string within it.
 */
public interface Location {

   Declaration getOwningArtifact();

   /**
    * @return a path within the owning artifact pointing to the place of the location.
    */
   String getPath();
}
