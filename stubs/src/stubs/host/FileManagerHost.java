/*
 * A plain stand-in for the File Manager host (the z/OS side that the C_FMI_* commands reach),
 * reached in-process through the stand-in DataStore. It works on data sets kept as files under the
 * folder that the system property fm.host.dir names: a sequential data set is a file named by its
 * DSN, one record per line; a partitioned data set is a folder named by its DSN with one file per
 * member. Every answer is computed from those files and the command's arguments.
 */
package stubs.host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;

public class FileManagerHost implements DataStore.Miner {

	public void handleCommand(String command, DataElement[] args, DataElement subject, DataElement status) {
		fail(status, 12, "Unknown command " + command); //$NON-NLS-1$
	}

	/** @return the host file of a sequential data set, or of a member when member is given */
	Path file(String dsn, String member) {
		Path dir = Paths.get(System.getProperty("fm.host.dir", ".")); //$NON-NLS-1$ //$NON-NLS-2$
		return member == null || member.isEmpty() ? dir.resolve(dsn) : dir.resolve(dsn).resolve(member);
	}

	public boolean exists(String dsn, String member) {
		return Files.exists(file(dsn, member));
	}

	public void writeMember(String dsn, String member, String text) {
		try {
			Files.createDirectories(file(dsn, null));
			Files.writeString(file(dsn, member), text, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void fail(DataElement status, int reason, String message) {
		status.setAttribute(3, "failed"); //$NON-NLS-1$
		status.setAttribute(1, Integer.toString(reason));
		status.setAttribute(2, message);
	}
}
