package be.drarifen.imob.library.config.imp.propFiles;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Reads multiple properties (key=value) files and wires them into one
 * <em>global</em> property name space.
 * <p>
 * The values in the sources file have the form '&lt;section
 * prefix&gt;|&lt;properties file&gt;'. The sources are processed in the sorted
 * order of their keys. Every property from a referenced file is stored under
 * the name '&lt;section prefix&gt;:&lt;name&gt;'.
 * <p>
 * The properties {@code _:site} (canonical host name) and {@code _:case}
 * (system property <em>case</em>) are predefined, as well as every system
 * property under {@code _sysProps:<name>}. Runtime properties are stored under
 * {@code _rtProps:<key>}.
 * <p>
 * Substitutions delimited by { braces } are allowed in the property values and
 * in the file names of the sources. An undefined substitution is replaced by
 * {@code UNDEFINED:<name>}, a cyclic one by {@code CYCLED:<name>}.
 */

public class Config implements be.drarifen.imob.library.config.Config
{

	private Logger logger = null;
	private Properties properties;
	private boolean valid = false;
	/**
	 * Names whose substitution is in progress, innermost on top. A name that is already on the
	 * stack means a substitution cycle.
	 */
	private Stack<String> beingResolved = new Stack<String>();
	/**
	 * Matches one {name} placeholder without nesting. Example: 'a{x}b{y}' yields '{x}' and then
	 * '{y}'.
	 */
	private Pattern findSubstPattern = Pattern.compile("\\{[^\\}]*\\}");
	/**
	 * Strips the braces from a placeholder match. The name must be at least two characters long:
	 * '{ab}' yields 'ab'.
	 */
	private Pattern paramNamePattern = Pattern.compile("[^{].*[^}]");

	/**
	 * Sets up the predefined entries. logger must already be assigned, because the catch block
	 * logs through it. If the host lookup throws, the case and system entries that follow it in
	 * the try block are not set.
	 */
	private Properties initialProperties()
	{
		String siteKey = "_:site";
		String caseKey = "_:case";
		String caseUndefined = "__CASE__UNDEFINED__";

		properties = new Properties();

		// pre-intialize (override possible) site, case and any system property

		try
		{
			properties.setProperty(siteKey, InetAddress.getLocalHost()
					.getCanonicalHostName());
			// Set properties:
			properties.setProperty(caseKey,
					System.getProperty("case", caseUndefined));

			// system properties
			Set<String> sysProps = System.getProperties()
					.stringPropertyNames();
			for (String key : sysProps)
			{
				properties.setProperty("_sysProps:" + key,
						System.getProperty(key));
			}
		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
		}

		// Only null when the try block threw before this key was set.
		if (properties.get(siteKey) == null)
		{
			logger.error("Failed to evaluate 'site'");
		}
		if (properties.get(caseKey) == null)
		{
			logger.error("Failed to evaluate 'case'");
		}

		return properties;
	}

