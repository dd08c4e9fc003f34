/*
 * Rewrites an index fetch filter so that, with sparse handling on, it also matches records stored
 * under the base lifecycle and the parent or base tenant. getIndexSparseQuery takes the requested
 * lifecycle and tenant from the filter, or from the context when they are absent. It expands each
 * value into a list through its builder and writes the lists back as $in conditions. The tenant
 * builder also rejects tenants the context cannot see.
 */
package net.sysaza.index.impl.metadata;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.nwcontext.NwContext;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class SparseUtilities {

    private SparseUtilities() {
        
    }
    
    /**
     * Mutates and returns the spec's own filter document. It replaces IndexArtifactLifecycle with an
     * $or on lifecycle and IndexArtifactTenant with an $in list. A null filter throws.
     */
    public static Document getIndexSparseQuery(NwBasicContext context,
            IndexFetchSpec fetchSpec) {
        final Document queryDoc = fetchSpec.getArtifactFilterCriteria();
        if (null == queryDoc) {
            throw new IllegalStateException("Filter criteria on the IndexFetchSpec cannot be null");
        }
        final String baseLifecycle = NwContext.getNwContext(context).getZoneData().getBaseLife();
        
        // The lifecycle key is removed because it is rewritten below inside an $or; any $or the
        // filter already holds is replaced.
        final String queryLifecycle = queryDoc.containsKey("IndexArtifactLifecycle") ? (String) queryDoc.remove("IndexArtifactLifecycle") : context.getLifecycle();
        
        final List<String> lifecycleList = buildLifecycleList(queryLifecycle, baseLifecycle, fetchSpec.isArtifactSparseHandling());
        
        final Document lifecycleFilter = new Document("$in", lifecycleList);
        
        // The second branch also matches records whose IndexArtifactLifecycle is empty, so records
        // without a lifecycle are returned for every lifecycle.
        queryDoc.put("$or", List.of(new Document("IndexArtifactLifecycle", lifecycleFilter),
                new Document("IndexArtifactLifecycle", new Document("$empty", null))));
        
        // Unlike the lifecycle, the tenant key is read without removal, because it is overwritten
        // in place with an $in filter.
        final String queryTenant = queryDoc.containsKey("IndexArtifactTenant") ? queryDoc.getString("IndexArtifactTenant") : context.getTenant();
        
        final List<String> tenantList = buildTenantList(context, queryTenant, fetchSpec.isArtifactSparseHandling());
        
        final Document tenantFilter = new Document("$in", tenantList);
        queryDoc.put("IndexArtifactTenant", tenantFilter);
        
        return queryDoc;
    }

    /**
     * Example: with query DEV, base PROD and sparse handling on, the list is [DEV, PROD]. If the
     * two are equal, or sparse handling is off, it is [DEV].
     */
    private static List<String> buildLifecycleList(final String queryLifecycle, final String baseLifecycle,
            final boolean sparse) {
        final List<String> lifecycleList = new ArrayList<>();
        lifecycleList.add(queryLifecycle);
        if (!StringUtils.equals(baseLifecycle, queryLifecycle) && sparse) {
            lifecycleList.add(baseLifecycle);
        }
        return lifecycleList;
    }

    private static List<String> buildTenantList(final NwBasicContext context, final String queryTenant,
            final boolean sparse) {
        // The visibility check runs whether or not sparse handling is on, so a tenant other than
        // the current, parent or base tenant always throws.
        if (!StringUtils.equals(queryTenant, context.getTenant())
                && !StringUtils.equals(queryTenant, context.getParentTenant())
                && !StringUtils.equals(queryTenant, context.getBaseTenant())) {
            throw new IllegalStateException(
                    "Cannot fetch index artifacts that belong to a tenant you cannot see");
        }
        final List<String> tenantList = new ArrayList<>();
        tenantList.add(queryTenant);
        // Example: with query tenant T, parent P and base B, the list is [T, P, B]. P is skipped
        // when it is empty or equal to B, and B is not added again when the query tenant is B.
        if (sparse) {
            if (!StringUtils.isEmpty(context.getParentTenant())
                    && !StringUtils.equals(context.getParentTenant(), context.getBaseTenant())) {
                tenantList.add(context.getParentTenant());
            }
            if (!StringUtils.equals(queryTenant, context.getBaseTenant())) {
                tenantList.add(context.getBaseTenant());
            }
        }
        return tenantList;
    }

    /**
     * Index records are kept under the base tenant, whatever the context's own tenant is.
     */
    public static String getTenantForIndexRecords(NwBasicContext context) {
        return context.getBaseTenant();
    }
    
    
}
