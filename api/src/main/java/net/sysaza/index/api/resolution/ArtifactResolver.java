/*
 * Turns a declaration into an Artifact within the given context.
 */
package net.sysaza.index.api.resolution;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;

public interface ArtifactResolver<T> {

   Artifact<T> resolveArtifact(NwBasicContext ctx, Declaration artifact);
}
