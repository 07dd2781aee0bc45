/*
 * A value key for a method made of owner, name and an optional descriptor, with interned strings
 * and a lazily cached hash, so it can serve as a map or set key.
 */
package com.oracle.jflow.util;

public class MethodRecord {

	final String owner;
	final String name;
	final String desc;

	private int hash;

	public MethodRecord(String owner, String name, String desc) {
		this.owner = StringInterner.internString(owner);
		this.name = StringInterner.internString(name);
		this.desc = StringInterner.internString(desc);
	}
	
	/**
	 * A record built without a descriptor equals only other records without one, never a record
	 * with the same owner and name plus a descriptor.
	 */
	public MethodRecord(String owner, String name) {
		this.owner = StringInterner.internString(owner);
		this.name = StringInterner.internString(name);
		this.desc = null;
	}
	
	public String getOwner() { return owner; }
	public String getName() { return name; }
	public String getDesc() { return desc; }

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof MethodRecord)) {
			return false;
		}
		MethodRecord otherRecord = (MethodRecord)other;
		if (!owner.equals(otherRecord.owner)) {
			return false;
		}
		if (!name.equals(otherRecord.name)) {
			return false;
		}
		if (desc != null ? !desc.equals(otherRecord.desc) : otherRecord.desc != null) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// 0 means not yet computed, so a hash that comes out as 0 is recomputed on each call. With
		// a null desc the value is 37*owner.hashCode()+name.hashCode().
		if (hash == 0) {
			hash = 37 * owner.hashCode() + name.hashCode();
			if (desc != null) {
				hash = 37 * hash + desc.hashCode();
			}
		}
		return hash;
	}
	
	@Override
	public String toString() {
		return Utils.getFullUserFormatMethodName(owner, name, desc);
	}
}
