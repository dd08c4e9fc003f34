package net.sysaza.index.impl.access;

import java.util.function.Consumer;

import net.sysaza.context.NwBasicContext;
import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.access.IndexFetchSpec;
import net.sysaza.utilities.exceptions.NwException;

/**
 * The Index Query Service implements various functionalities for querying and fetching the index records.
 *
 * 
 */
public interface IndexQueryService 
{
	/**  
	 * A method that finds all of the dependencies of the corresponding artifact.
	 * 
	 * @param context A context
	 * @param namespace The namespace of the artifact you want to parse to find its dependencies
	 * @param name The name of the artifact you want to parse to find its dependencies
	 * @param consumer A consumer that receives the dependencies
	 */
	void findDependencies(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer);

	/** 
	 * A method that finds all referencers of the given artifact
	 * 
	 * @param context A context
	 * @param namespace The namespace of the artifact
	 * @param name The name of the artifact
	 * @param consumer A consumer that receives the referencing artifacts
	 */
	void findReferences(NwBasicContext context, String namespace, String name, Consumer<Declaration> consumer);
	
	/** 
	 * A method that finds the number of dependencies in each child artifact of the corresponding artifact. 
	 * 
	 * @param context A context
	 * @param namespace The namespace of the artifact you want to parse to find its dependencies
	 * @param name The name of the artifact you want to parse to find its dependencies
	 * @return An integer with dependencies counts.
	 */
	int findDependenciesAggregate(NwBasicContext context, String namespace, String name);
	
	/** 
	 * A method that finds the number of referenced in each child artifact of the corresponding artifact. 
	 * 
	 * @param context A context
	 * @param namespace The namespace of the artifact you want to parse to find its dependencies
	 * @param name The name of the artifact you want to parse to find its dependencies
	 * @return An integer with dependencies counts.
	 */
	int findReferencesAggregate(NwBasicContext context, String namespace, String name);
	
	/** 
	 * Given the fetch spec, returns matching declarations.
	 * 
	 *	@param context A context
	 *	@param fetchSpec A Fetch Spec for further querying of artifacts
	 *	@param consumer A consumer that uses the results returned from the service
	 *	@throws NwException Exception
	 */
	void findArtifacts(NwBasicContext context, IndexFetchSpec fetchSpec, Consumer<Declaration> consumer) throws NwException;

}