	/**
	 * configDir is concatenated as a plain string, so it must end with a separator. Example:
	 * 'cfg/' and 'src.properties' read 'cfg/src.properties'. After an IOException, valid stays
	 * false and entries loaded before the failure are kept.
	 */
	public Config(String configDir, String sources)
	{
		assert configDir != null : "Software error : configDir == null";
		assert sources != null : "Software error : sources == null";

		String sourcesFN = configDir + sources;

		try
		{
			logger = Logger.getLogger(getClass().getName());

			// load properties in "sources" file.
			BufferedReader br = new BufferedReader(new FileReader(sourcesFN));
			Properties srcNameValues = new Properties();
			try
			{
				srcNameValues.load(br);
			}
			finally
			{
				br.close();
			}

			// TreeSet sorts the source keys, so files load in key order. A later file replaces an
			// earlier file's entries only when both use the same section prefix.
			TreeSet<String> orderedSourceKeys = new TreeSet<String>(srcNameValues
					.stringPropertyNames());
			Iterator<String> srcKeyIt = orderedSourceKeys.iterator();

			// Predefined entries go in first. A source with section prefix '_' can therefore
			// replace _:site or _:case.
			properties = initialProperties();

			while (srcKeyIt.hasNext())
			{
				String source = (String) srcNameValues.get(srcKeyIt.next());
				// Exactly one '|' is required. Example: 'db | db.properties' gives prefix 'db' and
				// file 'db.properties', while 'a|b|c' is logged and skipped.
				String[] splitSource = source.split("\\|");
				if (splitSource.length != 2)
				{
					logger.error("Invalid source=[" + source + "]");
					continue;
				}

				// when splitSource.length == 2
				String sectionPrefix = splitSource[0].trim();
				String fileName = splitSource[1].trim();
				// Placeholders in file names resolve against the entries loaded so far, including
				// those from earlier sources.
				fileName = resolve(fileName);

				String pathName = configDir + fileName;
				File f = new File(pathName);
				// A missing file is only warned about and does not clear valid.
				if (!f.exists() || !f.isFile())
				{
					logger.warn("Skipping [ " + pathName
							+ "] : not an existing regular file.");
					continue;
				}

				// load properties from file located in configDir w/ name fileName
				br = new BufferedReader(new FileReader(f));
				Properties p = new Properties();
				try
				{
					p.load(br);
				}
				finally
				{
					br.close();
				}

				for (String name : p.stringPropertyNames())
				{
					// Example: prefix 'db' and name 'host' are stored as 'db:host'. Values are
					// kept unresolved, and substitution happens on read.
					properties.setProperty(sectionPrefix + ":" + name,
							(String) p.get(name));
				}
			}

			// Reached only if the sources file and every existing referenced file were read
			// without an IOException.
			valid = true;
		}
		catch (IOException ioe)
		{
			logger.error("Failed to load (file referenced in) sources="
					+ "[" + sourcesFN + "]");
			logger.error(ioe.getMessage());
		}
	}

	/**
	 * Keys are stored exactly as given: no prefix, no predefined entries, no files. setProperty
	 * throws NullPointerException for a null value.
	 */
	public Config(Map<String, String> nvl)
	{
		logger = Logger.getLogger(getClass().getName());
		properties = new Properties();
		for (String name : nvl.keySet())
		{
			properties.setProperty(name, nvl.get(name));
		}

		valid = true;
	}

	@Deprecated
	@Override
	public SortedMap<String, String> allProperties()
	{
		return allProperties(false);
	}

	@Override
	public SortedMap<String, String> allProperties(boolean resolveSymbols)
	{
		// Builds a new sorted map, so changing it does not change this config.
		TreeMap<String, String> map = null;

		assert properties != null : "Software error : properties == null";

		map = new TreeMap<String, String>();

		for (String key : properties.stringPropertyNames())
		{
			String value = (String) properties.get(key);
			if (resolveSymbols)
			{
				value = resolve(value);
			}
			map.put(key, value);
		}

		assert map != null : "Postcondition violation : ";

		return map;
	}

	@Deprecated
	@Override
	public SortedMap<String, String> prefixedProperties(String prefix,
			boolean strip)
	{
		return prefixedProperties(prefix, strip, false);
	}

