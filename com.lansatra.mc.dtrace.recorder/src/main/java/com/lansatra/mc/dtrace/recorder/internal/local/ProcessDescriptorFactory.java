package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.environment.OS;
import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.parsing.Token;
import com.lansatra.mc.common.parsing.Tokenizer;
import com.lansatra.mc.common.string.StringToolkit;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds ProcessDescriptors from ps output, taking arguments from pargs on Solaris.
 */
final class ProcessDescriptorFactory extends Object
{

	public static List<ProcessDescriptor> createProcessDescriptors(String executableFilter)
	{
		InputStream is = null;
		try {
			// Empty "pid=" and "args=" headers suppress the header row, so each line is a pid
			// followed by the command and its arguments. Returns null on IOException and an empty
			// list when nothing matches.
			Process process = Runtime.getRuntime().exec("ps -e -o pid= -o args=");
			is = process.getInputStream();
			return processInputStream(is, executableFilter);
		} catch (IOException e) {
			return null;
		} finally {
			IOToolkit.closeSilently(is);
		}
	}
	
    public static boolean checkPs() {
        try {
           // Only the exit status is checked; the output is not read.
           Process process = Runtime.getRuntime().exec("ps -o pid=");
           process.waitFor();
           return process.exitValue() == 0;
        }
        catch(IOException e) {
        	throw new RuntimeException("Could not get process information from the OS. Make sure the correct ps command is available.", e);
        } catch (InterruptedException e) {
        	throw new RuntimeException("Could not get process information from the OS. Make sure the correct ps command is available.", e);
		} 
    }
	
	/**
	 * This group of functions parse a given ps input in an attempt to find out more information about
	 * the system processes.  After the InputStream is collected, the processInputStream will iterate
	 * through the lines and attempt to populate a ProcessDescriptor and return the list of populated
	 * ProcessDescriptors.
	 * 
	 * @param is InputStream that represents the standard out of the ps -e command
	 * @param executableFilter a String that represents the name of the executable in order
	 * to add the given ProcessDescriptor to the list of processes that is returned
	 * @return a List of ProcessDescriptors of running tasks
	 */
	private static List<ProcessDescriptor> processInputStream(InputStream is, String executableFilter) throws IOException
	{
		List<ProcessDescriptor> list = new ArrayList<ProcessDescriptor>();
		
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;
		try {
			// The final null from readLine is passed on too; processLine drops null and blank
			// lines.
			do {
				line = r.readLine();
				ProcessDescriptor pd = processLine(line, executableFilter);
				if (pd != null)
					list.add(pd);
			} while (line != null);
		}
		finally {
			IOToolkit.closeSilently(r);
		}
		
		// Return list		
		return list;		
	}

	private static ProcessDescriptor processLine(String line, String executableFilter)
	{		
		if ( line != null && line.trim().length() > 0 ){
			return createProcessDescriptor(line, executableFilter);
		}
		return null;
	}
	

	private static ProcessDescriptor createProcessDescriptor(final String line, String executableFilter)
	{
		final ProcessDescriptor pd = new ProcessDescriptor();
		final Tokenizer tokenizer = new Tokenizer(line);

		// Set process identifier and process name (field 0 and field 1 in ps output)
		Token pid = tokenizer.next();
		Token comm = tokenizer.next();
		// Only a bracketed command with no arguments is skipped; a bracketed command with
		// arguments is kept.
		if (tokenizer.getTokenCount() == 2 && isKernelCommand(comm)) {
			return null;
		}
		
		findPathAndExecutable(comm.text, pd);

		// Arguments and pid are resolved only for matching processes, so pargs runs once per
		// match.
		if (isInFilter(pd, executableFilter)){		
			// Find arguments
			String args;
			if (isSolaris())
				args = getPargsArguments(pid);
			else
				args = getPsArguments(line);
			pd.setArguments(args);
			pd.setIdentifier(Integer.parseInt(pid.text));
			return pd;
		} else {
			return null;
		}
	}

	private static boolean isKernelCommand(Token comm)
	{
		// A lone command in square brackets is skipped
		return comm.text.length() >= 2 && comm.text.startsWith("[") && comm.text.endsWith("]");
	}

