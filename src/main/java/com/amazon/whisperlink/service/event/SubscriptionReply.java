/*
 * Holds one subscription reply as a Thrift struct with five fields and moves it to and from a
 * Thrift protocol. read walks the incoming fields by id, stores the ones it recognises and skips
 * the rest, while write emits the fields in id order and then a stop marker. Four fields count as
 * present when non-null. The long expiration time has no null state, so its presence lives in a
 * one-slot boolean array that the constructors, setters, clear and read keep in step with the
 * value. equals, hashCode and compareTo visit the fields in the same id order.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

/**
 * Reply to a subscription request.
 */
public class SubscriptionReply implements Serializable, ThriftStruct {

  // thrift fields
  public String subscriptionId;
  /**
   * A primitive cannot be null, so whether it was assigned is tracked in __isset_vector; a value
   * of 0 can be either unset or a real zero.
   */
  public long expirationTimeInMillis;
  /**
   * Null means unset; read stores null here when the wire carries an int that findByValue does not
   * recognise.
   */
  public SubscriptionResult result;
  public SubscriptionResultReason reason;
  /**
   * Null means unset, which differs from an empty list: write omits a null list but sends an empty
   * one with size 0.
   */
  public List<Property> subscribedProperties;

  // field descriptors
  private static final TField SUBSCRIPTION_ID_FIELD_DESC= new TField("subscriptionId", (byte)11, (short)1);
  private static final TField EXPIRATION_TIME_IN_MILLIS_FIELD_DESC= new TField("expirationTimeInMillis", (byte)10, (short)2);
  private static final TField RESULT_FIELD_DESC= new TField("result", (byte)8, (short)3);
  private static final TField REASON_FIELD_DESC= new TField("reason", (byte)8, (short)4);
  private static final TField SUBSCRIBED_PROPERTIES_FIELD_DESC= new TField("subscribedProperties", (byte)(byte)15, (short)5);

  // isset id assignments
  private static final int __EXPIRATIONTIMEINMILLIS_ISSET_ID= 0;
  private boolean[] __isset_vector= new boolean[1];

  /**
   * Leaves every reference field null and the expiration time at 0 with its flag false.
   */
  public SubscriptionReply() {
    super();
  }

  public SubscriptionReply(
      String subscriptionId, 
      long expirationTimeInMillis, 
      SubscriptionResult result, 
      SubscriptionResultReason reason, 
      List<Property> subscribedProperties) {
    this();
    this.subscriptionId= subscriptionId;
    this.expirationTimeInMillis = expirationTimeInMillis;
    // Marks the expiration as set even when the value passed is 0, so a reply built this way
    // always reports it present.
    setExpirationTimeInMillisIsSet(true);
    this.result= result;
    this.reason= reason;
    this.subscribedProperties= subscribedProperties;
  }

  /**
   * Performs a deep copy of other.
   */
  public SubscriptionReply(SubscriptionReply other) {
    super();
    // Copies the presence flags first so the expiration time keeps the source's set or unset state
    // along with its value.
    System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
    if (other.isSetSubscriptionId()) {
      this.subscriptionId = other.subscriptionId;
    }
    this.expirationTimeInMillis = other.expirationTimeInMillis;
    if (other.isSetResult()) {
      this.result = other.result;
    }
    if (other.isSetReason()) {
      this.reason = other.reason;
    }
    if (other.isSetSubscribedProperties()) {
      // A new ArrayList is filled with copies from Property's copy constructor, so adding to or
      // removing from either list leaves the other unchanged; the id string and enum constants are
      // shared references.
      List<Property> __this__subscribedProperties= new ArrayList<Property>();
      for (Property other_element : other.subscribedProperties) {
        __this__subscribedProperties.add(new Property(other_element));
      }
      this.subscribedProperties = __this__subscribedProperties;
    }
  }

  public SubscriptionReply deepCopy() {
    return new SubscriptionReply(this);
  }

  public void clear() {
    this.subscriptionId = null;
    // Clears the flag as well as zeroing the value so isSetExpirationTimeInMillis reports false
    // afterwards.
    setExpirationTimeInMillisIsSet(false);
    this.expirationTimeInMillis = 0;
    this.result = null;
    this.reason = null;
    this.subscribedProperties = null;
  }

  public String getSubscriptionId() {
    return this.subscriptionId;
  }

