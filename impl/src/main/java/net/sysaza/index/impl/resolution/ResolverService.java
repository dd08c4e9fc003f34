/*
 * Contract for turning a declaration, or a reference to one, into an artifact of a requested
 * payload class.
 */
package net.sysaza.index.impl.resolution;

import java.util.Optional;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.Reference;
import net.sysaza.index.api.resolution.Artifact;

public interface ResolverService {

    /**
     * A reference is resolved through its declaration, so implementations only need to provide
     * resolveArtifact.
     */
    default <T> Optional<Artifact<T>> resolveReference(NwBasicContext context,
            Class<T> clazz, Reference reference) {
        return resolveArtifact(context, clazz, reference.getDeclaration());
    }

    <T> Optional<Artifact<T>> resolveArtifact(NwBasicContext context,
            Class<T> clazz, Declaration declaration);

}
