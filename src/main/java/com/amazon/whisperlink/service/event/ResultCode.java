/*
 * Fixed set of five result constants, tied to the integers 0 to 4. They can be looked up by
 * integer or by constant name, and both lookups return null for anything else. The private
 * constructor means new codes can only be added here.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class ResultCode implements Serializable, TEnum {
	public static final ResultCode SUCCESSFUL = new ResultCode(0);
	public static final ResultCode UNSUCCESSFUL = new ResultCode(1);
	public static final ResultCode UNSUCCESSFUL_INVALID_PARAMS = new ResultCode(2);
	public static final ResultCode UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED = new ResultCode(3);
	public static final ResultCode UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED = new ResultCode(4);

	private final int value;

	private ResultCode(int value) {
		this.value=value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Maps wire integers back to the shared constants; cancelSubscription_result relies on it, so
	 * 5 or a negative value yields null.
	 */
	public static ResultCode findByValue(int value) { 
		switch (value) {
		case 0:
			return SUCCESSFUL;
		case 1:
			return UNSUCCESSFUL;
		case 2:
			return UNSUCCESSFUL_INVALID_PARAMS;
		case 3:
			return UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED;
		case 4:
			return UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED;
		default:
			return null;
		}
	}
	/**
	 * The match is exact and case-sensitive, and a null or unknown name gives null.
	 */
	public static ResultCode findByName(String name) {
		if("SUCCESSFUL".equals(name)) {
			return SUCCESSFUL;
		}
		if("UNSUCCESSFUL".equals(name)) {
			return UNSUCCESSFUL;
		}
		if("UNSUCCESSFUL_INVALID_PARAMS".equals(name)) {
			return UNSUCCESSFUL_INVALID_PARAMS;
		}
		if("UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED".equals(name)) {
			return UNSUCCESSFUL_PUBLISHER_NOT_REGISTERED;
		}
		if("UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED".equals(name)) {
			return UNSUCCESSFUL_PROPERTIES_NOT_REGISTERED;
		}
		return null;
	}
}
