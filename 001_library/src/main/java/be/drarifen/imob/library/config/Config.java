/*
 * Declares access to a string-keyed configuration: sorted snapshots of all keys or of a key
 * prefix, with or without symbol resolution, typed lookups that either throw or fall back to a
 * default, runtime property insertion, and a validity flag.
 */
package be.drarifen.imob.library.config;

import java.util.SortedMap;

public interface Config
{

	/**
	 * Deprecated; the overload taking resolveSymbols makes the resolution choice explicit.
	 */
	@Deprecated
	SortedMap<String, String> allProperties();

	SortedMap<String, String> allProperties(boolean resolveSymbols);

	@Deprecated
	SortedMap<String, String> prefixedProperties(String prefix, boolean strip);

	SortedMap<String, String> prefixedProperties(String prefix, boolean strip,
			boolean resolveSymbols);

	String stringValueForName(String name);

	void setRuntimeProp(String key, String value);

	int intValueForName(String name) throws NumberFormatException;

	double doubleValueForName(String name) throws NumberFormatException;

	boolean booleanValueForName(String name);

	String stringValueForName(String name, String defaultValue);

	int intValueForName(String name, int defaultValue);

	double doubleValueForName(String name, double defaultValue);

	boolean booleanValueForName(String name, boolean defaultValue);

	boolean valid();

}
