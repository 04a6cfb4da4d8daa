/*
 * Turns a property category instance into one-line compile settings commands for COBOL, PL/I and
 * HLASM, and registers the three maximum return code keys with PropertyMapper. Each builder wraps
 * the instance in an InstanceHelper and starts from a verb (SETC, SETP or SETA). It then appends
 * space-terminated KEY=VALUE tokens in a fixed order: the library list, the replacement pairs
 * (COBOL only), the YES/NO flags, and last the maximum return code if one is set. The builders
 * read settings by plain names such as COBOL_COMPILE_MAX_RETURN_CODE. registerDefaultValues maps
 * the qualified keys below to the same category and names.
 */
package com.ibm.ftt.dataeditor.client.properties;

import com.ibm.ftt.properties.ICategoryInstance;
import com.ibm.ftt.properties.impl.InstanceHelper;
import com.ibm.ftt.properties.impl.PropertyMapper;

public class PropertyGroupUtils implements PropertyGroupConstants{

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Northwind, 5724-T07, Copyright Northwind Ltd. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd."; //$NON-NLS-1$

	/**
	 * Qualified keys in category.name form; registerDefaultValues passes each with its category
	 * and property name separately.
	 */
	public static final String UNIQUEKEY_COBOL_COMPILE_MAX_RETURN_CODE = "FILEMANAGER_SETTINGS.COBOL_COMPILE_MAX_RETURN_CODE"; //$NON-NLS-1$
	public static final String UNIQUEKEY_PLI_COMPILE_MAX_RETURN_CODE = "FILEMANAGER_SETTINGS.PLI_COMPILE_MAX_RETURN_CODE"; //$NON-NLS-1$
	public static final String UNIQUEKEY_HLASM_COMPILE_MAX_RETURN_CODE = "FILEMANAGER_SETTINGS.HLASM_COMPILE_MAX_RETURN_CODE"; //$NON-NLS-1$

	public PropertyGroupUtils() {
		super();
	}
	
