package com.lansatra.jra.model.la;

/**
 * A level of a producer: a lane that its event types are drawn in. Levels of one producer are
 * ordered by their order number.
 */
public class Level {

	private final Producer m_producer;
	private final String m_name;
	private final Short m_order;

	public Level(Producer producer, String name, Short order) {
		m_producer = producer;
		m_name = name;
		m_order = order;
	}

	public Producer getProducer() {
		return m_producer;
	}

	public String getName() {
		return m_name;
	}

	public Short getOrder() {
		return m_order;
	}

	public String toString() {
		return m_name;
	}
}
