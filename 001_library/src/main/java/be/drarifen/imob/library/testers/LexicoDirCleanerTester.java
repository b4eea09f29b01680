/*
 * Creates files file_1 to file_20 in /tmp and runs a LexicoDirCleaner over names matching
 * file_[0-9]+, lowering the number of files to keep from 15 to 11 to 4. It cleans a second time at
 * 4, then adds file_51 to file_60 and cleans keeping 9. Each step is logged, so the remaining
 * files can be checked by hand between runs.
 */
package be.drarifen.imob.library.testers;

import be.drarifen.imob.library.base.LexicoDirCleaner;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class LexicoDirCleanerTester {
	
	private static void createFile(File dir, String name) throws IOException {
		File path = new File(dir, name);
		final String msg = "File=[" + path.toString() + "] creation ";
		String result = null;
		// createNewFile returns false instead of throwing when the file already exists, so a rerun
		// reports failed for leftover files.
		if (path.createNewFile()) {
			result = "succeeded";
		} else {
			result = "failed";
		}
		System.out.println(msg + result);
	}
	
	public static void main(String[] args) throws IOException {
		Logger logger = Logger.getLogger("be.drarifen.imob.library.testers.LexicoDirCleanerTester");
		
		// create 20 dummy files
		File dir = new File("/tmp");
		for (int i = 1; i <= 20; i++) {
			createFile(dir, "file_" + i);
		}
		logger.info("Created 20 files");
		
		// instantiate a cleaner
		LexicoDirCleaner lexCleaner = new LexicoDirCleaner(logger, dir, "file_[0-9]+", 15);
		logger.info("Created cleaner to keep 15 files : start cleaning");
		lexCleaner.clean();
		
		// adjust cleaner to keep 11 files and clean
		lexCleaner.setNumFilesToKeep(11);
		logger.info("Set cleaner to keep 11 files : start cleaning");
		lexCleaner.clean();
		
		// adjust cleaner to keep 4 files and clean
		lexCleaner.setNumFilesToKeep(4);
		logger.info("Set cleaner to keep 4 files : start cleaning");
		lexCleaner.clean();
		logger.info("Again cleaning with 4 files : start cleaning");
		lexCleaner.clean();
		
		for (int i = 1; i <= 10; i++) {
			createFile(dir, "file_"+ (50+i));
		}
		logger.info("Created 10 additional files");
		
		lexCleaner.setNumFilesToKeep(9);
		logger.info("Set cleaner to keep 9 files : start cleaning");
		lexCleaner.clean();
	}

}
