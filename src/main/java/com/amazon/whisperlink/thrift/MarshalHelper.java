/*
 * Converts between Java values and Thrift wire data by reflection, so callers can marshal
 * arguments and structs without generated read and write code. classToTType maps a reflected Java
 * Type to a Thrift type code, and both directions branch on that code. Reading starts at
 * readFields or readElement, which recurse through readMap, readSet, readList and readStruct;
 * writing starts at writeField or writeElement, which recurse through the matching write methods.
 * Structs are handled through fields carrying TFieldMetadata plus an optional boolean
 * "__isset_vector" field that records which fields hold a value. An EndpointSerializer, when
 * supplied, turns ServiceEndpoint values into strings and back.
 */
package com.amazon.whisperlink.thrift;

import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperplay.ServiceEndpoint;
import org.apache.thrift.TException;
import com.amazon.whisperplay.thrift.TFieldMetadata;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TSet;
import org.apache.thrift.protocol.TStruct;

/**
 * Stateless holder of static methods; every method works only on the protocol and arguments it is
 * given, so calls need no shared setup.
 */
public final class MarshalHelper {
    private static final String TAG = "MarshalHelper";

    /**
     * Each boxed type and its primitive share one code, so Integer and int both give 8; the nested
     * ifs fall through to the reference-type checks only when no primitive or wrapper matched. The
     * read and write switches branch on these same codes, so a new mapping here needs a matching
     * case in both.
     */
    public static byte classToTType(Type cls) {
        if (!Void.class.equals(cls)) {
            if (!Void.TYPE.equals(cls)) {
                if (!Boolean.class.equals(cls)) {
                    if (!Boolean.TYPE.equals(cls)) {
                        if (!Byte.class.equals(cls)) {
                            if (!Byte.TYPE.equals(cls)) {
                                if (!Double.class.equals(cls)) {
                                    if (!Double.TYPE.equals(cls)) {
                                        if (!Short.class.equals(cls)) {
                                            if (!Short.TYPE.equals(cls)) {
                                                if (!Integer.class.equals(cls)) {
                                                    if (!Integer.TYPE.equals(cls)) {
                                                        if (!Long.class.equals(cls)) {
                                                            if (!Long.TYPE.equals(cls)) {
                                                                // String, byte[], ServiceEndpoint and a generic byte
                                                                // array all share code 11, so the write side tells
                                                                // them apart by the runtime class of the value, and
                                                                // the read side by the requested result type.
                                                                if (String.class.equals(cls)) {
                                                                    return (byte) 11;
                                                                }
                                                                if (byte[].class.equals(cls)) {
                                                                    return (byte) 11;
                                                                }
                                                                if (ServiceEndpoint.class.equals(cls)) {
                                                                    return (byte) 11;
                                                                }
                                                                if ((cls instanceof GenericArrayType)
                                                                        && (((GenericArrayType) cls).getGenericComponentType().equals(Byte.TYPE)
                                                                                || ((GenericArrayType) cls).getGenericComponentType().equals(Byte.class))) {
                                                                    return (byte) 11;
                                                                }
                                                                // Only the exact List, Map or Set interface as raw
                                                                // type is matched, so a field declared as
                                                                // ArrayList<String> is a plain Class and ends up
                                                                // with the struct code 12.
                                                                if ((cls instanceof ParameterizedType)
                                                                        && ((ParameterizedType) cls).getRawType().equals(List.class)) {
                                                                    return (byte) 15;
                                                                }
                                                                if ((cls instanceof ParameterizedType)
                                                                        && ((ParameterizedType) cls).getRawType().equals(Map.class)) {
                                                                    return (byte) 13;
                                                                }
                                                                if ((cls instanceof ParameterizedType)
                                                                        && ((ParameterizedType) cls).getRawType().equals(Set.class)) {
                                                                    return (byte) 14;
                                                                }
                                                                // Enums are sent as 32-bit integers (code 8), the
                                                                // same code as int, so readElement and writeElement
                                                                // must check the Java type again to choose between
                                                                // plain int and enum conversion.
                                                                if ((cls instanceof Class) && Enum.class.isAssignableFrom((Class) cls)) {
                                                                    return (byte) 8;
                                                                }
                                                                // Any other Class is treated as a struct, including
                                                                // a raw, unparameterized List or Map class, which
                                                                // then goes through readStruct or writeStruct.
                                                                if (cls instanceof Class) {
                                                                    return (byte) 12;
                                                                }
                                                                // Reached only for a non-Class Type that matched
                                                                // none of the cases above, such as a parameterized
                                                                // type whose raw type is not List, Map or Set; the
                                                                // -1 result never equals a wire type, so readers
                                                                // skip such fields.
                                                                Log.info(TAG, "Unknown Type " + cls + " is NOT Class instance, but is:" + cls.getClass());
                                                                if (cls instanceof ParameterizedType) {
                                                                    Log.info(TAG, "Unknown Type " + cls + " is a parameterized type with raw type " + ((ParameterizedType) cls).getRawType());
                                                                }
                                                                Log.error(TAG, "classToTType: Cannot convert to TType.  Type to convert:" + cls);
                                                                return (byte) -1;
                                                            }
                                                        }
                                                        return (byte) 10;
                                                    }
                                                }
                                                return (byte) 8;
                                            }
                                        }
                                        return (byte) 6;
                                    }
                                }
                                return (byte) 4;
                            }
                        }
                        return (byte) 3;
                    }
                }
                return (byte) 2;
            }
        }
        return (byte) 1;
    }

