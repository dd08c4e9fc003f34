package net.sysaza.index.impl.access;

import java.util.Map;
import java.util.stream.Collectors;

import net.sysaza.context.NwBasicContext;
import net.sysaza.dataaccess.BdmProcessor;
import net.sysaza.dataaccess.BdmType;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.Location;
import net.sysaza.index.api.Reference;
import net.sysaza.index.api.SparseDeclaration;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.impl.MetadataIndexContstants;
import net.sysaza.index.impl.MetadataIndexException;
import net.sysaza.index.impl.metadata.SparseUtilities;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.NwDbConnection;
import net.sysaza.nwdb.nwdbimpl.NwDbDeleteStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbInsertStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.NwDbTableTypeEntry;
import net.sysaza.utilities.data.NwDataFieldType;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;

/**
 * The Index Mutation service provides ways to insert all type of data into the index collection.
 * 
 *
 */
public class IndexMutationServiceImpl implements IndexMutationService {

	@Override
	public void insertArtifactAndReferences(NwBasicContext context, Artifact<?> artifact, Map<Reference, Location> references) {
		//Not implemented
	}
	
	/** 
	 * Inserts an artifact along with its declaration.
	 * 
	 * @param context A context
	 * @param artifact The artifact to be inserted
	 */
	@Override
	public void insertArtifact(NwBasicContext context, Artifact<?> artifact) {
		var nwContext = NwContext.getNwContext(context);
		// The insert becomes permanent only through the commit below. Any NwException in the
		// block, including from building the record, is rethrown as MetadataIndexException.
		try (var conn = NwDbConnection.getUncachedConnection(nwContext, BdmType.TENANTCOREADMIN)) {
			var tenantStripe = SparseUtilities.getTenantForIndexRecords(nwContext);
			// Namespace and name come from the artifact's own declaration. Tenant and lifecycle
			// are filled only when that declaration is a SparseValues.
			var newArtifact = new MetadataIndexArtifact(artifact, artifact.getDeclaration());
			var artifactDoc = NwDataUtils.objectToDocument(newArtifact);
			new NwDbInsertStatementLowLevelBuilder(nwContext, MetadataIndexArtifact.TABLE_ENTRY, artifactDoc)
					.setTenantStripe(tenantStripe)
					.build().execute(conn);
			conn.commit();
		} catch (NwException ex) { throw new MetadataIndexException(ex); }
	}
	
	
	/** 
	 * Removes the artifact matching the given declaration.
	 * 
	 * @param context A context
	 * @param declaration A declaration matching the artifact to be deleted
	 */
	@Override
	public void deleteArtifact(NwBasicContext context, Declaration declaration) { 
		var nwContext = NwContext.getNwContext(context);
		try(var conn = NwDbConnection.getConnection(nwContext, BdmType.TENANTCOREADMIN)) {
			var tenantStripe = SparseUtilities.getTenantForIndexRecords(nwContext); 
			// The delete runs with tenancy skipped, so this stripe is its only tenant scoping
			// besides the sparse fields added below.
			var queryDoc = new Document("nwTenantStripe", tenantStripe);
			queryDoc.put("IndexArtifactNamespace", declaration.getNamespace());
			queryDoc.put("IndexArtifactName", declaration.getName());

			if(declaration instanceof SparseDeclaration sparseDeclaration)
			{
				// A sparse declaration matches on lifecycle only when its namespace resolves to a
				// TENANTCORE BDM. For any other BDM type the filter instead asks for an empty
				// lifecycle through {"$empty": null}.
				var bdm = BdmProcessor.createBdmProcessor(nwContext, declaration.getNamespace(), true); 
				var bdmType = bdm.getBdmType();
				queryDoc.put("IndexArtifactLifecycle", bdmType == BdmType.TENANTCORE ? sparseDeclaration.getLifecycle() : new Document("$empty",null));
				queryDoc.put("IndexArtifactTenant", sparseDeclaration.getTenant());
			}
			//All filter fields are typed as text.
			var fieldTypeMap = queryDoc.keySet().stream().collect(Collectors.toMap(key -> key, key -> NwDataFieldType.TEXT));
			// The table entry is built here with TENANTCOREADMIN rather than taken from
			// MetadataIndexArtifact.TABLE_ENTRY.
			new NwDbDeleteStatementLowLevelBuilder(nwContext, new NwDbTableTypeEntry("IndexArtifact", BdmType.TENANTCOREADMIN))
				.setFilterCriteriaAndFieldTypeMap(queryDoc, fieldTypeMap)
				.setSkipNateProcessing(true)
				.setSkipTenancy(true)
				.build().execute(conn);
			conn.commit();
		}
		catch(NwException ex) { throw new MetadataIndexException(ex); }
	}

	@Override
	public void deleteAll(NwBasicContext context) {

		var nwContext = NwContext.getNwContext(context);
		// The base tenant's stripe is always pinned. When the current tenant differs from the base
		// tenant, only rows whose IndexArtifactTenant is the current tenant go; otherwise every
		// row in the stripe goes. StringUtils.equals treats two nulls as equal.
		var filter = new Document("nwTenantStripe", nwContext.getBaseTenant());
		//required for when swithing context from base tenant to another, instead of wiping all the objects
		if(!StringUtils.equals(nwContext.getTenant(), nwContext.getBaseTenant())) 
			filter.put("IndexArtifactTenant", nwContext.getTenant());

		// Built after the optional put so that the tenant key is typed TEXT too.
		var fieldTypeMap = filter.keySet().stream().collect(Collectors.toMap(key -> key, key -> NwDataFieldType.TEXT));
		try (var conn = NwDbConnection.getConnection(nwContext, MetadataIndexContstants.TABLE_TYPE)) {
			new NwDbDeleteStatementLowLevelBuilder(nwContext, MetadataIndexArtifact.TABLE_ENTRY)
					.setFilterCriteriaAndFieldTypeMap(filter, fieldTypeMap)
					.setSkipTenancy(true)
					.setSkipNateProcessing(true)
					.build().execute(conn);
			conn.commit();
		} catch (NwException ex) { throw new MetadataIndexException(ex); }
	}




}
