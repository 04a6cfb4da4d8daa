/*
 * A plain stand-in for the File Manager host (the z/OS side that the C_FMI_* commands reach),
 * reached in-process through the stand-in DataStore. It works on data sets kept as files under the
 * folder that the system property fm.host.dir names: a sequential data set is a file named by its
 * DSN, one record per line; a partitioned data set is a folder named by its DSN with one file per
 * member. Every answer is computed from those files and the command's arguments. Its File Manager
 * version is the setting fm.version.
 */
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.dstore.extra.IDataElement;

public class FileManagerHost implements DataStore.Miner {

	private static final Charset CP1047 = Charset.forName("Cp1047"); //$NON-NLS-1$

	/** An open edit or browse session: the records it holds and its cursor (0-based). */
	static class Session {
		final String id, dsn, member, template;
		final boolean browse;
		List<String> records;
		int cursor;
		/** A template session: its records are the template's text lines. */
		boolean templateSession;
		/** Where the last find matched: record and column (0-based); record -1 when none did. */
		int foundRecord = -1, foundColumn;
		/** The window last downloaded: its first record and its count; start -1 when none was. */
		int windowStart = -1, windowCount;

		Session(String id, String dsn, String member, String template, boolean browse, List<String> records) {
			this.id = id;
			this.dsn = dsn;
			this.member = member;
			this.template = template;
			this.browse = browse;
			this.records = records;
		}
	}

	private final Map<String, Session> sessions = new LinkedHashMap<>();
	/** The compiler listing of each session whose template did not compile, kept after it ends. */
	private final Map<String, List<String>> listings = new LinkedHashMap<>();
	private int lastSessionID;

