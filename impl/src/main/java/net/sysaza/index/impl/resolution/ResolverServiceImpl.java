/*
 * Resolves declarations by trying the ArtifactResolvers registered for the requested payload
 * class. Resolvers are either found through ServiceLoader and grouped by the type argument of
 * their ArtifactResolver implementation, or passed in already grouped.
 */
package net.sysaza.index.impl.resolution;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.api.resolution.ArtifactResolver;

import org.apache.commons.collections4.CollectionUtils;

public class ResolverServiceImpl implements ResolverService {

    private final Map<Type, List<ArtifactResolver<?>>> resolversByType;
    
    public ResolverServiceImpl() {
        // Each provider is instantiated at construction. A resolver whose class does not supply a
        // parameterized ArtifactResolver makes this constructor throw IllegalStateException.
        this.resolversByType = ServiceLoader.load(ArtifactResolver.class).stream()
                .map(ServiceLoader.Provider::get)
                .map(resolver -> (ArtifactResolver<?>) resolver)
                .collect(Collectors.groupingBy(
                        resolver -> ReflectionUtils.getFirstParameterizedTypeArg(resolver.getClass(), ArtifactResolver.class)));        
    }
    
    /**
     * The given map is used as supplied, keyed by payload type.
     */
    public ResolverServiceImpl(Map<Type, List<ArtifactResolver<?>>> resolvers) {
        this.resolversByType = resolvers;
    }
    
    @Override
    public <T> Optional<Artifact<T>> resolveArtifact(NwBasicContext context, Class<T> clazz, Declaration declaration) {
        // The lookup key is the requested Class, which must equal the Type used as the grouping
        // key; for example, Document.class finds resolvers declared as ArtifactResolver<Document>.
        final List<ArtifactResolver<?>> resolvers = resolversByType.get(clazz);
        if (CollectionUtils.isEmpty(resolvers)) {
            throw new IllegalStateException("No ArtifactResolvers registered for artifact type: " + clazz.getTypeName());
        }
        // Resolvers are tried in list order and the first non-null artifact wins. If every
        // resolver returns null, the result is an empty Optional. The unchecked cast relies on the
        // map key matching clazz.
        return resolvers.stream()
                .map(resolver -> resolver.resolveArtifact(context, declaration))
                .filter(Objects::nonNull)
                .map(artifact -> (Artifact<T>) artifact)
                .findFirst();
    }

    Map<Type, List<ArtifactResolver<?>>> getResolversByType() {
        return resolversByType;
    }

}
