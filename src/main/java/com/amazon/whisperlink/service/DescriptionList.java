/*
 * Holds an optional list of Description records and moves it to and from a Thrift protocol as a
 * struct with one list field, id 1. A null list means the field is unset: clear, unsetServices and
 * setServicesIsSet(false) all null it, and write then emits only the stop marker. The copy
 * constructor builds a new list; the list constructor and setServices keep the caller's list
 * object. Equality, hashing and ordering all check whether the list is set before comparing
 * contents.
 */
package com.amazon.whisperlink.service;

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

public class DescriptionList implements Serializable, ThriftStruct {
    /**
     * Type 15 is Thrift's list type code, and id 1 must match the case that read accepts.
     */
    private static final TField SERVICES_FIELD_DESC = new TField("services", (byte) 15, (short) 1);
    public List<Description> services;

    public DescriptionList() {
    }

    public DescriptionList(List<Description> services) {
        this();
        this.services = services;
    }

    /**
     * Each element is replaced by a new Description built from it; a null source list leaves this
     * list null.
     */
    public DescriptionList(DescriptionList other) {
        if (other.services != null) {
            List<Description> __this__services = new ArrayList<>();
            Iterator<Description> iterator = other.services.iterator();
            while (iterator.hasNext()) {
                Description description = iterator.next();
                __this__services.add(new Description(description));
            }
            this.services = __this__services;
        }
    }

    public DescriptionList deepCopy() {
        return new DescriptionList(this);
    }

    public void clear() {
        this.services = null;
    }

    public int getServicesSize() {
        if (this.services == null) {
            return 0;
        }
        return this.services.size();
    }

    /**
     * Returns null rather than an empty iterator when unset, so callers must check before
     * iterating.
     */
    public Iterator<Description> getServicesIterator() {
        if (this.services == null) {
            return null;
        }
        return this.services.iterator();
    }

    /**
     * Creates the list on first use so adding to a fresh or cleared instance works.
     */
    public void addToServices(Description elem) {
        if (this.services == null) {
            this.services = new ArrayList();
        }
        this.services.add(elem);
    }

    public List<Description> getServices() {
        return this.services;
    }

    public void setServices(List<Description> services) {
        this.services = services;
    }

    public void unsetServices() {
        this.services = null;
    }

    public boolean isSetServices() {
        return this.services != null;
    }

    /**
     * Passing true does nothing, since being set only means the list is non-null.
     */
    public void setServicesIsSet(boolean value) {
        if (!value) {
            this.services = null;
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof DescriptionList) {
            return equals((DescriptionList) that);
        }
        return false;
    }

    public boolean equals(DescriptionList that) {
        if (that == null) {
            return false;
        }
        boolean this_present_services = this.services != null;
        boolean that_present_services = that.services != null;
        // Both null counts as equal, one null as unequal, otherwise the lists compare element by
        // element.
        if (this_present_services || that_present_services) {
            return this_present_services && that_present_services && this.services.equals(that.services);
        }
        return true;
    }

    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean present_services = this.services != null;
        // Presence is appended first, so a null list and an empty list add different values.
        builder.append(present_services);
        if (present_services) {
            builder.append(this.services);
        }
        return builder.toHashCode();
    }

    @Override
    public int compareTo(Object other) {
        // Objects of different classes are ordered by class name instead of by content.
        if (getClass().equals(other.getClass())) {
            DescriptionList typedOther = (DescriptionList) other;
            // An unset list orders before a set one, because false compares below true.
            int lastComparison = TBaseHelper.compareTo(this.services != null, typedOther.services != null);
            if (lastComparison != 0) {
                return lastComparison;
            }
            if (this.services != null && (lastComparison = TBaseHelper.compareTo(this.services, typedOther.services)) != 0) {
                return lastComparison;
            }
            return 0;
        }
        return getClass().getName().compareTo(other.getClass().getName());
    }

    @Override
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            // Type 0 is the stop marker that ends the struct, after which validate runs.
            if (field.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (field.id) {
                case 1:
                    // Field 1 with a different wire type is skipped rather than treated as an
                    // error.
                    if (field.type != 15) {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    } else {
                        org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                        // Replaces any existing list rather than appending, presized to the
                        // element count read from the stream.
                        this.services = new ArrayList(_list0.size);
                        for (int _i1 = 0; _i1 < _list0.size; _i1++) {
                            Description _elem2 = new Description();
                            _elem2.read(iprot);
                            this.services.add(_elem2);
                        }
                        iprot.readListEnd();
                        break;
                    }
                default:
                    // Unknown field ids are skipped, so extra fields in the input don't stop
                    // decoding.
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(new TStruct("DescriptionList"));
        if (this.services != null) {
            oprot.writeFieldBegin(SERVICES_FIELD_DESC);
            // Element type 12 is Thrift's struct code, and the count is written before the
            // elements, so the list must not change while it is being written.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList((byte) 12, this.services.size()));
            for (Description _iter3 : this.services) {
                _iter3.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // The stop marker is written even with no field present, so the reader's loop still ends.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("DescriptionList(");
        boolean first = true;
        sb.append("services:");
        // An unset list prints as services:null, while an empty one prints as [].
        if (this.services == null) {
            sb.append("null");
        } else {
            sb.append(this.services);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks, so both read and write accept an unset list.
     */
    public void validate() throws TException {
    }
}
