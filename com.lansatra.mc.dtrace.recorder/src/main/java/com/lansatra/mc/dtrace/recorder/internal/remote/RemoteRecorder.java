/*
 * Implements DTraceRecorder on the client side by forwarding each call to an MBean, reached
 * through the MBeanServerConnection and object name given at construction. Single-value calls go
 * through MBeanToolkit.invokeOperation by operation name. List calls go through
 * MBeanToolkit.getList with a converter for the element type. Recording data is read through a
 * RecordingInputStream bound to the same connection and object name.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.dtrace.recorder.DTraceRecorder;
import com.lansatra.mc.dtrace.recorder.ProbeDescriptor;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingDescriptor;
import com.lansatra.mc.dtrace.recorder.RecordingOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Remote implementation that handles the client side way of interacting with the MBean.
 */
public final class RemoteRecorder implements DTraceRecorder {

  private final MBeanServerConnection m_server;
  private final ObjectName m_objectName;

  /**
   * Construct the remote DTraceRecorder.
   * 
   * @param server
   * @param objectName
   */
  public RemoteRecorder(MBeanServerConnection server, ObjectName objectName) {
    m_server = server;
    m_objectName = objectName;
  }

  @Override
  public boolean stopRecording(RecordingDescriptor recording) {
    // Only the recording's identifier crosses the connection, and any result other than
    // Boolean.TRUE, including null, is reported as false.
    Object result = MBeanToolkit.invokeOperation(m_server, m_objectName, "stopRecording", recording.getIdentifier());
    return Boolean.TRUE.equals(result);
  }

  @Override
  public RecordingDescriptor startRecording(String script, String metadata, RecordingOptions options) {
    try {
      // Options are turned into CompositeData, an open type, so the MBean can take them over the
      // connection. A conversion failure is rethrown unchecked by the catch below.
      CompositeData cd = RecordingOptionConverter.INSTANCE.toCompositeData(options);
      Integer result = (Integer) MBeanToolkit.invokeOperation(m_server, m_objectName, "startRecording", script,
          metadata, cd);

      // The descriptor holds a copy of the options made by PersistenceToolkit, paired with the
      // Integer the remote startRecording returned.
      RecordingOptions copy = PersistenceToolkit.createCopy(options);
      return new RecordingDescriptor(copy, result);
    } catch (OpenDataException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public List<ProbeDescriptor> getProbes() {
    return MBeanToolkit.getList(m_server, m_objectName, "Probes", ProbeConverter.getInstance());
  }

  @Override
  public List<RecordingDescriptor> getAvailableRecordings() {
    return MBeanToolkit.getList(m_server, m_objectName, "AvailableRecordings", RecordingConverter.getInstance());
  }

  @Override
  public List<ProcessDescriptor> getProcesses(String executableFilter) {
    // The executable filter is passed on as an extra argument to the remote call.
    return MBeanToolkit.getList(m_server, m_objectName, "getProcesses", ProcessConverter.getInstance(),
        executableFilter);
  }

  @Override
  public InputStream openStream(RecordingDescriptor recording) throws IOException {
    // Reading is delegated to RecordingInputStream, which is given the same connection and object
    // name as this recorder.
    return new RecordingInputStream(recording, m_server, m_objectName);
  }

  @Override
  public long getTime() {
    Object result = MBeanToolkit.invokeOperation(m_server, m_objectName, "CurrentTime");
    // A result that is not a Long, including null, throws an unchecked exception instead of
    // returning a default time.
    if (result instanceof Long) {
      return (Long) result;
    }
    throw new RuntimeException("Missing server time");
  }

  @Override
  public Boolean getSetupState() throws Exception {
    Object result = MBeanToolkit.invokeOperation(m_server, m_objectName, "SetupState");
    // A result that is not a Boolean throws a checked Exception, so callers must handle a setup
    // that cannot be verified.
    if (result instanceof Boolean) {
      return (Boolean) result;
    }
    throw new Exception("Could not verify server setup");
  }

  @Override
  public Integer getThisPID() {
    Object result = MBeanToolkit.invokeOperation(m_server, m_objectName, "ThisPID");
    // A result that is not an Integer, including null, throws an unchecked exception.
    if (result instanceof Integer) {
      return (Integer) result;
    }
    throw new RuntimeException("Missing this pid");
  }
}