    /**
     * Reads one struct whose fields are described by two parallel arrays: fieldIds[i] is the wire
     * id and fieldTypes[i] the Java type for result[i]. The returned array keeps that order; a
     * slot stays null when its field is absent, arrives with another wire type, or reads as null.
     * For example, with fieldIds {1, 3} and fieldTypes {String, Integer}, an incoming field id 3
     * of type 8 fills result[1] with an Integer.
     */
    public static Object[] readFields(TProtocol iprot, short[] fieldIds, Type[] fieldTypes, EndpointSerializer serviceEndpointSerializer) throws TException {
        Object[] result = new Object[fieldIds.length];
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 marks the end of the field list, so the struct end is consumed and the partly
            // filled array returned.
            if (schemeField.type == (byte) 0) {
                iprot.readStructEnd();
                return result;
            }
            int orderNum = -1;
            // Linear search, first match wins; if fieldIds holds a duplicate id, only the earlier
            // slot ever receives the value.
            for (int i = 0; i < fieldIds.length; i++) {
                if (fieldIds[i] == schemeField.id) {
                    orderNum = i;
                    break;
                }
            }
            // Unknown ids are skipped by wire type so the stream stays aligned for the next field,
            // which allows a peer to send fields this side does not know.
            if (orderNum == -1) {
                TProtocolUtil.skip(iprot, schemeField.type);
            } else {
                Type t = fieldTypes[orderNum];
                // A type mismatch is skipped rather than read, so a peer that changed a field's
                // type yields null for it instead of a failure.
                if (schemeField.type == classToTType(t)) {
                    result[orderNum] = readElement(iprot, schemeField.type, t, serviceEndpointSerializer);
                } else {
                    TProtocolUtil.skip(iprot, schemeField.type);
                }
            }
            iprot.readFieldEnd();
        }
    }

    /**
     * Convenience overload with no endpoint serializer; a ServiceEndpoint result type then falls
     * back to raw bytes.
     */
    public static Object readElement(TProtocol iprot, int tType, Type resType) throws TException {
        return readElement(iprot, tType, resType, null);
    }

    /**
     * Reads one value of wire type tType and converts it to resType, recursing for containers and
     * structs. Unlisted codes return null without consuming any input, so callers must only pass
     * codes that classToTType can produce.
     */
    public static Object readElement(TProtocol iprot, int tType, Type resType, EndpointSerializer serviceEndpointSerializer) throws TException {
        switch (tType) {
            case (byte) 2:
                return Boolean.valueOf(iprot.readBool());
            case (byte) 3:
                return Byte.valueOf(iprot.readByte());
            case (byte) 4:
                return Double.valueOf(iprot.readDouble());
            case (byte) 6:
                return Short.valueOf(iprot.readI16());
            case (byte) 8:
                // Code 8 carries both ints and enums; any resType other than int or Integer is
                // taken to be a Class with a static findByValue(int), which maps the number to a
                // constant.
                if (resType.equals(Integer.TYPE) || resType.equals(Integer.class)) {
                    return Integer.valueOf(iprot.readI32());
                }
                try {
                    Method m = ((Class) resType).getMethod("findByValue", new Class[]{Integer.TYPE});
                    if (m == null) {
                        return null;
                    }
                    // Any failure here, including a missing findByValue or a resType that is not a
                    // Class, is logged and yields null rather than a TException.
                    return m.invoke(null, new Object[]{new Integer(iprot.readI32())});
                } catch (Exception x) {
                    Log.error(TAG, "Exception reading enum", x);
                    return null;
                }
            case (byte) 10:
                return Long.valueOf(iprot.readI64());
            case (byte) 11:
                // Code 11 is split by the requested type: String reads text, ServiceEndpoint reads
                // text and hands it to the serializer, and anything else reads binary and copies
                // it into a byte array.
                if (resType.equals(String.class)) {
                    return iprot.readString();
                }
                if (!resType.equals(ServiceEndpoint.class)) {
                    return org.apache.thrift.TBaseHelper.byteBufferToByteArray(iprot.readBinary());
                }
                // Only an IOException from the serializer is turned into a TException; without a
                // serializer the value arrives as a byte array rather than a ServiceEndpoint.
                if (serviceEndpointSerializer != null) {
                    try {
                        return serviceEndpointSerializer.deserialize(iprot.readString());
                    } catch (IOException e) {
                        throw new TException("Could not deserialize service endpoint");
                    }
                } else {
                    Log.error(TAG, "Trying to deserialize endpoint without providing mechanism");
                    return org.apache.thrift.TBaseHelper.byteBufferToByteArray(iprot.readBinary());
                }
            case (byte) 12:
                return readStruct(iprot, resType);
            case (byte) 13:
                return readMap(iprot, resType);
            case (byte) 14:
                return readSet(iprot, resType);
            case (byte) 15:
                return readList(iprot, resType);
            default:
                return null;
        }
    }

    /**
     * resType must be a parameterized type with exactly two arguments, the key and value types, or
     * a TException is raised before any input is read. Keys and values are read through the
     * three-argument readElement, so no endpoint serializer reaches them, and a repeated key keeps
     * the later value.
     */
    private static Map<Object, Object> readMap(TProtocol iprot, Type resType) throws TException {
        Type[] elemTypes = null;
        if (resType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) resType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 2) {
            throw new TException("Map expects too many types, or is not parameterized");
        }
        TMap map = iprot.readMapBegin();
        // Size is checked before the loop; a size of 0 yields an empty HashMap.
        checkContainerSize(map.size);
        Map<Object, Object> r = new HashMap();
        for (int i = 0; i < map.size; i++) {
            r.put(readElement(iprot, map.keyType, elemTypes[0]), readElement(iprot, map.valueType, elemTypes[1]));
        }
        iprot.readMapEnd();
        return r;
    }

    /**
     * Same pattern as readMap with one element type; duplicate elements collapse in the HashSet,
     * so the result can hold fewer entries than the wire count.
     */
    private static Set<Object> readSet(TProtocol iprot, Type resType) throws TException {
        Type[] elemTypes = null;
        if (resType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) resType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 1) {
            throw new TException("Set expects too many types, or is not parameterized");
        }
        TSet list = iprot.readSetBegin();
        checkContainerSize(list.size);
        Set<Object> r = new HashSet();
        for (int i = 0; i < list.size; i++) {
            r.add(readElement(iprot, list.elemType, elemTypes[0]));
        }
        iprot.readSetEnd();
        return r;
    }

    /**
     * Same pattern as readSet but keeps wire order and duplicates in an ArrayList.
     */
    private static List<Object> readList(TProtocol iprot, Type resType) throws TException {
        Type[] elemTypes = null;
        if (resType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) resType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 1) {
            throw new TException("List expects too many types, or is not parameterized");
        }
        TList list = iprot.readListBegin();
        checkContainerSize(list.size);
        List<Object> r = new ArrayList();
        for (int i = 0; i < list.size; i++) {
            r.add(readElement(iprot, list.elemType, elemTypes[0]));
        }
        iprot.readListEnd();
        return r;
    }

    /**
     * Rejects a negative size from the wire so containers are never built from it; zero is
     * allowed.
     */
    private static void checkContainerSize(int size) throws TException {
        if (size < 0) {
            throw new TException("Negative container size: " + size);
        }
    }

    /**
     * Builds a struct reflectively: the class needs an accessible no-argument constructor, and
     * only its own declared fields are considered, not inherited ones. Wire fields are matched to
     * fields through the id in their TFieldMetadata annotation, and each value stored also sets
     * that field's bit in the isset vector. DeviceCallback is special-cased and reads itself.
     */
    private static Object readStruct(TProtocol iprot, Type resType) throws TException {
        if (resType.equals(DeviceCallback.class)) {
            Log.debug(TAG, "legacy DeviceCallback readStruct marshaling");
            DeviceCallback deviceCallback = new DeviceCallback();
            deviceCallback.read(iprot);
            return deviceCallback;
        }
        Class<?> cls = (Class) resType;
        Object retObj;
        try {
            retObj = cls.newInstance();
        } catch (Exception e) {
            Log.error(TAG, "Exception reading struct - cannot create class:" + cls);
            throw new TException("Cannot instanciate " + cls);
        }
        // metadata[i] lines up with data[i]; fields without the annotation leave a null entry and
        // can never be matched.
        Field[] data = cls.getDeclaredFields();
        TFieldMetadata[] metadata = new TFieldMetadata[data.length];
        Field isSetVectorField = null;
        boolean[] isSetVector = null;
        for (int i = 0; i < data.length; i++) {
            metadata[i] = (TFieldMetadata) data[i].getAnnotation(TFieldMetadata.class);
            if (isSetVectorField == null && data[i].getName().equals("__isset_vector")) {
                isSetVectorField = data[i];
            }
        }
        // The vector is fetched from the new instance so its bits can be set as fields arrive; if
        // the fetch fails it stays null and bits are simply not recorded.
        if (isSetVectorField != null) {
            isSetVectorField.setAccessible(true);
            try {
                isSetVector = (boolean[]) isSetVectorField.get(retObj);
            } catch (Exception e) {
                Log.error(TAG, "Exception reading struct - cannot get isSet vector");
            }
        }
        iprot.readStructBegin();
        while (true) {
            TField field = iprot.readFieldBegin();
            if (field.type == (byte) 0) {
                break;
            }
            int orderNum = -1;
            // The first annotated field with a matching id wins, so two fields sharing an id leave
            // the second one unreachable.
            for (int i2 = 0; i2 < metadata.length; i2++) {
                if (metadata[i2] != null && metadata[i2].id() == field.id) {
                    orderNum = i2;
                    break;
                }
            }
            if (orderNum == -1) {
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            } else {
                Type t = data[orderNum].getGenericType();
                // Same skip-on-mismatch rule as readFields: the wire type must equal the field's
                // declared type code, otherwise the value is discarded and the field keeps its
                // constructor default.
                if (field.type != classToTType(t)) {
                    TProtocolUtil.skip(iprot, field.type);
                    iprot.readFieldEnd();
                } else {
                    // The nested read passes no endpoint serializer, so a ServiceEndpoint field
                    // inside a struct is read as binary.
                    Object val = readElement(iprot, classToTType(t), t);
                    iprot.readFieldEnd();
                    try {
                        data[orderNum].set(retObj, val);
                        // isSetIndex of -1 marks a field with no bit in the vector, for example a
                        // reference field whose null already means unset.
                        int vi = metadata[orderNum].isSetIndex();
                        if (vi >= 0 && isSetVector != null) {
                            isSetVector[vi] = true;
                        }
                    } catch (Exception e) {
                        // A failing set is logged and the loop continues, so that field keeps its
                        // default and no isset bit is recorded for it.
                        Log.error(TAG, "Exception reading struct - cannot set field:" + data[orderNum].getName());
                    }
                }
            }
        }
        if (isSetVector != null) {
            try {
                // Writes the array back onto the instance after all fields are read.
                isSetVectorField.set(retObj, isSetVector);
            } catch (Exception e) {
                Log.error(TAG, "Exception reading struct - cannot set isSet vector");
            }
        }
        iprot.readStructEnd();
        // Validation runs after the whole struct is read, so a TException from the struct's
        // validate method is raised only once all its fields have been consumed.
        validateStruct(retObj, cls);
        return retObj;
    }

    /**
     * Shorthand for writing with validation on and no endpoint serializer.
     */
    public static void writeField(TProtocol oprot, short fieldIndex, Type argType, Object argInst, String fName) throws TException {
        writeField(oprot, fieldIndex, argType, argInst, fName, true, null);
    }

    /**
     * The field's wire name is fName followed by the index, e.g. fName "arg" with index 2 gives
     * "arg2". A null argInst writes nothing at all, not even the field header, so absent values
     * are simply omitted.
     */
    public static void writeField(TProtocol oprot, short fieldIndex, Type argType, Object argInst, String fName, boolean validate, EndpointSerializer serviceEndpointSerializer) throws TException {
        TField field = new TField(new StringBuilder().append(fName).append(fieldIndex).toString(), classToTType(argType), fieldIndex);
        Log.debug(TAG, "Writing Field. Type=" + argType + "  TType=" + classToTType(argType));
        if (argInst != null) {
            oprot.writeFieldBegin(field);
            // validate is always passed as true here, so nested structs are validated regardless
            // of the flag given to this method.
            writeElement(oprot, argType, argInst, true, serviceEndpointSerializer);
            oprot.writeFieldEnd();
        }
    }

    public static void writeElement(TProtocol oprot, Type argType, Object argInst) throws TException {
        writeElement(oprot, argType, argInst, true);
    }

    public static void writeElement(TProtocol oprot, Type argType, Object argInst, boolean validate) throws TException {
        writeElement(oprot, argType, argInst, validate, null);
    }

    /**
     * Writes argInst according to the type code of argType, not its runtime class, except for code
     * 8 and code 11 where the runtime class picks the encoding. The casts assume argInst matches
     * argType; a mismatch raises ClassCastException rather than TException.
     */
    public static void writeElement(TProtocol oprot, Type argType, Object argInst, boolean validate, EndpointSerializer serviceEndpointSerializer) throws TException {
        switch (classToTType(argType)) {
            case (byte) 2:
                oprot.writeBool(((Boolean) argInst).booleanValue());
                return;
            case (byte) 3:
                oprot.writeByte(((Byte) argInst).byteValue());
                return;
            case (byte) 4:
                oprot.writeDouble(((Double) argInst).doubleValue());
                return;
            case (byte) 6:
                oprot.writeI16(((Short) argInst).shortValue());
                return;
            case (byte) 8:
                // An Integer is written directly; any other value is taken as an enum whose public
                // getValue() returns the Integer to send, the inverse of findByValue on the read
                // side.
                if (argInst instanceof Integer) {
                    oprot.writeI32(((Integer) argInst).intValue());
                    return;
                }
                try {
                    Method m = ((Class) argType).getMethod("getValue", (Class[]) null);
                    if (m != null) {
                        oprot.writeI32(((Integer) m.invoke(argInst, (Object[]) null)).intValue());
                        return;
                    }
                    return;
                } catch (Exception x) {
                    Log.error(TAG, "Exception reading enum", x);
                    return;
                }
            case (byte) 10:
                oprot.writeI64(((Long) argInst).longValue());
                return;
            case (byte) 11:
                // byte[] goes out as binary, ServiceEndpoint as a serialized string, and any other
                // value is cast to String.
                if (argInst instanceof byte[]) {
                    oprot.writeBinary(java.nio.ByteBuffer.wrap((byte[]) argInst));
                    return;
                } else if (argInst instanceof ServiceEndpoint) {
                    // Without a serializer no value is written for the endpoint, while any field
                    // header already written stays in place.
                    if (serviceEndpointSerializer == null) {
                        Log.error(TAG, "Trying to serialize endpoint without providing mechanism");
                        return;
                    }
                    try {
                        oprot.writeString(serviceEndpointSerializer.serialize((ServiceEndpoint) argInst));
                        return;
                    } catch (IOException e) {
                        Log.error(TAG, "We couldn't write JSON, something went REALLY wrong");
                        throw new TException("Could not serialize service endpoint");
                    }
                } else {
                    oprot.writeString((String) argInst);
                    return;
                }
            case (byte) 12:
                writeStruct(oprot, argType, argInst, validate);
                return;
            case (byte) 13:
                writeMap(oprot, argType, (Map) argInst);
                return;
            case (byte) 14:
                writeSet(oprot, argType, (Set) argInst);
                return;
            case (byte) 15:
                writeList(oprot, argType, (List) argInst);
                return;
            default:
                return;
        }
    }

    /**
     * argType must carry both key and value type arguments; the header declares key type, value
     * type and size, then each entry writes its key followed by its value, in the map's iteration
     * order.
     */
    private static void writeMap(TProtocol oprot, Type argType, Map<?, ?> argInst) throws TException {
        Type[] elemTypes = null;
        if (argType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) argType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 2) {
            throw new TException("Map has too many types, or is not parameterized");
        }
        oprot.writeMapBegin(new TMap(classToTType(elemTypes[0]), classToTType(elemTypes[1]), argInst.size()));
        for (Map.Entry<?, ?> entry : argInst.entrySet()) {
            // Entries go through the three-argument writeElement, so nested structs are validated
            // and no endpoint serializer is passed.
            writeElement(oprot, elemTypes[0], entry.getKey());
            writeElement(oprot, elemTypes[1], entry.getValue());
        }
        oprot.writeMapEnd();
    }

    /**
     * The header's element type comes from the declared type argument, not from the elements, so
     * every element must match that one type.
     */
    private static void writeSet(TProtocol oprot, Type argType, Set<?> argInst) throws TException {
        Type[] elemTypes = null;
        if (argType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) argType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 1) {
            throw new TException("Set has too many types, or is not parameterized");
        }
        oprot.writeSetBegin(new TSet(classToTType(elemTypes[0]), argInst.size()));
        for (Object obj : argInst) {
            writeElement(oprot, elemTypes[0], obj);
        }
        oprot.writeSetEnd();
    }

    /**
     * Same header-then-elements pattern as writeSet, writing elements in list order.
     */
    private static void writeList(TProtocol oprot, Type argType, List<?> argInst) throws TException {
        Type[] elemTypes = null;
        if (argType instanceof ParameterizedType) {
            elemTypes = ((ParameterizedType) argType).getActualTypeArguments();
        }
        if (elemTypes == null || elemTypes.length != 1) {
            Log.debug(TAG, "List parameters not preserved");
            throw new TException("List has too many types, or is not parameterized");
        }
        oprot.writeListBegin(new TList(classToTType(elemTypes[0]), argInst.size()));
        for (Object obj : argInst) {
            writeElement(oprot, elemTypes[0], obj);
        }
        oprot.writeListEnd();
    }

    /**
     * Mirror of readStruct: optionally validates first, then writes each annotated field that
     * holds a value, then the stop marker. DeviceCallback is copied and writes itself.
     */
    private static void writeStruct(TProtocol oprot, Type argType, Object argInst, boolean validate) throws TException {
        if (argType.equals(DeviceCallback.class)) {
            Log.debug(TAG, "legacy DeviceCallback writeStruct marshaling");
            new DeviceCallback((DeviceCallback) argInst).write(oprot);
            return;
        }
        Class<?> cls = (Class) argType;
        Field[] data = cls.getDeclaredFields();
        TFieldMetadata[] metadata = new TFieldMetadata[data.length];
        Field isSetVectorField = null;
        boolean[] isSetVector = null;
        // Validation happens before any bytes are written, so a failing validate method leaves the
        // output untouched.
        if (validate) {
            validateStruct(argInst, cls);
        }
        for (int i = 0; i < data.length; i++) {
            metadata[i] = (TFieldMetadata) data[i].getAnnotation(TFieldMetadata.class);
            if (isSetVectorField == null && data[i].getName().equals("__isset_vector")) {
                isSetVectorField = data[i];
            }
        }
        if (isSetVectorField != null) {
            isSetVectorField.setAccessible(true);
            try {
                // If reading the vector fails it stays null, and then only fields without an isset
                // index can be written.
                isSetVector = (boolean[]) isSetVectorField.get(argInst);
            } catch (Exception e) {
                Log.error(TAG, "Exception writing struct - cannot get isSet vector");
            }
        }
        oprot.writeStructBegin(new TStruct(cls.getSimpleName()));
        for (int i2 = 0; i2 < data.length; i2++) {
            TFieldMetadata m = metadata[i2];
            if (m != null) {
                boolean shouldWrite;
                Object fObj = null;
                // A field without an isset index is written when non-null; a field with one is
                // written only when its bit is true. For example, a primitive int with index 0 and
                // bit false is skipped even though its boxed value is never null.
                int vi = m.isSetIndex();
                try {
                    // Fields are read without setAccessible, so a field this class cannot access
                    // logs an error and yields null.
                    fObj = data[i2].get(argInst);
                } catch (Exception e) {
                    Log.error(TAG, "Exception writing struct - cannot get field:" + data[i2].getName());
                }
                if (vi == -1 && fObj != null) {
                    shouldWrite = true;
                } else {
                    shouldWrite = false;
                }
                if (shouldWrite || (isSetVector != null && vi >= 0 && isSetVector[vi])) {
                    // writeField drops null values, so a set bit on a null reference still writes
                    // nothing.
                    writeField(oprot, m.id(), data[i2].getGenericType(), fObj, data[i2].getName());
                }
            }
        }
        // The stop marker is required; readers loop until they see field type 0.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Calls a public no-argument validate() on the struct when present. Only a TException thrown
     * by validate is rethrown; a missing method, access problems or any other exception from
     * validate are logged and the data is used unvalidated.
     */
    private static void validateStruct(Object retObj, Class<?> cls) throws TException {
        try {
            Method m = cls.getMethod("validate", (Class[]) null);
            if (m != null) {
                m.invoke(retObj, (Object[]) null);
            }
        } catch (SecurityException e) {
            Log.error(TAG, "Exception calling validate.  data unvalidated");
        } catch (NoSuchMethodException e) {
            Log.warning(TAG, "No validate method, data unvalidated");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "Exception calling validate.  data unvalidated", e);
        } catch (IllegalAccessException e) {
            Log.error(TAG, "Exception calling validate.  data unvalidated", e);
        } catch (InvocationTargetException ite) {
            Throwable cause = ite.getCause();
            if (cause instanceof TException) {
                throw ((TException) cause);
            }
            Log.error(TAG, "Exception calling validate.  data unvalidated", ite);
        }
    }
}
