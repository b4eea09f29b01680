/*
 * Command-line driver: loads a configuration from a directory (args[0]) and a sources file name
 * (args[1]), then prints to standard error all properties, first raw and then resolved, followed
 * by the properties whose keys start with args[2] in all four combinations of stripping and
 * resolution, each block closed by a line of equals signs.
 */
package be.drarifen.imob.library.config.imp.propFiles;

import java.util.SortedMap;

public class ConfigTest
{
	public static void main(String args[])
	{
		// The directory is joined directly to file names, so args[0] needs its trailing separator.
		Config cfg = new Config(args[0], args[1]);
		
		SortedMap<String, String> allProps = cfg.allProperties(false);
		
		for (String key : allProps.keySet()) {
		    System.err.println(key + "=" + allProps.get(key));
		}
		
		System.err.println("=========================");
		allProps = cfg.allProperties(true);
		for (String key : allProps.keySet()) {
		    System.err.println(key + "=" + allProps.get(key));
		}
		
		System.err.println("=========================");
		SortedMap<String, String> someProps = cfg.prefixedProperties(args[2], false, false);
		for (String key : someProps.keySet()) {
		    System.err.println(key + "=" + someProps.get(key));
		}

		System.err.println("=========================");
		someProps = cfg.prefixedProperties(args[2], false, true);
		for (String key : someProps.keySet()) {
		    System.err.println(key + "=" + someProps.get(key));
		}

		System.err.println("=========================");
		// With strip true the prefix is removed from each key; e.g. prefix "db" turns "db:host"
		// into ":host".
		someProps = cfg.prefixedProperties(args[2], true, false);
		for (String key : someProps.keySet()) {
		    System.err.println(key + "=" + someProps.get(key));
		}
		
		System.err.println("=========================");
		someProps = cfg.prefixedProperties(args[2], true, true);
		for (String key : someProps.keySet()) {
		    System.err.println(key + "=" + someProps.get(key));
		}
		System.err.println("=========================");
		
	}
}
