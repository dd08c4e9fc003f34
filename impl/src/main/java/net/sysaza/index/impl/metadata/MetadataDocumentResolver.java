/*
 * Turns a Metadata declaration into a MetadataDocumentArtifact by reading one record from the
 * table named by the declaration's namespace. resolveArtifact returns null for anything it does
 * not handle. fetchSparse builds a filter from the tenant stripe, the table's lookup field set to
 * the object name, the live Nate id and, for TENANTCORE tables, the lifecycle. It runs the query
 * and keeps the first match. Each NwException is rethrown as MetadataIndexException.
 */
package net.sysaza.index.impl.metadata;

import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.sysaza.context.NwBasicContext;
import net.sysaza.dataaccess.BdmProcessor;
import net.sysaza.dataaccess.BdmType;
import net.sysaza.dataaccess.nate.NateRecordType;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.api.resolution.ArtifactResolver;
import net.sysaza.index.impl.MetadataIndexException;
import net.sysaza.metadata.catalog.MetadataTypeCatalog;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.nwdb.nwdbimpl.NwDbQueryStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbTableTypeEntry;
import net.sysaza.utilities.data.NwDataFieldType;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

public class MetadataDocumentResolver implements ArtifactResolver<Document> {

    @Override
    public Artifact<Document> resolveArtifact(NwBasicContext context, Declaration declaration) {
        try {
            // Returns null when the context is null, the declaration is not Metadata, or the
            // namespace is not a catalog metadata type; callers such as ResolverServiceImpl take
            // null to mean that this resolver does not apply.
            if (context == null || declaration.getType() != Declaration.Type.Metadata
                    || !MetadataTypeCatalog.getCatalog().isMetadata(context, declaration.getNamespace())) {
                return null;
            }
        } catch (NwException ex) {
            throw new MetadataIndexException(ex);
        }
        return fetchSparse(context, declaration).map(doc -> new MetadataDocumentArtifact(declaration.getNamespace(),
                declaration.getName(), doc)).orElse(null);
    }

    /**
     * For catalog metadata tables, the name column is the type's unique key. Otherwise it is the
     * BDM lookup field, and a null lookup field throws MISSING_LOOKUP_FIELD. An empty string
     * passes through here and is rejected by the caller.
     */
    private static String getNameField(NwContext context, String table, BdmProcessor bdm)
            throws NwException {
        final MetadataTypeCatalog catalog = MetadataTypeCatalog.getCatalog();
        return catalog.isMetadata(context, table) ? catalog.getMetadataTypeByTable(context,
                table).getUniqueKey()
                : Optional.ofNullable(bdm.getLookupField())
                .orElseThrow(() -> new MetadataIndexException(
                        MetadataIndexException.ErrorCode.MISSING_LOOKUP_FIELD,
                        bdm.getbdmName()));
    }

    private static Optional<Document> fetchSparse(NwBasicContext context,
            Declaration declaration) {
        final String tableName = declaration.getNamespace();
        final String objectName = declaration.getName();
        try {
            final NwContext nwContext = NwContext.getNwContext(context);
            final BdmProcessor bdm = BdmProcessor.createBdmProcessor(nwContext, tableName,
                    true);
            final BdmType bdmType = bdm.getBdmType();
            final String nameField = getNameField(nwContext, tableName, bdm);
            if (StringUtils.isEmpty(nameField)) {
                throw new IllegalArgumentException(
                        "Table: " + tableName + " does not have a lookup field");
            }
            final Document queryDoc = new Document("nwTenantStripe", context.getTenant());
            if (bdmType == BdmType.TENANTCORE) {
                // For TENANTCORE tables, this value is overwritten a few lines down by the
                // NwContext lifecycle, because put replaces the existing key; that later value is
                // the one the query uses.
                queryDoc.put("Lifecycle", context.getLifecycle());
            }
            queryDoc.put(nameField, objectName);
            // putIfAbsent adds the live Nate id unless the lookup field is itself nwNateId, in
            // which case the object name stays as the filter value.
            queryDoc.putIfAbsent("nwNateId", NateRecordType.LIVE_NATE_ID);
            if (bdmType == BdmType.TENANTCORE) {
                queryDoc.put("Lifecycle", nwContext.getLifecycle());
            }
            // Every filter key is typed as TEXT, then nwNateId is switched to ID so that it is
            // matched as an identifier.
            final Map<String, NwDataFieldType> fieldTypeMap = queryDoc.keySet().stream()
                    .collect(Collectors.toMap(key -> key, key -> NwDataFieldType.TEXT));
            fieldTypeMap.put("nwNateId", NwDataFieldType.ID);
            final NwDbTableTypeEntry tableEntry = new NwDbTableTypeEntry(tableName, bdmType);
            // The connection is closed after findFirst returns. Tenancy and Nate processing are
            // skipped because the filter already sets the tenant stripe and the Nate id.
            try (NwDbConnection conn = NwDbConnection.getConnection(nwContext, bdmType)) {
                return new NwDbQueryStatementLowLevelBuilder(nwContext, tableEntry)
                        .setSkipTenancy(true).setSkipNateProcessing(true)
                        .setStreamMode(true).setFilterCriteria(queryDoc)
                        .setFieldTypeMap(fieldTypeMap)
                        .build().findFirst(conn);
            }
        } catch (NwException ex) {
            throw new MetadataIndexException(ex);
        }
    }

}
