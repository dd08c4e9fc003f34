package net.sysaza.index.impl.access;

import static net.sysaza.utilities.data.NwDataFieldType.NUMBER;

import net.sysaza.utilities.data.NwDataField;

/**
 * An index record that carries the group-by counts of an aggregate index query.
 *
 * 
 */
public final class MetadataIndexAggregateArtifact extends MetadataIndexArtifact {
    /**
     * Each count key is a base column key with this suffix, for example
     * IndexArtifactNamespace_count. The counts are typed NUMBER and read as Double, so a group of
     * 3 records arrives as 3.0.
     */
    private static final String COUNT_SUFFIX = "_count";
    
	//Aggregate fields
	@NwDataField(key="IndexArtifactNamespace" + COUNT_SUFFIX, type=NUMBER)
	private Double namespaceCount;
	
	@NwDataField(key="IndexArtifactName" + COUNT_SUFFIX, type=NUMBER)
	private Double nameCount;
	
	@NwDataField(key="IndexArtifactTenant" + COUNT_SUFFIX, type=NUMBER)
	private Double tenantCount;
	
	@NwDataField(key="IndexArtifactLifecycle" + COUNT_SUFFIX, type=NUMBER)
	private Double lifecycleCount;
	
	@NwDataField(key="IndexArtifactFamily" + COUNT_SUFFIX, type=NUMBER)
	private Double familyCount;
	
	@NwDataField(key="IndexArtifactModule" + COUNT_SUFFIX, type=NUMBER)
	private Double moduleCount;
	
	@NwDataField(key="IndexArtifactStatus" + COUNT_SUFFIX, type=NUMBER)
	private Double statusCount;

	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's namespace.
	 */
	public Double getNamespaceCount() {
		return namespaceCount;
	}
	
	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's name.
	 */
	public Double getNameCount() {
		return nameCount;
	}
	
	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's tenant.
	 */
	public Double getTenantCount() {
		return tenantCount;
	}
	
	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's lifecycle.
	 */
	public Double getLifecycleCount() {
		return lifecycleCount;
	}
	
	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's family.
	 */
	public Double getFamilyCount() {
		return familyCount;
	}
	
	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's module.
	 */
	public Double getModuleCount() {
		return moduleCount;
	}

	/**
	 * The number of records that meet all of the Fetch Spec including the group by field on this record's status.
	 */
	public Double getStatusCount() {
		return statusCount;
	}
}
