/*
 * Describes one indexing job: who asked for it, where it applies (environment, tenant, lifecycle,
 * namespace), which object it concerns, and whether to analyze or delete it. The AsyncTask getters
 * expose these values. The static factories fill user, environment, tenant and lifecycle from a
 * NwBasicContext, so callers only supply the namespace and object name. All fields are final and
 * set once in the constructor.
 */
package net.sysaza.index.impl.async;

import net.sysaza.asynctasks.framework.AsyncTask;
import net.sysaza.context.NwBasicContext;
import net.sysaza.utilities.NwDebugUtils;

import org.checkerframework.checker.nullness.qual.NonNull;

public class IndexAsyncTask implements AsyncTask {

    /**
     * Selects what the job does with the object; the analyzeTask factories set ANALYZE and
     * deleteTask sets DELETE.
     */
    public enum TASKMODE {
        ANALYZE,
        DELETE;
    }

    private final String user;

    private final String environment;

    private final String tenant;

    private final String lifecycle;

    private final String namespace;

    private final String objectName;

    /**
     * always null
     */
    private final String nwId;

    /**
     * always 0
     */
    private final int depth;

    private final TASKMODE taskMode;

    public IndexAsyncTask(String user,
            String environment,
            String tenant,
            String lifecycle,
            String namespace,
            @NonNull String objectName,
            TASKMODE taskMode) {

        super();

        // Runs before any field is set, so a task with an empty object name is never built; the
        // message states that such a task cannot be created.
        NwDebugUtils.requireNonEmpty(objectName, "Cannot create an IndexAsyncTask with an empty object name.");

        this.user = user;
        this.environment = environment;
        this.tenant = tenant;
        this.lifecycle = lifecycle;
        this.namespace = namespace;
        this.objectName = objectName;

        this.taskMode = taskMode;

        this.nwId = null;
        this.depth = 0;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public String getEnvironment() {
        return environment;
    }

    @Override
    public String getTenant() {
        return tenant;
    }

    @Override
    public String getLifecycle() {
        return lifecycle;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public @NonNull String getObjectName() {
        return objectName;
    }

    @Override
    public String getNwId() {
        return nwId;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    public TASKMODE getTaskMode() {
        return taskMode;
    }
    
    /**
     * The environment field is filled from the context's zone, not from a separate environment
     * value.
     */
    public static IndexAsyncTask analyzeTask (NwBasicContext context, String namespace, @NonNull String objectName) {
        return new IndexAsyncTask(context.getUser(), context.getZone(), context.getTenant(), context.getLifecycle(), namespace, objectName, TASKMODE.ANALYZE);
    }
    
    /**
     * Same as the first analyzeTask, except the caller's lifecycle replaces the context's
     * lifecycle, so an object can be analyzed in a lifecycle other than the current one.
     */
    public static IndexAsyncTask analyzeTask (NwBasicContext context, String namespace, @NonNull String objectName, String lifecycle) {
        return new IndexAsyncTask(context.getUser(), context.getZone(), context.getTenant(), lifecycle, namespace, objectName, TASKMODE.ANALYZE);
    }    

    /**
     * Mirrors the first analyzeTask, with the context's lifecycle and DELETE as the mode.
     */
    public static IndexAsyncTask deleteTask (NwBasicContext context, String namespace, @NonNull String objectName) {
        return new IndexAsyncTask(context.getUser(), context.getZone(), context.getTenant(), context.getLifecycle(), namespace, objectName, TASKMODE.DELETE);
    }
}
