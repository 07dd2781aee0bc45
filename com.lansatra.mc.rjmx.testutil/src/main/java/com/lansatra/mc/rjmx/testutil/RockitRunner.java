package com.lansatra.mc.rjmx.testutil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Program for adding some 'load' to a JVM. Useful for troubleshooting or
 * testing of tools.
 */
public class RockitRunner {
	/**
	 * One generator shared by all worker threads.
	 */
	private static Random m_random = new Random();
	private static final boolean DEBUG_PRINT = false;
	private static long m_startTime;

	/*
	 * The following field exist only to prevent the compiler from optimizing
	 * away the emply work described in the doHeavyWork method below (see
	 * WorkerThread) by preventing it from knowing at Compile Time what the
	 * result of the % operator is.
	 */
	private static int m_keepFromOptimizingAwayWork = 0;

	/**
	 * @param args
	 *            Configuration for the stress test.
	 */
	public static void main(String[] args) {
		// Exactly five arguments are needed. Otherwise usage is printed and no thread is started.
		if (args.length != 5) {
			StringBuilder BNF = new StringBuilder(
					"Usage:\njava RockitRunner <running time> <number of threads> <sleep time> <max alloc> <no of appends>\n\n");
			BNF
					.append("where running time is specified in miliseconds (or -1 to run perpetually), sleeping time is time slept \n");
			BNF
					.append("between doing heavy allocation and max alloc is the max number of elements to allow \n");
			BNF
					.append("the vector to grow with, and the <no of appends> parameter is the maximum number of strings \n");
			BNF.append("to append in each alloc round.");
			System.out.println(BNF.toString());
			return;
		}
		// A non-numeric argument makes parseInt throw NumberFormatException before any thread
		// starts.
		int runningTime = Integer.parseInt(args[0]);
		int numberOfThreads = Integer.parseInt(args[1]);
		int sleepingTime = Integer.parseInt(args[2]);
		int maxAlloc = Integer.parseInt(args[3]);
		int maxAppends = Integer.parseInt(args[4]);

		WorkerThread wt;
		System.out.println("Starting up RockitRunner using:");
		System.out.println("\tThreads :  " + numberOfThreads);
		System.out.println("\tSleeping : " + sleepingTime + " ms between allocation rounds");
		System.out.println("\tMaxAlloc : " + maxAlloc + " (max vector size)");
		System.out.println("\tAppending: " + maxAppends + " (appending max " + maxAppends
				+ " strings)");
		System.out.println("Starting JRockit excercise program. ;)");
		// With a finite running time the slayer thread is a daemon, as the workers are, so the run
		// ends when main returns. With -1 it holds the JVM until a datagram reaches the kill port.
		fireUpSlayerThread(runningTime != -1); // Will end the RockitRunner if so instructed!
		for (int i = 0; i < numberOfThreads; i++) {
			wt = new WorkerThread("Alloc " + i, sleepingTime, maxAlloc, maxAppends);
			// With a finite running time the workers are daemons and do not hold the JVM. With -1
			// they are not, and they run until the process is killed.
			if (runningTime != -1) {
				wt.setDaemon(true); // auto-take them down to hell
			}
			wt.start();
		}
		try {
			System.out.println("All threads started. Bombs away...");
			if (runningTime != -1) {
				System.out.println("Terminating in " + runningTime + " ms");
				m_startTime = System.currentTimeMillis();
				Thread.sleep(runningTime);
			}
		} catch (InterruptedException e) {
			System.out.println("The program was interrupted!");
		}
		System.out.println("");
		// With -1 main returns at once and the workers carry on.
		if (runningTime == -1) {
			System.out.println("Running forever...");
		} else {
			System.out
					.println("Closing down now (the deamons will soon die - pls wait). Bye! :)");
		}
	}

	private static void fireUpSlayerThread(boolean daemon) {
		Thread t = new Thread(new RockitRunnerSlayer(), "[RockitRunnerSlayer]");
		t.setDaemon(daemon);
		t.start();
	}

	/**
	 * Returns a value from 0 to delta inclusive; delta 10 gives 0 to 10. delta must be at least 0,
	 * or nextInt throws IllegalArgumentException.
	 */
	private static int getRandomDelta(int delta) {
		return m_random.nextInt(delta + 1);
	}

