/*
 * Holds two final references; without equals or hashCode, two pairs compare by identity.
 */
package com.oracle.jflow.util;

/**
 * Two values kept together.
 */
public class Pair<V1, V2> {

	private final V1 v1;
	private final V2 v2;

	public Pair(V1 v1, V2 v2) {
		this.v1 = v1;
		this.v2 = v2;
	}

	public V1 getV1() {
		return v1;
	}

	public V2 getV2() {
		return v2;
	}

	@Override
	public String toString() {
		return "(" + v1 + ", " + v2 + ")";
	}
}
