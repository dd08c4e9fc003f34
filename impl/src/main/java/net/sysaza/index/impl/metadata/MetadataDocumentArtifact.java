/*
 * Wraps one BSON metadata record as an Artifact. Most getters read a named field from the record
 * on each call, so they return null when that field is absent. The id and the sparse declaration
 * are fixed at construction: the id comes from nwId, and the declaration combines the given type
 * and name with the record's tenant stripe and Lifecycle.
 */
package net.sysaza.index.impl.metadata;

import java.util.Objects;

import net.sysaza.index.api.SparseDeclaration;
import net.sysaza.index.api.resolution.Artifact;
import net.sysaza.index.impl.Factory;

import org.bson.Document;

public final class MetadataDocumentArtifact implements Artifact<Document> {

    private final SparseDeclaration declaration;

    private final String id;

    private final Document rec;

    public MetadataDocumentArtifact(String type, String name, Document doc) {
        // The null check must come before the getString calls below, which would otherwise fail
        // with a bare NullPointerException.
        this.rec = Objects.requireNonNull(doc, "All artifacts must have a record");
        this.id = Objects.requireNonNull(doc.getString("nwId"), "All artifacts must have an id");
        final String tenant = doc.getString("nwTenantStripe");
        final String lifecycle = doc.getString("Lifecycle");
        this.declaration = Factory.createSparseDeclaration(type, name, tenant, lifecycle);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getVersion() {
        // The version is the record's last-modified date string, so any save of the record
        // produces a new version.
        return this.rec.getString("nwLastModifiedDate");
    }

    @Override
    public String getFamily() {
        return this.rec.getString("SystemGroup");
    }

    @Override
    public String getModule() {
        return this.rec.getString("ProductModule");
    }

    @Override
    public String getStatus() {
        return this.rec.getString("ObjectStatus");
    }

    @Override
    public String getSparseOwner() {
        return this.rec.getString("znwSparseOwner");
    }

    @Override
    public Boolean getIsCustomization() {
        // A record without IsCustomization reports false rather than null.
        return this.rec.getBoolean("IsCustomization", false);
    }

    @Override
    public SparseDeclaration getDeclaration() {
        return this.declaration;
    }

    @Override
    public Document get() {
        return this.rec;
    }

}
