/*
 * Builds Thrift service clients at run time from Java dynamic proxies, driven by interface methods
 * that carry TFunctionMetadata instead of generated client code. createClientFactory returns a
 * proxy TServiceClientFactory. Its getClient makes a client proxy through createClient and passes
 * the service interface and protocols through setClientProtocol_. ClientInvocationHandler then
 * turns each service-interface call into a Thrift CALL message with the annotated field ids, and
 * for two-way methods reads and checks the reply. An attached ConnectionV2 is reconnected if
 * closed, marked in use around each write and read, supplies the endpoint serializer and is closed
 * on close(). setClientProtocol_ must run before any service call, since the lookup uses the
 * stored interface.
 */
package com.amazon.whisperlink.thrift;

import com.amazon.whisperlink.thrift.impl.EndpointSerializer;
import com.amazon.whisperlink.util.Log;
import org.apache.thrift.TApplicationException;
import com.amazon.whisperplay.thrift.TFunctionMetadata;

import java.io.Closeable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

public final class ClientFactory {
    private static final String TAG = "ClientFactory";

    /**
     * Setup hook that the factory handler calls on each new client proxy; ClientInvocationHandler
     * matches it by name and by having three arguments.
     */
    interface Client {
        void setClientProtocol_(Class<?> clientIface, TProtocol inputProtocol, TProtocol outputProtocol);
    }

    /**
     * Lets callers attach a ConnectionV2 to a client proxy; the handler keeps it for reconnecting,
     * in-use marking, serializer lookup and closing.
     */
    public interface Connectable<T> extends Closeable {
        ConnectionV2<T> getConnection();

        void setConnection(ConnectionV2<T> connection);
    }

    private static class FactoryInvocationHandler<T> implements InvocationHandler {
        Class<T> mClientClass;

        FactoryInvocationHandler(Class<T> clientClass) {
            this.mClientClass = clientClass;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only getClient with one or two arguments is answered; every other call returns null.
            if (!method.getName().equals("getClient")) {
                return null;
            }
            if (args.length != 1 && args.length != 2) {
                return null;
            }
            Log.debug(ClientFactory.TAG, "getClient called on synthetic Factory for " + this.mClientClass);
            Object client = ClientFactory.createClient(this.mClientClass);
            // With one argument the same protocol serves as both input and output.
            if (args.length == 1) {
                ((Client) client).setClientProtocol_(this.mClientClass, (TProtocol) args[0], (TProtocol) args[0]);
            } else {
                ((Client) client).setClientProtocol_(this.mClientClass, (TProtocol) args[0], (TProtocol) args[1]);
            }
            return client;
        }
    }

    public static <T> TServiceClientFactory<? extends TServiceClient> createClientFactory(Class<T> clientClass) {
        return (TServiceClientFactory) Proxy.newProxyInstance(ClientFactory.class.getClassLoader(), new Class[]{TServiceClientFactory.class}, new FactoryInvocationHandler(clientClass));
    }

    private static <T> T createClient(Class<T> clientClass) {
        // The proxy implements all four interfaces, so one object can be cast to Client for setup
        // and used as TServiceClient, Connectable and the service interface; each client gets its
        // own handler, so sequence ids and protocols are per client.
        return (T) Proxy.newProxyInstance(ClientFactory.class.getClassLoader(), new Class[]{Client.class, TServiceClient.class, Connectable.class, clientClass}, new ClientInvocationHandler());
    }

    private static class ClientInvocationHandler<T> extends ObjectInvocationHandler {
        private Class<T> mClientIface;
        private ConnectionV2<T> mConnection;
        private TProtocol mIprot;
        private TProtocol mOprot;
        /**
         * Pre-incremented for every request, so the first call sends 1; a two-way reply must echo
         * the current value.
         */
        private int mSeqid;

        private ClientInvocationHandler() {
        }

        private void setClientProtocol(Object[] args) {
            // The protocols are stored only when both are of type TProtocol; otherwise the call is
            // silently ignored and the earlier state stays.
            if ((args[1] instanceof TProtocol) && (args[2] instanceof TProtocol)) {
                this.mClientIface = (Class) args[0];
                this.mIprot = (TProtocol) args[1];
                this.mOprot = (TProtocol) args[2];
                Log.debug(ClientFactory.TAG, "setClientProtocol called on synthetic Client");
            }
        }

