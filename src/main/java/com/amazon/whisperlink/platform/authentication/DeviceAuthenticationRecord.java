/*
 * Holds a device's authentication secret, its highest level and a locally-created flag as a Thrift
 * struct that can be read from and written to any TProtocol. The secret counts as set when it is
 * non-null. The int and boolean fields have no null, so they carry separate set flags in a
 * two-slot vector. The value constructor, the setters and read turn these flags on; the unset
 * methods and clear turn them off. read fills fields by id and then calls validate, while write
 * calls validate first and emits fields in id order 1 to 3.
 */
package com.amazon.whisperlink.platform.authentication;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import com.amazon.whisperlink.thrift.ThriftStruct;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;

public class DeviceAuthenticationRecord implements Serializable, ThriftStruct {
  /**
   * Each descriptor pairs a field name with its Thrift type code and id; they are built in the
   * static block and used only by write.
   */
  private static final TField SECRET_FIELD_DESC;
  private static final TField HIGHEST_LEVEL_FIELD_DESC;
  private static final TField CREATED_LOCALLY_FIELD_DESC;
  public String secret;
  public int highestLevel;
  public boolean createdLocally;
  /**
   * Slot indexes into __isset_vector: slot 0 tracks highestLevel and slot 1 tracks createdLocally.
   */
  private static final int __HIGHESTLEVEL_ISSET_ID = 0;
  private static final int __CREATEDLOCALLY_ISSET_ID = 1;
  private boolean[] __isset_vector = new boolean[2];

  public DeviceAuthenticationRecord() {
  }

  /**
   * Both primitive flags are marked set, so a record built here reports all three fields present
   * whenever secret is non-null.
   */
  public DeviceAuthenticationRecord(String secret, int highestLevel, boolean createdLocally) {
    this();
    this.secret = secret;
    this.highestLevel = highestLevel;
    this.__isset_vector[0] = true;
    this.createdLocally = createdLocally;
    this.__isset_vector[1] = true;
  }

  /**
   * The set flags are copied first so the copy reports the same presence as the source; the String
   * is shared by reference, which strings allow because they are immutable.
   */
  public DeviceAuthenticationRecord(DeviceAuthenticationRecord other) {
    System.arraycopy(other.__isset_vector, 0, this.__isset_vector, 0, other.__isset_vector.length);
    if (other.secret != null) {
      this.secret = other.secret;
    }

    this.highestLevel = other.highestLevel;
    this.createdLocally = other.createdLocally;
  }

  public DeviceAuthenticationRecord deepCopy() {
    return new DeviceAuthenticationRecord(this);
  }

  /**
   * Values go back to Java defaults and both flags are cleared, so isSet reports false for every
   * field afterwards.
   */
  public void clear() {
    this.secret = null;
    this.setHighestLevelIsSet(false);
    this.highestLevel = 0;
    this.setCreatedLocallyIsSet(false);
    this.createdLocally = false;
  }

  public String getSecret() {
    return this.secret;
  }

  public void setSecret(String secret) {
    this.secret = secret;
  }

  public void unsetSecret() {
    this.secret = null;
  }

  public boolean isSetSecret() {
    return this.secret != null;
  }

  /**
   * Only false has an effect, clearing secret to null; true leaves secret as it is, because its
   * presence is derived from nullness.
   */
  public void setSecretIsSet(boolean value) {
    if (!value) {
      this.secret = null;
    }

  }

  public int getHighestLevel() {
    return this.highestLevel;
  }

  public void setHighestLevel(int highestLevel) {
    this.highestLevel = highestLevel;
    this.__isset_vector[0] = true;
  }

  /**
   * Only the flag is cleared; the stored int keeps its value and still appears in equals,
   * hashCode, write and toString.
   */
  public void unsetHighestLevel() {
    this.__isset_vector[0] = false;
  }

  public boolean isSetHighestLevel() {
    return this.__isset_vector[0];
  }

  public void setHighestLevelIsSet(boolean value) {
    this.__isset_vector[0] = value;
  }

  public boolean isCreatedLocally() {
    return this.createdLocally;
  }

  public void setCreatedLocally(boolean createdLocally) {
    this.createdLocally = createdLocally;
    this.__isset_vector[1] = true;
  }

  public void unsetCreatedLocally() {
    this.__isset_vector[1] = false;
  }

  public boolean isSetCreatedLocally() {
    return this.__isset_vector[1];
  }

  public void setCreatedLocallyIsSet(boolean value) {
    this.__isset_vector[1] = value;
  }

  public boolean equals(Object that) {
    if(that == null) {
      return false;
    } else if(that instanceof DeviceAuthenticationRecord) {
      return this.equals((DeviceAuthenticationRecord)that);
    } else {
      return false;
    }
  }

  /**
   * secret must be null on both sides or equal on both; highestLevel and createdLocally are
   * compared by value whatever their set flags hold.
   */
  public boolean equals(DeviceAuthenticationRecord that) {
    if(that == null) {
      return false;
    } else {
      boolean this_present_secret = this.secret != null;
      boolean that_present_secret = that.secret != null;
      if(this_present_secret || that_present_secret) {
        if(!this_present_secret || !that_present_secret) {
          return false;
        }

        if(!this.secret.equals(that.secret)) {
          return false;
        }
      }

      // Both presence flags are fixed at true, so this block reduces to a plain value comparison;
      // the createdLocally block below works the same way.
      boolean this_present_highestLevel = true;
      boolean that_present_highestLevel = true;
      if(this_present_highestLevel || that_present_highestLevel) {
        if(!this_present_highestLevel || !that_present_highestLevel) {
          return false;
        }

        if(this.highestLevel != that.highestLevel) {
          return false;
        }
      }

      boolean this_present_createdLocally = true;
      boolean that_present_createdLocally = true;
      if(this_present_createdLocally || that_present_createdLocally) {
        if(!this_present_createdLocally || !that_present_createdLocally) {
          return false;
        }

        if(this.createdLocally != that.createdLocally) {
          return false;
        }
      }

      return true;
    }
  }

