/*
 * Finds the threads of a local JVM by attaching through the attach API and scanning its thread
 * dump for quoted names and hexadecimal nid values. listRunningThreads does the parsing and
 * returns ThreadDescriptor pairs. printRunningThreadsToFile passes that list to
 * printThreadsToWriter, which writes one event line per thread into a file. Attach, parse and
 * write failures are printed to the console and give fewer or no results instead of exceptions.
 */
package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.io.IOToolkit;
import com.sun.tools.attach.VirtualMachine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import sun.tools.attach.HotSpotVirtualMachine;

public final class RunningThreads {
	private static final String THREAD_RUNNING_EVENT_BEGIN_ID = "ThreadRunning..."; //$NON-NLS-1$

	
	 /**
	  * Immutable pair of a thread's native id, taken from the dump's nid field, and its quoted
	  * name.
	  */
	 public static final class ThreadDescriptor {
		private final String m_name;
		private final int m_threadIdentifier;

		ThreadDescriptor(int threadIdentifier, String name) {
			m_name = name;
			m_threadIdentifier = threadIdentifier;
		}

		int getIdentifier() {
			return m_threadIdentifier;
		}

		String getName() {
			return m_name;
		}
	 }
	 
	/**
	 * Replaces the contents of file with the thread list for pid. Any exception is printed and
	 * swallowed, so the caller gets no failure signal.
	 */
	public static void printRunningThreadsToFile(File file, String pid){    

		System.out.println("Printing running threads for pid " + pid + " to "  //$NON-NLS-1$ //$NON-NLS-2$
				+ file.getPath());
		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			printThreadsToWriter(pid, fw);
		} catch (Exception e) {
			System.out.println("Could not write java thread information. "); //$NON-NLS-1$
		} finally {
			IOToolkit.closeSilently(fw);
		}
	}
	
	/**
	 * Each line looks like 1 <event id> "main" 6659, with the timestamp field fixed at 1. Closing
	 * the BufferedWriter flushes it and also closes fw.
	 */
	private static void printThreadsToWriter(String pid, Writer fw) throws IOException{	
		BufferedWriter bw = new BufferedWriter(fw);
		
		for (ThreadDescriptor td : listRunningThreads(pid)) {
			long timestamp = 1;
			int thread = td.getIdentifier();
			bw.write(timestamp + " " + THREAD_RUNNING_EVENT_BEGIN_ID + " \"" + td.getName() + "\" " + thread + "\n"); //$NON-NLS-1$
		}
		
		bw.close();		
	}
	
	/**
	 * Attaches to the process and reads thread names and native thread ids
	 * from its thread dump.
	 */
	public static List<ThreadDescriptor> listRunningThreads(String pid) {
		// A pid of zero or below returns an empty list without attaching.
		if (!(Integer.parseInt(pid) > 0)) {return new ArrayList<RunningThreads.ThreadDescriptor>();}
		List<ThreadDescriptor> td = new ArrayList<ThreadDescriptor>();
		VirtualMachine vm = null;
		InputStream in = null;
		try {
			vm = VirtualMachine.attach(pid);
			in = ((HotSpotVirtualMachine)vm).remoteDataDump(new Object[0]);
			BufferedReader bis = new BufferedReader(new InputStreamReader(in));

			String s;
			while ((s = bis.readLine()) != null) {
				// Thread header lines in a HotSpot dump start with the quoted name; other lines,
				// and lines of two characters or fewer, are skipped.
				if (s.length() > 2 && s.charAt(0) == '"') {
					int end = s.indexOf("\"", 1);
					if (end != -1) {
						String name = s.substring(1, end);
						int threadStart = s.indexOf("nid=0x");
						if(threadStart != -1){
							int threadEnd = s.indexOf(' ', threadStart);
							if(threadEnd != -1){
								// For a header such as "main" #1 prio=5 nid=0x1a03 runnable, the
								// text between nid=0x and the next space is 1a03, which parses as
								// hex to 6659. A nid at the end of the line, with no space after
								// it, is not recorded.
								String tid = s.substring(threadStart+6, threadEnd);
								try{
									Long l = Long.parseLong(tid, 16);									
									ThreadDescriptor t = new ThreadDescriptor(l.intValue(), name);
									td.add(t);
								}catch(NumberFormatException nfe){
									System.out.println("Could not parse thread id: " + nfe);
								}
							}
						}
						System.out.println(name);
					}
				}
			}
			bis.close();
		} catch (Exception x) {			
			System.err.println("Problems when getting threads for pid "+pid+": " + x.getMessage());
		} catch (NoClassDefFoundError err){
			System.err.println("WARNING: Recording will not contain thread name info. Could not find attach classes when getting threads for pid "+pid+" (tools.jar lacking from bootclasspath?):");
			err.printStackTrace();
		}finally {
			IOToolkit.closeSilently(in);
			if(vm != null) {
				try {
					vm.detach();
				} catch (IOException e) { }
			}
		}		
		
		return td;
	}
}
