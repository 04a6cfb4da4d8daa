package com.ibm.ftt.dataeditor.client.properties;

/**
 * Constants of the File Manager property group.
 */
public interface PropertyGroupConstants {
}
