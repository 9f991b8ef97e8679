/*
 * Defines a two-call remote install API over Apache Thrift: asking for the version of an installed
 * package, and installing a package by product id. Client turns each Iface call into a call
 * message, writes an args struct, flushes it, then blocks to read the reply and maps it to a
 * return value, a thrown InstallException or a TApplicationException. Processor does the reverse
 * on the serving side: it reads one message, dispatches it by method name to the wrapped Iface,
 * and writes back a reply or exception message with the same sequence id. The _args and _result
 * classes are the wire structs both sides share, and their read loops skip any field id or type
 * they do not expect.
 */
package com.amazon.whisperplay.service.install;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

/**
 * Interface for Install Service
 */
public class InstallService {

    public interface Iface {

        /**
         * Returns the package version of installed package.
         */
        public String getInstalledPackageVersion(String packageId) throws InstallException, TException;

        /**
         * Installs the package with the given product id.
         */
        public void installByProductId(String productId) throws InstallException, TException;

    }

    /**
     * Each call writes its request and then reads the reply through the same protocol pair, and it
     * matches that reply to the request only through seqid_.
     */
    public static class Client implements Iface, org.apache.thrift.TServiceClient {

        public Client(TProtocol iprot, TProtocol oprot)
        {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected TProtocol iprot_;

        protected TProtocol oprot_;

        /**
         * Pre-incremented before each request, so the first call carries id 1; a reply with any
         * other id is rejected.
         */
        protected int seqid_;

        public TProtocol getInputProtocol()
        {
            return this.iprot_;
        }

        public TProtocol getOutputProtocol()
        {
            return this.oprot_;
        }

        public String getInstalledPackageVersion(String packageId) throws InstallException, TException
        {
            // message type 1: call
            oprot_.writeMessageBegin(new TMessage("getInstalledPackageVersion",
                    (byte) 1, ++seqid_));
            getInstalledPackageVersion_args args = new getInstalledPackageVersion_args();
            args.packageId = packageId;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            // Flushing pushes the buffered request to the server before this thread blocks reading
            // the reply.
            oprot_.getTransport().flush();

            org.apache.thrift.protocol.TMessage msg = iprot_.readMessageBegin();
            // message type 3: exception
            if (msg.type == 3) {
                // The exception body and the message end are both read before throwing, so the
                // input stream stays aligned for the next call.
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // Code 4 is Thrift's bad-sequence-id error, raised when the reply belongs to a
            // different request.
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "getInstalledPackageVersion failed: out of sequence response");
            }
            getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // success is checked before ie, so a reply that carried both would return the version.
            if (null != result.success) {
                return result.success;
            }
            if (result.ie != null) {
                throw result.ie;
            }
            // Code 5 is the missing-result error; for example, a handler that returns null writes
            // an empty result struct, and it lands here.
            throw new TApplicationException(5,
                    "getInstalledPackageVersion failed: unknown result");
        }

        public void installByProductId(String productId) throws InstallException, TException
        {
            oprot_.writeMessageBegin(new TMessage("installByProductId",
                    (byte) 1, ++seqid_));
            installByProductId_args args = new installByProductId_args();
            args.productId = productId;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            org.apache.thrift.protocol.TMessage msg = iprot_.readMessageBegin();
            if (msg.type == 3) {
                TApplicationException x = TApplicationException.read(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.seqid != seqid_) {
                throw new TApplicationException(4,
                        "installByProductId failed: out of sequence response");
            }
            installByProductId_result result = new installByProductId_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A void call has no value to check, so a reply without ie counts as success.
            if (result.ie != null) {
                throw result.ie;
            }
        }

        public static class Factory implements TServiceClientFactory<Client>
        {
            public Factory()
            {
            }

            public Client getClient(TProtocol prot)
            {
                // The one protocol serves for both directions, reading replies and writing
                // requests.
                return new Client(prot, prot);
            }

            public Client getClient(TProtocol iprot, TProtocol oprot)
            {
                return new Client(iprot, oprot);
            }

        }
    }