	/**
	 * Registers the maximum return code properties in the Property Mapper
	 */
	public static void registerDefaultValues() {
		// COBOL max return code
		PropertyMapper.registerProperty(UNIQUEKEY_COBOL_COMPILE_MAX_RETURN_CODE, "FILEMANAGER_SETTINGS" , "COBOL_COMPILE_MAX_RETURN_CODE"); //$NON-NLS-1$ //$NON-NLS-2$
		// PL/I max return code
		PropertyMapper.registerProperty(UNIQUEKEY_PLI_COMPILE_MAX_RETURN_CODE, "FILEMANAGER_SETTINGS" , "PLI_COMPILE_MAX_RETURN_CODE"); //$NON-NLS-1$ //$NON-NLS-2$
		// HLASM max return code
		PropertyMapper.registerProperty(UNIQUEKEY_HLASM_COMPILE_MAX_RETURN_CODE, "FILEMANAGER_SETTINGS" , "HLASM_COMPILE_MAX_RETURN_CODE"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	//
	// Code to handle specific properties 
	//
	
	/**
	 * Build a Cobol compile command based on its property settings
	 * @param fmProperties
	 * @return the COBOL compile command
	 */
	public static String getCobolCompilationOptionsCommand(ICategoryInstance fmProperties) {
		// Stays null when there are no properties, so callers get null rather than an empty
		// command.
		String command = null;
		if (fmProperties!=null) {
			InstanceHelper instanceHelper = new InstanceHelper(fmProperties);
			// The trailing space separates the verb from the first token; every appended token
			// also ends in a space, except the final return code token.
			command = "SETC "; //$NON-NLS-1$
		
			/* Build syslib parm */
			String[] syslibs = new String[] { 
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB01"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB02"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB03"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB04"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB05"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB06"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB07"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB08"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB09"),
					instanceHelper.getValue("COBOL_COMPILE_SYSLIB10"),
			};
			
			// Null until the first library is found, so the first entry gets no leading comma.
			String commaSeparatedSyslibs = null;
			for (String syslib : syslibs ) {
				// The list stops at the first null or empty slot, so a gap hides later entries.
				// For example, SYSLIB01 "A", SYSLIB02 "B" and an empty SYSLIB03 give "A,B" even if
				// SYSLIB04 is set.
				if (syslib == null || syslib.length() == 0) {
					break;
				} else {
					if (commaSeparatedSyslibs == null) {
						commaSeparatedSyslibs = syslib;
					} else {
						commaSeparatedSyslibs += "," + syslib; //$NON-NLS-1$
					}
				}
			}
			String syslibsParm = new String();
			// With no libraries the token is omitted entirely rather than emitted as an empty
			// "CBLLIBS=() ".
			if (commaSeparatedSyslibs != null) {
				syslibsParm = "CBLLIBS=(" + commaSeparatedSyslibs + ") "; //$NON-NLS-1$ //$NON-NLS-2$
			}
			command += syslibsParm;   
		
			/* Build the replacements parm */
			String[] froms = new String[] {
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_FROM01"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_FROM02"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_FROM03"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_FROM04"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_FROM05"),
			};
			String[] tos = new String[] {
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_TO01"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_TO02"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_TO03"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_TO04"),
				instanceHelper.getValue("COBOL_COMPILE_REPLACE_TO05"),
			};
			String replacementsParm = new String();
			// The index drives the 1-based suffix of each token, so slot 0 becomes RFROM1/RTO1 and
			// numbering matches the property names.
			for (int i = 0; i < froms.length; i++) {
				// As with the libraries, an empty FROM slot ends the replacement list; a TO value
				// with no FROM before it is never emitted.
				if (froms[i] == null || froms[i].length() == 0) {
					break;
				} else {
					replacementsParm += "RFROM" + (i + 1) + "=" + froms[i] + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					// A missing TO value becomes an empty string, so FROM "X" with a null TO
					// produces "RFROM1=X RTO1= ".
					replacementsParm += "RTO" + (i + 1) + "=" + ((tos[i] == null) ? new String() : tos[i]) + " "; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			}
			command += replacementsParm;
		
			/* DBCS */
			 boolean dbcs = instanceHelper.getBooleanValue("COBOL_COMPILE_DBCS");
			 // Boolean flags are always written as YES or NO, so the command states each option
			 // explicitly whether or not it is set.
			 command += (dbcs ? "DBCS=YES " : "DBCS=NO "); //$NON-NLS-1$ //$NON-NLS-2$
		
			/* DECIMALPOINT IS COMMA */
			 boolean cdpc = instanceHelper.getBooleanValue("COBOL_COMPILE_DECIMALPOINT_IS_COMMA");
			 command += (cdpc ? "CDPC=YES " : "CDPC=NO "); //$NON-NLS-1$ //$NON-NLS-2$
			 
			/* ARITHEXTEND */
			 boolean cae = instanceHelper.getBooleanValue("COBOL_COMPILE_ARITH_EXTEND");
			 command += (cae ? "CAE=YES " : "CAE=NO "); //$NON-NLS-1$ //$NON-NLS-2$			

			
			/* MIXED */
			 boolean mixed = instanceHelper.getBooleanValue("COBOL_COMPILE_MIXED_CASE_FIELD_NAMES");
			 command += (mixed ? "MIXED=YES " : "MIXED=NO "); //$NON-NLS-1$ //$NON-NLS-2$			

			 /* CBLMAXRC */
			 String cblmaxrc = instanceHelper.getValue("COBOL_COMPILE_MAX_RETURN_CODE");
			 // Appended last and without a trailing space. With all flags off, two libraries and a
			 // return code of 4, the result is "SETC CBLLIBS=(A,B) DBCS=NO CDPC=NO CAE=NO MIXED=NO
			 // CBLMAXRC=4".
			 if (cblmaxrc != null && cblmaxrc.length() > 0 ) {
			     command += "CBLMAXRC=" +  cblmaxrc; //$NON-NLS-1$
			 }
		}
		// Null only when fmProperties was null; otherwise the string begins with "SETC ".
		return command;
	}
	
	/**
	 * Build a PLI compile command based on its property settings
	 * @param fmProperties
	 * @return the PLI compile command
	 */
	public static String getPLICompilationOptionsCommand(ICategoryInstance fmProperties) {
		// Null is returned for a null instance, as in the COBOL builder.
		String command=null;
		if (fmProperties!=null) {
			InstanceHelper instanceHelper = new InstanceHelper(fmProperties);
			command = "SETP "; //$NON-NLS-1$

		
			/* Build syslib parm */
			String[] syslibs = new String[] { 
					instanceHelper.getValue("PLI_COMPILE_SYSLIB01"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB02"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB03"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB04"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB05"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB06"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB07"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB08"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB09"),
					instanceHelper.getValue("PLI_COMPILE_SYSLIB10"),
			};
			String commaSeparatedSyslibs = null;
			for (String syslib : syslibs ) {
				// Same first-gap cutoff as the COBOL list: only the leading run of non-empty
				// PLI_COMPILE_SYSLIB values is used.
				if (syslib == null || syslib.length() == 0) {
					break;
				} else {
					if (commaSeparatedSyslibs == null) {
						commaSeparatedSyslibs = syslib;
					} else {
						commaSeparatedSyslibs += "," + syslib; //$NON-NLS-1$
					}
				}
			}
			String syslibsParm = new String();
			if (commaSeparatedSyslibs != null) {
				// PLILIBS is the PL/I counterpart of CBLLIBS; it is left out when no library is
				// set.
				syslibsParm = "PLILIBS=(" + commaSeparatedSyslibs + ") "; //$NON-NLS-1$ //$NON-NLS-2$
			}
			command += syslibsParm;   
		
			/* GRAPHIC */
			boolean graphic = instanceHelper.getBooleanValue("PLI_COMPILE_GRAPHIC");
			// The PL/I command has no replacement tokens; it goes straight from libraries to the
			// four YES/NO flags.
			command += (graphic ? "GRAPHIC=YES " : "GRAPHIC=NO "); //$NON-NLS-1$ //$NON-NLS-2$

			/* BIN63 */
			boolean bin63 = instanceHelper.getBooleanValue("PLI_COMPILE_63BIT_BINARY");
			command += (bin63 ? "BIN63=YES " : "BIN63=NO "); //$NON-NLS-1$ //$NON-NLS-2$
			
			/* DEC31 */
			boolean dec31 = instanceHelper.getBooleanValue("PLI_COMPILE_31DIGIT_DECIMAL");
			command += (dec31 ? "DEC31=YES " : "DEC31=NO "); //$NON-NLS-1$ //$NON-NLS-2$

			/* UNALIGNED */
			boolean unaligned = instanceHelper.getBooleanValue("PLI_COMPILE_UNALIGNED");
			command += (unaligned ? "UNALIGNED=YES " : "UNALIGNED=NO "); //$NON-NLS-1$ //$NON-NLS-2$
			
			/* PLIMAXRC */
			 String plimaxrc = instanceHelper.getValue("PLI_COMPILE_MAX_RETURN_CODE");
			 // Omitted when the property is null or empty, in which case the command ends with
			 // "UNALIGNED=YES " or "UNALIGNED=NO " and its trailing space.
			 if (plimaxrc != null && plimaxrc.length() > 0 ) {
			     command += "PLIMAXRC=" + plimaxrc; //$NON-NLS-1$
			 }			
		}
		return command;
	}
	
	/**
	 * Build a HLASM compile command based on its property settings
	 * @param fmProperties
	 * @return the HLASM compile command
	 */
	public static String getHLASMCompilationOptionsCommand(ICategoryInstance fmProperties) {
		// Null is returned for a null instance, as in the other builders.
		String command=null;
		if (fmProperties!=null) {
			InstanceHelper instanceHelper = new InstanceHelper(fmProperties);
			command = "SETA "; //$NON-NLS-1$
		
			/* Build syslib parm */
			String[] syslibs = new String[] { 
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB01"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB02"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB03"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB04"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB05"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB06"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB07"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB08"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB09"),
					instanceHelper.getValue("HLASM_COMPILE_SYSLIB10"),
			};
			
			String commaSeparatedSyslibs = null;
			for (String syslib : syslibs ) {
				// An empty or missing slot ends the HLASM list, so later SYSLIB values are
				// ignored.
				if (syslib == null || syslib.length() == 0) {
					break;
				} else {
					if (commaSeparatedSyslibs == null) {
						commaSeparatedSyslibs = syslib;
					} else {
						commaSeparatedSyslibs += "," + syslib; //$NON-NLS-1$
					}
				}
			}
			String syslibsParm = new String();
			if (commaSeparatedSyslibs != null) {
				// ASMLIBS carries the same comma-joined list format as the other two languages.
				syslibsParm = "ASMLIBS=(" + commaSeparatedSyslibs + ") "; //$NON-NLS-1$ //$NON-NLS-2$
			}
			command += syslibsParm;   
		
			/* DBCS */
			boolean dbcs = instanceHelper.getBooleanValue("HLASM_COMPILE_DBCS");
			command += (dbcs ? "DBCS=YES " : "DBCS=NO "); //$NON-NLS-1$ //$NON-NLS-2$
		
			/* NOALIGN */
			boolean noalign = instanceHelper.getBooleanValue("HLASM_COMPILE_NOALIGN");
			command += (noalign ? "NOALIGN=YES " : "NOALIGN=NO "); //$NON-NLS-1$ //$NON-NLS-2$
			
			 /* ASMMAXRC */
			 String asmmaxrc = instanceHelper.getValue("HLASM_COMPILE_MAX_RETURN_CODE");
			 // As in the other builders, the return code is written only when non-empty and is the
			 // final token.
			 if (asmmaxrc != null && asmmaxrc.length() > 0 ) {
			     command += "ASMMAXRC=" + asmmaxrc; //$NON-NLS-1$
			 }					
		}
		return command;
	}
}
