/*
 * Resolved artifact that exposes descriptive attributes and its declaration, and supplies its
 * content of type T through get().
 */
package net.sysaza.index.api.resolution;

import java.util.function.Supplier;

import net.sysaza.index.api.Declaration;

public interface Artifact<T> extends Supplier<T> {

   String getId();

   String getVersion();

   String getFamily();

   String getModule();

   String getStatus();

   String getSparseOwner();

   Boolean getIsCustomization();

   Declaration getDeclaration();
}
