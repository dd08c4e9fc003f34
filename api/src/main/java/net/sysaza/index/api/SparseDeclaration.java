package net.sysaza.index.api;

/**
 * A declaration that can also act as a SparseValues (tenant and lifecycle).
 */
public interface SparseDeclaration extends Declaration, SparseValues {

}
