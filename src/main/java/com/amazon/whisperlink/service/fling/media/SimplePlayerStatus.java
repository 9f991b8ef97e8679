/*
 * Holds a media player's status (state, condition, mute flag and volume) and reads or writes it
 * through a Thrift protocol. State and condition are enum references, and a null reference means
 * the field is absent. Mute and volume are primitives, so their presence is tracked in a two-slot
 * boolean vector instead. The setters, unsetters, clear, equals, compareTo, toString and write all
 * go by these presence marks rather than the raw values. As a result, an unset volume is left out
 * of the output even if the field still holds a number.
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

public class SimplePlayerStatus implements Serializable, ThriftStruct {
    /**
     * Each descriptor gives a field's name, wire type code and field id; ids 1 to 4 are the keys
     * that read() switches on, and each type code matches the read or write call used for that
     * field.
     */
    private static final TField CONDITION_FIELD_DESC = new TField("condition",
            (byte) 8, (short) 2);
    private static final TField MUTE_FIELD_DESC = new TField("mute", (byte) 2, (short) 3);
    /**
     * This is mute's slot in __isset_vector; the mute accessors index the literal 0, so the two
     * must stay in step.
     */
    private static final int __MUTE_ISSET_ID = 0;
    private static final TField STATE_FIELD_DESC = new TField("state", (byte) 8,
            (short) 1);
    private static final TField VOLUME_FIELD_DESC = new TField("volume", (byte) 4,
            (short) 4);
    /**
     * This is volume's slot in __isset_vector; the volume accessors index the literal 1.
     */
    private static final int __VOLUME_ISSET_ID = 1;
    public SimplePlayerCondition condition;
    public boolean mute;
    public SimplePlayerState state;
    public double volume;
    /**
     * Presence flags for the two primitive fields, which cannot be null: slot 0 is mute and slot 1
     * is volume. A new instance starts with both false.
     */
    private boolean[] __isset_vector = new boolean[2];

    public SimplePlayerStatus() {

    }

    /**
     * Only state and condition are given here; mute and volume stay unset, so write() leaves them
     * out until their setters are called.
     */
    public SimplePlayerStatus(SimplePlayerState state,
            SimplePlayerCondition condition) {
        this();
        this.state = state;
        this.condition = condition;
    }

    /**
     * The presence flags are copied along with the values, so the copy writes and compares exactly
     * like its source. Enum references are shared, not copied.
     */
    public SimplePlayerStatus(SimplePlayerStatus __this__source) {
        System.arraycopy(__this__source.__isset_vector, 0, this.__isset_vector,
                0, __this__source.__isset_vector.length);
        if (__this__source.state != null) {
            this.state = __this__source.state;
        }
        if (__this__source.condition != null) {
            this.condition = __this__source.condition;
        }
        this.mute = __this__source.mute;
        this.volume = __this__source.volume;
    }

    public SimplePlayerStatus deepCopy() {
        return new SimplePlayerStatus(this);
    }

    /**
     * The presence flags are reset as well as the values, so after clear() every isSet method
     * returns false and write() emits an empty struct.
     */
    public void clear() {
        this.state = null;
        this.condition = null;
        setMuteIsSet(false);
        this.mute = false;
        setVolumeIsSet(false);
        this.volume = 0d;
    }

    public SimplePlayerCondition getCondition() {
        return this.condition;
    }

    public void setCondition(SimplePlayerCondition _condition) {
        this.condition = _condition;
    }

    public void unsetCondition() {
        this.condition = null;
    }

    public boolean isSetCondition() {
        return this.condition != null;
    }

    /**
     * Passing true does nothing, because condition counts as present whenever it is non-null; only
     * false has an effect, and it clears the reference.
     */
    public void setConditionIsSet(boolean value) {
        if (!(value)) {
            this.condition = null;
        }
    }

    public boolean isMute() {
        return this.mute;
    }

    public void setMute(boolean _mute) {
        this.mute = _mute;
        this.__isset_vector[0] = true;
    }

    /**
     * Only the flag is cleared; the old value stays in the field and isMute() still returns it.
     */
    public void unsetMute() {
        this.__isset_vector[0] = false;
    }

    public boolean isSetMute() {
        return this.__isset_vector[0];
    }

    public void setMuteIsSet(boolean value) {
        this.__isset_vector[0] = value;
    }

    public SimplePlayerState getState() {
        return this.state;
    }

    public void setState(SimplePlayerState _state) {
        this.state = _state;
    }

    public void unsetState() {
        this.state = null;
    }

    public boolean isSetState() {
        return this.state != null;
    }

    /**
     * As with condition, only false has an effect here.
     */
    public void setStateIsSet(boolean value) {
        if (!(value)) {
            this.state = null;
        }
    }

    public double getVolume() {
        return this.volume;
    }

    public void setVolume(double _volume) {
        this.volume = _volume;
        this.__isset_vector[1] = true;
    }

    /**
     * The old volume stays in the field; only writing, equality and ordering stop seeing it.
     */
    public void unsetVolume() {
        this.__isset_vector[1] = false;
    }

    public boolean isSetVolume() {
        return this.__isset_vector[1];
    }

    public void setVolumeIsSet(boolean value) {
        this.__isset_vector[1] = value;
    }

    public boolean equals(Object _that) {
        if (_that == null)
            return false;
        if (_that instanceof SimplePlayerStatus) {
            return this.equals((SimplePlayerStatus) _that);
        }
        return false;
    }

    /**
     * A field takes part only when it is present in both objects; present in just one makes them
     * unequal, and absent in both ignores the values. For example, two instances whose volumes are
     * 0.5 and 0.8 but both unset compare equal.
     */
    public boolean equals(SimplePlayerStatus _that) {
        if (_that == null) {
            return false;
        }

        boolean this_present_state = true && this.isSetState();
        boolean that_present_state = true && _that.isSetState();
        if (this_present_state || that_present_state) {
            if (!(this_present_state && that_present_state))
                return false;
            if (!this.state.equals(_that.state))
                return false;
        }

        boolean this_present_condition = true && this.isSetCondition();
        boolean that_present_condition = true && _that.isSetCondition();
        if (this_present_condition || that_present_condition) {
            if (!(this_present_condition && that_present_condition))
                return false;
            if (!this.condition.equals(_that.condition))
                return false;
        }

        boolean this_present_mute = true && this.isSetMute();
        boolean that_present_mute = true && _that.isSetMute();
        if (this_present_mute || that_present_mute) {
            if (!(this_present_mute && that_present_mute))
                return false;
            if (this.mute != _that.mute)
                return false;
        }

        boolean this_present_volume = true && this.isSetVolume();
        boolean that_present_volume = true && _that.isSetVolume();
        if (this_present_volume || that_present_volume) {
            if (!(this_present_volume && that_present_volume))
                return false;
            if (this.volume != _that.volume)
                return false;
        }

        return true;
    }

    /**
     * A constant hash stays consistent with equals, which ignores the values of unset fields.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Objects of another class are ordered by class name. Otherwise each field is checked in id
     * order: unset sorts before set, then values are compared, with enums compared by getValue().
     * For example, if this has state set and other does not, compareTo(true, false) returns a
     * positive result at once.
     */
    @Override
    public int compareTo(Object obj) {
        if (!getClass().equals(obj.getClass()))
            return getClass().getName().compareTo(obj.getClass().getName());
        SimplePlayerStatus other = (SimplePlayerStatus) obj;

        int lastComparison = 0;
        lastComparison = TBaseHelper.compareTo(this.isSetState(), other.isSetState());
        if (lastComparison != 0)
            return lastComparison;
        // Only this side's flag is tested because the previous step has already returned if the
        // two flags differ.
        if (this.isSetState()) {
            lastComparison = TBaseHelper.compareTo(this.state.getValue(), other.state.getValue());
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = TBaseHelper.compareTo(this.isSetCondition(), other.isSetCondition());
        if (lastComparison != 0)
            return lastComparison;
        if (this.isSetCondition()) {
            lastComparison = TBaseHelper.compareTo(this.condition.getValue(), other.condition.getValue());
            if (lastComparison != 0)
                return lastComparison;
        }
        // Reads the presence slots directly; this is the same check as isSetMute() and
        // isSetVolume().
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[0],
                other.__isset_vector[0]);
        if (lastComparison != 0)
            return lastComparison;
        if (this.__isset_vector[0]) {
            lastComparison = TBaseHelper.compareTo(this.mute, other.mute);
            if (lastComparison != 0)
                return lastComparison;
        }
        lastComparison = TBaseHelper.compareTo(this.__isset_vector[1],
                other.__isset_vector[1]);
        if (lastComparison != 0)
            return lastComparison;
        if (this.__isset_vector[1]) {
            lastComparison = TBaseHelper.compareTo(this.volume, other.volume);
            if (lastComparison != 0)
                return lastComparison;
        }

        return 0;
    }

    /**
     * Fields are read until the stop marker (type 0). A field with an unknown id or an unexpected
     * type is skipped, so extra fields in the stream do not stop parsing. Fields missing from the
     * stream keep whatever values this object already held.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        TField __field;
        iprot.readStructBegin();
        while (true) {
            __field = iprot.readFieldBegin();
            if (__field.type == 0) {
                break;
            }
            switch (__field.id) {
            case 1:
                if (__field.type == (byte) 8) {
                    // The enum travels as its integer value and is mapped back to a constant here.
                    this.state = SimplePlayerState
                            .findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, __field.type);
                }
                break;
            case 2:
                if (__field.type == (byte) 8) {
                    this.condition = SimplePlayerCondition
                            .findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, __field.type);
                }
                break;
            case 3:
                if (__field.type == (byte) 2) {
                    this.mute = iprot.readBool();
                    // Marks mute present, so that write, equals and compareTo see the value just
                    // read.
                    setMuteIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, __field.type);
                }
                break;
            case 4:
                if (__field.type == (byte) 4) {
                    this.volume = iprot.readDouble();
                    setVolumeIsSet(true);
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
        // Validation runs only after the whole struct has been consumed.
        validate();
    }

    /**
     * No field is required, so every combination of present fields passes; both read and write
     * call this.
     */
    public void validate() throws TException {
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(new TStruct("SimplePlayerStatus"));
        // Null enums are left out of the output entirely.
        if (this.state != null) {
            oprot.writeFieldBegin(STATE_FIELD_DESC);
            oprot.writeI32(this.state.getValue());
            oprot.writeFieldEnd();
        }
        if (this.condition != null) {
            oprot.writeFieldBegin(CONDITION_FIELD_DESC);
            oprot.writeI32(this.condition.getValue());
            oprot.writeFieldEnd();
        }
        // Primitives are written only when their presence flag is set, not based on their value.
        if (isSetMute()) {
            oprot.writeFieldBegin(MUTE_FIELD_DESC);
            oprot.writeBool(this.mute);
            oprot.writeFieldEnd();
        }
        if (isSetVolume()) {
            oprot.writeFieldBegin(VOLUME_FIELD_DESC);
            oprot.writeDouble(this.volume);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends read()'s loop on the receiving side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("SimplePlayerStatus(");
        boolean first = true;

        sb.append("state:");
        if (this.state == null) {
            sb.append("null");
        } else {
            sb.append(this.state);
        }
        first = false;
        if (!first)
            sb.append(", ");
        sb.append("condition:");
        if (this.condition == null) {
            sb.append("null");
        } else {
            sb.append(this.condition);
        }
        first = false;
        if (isSetMute()) {
            if (!first)
                sb.append(", ");
            sb.append("mute:");
            sb.append(this.mute);
            first = false;
        }
        if (isSetVolume()) {
            if (!first)
                sb.append(", ");
            sb.append("volume:");
            sb.append(this.volume);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }
}
