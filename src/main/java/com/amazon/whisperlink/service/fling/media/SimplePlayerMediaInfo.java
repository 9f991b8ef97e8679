/*
 * Holds three optional strings describing media for the player, source, metadata and extra, as a
 * Thrift struct with field ids 1, 2 and 3. read fills them from a protocol stream and write emits
 * only the non-null ones, so null means unset and the isSet, equals, compareTo and toString
 * methods all treat it that way. deepCopy goes through the copy constructor. validate runs after
 * read and before write but checks nothing, so every field may be absent.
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

public class SimplePlayerMediaInfo
  implements Serializable, ThriftStruct
{
  /**
   * Each descriptor gives a field its name, the string type code 11 and its id; the case labels in
   * read use the same ids and must change along with them.
   */
  private static final TField EXTRA_FIELD_DESC = new TField("extra", (byte)11, (short)3);
  private static final TField METADATA_FIELD_DESC;
  private static final TField SOURCE_FIELD_DESC = new TField("source", (byte)11, (short)1);
  public String extra;
  public String metadata;
  public String source;
  
  static
  {
    METADATA_FIELD_DESC = new TField("metadata", (byte)11, (short)2);
  }
  
  public SimplePlayerMediaInfo() {}
  
  /**
   * Stores the arguments as given; passing null for any of them leaves that field unset.
   */
  public SimplePlayerMediaInfo(String source, String metadata, String extra)
  {
    this();
    this.source = source;
    this.metadata = metadata;
    this.extra = extra;
  }
  
  /**
   * References are shared, which suffices because strings are immutable; null fields in other stay
   * null.
   */
  public SimplePlayerMediaInfo(SimplePlayerMediaInfo other)
  {
    if (other.source != null) {
      this.source = other.source;
    }
    if (other.metadata != null) {
      this.metadata = other.metadata;
    }
    if (other.extra != null) {
      this.extra = other.extra;
    }
  }
  
  /**
   * After clear every isSet method returns false, and write emits a struct holding only the stop
   * marker.
   */
  public void clear()
  {
    this.source = null;
    this.metadata = null;
    this.extra = null;
  }
  
  /**
   * Compares source, then metadata, then extra; an unset field sorts before or after a set one
   * according to TBaseHelper.compareTo on the set flags, before any string comparison.
   */
  public int compareTo(Object otherObject)
  {
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }
    SimplePlayerMediaInfo other = (SimplePlayerMediaInfo)otherObject;
    int lastComparison = TBaseHelper.compareTo(isSetSource(), other.isSetSource());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSource())
    {
      // For example, source "a" against "b" returns a negative result at once and metadata is
      // never examined.
      lastComparison = TBaseHelper.compareTo(this.source, other.source);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetMetadata(), other.isSetMetadata());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMetadata())
    {
      lastComparison = TBaseHelper.compareTo(this.metadata, other.metadata);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetExtra(), other.isSetExtra());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtra())
    {
      lastComparison = TBaseHelper.compareTo(this.extra, other.extra);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }
  
  /**
   * Copies through the copy constructor, so the copy's fields point to the same string instances.
   */
  public SimplePlayerMediaInfo deepCopy()
  {
    return new SimplePlayerMediaInfo(this);
  }
  
  public boolean equals(Object that)
  {
    if (that == null) {
      return false;
    }
    if ((that instanceof SimplePlayerMediaInfo)) {
      return equals((SimplePlayerMediaInfo)that);
    }
    return false;
  }
  
  /**
   * Field by field, two nulls match, a null against a set value fails, and set values must be
   * equal strings; e.g. extra null against extra "x" is unequal.
   */
  public boolean equals(SimplePlayerMediaInfo that)
  {
    if (that == null) {
      return false;
    }
    boolean thisHasSource = this.source != null;
    boolean thatHasSource = that.source != null;
    if ((thisHasSource) || (thatHasSource))
    {
      if ((!thisHasSource) || (!thatHasSource)) {
        return false;
      }
      if (!this.source.equals(that.source)) {
        return false;
      }
    }
    boolean thisHasMetadata = this.metadata != null;
    boolean thatHasMetadata = that.metadata != null;
    if ((thisHasMetadata) || (thatHasMetadata))
    {
      if ((!thisHasMetadata) || (!thatHasMetadata)) {
        return false;
      }
      if (!this.metadata.equals(that.metadata)) {
        return false;
      }
    }
    boolean thisHasExtra = this.extra != null;
    boolean thatHasExtra = that.extra != null;
    if ((thisHasExtra) || (thatHasExtra))
    {
      if ((!thisHasExtra) || (!thatHasExtra)) {
        return false;
      }
      if (!this.extra.equals(that.extra)) {
        return false;
      }
    }
    return true;
  }
  
  public String getExtra()
  {
    return this.extra;
  }
  
  public String getMetadata()
  {
    return this.metadata;
  }
  
  public String getSource()
  {
    return this.source;
  }
  
  /**
   * Constant for every instance, so it stays consistent with equals.
   */
  public int hashCode()
  {
    return 0;
  }
  
  public boolean isSetExtra()
  {
    return this.extra != null;
  }
  
  public boolean isSetMetadata()
  {
    return this.metadata != null;
  }
  
  public boolean isSetSource()
  {
    return this.source != null;
  }
  
  /**
   * Fields absent from the stream keep whatever value they held before the call, since read only
   * assigns fields it encounters.
   */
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
      // Unknown ids are skipped whole, so a stream with extra field ids still parses.
      default: 
        TProtocolUtil.skip(iprot, field.type);
        break;
      case 1: 
        // A known id that arrives with a non-string type is skipped instead of read, leaving that
        // field as it was.
        if (field.type == 11) {
          this.source = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 2: 
        if (field.type == 11) {
          this.metadata = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      case 3: 
        if (field.type == 11) {
          this.extra = iprot.readString();
        } else {
          TProtocolUtil.skip(iprot, field.type);
        }
        break;
      }
      iprot.readFieldEnd();
    }
  }
  
  public void setExtra(String extra)
  {
    this.extra = extra;
  }
  
  /**
   * Only false has an effect, clearing the field; true cannot mark a null field as set.
   */
  public void setExtraIsSet(boolean value)
  {
    if (!value) {
      this.extra = null;
    }
  }
  
  public void setMetadata(String metadata)
  {
    this.metadata = metadata;
  }
  
  public void setMetadataIsSet(boolean value)
  {
    if (!value) {
      this.metadata = null;
    }
  }
  
  public void setSource(String source)
  {
    this.source = source;
  }
  
  public void setSourceIsSet(boolean value)
  {
    if (!value) {
      this.source = null;
    }
  }
  
  /**
   * Unset fields print as null, e.g. SimplePlayerMediaInfo(source:a, metadata:null, extra:null).
   */
  public String toString()
  {
    StringBuffer buffer = new StringBuffer("SimplePlayerMediaInfo(");
    buffer.append("source:");
    if (this.source == null) {
      buffer.append("null");
    } else {
      buffer.append(this.source);
    }
    buffer.append(", ");
    buffer.append("metadata:");
    if (this.metadata == null) {
      buffer.append("null");
    } else {
      buffer.append(this.metadata);
    }
    buffer.append(", ");
    buffer.append("extra:");
    if (this.extra == null) {
      buffer.append("null");
    } else {
      buffer.append(this.extra);
    }
    buffer.append(")");
    return buffer.toString();
  }
  
  /**
   * Same effect as setExtra(null) or setExtraIsSet(false).
   */
  public void unsetExtra()
  {
    this.extra = null;
  }
  
  public void unsetMetadata()
  {
    this.metadata = null;
  }
  
  public void unsetSource()
  {
    this.source = null;
  }
  
  public void validate()
    throws TException
  {}
  
  /**
   * Fields are written in id order 1, 2, 3, and null ones are omitted; writeFieldStop then ends
   * the field list that read loops over.
   */
  public void write(TProtocol oprot)
    throws TException
  {
    validate();
    oprot.writeStructBegin(new TStruct("SimplePlayerMediaInfo"));
    if (this.source != null)
    {
      oprot.writeFieldBegin(SOURCE_FIELD_DESC);
      oprot.writeString(this.source);
      oprot.writeFieldEnd();
    }
    if (this.metadata != null)
    {
      oprot.writeFieldBegin(METADATA_FIELD_DESC);
      oprot.writeString(this.metadata);
      oprot.writeFieldEnd();
    }
    if (this.extra != null)
    {
      oprot.writeFieldBegin(EXTRA_FIELD_DESC);
      oprot.writeString(this.extra);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
