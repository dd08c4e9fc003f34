package net.sysaza.index.impl;

import java.util.Objects;

import net.sysaza.index.api.Declaration;
import net.sysaza.index.api.Location;
import net.sysaza.index.api.Reference;
import net.sysaza.index.api.SparseDeclaration;

/**
 * Factory which creates many of the key classes used by dependency resolution
 * and analysis.
 */
public final class Factory {

	/**
	 * Holds only static factory methods, so the private constructor blocks instances.
	 */
	private Factory() {}

	public static Reference createMetadataReference(String namespace, String name) {
		// The wrapped declaration is always of type Metadata, so namespace and name must be
		// non-null.
		return createReference(createMetadataDeclaration(namespace, name));
	}

	/**
	 * Wrap a declaration in a Reference.
	 */
	public static Reference createReference(Declaration declaration) {
		// The declaration is stored as given; a null one is kept and later returned by
		// getDeclaration.
		return new ReferenceImpl(declaration);
	}

	/**
	 * Create a reference.
	 *
	 * @param type The type of declaration
	 * @param namespace The namespace of the declaration
	 * @param name The name of the declaration
	 *
	 * @return A reference
	 */
	public static Reference createReference(Declaration.Type type, String namespace, String name) {
		return new ReferenceImpl(createDeclaration(type, namespace, name));
	}

	/**
	 * Declare an artifact.
	 *
	 * @param type The type of the artifact
	 * @param namespace The namespace of the artifact
	 * @param name The name of the artifact
	 *
	 * @return A declaration
	 */
	public static Declaration createDeclaration(Declaration.Type type, String namespace, String name) {
		// Throws NullPointerException if type, namespace or name is null.
		return new DeclarationImpl(type, namespace, name);
	}

	/**
	 * Declare a metadata artifact.
	 *
	 * @param namespace The type of the metadata
	 * @param name The name of the metadata
	 *
	 * @return A metadata declaration
	 */
	public static Declaration createMetadataDeclaration(String namespace, String name) {
		return new DeclarationImpl(Declaration.Type.Metadata, namespace, name);
	}

	/**
	 * Create a position (usually indicating where in an artifact a given declaration is referenced).
	 *
	 * @param owningArtifact The owner
	 * @param path An optional path to the location
	 *
	 * @return A location
	 */
	public static Location createLocation(Declaration owningArtifact, String... path) {
		// Segments are joined with "/", so ("a", "b") becomes "a/b". No segments gives an empty
		// path, and a null array gives a null path. A null owner throws NullPointerException.
		return new LocationImpl(owningArtifact, path);
	}

	/**
	 * Create a sparse declaration.
	 *
	 * @param type The namespace of the artifact
	 * @param name The name of the artifact
	 * @param tenant An optional tenant of the artifact. If null, it is assumed to be a core artifact.
	 * @param lifecycle An optional lifecycle of the artifact. If null, it is assumed to be independent of lifecycle.
	 *
	 * @return A sparse declaration of an artifact
	 */
	public static SparseDeclaration createSparseDeclaration(String type, String name, String tenant, String lifecycle) {
		// The first argument becomes the namespace, and the type is always Metadata. Namespace and
		// name must be non-null, while tenant and lifecycle may be null.
		return new SparseDeclarationImpl(type, name, tenant, lifecycle);
	}

	private static class DeclarationImpl implements Declaration {

		private final Type type;
		private final String namespace;
		private final String name;

		DeclarationImpl(Type type, String namespace, String name) {
			this.type = Objects.requireNonNull(type, "type is required");
			this.namespace = Objects.requireNonNull(namespace, "namespace is required");
			this.name = Objects.requireNonNull(name, "name is required");
		}

		public Type getType() {
			return type;
		}

		public String getNamespace() {
			return namespace;
		}
		
		public String getName() {
			return name;
		}

	}

	/**
	 * A Metadata declaration carrying tenant and lifecycle, both stored without checks, so either
	 * may be null.
	 */
	private static final class SparseDeclarationImpl extends DeclarationImpl implements SparseDeclaration {

		private final String tenant;
		private final String lifecycle;

		SparseDeclarationImpl(String namespace, String name, String tenant, String lifecycle) {
			super(Declaration.Type.Metadata, namespace, name);
			this.tenant = tenant;
			this.lifecycle = lifecycle;
		}

		public String getTenant() {
			return tenant;
		}

		public String getLifecycle() {
			return lifecycle;
		}

	}

	private static final class ReferenceImpl implements Reference {

		private final Declaration declaration;

		ReferenceImpl(Declaration declaration) {
			this.declaration = declaration;
		}

		public Declaration getDeclaration() {
			return declaration;
		}

	}

	private static final class LocationImpl implements Location {

		private final Declaration owningArtifact;
		private final String path;

		LocationImpl(Declaration owningArtifact, String... path) {
			this.owningArtifact = Objects.requireNonNull(owningArtifact, "All locations must specify an owner");
			// Only a null array yields a null path. Null elements inside the array are joined as
			// the text "null".
			this.path = (path != null) ? String.join("/", path) : null;
		}

		@Override
		public Declaration getOwningArtifact() {
			return owningArtifact;
		}

		@Override
		public String getPath() {
			return path;
		}

	}

}