  public int hashCode() {
    // Presence of secret is appended before its value and the primitives are always appended,
    // mirroring equals so equal records produce equal hashes.
    HashCodeBuilder builder = new HashCodeBuilder();
    boolean present_secret = this.secret != null;
    builder.append(present_secret);
    if(present_secret) {
      builder.append(this.secret);
    }

    boolean present_highestLevel = true;
    builder.append(present_highestLevel);
    if(present_highestLevel) {
      builder.append(this.highestLevel);
    }

    boolean present_createdLocally = true;
    builder.append(present_createdLocally);
    if(present_createdLocally) {
      builder.append(this.createdLocally);
    }

    return builder.toHashCode();
  }

  /**
   * Objects of different classes are ordered by class name. Otherwise fields are compared in id
   * order, each first by its set flag and then by value only when set, and the first non-zero
   * result is returned.
   */
  public int compareTo(Object otherObject) {
    if(!this.getClass().equals(otherObject.getClass())) {
      return this.getClass().getName().compareTo(otherObject.getClass().getName());
    } else {
      DeviceAuthenticationRecord other = (DeviceAuthenticationRecord)otherObject;
      boolean lastComparison = false;
      // Boolean comparison puts false before true, so a record without a secret sorts before one
      // with a secret, whatever the secret's text.
      int lastComparison1 = TBaseHelper.compareTo(this.isSetSecret(), other.isSetSecret());
      if(lastComparison1 != 0) {
        return lastComparison1;
      } else {
        if(this.isSetSecret()) {
          lastComparison1 = TBaseHelper.compareTo(this.secret, other.secret);
          if(lastComparison1 != 0) {
            return lastComparison1;
          }
        }

        lastComparison1 = TBaseHelper.compareTo(this.__isset_vector[0], other.__isset_vector[0]);
        if(lastComparison1 != 0) {
          return lastComparison1;
        } else {
          if(this.__isset_vector[0]) {
            lastComparison1 = TBaseHelper.compareTo(this.highestLevel, other.highestLevel);
            if(lastComparison1 != 0) {
              return lastComparison1;
            }
          }

          lastComparison1 = TBaseHelper.compareTo(this.__isset_vector[1], other.__isset_vector[1]);
          if(lastComparison1 != 0) {
            return lastComparison1;
          } else {
            if(this.__isset_vector[1]) {
              lastComparison1 = TBaseHelper.compareTo(this.createdLocally, other.createdLocally);
              if(lastComparison1 != 0) {
                return lastComparison1;
              }
            }

            return 0;
          }
        }
      }
    }
  }

  /**
   * Reads fields in any order until the stop marker. A field whose id is unknown or whose wire
   * type does not match is skipped rather than failing, leaving that member and its flag
   * unchanged.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      TField field = iprot.readFieldBegin();
      // a field type of 0 marks the end of the struct
      if (field.type == 0) {
        iprot.readStructEnd();
        this.validate();
        return;
      }
      switch (field.id) {
        case 1:
          // 11 is Thrift's string type code; 8 below is i32 and 2 is bool, matching the
          // descriptors in the static block.
          if (field.type == 11) {
            this.secret = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == 8) {
            this.highestLevel = iprot.readI32();
            // The flag is set only when the value was actually read, so isSetHighestLevel reports
            // whether the stream carried the field.
            this.__isset_vector[0] = true;
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3:
          if (field.type == 2) {
            this.createdLocally = iprot.readBool();
            this.__isset_vector[1] = true;
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
  }

  /**
   * secret is written only when non-null, while highestLevel and createdLocally are always
   * written, even with their flags unset, so a reader sees them as set. The field stop must come
   * before writeStructEnd, because read only ends its loop on that marker.
   */
  public void write(TProtocol oprot) throws TException {
    this.validate();
    oprot.writeStructBegin(new TStruct("DeviceAuthenticationRecord"));
    if (this.secret != null) {
      oprot.writeFieldBegin(SECRET_FIELD_DESC);
      oprot.writeString(this.secret);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(HIGHEST_LEVEL_FIELD_DESC);
    oprot.writeI32(this.highestLevel);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(CREATED_LOCALLY_FIELD_DESC);
    oprot.writeBool(this.createdLocally);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * A null secret prints as the text null, for example DeviceAuthenticationRecord(secret:null,
   * highestLevel:2, createdLocally:true); the secret itself is printed as is.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("DeviceAuthenticationRecord(");
    boolean first = true;
    sb.append("secret:");
    if(this.secret == null) {
      sb.append("null");
    } else {
      sb.append(this.secret);
    }
    first = false;

    if(!first) {
      sb.append(", ");
    }

    sb.append("highestLevel:");
    sb.append(this.highestLevel);
    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("createdLocally:");
    sb.append(this.createdLocally);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks, so the validate calls in read and write never throw.
   */
  public void validate() throws TException {
  }

  static {
    // The ids 1 to 3 and type codes here must match the cases in read for a written record to read
    // back into the same fields.
    SECRET_FIELD_DESC = new TField("secret", (byte)11, (short)1);
    HIGHEST_LEVEL_FIELD_DESC = new TField("highestLevel", (byte)8, (short)2);
    CREATED_LOCALLY_FIELD_DESC = new TField("createdLocally", (byte)2, (short)3);
  }
}
