/*
 * Tests two parts of persistence: that PersistedData coalesces several events falling in one
 * pixel, and that LogFileWriter keeps every written value on one text line. The second test writes
 * two events to a gzip file, scans its lines, then reads it back with LogFileReader. Attribute
 * infos are dynamic proxies so the test needs no real MBean metadata.
 */
package com.lansatra.console.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.DefaultAttributeSubscription;

public class PersistedDataTest {

	@Test
	public void eventsInOneLaterPixelAreCoalesced() throws Exception {
		AttributeName name = new AttributeName("java.lang:type=Memory", "HeapMemoryUsage");
		// Times 11, 12 and 13 all share one pixel, so only the middle event at 12 is expected to
		// be dropped.
		PersistedData data = new PersistedData(0, 100, 10);
		data.coalesceAndAddEvent(new PersistedEvent(name, 11, Integer.valueOf(1)));
		data.coalesceAndAddEvent(new PersistedEvent(name, 12, Integer.valueOf(2)));
		data.coalesceAndAddEvent(new PersistedEvent(name, 13, Integer.valueOf(3)));
		// The events are read back only after finishWriting has been called.
		data.finishWriting();
		// Pixel 1 keeps its first/lowest (11) and its last/highest (13) event.
		assertEquals(2, data.getAttributeEvents(name).size());
	}

	@Test
	public void eachValueIsWrittenOnOneLine() throws Exception {
		AttributeInfo text = info(new AttributeName("java.lang:type=Runtime", "VmName"), "java.lang.String");
		AttributeName heapName = new AttributeName("java.lang:type=Memory", "HeapMemoryUsage");
		AttributeInfo heap = info(heapName, "long");
		// Maps each attribute info to the id string the writer stores for it.
		HashMap ids = new HashMap();
		ids.put(text, "0");
		ids.put(heap, "1");
		// The temp file is removed when the JVM exits, so repeated runs leave no files behind.
		File file = File.createTempFile("values", ".log_gz");
		file.deleteOnExit();
		LogFileWriter writer = new LogFileWriter(Long.valueOf(1), file);
		writer.setAttributesInfosToIdsMap(ids);
		// This value contains a CR LF pair, which the line check below requires the writer to keep
		// off the raw text lines.
		writer.writeEvent(new AttributeEvent(new DefaultAttributeSubscription(null, text), 10, "first line\r\nsecond line"));
		writer.writeEvent(new AttributeEvent(new DefaultAttributeSubscription(null, heap), 20, Long.valueOf(42)));
		writer.close();

		// The file is gzip-compressed, so it is unzipped before being read line by line.
		BufferedReader lines = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(file))));
		for (String line = lines.readLine(); line != null; line = lines.readLine()) {
			// Any line that opens a value element must also close it, so a value spanning lines
			// fails here with that line as the message.
			if (line.trim().startsWith("<value")) {
				assertTrue(line, line.endsWith("</value>"));
			}
		}
		lines.close();
		// Only the long-typed heap event is expected back, and a second read returns null.
		LogFileReader reader = new LogFileReader(file);
		PersistedEvent event = reader.readNextEvent();
		assertEquals(heapName, event.getAttributeName());
		assertEquals(Long.valueOf(42), event.getValue());
		assertNull(reader.readNextEvent());
		reader.close();
	}

	/**
	 * Answers getAttributeName and getAttributeType with the given values, hashes by name and
	 * compares by identity, so the two infos act as distinct HashMap keys. Any other method,
	 * toString included, returns the name's string.
	 */
	private static AttributeInfo info(final AttributeName name, final String type) {
		return (AttributeInfo) Proxy.newProxyInstance(AttributeInfo.class.getClassLoader(), new Class[] {AttributeInfo.class},
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttributeName":
						return name;
					case "getAttributeType":
						return type;
					case "hashCode":
						return name.hashCode();
					case "equals":
						return proxy == args[0];
					default:
						return name.toString();
					}
				});
	}
}
