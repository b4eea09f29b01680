/*
 * Checks a directory cleaner on a temporary folder. Files whose names match a pattern are pruned
 * so that only the last few in lexicographic order stay, and files that do not match are left
 * alone. A full clean then removes every match.
 */
package be.drarifen.imob.library.base;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LexicoDirCleanerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String[] remaining() {
		String[] names = tmp.getRoot().list();
		// File.list returns names in no fixed order, so they are sorted before being compared with
		// the expected arrays.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void keepsLastMatchesInLexicographicOrder() throws Exception {
		for (int i = 1; i <= 12; i++) {
			tmp.newFile("file_" + i);
		}
		tmp.newFile("other.txt");
		LexicoDirCleaner cleaner = new LexicoDirCleaner(Logger.getLogger(getClass().getName()), tmp.getRoot(), "file_[0-9]+", 3);

		cleaner.clean();
		// As strings, file_10 to file_12 sort before file_2, so with 3 kept the last three are
		// file_7, file_8 and file_9, not 10 to 12.
		assertArrayEquals(new String[] {"file_7", "file_8", "file_9", "other.txt"}, remaining());

		cleaner.cleanAll();
		assertArrayEquals(new String[] {"other.txt"}, remaining());
	}
}