	@Override
	public SortedMap<String, String> prefixedProperties(String prefix,
			boolean strip, boolean resolveSymbols)
	{
		// Careful : "." is any char in a regex pattern!
		prefix = "^" + prefix.replaceAll("\\.", "\\\\.");

		TreeMap<String, String> map = null;
		Pattern prefixRegex = Pattern.compile(prefix + ".*");
		// properties is still null when the sources file could not be read; the method then
		// returns null.
		if (properties != null)
		{
			map = new TreeMap<String, String>();

			for (String key : properties.stringPropertyNames())
			{
				if ((prefixRegex.matcher(key)).matches())
				{
					String keyOrig = key;

					if (strip)
					{
						// The same anchored pattern is reused, so only the leading prefix is
						// removed. Example: 'db:' turns 'db:host' into 'host'.
						key = key.replaceFirst(prefix, "");
					}

					String value = (String) properties.get(keyOrig);
					if (resolveSymbols)
					{
						value = resolve(value);
					}
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * Replaces each {name} with the value of name, which is itself resolved recursively. Example:
	 * with a='{b}' and b='x', '{a}' becomes 'x'.
	 */
	private String resolve(String textToBeResolved)
	{
		final String UNDEFINED = "UNDEFINED:";
		final String CYCLED = "CYCLED:";

		if (textToBeResolved == null)
		{
			return null;
		}

		// Find pattern occurrence (substitution name) {xyz} in
		// textToBeResolved and determine replacement value for it
		// replacement is performed via appendReplacement()
		Matcher placeholderMatcher = findSubstPattern
				.matcher(textToBeResolved);
		StringBuffer sb = new StringBuffer();

		while (placeholderMatcher.find())
		{
			// Parameter name is the complete match minus the curly brackets

			Matcher paramNameMatcher = paramNamePattern
					.matcher(placeholderMatcher.group());
			if (paramNameMatcher.find())
			{
				String paramName = paramNameMatcher.group();
				boolean cycling = beingResolved.search(paramName) != -1;

				String paramValue = null;
				if (cycling)
				{
					// Pushed here as well, so that the logged chain ends with the repeated name
					// and the single pop below serves both branches.
					beingResolved.push(paramName);
					for (int i = 0; i < beingResolved.size(); ++i)
					{
						logger.error("Variable substitution cycle : ["
								+ beingResolved.elementAt(i) + "]");
					}
					paramValue = CYCLED + paramName;
				}
				else
				{
					beingResolved.push(paramName);
					paramValue = unresolvedValueForName(paramName);
					if (paramValue == null)
					{
						paramValue = UNDEFINED + paramName;
					}
					else
					{
						paramValue = resolve(paramValue);
					}
				}

				// Each branch pushes exactly once, so the stack is balanced again after every
				// placeholder.
				beingResolved.pop();
				// Quoted, because appendReplacement would read '$' and '\' in paramValue as group
				// references and escapes.
				placeholderMatcher.appendReplacement(sb, Matcher.quoteReplacement(paramValue));
			}
			else
			{
				assert false : "Software error : ";
				continue;
			}
		}
		// copies final segment of input to the target string.
		placeholderMatcher.appendTail(sb);
		return new String(sb);
	}

	private String unresolvedValueForName(String name)
	{
		return (String) properties.get(name);
	}

	@Override
	public void setRuntimeProp(String key, String value)
	{
		// Example: key 'run' is stored as '_rtProps:run' and can be referenced in values as
		// {_rtProps:run}.
		properties.setProperty("_rtProps:" + key, value);
	}

	@Override
	public String stringValueForName(String name)
	{
		// Only this getter substitutes placeholders. The typed getters and the defaulted string
		// getter use the raw value.
		return resolve((String) properties.get(name));
	}

	@Override
	public int intValueForName(String name) throws NumberFormatException
	{
		String value = (String) properties.get(name);
		if (value == null)
		{
			// An unknown name raises the same exception type as an unparsable value.
			throw new NumberFormatException("Name=[" + name + "] undefined");
		}
		return Integer.parseInt(value);
	}

	@Override
	public double doubleValueForName(String name) throws NumberFormatException
	{
		String value = (String) properties.get(name);
		if (value == null)
		{
			throw new NumberFormatException("Name=[" + name + "] undefined");
		}
		return Double.parseDouble(value);
	}

	@Override
	public boolean booleanValueForName(String name)
	{
		String value = (String) properties.get(name);
		if (value == null)
		{
			// An unknown name reads as false. Any value other than 'true', ignoring case, is false
			// as well.
			return false;
		}
		return Boolean.parseBoolean((String) properties.get(name));
	}

	@Override
	public String stringValueForName(String name, String defaultValue)
	{
		String value = (String) properties.get(name);
		if (value == null)
		{
			value = defaultValue;
		}
		return value;
	}

	@Override
	public int intValueForName(String name, int defaultValue)
	{
		int result = defaultValue;
		String value = (String) properties.get(name);
		if (value != null)
		{
			try
			{
				result = Integer.parseInt(value);
			}
			catch (NumberFormatException nfe)
			{
				// do nothing, default value applies.
			}
		}
		return result;
	}

	@Override
	public double doubleValueForName(String name, double defaultValue)
	{
		double result = defaultValue;

		String value = (String) properties.get(name);
		if (value != null)
		{
			try
			{
				result = Double.parseDouble(value);
			}
			catch (NumberFormatException nfe)
			{
				// do nothing, default value applies.
			}
		}
		return result;
	}

	@Override
	public boolean booleanValueForName(String name, boolean defaultValue)
	{
		// parseBoolean never throws, so a value that is present but not 'true' gives false rather
		// than defaultValue.
		boolean result = defaultValue;

		String value = (String) properties.get(name);
		if (value != null)
		{
			result = Boolean.parseBoolean(value);
		}

		return result;
	}

	@Override
	public boolean valid()
	{
		return valid;
	}

}
