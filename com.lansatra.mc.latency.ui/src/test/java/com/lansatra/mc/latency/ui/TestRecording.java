package com.lansatra.mc.latency.ui;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.JRAHandler;
import com.lansatra.mc.core.ui.IInputChangedListener;
import com.lansatra.mc.core.ui.IMCInputProvider;
import com.lansatra.mc.latency.ui.uimodel.UIModel;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.ui.IEditorSite;

/**
 * A small recording with latency data, written the way the recording format holds it: two
 * threads, one producer with a lock level and an I/O level, and four events.
 * <pre>
 * event  type         thread  start-end (s after JVM start)  trace
 * 0      Lock wait    worker  1.0-1.2                         lib.Lock.acquire &lt;- app.Server.handle
 * 1      Lock wait    reader  2.0-2.05                        lib.Lock.acquire &lt;- app.Server.read
 * 2      Socket read  reader  3.0-3.5                         net.Server.read
 * 3      Lock wait    worker  5.0-5.01                        lib.Lock.acquire &lt;- app.Server.handle
 * </pre>
 * The JVM started at 1 s after 1970 (the clock offset of the events), the recording covers the
 * first 10 s.
 */
public final class TestRecording {

	public static final long OFFSET = 1000000000L;
	public static final int WORKER = 11;
	public static final int READER = 12;

	private static final String DUMP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<dump version=\"4.3\" time=\"10\" os_name=\"Linux\" cpu_count=\"2\" vm_version=\"R27.6.0\"" //$NON-NLS-1$
			+ " vmstarttime=\"1000\" vmstarttimenanos=\"0\" uptime=\"0\">\n" //$NON-NLS-1$
			+ " <data actual_recording_time=\"10\"/>\n" //$NON-NLS-1$
			+ " <thread_groups><thread_group id=\"1\" parent_id=\"-1\" name=\"main\"/></thread_groups>\n" //$NON-NLS-1$
			+ " <thread_list>\n" //$NON-NLS-1$
			+ "  <thread platform_id=\"11\" thread_group_id=\"1\" name=\"worker\" java_id=\"5\" index=\"1\"/>\n" //$NON-NLS-1$
			+ "  <thread platform_id=\"12\" thread_group_id=\"1\" name=\"reader\" java_id=\"6\" index=\"2\"/>\n" //$NON-NLS-1$
			+ " </thread_list>\n" //$NON-NLS-1$
			+ " <latencyproducers><producer id=\"1\" zippath=\"lat_producers/test.xml\"/></latencyproducers>\n" //$NON-NLS-1$
			+ " <gc start_time=\"8000\" end_time=\"8020\" generation=\"0\" pause_time=\"20\">\n" //$NON-NLS-1$
			+ "  <pause type=\"Young collection\" start=\"8000.0\" end=\"8020.0\"/>\n" //$NON-NLS-1$
			+ " </gc>\n" //$NON-NLS-1$
			+ "</dump>\n"; //$NON-NLS-1$

	private static final String PRODUCER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
			+ "<producer name=\"Test producer\">\n" //$NON-NLS-1$
			+ " <level order=\"0\" name=\"Locks\"/>\n" //$NON-NLS-1$
			+ " <level order=\"1\" name=\"I/O\"/>\n" //$NON-NLS-1$
			+ " <eventtype id=\"0\" name=\"Lock wait\" level=\"0\" color=\"200,0,0\">\n" //$NON-NLS-1$
			+ "  <value name=\"lock class\" datatype=\"string\" contenttype=\"class_name\"/>\n" //$NON-NLS-1$
			+ " </eventtype>\n" //$NON-NLS-1$
			+ " <eventtype id=\"1\" name=\"Socket read\" level=\"1\" color=\"0,0,200\">\n" //$NON-NLS-1$
			+ "  <value name=\"host\" datatype=\"string\"/>\n" //$NON-NLS-1$
			+ " </eventtype>\n" //$NON-NLS-1$
			+ "</producer>\n"; //$NON-NLS-1$

	private TestRecording() {
	}

