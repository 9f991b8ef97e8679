package com.amazon.whisperplay.service.install;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

/**
 * Interface for Install Service
 */
public class InstallService {

    public interface Iface {

        /**
         * Returns the package version of installed package.
         */
        public String getInstalledPackageVersion(String packageId) throws InstallException, k;

        /**
         * Installs the package with the given product id.
         */
        public void installByProductId(String productId) throws InstallException, k;

    }

    /**
     * Not thread-safe: calls share seqid_ and the two protocols, and each call writes a request
     * and then blocks reading its reply.
     */
    public static class Client implements Iface, org.a.a.p {

        public Client(j iprot, j oprot)
        {
            iprot_ = iprot;
            oprot_ = oprot;
        }

        protected j iprot_;

        protected j oprot_;

        protected int seqid_;

        public j getInputProtocol()
        {
            return this.iprot_;
        }

        public j getOutputProtocol()
        {
            return this.oprot_;
        }

        public String getInstalledPackageVersion(String packageId) throws InstallException, k
        {
            // message type 1: call
            oprot_.writeMessageBegin(new h("getInstalledPackageVersion",
                    (byte) 1, ++seqid_));
            getInstalledPackageVersion_args args = new getInstalledPackageVersion_args();
            args.packageId = packageId;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            org.a.a.b.h msg = iprot_.readMessageBegin();
            // message type 3: exception
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            // A reply whose sequence id differs from the one just sent belongs to another request
            // and is rejected.
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "getInstalledPackageVersion failed: out of sequence response");
            }
            getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // A non-null success wins over ie; if neither came back, the call fails with an
            // unknown-result error.
            if (null != result.success) {
                return result.success;
            }
            if (result.ie != null) {
                throw result.ie;
            }
            throw new d_2(5,
                    "getInstalledPackageVersion failed: unknown result");
        }

        public void installByProductId(String productId) throws InstallException, k
        {
            oprot_.writeMessageBegin(new h("installByProductId",
                    (byte) 1, ++seqid_));
            installByProductId_args args = new installByProductId_args();
            args.productId = productId;
            args.write(oprot_);
            oprot_.writeMessageEnd();
            oprot_.getTransport().flush();

            org.a.a.b.h msg = iprot_.readMessageBegin();
            if (msg.b == 3) {
                d_2 x = d_2.a(iprot_);
                iprot_.readMessageEnd();
                throw x;
            }
            if (msg.c != seqid_) {
                throw new d_2(4,
                        "installByProductId failed: out of sequence response");
            }
            installByProductId_result result = new installByProductId_result();
            result.read(iprot_);
            iprot_.readMessageEnd();
            // This method has no return value, so a reply without ie counts as success.
            if (result.ie != null) {
                throw result.ie;
            }
        }

        public static class Factory implements q<Client>
        {
            public Factory()
            {
            }

            /**
             * Uses one protocol for both directions.
             */
            public Client getClient(j prot)
            {
                return new Client(prot, prot);
            }

            public Client getClient(j iprot, j oprot)
            {
                return new Client(iprot, oprot);
            }

        }
    }

    public static class Processor<I extends Iface> implements org.a.a.m {

        private Iface iface_;

        public Processor(Iface iface)
        {
            iface_ = iface;
        }

        /**
         * Returns false when the handler threw something other than InstallException or the
         * arguments could not be decoded; an unknown method name still returns true after an error
         * reply.
         */
        public boolean process(j iprot, j oprot) throws k {
            org.a.a.b.h msg = iprot.readMessageBegin();
            int seqid = msg.c;
            try {
                if (msg.a.equals("getInstalledPackageVersion")) {
                    getInstalledPackageVersion_args args = new getInstalledPackageVersion_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    getInstalledPackageVersion_result result = new getInstalledPackageVersion_result();
                    // An InstallException is a declared outcome and is sent back inside a normal
                    // reply; any other throwable becomes an internal-error exception reply.
                    try {
                        result.success = iface_.getInstalledPackageVersion(args.packageId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        d_2 x = new d_2(
                                6,
                                "Internal error processing getInstalledPackageVersion");
                        oprot.writeMessageBegin(new h(
                                "getInstalledPackageVersion", (byte) 3,
                                seqid));
                        x.b(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    // message type 2: reply
                    oprot.writeMessageBegin(new h(
                            "getInstalledPackageVersion", (byte) 2, seqid));
                    result.write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                if (msg.a.equals("installByProductId")) {
                    installByProductId_args args = new installByProductId_args();
                    args.read(iprot);
                    iprot.readMessageEnd();
                    installByProductId_result result = new installByProductId_result();
                    try {
                        iface_.installByProductId(args.productId);
                    } catch (InstallException ie) {
                        result.ie = ie;
                    } catch (Throwable th) {
                        d_2 x = new d_2(
                                6,
                                "Internal error processing installByProductId");
                        oprot.writeMessageBegin(new h("installByProductId",
                                (byte) 3, seqid));
                        x.b(oprot);
                        oprot.writeMessageEnd();
                        oprot.getTransport().flush();
                        return false;
                    }
                    oprot.writeMessageBegin(new h("installByProductId",
                            (byte) 2, seqid));
                    result
                            .write(oprot);
                    oprot.writeMessageEnd();
                    oprot.getTransport().flush();
                    return true;
                }
                // The unread argument struct (type 12) must be skipped so the stream stays aligned
                // for the next message.
                m.a(iprot, (byte) 12);
                iprot.readMessageEnd();
                d_2 x = new d_2(
                        1,
                        "Invalid method name: '" + msg.a + "'");
                oprot.writeMessageBegin(new h(msg.a, (byte) 3, msg.c));
                x.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            } catch (org.a.a.b.k e) {
                iprot.readMessageEnd();
                d_2 x = new d_2(
                        7, e.getMessage());
                oprot.writeMessageBegin(new h(msg.a,
                        (byte) 3, seqid));
                x.b(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return false;
            }
        }

    }

    public static final class getInstalledPackageVersion_args implements Serializable {

        public String packageId;
        public getInstalledPackageVersion_args() {
        }

        public getInstalledPackageVersion_args(String packageId)
        {
            this();
            this.packageId = packageId;
        }

        private static final d PACKAGE_ID_FIELD_DESC = new d(
                "packageId", (byte) 11, (short) 1);

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d schemeField = iprot.readFieldBegin();
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 1: // PACKAGE_ID
                        if (schemeField.b == 11) {
                            packageId = iprot.readString();
                        } else {
                            m.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        m.a(iprot, schemeField.b);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p(
                    "getInstalledPackageVersion_args"));
            if (packageId != null) {
                oprot.writeFieldBegin(PACKAGE_ID_FIELD_DESC);
                oprot.writeString(packageId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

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

        /**
         * Success has field id 0, the slot reserved for a return value; declared exceptions start
         * at id 1.
         */
        private static final d SUCCESS_FIELD_DESC = new d("success",
                (byte) 11, (short) 0);
        private static final d IE_FIELD_DESC = new d("ie",
                (byte) 12, (short) 1);

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d schemeField = iprot.readFieldBegin();
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 0: // SUCCESS
                        if (schemeField.b == 11) {
                            success = iprot.readString();
                        } else {
                            m.a(iprot, schemeField.b);
                        }
                        break;
                    case 1: // IE
                        if (schemeField.b == 12) {
                            ie = new InstallException();
                            ie.read(iprot);
                        } else {
                            m.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        m.a(iprot, schemeField.b);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {

            oprot.writeStructBegin(new p(
                    "getInstalledPackageVersion_result"));

            // At most one field is written; when success is non-null, ie is dropped even if set.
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

    public static final class installByProductId_args implements Serializable {

        public String productId;

        public installByProductId_args() {
        }

        public installByProductId_args(String productId)
        {
            this();
            this.productId = productId;
        }

        private static final d PRODUCT_ID_FIELD_DESC = new d(
                "productId", (byte) 11, (short) 1);

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true)
            {
                d schemeField = iprot.readFieldBegin();
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c)
                {
                    case 1: // PRODUCT_ID
                        if (schemeField.b == 11) {
                            productId = iprot.readString();
                        } else {
                            m.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        m.a(iprot, schemeField.b);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("installByProductId_args"));
            if (productId != null) {
                oprot.writeFieldBegin(PRODUCT_ID_FIELD_DESC);
                oprot.writeString(productId);
                oprot.writeFieldEnd();
            }
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    public static final class installByProductId_result implements Serializable {

        public InstallException ie;

        public installByProductId_result() {
        }

        private static final d IE_FIELD_DESC = new d("ie",
                (byte) 12, (short) 1);

        public installByProductId_result(InstallException ie)
        {
            this();
            this.ie = ie;
        }

        public void read(j iprot) throws k {
            iprot.readStructBegin();
            while (true) {
                d schemeField = iprot.readFieldBegin();
                if (schemeField.b == 0) {
                    break;
                }
                switch (schemeField.c) {
                    case 1: // IE
                        if (schemeField.b == 12) {
                            ie = new InstallException();
                            ie.read(iprot);
                        } else {
                            m.a(iprot, schemeField.b);
                        }
                        break;
                    default:
                        m.a(iprot, schemeField.b);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
        }

        public void write(j oprot) throws k {
            oprot.writeStructBegin(new p("installByProductId_result"));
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
