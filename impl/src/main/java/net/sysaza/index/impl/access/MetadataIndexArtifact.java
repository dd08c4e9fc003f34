package net.sysaza.index.impl.access;

import static net.sysaza.utilities.data.NwDataFieldType.ID;
import static net.sysaza.utilities.data.NwDataFieldType.TEXT;
import static net.sysaza.utilities.data.NwDataFieldType.TRUEFALSE;

import java.util.Map;

import net.sysaza.dataaccess.BdmType;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.SparseDeclaration;
import net.sysaza.index.api.SparseValues;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.impl.MetadataIndexContstants;
import net.sysaza.utilities.data.NwDataEnabled;
import net.sysaza.utilities.data.NwDataField;

/**
 * An entry in the IndexArtifact table. This record gives details about what has been added into the system.
 * 
 * 
 */
@NwDataEnabled
public class MetadataIndexArtifact implements SparseDeclaration {
	
	/**
	 * Table name and BDM type shared by inserts, deleteAll and queries on the index.
	 */
	public static final Map.Entry<String, BdmType> TABLE_ENTRY = Map.entry("IndexArtifact", MetadataIndexContstants.TABLE_TYPE);

	/**
	 * The artifact constructor leaves nwId and nwTenantStripe null. On insert the builder supplies
	 * the stripe, and both are present on rows read back.
	 */
	@NwDataField(key="nwId", type=ID)
	private String nwId;
	
	@NwDataField(key="nwTenantStripe", type=ID)
	private String nwTenantStripe;
	
	/** 
	 * Namespace of an Artifact
	 */
	@NwDataField(key="IndexArtifactNamespace", type=TEXT)
	private String namespace;
	
	/**
	 * Name of an Artifact
	 */
	@NwDataField(key="IndexArtifactName", type=TEXT)
	private String name;
	
	/**
	 * Tenant of an Artifact
	 */
	@NwDataField(key="IndexArtifactTenant", type=TEXT)
	private String tenant;
	
	/**
	 * Lifecycle of an Artifact
	 */
	@NwDataField(key="IndexArtifactLifecycle", type=TEXT)
	private String lifecycle;
	
	/**
	 * Family of an Artifact
	 */
	@NwDataField(key="IndexArtifactFamily", type=TEXT)
	private String family;
	
	/**
	 * Module of an Artifact
	 */
	@NwDataField(key="IndexArtifactModule", type=TEXT)
	private String module;
	
	@NwDataField(key="IndexArtifactStatus", type=TEXT)
	private String status;
	
	@NwDataField(key="IndexArtifactSparseOwner", type=TEXT)
	private String sparseOwner;
	
	@NwDataField(key="IndexArtifactIsCustomization", type=TRUEFALSE)
	private Boolean isCustomization;
	
	/**
	 * Holds the indexed artifact's id, which is separate from nwId, the id of this index row.
	 */
	@NwDataField(key="IndexArtifactNwId", type=ID)
	private String artifactNwId;
	
	/**
	 * Never set on insert. IndexQueryServiceImpl fills it on read only when the fetch spec
	 * requests sparse mode.
	 */
	@NwDataField(key="IndexArtifactSparseMode", type=TEXT)
	private String sparseMode;
	
	@NwDataField(key="IndexArtifactVersion", type=TEXT)
	private String version;

	/** 
	 * Builds an index record from an artifact and its declaration.
	 */
	public MetadataIndexArtifact(Artifact<?> artifact, Declaration dec) {
		this.version = artifact.getVersion();
		this.family = artifact.getFamily();
		this.module = artifact.getModule();
		this.status = artifact.getStatus();
		this.sparseOwner = artifact.getSparseOwner();
		this.isCustomization = artifact.getIsCustomization();
		this.artifactNwId = artifact.getId();
		this.namespace = dec.getNamespace();
		this.name = dec.getName();
		// For a declaration that is not a SparseValues, tenant and lifecycle stay null, so
		// deleteAll's tenant filter never matches such rows.
		if(dec instanceof SparseValues sparseValues) {
			this.tenant = sparseValues.getTenant();
			this.lifecycle = sparseValues.getLifecycle();
		}
	}
	
	/**
	 * Every field stays null until it is populated from a stored row.
	 */
	public MetadataIndexArtifact() {}
	
	@Override
	public Declaration.Type getType() {
		// Every index record reports the Metadata type, whatever artifact it was built from.
		return Declaration.Type.Metadata;
	}
	
	/** 
	 * The Namespace of an Artifact
	 */
	@Override
	public String getNamespace() {
		return namespace;
	}

	/** 
	 * The name of an Artifact
	 */
	@Override
	public String getName() {
		return name;
	}
	
	/** 
	 * Tenant of an Artifact
	 */
	@Override
	public String getTenant() {
		return tenant;
	}

	/** 
	 * Lifecycle of an Artifact
	 */
	@Override
	public String getLifecycle() {
		return lifecycle;
	}

	public String getNwId() {
		return nwId; 
	}

	/** 
	 * Family of an Artifact
	 */
	public String getFamily() {
		return family;
	}

	/** 
	 * Module of an Artifact
	 */
	public String getModule() {
		return module;
	}
	
	/** 
	 * Status of Artifact
	 */
	public String getStatus() {
		return status;
	}

	public String getSparseMode() {
		return sparseMode;
	}

	public String getSparseOwner() {
		return sparseOwner;
	}

	public Boolean getIsCustomization() {
		return isCustomization;
	}

	public String getArtifactNwId() {
		return artifactNwId;
	}
	
	public String getVersion() {
		return version;
	}
}
