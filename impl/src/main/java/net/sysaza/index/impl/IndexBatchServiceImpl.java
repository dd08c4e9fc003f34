/*
 * Rebuilds one tenant's index. It first clears the tenant's index rows, then walks every metadata
 * type registered in the catalog, reads the names of that type's live records for the tenant, and
 * runs analyze on each name with the given depth. An NwException from a table lookup or query ends
 * the run and is rethrown as MetadataIndexException; types handled before it stay indexed, and the
 * rest stay missing.
 */
package net.sysaza.index.impl;

import java.util.ArrayList;
import java.util.List;

import net.sysaza.context.NwBasicContext;
import net.sysaza.dataaccess.BdmProcessor;
import net.sysaza.dataaccess.BdmType;
import net.sysaza.dataaccess.nate.NateRecordType;
import net.sysaza.index.api.IndexBatchService;
import net.sysaza.index.api.MetadataIndexService;
import net.sysaza.metadata.catalog.MetadataTypeCatalog;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.nwdb.nwdbimpl.NwDbQueryStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbTableTypeEntry;
import net.sysaza.utilities.exceptions.NwException;

import org.bson.Document;

/**
 * Rebuilds the index of the context's tenant from the live records of every metadata type in the
 * catalog.
 */
public class IndexBatchServiceImpl implements IndexBatchService {

    @Override
    public void indexAll(NwBasicContext context, int depth) {
        var service = MetadataIndexService.getService();
        var nwContext = NwContext.getNwContext(context);
        // Clearing comes first so that rows for records deleted since the last run do not survive;
        // for a non-base tenant only its own rows are removed, as the tests show.
        service.deleteAll(context);
        try {
            for (var type : MetadataTypeCatalog.getCatalog().getMetadataTypes()) {
                // The same filter as the resolver uses, less the name: live records of the
                // context's tenant, and of its lifecycle for a TENANTCORE table.
                var bdmType = BdmProcessor.createBdmProcessor(nwContext, type.getTable(), true).getBdmType();
                var queryDoc = new Document("nwTenantStripe", context.getTenant());
                // Only TENANTCORE tables are matched on lifecycle; other store types, such as
                // TENANTCOREADMIN, match across lifecycles.
                if (bdmType == BdmType.TENANTCORE) {
                    queryDoc.put("Lifecycle", context.getLifecycle());
                }
                // The live marker leaves out draft copies of a record.
                queryDoc.put("nwNateId", NateRecordType.LIVE_NATE_ID);
                // Names are gathered first, and analysis starts only after the query connection is
                // closed.
                List<String> names = new ArrayList<>();
                try (var conn = NwDbConnection.getConnection(nwContext, bdmType)) {
                    // Tenancy and nate handling are skipped because the filter above already
                    // states the tenant and the live state.
                    new NwDbQueryStatementLowLevelBuilder(nwContext, new NwDbTableTypeEntry(type.getTable(), bdmType))
                            .setFilterCriteria(queryDoc)
                            .setSkipTenancy(true).setSkipNateProcessing(true)
                            .build().executeForEach(doc -> names.add(doc.getString(type.getUniqueKey())));
                }
                names.forEach(name -> service.analyze(context, type.getTable(), name, depth));
            }
        } catch (NwException ex) {
            throw new MetadataIndexException(ex);
        }
    }
}
