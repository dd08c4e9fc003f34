package net.sysaza.index.impl.access;

import java.util.function.Consumer;

import net.sysaza.context.NwBasicContext;
import net.sysaza.customization.utils.CustomizationUtils;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.index.impl.metadata.SparseUtilities;
import net.sysaza.index.impl.resolution.ReflectionUtils;
import net.sysaza.nwcontext.NwContext;
import net.sysaza.nwdb.nwdbimpl.NwDbQueryStatementLowLevelBuilder;
import net.sysaza.nwdb.nwdbimpl.Paging;
import net.sysaza.utilities.data.NwDataUtils;
import net.sysaza.utilities.exceptions.NwException;

import org.apache.commons.lang3.NotImplementedException;
import org.bson.Document;

/**
 * The Index Query Service implements various functionalities for querying and 
 * fetching the index records.
 *
 */
public class IndexQueryServiceImpl implements IndexQueryService {

	/**  
	 * A method that finds all of the dependencies of the corresponding artifact. Not implemented yet.
	 * 
	 * @param namespace The namespace of the artifact you want to parse to find its dependencies
	 * @param name The name of the artifact you want to parse to find its dependencies
	 * @throws NotImplementedException always
	 */
	@Override
	public void findDependencies(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer){
		throw new NotImplementedException("Will be implemented in Phase 2 of Index Rollout");
	}

	/** 
	 * A method that finds all referencers of the given artifact. Not implemented yet.
	 * 
	 * @param namespace The namespace of the artifact
	 * @param name The name of the artifact
	 * @throws NotImplementedException always
	 */
	@Override
	public void findReferences(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer){
		throw new NotImplementedException("Will be implemented in Phase 2 of Index Rollout");
	}
	
	@Override
	public int findDependenciesAggregate(NwBasicContext context, String namespace, String name) {
		return 0;
	}

	@Override
	public int findReferencesAggregate(NwBasicContext context, String namespace, String name) {
		return 0;
	}

	@Override
	public void findArtifacts(NwBasicContext context, IndexFetchSpec fetchSpec, Consumer<Declaration> consumer) throws NwException {
		// The chosen class sets the field types, and every row is converted to it. When it is
		// MetadataIndexAggregateArtifact, no sparse mode is added.
		var classType = ReflectionUtils.getAppropriateQueryPOJO(fetchSpec);
		var nwContext = NwContext.getNwContext(context);
        // Tenancy is skipped because getFilterCriteria puts the stripe into the filter. In stream
        // mode each row reaches the consumer as it is read.
        new NwDbQueryStatementLowLevelBuilder(nwContext, MetadataIndexArtifact.TABLE_ENTRY)
		.setFieldTypeMap(NwDataUtils.getFieldsTypeMap(classType))
		.setFields(fetchSpec.getArtifactFields())
		.setFilterCriteria(getFilterCriteria(context, fetchSpec))
		.setSortOrder(fetchSpec.getArtifactSortOrder())
		.setGroupBy(fetchSpec.getArtifactGroupBy())
		.setPaging(getPaging(fetchSpec.getArtifactPagingData()))
		.setSkipTenancy(true)
		.setStreamMode(true)
		.build()
		.executeForEach(doc -> {
			// Sparse mode is computed only when the spec asks for it and only for non-aggregate
			// rows.
			if(fetchSpec.isIncludeSparseMode() && (classType != MetadataIndexAggregateArtifact.class)) {
				docAddSparseMode(nwContext, doc);
			}
			consumer.accept(NwDataUtils.documentToObjectUnchecked(classType, doc));
		});
	}

	/**
	 * Computes the SparseMode of an index record and stores it on the record document.
	 * @param context
	 * @param doc
	 */
	private static void docAddSparseMode(NwContext context, Document doc) {
		// The owner, tenant and customization flag are copied under the keys passed to
		// CustomizationUtils.addSparseMode. Its SparseMode result is then written back as
		// IndexArtifactSparseMode so that the conversion picks it up.
		var sparseModeDoc = new Document("znwSparseOwner", doc.getString("IndexArtifactSparseOwner"));
		sparseModeDoc.put("nwTenantStripe", doc.getString("IndexArtifactTenant"));
		sparseModeDoc.put("IsCustomization", doc.getBoolean("IndexArtifactIsCustomization"));
		CustomizationUtils.addSparseMode(context, sparseModeDoc, null);
		doc.put("IndexArtifactSparseMode", sparseModeDoc.getString("SparseMode"));
	}

	private static Paging getPaging(Document pageDoc) {
		Paging page;
		// With no paging data, the first 50 rows are returned (limit 50, offset 0).
		if(pageDoc == null) page = new Paging(50, 0);
		else	page = new Paging(pageDoc.getInteger("limit"), pageDoc.getInteger("offset"));
		return page;
	}

	/**
	 *  Adds the sparse query and the tenant stripe to the filter criteria of the fetch spec.
	 *  
	 *  @param fetchSpec Query Spec
	 *  @return A JSON object that has the filter criteria that will be utilized for querying the index records
	 */
	private static Document getFilterCriteria(NwBasicContext context, IndexFetchSpec fetchSpec) {
		// The fetch spec's own filter document is changed in place, so a reused spec keeps these
		// keys. Sparse query keys overwrite same-named caller keys, and nwTenantStripe is put last
		// so that nothing overrides it.
		Document queryDoc = fetchSpec.getArtifactFilterCriteria();
		queryDoc.putAll(SparseUtilities.getIndexSparseQuery(context, fetchSpec));
		queryDoc.put("nwTenantStripe", SparseUtilities.getTenantForIndexRecords(context));
		return queryDoc;
	}

	
}
