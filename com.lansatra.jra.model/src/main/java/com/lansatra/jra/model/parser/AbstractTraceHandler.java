package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Handles an element whose text is a call trace: method ids (hexadecimal, as MethodIdHandler
 * decodes them) separated by white space, the innermost method first, for example
 * &lt;trace&gt;7f0a12 7f0a08 7f0a01&lt;/trace&gt;. The ids are looked up in the subclass's method
 * mapper.
 */
public abstract class AbstractTraceHandler extends JRAChildHandler {

	private final StringBuffer m_text = new StringBuffer();

	abstract MethodMapper getMethodMapper();

	public void characters(char[] ch, int start, int length) {
		m_text.append(ch, start, length);
	}

	/**
	 * Builds the trace from the collected text and starts collecting anew.
	 *
	 * @param first when not null, put before the methods of the text as frame 0
	 * @throws SAXParseException when a token is no method id
	 */
	protected CallTrace getAndClearCallTrace(MethodSample first) throws SAXException {
		ArrayList methods = new ArrayList();
		if (first != null) {
			methods.add(first);
		}
		StringTokenizer tokens = new StringTokenizer(m_text.toString());
		m_text.setLength(0);
		MethodMapper mapper = getMethodMapper();
		while (tokens.hasMoreTokens()) {
			String id = tokens.nextToken();
			try {
				methods.add(mapper.lookupMethod(MethodIdHandler.decodeId(id.toCharArray(), id.length())));
			} catch (NumberFormatException e) {
				throw new SAXParseException(e.getMessage(), getDocumentLocator());
			}
		}
		return new CallTrace((MethodSample[]) methods.toArray(new MethodSample[methods.size()]));
	}
}
