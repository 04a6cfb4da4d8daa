/*
 * Stand-in for the maker's physical partitioned data set: creates and finds members on the File
 * Manager host stand-in.
 */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.filesystem.impl.Member;
import com.ibm.ftt.resources.zos.filesystem.impl.PartitionedDataSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ZOSPartitionedDataSet extends ZOSResource {

	public ZOSPartitionedDataSet(PartitionedDataSet pds) {
		super(pds);
	}

	/** Writes the member on the host from the stream's bytes, read in the given encoding. */
	public void createMember(String memberName, InputStream contents, String encoding, IProgressMonitor monitor) throws CoreException {
		PartitionedDataSet pds = (PartitionedDataSet) getMvsResource();
		try {
			String text = new String(contents.readAllBytes(), Charset.forName(encoding));
			pds.getSystem().getHost().writeMember(pds.getName(), memberName, text);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.ftt.dataeditor.client.stubs", e.getMessage(), e)); //$NON-NLS-1$
		}
	}

	/** @return the member, or null when the host has none of that name */
	public Object findMember(String memberName) {
		PartitionedDataSet pds = (PartitionedDataSet) getMvsResource();
		if (!pds.getSystem().getHost().exists(pds.getName(), memberName))
			return null;
		return new ZOSDataSetMember(new Member(pds, memberName));
	}
}