    public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {

        private Iface iface_;

        public Processor(Iface iface)
        {
            iface_ = iface;
        }

        /**
         * Handles exactly one incoming message; it returns true after a normal reply or an
         * unknown-method error, and false after an internal or protocol error.
         */
        public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
            org.apache.thrift.protocol.TMessage msg = iprot.readMessageBegin();
            int seqid = msg.seqid;
            try {
                if (msg.name.equals("getInstalledPackageVersion")) {
                    getInstalledPackageVersion_args args = new getInstalledPackageVersion_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
                    try {
                        // An InstallException from the handler goes back as data in the result;
                        // any other Throwable is dropped and replaced below.
                        result.success = iface_.getInstalledPackageVersion(args.packageId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        // Code 6 is the internal-error code; only this fixed text reaches the
                        // client, not the details of the original Throwable.
                        TApplicationException x = new TApplicationException(
                                6,
                                "Internal error processing getInstalledPackageVersion");
                        oprot.writeMessageBegin(new TMessage(
                                "getInstalledPackageVersion", (byte) 3,
                                seqid));
                        x.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    // message type 2: reply
                    oprot.writeMessageBegin(new TMessage(
                            "getInstalledPackageVersion", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                if (msg.name.equals("installByProductId")) {
                    installByProductId_args args = new installByProductId_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    installByProductId_result result = new installByProductId_result();
                    try {
                        // Only an InstallException or other Throwable marks failure here; a normal
                        // return leaves result.ie null, which the client reads as success.
                        iface_.installByProductId(args.productId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        TApplicationException x = new TApplicationException(
                                6,
                                "Internal error processing installByProductId");
                        oprot.writeMessageBegin(new TMessage("installByProductId",
                                (byte) 3, seqid));
                        x.write(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new TMessage("installByProductId",
                            (byte) 2, seqid));
                    result
                            .write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                // The args struct (type 12) is skipped unread so the input stays aligned; a call
                // named "uninstall", for instance, gets back "Invalid method name: 'uninstall'"
                // with code 1.
                TProtocolUtil.skip(iprot, (byte) 12);
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(
                        1,
                        "Invalid method name: '" + msg.name + "'");
                oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            } catch (org.apache.thrift.protocol.TProtocolException e) {
                // Reached when the args cannot be parsed; code 7 is the protocol-error code and
                // carries the parser's message.
                iprot.readMessageEnd();
                TApplicationException x = new TApplicationException(
                        7, e.getMessage());
                oprot.writeMessageBegin(new TMessage(msg.name,
                        (byte) 3, seqid));
                x.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }

    }

    /**
     * Wire form of the request for getInstalledPackageVersion, holding the package id as field 1.
     */
    public static final class getInstalledPackageVersion_args implements Serializable {

        public String packageId;
        public getInstalledPackageVersion_args() {
        }

        public getInstalledPackageVersion_args(String packageId)
        {
            this();
            this.packageId = packageId;
        }

        private static final TField PACKAGE_ID_FIELD_DESC = new TField(
                "packageId", (byte) 11, (short) 1);

        /**
         * Same loop as every struct here: dispatch by id until the stop field, and skip mismatched
         * types or unknown ids.
         */
        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // PACKAGE_ID
                        if (schemeField.type == 11) {
                            packageId = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct(
                    "getInstalledPackageVersion_args"));
            // A null packageId is not written, so the server's handler receives null.
            if (packageId != null) {
                oprot.writeFieldBegin(PACKAGE_ID_FIELD_DESC);
                oprot.writeString(packageId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Wire form of the reply: field 0 carries the version string and field 1 the InstallException
     * as a nested struct (type 12).
     */
    public static final class getInstalledPackageVersion_result implements Serializable {

        public String success;
        public InstallException ie;

        public getInstalledPackageVersion_result() {
        }

        public getInstalledPackageVersion_result(String success, InstallException ie)
        {
            this();
            this.success = success;
            this.ie = ie;
        }

        private static final TField SUCCESS_FIELD_DESC = new TField("success",
                (byte) 11, (short) 0);
        private static final TField IE_FIELD_DESC = new TField("ie",
                (byte) 12, (short) 1);

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 0: // SUCCESS
                        if (schemeField.type == 11) {
                            success = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 1: // IE
                        if (schemeField.type == 12) {
                            // A fresh exception reads its own nested struct up to its stop field,
                            // then control returns to this loop.
                            ie = new InstallException();
                            ie.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {

            oprot.writeStructBegin(new TStruct(
                    "getInstalledPackageVersion_result"));

            // At most one field is written, and success wins when both are set; with neither set,
            // the struct is empty.
            if (success != null) {
                oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
                oprot.writeString(success);
                oprot.writeFieldEnd();
            } else if (this.ie != null) {
                    oprot.writeFieldBegin(IE_FIELD_DESC);
                    ie.write(oprot);
                    oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    /**
     * Wire form of the install request, holding the product id as field 1.
     */
    public static final class installByProductId_args implements Serializable {

        public String productId;

        public installByProductId_args() {
        }

        public installByProductId_args(String productId)
        {
            this();
            this.productId = productId;
        }

        private static final TField PRODUCT_ID_FIELD_DESC = new TField(
                "productId", (byte) 11, (short) 1);

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true)
            {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id)
                {
                    case 1: // PRODUCT_ID
                        if (schemeField.type == 11) {
                            productId = iprot.readString();
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("installByProductId_args"));
            // A null productId is left out, so the server's handler receives null.
            if (productId != null) {
                oprot.writeFieldBegin(PRODUCT_ID_FIELD_DESC);
                oprot.writeString(productId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    /**
     * Wire form of the install reply; it has no success field because the call returns nothing.
     */
    public static final class installByProductId_result implements Serializable {

        public InstallException ie;

        public installByProductId_result() {
        }

        private static final TField IE_FIELD_DESC = new TField("ie",
                (byte) 12, (short) 1);

        public installByProductId_result(InstallException ie)
        {
            this();
            this.ie = ie;
        }

        public void read(TProtocol iprot) throws TException {
            iprot.readStructBegin();
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == 0) {
                    break;
                }
                switch (schemeField.id) {
                    case 1: // IE
                        if (schemeField.type == 12) {
                            ie = new InstallException();
                            ie.read(iprot);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(TProtocol oprot) throws TException {
            oprot.writeStructBegin(new TStruct("installByProductId_result"));
            // An empty struct here means the install succeeded.
            if (ie != null) {
                oprot.writeFieldBegin(IE_FIELD_DESC);
                ie.write(oprot);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
