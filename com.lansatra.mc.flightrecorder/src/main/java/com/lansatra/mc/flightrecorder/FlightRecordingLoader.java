/*
 * Reads a flight recording file in two phases: the constructor walks the chunk headers to index
 * every chunk and find the recording's overall time range, and load() then parses the chunks in
 * parallel into one repository. Chunk headers are found one after another by adding each chunk's
 * size to its start offset. The largest chunk size sizes the per-thread read buffers and the
 * thread count. The file stays open between the constructor and load(), and close() releases it.
 */
package com.lansatra.mc.flightrecorder;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Chunk;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ChunkHeader;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ChunkLoader;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ChunkMetadata;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IByteInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.RandomAccessFileInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.RepositoryBuilder;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.GlobalObjectPool;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

/**
 * Loads a flight recording
 * 
 */
public final class FlightRecordingLoader implements Closeable {

	private final static Logger LOGGER = Logger.getLogger(FlightRecordingLoader.class.getName());

	/**
	 * Kept open after construction because load() reads chunks through it.
	 */
	private RandomAccessFile raf;
	/**
	 * Chunk headers in file order, each with its index and start offset.
	 */
	private List<ChunkHeader> chunks = new ArrayList<ChunkHeader>();
	private ITimeRange range;
	/**
	 * Largest chunk in bytes, used to size each loader thread's buffer.
	 */
	private int maxChunkSize;
	private ILoadingMonitor monitor;

	/**
	 * load() calls setWorkSize with the number of chunks it will parse, doWork(1) after each
	 * finished chunk and isCanceled after each one.
	 */
	public interface ILoadingMonitor {

		void setWorkSize(int totalWork);

		void done();

		boolean isCanceled();

		void doWork(int work);
	}

	public FlightRecordingLoader(File file) throws Exception {
		// The static NOP_MONITOR is initialized when the class is initialized, before any instance
		// exists, so it is set here even though it is declared further down.
		this(file, NOP_MONITOR);
	}

	public FlightRecordingLoader(File file, ILoadingMonitor monitor) throws Exception {
		this.monitor = monitor;
		this.raf = new RandomAccessFile(file, "r");
		try {
			long nextChunkPos = 0;
			int chunkIndex = 0;
			IByteInput input = new RandomAccessFileInput(raf, 2000);

			while (nextChunkPos < raf.length()) {
				ChunkHeader ch = new ChunkHeader(input, chunkIndex++, nextChunkPos);
				chunks.add(ch);
				nextChunkPos += ch.getChunkSize();
				maxChunkSize = Math.max(maxChunkSize, ch.getChunkSize());
			}

			// An empty file adds no header, so get(0) throws, the file is closed below and the
			// exception is rethrown.
			ChunkMetadata first = new ChunkMetadata(input, chunks.get(0));
			ChunkMetadata last = new ChunkMetadata(input, chunks.get(chunks.size() - 1));
			// The range runs from the first chunk's start time to the last chunk's end time.
			this.range = new TimeRange(first.getStartTimeNanos(), last.getEndTimeNanos());
		} catch (Exception e) {
			IOToolkit.closeSilently(raf);
			throw e;
		}
	}

	public ITimeRange getRecordingRange() {
		return range;
	}

	public FlightRecording load() throws Exception {
		return load(null);
	}

	public FlightRecording load(ITimeRange range) throws Exception {

		Runtime rt = Runtime.getRuntime();

		// Headroom is the heap that can still be allocated plus what is free in the current heap.
		long availableMemory = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
		// At least two threads, or one per processor, but limited by ten times the largest chunk
		// per thread. Example: 4 processors, 200 MB free and 12 MB chunks give 209,715,200 /
		// 125,829,120 = 1 thread.
		int threadCount = (int) Math.min(Math.max(rt.availableProcessors(), 2), Math.max(availableMemory / (maxChunkSize * 10l), 1));

		ExecutorService service = Executors.newFixedThreadPool(threadCount);

		// Each pool thread gets its own buffered reader over the shared file, sized to hold the
		// largest chunk.
		ThreadLocal<IByteInput> input = new ThreadLocal<IByteInput>() {
			@Override
			protected IByteInput initialValue() {
				return new RandomAccessFileInput(raf, maxChunkSize);
			}
		};

		List<Future<Chunk>> futures = new ArrayList<Future<Chunk>>();
		GlobalObjectPool globalObjects = new GlobalObjectPool();

		if (range == null) {
			for (ChunkHeader c : chunks) {
				futures.add(service.submit(new ChunkLoader(c, null, input, globalObjects)));
			}
		} else {
			IByteInput metaDataInput = new RandomAccessFileInput(raf, 2000);
			for (ChunkHeader c : chunks) {
				ChunkMetadata md = new ChunkMetadata(metaDataInput, c);
				// Keeps chunks that overlap the range, with strict bounds. Example: a chunk ending
				// at 200 is skipped for a range starting at 200.
				if (md.getEndTimeNanos() > range.getStartTimestamp() && md.getStartTimeNanos() < range.getEndTimestamp()) {
					futures.add(service.submit(new ChunkLoader(c, md, input, globalObjects)));
				}
			}
		}

		// Stops new submissions. Chunks already queued still run, and the pool threads end once
		// the queue is drained.
		service.shutdown();

		monitor.setWorkSize(futures.size());

		RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
		for (int i = 0; i < futures.size(); i++) {
			// Futures are read in submission order, so chunks reach the builder in file order. A
			// failed loader surfaces here as an ExecutionException.
			repositoryBuilder.addChunk(futures.get(i).get());
			monitor.doWork(1);
			if (monitor.isCanceled()) {
				// Interrupts the running loaders before reporting the cancellation.
				service.shutdownNow();
				throw new InterruptedException("Canceled");
			}
		}
		IRepository repo = repositoryBuilder.buildRepository(globalObjects.getAllProducers());

		LOGGER.fine(new StringBuilder("Loaded FlightRecording with ").append(chunks.size()).append(" chunks, ")
				.append(repo.getEventTypes().size()).append(" event types and ").append(globalObjects.getAllProducers().size())
				.append(" producers").toString());
		return new FlightRecording(repo);
	}

	public void close() throws IOException {
		IOToolkit.closeSilently(raf);
	}

	/**
	 * Completely read a Flight Recording into memory.
	 * 
	 * @param file
	 * @return FlightRecording
	 */
	public static FlightRecording loadFile(File file) {
		// Any failure, including one in the constructor, becomes a RuntimeException, and the file
		// is closed in every case.
		FlightRecordingLoader loader = null;
		try {
			loader = new FlightRecordingLoader(file);
			return loader.load();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOToolkit.closeSilently(loader);
		}
	}

	/**
	 * Never reports a cancellation and ignores progress.
	 */
	private final static ILoadingMonitor NOP_MONITOR = new ILoadingMonitor() {

		public void setWorkSize(int totalWork) {
		}

		public void done() {
		}

		public boolean isCanceled() {
			return false;
		}

		public void doWork(int work) {
		}
	};

}
