/*
 * Launches dtrace as a child process, with fixed options plus ones taken from RecordingOptions,
 * and then supervises it. create builds the command line and starts the process. waitFor blocks
 * until the process exits. Meanwhile a helper thread polls once a second and destroys the process
 * if it runs past four times the recording time. The helper thread and the waiting caller share
 * the timeouter thread and the timedOut flag; getErrorMessage drains the process's error stream.
 */
package com.lansatra.mc.dtrace.recorder.internal.local;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class DTraceProcess
{
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private final RecordingOptions m_options;
	private final Process m_process;
    private static final  long NAP_TIME = 1000; // 1 sec
    /**
     * The deadline is the recording time times this factor, so a 30 second recording is killed 120
     * seconds after waitFor starts.
     */
    private static final  long TIMEOUT_FACTOR = 4;

    private static boolean isVerbose()
    {
    	return true;
    }
	
    private Thread timeouter;
    /**
     * Only the helper thread sets this, and only after it has killed the process; waitFor reads it
     * to choose its final log line.
     */
    protected boolean timedOut = false;

    DTraceProcess(RecordingOptions options, Process process)
	{
		m_options = options;
		m_process = process;
	}

	public static DTraceProcess create(RecordingOptions options, File outputFile, File scriptFile) throws IOException
	{

		// Build command line
		List<String> commandLine = buildCommandLine(options, outputFile, scriptFile);
		ProcessBuilder pc = new ProcessBuilder(commandLine);

		// Run command
		log("Executing command \"" + commandLine + "\"");
		Process process = null;
		try {
			process = pc.start();
		} catch (IOException e) {
			// The message check only prints a hint, and the exception is rethrown in every case.
			if ( e.getMessage().contains("Cannot run program \"dtrace\""))
				System.err.println("Could not run dtrace, need to run as root and have dtrace in PATH");
			throw e;
		}
		// Create internal object referencing the process
		return new DTraceProcess(options, process);
	}

	private static void log(String text)
	{
		if (isVerbose())
			System.out.println(text);
	}

	public boolean isFinished()
	{
		try {
			// exitValue throws IllegalThreadStateException while the process is still running,
			// which is how this method reports "not finished".
			m_process.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
			return false;
		}
	}

	public String getErrorMessage() throws IOException
	{
		StringBuilder messages = new StringBuilder();
		// Reads to the end of the stream, so this blocks until the process closes its error
		// output.
		for (String line : IOToolkit.loadFromStream(m_process.getErrorStream())) {
			messages.append(line);
			messages.append(LINE_SEPARATOR);
		}
		return messages.toString();
	}

    public void waitFor()
    {
        // Converts seconds to milliseconds. A zero or negative time returns below before the
        // helper thread is started or the process is awaited.
        final long recordingTimeInMilliSeconds = 1000 * m_options.getRecordingTimeInSeconds();
        final long startTime = now();
        final long timeoutTime = startTime + recordingTimeInMilliSeconds * TIMEOUT_FACTOR;

		if (recordingTimeInMilliSeconds <= 0) {
			log("Recording time must be higher than zero: " + m_options.getRecordingTimeInSeconds());
			return;
		}

		log("Waiting for DTrace script to complete. Running time is " + m_options.getRecordingTimeInSeconds() + " seconds");
        
        timeouter = new Thread(new Runnable() {
            public void run() {
                // An interrupt is swallowed, so it only cuts the current sleep short, and the loop
                // then re-checks isFinished.
                while (now() < timeoutTime) {
                	if (isFinished())
                		return;
                	try {
						Thread.sleep(NAP_TIME);
					} catch (InterruptedException e) {}
                }
                /* timed out */
                kill();
                timedOut = true;
                log("DTrace script timed out. Ran for " + ((now() - startTime) * 0.001) + " seconds");
            }
        });
        
        timeouter.start();

        /* wait until done or killed */
        try {
			m_process.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

        // Wakes the helper from its sleep so that it sees the exited process and returns instead
        // of waiting out the deadline.
        timeouter.interrupt();

        if (!timedOut)
            log("DTrace script finished. Ran for " + ((now() - startTime) * 0.001) + " seconds");
    }

	private long now() {
		return System.currentTimeMillis();
	}

	private static List<String> buildCommandLine(RecordingOptions options, File outputFile, File scriptFile)
	{
		List<String> args = new ArrayList<String>();
		args.add("dtrace");
		// Permit probe descriptions that match zero probes
		args.add("-Z");
		// Run in quiet mode
		args.add("-q");
		// Insert buffer size
		args.add("-b");
		// Set the buffer to 16M
		args.add("16M");
		// Permit destructive actions
		if (options.isDangerous())
			args.add("-w");

		// Attach to the given process
		if (options.getProcessIdentifier() > 0) {
			args.add("-p");
			args.add(String.valueOf(options.getProcessIdentifier()));
		}
		// Set the policy for buffers when they are full
		args.add("-x");
		args.add("bufpolicy=" + options.getBufferPolicy());
		// Set a larger dynamic buffer
		args.add("-x");
		args.add("dynvarsize=16m");
		// Insert script
		args.add("-s");
		args.add(scriptFile.getAbsolutePath());
		// Insert output location
		args.add("-o");
		args.add(outputFile.getAbsolutePath());
		return args;
	}

	public void kill()
	{
		m_process.destroy();
		if (timeouter != null && timeouter.isAlive())
			timeouter.interrupt();
	}
}
