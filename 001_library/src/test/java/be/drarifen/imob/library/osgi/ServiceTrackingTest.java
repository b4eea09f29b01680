/*
 * Starts an embedded OSGi framework found through ServiceLoader and checks a service tracker. The
 * tracker calls a named activator method with each service registered after tracking begins,
 * including one whose class gets the interface only through its superclass. Terminating without
 * any delivered service completes, and a method the activator does not declare is refused.
 */
package be.drarifen.imob.library.osgi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ServiceTrackingTest {

	public interface Greeter {
	}

	public static class EnglishGreeter implements Greeter {
	}

	/**
	 * Implements Greeter only by inheritance, to check that the tracker looks at interfaces of
	 * superclasses.
	 */
	public static class ScottishGreeter extends EnglishGreeter {
	}

	public static class TrackingActivator implements BundleActivator {
		Greeter greeter;

		public void start(BundleContext context) {
		}

		public void stop(BundleContext context) {
		}

		/**
		 * Invoked by name through the tracker.
		 */
		public void greeterArrived(Greeter greeter) {
			this.greeter = greeter;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Framework framework;

	@Before
	public void startFramework() throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		// Framework storage goes into the temporary folder, so each test starts with an empty
		// cache.
		props.put(Constants.FRAMEWORK_STORAGE, tmp.getRoot().getPath());
		// Takes the first FrameworkFactory found on the classpath; next() throws if there is none.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(props);
		framework.start();
	}

	@After
	public void stopFramework() throws Exception {
		framework.stop();
		// Waits up to 10 seconds for the stop to finish, so frameworks of consecutive tests do not
		// overlap.
		framework.waitForStop(10000);
	}

	@Test
	public void serviceRegisteredAfterInitiateReachesActivatorMethod() {
		BundleContext context = framework.getBundleContext();
		TrackingActivator activator = new TrackingActivator();
		ServiceTracking tracking = new ServiceTracking(context, activator);
		assertTrue(tracking.addServiceToTrack(Greeter.class, "greeterArrived", null));
		assertTrue(tracking.initiate());

		Greeter greeter = new EnglishGreeter();
		context.registerService(Greeter.class.getName(), greeter, null);
		// The test expects the activator method to have run by the time registerService returns.
		assertSame(greeter, activator.greeter);

		// Greeter is inherited through the superclass
		Greeter inherited = new ScottishGreeter();
		context.registerService(Greeter.class.getName(), inherited, null);
		// A second registration replaces the field, so the activator holds the latest greeter.
		assertSame(inherited, activator.greeter);
		tracking.stop();
	}

	@Test
	public void terminateSkipsSelectorsThatReceivedNoService() {
		ServiceTracking tracking = new ServiceTracking(framework.getBundleContext(), new TrackingActivator());
		assertTrue(tracking.addServiceToTrack(Greeter.class, "greeterArrived", null));
		assertTrue(tracking.initiate());
		// No Greeter was ever registered, so this passes if terminate completes without throwing.
		tracking.terminate();
		tracking.stop();
	}

	@Test
	public void undeclaredActivatorMethodIsRefused() {
		ServiceTracking tracking = new ServiceTracking(framework.getBundleContext(), new TrackingActivator());
		// TrackingActivator has no noSuchMethod, so adding the service to track returns false.
		assertFalse(tracking.addServiceToTrack(Greeter.class, "noSuchMethod", null));
	}
}
