/*
 * Carries a player failure as a checked exception that is also a Thrift struct holding an optional
 * error code and message. read fills the two fields from a protocol stream and write emits only
 * the non-null ones, so a null field means unset throughout; equals, compareTo and the isSet
 * methods all rely on that. The error code travels as a 32-bit integer mapped through
 * SimplePlayerError.findByValue, and the message as a string. validate is called at the end of
 * read and at the start of write but checks nothing.
 */
package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class SimplePlayerException
  extends Exception
  implements Serializable, ThriftStruct
{
  /**
   * Each descriptor pairs a field name with its Thrift type code (8 for a 32-bit integer, 11 for a
   * string) and field id; the case labels and type checks in read must match these.
   */
  private static final TField ERROR_FIELD_DESC = new TField("error", (byte)8, (short)1);
  private static final TField MESSAGE_FIELD_DESC;
  public SimplePlayerError error;
  public String message;
  
  static
  {
    MESSAGE_FIELD_DESC = new TField("message", (byte)11, (short)2);
  }
  
  public SimplePlayerException() {}
  
  public SimplePlayerException(SimplePlayerError error, String message)
  {
    this();
    this.error = error;
    this.message = message;
  }
  
  /**
   * Copies both references; a null field in other stays null here because fields start as null.
   */
  public SimplePlayerException(SimplePlayerException other)
  {
    if (other.error != null) {
      this.error = other.error;
    }
    if (other.message != null) {
      this.message = other.message;
    }
  }
  
  public void clear()
  {
    this.error = null;
    this.message = null;
  }
  
  /**
   * Orders by error, then by message. For each field the set state is compared first, so an unset
   * field sorts before a set one. Set errors then compare by integer value, e.g. ILLEGAL_ARGUMENT
   * (0) sorts before UNKNOWN (2).
   */
  public int compareTo(Object otherObject)
  {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }
    SimplePlayerException other = (SimplePlayerException)otherObject;
    int lastComparison = TBaseHelper.compareTo(isSetError(), other.isSetError());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetError())
    {
      lastComparison = TBaseHelper.compareTo(this.error.getValue(), other.error.getValue());
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetMessage(), other.isSetMessage());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessage())
    {
      lastComparison = TBaseHelper.compareTo(this.message, other.message);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  public SimplePlayerException deepCopy()
  {
    return new SimplePlayerException(this);
  }
  
  public boolean equals(Object that)
  {
    if (that == null) {
      return false;
    }
    if ((that instanceof SimplePlayerException)) {
      return equals((SimplePlayerException)that);
    }
    return false;
  }
  
  /**
   * For each field, two nulls count as equal and one null against a set value is unequal;
   * otherwise the values themselves must be equal.
   */
  public boolean equals(SimplePlayerException that)
  {
    if (that == null) {
      return false;
    }
    boolean thisHasError = this.error != null;
    boolean thatHasError = that.error != null;
    if ((thisHasError) || (thatHasError))
    {
      if ((!thisHasError) || (!thatHasError)) {
        return false;
      }
      if (!this.error.equals(that.error)) {
        return false;
      }
    }
    boolean thisHasMessage = this.message != null;
    boolean thatHasMessage = that.message != null;
    if ((thisHasMessage) || (thatHasMessage))
    {
      if ((!thisHasMessage) || (!thatHasMessage)) {
        return false;
      }
      if (!this.message.equals(that.message)) {
        return false;
      }
    }
    return true;
  }
  
  public SimplePlayerError getError()
  {
    return this.error;
  }
  
  /**
   * Returns the message field, not a detail message held by Throwable, since no constructor here
   * passes one up.
   */
  public String getMessage()
  {
    return this.message;
  }
  
  /**
   * Returns the same constant for every instance, which keeps it consistent with equals.
   */
  public int hashCode()
  {
    return 0;
  }
  
  public boolean isSetError()
  {
    return this.error != null;
  }
  
  public boolean isSetMessage()
  {
    return this.message != null;
  }
  
  public void read(TProtocol iprot)
    throws TException
  {
    iprot.readStructBegin();
    for (;;)
    {
      TField field = iprot.readFieldBegin();
      // a field type of 0 marks the end of the struct
      if (field.type == 0)
      {
        iprot.readStructEnd();
        validate();
        return;
      }
      switch (field.id)
      {
      // Unknown field ids are skipped whole, so a stream carrying ids this struct lacks still
      // parses.
      default: 
        TProtocolUtil.skip(iprot, field.type);
        break;
      case 1: 
        if (field.type == 8) {
          // An integer outside 0..2 maps to null, so a received 5, for example, leaves the error
          // unset.
          this.error = SimplePlayerError.findByValue(iprot.readI32());
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 11) {
          this.message = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      }
      iprot.readFieldEnd();
    }
  }
  
  public void setError(SimplePlayerError error)
  {
    this.error = error;
  }
  
  /**
   * Passing true does nothing, since being set just means being non-null; only false clears the
   * field.
   */
  public void setErrorIsSet(boolean value)
  {
    if (!value) {
      this.error = null;
    }
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public void setMessageIsSet(boolean value)
  {
    if (!value) {
      this.message = null;
    }
  }
  
  public String toString()
  {
    StringBuffer buffer = new StringBuffer("SimplePlayerException(");
    buffer.append("error:");
    if (this.error == null) {
      buffer.append("null");
    } else {
      buffer.append(this.error);
    }
    buffer.append(", ");
    buffer.append("message:");
    if (this.message == null) {
      buffer.append("null");
    } else {
      buffer.append(this.message);
    }
    buffer.append(")");
    return buffer.toString();
  }
  
  public void unsetError()
  {
    this.error = null;
  }
  
  public void unsetMessage()
  {
    this.message = null;
  }
  
  public void validate()
    throws TException
  {}
  
  public void write(TProtocol oprot)
    throws TException
  {
    validate();
    oprot.writeStructBegin(new TStruct("SimplePlayerException"));
    // Null fields are left out entirely, and writeFieldStop marks where the field list ends so the
    // reading side's loop can stop.
    if (this.error != null)
    {
      oprot.writeFieldBegin(ERROR_FIELD_DESC);
      oprot.writeI32(this.error.getValue());
      oprot.writeFieldEnd();
    }
    if (this.message != null)
    {
      oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
      oprot.writeString(this.message);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
