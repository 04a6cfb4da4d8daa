/*
 * Stand-in for the maker's z/OS constants interface, which no registry serves.
 */
package com.ibm.ftt.rse.mvs.util;

public interface IMVSConstants {
}
