/*
 * Stand-in for RSE dstore's element interface, which no registry serves.
 */
package org.eclipse.dstore.extra;

public interface IDataElement {
}
