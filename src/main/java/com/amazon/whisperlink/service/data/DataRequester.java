/*
 * Defines a one-call Thrift RPC service that pushes a data fragment, tagged with its session and
 * starting byte offset, to a receiver, with a blocking client stub, a dispatcher and the wire
 * structs. Client sends receiveData as a CALL and waits for an empty REPLY, so the call returns
 * only after the receiver's handler has finished. Processor reads the header, decodes the
 * arguments, invokes the Iface implementation and acknowledges under the request's sequence id.
 * Any other method name gets an unknown-method error reply.
 */
package com.amazon.whisperlink.service.data;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class DataRequester {

  public interface Iface {

    public void receiveData(Session session, long startByte, byte[] dataFragment) throws TException;

  }

  /**
   * Holds one protocol pair and a sequence counter; each call blocks for its own reply, so calls
   * must not overlap on one Client.
   */
  public static class Client implements Iface, org.apache.thrift.TServiceClient {
    public Client(TProtocol iprot, TProtocol oprot)
    {
      iprot_ = iprot;
      oprot_ = oprot;
    }

    protected TProtocol iprot_;
    protected TProtocol oprot_;

    protected int seqid_;

    public TProtocol getInputProtocol()
    {
      return iprot_;
    }

    public TProtocol getOutputProtocol()
    {
      return oprot_;
    }

    public void receiveData(Session session, long startByte, byte[] dataFragment) throws TException
    {
      // Type 1 is CALL; the pre-incremented id (1 for a new Client's first call) must come back in
      // the reply.
      oprot_.writeMessageBegin(new TMessage("receiveData", (byte) 1, ++seqid_));
      receiveData_args args = new receiveData_args(session, startByte, dataFragment);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      // A type 3 reply is an error: it is deserialized as TApplicationException and thrown.
      if (msg.type == 3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // Code 4, bad sequence id: for example, seqid_ is 5 but the reply carries 4.
      if (msg.seqid != seqid_) {
        throw new TApplicationException(4, "receiveData failed: out of sequence response");
      }
      // The empty result is still read so the reply is fully consumed before the next call.
      receiveData_result result = new receiveData_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      return;
    }

    /**
     * The one-argument form uses the same protocol for reading and writing.
     */
    public static class Factory implements TServiceClientFactory<Client> {
      public Factory() {}
      public Client getClient(TProtocol prot)
      {
        return new Client(prot, prot);
      }
      public Client getClient(TProtocol iprot, TProtocol oprot)
      {
        return new Client(iprot, oprot);
      }
    }

  }
  public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor
  {
    private Iface iface_;
    public Processor(Iface iface)
    {
      iface_ = iface;
    }

    public boolean process(TProtocol iprot, TProtocol oprot) throws TException
    {
      return process(iprot, oprot, null);
    }

    public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException
    {
      // A caller that already read the header passes it in so it is not read twice.
      if (msg == null) msg = iprot.readMessageBegin();
      int seqId = msg.seqid;
      try {
        if (msg.name.equals("receiveData")) {
          // Absent fields reach the handler as null, or as 0 for startByte.
          receiveData_args args = new receiveData_args();
          args.read(iprot);
          iprot.readMessageEnd();
          receiveData_result result = new receiveData_result();
          // Only org.apache.thrift.protocol.TProtocolException from here is turned into an error 7 reply; other exceptions escape
          // with no reply sent.
          iface_.receiveData(args.session, args.startByte, args.dataFragment);
          oprot.writeMessageBegin(new TMessage("receiveData",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else {
            // Skipping the unknown body (struct, type 12) keeps the input aligned; the error reply
            // uses type 3, EXCEPTION, with code 1, unknown method.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte) 12);
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(1, "Invalid method name: '"+msg.name+"'");
            oprot.writeMessageBegin(new TMessage(msg.name,
                                                 (byte) 3, msg.seqid));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        }
        return true;
      } catch (org.apache.thrift.protocol.TProtocolException e) {
          // On a malformed body the message is closed, code 7 (protocol error) is returned with
          // the decoder's text, and false tells the caller that processing failed.
          iprot.readMessageEnd();
          TApplicationException x = new TApplicationException(7, e.getMessage());
          oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqId));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
      }

    }

  }

  /**
   * Wire form of the arguments: session is field 1 (struct), startByte is field 2 (i64, type 10),
   * and dataFragment is field 3, binary sent under string type 11.
   */
  public static final class receiveData_args  implements Serializable {

    private static final TField SESSION_FIELD_DESC = new TField("session", (byte) 12, (short) 1);
    private static final TField START_BYTE_FIELD_DESC = new TField("startByte", (byte) 10, (short) 2);
    private static final TField DATA_FRAGMENT_FIELD_DESC = new TField("dataFragment", (byte) 11, (short) 3);
    public Session session;
    public long startByte;
    public byte[] dataFragment;
    /**
     * startByte is a primitive long, so this flag records whether it was assigned by the
     * constructor or read from the wire.
     */
    private static final int __STARTBYTE_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];

    public receiveData_args() {
    }

    public receiveData_args(
      Session session,
      long startByte,
      byte[] dataFragment)
    {
      this();
      this.session = session;
      this.startByte = startByte;
      this.__isset_vector[__STARTBYTE_ISSET_ID] = true;
      this.dataFragment = dataFragment;
    }

    /**
     * Reads fields in any order until STOP; mismatched types and unknown ids are skipped, so the
     * matching field keeps its default.
     */
    public void read(TProtocol iprot) throws TException
    {

      TField field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id)
        {
          case 1:
            if (field.type == 12) {
              this.session = new Session();
              this.session.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 10) {
              this.startByte = iprot.readI64();
              this.__isset_vector[__STARTBYTE_ISSET_ID] = true;
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 11) {
              // readBinary yields a ByteBuffer, which is converted to the byte[] the handler
              // receives.
              this.dataFragment = org.apache.thrift.TBaseHelper.byteBufferToByteArray(iprot.readBinary());
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /**
     * startByte is always written, even when it was never set, while a null session or
     * dataFragment is omitted; wrap hands the array to writeBinary as a ByteBuffer.
     */
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(new TStruct("receiveData_args"));
      if (this.session != null) {
        oprot.writeFieldBegin(SESSION_FIELD_DESC);
        this.session.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(START_BYTE_FIELD_DESC);
      oprot.writeI64(this.startByte);
      oprot.writeFieldEnd();
      if (this.dataFragment != null) {
        oprot.writeFieldBegin(DATA_FRAGMENT_FIELD_DESC);
        oprot.writeBinary(java.nio.ByteBuffer.wrap(this.dataFragment));
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply body that only acknowledges that receiveData completed.
   */
  public static final class receiveData_result  implements Serializable {


    public receiveData_result() {
    }

    public void read(TProtocol iprot) throws TException
    {

      TField field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        if (field.type == 0) {
          break;
        }
        switch (field.id)
        {
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(new TStruct("receiveData_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
