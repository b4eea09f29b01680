package be.drarifen.imob.library.osgi;

import be.drarifen.imob.library.base.LogReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * ServiceTracking keeps track of services that an OSGi Activator has subscribed
 * for notification.
 */

public class ServiceTracking implements ServiceTrackerCustomizer {
  /**
   * Callback target; the methods registered through addServiceToTrack() are looked up on and
   * invoked against this object.
   */
  private BundleActivator activator = null;
  private BundleContext context = null; // the Osgi bundle
  private ServiceTracker srvTracker = null;
  private Logger logger = Logger.getLogger(this.getClass().getName());
  private LogReporter logReporter = new LogReporter();
  private HashMap<Class,SrvSelector> srvSelectors = new HashMap<Class,SrvSelector>();

  /**
   * Builds one OR filter over all selectors. A selector with its own filter contributes that
   * filter instead of an objectClass clause, so that filter must itself name the service class if
   * the match should be limited to it.
   */
  private class FilterSpec {
    private StringBuilder fs = null;
    private String fsS = null;

    public FilterSpec(Map<Class,SrvSelector> srvSelectors) {
      fs = new StringBuilder(1024).append("(|");
      for (Class c: srvSelectors.keySet()) {
        SrvSelector s = srvSelectors.get(c);
        // e.g. a single selector for class a.B with no filter gives "(|(objectClass=a.B))".
        if (s.filter == null)
          fs.append("(").append(Constants.OBJECTCLASS).append("=").append(c.getName()).append(")");        
        else
          fs.append(s.filter);
      }
      fs.append(")");
      fsS = fs.toString();
    }
    public String toString() {
      return fsS;
    }
  }
  
  private class SrvSelector {
    public Method method;
    public String filter;
    public ServiceReference ref;
  }
  
 /**
  * Constructor
  * 
  * @param bc bundle context
  * @param activator call back objcet when services are detected
  */
  public ServiceTracking(BundleContext bc, BundleActivator activator) {
    // Preconditions
    assert (activator!=null): "Precondition violation : activator == null";
    assert (bc!=null): "Precondition violation : bc == null";
      
    context = bc;
    this.activator = activator;
    logger.debug("bc=["+bc+"] activator=["+activator+"]");
  }

 /**
  * Register a service that must be tracked.
  * 
  * @param clazz class of service to be tracked
  * @param activatorMethodName name of method in activator (owner) to be called 
  * @param filter LDAP based filter specification to restrict service selection
  * @return true if OK
  */
  public boolean addServiceToTrack(Class clazz, String activatorMethodName,String filter) {
    // The activator method must be declared on the activator's own class, not inherited, and must
    // take exactly one parameter of type clazz. Call this before initiate(), which reads the
    // selectors only once.
    boolean ok = false;
    
    try {
      Class params[] = new Class[1];
      params[0] = clazz;
      SrvSelector s = new SrvSelector();
      s.method = activator.getClass().getDeclaredMethod(activatorMethodName, params);
      s.filter = filter;
      // A second call for the same class replaces the earlier selector.
      srvSelectors.put(clazz,s);
      ok = true;
      logger.debug("addServiceToTrack() : ok=["+ok+"] params=["+params+"] activatorMethodName=["+activatorMethodName+"] filter=["+filter+"]");
    } catch (NoSuchMethodException nsme) {
      logReporter.reportThrowable(logger,"addServiceToTrack",nsme);
    }
    return ok;
  }
  
  /**
   * Open tracking object for all previously registered services.
   * 
   * @return true if OK
   */
  public boolean initiate() {
    boolean ok = false;
    // Create filter specifier and create ServiceTracker
    FilterSpec fs = new FilterSpec(srvSelectors);
    String filterSpec = fs.toString();
    try {
      Filter filter = context.createFilter(filterSpec);
      logger.debug("filterSpec=["+filterSpec+"]");
      // Passing this as customizer sends adding, modified and removed events through notify().
      srvTracker = new ServiceTracker(context, filter, this);
      logger.debug("srvTracker=["+srvTracker+"]");
     
      logger.debug("srvTracker");
      srvTracker.open();
      ok = true;
    } catch (InvalidSyntaxException ise) {
      // Filter specifier syntax error: programming error
      logger.error("filterSpec=["+filterSpec+"]");
      logReporter.reportThrowable(logger,"initiate",ise);
    }
    return ok;
  }
  
  
  /**
   * Stop tracker
   */
  public void stop() {
    // Precondition: initiate() has succeeded; srvTracker is only set there.
    srvTracker.close();
    srvTracker = null;
  }
  
