package com.ibm.ftt.dataeditor.client;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * A CoreException that carries the compiler listing of a template that did not compile.
 */
public class DECoreException extends CoreException {

	private static final long serialVersionUID = 1L;

	private String compilerListing;

	public DECoreException(IStatus status) {
		super(status);
	}

	public String getCompilerListing() {
		return compilerListing;
	}

	public void setCompilerListing(String compilerListing) {
		this.compilerListing = compilerListing;
	}
}
