/*
 * Orders files newest first; files with equal modification times fall back to reverse alphabetical
 * order of their names.
 */
package app.listeners;

import java.io.File;
import java.util.Comparator;

public final class FileDateComparator implements Comparator<File> {
	@Override
	public int compare(final File o1, final File o2) {
		final long diff = o1.lastModified() != o2.lastModified()
			? o1.lastModified() - o2.lastModified()
			: o1.getName().compareTo(o2.getName());
		return diff > 0L ? -1 : diff < 0L ? 1 : 0;
	}
}
