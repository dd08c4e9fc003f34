package net.sysaza.index.api;

/**
 * The target of a reference; where it occurs is passed separately as a Location.
 */
public interface Reference {

   /**
    * @return declaration of the artifact the reference points to
    */
   Declaration getDeclaration();

}
