package be.drarifen.imob.library.base;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;

/********************************************************************
 * Clean a directory of files matching a pattern, keeping only the last given number of files
 * in lexicographic order.
 */
public class LexicoDirCleaner {

	/****************************************************************************
	 * 
	 * Private variables
	 * 
	 ***************************************************************************/
	/** Number of files to keep */
	private int							nFilesToKeep						= Integer.MAX_VALUE;

	/** Directory */
	private File						directory							= null;
	
	/** Files filter */
	private FNameFilter					fileNameFilter						= null;

	/** Logger */
	private Logger						logger								= null;

	/****************************************************************************
	 * 
	 * Private classes
	 * 
	 ***************************************************************************/
	/** File name filter class */
	private class FNameFilter implements FilenameFilter {
		/****************************************************************************
		 * 
		 * Private variables
		 * 
		 ***************************************************************************/
		/** Files pattern */
		private Pattern						pattern								= null;

		/** Construct a pattern filter using <code><i>pattern</i></code>.
		 * @param pattern The file name pattern.
		 */
		public FNameFilter(Pattern pattern) {
			this.pattern = pattern;
		}

		/*------------------------------------------------------------------*
		 | FilenameFilter Implementation 
		 |------------------------------------------------------------------*/
		/** Tests if a specified file should be included in a file list.
		 *
		 * @param dir the directory in which the file was found.
		 * @param name the name of the file (name only, no path).
		 * 
		 * @return <code>true</code> if the name should be included in the file list;
		 *         <code>false</code> otherwise.
		 */
		public boolean accept(File dir, String name) {
			Matcher	matcher			= pattern.matcher(name);
			
			// matches() requires the whole file name to fit the pattern, not just a part of it.
			return	matcher.matches();
		}
	} // end Private Class

	/****************************************************************************
	 * 
	 * Constructor
	 * 
	 ***************************************************************************/

	public LexicoDirCleaner(Logger logger, File directory, String pattern, int nFilesToKeep) throws PatternSyntaxException {
		
		// Creates a missing directory first so the isDirectory check below can pass on first use.
		if (!directory.exists()) {
			boolean created = directory.mkdirs();
			assert created : "[" + directory + "] could not be created.";
		}
		
		assert logger != null : "(logger == null)";
		assert pattern != null : "(pattern == null)";
		assert directory != null : "(directory == null)";
		assert directory.isDirectory() : "([" + directory + "] not a directory";
		// Zero is allowed and makes clean() delete every matching file, like cleanAll().
		assert nFilesToKeep >= 0 : "(nFilesToKeep < 0)";
		
		this.logger = logger;
		this.directory = directory;
		this.nFilesToKeep = nFilesToKeep;
		// Compiling here makes a bad pattern fail at construction with PatternSyntaxException, not
		// later during a clean.
		this.fileNameFilter = new FNameFilter(Pattern.compile(pattern));
	}

	/**
	 * Takes effect on the next clean(); cleanAll() ignores the stored count.
	 */
	public void setNumFilesToKeep(int nFilesToKeep) {
		assert nFilesToKeep >= 0 : "(nFilesToKeep < 0)";
		this.nFilesToKeep = nFilesToKeep;
	}

	/****************************************************************************
	 * 
	 * Private methods
	 * 
	 ***************************************************************************/
	
	private void clean(FNameFilter fileNameFilter, File directory, int nFilesToKeep) {
		String[]	fileNames			= directory.list(fileNameFilter);

		// Ascending sort puts the lexicographically earliest names first; those are deleted and
		// the last nFilesToKeep are kept.
		Arrays.sort(fileNames);

		// Compute number of files to delete
		int			nToDelete			= Math.max(0, fileNames.length - nFilesToKeep);
		
		// Delete them !
		for (int i=0; i<nToDelete; ++i) {
			// With 7 matches and nFilesToKeep 3, nToDelete is 4: indices 0 to 3 go and 4 to 6
			// stay. Fewer matches than the keep count gives 0.
			File	fileToDelete		= new File(directory, fileNames[i]);
			
			try {
				if (fileToDelete.delete())
					logger.info("Deleted file=[" + fileToDelete.toString() + "]");
				else
					logger.error("Could not delete file=[" + fileToDelete.toString() + "]");
			}
			catch (SecurityException se) {
				// A SecurityException is logged and the loop goes on with the next file.
				logger.error(se.getMessage());
				logger.error("Could not delete file=[" + fileToDelete.toString() + "]");
			}
		}
	}
	
	/****************************************************************************
	 * 
	 * Public methods
	 * 
	 ***************************************************************************/
	
	/** Clean the directory by deleting all matching files
	 */
	public void cleanAll() {
		// A keep count of 0 removes every matching file and leaves the stored count unchanged.
		clean(fileNameFilter, directory, 0);
	}

	/** Clean the directory by keeping only the last given number of matching files
	 */
	public void clean() {
		clean(fileNameFilter, directory, nFilesToKeep);
	}
}
