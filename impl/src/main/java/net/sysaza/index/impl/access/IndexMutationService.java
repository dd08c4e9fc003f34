package net.sysaza.index.impl.access;

import java.util.Map;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.Location;
import net.sysaza.index.api.Reference;
import net.sysaza.index.api.resolution.Artifact;

/**
 * The Index Mutation service provides ways to insert all type of data into the index collection.
 * 
 *
 */
public interface IndexMutationService {
	
	
	/** 
	 * Inserts an artifact along with its declaration.
	 * 
	 * @param context A context
	 * @param artifact The artifact to be inserted
	 */
	void insertArtifact(NwBasicContext context, Artifact<?> artifact);
	
	/** 
	 * This method inserts the artifact (along with its {@link Declaration} versions) and its references.
	 * 
	 * @param context A context
	 * @param artifact The artifact
	 * @param references A mapping of reference to the location of which the reference occurred.
	 */
	void insertArtifactAndReferences(NwBasicContext context, Artifact<?> artifact, Map<Reference, Location> references);
	
	/** 
	 * Removes the artifact matching the given declaration.
	 * 
	 * @param context A context
	 * @param declaration A declaration matching the artifact to be deleted
	 */
	void deleteArtifact(NwBasicContext context, Declaration declaration);
	
	/** 
	 *  This method deletes all records of index for the same Tenant and TransactionContext passed in.
	 * @param context A context that only contains a Tenant of which the index records must be deleted.
	 */
	void deleteAll(NwBasicContext context);

}