	public synchronized void handleCommand(String command, DataElement[] args, DataElement subject, DataElement status) {
		String[] a = new String[args == null ? 0 : args.length];
		for (int i = 0; i < a.length; i++)
			a[i] = args[i] == null ? null : args[i].getAttribute(2);
		try {
			switch (command) {
			case "C_FMI_OPEN_EDIT_SESSION": //$NON-NLS-1$
			case "C_FMI_OPEN_BROWSE_SESSION": //$NON-NLS-1$
			case "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE": //$NON-NLS-1$
			case "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB": //$NON-NLS-1$
				open(a, subject, status, command.contains("BROWSE"), command.contains("XML")); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case "C_FMI_DOWNLOAD_TEMPLATE": //$NON-NLS-1$
			case "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34": //$NON-NLS-1$
				downloadTemplate(a, status);
				break;
			case "C_FMI_DOWNLOAD_RECORDS": //$NON-NLS-1$
				downloadRecords(session(arg(a, 7), a[0], a[1]), a[2], a[5], a[6], false, status);
				break;
			case "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX": //$NON-NLS-1$
				downloadRecords(session(a[7], a[0], a[1]), a[2], a[5], a[6], true, status);
				break;
			case "C_FMI_REPOSITION": //$NON-NLS-1$
				reposition(session(null, a[0], a[1]), a[3], status);
				break;
			case "C_FMI_GET_MSG_DETAIL": //$NON-NLS-1$
				writeListing(a[4] != null && !a[4].isEmpty() ? a[4] : session(null, a[0], a[1]).id, a[3], status);
				break;
			case "C_FMI_VER": //$NON-NLS-1$
				Files.write(Paths.get(a[1]), System.getProperty("fm.version", "11.1").getBytes(CP1047)); //$NON-NLS-1$ //$NON-NLS-2$
				done(status);
				break;
			case "C_FMI_SHOW_27_SHOW": //$NON-NLS-1$
				show(a[2], status);
				break;
			case "C_FMI_CHANGE_27_CHG": //$NON-NLS-1$
				change(session(a[4], a[0], null), a[2], status);
				break;
			case "C_FMI_CHANGE_27_GENERIC": //$NON-NLS-1$
				generic(session(a[4], a[0], null), a[2], status);
				break;
			case "C_FMI_CHANGE_27_LOCATE": //$NON-NLS-1$
				locate(session(a[4], a[0], null), a[2], status);
				break;
			case "C_FMI_GENERIC_CALL_20": //$NON-NLS-1$
				String[] target = splitName(a[0]);
				if (exists(target[0], target[1]))
					done(status);
				else
					fail(status, 8, "Data set " + a[0] + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case "C_FMI_END_SAVE_EDIT_12_END": //$NON-NLS-1$
				end(session(null, a[0], a[1]), true, status);
				break;
			case "C_FMI_QUIT_EDIT_13_QUIT": //$NON-NLS-1$
				end(session(a[3], a[0], a[1]), false, status);
				break;
			case "C_FMI_CHECKEDITSESSIONSTATUS": //$NON-NLS-1$
				done(status);
				status.setAttribute(4, Boolean.toString(sessionOrNull(a[3], a[0], a[1]) != null));
				break;
			case "C_FMI_UPLOAD_RECORDS_17_PUTREC": //$NON-NLS-1$
			case "C_FMI_UPLOAD_XML_RECORDS_33_PUTRECX": //$NON-NLS-1$
				putRecords(session(a[5], a[0], a[1]), a[2], command.contains("XML") || "PUTRECX".equals(a[4]), status); //$NON-NLS-1$ //$NON-NLS-2$
				break;
			case "C_FMI_UPDATE_XML_RECORDS_35_UPDRECX": //$NON-NLS-1$
			case "C_FMI_NEW_XML_RECORDS_36_NEWRECX": //$NON-NLS-1$
				numberedRecords(session(a[5], a[0], a[1]), a[2], command.contains("NEWRECX"), status); //$NON-NLS-1$
				break;
			case "C_FMI_SAVE_14_SAVE": //$NON-NLS-1$
				Session saved = session(a[2], a[0], a[1]);
				if (saved.browse)
					throw new HostException(8, "A browse session of " + fullName(a[0], a[1]) + " cannot be saved"); //$NON-NLS-1$ //$NON-NLS-2$
				write(file(saved.dsn, saved.member), saved.records);
				done(status);
				break;
			case "C_FMI_SAVE_AS_15_SAVEAS": //$NON-NLS-1$
				saveAs(session(a[7], a[0], a[1]), a[3], a[4], a[6], status);
				break;
			case "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX": //$NON-NLS-1$
				openTemplate(a[0], status);
				break;
			case "C_FMI_DOWNLOAD_RECORDS_16_GETREC": //$NON-NLS-1$
				downloadRecords(session(a[5], a[0], a[1]), a[2], "-1", "0", "GETRECX".equals(a[4]), status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				break;
			case "C_FMI_CHANGE_27_FIND": //$NON-NLS-1$
				find(session(a[4], a[0], null), a[2], status);
				break;
			case "C_FMI_VALIDATE_CRITERIA": //$NON-NLS-1$
				validate(a[4], a[1], a[5], status);
				break;
			default:
				fail(status, 12, "Unknown command " + command); //$NON-NLS-1$
			}
		} catch (CompileFailed e) {
			// its status is already set
		} catch (HostException e) {
			fail(status, e.reason, e.getMessage());
		} catch (IOException | RuntimeException e) {
			fail(status, 16, e.toString());
		}
	}

	/** A request the host refuses, with its reason code. */
	static class HostException extends Exception {
		private static final long serialVersionUID = 1L;
		final int reason;

		HostException(int reason, String message) {
			super(message);
			this.reason = reason;
		}
	}

	private void open(String[] a, DataElement subject, DataElement status, boolean browse, boolean xml) throws IOException, HostException {
		Path file = file(a[0], a[1]);
		if (!Files.isRegularFile(file))
			throw new HostException(8, "Data set " + fullName(a[0], a[1]) + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> records = read(file);
		Session session = new Session(Integer.toString(++lastSessionID), a[0], a[1], a[3], browse, records);
		sessions.put(session.id, session);
		int min = records.stream().mapToInt(String::length).min().orElse(0);
		int max = records.stream().mapToInt(String::length).max().orElse(0);
		String noUpdates = browse ? "Y" : "N"; //$NON-NLS-1$ //$NON-NLS-2$
		String[][] properties = { { "fmi.numRec", Integer.toString(records.size()) }, { "fmi.allRecdsLoaded", "Y" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ "fmi.isQSAM", a[1] == null ? "Y" : "N" }, { "fmi.noUpdates", noUpdates }, { "fmi.insertDelete", noUpdates }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				{ "fmi.isKSDS", "N" }, { "fmi.isRRDS", "N" }, { "fmi.keyLen", "0" }, { "fmi.keyOffset", "0" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				{ "fmi.maxRECL", Integer.toString(max) }, { "fmi.minRECL", Integer.toString(min) }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "fmi.fixedLen", min == max ? "Y" : "N" }, { "fmi.noAppend", noUpdates }, { "fmi.noMove", "N" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				{ "fmi.noRecLenChange", "N" } }; //$NON-NLS-1$ //$NON-NLS-2$
		List<IDataElement> nested = subject.getNestedData();
		for (String[] property : properties) {
			nested.removeIf(e -> property[0].equals(((DataElement) e).getAttribute(0)));
			subject.getDataStore().createObject(subject, property[0], property[1]);
		}
		done(status);
		if (xml)
			status.setAttribute(4, session.id);
	}

	/** Opens a template session on the template member "DSN(MEMBER)" and answers its session ID. */
	private void openTemplate(String name, DataElement status) throws IOException, HostException {
		String[] dsn = splitName(name);
		if (!Files.isRegularFile(file(dsn[0], dsn[1])))
			throw new HostException(8, "Template " + name + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		Session session = new Session(Integer.toString(++lastSessionID), dsn[0], dsn[1], name, false, new ArrayList<>());
		session.templateSession = true;
		sessions.put(session.id, session);
		session.records = new ArrayList<>(List.of(template(name, session, status).split("\n"))); //$NON-NLS-1$
		done(status);
		status.setAttribute(4, session.id);
	}

	private void downloadTemplate(String[] a, DataElement status) throws IOException, HostException {
		Session session = sessionOrNull(arg(a, 5), a[0], a[1]);
		String name = a[2] == null || a[2].isEmpty() ? (session == null ? null : session.template) : a[2];
		if (name == null || name.isEmpty())
			throw new HostException(8, "No template for " + fullName(a[0], a[1])); //$NON-NLS-1$
		Files.writeString(Paths.get(a[3]), template(name, session, status), StandardCharsets.UTF_8);
		done(status);
	}

	/**
	 * @return the template's XML: the member as it is when it is XML, else the member compiled as a
	 *         copybook. A copybook that does not compile keeps its listing under the session and fails.
	 */
	String template(String name, Session session, DataElement status) throws IOException, HostException {
		String[] dsn = splitName(name);
		if (!Files.isRegularFile(file(dsn[0], dsn[1])))
			throw new HostException(8, "Template " + name + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> lines = read(file(dsn[0], dsn[1]));
		if (String.join("", lines).trim().startsWith("<")) //$NON-NLS-1$ //$NON-NLS-2$
			return String.join("\n", lines) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
		List<String> listing = new ArrayList<>();
		StringBuilder xml = new StringBuilder("<template name=\"" + escape(name) + "\">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		int errors = 0;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i).trim();
			listing.add(String.format("%06d %s", i + 1, lines.get(i))); //$NON-NLS-1$
			if (line.isEmpty())
				continue;
			if (!line.endsWith(".")) { //$NON-NLS-1$
				errors++;
				listing.add("       *** FMNBE046 line " + (i + 1) + " does not end with a period"); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			String[] parts = line.substring(0, line.length() - 1).trim().split("\\s+", 3); //$NON-NLS-1$
			xml.append("  <field level=\"").append(escape(parts[0])).append("\" name=\"") //$NON-NLS-1$ //$NON-NLS-2$
					.append(escape(parts.length > 1 ? parts[1] : "")).append("\">") //$NON-NLS-1$ //$NON-NLS-2$
					.append(escape(parts.length > 2 ? parts[2] : "")).append("</field>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (errors > 0) {
			if (session != null)
				listings.put(session.id, listing);
			fail(status, 8, "FMNBE046 Template " + name + " did not compile"); //$NON-NLS-1$ //$NON-NLS-2$
			item(status, "fmi.moreErrorDetail", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
			item(status, "fmi.errorDetail", errors + " copybook line(s) in error"); //$NON-NLS-1$ //$NON-NLS-2$
			item(status, "fmi.sessionID", session == null ? "" : session.id); //$NON-NLS-1$ //$NON-NLS-2$
			throw new CompileFailed();
		}
		return xml.append("</template>\n").toString(); //$NON-NLS-1$
	}

	/** The template did not compile; its status is already set. */
	static class CompileFailed extends HostException {
		private static final long serialVersionUID = 1L;

		CompileFailed() {
			super(8, null);
		}
	}

	private void downloadRecords(Session session, String localPath, String count, String position, boolean xml, DataElement status) throws IOException {
		int size = session.records.size();
		int pos = Integer.parseInt(position);
		int start = Math.min(size, pos < 0 ? session.cursor : pos);
		int n = Integer.parseInt(count);
		int end = n < 0 ? size : Math.min(size, start + n);
		session.cursor = start;
		session.windowStart = start;
		session.windowCount = end - start;
		StringBuilder out = new StringBuilder(xml ? "<records>\n" : ""); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = start; i < end; i++) {
			if (xml)
				out.append("<record n=\"").append(i + 1).append("\">").append(escape(session.records.get(i))).append("</record>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else
				out.append(session.records.get(i)).append('\n');
		}
		if (xml)
			out.append("</records>\n"); //$NON-NLS-1$
		Files.writeString(Paths.get(localPath), out, StandardCharsets.UTF_8);
		done(status);
	}

	/**
	 * Replaces the window last downloaded (all records when none was) with the uploaded records; a
	 * template session takes the uploaded text lines as its template.
	 */
	private void putRecords(Session session, String localPath, boolean xml, DataElement status) throws IOException {
		List<String> records = new ArrayList<>();
		if (xml && !session.templateSession)
			xmlRecords(localPath).forEach(r -> records.add(r[1]));
		else
			records.addAll(read(Paths.get(localPath)));
		if (session.windowStart < 0 || session.templateSession) {
			session.records = records;
		} else {
			session.records.subList(session.windowStart, Math.min(session.records.size(), session.windowStart + session.windowCount)).clear();
			session.records.addAll(session.windowStart, records);
			session.windowCount = records.size();
		}
		done(status);
	}

	/**
	 * Replaces the records named by number (1-based), or inserts each record after the one its
	 * number names (0 for the top).
	 */
	private void numberedRecords(Session session, String localPath, boolean insert, DataElement status) throws IOException, HostException {
		List<String[]> records = xmlRecords(localPath);
		int size = session.records.size();
		for (String[] record : records)
			if (record[0] == null || Integer.parseInt(record[0]) < (insert ? 0 : 1) || Integer.parseInt(record[0]) > size)
				throw new HostException(8, "Record number " + record[0] + " is not in " + fullName(session.dsn, session.member)); //$NON-NLS-1$ //$NON-NLS-2$
		if (!insert) {
			for (String[] record : records)
				session.records.set(Integer.parseInt(record[0]) - 1, record[1]);
		} else {
			List<String> merged = new ArrayList<>();
			for (int i = 0; i <= size; i++) {
				for (String[] record : records)
					if (Integer.parseInt(record[0]) == i)
						merged.add(record[1]);
				if (i < size)
					merged.add(session.records.get(i));
			}
			session.records = merged;
		}
		done(status);
	}

	/** Writes the session's records to the new data set or member; an existing one only on replace. */
	private void saveAs(Session session, String dsn, String member, String replace, DataElement status) throws IOException, HostException {
		Path target = file(dsn, member);
		boolean own = target.equals(file(session.dsn, session.member));
		if (Files.exists(target) && !own && !List.of("Y", "YES", "TRUE").contains(String.valueOf(replace).toUpperCase())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new HostException(8, "Data set " + fullName(dsn, member) + " already exists"); //$NON-NLS-1$ //$NON-NLS-2$
		write(target, session.records);
		done(status);
	}

	/** @return the {number, text} of each record element of an XML records file */
	static List<String[]> xmlRecords(String localPath) throws IOException {
		List<String[]> records = new ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<record(?:\\s+n=\"(\\d*)\")?\\s*>(.*?)</record>", java.util.regex.Pattern.DOTALL) //$NON-NLS-1$
				.matcher(Files.readString(Paths.get(localPath), StandardCharsets.UTF_8));
		while (m.find())
			records.add(new String[] { m.group(1), unescape(m.group(2)) });
		return records;
	}

	static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	private void reposition(Session session, String where, DataElement status) {
		int last = Math.max(0, session.records.size() - 1);
		if ("TOP".equals(where)) //$NON-NLS-1$
			session.cursor = 0;
		else if ("BOTTOM".equals(where)) //$NON-NLS-1$
			session.cursor = last;
		else
			session.cursor = Math.max(0, Math.min(last, Integer.parseInt(where)));
		done(status);
	}

	/** Writes the kept compiler listing: per line a 4-byte big-endian length, then the line in CP1047. */
	private void writeListing(String sessionID, String localPath, DataElement status) throws IOException, HostException {
		if (!listings.containsKey(sessionID))
			throw new HostException(4, "No compiler listing for session " + sessionID); //$NON-NLS-1$
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String line : listings.get(sessionID)) {
			byte[] bytes = line.getBytes(CP1047);
			out.write(new byte[] { (byte) (bytes.length >>> 24), (byte) (bytes.length >>> 16), (byte) (bytes.length >>> 8), (byte) bytes.length });
			out.write(bytes);
		}
		Files.write(Paths.get(localPath), out.toByteArray());
		done(status);
	}

	private String show(String what, DataElement status) throws HostException {
		String mode = what == null ? "" : what.trim().toUpperCase(); //$NON-NLS-1$
		if (!List.of("ALL", "NOT", "SUP", "ON", "OFF").contains(mode)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			throw new HostException(8, "SHOW " + what + " is not valid: use ALL, NOT, SUP, ON or OFF"); //$NON-NLS-1$ //$NON-NLS-2$
		done(status);
		return "SHOW " + mode + " done"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Carries out CHANGE old new [ALL]: the first occurrence from the cursor on, or all of them. */
	private String change(Session session, String syntax, DataElement status) throws HostException {
		List<String> words = words(syntax);
		if (!words.isEmpty() && List.of("C", "CHG", "CHANGE").contains(words.get(0).toUpperCase())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			words.remove(0);
		if (words.size() < 2)
			throw new HostException(8, "CHANGE needs the old and the new string: " + syntax); //$NON-NLS-1$
		String from = words.get(0), to = words.get(1);
		boolean all = words.size() > 2 && "ALL".equalsIgnoreCase(words.get(2)); //$NON-NLS-1$
		int traversed = 0, foundIn = 0, changed = 0;
		int size = session.records.size();
		for (int k = 0; k < size && (all || changed == 0); k++) {
			int i = all ? k : (session.cursor + k) % size;
			String record = session.records.get(i);
			traversed++;
			if (from.isEmpty() || !record.contains(from))
				continue;
			foundIn++;
			if (all) {
				changed += (record.length() - record.replace(from, "").length()) / from.length(); //$NON-NLS-1$
				session.records.set(i, record.replace(from, to));
			} else {
				changed = 1;
				int at = record.indexOf(from);
				session.records.set(i, record.substring(0, at) + to + record.substring(at + from.length()));
				session.cursor = i;
			}
		}
		done(status);
		item(status, "fmi.records.traversed", Integer.toString(traversed)); //$NON-NLS-1$
		item(status, "fmi.string.found", from); //$NON-NLS-1$
		item(status, "fmi.found.in.records", Integer.toString(foundIn)); //$NON-NLS-1$
		item(status, "fmi.in.records", Integer.toString(foundIn)); //$NON-NLS-1$
		item(status, "fmi.num.strings.changed", Integer.toString(changed)); //$NON-NLS-1$
		item(status, "fmi.string.changed.to", to); //$NON-NLS-1$
		item(status, "fmi.times.changed", Integer.toString(changed)); //$NON-NLS-1$
		return changed + " string(s) " + from + " changed to " + to + " in " + foundIn + " record(s)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Carries out FIND string NEXT|PREV: the first match after, or the last one before, the cursor
	 * (at the column of the last match when the cursor is still on its record).
	 */
	private void find(Session session, String syntax, DataElement status) throws HostException {
		List<String> words = words(syntax);
		if (words.size() < 2 || !List.of("F", "FIND").contains(words.get(0).toUpperCase())) //$NON-NLS-1$ //$NON-NLS-2$
			throw new HostException(8, "FIND needs a string: " + syntax); //$NON-NLS-1$
		String text = words.get(1);
		boolean previous = words.size() > 2 && "PREV".equalsIgnoreCase(words.get(2)); //$NON-NLS-1$
		int column = session.foundRecord == session.cursor ? session.foundColumn : -1;
		int size = session.records.size();
		for (int i = session.cursor; i >= 0 && i < size; i += previous ? -1 : 1) {
			String record = session.records.get(i);
			int at;
			if (previous)
				at = i < session.cursor || column > 0 ? record.lastIndexOf(text, i < session.cursor ? record.length() : column - 1) : -1;
			else
				at = record.indexOf(text, i > session.cursor ? 0 : column + 1);
			if (at >= 0 && !text.isEmpty()) {
				session.cursor = session.foundRecord = i;
				session.foundColumn = at;
				done(status);
				item(status, "fmi.found.record", Integer.toString(i + 1)); //$NON-NLS-1$
				item(status, "fmi.found.column", Integer.toString(at + 1)); //$NON-NLS-1$
				return;
			}
		}
		throw new HostException(4, "String " + text + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Accepts a criteria expression whose quotes and parentheses balance and that holds a
	 * comparison, and writes it in the host code page to the segment file.
	 */
	private void validate(String expression, String segmentPath, String hostCp, DataElement status) throws IOException, HostException {
		String unquoted = expression == null ? "" : expression.replaceAll("'[^']*'|\"[^\"]*\"", "''"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		int depth = 0;
		for (char c : unquoted.toCharArray()) {
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (depth < 0)
				break;
		}
		if (unquoted.replace("''", "").matches(".*['\"].*") || depth != 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			throw new HostException(8, "Unbalanced quotes or parentheses in " + expression); //$NON-NLS-1$
		if (!unquoted.matches("(?is).*(<|>|=|\\b(EQ|NE|LT|GT|LE|GE)\\b).*")) //$NON-NLS-1$
			throw new HostException(8, "No comparison in " + expression); //$NON-NLS-1$
		Files.write(Paths.get(segmentPath), expression.getBytes(Charset.forName(hostCp)));
		done(status);
	}

	/** Moves the cursor to a record number (1-based), or to the first record that starts with a key. */
	private String locate(Session session, String syntax, DataElement status) throws HostException {
		String target = syntax == null ? "" : syntax.trim(); //$NON-NLS-1$
		String[] parts = target.split("\\s+", 2); //$NON-NLS-1$
		if (parts.length == 2 && List.of("L", "LOC", "LOCATE").contains(parts[0].toUpperCase())) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			target = parts[1].trim();
		int found = -1;
		if (target.matches("\\d+")) { //$NON-NLS-1$
			int number = Integer.parseInt(target);
			if (number >= 1 && number <= session.records.size())
				found = number - 1;
		} else {
			for (int i = 0; i < session.records.size() && found < 0; i++)
				if (!target.isEmpty() && session.records.get(i).startsWith(target))
					found = i;
		}
		if (found < 0)
			throw new HostException(4, "Record " + target + " not found"); //$NON-NLS-1$ //$NON-NLS-2$
		session.cursor = found;
		done(status);
		return "Record " + (found + 1) + " located"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Runs a CHANGE, LOCATE or SHOW command line and answers its messages. */
	private void generic(Session session, String commandLine, DataElement status) {
		String line = commandLine == null ? "" : commandLine.trim(); //$NON-NLS-1$
		String verb = line.split("\\s+", 2)[0].toUpperCase(); //$NON-NLS-1$
		String message;
		try {
			if (List.of("C", "CHG", "CHANGE").contains(verb)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message = change(session, line, status);
			else if (List.of("L", "LOC", "LOCATE").contains(verb)) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				message = locate(session, line, status);
			else if (verb.equals("SHOW")) //$NON-NLS-1$
				message = show(line.substring(4), status);
			else
				message = "Command " + verb + " is not recognized"; //$NON-NLS-1$ //$NON-NLS-2$
		} catch (HostException e) {
			message = e.getMessage();
		}
		status.getNestedData().clear();
		done(status);
		item(status, "fmi.records.messages-Length", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		item(status, "fmi.records.message", message); //$NON-NLS-1$
	}

	/** Ends a session: with save, a session that is not a browse writes its records back. */
	private void end(Session session, boolean save, DataElement status) throws IOException {
		if (save && !session.browse)
			write(file(session.dsn, session.member), session.records);
		sessions.remove(session.id);
		done(status);
	}

	/** @return the session with the ID when one is given, else the latest one on the data set */
	private Session sessionOrNull(String id, String dsn, String member) {
		if (id != null && !id.isEmpty())
			return sessions.get(id);
		Session found = null;
		for (Session s : sessions.values())
			if (Objects.equals(s.dsn, dsn) && (member == null || Objects.equals(s.member, member)))
				found = s;
		return found;
	}

	private Session session(String id, String dsn, String member) throws HostException {
		Session session = sessionOrNull(id, dsn, member);
		if (session == null)
			throw new HostException(8, "No open session " + (id == null ? "on " + fullName(dsn, member) : id)); //$NON-NLS-1$ //$NON-NLS-2$
		return session;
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

	static List<String> read(Path file) throws IOException {
		return new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
	}

	static void write(Path file, List<String> records) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, records.isEmpty() ? "" : String.join("\n", records) + "\n", StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** @return {dsn, member} of "DSN(MEMBER)", member null for "DSN" */
	static String[] splitName(String name) {
		int open = name.indexOf('(');
		return open < 0 ? new String[] { name, null } : new String[] { name.substring(0, open), name.substring(open + 1, name.indexOf(')')) };
	}

	static String fullName(String dsn, String member) {
		return member == null ? dsn : dsn + "(" + member + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the words of a command, a quoted word ('...' or "...") as one */
	static List<String> words(String syntax) {
		List<String> words = new ArrayList<>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(syntax == null ? "" : syntax); //$NON-NLS-1$ //$NON-NLS-2$
		while (m.find())
			words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		return words;
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	static String arg(String[] a, int i) {
		return i < a.length ? a[i] : null;
	}

	static void done(DataElement status) {
		status.setAttribute(3, "done"); //$NON-NLS-1$
		status.setAttribute(1, "0"); //$NON-NLS-1$
	}

	static void fail(DataElement status, int reason, String message) {
		status.setAttribute(3, "failed"); //$NON-NLS-1$
		status.setAttribute(1, Integer.toString(reason));
		status.setAttribute(2, message);
	}

	static void item(DataElement status, String key, String value) {
		status.getDataStore().createObject(status, key, null).setAttribute(3, value);
	}
}