  public void setSubscriptionId(String subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

  public void unsetSubscriptionId() {
    this.subscriptionId = null;
  }

  /** Returns true if field subscriptionId is set (has been assigned a value) and false otherwise */
  public boolean isSetSubscriptionId() {
    return this.subscriptionId != null;
  }

  /**
   * Passing true has no effect, because presence is defined by the field being non-null; only
   * false changes state, by nulling the id.
   */
  public void setSubscriptionIdIsSet(boolean value) {
    if (!value) {
      this.subscriptionId = null;
    }
  }

  public long getExpirationTimeInMillis() {
    return this.expirationTimeInMillis;
  }

  public void setExpirationTimeInMillis(long expirationTimeInMillis) {
    this.expirationTimeInMillis = expirationTimeInMillis;
    // Any assignment through this setter, including 0, marks the time as present.
    setExpirationTimeInMillisIsSet(true);
  }

  /**
   * Only drops the flag; the stored long stays, is still returned by the getter, written by write
   * and compared by equals.
   */
  public void unsetExpirationTimeInMillis() {
    __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID] = false;
  }

  /** Returns true if field expirationTimeInMillis is set (has been assigned a value) and false otherwise */
  public boolean isSetExpirationTimeInMillis() {
    return __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID];
  }

  public void setExpirationTimeInMillisIsSet(boolean value) {
    __isset_vector[__EXPIRATIONTIMEINMILLIS_ISSET_ID] = value;
  }

  public SubscriptionResult getResult() {
    return this.result;
  }

  public void setResult(SubscriptionResult result) {
    this.result = result;
  }

  public void unsetResult() {
    this.result = null;
  }

  /** Returns true if field result is set (has been assigned a value) and false otherwise */
  public boolean isSetResult() {
    return this.result != null;
  }

  /**
   * As with the id, true is a no-op and false nulls the field.
   */
  public void setResultIsSet(boolean value) {
    if (!value) {
      this.result = null;
    }
  }

  public SubscriptionResultReason getReason() {
    return this.reason;
  }

  public void setReason(SubscriptionResultReason reason) {
    this.reason = reason;
  }

  public void unsetReason() {
    this.reason = null;
  }

  /** Returns true if field reason is set (has been assigned a value) and false otherwise */
  public boolean isSetReason() {
    return this.reason != null;
  }

  public void setReasonIsSet(boolean value) {
    if (!value) {
      this.reason = null;
    }
  }

  /**
   * Returns 0 for both a null and an empty list, so isSetSubscribedProperties is needed to tell
   * the two apart.
   */
  public int getSubscribedPropertiesSize() {
    return (this.subscribedProperties == null) ? 0 : this.subscribedProperties.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is unset, so callers must check
   * before looping.
   */
  public Iterator<Property> getSubscribedPropertiesIterator() {
    return (this.subscribedProperties == null) ? null : this.subscribedProperties.iterator();
  }

  public void addToSubscribedProperties(Property elem) {
    // The list is created on the first add, which also makes the field count as set.
    if (this.subscribedProperties == null) {
      this.subscribedProperties = new ArrayList<Property>();
    }
    this.subscribedProperties.add(elem);
  }

  /**
   * Returns the stored list itself, so changes made by the caller change this reply.
   */
  public List<Property> getSubscribedProperties() {
    return this.subscribedProperties;
  }

  /**
   * Stores the caller's list without copying it; passing null unsets the field.
   */
  public void setSubscribedProperties(List<Property> subscribedProperties) {
    this.subscribedProperties = subscribedProperties;
  }

  public void unsetSubscribedProperties() {
    this.subscribedProperties = null;
  }

  /** Returns true if field subscribedProperties is set (has been assigned a value) and false otherwise */
  public boolean isSetSubscribedProperties() {
    return this.subscribedProperties != null;
  }

  public void setSubscribedPropertiesIsSet(boolean value) {
    if (!value) {
      this.subscribedProperties = null;
    }
  }

  @Override
  public boolean equals(Object that) {
    if (that == null) {
      return false;
    }

    // Delegates to the typed overload; objects of any other type are never equal.
    if (that instanceof SubscriptionReply) {
      return this.equals((SubscriptionReply)that);
    }
    return false;
  }

  public boolean equals(SubscriptionReply that) {
    if (that == null) {
      return false;
    }

    // For each reference field: equal when both sides are unset, unequal when exactly one is set,
    // otherwise decided by comparing the values.
    boolean this_present_subscriptionId= true && this.isSetSubscriptionId();
    boolean that_present_subscriptionId= true && that.isSetSubscriptionId();
    if (this_present_subscriptionId || that_present_subscriptionId) {
      if (!(this_present_subscriptionId && that_present_subscriptionId))
        return false;
      if (!this.subscriptionId.equals(that.subscriptionId))
        return false;
    }

    // Both sides always count as present here, so only the two longs are compared and the
    // expiration flag plays no part.
    boolean this_present_expirationTimeInMillis= true;
    boolean that_present_expirationTimeInMillis= true;
    if (this_present_expirationTimeInMillis || that_present_expirationTimeInMillis) {
      if (!(this_present_expirationTimeInMillis && that_present_expirationTimeInMillis))
        return false;
      if (this.expirationTimeInMillis != that.expirationTimeInMillis)
        return false;
    }

    boolean this_present_result= true && this.isSetResult();
    boolean that_present_result= true && that.isSetResult();
    if (this_present_result || that_present_result) {
      if (!(this_present_result && that_present_result))
        return false;
      // SubscriptionResult defines no equals, so this is a reference comparison, which works
      // because findByValue and findByName only ever return the shared constants.
      if (!this.result.equals(that.result))
        return false;
    }

    boolean this_present_reason= true && this.isSetReason();
    boolean that_present_reason= true && that.isSetReason();
    if (this_present_reason || that_present_reason) {
      if (!(this_present_reason && that_present_reason))
        return false;
      if (!this.reason.equals(that.reason))
        return false;
    }

    boolean this_present_subscribedProperties= true && this.isSetSubscribedProperties();
    boolean that_present_subscribedProperties= true && that.isSetSubscribedProperties();
    if (this_present_subscribedProperties || that_present_subscribedProperties) {
      if (!(this_present_subscribedProperties && that_present_subscribedProperties))
        return false;
      // List equality compares element by element in order, using Property's equals.
      if (!this.subscribedProperties.equals(that.subscribedProperties))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence boolean and then, when present, its value, so an unset field
    // hashes differently from a set one; enums add their int value, and the expiration time is
    // always added.
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_subscriptionId = true && (isSetSubscriptionId());
    builder.append(present_subscriptionId);
    if (present_subscriptionId)
      builder.append(subscriptionId);

    boolean present_expirationTimeInMillis = true;
    builder.append(present_expirationTimeInMillis);
    if (present_expirationTimeInMillis)
      builder.append(expirationTimeInMillis);

    boolean present_result = true && (isSetResult());
    builder.append(present_result);
    if (present_result)
      builder.append(result.getValue());

    boolean present_reason = true && (isSetReason());
    builder.append(present_reason);
    if (present_reason)
      builder.append(reason.getValue());

    boolean present_subscribedProperties = true && (isSetSubscribedProperties());
    builder.append(present_subscribedProperties);
    if (present_subscribedProperties)
      builder.append(subscribedProperties);

    return builder.toHashCode();
  }

  public int compareTo(Object otherObject) {
    // Objects of different classes are ordered by class name, so the cast below only runs on an
    // instance of exactly this class.
    if (!getClass().equals(otherObject.getClass())) {
      return getClass().getName().compareTo(otherObject.getClass().getName());
    }

    int lastComparison = 0;
    SubscriptionReply other = (SubscriptionReply)otherObject;

    // Each field is ordered first by presence, unset before set, then by value, and the first
    // difference decides. Example: two replies with equal ids where only this one has its
    // expiration flag set give a positive result at the expiration step.
    lastComparison = TBaseHelper.compareTo(isSetSubscriptionId(), other.isSetSubscriptionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubscriptionId()) {    lastComparison= TBaseHelper.compareTo(this.subscriptionId, other.subscriptionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Here the expiration flag takes part directly: an unset time orders before a set one whatever
    // longs are stored.
    lastComparison = TBaseHelper.compareTo(__isset_vector[0], other.__isset_vector[0]);
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (__isset_vector[0]) {
      lastComparison= TBaseHelper.compareTo(this.expirationTimeInMillis, other.expirationTimeInMillis);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetResult(), other.isSetResult());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Enum fields are ordered by their int value, so ALL_PROPERTIES_SUBSCRIBED (0) comes before
    // RENEWED (3).
    if (isSetResult()) {    lastComparison= TBaseHelper.compareTo(this.result.getValue(), other.result.getValue());
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetReason(), other.isSetReason());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetReason()) {    lastComparison= TBaseHelper.compareTo(this.reason.getValue(), other.reason.getValue());
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = TBaseHelper.compareTo(isSetSubscribedProperties(), other.isSetSubscribedProperties());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubscribedProperties()) {    lastComparison= TBaseHelper.compareTo(this.subscribedProperties, other.subscribedProperties);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Nothing is reset before reading, so fields absent from the input keep the values they had
   * before the call.
   */
  public void read(TProtocol iprot) throws TException {
    TField __field;
    iprot.readStructBegin();
    while (true)
    {
      // Type 0 is the stop field that write ends every struct with.
      __field= iprot.readFieldBegin();
      if (__field.type == 0) { // end of struct
        break;
      }
      // Known ids are read only when their wire type matches; any other type, and any unknown id,
      // is skipped through TProtocolUtil.skip, so replies from newer or older peers still parse.
      switch (__field.id)
      {
        case 1:
          if (__field.type == 11) {
            this.subscriptionId= iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 2:
          if (__field.type == 10) {
            this.expirationTimeInMillis= iprot.readI64();
            // The flag is set only after a successful i64 read; a missing or mistyped field 2
            // leaves both flag and value as they were.
            setExpirationTimeInMillisIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 3:
          if (__field.type == 8) {
            // An int with no matching constant, such as 9, gives null, so the field reads as unset
            // and a later write leaves it out.
            this.result= SubscriptionResult.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 4:
          if (__field.type == 8) {
            this.reason= SubscriptionResultReason.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        case 5:
          if (__field.type == 15) {
            {
              org.apache.thrift.protocol.TList listHeader= iprot.readListBegin();
              // The list is replaced, not appended to; the header's size presizes it and bounds
              // the loop, so a size of 3 reads three Property structs in order.
              this.subscribedProperties= new ArrayList<Property>(listHeader.size);
              for (int i= 0; i < listHeader.size; ++i)
              {
                Property element;
                element= new Property();
                element.read(iprot);
                this.subscribedProperties.add(element);
              }
              iprot.readListEnd();
            }
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    validate();
  }

  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(new TStruct("SubscriptionReply"));
    // Null reference fields are left out, so the reader keeps them unset.
    if (this.subscriptionId != null) {
      oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
      oprot.writeString(this.subscriptionId);
      oprot.writeFieldEnd();
    }
    // The expiration time is written whatever its flag, so an unset time goes out as its stored
    // long and the receiving read marks it set.
    oprot.writeFieldBegin(EXPIRATION_TIME_IN_MILLIS_FIELD_DESC);
    oprot.writeI64(this.expirationTimeInMillis);
    oprot.writeFieldEnd();
    if (this.result != null) {
      oprot.writeFieldBegin(RESULT_FIELD_DESC);
      // Enums travel as their int value, which the reader maps back with findByValue.
      oprot.writeI32(this.result.getValue());
      oprot.writeFieldEnd();
    }
    if (this.reason != null) {
      oprot.writeFieldBegin(REASON_FIELD_DESC);
      oprot.writeI32(this.reason.getValue());
      oprot.writeFieldEnd();
    }
    if (this.subscribedProperties != null) {
      oprot.writeFieldBegin(SUBSCRIBED_PROPERTIES_FIELD_DESC);
      {
        // list of structs
        oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte)12, this.subscribedProperties.size()));
        // The list header carries the element type for structs and the current size; each Property
        // then writes its own struct.
        for (Property property : this.subscribedProperties)
        {
          property.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // This stop marker is what ends read's field loop on the receiving side.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Every field is printed, with null for unset references; the expiration time prints its
    // stored long whatever its flag.
    StringBuffer sb= new StringBuffer("SubscriptionReply(");
    boolean first= true;

    sb.append("subscriptionId:");
    if (this.subscriptionId== null) {
      sb.append("null");
    } else {
      sb.append(this.subscriptionId);
    }
    first= false;
    if (!first) sb.append(", ");
    sb.append("expirationTimeInMillis:");
    sb.append(this.expirationTimeInMillis);
    first= false;
    if (!first) sb.append(", ");
    sb.append("result:");
    if (this.result== null) {
      sb.append("null");
    } else {
      sb.append(this.result);
    }
    first= false;
    if (!first) sb.append(", ");
    sb.append("reason:");
    if (this.reason== null) {
      sb.append("null");
    } else {
      sb.append(this.reason);
    }
    first= false;
    if (!first) sb.append(", ");
    sb.append("subscribedProperties:");
    if (this.subscribedProperties== null) {
      sb.append("null");
    } else {
      sb.append(this.subscribedProperties);
    }
    first= false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

}
