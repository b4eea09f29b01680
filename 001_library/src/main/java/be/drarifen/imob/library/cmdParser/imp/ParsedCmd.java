/*
 * Parses one command's arguments against its CmdSpec entirely inside the constructor, leaving the
 * outcome in valid, errors and a name-to-ParsedArgument map. Each ArgSpec becomes a GNU getopt
 * long option, and these options are cached per CmdSpec. A getopt pass records which options were
 * found and their values. A second pass walks the specs by position, reports missing mandatory
 * arguments or values, and converts each found value into the subclass chosen by argType. Every
 * error clears valid.
 */
package be.drarifen.imob.library.cmdParser.imp;

import static be.drarifen.imob.library.base.Constants.PRECOND_VIOLATION;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParsedCmd
implements be.drarifen.imob.library.cmdParser.ParsedCmd {
	private class GetoptParamSpecs {
		public	LongOpt[]				longOpts;
	}

	/**
	 * Static and shared by every ParsedCmd, keyed by the CmdSpec object; once built, the options
	 * for a spec are reused and not rebuilt.
	 */
	private static	HashMap<be.drarifen.imob.library.cmdParser.CmdSpec,GetoptParamSpecs>		getoptParamCache				=
		new HashMap<be.drarifen.imob.library.cmdParser.CmdSpec, GetoptParamSpecs>();
	
	private boolean							valid;
	be.drarifen.imob.library.cmdParser.CmdSpec cmdSpec					= null;
	String[]								args						= null;
	ArrayList<String>						errors						= null;
	private HashMap<String, be.drarifen.imob.library.cmdParser.ParsedArgument>		argsMap						= null;
	
	private GetoptParamSpecs getoptParamSpecs(be.drarifen.imob.library.cmdParser.CmdSpec cmdSpec) {

		System.err.println("DEBUG: getoptParamSpecs : entry");
		GetoptParamSpecs gops = getoptParamCache.get(cmdSpec);
		
		if (gops == null) {
			// Build one getopt long option per argument specification
			gops = new GetoptParamSpecs();
			
			gops.longOpts		= new LongOpt[cmdSpec.argSpecs().size()];
			
			int i = 0;
			for (be.drarifen.imob.library.cmdParser.ArgSpec as : cmdSpec.argSpecs()) {
				// Every option gets val 'a' and no flag holder, so getopt returns the same code
				// for each long option; its position in longOpts, read back with getLongind, tells
				// the options apart.
				gops.longOpts[i] = new LongOpt(as.name(), as.requiresValue() ? LongOpt.REQUIRED_ARGUMENT : LongOpt.NO_ARGUMENT, null, 'a');
				++i;
			}

			getoptParamCache.put(cmdSpec, gops);
		}
		else
			System.err.println("DEBUG: gops fetched from cache");
		
		// DEBUG
		for (LongOpt lo : gops.longOpts) {
			System.err.println("DEBUG: "
					+ "Flag=[" + lo.getFlag() + "]"
					+ " HasArg=[" + lo.getHasArg() + "]"
					+ " Name=[" + lo.getName() + "]"
					+ " Val=[" + lo.getVal() + "]"
					);
		}

		return gops;
	}
	
	public ParsedCmd(be.drarifen.imob.library.cmdParser.CmdSpec cmdSpec, String[] args) {
		assert cmdSpec != null : PRECOND_VIOLATION;
		
		System.err.println("DEBUG: ParsedCmd entry");

		// Set valid
		valid							= true;
		
		this.cmdSpec					= cmdSpec;
		this.args						= args;
		
		// Null (nothing registered) and an empty list are both treated as no arguments, which
		// leaves valid true and arguments() null.
		if (cmdSpec.argSpecs() == null || cmdSpec.argSpecs().size() == 0) {
			// No arguments to parse		
		}
		else {	// Arguments to parse
			// Setup storage for the flags
			boolean[] flagsFound = new boolean[cmdSpec.argSpecs().size()];
			
			for (boolean b : flagsFound) {
				b = false;
			}
			
			// Setup storage for the values collected
			String[] valuesFound = new String[cmdSpec.argSpecs().size()];
			
			for (String s : valuesFound) {
				s = null;
			}
			

			// Use getopt to find the arguments associated with the verb
			if (args != null) {
				// The short-option string is empty, so only long options such as --name value or
				// --name=value are recognised.
				Getopt	getOpt					= new Getopt(cmdSpec.name(), args, "", getoptParamSpecs(cmdSpec).longOpts);

				int		c;

				while ((c = getOpt.getopt()) != -1) {
					switch (c) {
					case ':' : {
						registerError("Missing argument value");
						break;
					}
					// getopt returns '?' for an option it does not recognise; the error is
					// recorded and the loop goes on to the next option.
					case '?' : {
						registerError("Invalid option specified");
						break;
					}
					default : {
						// getLongind is the matched option's index in longOpts, which was built in
						// argSpecs() order, so the same index is used for flagsFound and
						// valuesFound. A repeated option overwrites the earlier value.
						int i						= getOpt.getLongind();

						flagsFound[i]				= true;
						valuesFound[i]				= getOpt.getOptarg();

						break;
					}
					} // End-switch
				} // End-while
			}
			
			// Check if each mandatory argument has been provided for
			// If (args == null), no flag is found and no value is collected
			int i						= 0;

			System.err.println("DEBUG: ParsedCmd constructor : #argSpecs=[" + cmdSpec.argSpecs().size() + "]");
			
			boolean	argValid			= true;
			
			// Pairs flagsFound[i] with argSpecs().get(i), which relies on argSpecs() returning the
			// specs in the same order as when longOpts was built.
			for (boolean fFound : flagsFound) {
				be.drarifen.imob.library.cmdParser.ArgSpec argSpec = cmdSpec.argSpecs().get(i);
				
				
				System.err.println("DEBUG: ParsedCmd constructor : cmd=[" + cmdSpec.name() + "] arg=[" + argSpec.name() + "]");
				if ( (!fFound) && (!argSpec.optional()) ) {

					registerError("Missing mandatory argument");

					argValid		= false;
				}
				
				if (fFound && argSpec.requiresValue() && (valuesFound[i] == null)) {
					// Missing value for mandatory argument
					registerError("Missing mandatory value for argument");
					
					argValid	= false;
				}
				
				try {
					if (fFound && argValid) {
						// Store argument for future use
						be.drarifen.imob.library.cmdParser.ParsedArgument pa = null;
						
						String name	= argSpec.name();

						// A flag without a value is stored as a plain ParsedArgument whose valueS
						// is null.
						if (valuesFound[i] == null) {
							pa		= new ParsedArgument(name);
						}
						else {
							// argType picks the conversion. For ARG_INT, "42" becomes a
							// ParsedArgumentInt with valueS "42" and value 42, while "4x" throws
							// NumberFormatException and ends up in the catch below.
							switch (argSpec.argType()) {
							case ARG_STRING:
								pa = new ParsedArgument(name, valuesFound[i]);
								break;
							case ARG_INT:
							{
								int value = Integer.parseInt(valuesFound[i]);
								pa = new ParsedArgumentInt(name, valuesFound[i], value);
								break;
							}
							case ARG_LONG:
							{
								long value = Long.parseLong(valuesFound[i]);
								pa = new ParsedArgumentLong(name, valuesFound[i], value);
								break;
							}
							case ARG_FLOAT:
							{
								float value = Float.parseFloat(valuesFound[i]);
								pa = new ParsedArgumentFloat(name, valuesFound[i], value);
								break;
							}
							case ARG_DOUBLE:
							{
								double value = Double.parseDouble(valuesFound[i]);
								pa = new ParsedArgumentDouble(name, valuesFound[i], value);
								break;
							}
							case ARG_BOOLEAN:
							{
								boolean value = Boolean.parseBoolean(valuesFound[i]);
								pa = new ParsedArgumentBoolean(name, valuesFound[i], value);
								break;
							}
							}
						}
						
						// Created on first use, so arguments() returns null when no argument was
						// stored.
						if (argsMap == null) {
							argsMap = new HashMap<String, be.drarifen.imob.library.cmdParser.ParsedArgument>();
						}
							
						argsMap.put(name, pa);
					}
				}
				catch (NumberFormatException nfe) {
					// The parse failure message is recorded as an error, and the argument is not
					// added to the map.
					registerError(nfe.getMessage());
					
					argValid		= false;
				}
				
				++i;
			} // End-for
		} // End-Arguments to parse
	}

	// =========================================================================
	public boolean valid() {
		return valid;
	}
	
	public List<String> errors() {
		return errors;
	}

	public String cmdName() {
		return cmdSpec.name();
	}

	public Map<String, be.drarifen.imob.library.cmdParser.ParsedArgument> arguments() {
		return argsMap;
	}
	
	/**
	 * Register an error to the errors array and set the valid flag to false
	 *
	 */
	private void registerError(String err) {
		// The errors list is created on the first error, so errors() returns null exactly while
		// valid is still true.
		if (errors == null) {
			errors = new ArrayList<String>();
		}
		
		errors.add(err);
		
		valid = false;
	}
}
