/*
 * Captures every event a log reporter sends to a log4j logger. It checks the level, the "msgId :
 * text" message format, and how a throwable's cause chain is written with a capped number of stack
 * frames per level.
 */
package be.drarifen.imob.library.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.Test;

public class LogReporterTest {

	private final List<LoggingEvent> events = new ArrayList<LoggingEvent>();
	private final Logger logger = Logger.getLogger("LogReporterTest");

	@Before
	public void capture() {
		// getLogger returns the same logger for the same name, so appenders left from an earlier
		// test are removed and events holds only this test's output.
		logger.removeAllAppenders();
		logger.addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event);
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		});
	}

	@Test
	public void reportWritesMsgIdAndMessageAtLevel() {
		new LogReporter().report(logger, "E1", LogReporter.Level.warn, "disk full");
		assertEquals(Level.WARN, events.get(0).getLevel());
		assertEquals("E1 : disk full", events.get(0).getMessage());
	}

	@Test
	public void reportThrowableLogsCauseChainWithLimitedFrames() {
		LogReporter reporter = new LogReporter();
		reporter.setMaxStackLevels(2);
		reporter.reportThrowable(logger, "E2", new RuntimeException("outer", new IllegalStateException("inner")));

		// per level: the throwable, then 2 frames
		assertEquals(6, events.size());
		// With two levels of three lines each, the outer throwable is event 0 and the inner one is
		// event 3.
		assertEquals("E2 : java.lang.RuntimeException: outer", events.get(0).getMessage());
		assertEquals("E2 : Caused by : java.lang.IllegalStateException: inner", events.get(3).getMessage());
		// The first frame of the outer exception is this test method, so its line names the test
		// class.
		assertTrue(((String) events.get(1).getMessage()).contains("LogReporterTest"));
	}
}
