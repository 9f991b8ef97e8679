package com.amazon.whisperlink.service.fling.media;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.e;
import org.a.a.f;
import org.a.a.k;

/**
 * Exception carrying an error code and message, with both fields optional; null means the field is
 * unset.
 */
public class SimplePlayerException
  extends Exception
  implements Serializable, e
{
  /**
   * Field 1 uses type code 8, which read expects before decoding the error as an int.
   */
  private static final d ERROR_FIELD_DESC = new d("error", (byte)8, (short)1);
  private static final d MESSAGE_FIELD_DESC;
  public SimplePlayerError error;
  public String message;
  
  static
  {
    // Field 2 uses type code 11, the type read checks before reading the message as a string.
    MESSAGE_FIELD_DESC = new d("message", (byte)11, (short)2);
  }
  
  public SimplePlayerException() {}
  
  public SimplePlayerException(SimplePlayerError error, String message)
  {
    this();
    this.error = error;
    this.message = message;
  }
  
  /**
   * Copies references only; enum constants and strings are shared, not duplicated.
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
   * Orders by class name first, then error, then message; for each field an unset value compares
   * against a set one before the values themselves are compared.
   */
  public int compareTo(Object otherObject)
  {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }
    SimplePlayerException other = (SimplePlayerException)otherObject;
    int lastComparison = f.a(isSetError(), other.isSetError());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetError())
    {
      lastComparison = f.a(this.error, other.error);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = f.a(isSetMessage(), other.isSetMessage());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessage())
    {
      lastComparison = f.a(this.message, other.message);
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
   * Two unset fields count as equal; one set and one unset makes the objects unequal.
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
   * Returns the message field, not the one held by Exception, so it is null when unset.
   */
  public String getMessage()
  {
    return this.message;
  }
  
  /**
   * Returns 0 for every instance, which keeps it consistent with equals but puts all instances in
   * one hash bucket.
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
  
  public void read(j iprot)
    throws k
  {
    iprot.readStructBegin();
    for (;;)
    {
      d field = iprot.readFieldBegin();
      // a field type of 0 marks the end of the struct
      if (field.b == 0)
      {
        iprot.readStructEnd();
        validate();
        return;
      }
      // Fields with an unknown id or an unexpected type are skipped, so newer or mismatched
      // senders do not break decoding.
      switch (field.c)
      {
      default: 
        m.a(iprot, field.b);
        break;
      case 1: 
        if (field.b == 8) {
          // An error integer outside 0 to 2 leaves error null, the same as if the field were
          // absent.
          this.error = SimplePlayerError.findByValue(iprot.readI32());
        } else {
          m.a(iprot, field.b);
        }
        break;
      case 2: 
        if (field.b == 11) {
          this.message = iprot.readString();
        } else {
          m.a(iprot, field.b);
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
   * Passing true does nothing; a field only becomes set by assigning a value.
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
    throws k
  {}
  
  /**
   * Null fields are left out entirely, so a reader sees them as unset; the field-stop marker ends
   * the struct.
   */
  public void write(j oprot)
    throws k
  {
    validate();
    oprot.writeStructBegin(new p("SimplePlayerException"));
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
