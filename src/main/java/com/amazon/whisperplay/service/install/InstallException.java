/*
 * Carries an install failure both as a Java checked exception and as an Apache Thrift struct with
 * two optional string fields, a message and a trace. read fills the fields from a protocol stream,
 * and write emits only the fields that are non-null. A null field counts as unset, and that is
 * what the isSet, unset and setIsSet methods test and change. equals and compareTo both keep an
 * unset field apart from any set value.
 */
package com.amazon.whisperplay.service.install;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class InstallException extends Exception implements Serializable,
		ThriftStruct {
	/**
	 * No constructor passes this value to Exception, so getMessage below returns this field rather
	 * than any text held by Throwable; null means unset.
	 */
	public String message;

	public String trace;

	/**
	 * Field id 1 with Thrift type code 11 (string); read matches incoming fields by this id, not
	 * by the name.
	 */
	private static final TField MESSAGE_FIELD_DESC = new TField(
			"message", (byte) 11, (short) 1);

	private static final TField TRACE_FIELD_DESC = new TField(
			"trace", (byte) 11, (short) 2);

	public InstallException() {
	}

	public InstallException(String message) {
		this();
		this.message = message;
	}

	/**
	 * Copies the fields of <i>other</i>.
	 */
	public InstallException(InstallException other) {
		// Only non-null fields are copied, so a copy of an exception with nothing set stays empty.
		if (other.message != null) {
			this.message = other.message;
		}
		if (other.trace != null) {
			this.trace = other.trace;
		}
	}

	public InstallException deepCopy() {
		// Sharing the references is enough for a deep copy because both fields are immutable
		// strings.
		return new InstallException(this);
	}

	public void clear() {
		this.message = null;
		this.trace = null;
	}

	@Override
	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void unsetMessage() {
		this.message = null;
	}

	/** Returns true if field message is set (has been assigned a value) and false otherwise */
	public boolean isSetMessage() {
		return this.message != null;
	}

	public void setMessageIsSet(boolean value) {
		// Passing true has no effect, because a field counts as set only while it holds a non-null
		// value; only false clears it.
		if (!value) {
			this.message = null;
		}
	}

	public String getTrace() {
		return this.trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public void unsetTrace() {
		this.trace = null;
	}

	/** Returns true if field trace is set (has been assigned a value) and false otherwise */
	public boolean isSetTrace() {
		return this.trace != null;
	}

	public void setTraceIsSet(boolean value) {
		if (!value) {
			this.trace = null;
		}
	}

	@Override
	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof InstallException)
			return this.equals((InstallException) that);
		return false;
	}

	/**
	 * Each field must be unset in both objects or set to equal strings in both; for example,
	 * message "x" with trace unset does not equal message "x" with trace "".
	 */
	public boolean equals(InstallException that) {
		if (that == null)
			return false;

		boolean this_present_message = true && this.isSetMessage();
		boolean that_present_message = true && that.isSetMessage();
		if (this_present_message || that_present_message) {
			if (!(this_present_message && that_present_message))
				return false;
			if (!this.message.equals(that.message))
				return false;
		}

		boolean this_present_trace = true && this.isSetTrace();
		boolean that_present_trace = true && that.isSetTrace();
		if (this_present_trace || that_present_trace) {
			if (!(this_present_trace && that_present_trace))
				return false;
			if (!this.trace.equals(that.trace))
				return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 0, so objects that are equal under equals always have equal
		// hashes.
		return 0;
	}

	public int compareTo(Object otherObject) {
		// otherObject must be non-null; objects of another class are ordered by class name alone.
		if (!getClass().equals(otherObject.getClass())) {
			return getClass().getName().compareTo(otherObject.getClass().getName());
		}

		InstallException other = (InstallException)otherObject;
		int lastComparison = 0;

		// An unset field sorts before a set one because false compares below true; the strings are
		// compared only when both are set.
		lastComparison = TBaseHelper.compareTo(isSetMessage(), other.isSetMessage());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMessage()) {
			lastComparison = TBaseHelper.compareTo(this.message, other.message);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(isSetTrace(), other.isSetTrace());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTrace()) {
			lastComparison = TBaseHelper.compareTo(this.trace, other.trace);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true)
			{
			// Fields can arrive in any order; each is dispatched by id until the stop field ends
			// the loop.
			TField schemeField = iprot.readFieldBegin();
			// field type 0 marks the end of the struct
			if (schemeField.type == 0) {
				break;
			}
			switch (schemeField.id)
			{
			case 1: // MESSAGE
				// A field with the right id but the wrong wire type is skipped, which leaves the
				// field at its previous value.
				if (schemeField.type == 11) {
					this.message = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			case 2: // TRACE
				if (schemeField.type == 11) {
					this.trace = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, schemeField.type);
				}
				break;
			default:
				// Unknown ids are skipped whole, so a sender with extra fields still parses.
				TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
			}
		iprot.readStructEnd();

		// validate has an empty body, so whatever was read is accepted.
		validate();
	}

	public void write(TProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(new TStruct("InstallException"));
		// A null field is left out of the stream entirely, so the reader leaves it unset.
		if (this.message != null) {
			oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
			oprot.writeString(this.message);
			oprot.writeFieldEnd();
		}
		if (this.trace != null) {
			if (this.trace != null) {
				oprot.writeFieldBegin(TRACE_FIELD_DESC);
				oprot.writeString(this.trace);
				oprot.writeFieldEnd();
			}
		}
		// The stop marker is what ends the reader's field loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString() {
		// The message is always printed, as "null" when unset, but the trace only when set; e.g.
		// "InstallException(message:disk full)".
		StringBuffer sb = new StringBuffer("InstallException(");
		boolean first = true;

		sb.append("message:");
		if (this.message == null) {
			sb.append("null");
		} else {
			sb.append(this.message);
		}
		first = false;
		if (isSetTrace()) {
			if (!first) sb.append(", ");
			sb.append("trace:");
			if (this.trace == null) {
				sb.append("null");
			} else {
				sb.append(this.trace);
			}
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws TException {
	}

}