        /**
         * Synchronized so that a request and its reply are not interleaved with another call on
         * the same client.
         */
        public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object readResult;
            String methodName = method.getName();
            boolean isClose = false;
            if (methodName.equals("setClientProtocol_") && args != null && args.length == 3) {
                setClientProtocol(args);
                return null;
            } else if (methodName.equals("setConnection") && args != null && args.length == 1 && (args[0] instanceof ConnectionV2)) {
                this.mConnection = (ConnectionV2)args[0];
                return null;
            } else if (methodName.equals("getConnection") && (args == null || args.length == 0)) {
                return this.mConnection;
            } else {
                // close is not answered here; it falls through so that a close() declared on the
                // service interface is sent remotely before the connection closes, and otherwise
                // the connection is closed locally.
                if (methodName.equals("close") && (args == null || args.length == 0)) {
                    isClose = true;
                } else if (methodName.equals("getInputProtocol") && (args == null || args.length == 0)) {
                    return this.mIprot;
                } else {
                    if (methodName.equals("getOutputProtocol") && (args == null || args.length == 0)) {
                        return this.mOprot;
                    }
                }
                Method ifaceMethod;
                try {
                    // Lookup by name and parameter types on the service interface; methods that
                    // exist only on TServiceClient, Connectable or Object end in
                    // NoSuchMethodException.
                    ifaceMethod = this.mClientIface.getMethod(methodName, method.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    if (isClose) {
                        this.mConnection.close();
                        return null;
                    }
                    Log.debug(ClientFactory.TAG, "Calling non-defined name on service - delegating to default handler.  Method:" + methodName);
                    return super.invoke(proxy, method, args);
                }
                // Reconnecting before writing lets a call on a dropped connection go through
                // instead of writing to a closed transport.
                if (this.mConnection != null && this.mConnection.isClosed()) {
                    Log.debug(ClientFactory.TAG, "Connecion was closed. Trying to reconnect.");
                    this.mConnection.reconnect();
                }
                Log.debug(ClientFactory.TAG, "writing argument data for method: " + methodName);
                TFunctionMetadata annotation = (TFunctionMetadata) ifaceMethod.getAnnotation(TFunctionMetadata.class);
                // Without metadata there are no field ids to marshal with, so the call goes to the
                // default handler.
                if (annotation == null) {
                    if (isClose) {
                        this.mConnection.close();
                    }
                    Log.info(ClientFactory.TAG, "Metadata not found for method " + methodName + ", delegating to default handler, see WP-6464");
                    return super.invoke(proxy, method, args);
                }
                // The in-use flag is set separately around the write and the read, and each
                // finally clears it even when marshalling throws.
                if (this.mConnection != null) {
                    this.mConnection.setInUse(true);
                }
                try {
                    writeInvokationData(method, annotation, args);
                } finally {
                    if (this.mConnection != null) {
                        this.mConnection.setInUse(false);
                    }
                }
                // Oneway calls read nothing, so no sequence id is checked for them.
                if (annotation.oneway()) {
                    Log.debug(ClientFactory.TAG, "OneWay method called, not waiting for return");
                    if (isClose) {
                        this.mConnection.close();
                    }
                    return null;
                }
                if (this.mConnection != null) {
                    this.mConnection.setInUse(true);
                }
                Type returnType = method.getGenericReturnType();
                try {
                    readResult = readResult(returnType, method.getExceptionTypes(), annotation.exceptionIds());
                } finally {
                    if (this.mConnection != null) {
                        this.mConnection.setInUse(false);
                    }
                    if (isClose) {
                        this.mConnection.close();
                    }
                }
                // null is accepted only for void methods; a non-void method whose reply had
                // neither a success field nor a known exception gets MISSING_RESULT (5), for
                // example a String method whose reply holds only the stop field.
                if (readResult != null || Void.class.equals(returnType) || Void.TYPE.equals(returnType)) {
                    Log.debug(ClientFactory.TAG, methodName + " method returning normally");
                    return readResult;
                }
                throw new TApplicationException(5, methodName + " failed: unknown result");
            }
        }

