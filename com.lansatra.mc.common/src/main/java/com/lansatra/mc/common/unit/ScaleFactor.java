package com.lansatra.mc.common.unit;

/**
 * A base class for scale factors, that is, affine transforms without an offset.
 */
public abstract class ScaleFactor implements IScalarAffineTransform, Comparable<ScaleFactor> {

	/**
	 * Checks if a value is out of bounds for the target unit.
	 * <p>
	 * This is a generic check for use in for example {@link IQuantity#longValueIn(IUnit, long)}.
	 * 
	 * @param value
	 *            the value to check
	 * @param maxAbsValue
	 *            the max absolute value for the target unit
	 * @return <code>true</code> if the value is out of range for the target unit
	 */
	public abstract boolean targetOutOfRange(long value, long maxAbsValue);

	/**
	 * Checks if a value is out of bounds for the target unit.
	 * <p>
	 * This is a generic check for use in for example {@link IQuantity#longValueIn(IUnit, long)}.
	 * 
	 * @param value
	 *            the value to check
	 * @param maxAbsValue
	 *            the max absolute value for the target unit
	 * @return <code>true</code> if the value is out of range for the target unit
	 */
	public abstract boolean targetOutOfRange(double value, long maxAbsValue);

	/**
	 * Chains two scale factors.
	 * <p>
	 * Chaining two scale factors means "do the first conversion first, and then do the conversion
	 * of its result" - the order of the operands is thus <em>important</em>.
	 * 
	 * @param f
	 *            the factor for the next conversion
	 * @return the combined scale factor
	 * 
	 * @see #chainWithInverse(ScaleFactor)
	 */
	public abstract ScaleFactor chain(ScaleFactor f);

	/**
	 * Chains this scale factor with the inverse of another transform.
	 * <p>
	 * If the given transform equals this scale factor, the identity scale factor is returned.
	 * 
	 * @param f
	 *            the transform whose inverse is chained with this scale factor
	 * @return the combined result
	 * 
	 * @see #chain(ScaleFactor)
	 */
	@Override
	public IScalarAffineTransform chainWithInverse(IScalarAffineTransform f) {
		// Checking equality first returns the identity factor exactly, instead of building it by
		// chaining this factor with its own inverse.
		if (equals(f)) {
			return DecimalScaleFactor.get(0);
		}
		// This conversion runs first, then the inverse of f, so swapping the operands gives a
		// different result.
		return chain(f.invert());
	}

	/**
	 * Chains this scale factor with the inverse of another scale factor.
	 * <p>
	 * If the given scale factor equals this one, the identity scale factor is returned.
	 * 
	 * @param f
	 *            the scale factor whose inverse is chained with this scale factor
	 * @return the combined result
	 * 
	 * @see #chain(ScaleFactor)
	 */
	public ScaleFactor chainWithInverse(ScaleFactor f) {
		if (equals(f)) {
			return DecimalScaleFactor.get(0);
		}
		// This overload keeps the ScaleFactor return type, so callers can chain the result further
		// without a cast.
		return chain(f.invert());
	}

	@Override
	public abstract ScaleFactor invert();

	/**
	 * Returns the additional offset in the transformation, which for a scale factor always is 0.
	 * 
	 * @return 0
	 */
	@Override
	public final double getOffset() {
		// Final, so no subclass can add an offset and stop being a pure scale factor.
		return 0;
	}

	@Override
	public int compareTo(ScaleFactor other) {
		// Orders by multiplier alone, so the smaller factor sorts first.
		return Double.compare(getMultiplier(), other.getMultiplier());
	}

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