	private static boolean isInFilter(ProcessDescriptor pd, String executableFilter)
	{
		String executable = pd.getExecutable();
		// A null filter matches everything, as does a process with no executable.
		if (executableFilter == null || executable == null)
			return true;		
		
		if (executable.equalsIgnoreCase(executableFilter))
			return true;
		
		// The filter is also tried as a regular expression, which must match the whole executable
		// name.
		if (executable.matches(executableFilter) )
			return true;
		
		return false;
	}

	private static boolean isSolaris()
	{
		return OS.getType() == OS.Type.SOLARIS;
	}

	private static String getPsArguments(String line)
	{
		Tokenizer tokenizer = new Tokenizer(line);
		tokenizer.next();
		tokenizer.next();
		StringBuilder args = new StringBuilder();
		// Example: "42 /bin/sh -c ls" gives "-c ls"; a line with only pid and command gives "".
		// The trailing space is removed.
		if (tokenizer.getTokenCount() >= 3) {
			while (tokenizer.hasNext()) {
				args.append(tokenizer.next().text);
				args.append(' ');
			}
			args.deleteCharAt(args.length() - 1);
		}
		return args.toString();
	}

	private static String getPargsArguments(Token pid)
	{
		try {
			Process process = Runtime.getRuntime().exec("pargs -a " + pid);
			return processPargsOutput(process.getInputStream());
		} catch (IOException e) {
			// return unknown arguments
		}
		return "";
	}	
	
	private static String processPargsOutput(InputStream is) throws IOException
	{
		// Lines are split on CR and LF; argv[0] is skipped as the executable, and "argv[n]:" is
		// stripped from the others, e.g. "argv[1]: -v" gives "-v".
		StringTokenizer pargsOutput = new StringTokenizer(StringToolkit.readString(is), "\n\r");
		List<String> arguments = new ArrayList<String>();
		while (pargsOutput.hasMoreTokens()) {
			String arg = getArgs(pargsOutput.nextToken());
			if (arg != null) {
				arguments.add(arg);
			}
		}
		return StringToolkit.join(arguments, " ");
	}
	
	private static String getArgs(String line)
	{
		if (line == null || !isArgsLine(line) || isExecutableLine(line)) {
			return null;
		}
		
		return stripArgsPrefix(line);
	}
	
	private static String stripArgsPrefix(String line)
	{
		return line.replaceFirst("argv\\[\\d+\\]:", "").trim();
	}
	
	private static boolean isArgsLine(String line)
	{
		return line.contains("argv[");
	}

	private static boolean isExecutableLine(String line)
	{
		return line.contains("argv[0]");
	}
	
	
	/**
	 * This function attempts to split out the path from the executable.
	 * 
	 * @param processName - process name as found by ps
	 * @param out - descriptor that receives the executable and path
	 */
	private static void findPathAndExecutable(String processName, ProcessDescriptor out) {

		// Scans backwards for the last '/'. Example: "/usr/bin/java" stops at 8, giving executable
		// "java". A name whose only '/' is at position 0 also ends at 0 and is treated as having
		// no directory.
		int index = processName.length();
		char test = '1';
		// Iterate backwards over the process name
		while (index > 0  && test != '/' ){
			--index;
			test = processName.charAt(index);
		} 
		
		if (index == 0){ // no directory in the name, look the path up
			out.setExecutable(processName);
			out.setPath(findPath(processName));
		} else {
			out.setExecutable(processName.substring(index + 1));
			// The path keeps the full name, executable included.
			out.setPath(processName);
		}
	}

	private static String findPath(String executable) {
		BufferedReader r = null;
		try {
			// A leading dash is dropped so which gets the plain executable name.
			if (executable.startsWith("-")) {
				// drop a leading dash, as shown for login shells
				executable = executable.substring(1);
			}
			Process process = Runtime.getRuntime().exec("which " + executable);
			r = new BufferedReader(new InputStreamReader(process.getInputStream()));
			// Only the first line of which output is used; null if it printed nothing.
			return r.readLine();
		} catch (IOException ioe) {
			return null;
		} finally {
			if (r != null)
				try {
					r.close();
				} catch (IOException e) {}
		}
	}

}
