/*
 * Dispatches incoming Thrift calls to an implementation object by reflection. The constructor
 * walks the interface's public methods and fills three maps keyed by method name: the
 * TFunctionMetadata annotation, the matching public method on the implementation's class, and the
 * declared exception types. process reads one message and finds the method by its name. It reads
 * the arguments using the field ids from the annotation and invokes the method. Unless the call is
 * oneway, it writes a reply holding either the result in field 0 or a declared exception under its
 * annotated field id. Problems are answered with a TApplicationException written by
 * writeAppException.
 */
package com.amazon.whisperlink.thrift;

import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.util.Log;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;
import org.apache.thrift.protocol.TProtocolException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TProcessor;

/**
 * This class implements processing of io. It processes io for the service
 * specified.
 *
 */
public class TProcessorImpl<T> implements TProcessor {

    private static final String TAG = "TProcessorImpl";
    private T mClientImpl;
    private Class<T> mClientType;
    /**
     * Declared exception classes per method name, in the interface's throws order; the position
     * found here also indexes metadata.exceptionIds().
     */
    private Map<String, Class[]> mExceptionListMap = new HashMap<String, Class[]>();
    /**
     * Implementation methods keyed by name alone, so an overloaded name keeps whichever method
     * getMethods returned last.
     */
    private Map<String, Method> mMethodMap = new HashMap<String, Method>();
    private Map<String, TFunctionMetadata> mAnnotMap = new HashMap<String, TFunctionMetadata>();
    private EndpointSerializer mEndpointSerializer;

    /**
     * The annotation is stored before getMethod runs. If the implementation has no public method
     * with that signature, the name gets an annotation but no mMethodMap entry, and process later
     * answers calls to it as an unknown method.
     */
    public TProcessorImpl(Class<T> iface, T impl, EndpointSerializer endpointSerializer) {
        mClientType = iface;
        mClientImpl = impl;
        mEndpointSerializer = endpointSerializer;
        for (Method m : mClientType.getMethods()) {
            String name = m.getName();
            try {
                mAnnotMap.put(name, m.getAnnotation(TFunctionMetadata.class));
                Method implMethod = mClientImpl.getClass().getMethod(name, m.getParameterTypes());
                mMethodMap.put(name, implMethod);
                mExceptionListMap.put(name, m.getExceptionTypes());
            } catch (Exception e) {
                Log.error(TAG, "Exception getting methods for service", e);
            }
        }
    }

    /**
     * Returns true when the call was handled and the connection may continue, including unknown
     * names and oneway calls. Returns false after a bad annotation or any exception.
     * TThreadPoolServer2's worker loop stops on false.
     */
    @Override
    /**
     * This method implements the process method for this service.
     */
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
        TMessage msg = iprot.readMessageBegin();
        int seqid = msg.seqid;
        Log.debug(TAG, "process called for " + mClientImpl.getClass().getName());
        TFunctionMetadata metadata = null;
        // Set once the request's readMessageEnd has run, so the catch blocks do not call it a
        // second time.
        boolean readEndCalled = false;


