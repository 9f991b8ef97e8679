/*
 * Defines a two-call Thrift RPC service for starting and cancelling data transfers, with a
 * blocking client stub, a server-side dispatcher and the argument and result structs that both
 * sides serialize. Client writes a CALL message (type 1) holding an args struct, flushes it, then
 * reads the matching reply and either returns the decoded result or throws a
 * TApplicationException. Processor reads a message header and picks the handler by method name. It
 * then decodes the args struct, invokes the Iface implementation and writes a REPLY (type 2)
 * carrying the result struct under the request's sequence id. The structs read fields by numeric
 * id and skip ids or types they do not expect, so both ends must agree on field ids and type
 * codes, not on field order.
 */
package com.amazon.whisperlink.service.data;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class DataExporter {

  /**
   * Contract that a server implements and that Client also implements; Processor dispatches
   * incoming calls to an instance of it.
   */
  public interface Iface {

    /**
     * A null return cannot reach a remote caller as a value: the result struct then omits field 0,
     * and Client throws missing-result (code 5).
     */
    public Session initiateTransfer(Description dataSource, String dataKey, DeviceCallback requester) throws TException;

    public void cancelTransfer(int sessionId) throws TException;

  }

  /**
   * Each call writes a request and then blocks reading its reply on the same protocol pair, so one
   * call must finish before the next starts on the same Client.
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
     * Pre-incremented before every request, so a new Client's first call carries id 1; the reply
     * must echo it.
     */
    protected int seqid_;

    public TProtocol getInputProtocol()
    {
      return iprot_;
    }

    public TProtocol getOutputProtocol()
    {
      return oprot_;
    }

    public Session initiateTransfer(Description dataSource, String dataKey, DeviceCallback requester) throws TException
    {
      // Type 1 marks a CALL; ++seqid_ gives this request a fresh id.
      oprot_.writeMessageBegin(new TMessage("initiateTransfer", (byte) 1, ++seqid_));
      initiateTransfer_args args = new initiateTransfer_args(dataSource, dataKey, requester);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      // Flushing pushes the buffered request out; without it the blocking read below could wait
      // for a reply to a request that was never sent.
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      // A type 3 reply carries a serialized TApplicationException instead of a result struct; it is read fully and
      // rethrown to the caller.
      if (msg.type == 3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // Code 4 is Thrift's bad-sequence-id error: for example, seqid_ is 3 but the reply carries
      // 2.
      if (msg.seqid != seqid_) {
        throw new TApplicationException(4, "initiateTransfer failed: out of sequence response");
      }
      initiateTransfer_result result = new initiateTransfer_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      // Success is null when the reply had no field 0 of struct type, for instance because the
      // handler returned null; that is reported as code 5, missing result.
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(5, "initiateTransfer failed: unknown result");
    }

    public void cancelTransfer(int sessionId) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("cancelTransfer", (byte) 1, ++seqid_));
      cancelTransfer_args args = new cancelTransfer_args(sessionId);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == 3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_) {
        throw new TApplicationException(4, "cancelTransfer failed: out of sequence response");
      }
      // The result struct has no fields, but reading it still consumes the reply body so the input
      // is positioned at the next message.
      cancelTransfer_result result = new cancelTransfer_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      return;
    }

    /**
     * The one-argument form uses a single protocol for both reading and writing.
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
  /**
   * Holds no state beyond the handler, and every reply reuses the request's sequence id so the
   * Client's check passes.
   */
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
      // A caller that has already read the header passes it in; the message body must then still
      // be unread.
      if (msg == null) msg = iprot.readMessageBegin();
      int seqId = msg.seqid;
      try {
        if (msg.name.equals("initiateTransfer")) {
          // Fields absent from the request stay null and reach the handler as null.
          initiateTransfer_args args = new initiateTransfer_args();
          args.read(iprot);
          iprot.readMessageEnd();
          initiateTransfer_result result = new initiateTransfer_result();
          // Any exception from the handler other than org.apache.thrift.protocol.TProtocolException propagates out without a reply
          // being written.
          result.success = iface_.initiateTransfer(args.dataSource, args.dataKey, args.requester);
          // Type 2 marks a REPLY; seqId echoes the request.
          oprot.writeMessageBegin(new TMessage("initiateTransfer",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("cancelTransfer")) {
          cancelTransfer_args args = new cancelTransfer_args();
          args.read(iprot);
          iprot.readMessageEnd();
          // The reply body is an empty struct, so completion is signalled only by the REPLY
          // message itself.
          cancelTransfer_result result = new cancelTransfer_result();
          iface_.cancelTransfer(args.sessionId);
          oprot.writeMessageBegin(new TMessage("cancelTransfer",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else {
            // Skipping the unknown call's argument struct (type 12) keeps the stream aligned. An
            // EXCEPTION reply (type 3) with code 1, unknown method, follows, and the method still
            // returns true.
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
          // The message is closed and the client receives code 7, protocol error, with the
          // decoder's text; returning false reports the failure to the caller.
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
   * Wire form of initiateTransfer's parameters: field 1 struct, field 2 string (type 11), field 3
   * struct.
   */
  public static final class initiateTransfer_args  implements Serializable {

    private static final TField DATA_SOURCE_FIELD_DESC = new TField("dataSource", (byte) 12, (short) 1);
    private static final TField DATA_KEY_FIELD_DESC = new TField("dataKey", (byte) 11, (short) 2);
    private static final TField REQUESTER_FIELD_DESC = new TField("requester", (byte) 12, (short) 3);
    public Description dataSource;
    public String dataKey;
    public DeviceCallback requester;

    public initiateTransfer_args() {
    }

    public initiateTransfer_args(
      Description dataSource,
      String dataKey,
      DeviceCallback requester)
    {
      this();
      this.dataSource = dataSource;
      this.dataKey = dataKey;
      this.requester = requester;
    }

    /**
     * Reads fields in any order until STOP (type 0). A known id with an unexpected type is skipped
     * and leaves that field null, and unknown ids are skipped so extra fields from a peer are
     * tolerated.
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
              this.dataSource = new Description();
              this.dataSource.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 11) {
              this.dataKey = iprot.readString();
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 12) {
              this.requester = new DeviceCallback();
              this.requester.read(iprot);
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
     * Null fields are omitted entirely, so the reader leaves them null; writeFieldStop ends the
     * struct.
     */
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(new TStruct("initiateTransfer_args"));
      if (this.dataSource != null) {
        oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
        this.dataSource.write(oprot);
        oprot.writeFieldEnd();
      }
      if (this.dataKey != null) {
        oprot.writeFieldBegin(DATA_KEY_FIELD_DESC);
        oprot.writeString(this.dataKey);
        oprot.writeFieldEnd();
      }
      if (this.requester != null) {
        oprot.writeFieldBegin(REQUESTER_FIELD_DESC);
        this.requester.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for initiateTransfer; the return value travels as field 0.
   */
  public static final class initiateTransfer_result  implements Serializable {

    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte) 12, (short) 0);
    public Session success;

    public initiateTransfer_result() {
    }

    public initiateTransfer_result(
      Session success)
    {
      this();
      this.success = success;
    }

    /**
     * Only field 0 of struct type fills success; anything else is skipped, leaving success null.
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
          case 0:
            if (field.type == 12) {
              this.success = new Session();
              this.success.read(iprot);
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

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(new TStruct("initiateTransfer_result"));

      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Carries the session id as field 1 with type 8 (i32).
   */
  public static final class cancelTransfer_args  implements Serializable {

    private static final TField SESSION_ID_FIELD_DESC = new TField("sessionId", (byte) 8, (short) 1);
    public int sessionId;
    /**
     * An int cannot be null, so index 0 of __isset_vector records whether sessionId was assigned
     * by the constructor or read from the wire.
     */
    private static final int __SESSIONID_ISSET_ID = 0;
    private boolean[] __isset_vector = new boolean[1];

    public cancelTransfer_args() {
    }

    public cancelTransfer_args(
      int sessionId)
    {
      this();
      this.sessionId = sessionId;
      this.__isset_vector[__SESSIONID_ISSET_ID] = true;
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
          case 1:
            if (field.type == 8) {
              this.sessionId = iprot.readI32();
              this.__isset_vector[__SESSIONID_ISSET_ID] = true;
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
     * sessionId is written unconditionally, so an object built with the no-arg constructor sends
     * 0.
     */
    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(new TStruct("cancelTransfer_args"));
      oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
      oprot.writeI32(this.sessionId);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply body: reading it skips any fields, and writing it emits only STOP.
   */
  public static final class cancelTransfer_result  implements Serializable {


    public cancelTransfer_result() {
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
      oprot.writeStructBegin(new TStruct("cancelTransfer_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
