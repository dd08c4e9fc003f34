/*
 * Reflection and type-selection helpers for resolution. getFirstParameterizedTypeArg finds the
 * type argument a class supplies to a generic interface, which ResolverServiceImpl uses to group
 * resolvers. getAppropriateQueryPOJO picks the result class for an index query from its group-by
 * and field list.
 */
package net.sysaza.index.impl.resolution;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.StreamSupport;

import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.impl.access.MetadataIndexAggregateArtifact;
import net.sysaza.index.impl.access.MetadataIndexArtifact;

import org.apache.commons.lang3.ClassUtils;

public class ReflectionUtils {

    private ReflectionUtils() {
        
    }
    
    /**
     * Walks the class, then its superclasses and their interfaces. At each level it takes the
     * first directly declared generic interface whose type name starts with the target name, and
     * returns that interface's first type argument. Example: a resolver implementing
     * ArtifactResolver<Document> gives Document. It throws when no level matches.
     */
    public static Type getFirstParameterizedTypeArg(Class<?> clazz, Type baseInterface) {
        final String interfaceTypeName = baseInterface.getTypeName();
        return StreamSupport.stream(ClassUtils.hierarchy(clazz, ClassUtils.Interfaces.INCLUDE).spliterator(), false)
                .map(cls -> Arrays.stream(cls.getGenericInterfaces())
                        .filter(type -> type.getTypeName().startsWith(interfaceTypeName))
                        .findFirst()
                        .orElse(null))
                .filter(Objects::nonNull)
                .map(ParameterizedType.class::cast)
                .map(type -> type.getActualTypeArguments()[0])
                .findFirst()
                .orElseThrow(() -> new IllegalStateException(
                        "Class " + clazz.getName() + " does not implement " + baseInterface.getTypeName() + " correctly"));
    }
    
    /**
     * Return the appropriate MetadataIndexArtifact subclass to use for an IndexFetchSpec
     * @param fetchSpec
     * @return class to use for creating POJOs from the query results
     */
    
    public static Class<? extends MetadataIndexArtifact> getAppropriateQueryPOJO (IndexFetchSpec fetchSpec) {
        // Example: no group-by and fields [name] give MetadataIndexArtifact. A group-by, or a
        // field such as @count that contains "@", gives MetadataIndexAggregateArtifact.
        return fetchSpec.getArtifactGroupBy().isEmpty() == true
                && (fetchSpec.getArtifactFields().isEmpty() == true
                || !fetchSpec.getArtifactFields().stream()
                .anyMatch(s -> s.contains("@"))) ? MetadataIndexArtifact.class : MetadataIndexAggregateArtifact.class;
    }
    
}