	/**
	 * @return a zipped recording with the dump, the producer and the latency data
	 */
	public static File write() throws IOException {
		File file = File.createTempFile("latency", ".zip"); //$NON-NLS-1$ //$NON-NLS-2$
		file.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("recording.xml")); //$NON-NLS-1$
			zip.write(DUMP.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("lat_producers/test.xml")); //$NON-NLS-1$
			zip.write(PRODUCER.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("recording.lat")); //$NON-NLS-1$
			zip.write(latencyData());
		} finally {
			zip.close();
		}
		return file;
	}

	private static byte[] latencyData() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(1);
		method(out, 1, "app.Server", "handle", "()V", "Server.java"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		method(out, 2, "app.Server", "read", "()V", "Server.java"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		method(out, 3, "lib.Lock", "acquire", "()V", "Lock.java"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		method(out, 4, "net.Server", "read", "()V", "Server.java"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		trace(out, 1, new long[] {3, 1});
		trace(out, 2, new long[] {3, 2});
		trace(out, 3, new long[] {4});
		event(out, 0, WORKER, 1000, 1200, 1, "app/Cache"); //$NON-NLS-1$
		event(out, 0, READER, 2000, 2050, 2, "app/Cache"); //$NON-NLS-1$
		event(out, 1, READER, 3000, 3500, 3, "localhost"); //$NON-NLS-1$
		event(out, 0, WORKER, 5000, 5010, 1, "app/Queue"); //$NON-NLS-1$
		out.close();
		return bytes.toByteArray();
	}

	private static void method(DataOutputStream out, long id, String cls, String name, String desc, String file)
			throws IOException {
		out.writeByte(1);
		out.writeLong(id);
		out.writeUTF(cls);
		out.writeUTF(name);
		out.writeUTF(desc);
		out.writeUTF(file);
		out.writeInt(10);
		out.writeBoolean(false);
	}

	private static void trace(DataOutputStream out, long id, long[] methods) throws IOException {
		out.writeByte(2);
		out.writeLong(id);
		out.writeShort(methods.length);
		for (long method : methods) {
			out.writeLong(method);
			out.writeShort(0);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
	}

	private static void event(DataOutputStream out, int type, int thread, long startMillis, long endMillis, long trace,
			String value) throws IOException {
		out.writeByte(3);
		out.writeShort(1);
		out.writeShort(type);
		out.writeInt(thread);
		out.writeLong(startMillis * 1000000L);
		out.writeLong(endMillis * 1000000L);
		out.writeLong(trace);
		byte[] text = value.getBytes(StandardCharsets.UTF_8);
		out.writeShort(text.length + 2);
		out.writeShort(text.length);
		out.write(text);
	}

	/**
	 * Reads the dump and producers, then the latency data, as opening the recording does.
	 */
	public static Recording load() throws Exception {
		File file = write();
		Recording recording = new Recording();
		Map first = new HashMap();
		first.put("parse.recording.xml", Boolean.TRUE); //$NON-NLS-1$
		first.put("parse.latency.data", Boolean.FALSE); //$NON-NLS-1$
		new JRAHandler(file, first).parse(recording);
		Map latency = new HashMap();
		latency.put("parse.recording.xml", Boolean.FALSE); //$NON-NLS-1$
		latency.put("parse.producers.xml", Boolean.FALSE); //$NON-NLS-1$
		latency.put("parse.latency.data", Boolean.TRUE); //$NON-NLS-1$
		new JRAHandler(file, latency).parse(recording);
		return recording;
	}

	/**
	 * @return the model of the latency tabs for the recording, with an editor site that only takes
	 *         listeners
	 */
	public static UIModel createUIModel(Recording recording) {
		IMCInputProvider provider = new IMCInputProvider() {
			public Object getInput() {
				return null;
			}

			public void addInputChangedListener(IInputChangedListener listener) {
			}

			public void removeInputChangedListener(IInputChangedListener listener) {
			}
		};
		UIModel model = new UIModel(recording, (IEditorSite) listenerSink(IEditorSite.class), provider);
		model.initialize();
		return model;
	}

	/**
	 * @return an object of the interface whose methods do nothing and return such objects
	 */
	private static Object listenerSink(Class type) {
		return Proxy.newProxyInstance(TestRecording.class.getClassLoader(), new Class[] {type}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class returnType = method.getReturnType();
				if (returnType.isInterface()) {
					return listenerSink(returnType);
				}
				if (returnType == boolean.class) {
					return Boolean.FALSE;
				}
				return null;
			}
		});
	}
}