  /**
   * Notify class (owner)
   * 
   * @param reference service reference
   * @param service service object
   * @return SrvSelector object of matched service
   */
  private SrvSelector notify(ServiceReference reference, Object service) {
    logger.debug("DEBUG service=["+service+"]");
    Class[] interfaces = service.getClass().getInterfaces();
    ArrayList<Class> classesList = new ArrayList<Class>(interfaces.length+1); 
    // The concrete class is checked first, then the interfaces in declaration order, then the
    // superinterfaces and superclasses, so that inherited types match too; the first selector
    // found wins.
    classesList.add(service.getClass());
    for (int i = 0; i < classesList.size(); i++) {
      for (Class c : classesList.get(i).getInterfaces())
        if (!classesList.contains(c))
          classesList.add(c);
      Class superclass = classesList.get(i).getSuperclass();
      if (superclass != null && !classesList.contains(superclass))
        classesList.add(superclass);
    }
    // Now check if any of the classes of 'service' is in srvSelectors
    SrvSelector s = null;
    Class c = null;
    Iterator<Class> interfaceIt = classesList.iterator(); 
    while ((s == null) && interfaceIt.hasNext()) {
      c = interfaceIt.next();
      s = srvSelectors.get(c);
    }
    if (s != null) {
      try {
        logger.debug("Service=["+service.getClass().getName()+"] in bundle=["+reference.getBundle()+"] matches class/interface=["+c+"]");
        // Only the latest reference per selector is kept; it is the one terminate() releases.
        s.ref = reference;
        s.method.invoke(activator, service);
      } catch (IllegalAccessException iae) {
        logReporter.reportThrowable(logger,"notifiedByOSGi",iae);
      } catch (IllegalArgumentException iae) {
        logReporter.reportThrowable(logger,"notifiedByOSGi",iae);
      } catch (InvocationTargetException ite) {
        logReporter.reportThrowable(logger,"notifiedByOSGi",ite);
      }
    } else {
      logger.error("class=["+service.getClass().getName()+"] not in srvSelectors list");
    }
    return s;
  }
  
  /* 
   * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
   */
  public Object addingService(ServiceReference reference) {
    logger.debug("DEBUG addingService() : serviceReference=["+reference+"] bundle=["+reference.getBundle().getSymbolicName()+"]");
    Object service = null;
    try {
      service = context.getService(reference);
      notify(reference,service);
    } catch (IllegalStateException ise) {
      // Bundle context no longer valid: ignored
    }
    // Returning null tells the ServiceTracker not to track this reference.
    return service;
  }
    
  /**
   * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference,java.lang.Object)
   */
  public void modifiedService(ServiceReference reference, Object service) {
    logger.debug("DEBUG modifiedService() : serviceReference=["+reference+"] bundle=["+reference.getBundle().getSymbolicName()+"]");
    notify(reference,service);
  }
    
/**
 * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference,java.lang.Object)
 */
  public void removedService(ServiceReference reference, Object service) {
    logger.debug("DEBUG removedService() : serviceReference=["+reference+"] bundle=["+reference.getBundle().getSymbolicName()+"]");
    // Removal invokes the same activator method, with the departing service, as adding does, so
    // that method cannot tell the two events apart on its own.
    SrvSelector s = notify(reference,service);
    // Releases what addingService obtained, so terminate() must not release it again.
    context.ungetService(reference);
    if (s != null)
      s.ref = null;
  }

  /**
   * Terminate service tracker object.
   */
  public void terminate() {
    // Reset references to all selected service objects
    // A selector that never received a service, or whose service left, holds no reference.
    for (SrvSelector s : srvSelectors.values())
      if (s.ref != null)
        context.ungetService(s.ref);
    logger.info("ServiceTracker=["+this+"] Terminated");
  }
}
