/*
 * Bundles the model objects of one recording: thread, memory, locking, code generation,
 * environment and other info objects, two method mappers, a call-trace handler, a list of CPU load
 * samples and a latency model. The constructor creates all of them. Each instance gets its own
 * logger, which is passed to ThreadInfo and to the latency Model. Only the encoding and the
 * latency model can be replaced later; every other part is final and reached through its getter.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.la.Model;
import com.lansatra.jra.model.sample.CpuLoadSample;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Recording {

    private final Logger m_logger;

    /**
     * Shared by all instances; it is only changed inside the synchronized createLogger, so
     * Recordings built at the same time get distinct logger names.
     */
    private static int m_logCounter = 0;

    /** For temporary storage of call trace related data. */
    private final CallTraceHandler m_callTraceHandler;
    private final CodeGenInfo m_codeGenInfo;
    private final ThreadInfo m_threadInfo;
    private final JRockitInfo m_jrockitInfo;
    private final LockingInfo m_lockingInfo;
    private final MemoryInfo m_memoryInfo;
    private final MethodMapper m_methodMapper;
    private final MethodMapper m_gcMethodMapper;
    private final PauseTypes m_pauseTypes;
    private final EnvironmentInfo m_environmentInfo;
    private final DiagCmdInfo m_diagCmdInfo;
    private final RecordingInfo m_recordingInfo;
    private final ArrayList m_cpuSamples;

    // Private Data

    private String m_encoding;
    private Model latencyModel;

    public Recording() {
        // The logger is created first because the ThreadInfo and Model constructors below receive
        // it.
        m_logger = createLogger();
        m_methodMapper = new MethodMapper();
        m_gcMethodMapper = new MethodMapper();
        m_threadInfo = new ThreadInfo(m_logger);
        m_memoryInfo = new MemoryInfo();
        m_lockingInfo = new LockingInfo();
        m_jrockitInfo = new JRockitInfo();
        m_codeGenInfo = new CodeGenInfo();
        m_pauseTypes = new PauseTypes();
        m_callTraceHandler = new CallTraceHandler();
        m_environmentInfo = new EnvironmentInfo();
        m_diagCmdInfo = new DiagCmdInfo();
        m_cpuSamples = new ArrayList();
        m_recordingInfo = new RecordingInfo();
        latencyModel = new Model(m_logger);
    }

    /**
     * Logger.getLogger returns the same logger for a repeated name. The counter gives each
     * Recording its own name, for example "com.lansatra.jra.model.recording1", then
     * "...recording2".
     */
    private static synchronized Logger createLogger() {
        return Logger.getLogger(new StringBuffer("com.lansatra.jra.model.recording").append(
                ++m_logCounter).toString());
    }

    public Logger getLogger() {
        return m_logger;
    }

    public final CallTraceHandler getCallTraceHandler() {
        return m_callTraceHandler;
    }

    public final CodeGenInfo getCodeGenInfo() {
        return m_codeGenInfo;
    }

    public final String getEncoding() {
        return m_encoding;
    }

    public final JRockitInfo getJRockitInfo() {
        return m_jrockitInfo;
    }

    public final LockingInfo getLockingInfo() {
        return m_lockingInfo;
    }

    public final MemoryInfo getMemoryInfo() {
        return m_memoryInfo;
    }

    public RecordingInfo getRecordingInfo() {
        return m_recordingInfo;
    }

    public final MethodMapper getMethodMapper() {
        return m_methodMapper;
    }

    public final MethodMapper getGcMethodMapper() {
        return m_gcMethodMapper;
    }

    public EnvironmentInfo getEnvirontmentInfo() {
        return m_environmentInfo;
    }

    public DiagCmdInfo getDiagCmdInfo() {
        return m_diagCmdInfo;
    }

    public final PauseTypes getPauseTypes() {
        return m_pauseTypes;
    }

    public final void setEncoding(String encoding) {
        m_encoding = encoding;
    }

    /**
     * @param sample
     *            the CPU load sample to add
     */
    public void addCpuSample(CpuLoadSample sample) {
        m_cpuSamples.add(sample);
    }

    /**
     * @return List of com.lansatra.jra.model.sample.CpuLoadSample
     */
    public List getCpuSamples() {
        // Returns the stored list itself, so samples a caller adds to it are part of this
        // recording.
        return m_cpuSamples;
    }

    public ThreadInfo getThreadInfo() {
        return m_threadInfo;
    }

	public Model getLatencyModel() {
		return latencyModel;
	}

	public void setLatencyModel(Model model) {
		// Replaces the model built in the constructor; the given model is stored as it is,
		// including null.
		this.latencyModel = model;
	}
}
