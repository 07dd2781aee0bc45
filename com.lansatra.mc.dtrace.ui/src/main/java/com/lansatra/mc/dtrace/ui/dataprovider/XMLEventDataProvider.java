/*
 * Builds a flight-recorder repository from a file whose resource set holds an .xml metadata
 * resource and a .clf event resource. The metadata is read first. From its producer and event type
 * descriptors, createRepository makes producers, event types, fields and, for each event type,
 * value processors keyed by the descriptor key plus "!" or "...". A Parser driven by a Runner then
 * reads character chunks from a background input over the event stream and fills a
 * RepositoryBuilder, which finally yields the repository. Field lists pass through synthesize,
 * which turns each class, method, descriptor run into its single method field.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.common.io.IOResource;
import com.lansatra.mc.common.io.IOResourceSet;
import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.dtrace.events.code.EventTypeDescriptor;
import com.lansatra.mc.dtrace.events.code.FieldDescriptor;
import com.lansatra.mc.dtrace.events.code.Metadata;
import com.lansatra.mc.dtrace.events.code.ProducerDescriptor;
import com.lansatra.mc.dtrace.ui.input.BackgroundInput;
import com.lansatra.mc.dtrace.ui.input.IChunkInput;
import com.lansatra.mc.dtrace.ui.parser.text.CompositeParser;
import com.lansatra.mc.dtrace.ui.parser.text.Datatype;
import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.LongParser;
import com.lansatra.mc.dtrace.ui.parser.text.ParserFactory;
import com.lansatra.mc.dtrace.ui.parser.text.chunk.Runner;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterStreamInput;
import com.lansatra.mc.flightrecorder.internal.fields.ClassPackageField;
import com.lansatra.mc.flightrecorder.internal.fields.MethodClassField;
import com.lansatra.mc.flightrecorder.internal.fields.MethodPackageField;
import com.lansatra.mc.flightrecorder.provider.DefaultFactories;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.spi.FieldType;
import com.lansatra.mc.flightrecorder.spi.IEventFactory;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IFieldFactory;
import com.lansatra.mc.flightrecorder.spi.IRepository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XMLEventDataProvider {

	/**
	 * Constructs a data provider from a file.
	 * 
	 * @param file the file to read the data from.
	 * @return the repository representation of the data. 
	 */
	public static IRepository createRepositoryFromFile(File file) {
		// rs is declared outside the try blocks so that the outer finally can close every resource
		// of the set, even when reading the metadata or the events throws.
		IOResourceSet rs = null;
		try {
			try {
				rs = IOToolkit.createResourceSet(file);
				IOResource metadataResource = rs.findWithPostfix(".xml");
				IOResource eventsResource = rs.findWithPostfix(".clf");
		
				Metadata metadata = null;
				
				InputStream is = null;
				CharacterStreamInput csi = null;
				IChunkInput<CharacterChunk> input = null;
				try {
					is = metadataResource.open();
					// The metadata must be complete before the events are opened, because every
					// parser and processor used on the event stream is built from it.
					metadata = PersistenceToolkit.createObjectFromInputStream(Metadata.class, is);
				} finally {
					IOToolkit.closeSilently(is);
				}			
				
				try {
					csi = createStreamInput(eventsResource);
					input = new BackgroundInput<CharacterChunk>(csi, 2);
					// The repository is fully built inside this call, before input and csi are closed
					// in the finally block. Closing input also ends its reader thread when parsing
					// stopped early.
					return createRepository(input, file, metadata);
				} finally {
					IOToolkit.closeSilently(input);
					IOToolkit.closeSilently(csi);
				}
			} catch (IOException e) {
				// Any IOException from opening or parsing is rethrown unchecked, with the original
				// as its cause; other runtime exceptions, such as an unknown datatype, pass
				// through unchanged.
				throw new IllegalArgumentException(e);
			}
		} finally {
			if (rs != null) {
				for (IOResource resource : rs.getResources()) {
					resource.close();
				}
			}
		}
	}
	
	/**
	 * Parses the input and constructs a repository from it.
	 * 
	 * @param input the input where events can be retrieved.
	 * @param metadata the metadata
	 * @return the repository 
	 * @throws IOException 
	 */
	private static IRepository createRepository(IChunkInput<CharacterChunk> input, File file, Metadata metadata) throws IOException {
		List<Producer> producers = new ArrayList<Producer>();
		ParserEnviroment pe = new ParserEnviroment();
		// Producer ids count up from 0 in metadata order. Event type ids start at 4096 and keep
		// counting across all producers, so two producers with 3 and 2 types get ids 4096 to 4098
		// and 4099 to 4100.
		int pCounter = 0;
		int eCounter = 4096;

		Map<String, ValueProcessor> lookup = new HashMap<String, ValueProcessor>();
		
		for (ProducerDescriptor pd : metadata.getProducers()) {
			Producer p = new Producer(pCounter, pd.getName(), pd.getDescription(), pd.getURI());
			producers.add(p);
			for (EventTypeDescriptor et : pd.getEventTypeDesciptors()) {
				EventType eventType = p.createEventType(eCounter);				
				eventType.setName(et.getName());
				eventType.setDescription(et.getDescription());
				eventType.setPath(et.getPath());
				eventType.setColor(et.getColor().getAWTColor());
							
				List<FieldDescriptor> beginFields = new ArrayList<FieldDescriptor>();
				List<FieldDescriptor> endFields = new ArrayList<FieldDescriptor>();

				// A field marked as both begin and end value lands in both lists.
				for (FieldDescriptor f : et.getFields()) {					
					if (f.isBeginValue()) {
						beginFields.add(f);
					}
					if (f.isEndValue()) {
						endFields.add(f);
					}
				}
				
				beginFields = synthesize(beginFields);
				endFields = synthesize(endFields);
				List<FieldDescriptor> allFields = new ArrayList<FieldDescriptor>();
				
				// allFields keeps the declared order and takes the begin version of a field if
				// there is one, else the end version. Fields removed by synthesize, such as class
				// and descriptor in a class, method, descriptor run, are found in neither list and
				// are left out.
				for (FieldDescriptor f : et.getFields()) {
					FieldDescriptor b = findWithId(beginFields, f.getIdentifier());
					if (b != null) {
						allFields.add(b);
					} else {
						FieldDescriptor e = findWithId(endFields, f.getIdentifier());
						if (e != null) {
							allFields.add(e);
						} 	
					}
				}				
				
				// The full declared list is collapsed in the same way as the begin and end lists;
				// its size fixes the number of slots for both factories.
				List<FieldDescriptor> filteredFields = synthesize(et.getFields());
				IEventFactory eventFactory = DefaultFactories.createEventFactory(filteredFields.size());
				IFieldFactory fieldFactory = DefaultFactories.createFieldFactory(eventType, filteredFields.size());	
				EventBuilder eb = new EventBuilder(eventType,  beginFields, endFields, allFields, eventFactory);
				
				createFields(eventType, filteredFields, fieldFactory);
				// A type with no begin or end fields is an instant stored under key plus "!".
				// Otherwise key plus "..." reads the begin fields and key plus "!" the end fields.
				// Both processors share one EventBuilder, and each gets its own hook instance.
				if (beginFields.size() == 0 && endFields.size() == 0) {
					lookup.put(et.getKey() + "!", new ValueProcessor(EventValueType.INSTANT, eb, createHook(eventType), createParser(et, pe, filteredFields)));					
				} else {
					lookup.put(et.getKey() + "...", new ValueProcessor(EventValueType.BEGIN, eb, createHook(eventType), createParser(et, pe, beginFields)));
					lookup.put(et.getKey() + "!", new ValueProcessor(EventValueType.END, eb, createHook(eventType), createParser(et, pe, endFields)));
				}				
				eCounter++;
			}				
			pCounter++;
		}
		RepositoryBuilder repositoryBuilder = new RepositoryBuilder();
		Parser mp = new Parser(pe, repositoryBuilder, metadata, lookup);
		Runner r = new Runner(mp);
		// run consumes the whole input into repositoryBuilder, so buildRepository must only be
		// called after it returns.
		r.run(input);
		return repositoryBuilder.buildRepository(producers);
	}
	
	/**
	 * Returns the first field with that identifier, or null if none has it; identifier must not be
	 * null, since equals is called on it.
	 */
	private static FieldDescriptor findWithId(List<FieldDescriptor> fields, String identifier) {
		for (FieldDescriptor field : fields) {
			if (identifier.equals(field.getIdentifier())) {
				return field;
			}
		}
		return null;
	}
	
	/**
	 * The hook is chosen by the event type path; types with any other path get a null hook.
	 */
	private static IEventParserHook<ParserEnviroment> createHook(EventType type) {
		if ("Java_Virtual_Machine/Class_Loading/Class_Definition".equals(type.getPath())) {
			return new ClassDefinitionHook(type);
		} else if ("Operating_System/Thread/Running".equals(type.getPath())) {
			return new ThreadRunningHook(type);
		}
		return null;
	}

	/**
	 * Creates the fields.
	 * 
	 * @param eventType the type that should contain the fields 
	 * @param fields the fields
	 */
	private static void createFields(EventType eventType, List<FieldDescriptor> fields, IFieldFactory fieldFactory) {
		// Each descriptor gets an OBJECT value field from the factory bound to eventType. Method
		// content additionally gets class and package fields, and class content a package field;
		// each of these wraps that value field.
		for (FieldDescriptor f : fields) {
			String identifier = f.getIdentifier();
			IField field = fieldFactory.createValueField(identifier, identifier, f.getContentType(), f.getName(), f.getDescription(), null,
					FieldType.OBJECT, new String[0]);
			if (isMethod(f)) {
				eventType.addField(new MethodClassField(eventType, identifier, field));
				eventType.addField(new MethodPackageField(eventType, identifier, field));
			} 
			if (isClass(f)) {
				eventType.addField(new ClassPackageField(eventType, identifier, field));
			}
		}
	}

	private static boolean isMethod(FieldDescriptor desc) {
		return UnitLookup.METHOD.getIdentifier().equals(desc.getContentType());
	}

	private static boolean isClass(FieldDescriptor desc) {
		return UnitLookup.CLASS.getIdentifier().equals(desc.getContentType());
	}
	
	/**
	 * With fields thread, class, method, descriptor, duration, the match at index 1 adds method,
	 * then i += 2 plus the loop step moves i to 4, giving thread, method, duration.
	 */
	private static List<FieldDescriptor> synthesize(List<FieldDescriptor> fields) {
		List<FieldDescriptor> newFields = new ArrayList<FieldDescriptor>();
		for (int i = 0; i < fields.size(); i++) {
			if (matchIdentifiers(i, fields, "class", "method", "descriptor")) {
				newFields.add(fields.get(i + 1));
				i+=2;
			} else {
				newFields.add(fields.get(i));
			}
		}
		return newFields;
	}

	/**
	 * Checks whether the fields starting at the given index have the given identifiers, in order.
	 * 
	 * @param index
	 *            the index where the run starts
	 * @param fields
	 *            the fields to match against
	 * @param identifiers
	 *            the expected field identifiers
	 * @return true if all fields in the run have the specified identifiers.
	 */
	private static boolean matchIdentifiers(int index, List<FieldDescriptor> fields, String... identifiers) {
		for (int i = 0; i < identifiers.length; i++) {
			int position = index + i;
			// A run that would pass the end of the list does not match, so a trailing class,
			// method pair without descriptor is kept as it is.
			if (position >= fields.size()) {
				return false;
			}
			if (!identifiers[i].equals(fields.get(position).getIdentifier())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates a parser for the data.
	 * 
	 * @param type the type descriptor
	 * @param pe the parser environment
	 * @param fields the fields 
	 * @return a parser that can read the values from the fields.
	 */
	private static IParser createParser(EventTypeDescriptor type, ParserEnviroment pe, List<FieldDescriptor> fields) {
		// One sub-parser is made per field, in list order, and all are combined into a
		// CompositeParser, so the values read line up with the order of the fields.
		List<IParser> parsers = new ArrayList<IParser>();
		for (FieldDescriptor field : fields) {
			// The datatype is converted before the content type is checked, so an unknown datatype
			// throws even for method fields, whose parser ignores it.
			Datatype dt = toDataType(field.getDataType());
			// A numeric thread field resolves the thread and also sets it as the environment's
			// current thread. A class field is resolved by name when its datatype is a string and
			// by id when it is numeric. Method fields always use MethodParser.
			if ("thread".equals(field.getContentType()) && dt.isNumeric()) {
				parsers.add(new ThreadParser(pe, ParserFactory.createValueParser(dt)));
			} else if ("class".equals(field.getContentType()) && dt.isString()) {
				parsers.add(new TypeParser(pe));
			} else if ("class".equals(field.getContentType()) && dt.isNumeric()) {
				parsers.add(new TypeReferenceParser(pe));
			} else if ("method".equals(field.getContentType())) {
				parsers.add(new MethodParser(pe));
			} else {
				// An expectedRecordingTime timespan declared as int is read as a long.
				if ("expectedRecordingTime".equals(field.getIdentifier()) && "timespan".equals(field.getContentType()) && "int".equals(field.getDataType())) {
					parsers.add(new LongParser());
				} else {
					parsers.add(ParserFactory.createValueParser(dt));
				}
				
			}
		}
		IParser[] ps = parsers.toArray(new IParser[parsers.size()]);
		return new CompositeParser(ps);
	}
	
	/**
	 * Maps a descriptor datatype key to its Datatype; a null or unmatched key throws
	 * IllegalArgumentException naming the key.
	 */
	private static Datatype toDataType(String dataType) {
		if (Datatype.STRING.getKey().equals(dataType)) {
			return Datatype.STRING;
		} else if (Datatype.BOOLEAN.getKey().equals(dataType)) {
			return Datatype.BOOLEAN;
		} else if (Datatype.INTEGER.getKey().equals(dataType)) {
			return Datatype.INTEGER;
		} else if (Datatype.FLOAT.getKey().equals(dataType)) {
			return Datatype.FLOAT;
		} else if (Datatype.DOUBLE.getKey().equals(dataType)) {
			return Datatype.DOUBLE;
		} else if (Datatype.SHORT.getKey().equals(dataType)) {
			return Datatype.SHORT;
		} else if (Datatype.LONG.getKey().equals(dataType)) {
			return Datatype.LONG;
		} else {
			throw new IllegalArgumentException("Unknown datatype " + dataType);
		}
	}

	private static CharacterStreamInput createStreamInput(IOResource resource) throws IOException,
			FileNotFoundException {
		// The opened stream belongs to the returned input; the caller closes it through the input
		// in its finally block and again through the resource.
		return new CharacterStreamInput(resource.open());
	}
}
