package net.sysaza.index.api;

import net.sysaza.metadata.sparse.SparseKey;

/**
 * A declaration that can also act as a SparseKey.
 */
public interface SparseDeclaration extends Declaration, SparseKey {

}
