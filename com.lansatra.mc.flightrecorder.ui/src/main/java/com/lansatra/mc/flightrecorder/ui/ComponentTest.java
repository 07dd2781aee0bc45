package com.lansatra.mc.flightrecorder.ui;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.components.ui.base.AbstractUIComponent;
import com.lansatra.mc.components.ui.components.ComponentDescriptor;
import com.lansatra.mc.components.ui.services.ServiceLocator;
import com.lansatra.mc.flightrecorder.FlightRecording;
import com.lansatra.mc.flightrecorder.FlightRecordingLoader;
import com.lansatra.mc.flightrecorder.ui.common.StartService;
import com.oracle.jrockit.jfr.InvalidEventDefinitionException;
import com.oracle.jrockit.jfr.InvalidValueException;
import com.oracle.jrockit.jfr.NoSuchEventException;
import com.oracle.jrockit.jfr.management.NoSuchRecordingException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;

import javax.management.InstanceNotFoundException;

import junit.framework.TestCase;

import oracle.jrockit.jfr.parser.ParseException;

import org.eclipse.core.runtime.FileLocator;

/**
 * An abstract test class for Flight Recorder UI components. Component
 * descriptor files are looked up in the componentdescriptors resource folder
 * using {@link #componentDescriptorFile(String)}.
 * 
 * You build your test data by returning an IEventGenerator implementation in
 * your subclass test class by overriding {@link #getEventGenerator()}. The
 * model of a component is then fetched with
 * {@link #fetchModelData(File, Class)} and its values can be checked.
 */
public abstract class ComponentTest extends TestCase {

	/**
	 * All tests in the JVM share this one recording file in the working directory, so a later
	 * recording replaces it.
	 */
	private final static String RECORDING_FILE_PATH = System
			.getProperty("user.dir")
			+ File.separator + "JrmcComponentTest.jfr";
	private final static String MY_PRODUCER_NAME = "JrmcQAProducer";

	/**
	 * Static, so the file is recorded once per JVM by the generator of the first test to run.
	 * Later tests, including other subclasses, read that same file.
	 */
	private static boolean HAS_RECORDED = false;

	private RecordingFileReader recordingReader;

	private ServiceLocator serviceLocator;

	/**
	 * Written by the builder's observer callback, possibly on another thread, and read once the
	 * latch releases.
	 */
	volatile Object model;

	@Override
	public void setUp() {
		// recordingReader is an instance field, so a fresh test instance parses the file again
		// even when recording is skipped.
		if (recordingReader == null) {
			recordEvents();
			try {
				recordingReader = readRecordedEvents();
			} catch (Exception e) {
				// readRecordedEvents also throws when the event count differs from this test's
				// generator, and that also ends up here.
				fail("Failed to read recorded events: " + e.getMessage());
			}
		}
		// Each setUp builds a new service locator from the recording file, so no services carry
		// over between tests.
		setUpUiRecording();
	}

	public List<Long> getEventNanoTimestamps() {
		return recordingReader.getEventNanoTimestamps();
	}

	/**
	 * Gets a generator for the events that should be generated for this test
	 * case.
	 * 
	 * @return a generator implementation.
	 */
	protected IEventGenerator getEventGenerator() {
		return new MyEventGenerator();
	}

	/**
	 * Creates the component described in the provided component descriptor
	 * file, populates the view model and returns a reference to the view model.
	 * 
	 * @param componentDescriptorFile
	 *            The file describing the component to create and populate.
	 * @param builderKlass
	 *            The service class of the view model builder.
	 * @return The view model.
	 * @throws IOException
	 *             If the component descriptor file cannot be read.
	 * @throws InterruptedException
	 *             If interrupted while waiting for the model.
	 */
	protected <T> T fetchModelData(File componentDescriptorFile,
			Class builderKlass)
			throws IOException, InterruptedException {
		ComponentDescriptor cd = (ComponentDescriptor) PersistenceToolkit
				.createObjectFromFile(ComponentDescriptor.class,
						componentDescriptorFile);
		final AbstractUIComponent uiComponent = (AbstractUIComponent) cd
				.createComponent();
		uiComponent.initialize(cd);
		uiComponent.initialize(serviceLocator);

		final ViewModelBuilder<T> builder = (ViewModelBuilder<T>) serviceLocator
				.getService(builderKlass);
		final CountDownLatch cdl = new CountDownLatch(1);
		// The observer must be registered before show(), or a notification raised while showing
		// would be missed and await would never return.
		builder.addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				// Only the first notification releases the latch, but every later one still
				// overwrites model.
				model = builder.getModel();
				cdl.countDown();
			}
		});
		uiComponent.show();
		// There is no timeout here, so the test hangs if the builder never notifies its observers.
		cdl.await();
		return (T) model;
	}

	/**
	 * Returns the component descriptor file for the test.
	 * 
	 * @param filename
	 *            The name of the descriptor file to find.
	 * @return The component descriptor file.
	 * @throws IOException
	 *             If the file for some reason cannot be localized.
	 */
	protected File componentDescriptorFile(String filename) throws IOException {
		// Converts a resource URL, which may point into a bundle, to a local file URL so it can be
		// wrapped in a File.
		URL url = FileLocator.toFileURL(ComponentTest.class.getClassLoader()
				.getResource("componentdescriptors/" + filename));
		return new File(url.getPath());
	}

	/**
	 * Any checked failure while writing fails the test at once, so HAS_RECORDED stays false.
	 */
	private void recordEvents() {
		if (HAS_RECORDED) {
			return;
		}
		try {
			RecordingFileWriter recordingFileWriter = new RecordingFileWriter(
					RECORDING_FILE_PATH, MY_PRODUCER_NAME,
					getEventGenerator());
			recordingFileWriter.produceRecordingFile();
			HAS_RECORDED = true;
		} catch (InstanceNotFoundException e) {
			fail("Problem creating the recorder client");
		} catch (IOException e) {
			fail("Problem creating the recorder client");
		} catch (NoSuchRecordingException e) {
			fail("Problem creating the recorder client");
		} catch (URISyntaxException e) {
			fail("Problem with producer uri");
		} catch (InvalidEventDefinitionException e) {
			fail("Problem adding event to producer");
		} catch (InvalidValueException e) {
			fail("Problem adding event to producer");
		} catch (NoSuchEventException e) {
			fail("Problem enabling event in recording");
		}
	}

	/**
	 * Parser and I/O errors fail the test here; a wrong event count is thrown on to setUp.
	 */
	private RecordingFileReader readRecordedEvents() throws Exception {
		RecordingFileReader recordingFileReader = null;
		try {
			recordingFileReader = new RecordingFileReader(RECORDING_FILE_PATH,
					MY_PRODUCER_NAME);
			recordingFileReader.readRecordedEvents(getEventGenerator()
					.getEventCount());
		} catch (IOException e) {
			fail("Problem creating parser for recording file "
					+ RECORDING_FILE_PATH);
		} catch (ParseException e) {
			fail("Problem parsing events in recording file "
					+ RECORDING_FILE_PATH);
		}
		return recordingFileReader;
	}

	private void setUpUiRecording() {
		FlightRecording recording = FlightRecordingLoader.loadFile(new File(
				RECORDING_FILE_PATH));
		serviceLocator = new ServiceLocator(null);
		serviceLocator.registerService(recording);
		serviceLocator.registerService(new StartService(recording));
	}
}
