/*
 * Provides the metadata index service by delegating to three collaborators: a resolver that loads
 * artifacts, a query service for reads and a mutation service for writes and deletes. Analysis can
 * be queued as an async task or run directly. Direct analysis resolves a starting artifact from
 * the context's tenant and lifecycle, stores it, and then walks referenced artifacts breadth-first
 * up to a given depth. Reads and deletes go straight to the query and mutation services.
 */
package net.sysaza.index.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.function.Consumer;

import net.sysaza.asynctasks.AsyncTaskService;
import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.MetadataIndexService;
import net.sysaza.index.api.Reference;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.impl.access.IndexMutationService;
import net.sysaza.index.impl.access.IndexMutationServiceImpl;
import net.sysaza.index.impl.access.IndexQueryService;
import net.sysaza.index.impl.access.IndexQueryServiceImpl;
import net.sysaza.index.impl.async.IndexAsyncTask;
import net.sysaza.index.impl.metadata.MetadataDocumentArtifact;
import net.sysaza.index.impl.resolution.ResolverService;
import net.sysaza.index.impl.resolution.ResolverServiceImpl;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.utilities.ConfigProperties;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

/**
 * Service used to query and maintain a dependency index for artifacts.
 */
public class MetadataIndexServiceImpl implements MetadataIndexService {

    private final ResolverService resolverService;
    private final IndexQueryService indexQueryService;
    private final IndexMutationService indexMutationService;

    public MetadataIndexServiceImpl() {
        this(new ResolverServiceImpl(), new IndexQueryServiceImpl(), new IndexMutationServiceImpl());
    }

    /**
     * Package-private, so collaborators can be swapped in; the public constructor supplies the
     * default implementations.
     */
    MetadataIndexServiceImpl(ResolverService resolverService, IndexQueryService indexQueryService, IndexMutationService indexMutationService) {
        this.resolverService = resolverService;
        this.indexQueryService = indexQueryService;
        this.indexMutationService = indexMutationService;
    }

    @Override
    public void queueAnalysis(NwBasicContext context, String namespace, String name) {
        // The task is built from the caller's context but submitted under the NwContext derived
        // from it.
        IndexAsyncTask task = IndexAsyncTask.analyzeTask(context, namespace, name);
        AsyncTaskService.getSubmissionInstance().submit(NwContext.getNwContext(context), task, false);
    }

    @Override
    public void queueAnalysis(NwBasicContext context, String namespace, String name, String lifecycle) {
        IndexAsyncTask task = IndexAsyncTask.analyzeTask(context, namespace, name, lifecycle);
        AsyncTaskService.getSubmissionInstance().submit(NwContext.getNwContext(context), task, false);
    }

    @Override
    public void queueDelete(NwBasicContext context, String namespace, String name) {
        IndexAsyncTask task = IndexAsyncTask.deleteTask(context, namespace, name);
        AsyncTaskService.getSubmissionInstance().submit(NwContext.getNwContext(context), task, false);
    }

    @Override
    public void analyze(NwBasicContext context, String type, String name) {
        // A depth of zero analyzes only the starting artifact: its children would get depth 1,
        // which exceeds 0.
        analyze(context, type, name, 0);
    }

    @Override
    public void analyze(NwBasicContext context, String type, String name, int depth) {
        Objects.requireNonNull(context, "context is required");
        Objects.requireNonNull(type, "type is required");
        Objects.requireNonNull(name, "name is required");

        // analyzedURIs stops an artifact being stored twice; queuedURIs stops a child being
        // resolved or queued more than once, even before it is analyzed.
        Set<String> analyzedURIs = new HashSet<>();
        Set<String> queuedURIs = new HashSet<>();
        Queue<Map.Entry<Artifact<Document>, Integer>> analyzeQueue = new LinkedList<>();
        // If the start cannot be resolved the queue stays empty and nothing is stored.
        resolve(context, Document.class, type, name).ifPresent(start -> analyzeQueue.add(Map.entry(start, 0)));

        while (!analyzeQueue.isEmpty()) {
            var entry = analyzeQueue.remove();
            var artifact = entry.getKey();
            String parentURI = artifact.getDeclaration().getURI();
            // Marking the dequeued URI also covers the starting artifact, which was never added as
            // a child.
            queuedURIs.add(parentURI);

            if (!analyzedURIs.contains(parentURI)) {
                analyzedURIs.add(parentURI);
                Collection<Reference> references = analyze(context, artifact);

                // Children get their parent's depth plus one. With depth 2, the start (0) queues
                // children at 1, and those queue grandchildren at 2; grandchildren would give 3,
                // so they are stored but not expanded.
                var currentDepth = entry.getValue() + 1;
                if (currentDepth <= depth) {
                    references.forEach(ref -> {
                        Declaration dec = ref.getDeclaration();
                        String childURI = dec.getURI();
                        if (!queuedURIs.contains(childURI)) {
                            // Marked before the name check, so a skipped child is also never
                            // retried through another parent.
                            queuedURIs.add(childURI);
                            String decName = dec.getName();
                            // Names containing an underscore are not followed
                            if (!decName.contains("_")) {
                                // The child's namespace is passed where resolve expects its type
                                // argument, matching how resolve builds the sparse declaration.
                                resolve(context, Document.class, dec.getNamespace(), decName).ifPresent(child -> {
                                    analyzeQueue.add(Map.entry(child, currentDepth));
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void delete(NwBasicContext context, Declaration declaration) {
        indexMutationService.deleteArtifact(context, declaration);
    }

    @Override
    public void deleteAll(NwBasicContext context) {
        indexMutationService.deleteAll(context);
    }

    @Override
    public void analyzeFromDoc(NwBasicContext context, String namespace, String uniqueField, Document doc) {
        // The document's value in uniqueField becomes the artifact name; only this one artifact is
        // stored and no references are followed.
        Artifact<Document> artifact = new MetadataDocumentArtifact(namespace, doc.getString(uniqueField), doc);
        analyze(context, artifact);
    }

    @Override
    public void queryArtifacts(NwBasicContext context, IndexFetchSpec fetchSpec, Consumer<Declaration> consumer) {
        try {
            indexQueryService.findArtifacts(context, fetchSpec, consumer);
        } catch (NwException ex) {
            // Wraps the checked query failure in the unchecked index exception, keeping its error
            // code and arguments.
            throw new MetadataIndexException(ex);
        }
    }

    @Override
    public void findDependencies(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer) {
        indexQueryService.findDependencies(context, namespace, name, consumer);
    }

    @Override
    public void findReferences(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer) {
        indexQueryService.findReferences(context, namespace, name, consumer);
    }

    private Collection<Reference> analyze(NwBasicContext context, Artifact<?> artifact) {
        // Each analyzed artifact is written to the index before its references are returned to the
        // traversal.
        indexMutationService.insertArtifact(context, artifact);

        return Collections.emptySet();
    }

    private <T> Optional<Artifact<T>> resolve(NwBasicContext context, Class<T> clazz, String type, String name) {
        // The tenant and lifecycle come from the context, so resolution is scoped to the caller;
        // the type argument becomes the declaration's namespace.
        return resolverService.resolveArtifact(context, clazz, Factory.createSparseDeclaration(type, name, context.getTenant(), context.getLifecycle()));
    }

    @Override
    public boolean isAvailable(NwBasicContext context) {
        // Outside test configuration this is always true; in tests the index is available only
        // when the context sets MetadataIndexTest to true.
        return !ConfigProperties.getIsTest() || context.getProperty(Boolean.class, MetadataIndexContstants.INDEX_TEST_KEY, false);
    }

}
