/*
 * Holds the storage names used by the artifact index: the data-access type and table name for
 * index rows and the string field names for each stored column. It also holds the context property
 * key that turns the index on under test configuration.
 */
package net.sysaza.index.impl;

import net.sysaza.dataaccess.BdmType;

public class MetadataIndexContstants {
	private MetadataIndexContstants() {}
	
	/**
	 * Index rows are stored under the TENANTCOREADMIN data-access type.
	 */
	public static final BdmType TABLE_TYPE = BdmType.TENANTCOREADMIN;
	public static final String ARTIFACT_TABLE = "IndexArtifact";
	
	public static final String NAMESPACE_FIELD = "IndexArtifactNamespace";
	public static final String NAME_FIELD = "IndexArtifactName";
	public static final String TENANT_FIELD = "IndexArtifactTenant";
	public static final String LIFECYCLE_FIELD = "IndexArtifactLifecycle";
	
	/**
	 * These columns hold values beyond the namespace, name, tenant and lifecycle identity fields.
	 */
	public static final String FAMILY_FIELD = "IndexArtifactFamily";
	public static final String MODULE_FIELD = "IndexArtifactModule";
	public static final String STATUS_FIELD = "IndexArtifactStatus";
	public static final String VERSION_FIELD = "IndexArtifactVersion";
	public static final String SPARSE_FIELD = "IndexArtifactSparseMode";
	public static final String OWNER_FIELD = "IndexArtifactSparseOwner";
	public static final String CUSTOMIZE_FIELD = "IndexArtifactIsCustomization";
	
	public static final String ARTIFACT_ID = "IndexArtifactNwId";
  
	/**
	 * Read by MetadataIndexServiceImpl.isAvailable as a Boolean context property, defaulting to
	 * false when unset.
	 */
	public static final String INDEX_TEST_KEY = "MetadataIndexTest";
}
