package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IPoolFactory;
import com.lansatra.mc.flightrecorder.internal.parser.model.ContentType;

/**
 * Parser for values from the constant pool.
 *
 */
class ConstantPool implements IParser {
	/**
	 * Public interface for users of the constant pool. FLRStackTrace or FLRThread.
	 */
	interface IPoolUser {
		long getCurrentEventTimestamp();
	}
	// the internal map used to storage the values in the pool.
	private final ConstantMap map;
	// the content type for the values in the pool
	private final ContentType contentType;
	/// The client for the pool, used for getting timestemp for the event.
	private final IPoolUser user;
	// A reference to the parser factory used to create the parser.
	private final ParserFactory parserFactory;
	// The parser used to get the value
	private IParser valueParser;
	
	/**
	 * Constructor.
	 *
	 * @param parserFactory
	 *            a reference to the parser factory used to create the parser
	 *            for the value type
	 * @param objectFactory
	 * 				the pool object factory for values in this pool.
	 * @param user
	 * 				the pool user, used for creating instances.
	 * @param contentType
	 * 			    the content type for the values.
	 */
	public ConstantPool(ParserFactory parserFactory, IPoolFactory objectFactory, IPoolUser user, ContentType contentType) {
		this.map = new ConstantMap(objectFactory);
		this.contentType = contentType;
		this.parserFactory = parserFactory;
		this.user = user;
	}

	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Insert a new value into the pool.
	 *
	 * @param data the buffer to read from
	 * @param offset the offset in the buffer to start the reading from
	 * @param timestamp the timestamp for the value
	 */
	public void insertValue(byte[] data, Offset offset, long timestamp) {
		if(valueParser == null) {
			//The parser is lazy initialized. The reason is that
			//it can't refer to the data structures before they have been loaded
			valueParser = parserFactory.createParser(contentType.getDataStructure());
		}
		long key = readKey(data, offset);
		map.put(key, valueParser.read(data, offset), timestamp);
	}
	
	public void setLoadDone() {
		map.setLoadDone();
	}
	
	public void touchAll() {
		map.touchAll();
	}

	/**
	 * Get a value from the pool.
	 *
	 * @param data the buffer to read from
	 * @param offset the offset in the buffer to start the reading from
	 */
	public Object  read(byte[] data, Offset offset) {
		long key = readKey(data, offset);
		return map.get(key, user.getCurrentEventTimestamp());
	}

	@Override
	public Object read(byte[] data, int offset) {
		return read(data, new Offset(offset));
	}

	@Override
	public int sizeOfObjectAt(byte[] data, int offset) {
		return contentType.getDataType().getSize();
	}

	public long readKey(byte[] data, Offset offset) {
		switch (contentType.getDataType()) {
		case BYTE:
		case U1:
			return ByteParser.readByte(data, offset);
		case SHORT:
		case U2:
			return ShortParser.readShort(data, offset);
		case INTEGER:
		case U4:
		case FLOAT:
			return IntegerParser.readInt(data, offset);
		case LONG:
		case U8:
		case DOUBLE:
			return LongParser.readLong(data, offset);
		}
		throw new IllegalStateException("Not a valid data type for the constant pool. Must be numeric");
	}
}