        try {
            Method m = mMethodMap.get(msg.name);
            if (m == null) {
                // Skip the arguments struct of the unknown call
                org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                // Type 1 is TApplicationException.UNKNOWN_METHOD. The method still returns true,
                // so one bad name does not end the connection.
                writeAppException(oprot, 1, msg.name, seqid,
                        "Invalid method name: '" + msg.name + "'");
                return true;
            }

            metadata = mAnnotMap.get(msg.name);
            if (metadata != null) {

                // ids gives the wire field id of each parameter in declaration order, and
                // readFields uses it together with the generic parameter types to build the
                // argument array.
                short[] ids = metadata.ids();
                short[] exceptionIds = metadata.exceptionIds();
                Class[] exceptionClasses = mExceptionListMap.get(msg.name);
                Type[] types = m.getGenericParameterTypes();
                Object[] args;
                Log.debug(TAG, "reading arguments for " + msg.name);
                args = MarshalHelper.readFields(iprot, ids, types, mEndpointSerializer);
                iprot.readMessageEnd();
                readEndCalled = true;

                Object result = null;
                Throwable exception = null;
                int exceptionIndex = -1;
                try {

                    Log.info(TAG, "calling method " + msg.name + "from class " + mClientImpl.getClass().getName());
                    result = m.invoke(mClientImpl, args);
                } catch (InvocationTargetException ite) {
                    Log.error(TAG, "Exception impl call in ProcessImpl.", ite);
                    Throwable cause = ite.getCause();
                    Class causeClass = cause.getClass();

                    for (int i = 0; i < exceptionClasses.length; i++) {
                        Class throwsClass = exceptionClasses[i];
                        if (causeClass.equals(throwsClass)) {
                            exceptionIndex = i;
                            exception = cause;
                            break;
                        }
                    }
                    if (exception == null) {
                        throw cause;
                    }
                }
                // Oneway calls write nothing back, even when the implementation threw a declared
                // exception.
                if (!metadata.oneway()) {
                    Log.info(TAG, "writing result for " + msg.name);

                    // 12 is the struct type
                    if (result != null
                            && MarshalHelper.classToTType(m.getGenericReturnType()) == 12) {
                        validateStruct(result);
                    }

                    //
                    // Write result.
                    //
                    oprot.writeMessageBegin(new TMessage(m.getName(), (byte) 2, seqid));
                    oprot.writeStructBegin(new TStruct(m.getName() + "_result"));
                    // When both result and exception are null, as for a void method, the result
                    // struct carries only the stop field.
                    if (result != null) {
                        MarshalHelper.writeField(oprot, (short) 0, m.getGenericReturnType(), result,
                                "success", false, mEndpointSerializer);
                    } else if (exception != null) {
                        MarshalHelper.writeField(oprot, exceptionIds[exceptionIndex],
                                exceptionClasses[exceptionIndex], exception, "exception",
                                false, mEndpointSerializer);
                    }
                    oprot.writeFieldStop();
                    oprot.writeStructEnd();
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                } else {
                    Log.debug(TAG, "no result for one way method " + msg.name);
                    return true;
                }
            } else {
                Log.error(TAG, "Cannot get annotation on method in ProcessImpl");
                iprot.readMessageEnd();
                // Type 6 is INTERNAL_ERROR. Returning false ends this connection's processing
                // loop.
                writeAppException(oprot, 6, msg.name, seqid, "Bad Annotation");
                return false;
            }

        } catch (TProtocolException e) {
            Log.error(TAG, "Protocol Exception:", e);
            if (!readEndCalled) {
                iprot.readMessageEnd();
            }
            if (metadata != null && !metadata.oneway()) {
                writeAppException(oprot, 7, msg.name, seqid, e.getMessage());
            }
            return false;
        } catch (Throwable e) {
            Log.error(TAG, "ProcessingImpl Exception:", e);
            if (!readEndCalled) {
                iprot.readMessageEnd();
            }
            if (metadata != null && !metadata.oneway()) {
                writeAppException(oprot, 6, msg.name, seqid, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Writes a whole EXCEPTION message (type 3) that echoes the method name and seqid, then
     * flushes so the client receives it at once.
     */
    private void writeAppException(TProtocol oprot, int type, String method,
            int msgid, String message) throws TException {
        TApplicationException ex = new TApplicationException(type,
                message);
        oprot.writeMessageBegin(new TMessage(method, (byte) 3,
                msgid));
        ex.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
    }

    /**
     * Calls the validate method of a result struct, if any, before returning it to the client.
     *
     * @param result
     * @throws TException
     */
    private void validateStruct(Object result) throws TException {
        try {
            Method validate = result.getClass().getMethod("validate");
            if (validate != null) {
                validate.invoke(result);
            }
        } catch (SecurityException e1) {
            Log.error(TAG, "Exception calling validate.  data unvalidated");
        } catch (NoSuchMethodException e1) {
            Log.warning(TAG, "No validate method, data unvalidated");
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "Exception calling validate.  data unvalidated", e);
        } catch (IllegalAccessException e) {
            Log.error(TAG, "Exception calling validate.  data unvalidated", e);
        } catch (InvocationTargetException e) {
            // Only a TException thrown by validate aborts the reply. Any other failure is logged
            // and the result is sent unvalidated.
            Throwable cause = e.getCause();
            if (cause instanceof TException) {
                throw (TException) cause;
            } else {
                Log.error(TAG, "Exception calling validate.  data unvalidated", e);
                return;
            }
        }
    }
}
