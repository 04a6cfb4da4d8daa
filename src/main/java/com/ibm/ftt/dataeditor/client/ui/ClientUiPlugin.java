package com.ibm.ftt.dataeditor.client.ui;

import com.ibm.ftt.dataeditor.client.properties.PropertyGroupUtils;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator of the data editor client: its preference store, and the property defaults
 * registered at start.
 */
public class ClientUiPlugin extends AbstractUIPlugin {

	private static ClientUiPlugin plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		PropertyGroupUtils.registerDefaultValues();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static ClientUiPlugin getDefault() {
		return plugin;
	}
}
