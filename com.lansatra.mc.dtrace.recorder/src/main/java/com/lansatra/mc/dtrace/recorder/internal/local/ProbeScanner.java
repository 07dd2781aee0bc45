package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses "dtrace -l" lines into ProbeDescriptors by locating field boundaries at runs of spaces.
 */
final class ProbeScanner {
	// Output parsing
	private static final Integer ID_START = Integer.valueOf(0);
	private static final Integer ID_END = Integer.valueOf(1);
	private static final Integer PROVIDER_START = Integer.valueOf(2);
	private static final Integer PROVIDER_END = Integer.valueOf(3);
	private static final Integer MODULE_START = Integer.valueOf(4);
	private static final Integer MODULE_END = Integer.valueOf(5);
	/**
	 * Indices alternate: even positions are the first character of a field, odd positions the
	 * first space after it.
	 */
	private static final Integer FUNCTION_NAME_START = Integer.valueOf(6);
	// Same as MODULE_START, but will be needed when module is missing
	private static final Integer FN_START_NO_MODULE = Integer.valueOf(4);
	// Maximum number of field start and end indices collected from a line
	private final static Integer MAX_NUMBER_OF_INDICES = Integer.valueOf(FUNCTION_NAME_START.intValue() + 2);

	private final ArrayList<ProbeDescriptor> m_probes = new ArrayList<ProbeDescriptor>();
	
	/**
	 * 
	 * <procAdaptor function="scanProbes">
	 * 		<expectedInput header="ID	PROVIDER		MODULE			  FUNCTION NAME" mode="contain"/>
	 * 		<expectedOutput>
	 * 		<![CDATA[
	 * 				
	 * 			1 dtrace - - - BEGIN
				2 dtrace - - - ERROR
				5 profile - - - tick-997ms
				6 profile - - - tick-5999ms
				7 syscall - - - mkdir
				8 syscall - - - set_acl
				...
				39586 javaRunTimeDump5533 Compiled_Code v11045 WebAppConnection log
				39590 javaRunTimeDump5533 Compiled_Code v11046 copy
				39594 javaRunTimeDump5533 Compiled_Code v11046 uncommon_trap 
	 * 		]]>
	 * 		</expectedOutput>
	 * 		
	 * 		<expectedOutput>
	 * 		<![CDATA[
	 * 		64256 libc 1.so entry
				  64642 libme 1.so entry
				  65037 libssl 1 entry
				  65038 libssl 1 return
				  65233 libm 2 entry
	 * 		]]>
	 * 		</expectedOutput>
	 * 		
	 * 		<expectedOutput><![CDATA[ 57025  __profile1  9.1 read_nocancel	]]></expectedOutput>
	 * </procAdaptor>
	 */
	public List<ProbeDescriptor> scan() {
		// The returned list is this scanner's own field, so another scan on the same instance
		// clears and refills it.
		m_probes.clear();
		InputStream is = null;
		try {
			// Only standard output is read. On IOException the probes parsed so far are returned.
			Process process = Runtime.getRuntime().exec("dtrace -l");
			is = process.getInputStream();
			processInputStream(is);
		} catch (IOException e) {
		// The probes found so far are returned
		} finally {
			IOToolkit.closeSilently(is);
		}
		return m_probes;
	}

	private void processInputStream(InputStream inputStream) throws IOException {
		InputStream is = new BufferedInputStream(inputStream);
		
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;
		// The final null from readLine also reaches processLine, which ignores it.
		do {
			line = r.readLine();
			processLine(line);
		} while (line != null);

	}

	private void processLine(String line) {				
		if ( line != null && line.trim().length() > 0 ){
			// The header line of DTrace output does not parse and yields null
			final ProbeDescriptor p = createProbe(line);
			if ( p != null )
				m_probes.add(p);
		}
	}

	private static ProbeDescriptor createProbe(String line) {	
		// Example: "8 syscall mod fn entry" gives indices 0,1,2,9,10,13,14,16: id 8, provider
		// "syscall", module "mod", function name "fn entry". With one field fewer only 7 indices
		// are found, the module is empty and the rest from index 4 is the function name.
		List<Integer> indices = FindIndices(line);
		
		try {
			ProbeDescriptor pd = new ProbeDescriptor();
			// The header line fails parseInt and yields null.
			pd.setIdentifier(Integer.parseInt( line.substring(indices.get(ID_START), indices.get(ID_END))));
			pd.setProvider(line.substring(indices.get(PROVIDER_START), indices.get(PROVIDER_END)));
	
			if (indices.size() < MAX_NUMBER_OF_INDICES ) {
				pd.setModule("");
				pd.setFunctionName(line.substring(indices.get(FN_START_NO_MODULE)));
			} else {
				pd.setModule(line.substring(indices.get(MODULE_START), indices.get(MODULE_END)));				
				pd.setFunctionName(line.substring(indices.get(FUNCTION_NAME_START)));
			}
			return pd;
		} catch ( NumberFormatException nfe ){
			return null;
		}

	}

	/**
	 * Collects at most MAX_NUMBER_OF_INDICES positions; only ' ' separates fields, so tabs count
	 * as field characters.
	 */
	private static List<Integer> FindIndices(String line ) {
		
		int index = 0;
		List<Integer> indices = new ArrayList<Integer>(MAX_NUMBER_OF_INDICES);
		char test;
		
		boolean spaceFound = false;
		boolean charFound = false;
		// Find string indices
		for (int i = 0; i < line.length() && index < MAX_NUMBER_OF_INDICES; i++) {

			// Get character at index i
			test = line.charAt(i);

			// Check if character is a space and set index only the first time the space is found
			// after a nonspace character
			if ((test == ' ') && !spaceFound && charFound) {
				indices.add(index++, Integer.valueOf(i));
				spaceFound = true;
				charFound = false;
			}
			
			// Check if this is a nonspace character
			if (test != ' ' && !charFound) {
				indices.add(index++, Integer.valueOf(i));
				spaceFound = false;
				charFound = true;
			}			
		}
		
		return indices;
	}

    public boolean checkDTrace() throws Exception {
		String expectedOutput = "no probes specified";
		String dtraceCmd = "dtrace -v";
		
        Process process;
        // Standard error is merged into the output, and success requires it to contain
        // expectedOutput; any other output, or none, throws.
        ProcessBuilder pb = new ProcessBuilder(dtraceCmd.split(" "));

        pb.redirectErrorStream(true);
        String output = null;
        try {
        	process = pb.start();
        } catch (IOException e) {
        	throw new Exception("Could not execute DTrace. Make sure the OS supports Dtrace and that the Java process has priviliges to execute Dtrace.", e);
        }

        try {
        	output = getOutput(process);
        } catch (IOException e){
        	throw new Exception("Exception while reading output from command " + dtraceCmd, e);
        }
        
		// getOutput never returns null, so only empty output takes this branch.
		if (output != null && output.length() <= 0) {
			throw new Exception("No output from '" + dtraceCmd + "'");
		} else {
			if (output.contains(expectedOutput)) {
				return true;
			}

			throw new Exception("Did not get the expected output '" + expectedOutput + "' from command '" + dtraceCmd);
		}
    }

    private String getOutput(Process process) throws Exception {
    	InputStream is = process.getInputStream();
    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
    	String line;
    	StringBuilder sb = new StringBuilder();
    	try{
	    	while ((line = br.readLine()) != null) {
	    		// Lines are joined without separators, so the contains check finds text only
	    		// within one line.
	    		sb.append(line);
	    	}
    	} finally {
    		IOToolkit.closeSilently(br);
    	}
    	return sb.toString();
    }

}
