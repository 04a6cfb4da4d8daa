/*
 * Stand-in for the maker's physical (remote) resource type.
 */
package com.ibm.ftt.resources.core.physical;

public interface IPhysicalResource {
}
