package com.lansatra.jra.model.la;

import com.lansatra.jra.model.la.values.ValueDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a producer description (a lat_producers/... entry of a zipped recording). It is an XML
 * document:
 * <pre>
 * &lt;producer name="Java locks"&gt;
 *   &lt;level order="0" name="Locks"/&gt;
 *   &lt;eventtype id="0" name="Lock wait" level="0" description="..." color="255,0,0"
 *       transition_from="owner" transition_to="waiter"&gt;
 *     &lt;value name="lock class" description="..." datatype="string" contenttype="class_name" unit=""/&gt;
 *   &lt;/eventtype&gt;
 * &lt;/producer&gt;
 * </pre>
 * The producer's id comes from the dump. Each event type names its level by order number and
 * lists its values in the order the latency data holds them; datatype is string, int, long or
 * boolean (see ValueParserConfiguration for content types and units). transition_from/_to name
 * the values that hold the threads of a thread transition; color is "red,green,blue". Only level
 * order, event type id and value datatype are required.
 */
public class ProducerFactory {

	private ProducerFactory() {
	}

	/**
	 * Reads a required attribute as a short.
	 *
	 * @throws SAXException when it is absent or no number
	 */
	public static short getShortValue(Attributes attrs, String name) throws SAXException {
		String value = attrs.getValue(name);
		if (value == null) {
			throw new SAXException("Missing required attribute: " + name); //$NON-NLS-1$
		}
		try {
			return Short.parseShort(value.trim());
		} catch (NumberFormatException e) {
			throw new SAXException("Not a short value: " + name + "=" + value, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static Producer createProducer(Short id, InputStream in) throws IOException, SAXException {
		ProducerHandler handler = new ProducerHandler(id);
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.newSAXParser().parse(new InputSource(in), handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		if (handler.m_producer == null) {
			throw new SAXException("No producer element"); //$NON-NLS-1$
		}
		return handler.m_producer;
	}

	private static String emptyToNull(String s) {
		return (s == null || s.length() == 0) ? null : s;
	}

	private static final class ProducerHandler extends DefaultHandler {
		private final Short m_id;
		private Producer m_producer;
		private final HashMap m_levels = new HashMap();
		private EventType m_eventType;

		ProducerHandler(Short id) {
			m_id = id;
		}

		public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			if ("producer".equals(qName)) { //$NON-NLS-1$
				m_producer = new Producer(m_id, attrs.getValue("name")); //$NON-NLS-1$
			} else if ("level".equals(qName)) { //$NON-NLS-1$
				Short order = Short.valueOf(getShortValue(attrs, "order")); //$NON-NLS-1$
				Level level = new Level(m_producer, attrs.getValue("name"), order); //$NON-NLS-1$
				m_levels.put(order, level);
				m_producer.addLevel(level);
			} else if ("eventtype".equals(qName)) { //$NON-NLS-1$
				Level level = (Level) m_levels.get(Short.valueOf(getShortValue(attrs, "level"))); //$NON-NLS-1$
				if (level == null) {
					throw new SAXException("Event type refers to an undefined level: " + attrs.getValue("level")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				m_eventType = new EventType(Integer.valueOf(getShortValue(attrs, "id")), attrs.getValue("name"), //$NON-NLS-1$ //$NON-NLS-2$
						m_producer, level);
				String description = attrs.getValue("description"); //$NON-NLS-1$
				if (description != null) {
					m_eventType.setDescription(description);
				}
				m_eventType.setTransitionFromName(emptyToNull(attrs.getValue("transition_from"))); //$NON-NLS-1$
				m_eventType.setTransitionToName(emptyToNull(attrs.getValue("transition_to"))); //$NON-NLS-1$
				String color = attrs.getValue("color"); //$NON-NLS-1$
				if (color != null) {
					StringTokenizer rgb = new StringTokenizer(color, ", "); //$NON-NLS-1$
					m_eventType.setDefaultColor(Short.parseShort(rgb.nextToken()), Short.parseShort(rgb.nextToken()),
							Short.parseShort(rgb.nextToken()));
				}
				m_producer.addEventType(m_eventType);
			} else if ("value".equals(qName)) { //$NON-NLS-1$
				String dataType = attrs.getValue("datatype"); //$NON-NLS-1$
				if (dataType == null) {
					throw new SAXException("Missing required attribute: datatype"); //$NON-NLS-1$
				}
				m_eventType.addValueDescriptor(new ValueDescriptor(attrs.getValue("name"), //$NON-NLS-1$
						emptyToNull(attrs.getValue("description")), dataType, //$NON-NLS-1$
						emptyToNull(attrs.getValue("contenttype")), emptyToNull(attrs.getValue("unit")))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if ("eventtype".equals(qName)) { //$NON-NLS-1$
				m_eventType.setUpTranstionIndex();
				m_eventType = null;
			}
		}
	}
}
