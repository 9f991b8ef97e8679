/*
 * Holds one network route to a service endpoint as a Thrift struct with four optional strings
 * (hardware address, IPv4, IPv6, URI) and two optional int ports, and converts it to and from a
 * Thrift protocol stream. A string counts as present when it is non-null. Each port instead has a
 * flag in __isset_vector, because an int cannot be null. The accessors, equals, hashCode,
 * compareTo, read, write and toString all use this same presence rule, so the set of present
 * fields is the state they share. read fills fields from the stream by field id, write emits only
 * present fields, and both call validate.
 */
package com.amazon.whisperlink.service;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;

public class Route
  implements Serializable, ThriftStruct
{
  /**
   * Wire descriptors giving name, Thrift type code (11 for string, 8 for 32-bit int) and field id
   * 1 to 6. write uses them, and read matches on the same ids and type codes, so changing one side
   * without the other breaks round trips.
   */
  private static final TField HARDWARE_ADDR_FIELD_DESC = new TField("hardwareAddr", (byte)11, (short)1);
  private static final TField IPV4_FIELD_DESC = new TField("ipv4", (byte)11, (short)2);
  private static final TField IPV6_FIELD_DESC = new TField("ipv6", (byte)11, (short)3);
  private static final TField URI_FIELD_DESC = new TField("uri", (byte)11, (short)4);
  private static final TField UNSECURE_PORT_FIELD_DESC = new TField("unsecurePort", (byte)8, (short)5);
  private static final TField SECURE_PORT_FIELD_DESC = new TField("securePort", (byte)8, (short)6);
  public String hardwareAddr;
  public String ipv4;
  public String ipv6;
  public String uri;
  public int unsecurePort;
  public int securePort;
  private static final int __UNSECUREPORT_ISSET_ID = 0;
  private static final int __SECUREPORT_ISSET_ID = 1;
  /**
   * Presence flags for the two int ports: slot 0 for unsecurePort, slot 1 for securePort. When a
   * flag is false, equals, hashCode, compareTo, write and toString ignore that port's value.
   */
  private boolean[] __isset_vector = new boolean[2];

  public Route()
  {
  }

  /**
   * Copies field by field. Strings are shared references, which is harmless since they are
   * immutable. The flag array is copied element-wise, so the copy's presence can change
   * independently. A null paramRoute throws NullPointerException at the arraycopy.
   */
  public Route(Route paramRoute)
  {
    System.arraycopy(paramRoute.__isset_vector, 0, this.__isset_vector, 0, paramRoute.__isset_vector.length);
    if (paramRoute.hardwareAddr != null) {
      this.hardwareAddr = paramRoute.hardwareAddr;
    }
    if (paramRoute.ipv4 != null) {
      this.ipv4 = paramRoute.ipv4;
    }
    if (paramRoute.ipv6 != null) {
      this.ipv6 = paramRoute.ipv6;
    }
    if (paramRoute.uri != null) {
      this.uri = paramRoute.uri;
    }
    this.unsecurePort = paramRoute.unsecurePort;
    this.securePort = paramRoute.securePort;
  }

  /**
   * Goes through the copy constructor, so the result has its own flag array.
   */
  public Route deepCopy()
  {
    return new Route(this);
  }

  /**
   * Returns the struct to the no-argument-constructor state: strings null, both port flags false
   * and both values 0.
   */
  public void clear()
  {
    this.hardwareAddr = null;
    this.ipv4 = null;
    this.ipv6 = null;
    this.uri = null;
    setUnsecurePortIsSet(false);
    this.unsecurePort = 0;
    setSecurePortIsSet(false);
    this.securePort = 0;
  }

  public String getHardwareAddr()
  {
    return this.hardwareAddr;
  }

  public void setHardwareAddr(String paramString)
  {
    this.hardwareAddr = paramString;
  }

  public void unsetHardwareAddr()
  {
    this.hardwareAddr = null;
  }

  public boolean isSetHardwareAddr()
  {
    return this.hardwareAddr != null;
  }

  /**
   * Only false has an effect, clearing the field; true does nothing, since a string becomes
   * present only by assigning a non-null value. The other string fields follow the same pattern.
   */
  public void setHardwareAddrIsSet(boolean paramBoolean)
  {
    if (!paramBoolean) {
      this.hardwareAddr = null;
    }
  }

  public String getIpv4()
  {
    return this.ipv4;
  }

  public void setIpv4(String paramString)
  {
    this.ipv4 = paramString;
  }

  public void unsetIpv4()
  {
    this.ipv4 = null;
  }

  public boolean isSetIpv4()
  {
    return this.ipv4 != null;
  }

  public void setIpv4IsSet(boolean paramBoolean)
  {
    if (!paramBoolean) {
      this.ipv4 = null;
    }
  }

  public String getIpv6()
  {
    return this.ipv6;
  }

  public void setIpv6(String paramString)
  {
    this.ipv6 = paramString;
  }

  public void unsetIpv6()
  {
    this.ipv6 = null;
  }

  public boolean isSetIpv6()
  {
    return this.ipv6 != null;
  }

  public void setIpv6IsSet(boolean paramBoolean)
  {
    if (!paramBoolean) {
      this.ipv6 = null;
    }
  }

  public String getUri()
  {
    return this.uri;
  }

  public void setUri(String paramString)
  {
    this.uri = paramString;
  }

  public void unsetUri()
  {
    this.uri = null;
  }

  public boolean isSetUri()
  {
    return this.uri != null;
  }

  public void setUriIsSet(boolean paramBoolean)
  {
    if (!paramBoolean) {
      this.uri = null;
    }
  }

  public int getUnsecurePort()
  {
    return this.unsecurePort;
  }

  /**
   * Setting a port through this method also raises its flag. Assigning the public field directly
   * leaves the flag untouched, so write would then omit the value.
   */
  public void setUnsecurePort(int paramInt)
  {
    this.unsecurePort = paramInt;
    this.__isset_vector[0] = true;
  }

  /**
   * Clears only the flag. The old value stays in the field but is ignored by the flag-aware
   * methods until setUnsecurePort or read sets it again.
   */
  public void unsetUnsecurePort()
  {
    this.__isset_vector[0] = false;
  }

  public boolean isSetUnsecurePort()
  {
    return this.__isset_vector[0];
  }

  /**
   * Unlike the string variants, true here marks the current value as present even if it was never
   * assigned, in which case the port reads as 0.
   */
  public void setUnsecurePortIsSet(boolean paramBoolean)
  {
    this.__isset_vector[0] = paramBoolean;
  }

  public int getSecurePort()
  {
    return this.securePort;
  }

  public void setSecurePort(int paramInt)
  {
    this.securePort = paramInt;
    this.__isset_vector[1] = true;
  }

  public void unsetSecurePort()
  {
    this.__isset_vector[1] = false;
  }

  public boolean isSetSecurePort()
  {
    return this.__isset_vector[1];
  }

  public void setSecurePortIsSet(boolean paramBoolean)
  {
    this.__isset_vector[1] = paramBoolean;
  }

  /**
   * null and non-Route objects are unequal; Route arguments go to the typed overload.
   */
  public boolean equals(Object paramObject)
  {
    if (paramObject == null) {
      return false;
    }
    if ((paramObject instanceof Route)) {
      return equals((Route)paramObject);
    }
    return false;
  }

  /**
   * Each field is compared only when present on at least one side: present on one side only means
   * unequal, and absent on both counts as a match. For ports, presence is the flag, so two routes
   * with unsecurePort unset but stored values 80 and 443 are equal, while 80 set versus unset is
   * not.
   */
  public boolean equals(Route paramRoute)
  {
    if (paramRoute == null) {
      return false;
    }
    int i = 0;
    int j = this.hardwareAddr != null ? 1 : 0;
    int k = paramRoute.hardwareAddr != null ? 1 : 0;
    if ((j != 0) || (k != 0))
    {
      if ((j == 0) || (k == 0)) {
        return false;
      }
      if (!this.hardwareAddr.equals(paramRoute.hardwareAddr)) {
        return false;
      }
    }
    i = this.ipv4 != null ? 1 : 0;
    k = paramRoute.ipv4 != null ? 1 : 0;
    if ((i != 0) || (k != 0))
    {
      if ((i == 0) || (k == 0)) {
        return false;
      }
      if (!this.ipv4.equals(paramRoute.ipv4)) {
        return false;
      }
    }
    i = this.ipv6 != null ? 1 : 0;
    k = paramRoute.ipv6 != null ? 1 : 0;
    if ((i != 0) || (k != 0))
    {
      if ((i == 0) || (k == 0)) {
        return false;
      }
      if (!this.ipv6.equals(paramRoute.ipv6)) {
        return false;
      }
    }
    i = this.uri != null ? 1 : 0;
    k = paramRoute.uri != null ? 1 : 0;
    if ((i != 0) || (k != 0))
    {
      if ((i == 0) || (k == 0)) {
        return false;
      }
      if (!this.uri.equals(paramRoute.uri)) {
        return false;
      }
    }
    boolean thisSet = this.__isset_vector[0];
    boolean thatSet = paramRoute.__isset_vector[0];
    if ((thisSet) || (thatSet))
    {
      if ((!thisSet) || (!thatSet)) {
        return false;
      }
      if (this.unsecurePort != paramRoute.unsecurePort) {
        return false;
      }
    }
    thisSet = this.__isset_vector[1];
    thatSet = paramRoute.__isset_vector[1];
    if ((thisSet) || (thatSet))
    {
      if ((!thisSet) || (!thatSet)) {
        return false;
      }
      if (this.securePort != paramRoute.securePort) {
        return false;
      }
    }
    return true;
  }

  /**
   * Mirrors equals: for each field it appends the presence flag, then the value only when present,
   * so routes that equals treats as equal hash alike. For example, unset ports with different
   * stale values both contribute just false.
   */
  public int hashCode()
  {
    HashCodeBuilder localHashCodeBuilder = new HashCodeBuilder();
    boolean bool = this.hardwareAddr != null;
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.hardwareAddr);
    }
    bool = this.ipv4 != null;
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.ipv4);
    }
    bool = this.ipv6 != null;
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.ipv6);
    }
    bool = this.uri != null;
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.uri);
    }
    bool = this.__isset_vector[0];
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.unsecurePort);
    }
    bool = this.__isset_vector[1];
    localHashCodeBuilder.append(bool);
    if (bool) {
      localHashCodeBuilder.append(this.securePort);
    }
    return localHashCodeBuilder.toHashCode();
  }

  /**
   * Orders by class name when the classes differ, otherwise field by field in id order. For each
   * field, presence is compared first, with absent sorting before present, then the value when
   * present; the first nonzero result wins. Strings compare lexicographically and ports
   * numerically. A null argument throws NullPointerException at getClass.
   */
  public int compareTo(Object paramObject)
  {
    if (!getClass().equals(paramObject.getClass())) {
      return getClass().getName().compareTo(paramObject.getClass().getName());
    }
    Route localRoute = (Route)paramObject;
    int i = 0;
    i = TBaseHelper.compareTo(this.hardwareAddr != null, localRoute.hardwareAddr != null);
    if (i != 0) {
      return i;
    }
    if (this.hardwareAddr != null)
    {
      i = TBaseHelper.compareTo(this.hardwareAddr, localRoute.hardwareAddr);
      if (i != 0) {
        return i;
      }
    }
    i = TBaseHelper.compareTo(this.ipv4 != null, localRoute.ipv4 != null);
    if (i != 0) {
      return i;
    }
    if (this.ipv4 != null)
    {
      i = TBaseHelper.compareTo(this.ipv4, localRoute.ipv4);
      if (i != 0) {
        return i;
      }
    }
    i = TBaseHelper.compareTo(this.ipv6 != null, localRoute.ipv6 != null);
    if (i != 0) {
      return i;
    }
    if (this.ipv6 != null)
    {
      i = TBaseHelper.compareTo(this.ipv6, localRoute.ipv6);
      if (i != 0) {
        return i;
      }
    }
    i = TBaseHelper.compareTo(this.uri != null, localRoute.uri != null);
    if (i != 0) {
      return i;
    }
    if (this.uri != null)
    {
      i = TBaseHelper.compareTo(this.uri, localRoute.uri);
      if (i != 0) {
        return i;
      }
    }
    i = TBaseHelper.compareTo(this.__isset_vector[0], localRoute.__isset_vector[0]);
    if (i != 0) {
      return i;
    }
    if (this.__isset_vector[0])
    {
      i = TBaseHelper.compareTo(this.unsecurePort, localRoute.unsecurePort);
      if (i != 0) {
        return i;
      }
    }
    i = TBaseHelper.compareTo(this.__isset_vector[1], localRoute.__isset_vector[1]);
    if (i != 0) {
      return i;
    }
    if (this.__isset_vector[1])
    {
      i = TBaseHelper.compareTo(this.securePort, localRoute.securePort);
      if (i != 0) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Decodes a struct by reading fields until the stop marker (type 0). Nothing is cleared first,
   * so fields missing from the stream keep the values this object already had, and reusing an
   * instance without clear carries old values into the result.
   */
  public void read(TProtocol paramTProtocol)
    throws TException
  {
    paramTProtocol.readStructBegin();
    while (true)
    {
      TField localTField = paramTProtocol.readFieldBegin();
      if (localTField.type == 0) {
        break;
      }
      // Unknown ids, and known ids arriving with an unexpected type, are skipped. Extra or
      // differently typed fields from a peer are therefore consumed without failing the read.
      switch (localTField.id)
      {
      case 1: 
        if (localTField.type == 11) {
          this.hardwareAddr = paramTProtocol.readString();
        } else {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      case 2: 
        if (localTField.type == 11) {
          this.ipv4 = paramTProtocol.readString();
        } else {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      case 3: 
        if (localTField.type == 11) {
          this.ipv6 = paramTProtocol.readString();
        } else {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      case 4: 
        if (localTField.type == 11) {
          this.uri = paramTProtocol.readString();
        } else {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      case 5: 
        if (localTField.type == 8)
        {
          this.unsecurePort = paramTProtocol.readI32();
          // Reading a port is what marks it present; a port absent from the stream keeps its
          // previous flag.
          this.__isset_vector[0] = true;
        }
        else
        {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      case 6: 
        if (localTField.type == 8)
        {
          this.securePort = paramTProtocol.readI32();
          this.__isset_vector[1] = true;
        }
        else
        {
          TProtocolUtil.skip(paramTProtocol, localTField.type);
        }
        break;
      default: 
        TProtocolUtil.skip(paramTProtocol, localTField.type);
      }
      paramTProtocol.readFieldEnd();
    }
    paramTProtocol.readStructEnd();

    validate();
  }

  /**
   * Emits fields in id order 1 to 6, each only when present, then a stop marker. An absent field
   * produces no bytes at all, which a reader sees as the field not arriving.
   */
  public void write(TProtocol paramTProtocol)
    throws TException
  {
    validate();

    paramTProtocol.writeStructBegin(new TStruct("Route"));
    if ((this.hardwareAddr != null) && 
      (this.hardwareAddr != null)) {
      paramTProtocol.writeFieldBegin(HARDWARE_ADDR_FIELD_DESC);
      paramTProtocol.writeString(this.hardwareAddr);
      paramTProtocol.writeFieldEnd();
    }
    if ((this.ipv4 != null) && 
      (this.ipv4 != null)) {
      paramTProtocol.writeFieldBegin(IPV4_FIELD_DESC);
      paramTProtocol.writeString(this.ipv4);
      paramTProtocol.writeFieldEnd();
    }
    if ((this.ipv6 != null) && 
      (this.ipv6 != null)) {
      paramTProtocol.writeFieldBegin(IPV6_FIELD_DESC);
      paramTProtocol.writeString(this.ipv6);
      paramTProtocol.writeFieldEnd();
    }
    if ((this.uri != null) && 
      (this.uri != null)) {
      paramTProtocol.writeFieldBegin(URI_FIELD_DESC);
      paramTProtocol.writeString(this.uri);
      paramTProtocol.writeFieldEnd();
    }
    if (this.__isset_vector[0])
    {
      paramTProtocol.writeFieldBegin(UNSECURE_PORT_FIELD_DESC);
      paramTProtocol.writeI32(this.unsecurePort);
      paramTProtocol.writeFieldEnd();
    }
    if (this.__isset_vector[1])
    {
      paramTProtocol.writeFieldBegin(SECURE_PORT_FIELD_DESC);
      paramTProtocol.writeI32(this.securePort);
      paramTProtocol.writeFieldEnd();
    }
    paramTProtocol.writeFieldStop();
    paramTProtocol.writeStructEnd();
  }

  /**
   * Lists only present fields, comma-separated. A route with uri x and unsecurePort 80 prints
   * Route(uri:x, unsecurePort:80), and an empty route prints Route().
   */
  public String toString()
  {
    StringBuffer localStringBuffer = new StringBuffer("Route(");
    // i stays 1 until the first field is printed, so a separator goes before every field except
    // the first.
    int i = 1;
    if (this.hardwareAddr != null)
    {
      i = 0;
      localStringBuffer.append("hardwareAddr:");
      if (this.hardwareAddr == null) {
        localStringBuffer.append("null");
      } else {
        localStringBuffer.append(this.hardwareAddr);
      }
    }
    if (this.ipv4 != null)
    {
      if (i == 0) {
        localStringBuffer.append(", ");
      }
      i = 0;
      localStringBuffer.append("ipv4:");
      if (this.ipv4 == null) {
        localStringBuffer.append("null");
      } else {
        localStringBuffer.append(this.ipv4);
      }
    }
    if (this.ipv6 != null)
    {
      if (i == 0) {
        localStringBuffer.append(", ");
      }
      i = 0;
      localStringBuffer.append("ipv6:");
      if (this.ipv6 == null) {
        localStringBuffer.append("null");
      } else {
        localStringBuffer.append(this.ipv6);
      }
    }
    if (this.uri != null)
    {
      if (i == 0) {
        localStringBuffer.append(", ");
      }
      i = 0;
      localStringBuffer.append("uri:");
      if (this.uri == null) {
        localStringBuffer.append("null");
      } else {
        localStringBuffer.append(this.uri);
      }
    }
    if (this.__isset_vector[0])
    {
      if (i == 0) {
        localStringBuffer.append(", ");
      }
      i = 0;
      localStringBuffer.append("unsecurePort:");
      localStringBuffer.append(this.unsecurePort);
    }
    if (this.__isset_vector[1])
    {
      if (i == 0) {
        localStringBuffer.append(", ");
      }
      i = 0;
      localStringBuffer.append("securePort:");
      localStringBuffer.append(this.securePort);
    }
    localStringBuffer.append(")");
    return localStringBuffer.toString();
  }

  /**
   * Runs at the end of read and the start of write; it has no checks, so no combination of present
   * or absent fields is rejected.
   */
  public void validate()
    throws TException
  {
  }
}
