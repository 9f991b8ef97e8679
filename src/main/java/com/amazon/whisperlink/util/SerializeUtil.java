package com.amazon.whisperlink.util;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionList;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.thrift.protocol.TCompactProtocol;
import com.amazon.whisperlink.thrift.ThriftStruct;
import com.amazon.whisperlink.thrift.ThriftCodec;
import org.apache.thrift.TException;

/**
 * A simple class wrapping thrift serialization to byte arrays.
 *
 *
 *
 */
public class SerializeUtil {
    /**
     * Separate locks let one serialize and one deserialize run together, while each shared
     * instance is used by one thread at a time.
     */
    private static final Lock serializeLock = new ReentrantLock();
    private static final Lock deserializeLock = new ReentrantLock();
    /**
     * Instances are reused across calls, so every use must hold the matching lock.
     */
    private static final ThriftCodec SERIALIZER = new ThriftCodec(new TCompactProtocol.Factory());
    private static final ThriftCodec DESERIALIZER = new ThriftCodec(new TCompactProtocol.Factory());

    /**
     * Serialize a list of {@link Description} obejcts to byte representation.
     * 
     * @param services list of services to be serialized.
     * @return byte representation of a list of services.
     * @throws TException
     */
    public static byte[] serializeServices(List<Description> services) throws TException {
        byte[] value = null;

        serializeLock.lock();
        try {
            DescriptionList sList = new DescriptionList(services);
            // The list is wrapped in DescriptionList so it goes out as one thrift object.
            value = SERIALIZER.serialize(sList);
        } finally {
            serializeLock.unlock();
        }

        return value;
    }

    /**
     * Deserilize a byte array to a list of {@link Description} objects.
     * 
     * @param byteArray byte array to be deserialized.
     * @return list of {@link Description} objects.
     * @throws TException
     */
    public static List<Description> deserializeServices(byte[] byteArray) throws TException {
        // A fresh object per call, so no state left by earlier reads is carried in.
        DescriptionList sList = new DescriptionList();

        deserializeLock.lock();
        try {
            DESERIALIZER.deserialize(sList, byteArray);
        } finally {
            deserializeLock.unlock();
        }

        // Returns the decoded list; an unset list field comes back as whatever the object holds,
        // possibly null.
        return sList.getServices();
    }

    /**
     * Generic serialize method can work with any thrift object that implements
     * {@link ThriftStruct} interface and returns a byte array.
     * 
     * @param object An {@link ThriftStruct} object to be serialized.
     * @return byte array representation of the object.
     * @throws TException
     */
    public static byte[] serialize(ThriftStruct object) throws TException {
        byte[] value = null;

        serializeLock.lock();
        try {
            value = SERIALIZER.serialize(object);
        } finally {
            serializeLock.unlock();
        }

        return value;
    }

    /**
     * Deserialize the byte array into the given object.
     * 
     * @param object An empty {@link ThriftStruct} object.
     * @param byteArray Byte array to be deserialized.
     * @throws TException
     */
    public static void deserialize(ThriftStruct object, byte[] byteArray) throws TException {
        // The given object is filled in place; fields already set may remain if the bytes do not
        // overwrite them.
        deserializeLock.lock();
        try {
            DESERIALIZER.deserialize(object, byteArray);
        } finally {
            deserializeLock.unlock();
        }
    }
}