        /**
         * Writes one CALL message (type 1) holding a struct named after the method plus "_args",
         * with argument i written under id argIds[i] and its generic type argTypes[i].
         */
        private void writeInvokationData(Method method, TFunctionMetadata fnMeta, Object[] args) throws Throwable {
            String methodName = method.getName();
            Type[] argTypes = method.getGenericParameterTypes();
            short[] argIds = fnMeta.ids();
            EndpointSerializer serializer = null;
            if (this.mConnection != null) {
                serializer = this.mConnection.getEndpointSerializer();
            }
            // The pre-increment makes the id in the message match mSeqid, which readResult later
            // compares against.
            this.mOprot.writeMessageBegin(new TMessage(methodName, (byte) 1, ++this.mSeqid));
            this.mOprot.writeStructBegin(new org.apache.thrift.protocol.TStruct(methodName + "_args"));
            int index = 0;
            while (true) {
                int length;
                if (args != null) {
                    length = args.length;
                } else {
                    length = 0;
                }
                if (index < length) {
                    // For example, args (a, b) with ids {1, 2} become fields 1 and 2; null args
                    // write no fields, only the stop marker.
                    MarshalHelper.writeField(this.mOprot, argIds[index], argTypes[index], args[index], methodName, true, serializer);
                    index++;
                } else {
                    this.mOprot.writeFieldStop();
                    this.mOprot.writeStructEnd();
                    this.mOprot.writeMessageEnd();
                    // Flushing pushes the buffered request out before readResult blocks on the
                    // input protocol.
                    this.mOprot.getTransport().flush();
                    return;
                }
            }
        }

        /**
         * Reads one reply message and returns the success value, throws a declared exception or
         * returns null when the struct had neither.
         */
        private Object readResult(Type returnType, Class<?>[] throwTypes, short[] exceptionIds) throws Throwable {
            TMessage msg = this.mIprot.readMessageBegin();
            // Message type 3 is a Thrift EXCEPTION reply: the server's TApplicationException is
            // read fully and rethrown.
            if (msg.type == (byte) 3) {
                TApplicationException x = TApplicationException.read(this.mIprot);
                this.mIprot.readMessageEnd();
                throw x;
            } else if (msg.seqid != this.mSeqid) {
                Log.debug(ClientFactory.TAG, "mSeqid=" + Integer.toString(this.mSeqid) + " msg seqid= " + Integer.toString(msg.seqid) + " msg type=" + Integer.toString(msg.type));
                throw new TApplicationException(4, msg.name + " failed: out of sequence response");
            } else {
                Object success = null;
                Exception exception = null;
                EndpointSerializer serializer = null;
                if (this.mConnection != null) {
                    serializer = this.mConnection.getEndpointSerializer();
                }
                this.mIprot.readStructBegin();
                while (true) {
                    TField f = this.mIprot.readFieldBegin();
                    // Type 0 is the stop field that ends the result struct.
                    if (f.type == (byte) 0) {
                        break;
                    }
                    // Field 0 is the success value only for non-void methods; for void methods,
                    // and for any nonzero id, the field is treated as an exception candidate.
                    if (Void.class.equals(returnType) || Void.TYPE.equals(returnType) || f.id != (short) 0) {
                        Log.debug(ClientFactory.TAG, "Found exception, id:" + f.id);
                        // Fields that are not structs, or that arrive when no exception ids are
                        // declared, are skipped, and so is a field with an unmatched id.
                        if (exceptionIds == null || exceptionIds.length <= 0 || f.type != (byte) 12) {
                            TProtocolUtil.skip(this.mIprot, f.type);
                        } else {
                            int i = 0;
                            while (i < exceptionIds.length) {
                                // exceptionIds and throwTypes pair up by position: with ids {1, 2}
                                // and throws (A, B), field 2 is read as B.
                                if (f.id == exceptionIds[i]) {
                                    exception = (Exception) MarshalHelper.readElement(this.mIprot, f.type, throwTypes[i], serializer);
                                    break;
                                }
                                i++;
                            }
                            if (i == exceptionIds.length) {
                                TProtocolUtil.skip(this.mIprot, f.type);
                            }
                        }
                    } else {
                        Log.debug(ClientFactory.TAG, "Found successful result, type:" + f.type + " resultType:" + returnType);
                        success = MarshalHelper.readElement(this.mIprot, f.type, returnType, serializer);
                    }
                    this.mIprot.readFieldEnd();
                }
                this.mIprot.readStructEnd();
                this.mIprot.readMessageEnd();
                // If both a success value and an exception were read, the success value wins.
                if (success != null) {
                    return success;
                }
                if (exception != null) {
                    throw exception;
                }
                return null;
            }
        }
    }
}