	static class WorkerThread extends Thread {
		private List<StringBuffer> m_vector = new ArrayList<StringBuffer>();
		private final int m_maxVecAlloc;
		private final int m_maxAppends;
		private final long m_sleepTime;

		public WorkerThread(String name, long sleepTime, int maxVecAlloc, int maxAppends) {
			super(name);
			m_maxVecAlloc = maxVecAlloc;
			m_sleepTime = sleepTime;
			m_maxAppends = maxAppends;
		}

		@Override
		public void run() {
			// Loops forever. An interrupt only cuts the sleep short.
			while (true) {
				try {
					sleep(m_sleepTime); // Get some air for
					// inspection.
				} catch (InterruptedException e) {
					System.out.println("Ouch. Interrupted!");
				}
				doHeavyWork();
			}
		}

		public void doHeavyWork() {
			getName();
			// Once the list grows past maxAlloc it is replaced, leaving the old StringBuffers for
			// the garbage collector.
			if (m_vector.size() > m_maxVecAlloc) {
				m_vector = new Vector<StringBuffer>();
			}
			StringBuffer sb = new StringBuffer();
			// das alloc
			int appends = getRandomDelta(getMaxAppends());
			for (int i = 0; i < appends; i++) {
				sb.append("String").append(i).append(' ');
			}
			m_vector.add(sb);
			m_keepFromOptimizingAwayWork = sb.length() % 100; // Keep the JIT
			// from
			// optimizing
			// away
			// our hard
			// work!
		}

		public int getMaxAppends() {
			return m_maxAppends;
		}
	}

	private static class RockitRunnerSlayer implements Runnable {
		@Override
		public void run() {
			// The property is read inside doPrivileged so that a security manager checks this
			// code's own permissions. Default is DEFAULT_KILL_PORT.
			String portStr = AccessController.doPrivileged(new PrivilegedAction<String>() {
				@Override
				public String run() {
					return System.getProperty(PROPERTY_KILL_PORT, "" + DEFAULT_KILL_PORT);
				}
			});
			int port = 0;
			try {
				// A non-numeric rr.port falls back to the default port.
				port = Integer.parseInt(portStr);
			} catch (NumberFormatException nfe) {
				port = DEFAULT_KILL_PORT;
			}
			try {
				System.out.println("[RockitRunnerSlayer] Listening for kill command on port "
						+ port);
				DatagramSocket s = new DatagramSocket(port);
				// Now, just wait for any packet to be sent to us.
				DatagramPacket p = new DatagramPacket(new byte[25], 25);
				// Any datagram ends the JVM, and its contents are never checked.
				s.receive(p);
				System.exit(0);
			} catch (IOException e) {
				System.out.println("[RockitRunnerSlayer] " + e.getMessage());
				System.out.println("[RockitRunnerSlayer] Proceeding without RockitRunnerSlayer...");
			}
		}
	}

	public int getKeepFromOptimizingAwayWork() {
		return m_keepFromOptimizingAwayWork;
	}

	/**
	 * Sent by killRockitRunnerAt. The receiver ignores the contents.
	 */
	private static final byte[] KILL_MESSAGE = "KILL".getBytes();
	/**
	 * The default kill command port.
	 */
	public static final int DEFAULT_KILL_PORT = 4713;
	/**
	 * The name of the property used to set what port to listen for kill commands to.
	 */
	private static final String PROPERTY_KILL_PORT = "rr.port";

	/**
	 * Sends one UDP datagram. UDP gives no delivery confirmation, so returning normally does not
	 * mean the runner received it.
	 */
	public static void killRockitRunnerAt(String host, int port) throws UnknownHostException,
			SocketException, IOException {
		InetAddress addr = InetAddress.getByName(host);
		DatagramSocket s = new DatagramSocket();
		try {
			DatagramPacket p = new DatagramPacket(KILL_MESSAGE, KILL_MESSAGE.length, addr, port);
			s.send(p);
		} finally {
			s.close();
		}
		System.out.println("Kill message sent to " + host + ':' + port);
	}
}
