package com.amazon.whisperlink.service.data;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

/**
 * Client stub and server dispatcher for the two data export calls, with one wire struct per call
 * argument list and per reply.
 */
public class DataExporter {

  public interface Iface {

    public Session initiateTransfer(Description dataSource, String dataKey, DeviceCallback requester) throws k;

    public void cancelTransfer(int sessionId) throws k;

  }

  /**
   * Keeps one request in flight at a time: each call writes its request, flushes, then blocks
   * reading the matching reply from iprot_.
   */
  public static class Client implements Iface, org.a.a.p {
    public Client(j iprot, j oprot)
    {
      iprot_ = iprot;
      oprot_ = oprot;
    }

    protected j iprot_;
    protected j oprot_;

    /**
     * Incremented before every request, so the first call carries sequence id 1; a reply is
     * accepted only if it echoes the current value.
     */
    protected int seqid_;

    public j getInputProtocol()
    {
      return iprot_;
    }

    public j getOutputProtocol()
    {
      return oprot_;
    }

    public Session initiateTransfer(Description dataSource, String dataKey, DeviceCallback requester) throws k
    {
      // Message type 1 marks a call; the processor answers with type 2 for a normal reply and type
      // 3 for an error.
      oprot_.writeMessageBegin(new h("initiateTransfer", (byte) 1, ++seqid_));
      initiateTransfer_args args = new initiateTransfer_args(dataSource, dataKey, requester);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      h msg = iprot_.readMessageBegin();
      // A type 3 reply carries a serialized d_2 instead of a result struct; it is read fully and
      // rethrown to the caller.
      if (msg.b == 3) {
        d_2 x = d_2.a(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // A reply with another sequence id is rejected before the body is read, so the rest of that
      // message stays unread on iprot_.
      if (msg.c != seqid_) {
        throw new d_2(4, "initiateTransfer failed: out of sequence response");
      }
      initiateTransfer_result result = new initiateTransfer_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      // A null success means the server sent no field 0, which is reported as error 5 rather than
      // returned as null.
      if (result.success != null) {
        return result.success;
      }
      throw new d_2(5, "initiateTransfer failed: unknown result");
    }

    public void cancelTransfer(int sessionId) throws k
    {
      oprot_.writeMessageBegin(new h("cancelTransfer", (byte) 1, ++seqid_));
      cancelTransfer_args args = new cancelTransfer_args(sessionId);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      // Even with a void result the reply is read, so the caller blocks until the server has
      // finished cancelTransfer.
      h msg = iprot_.readMessageBegin();
      if (msg.b == 3) {
        d_2 x = d_2.a(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.c != seqid_) {
        throw new d_2(4, "cancelTransfer failed: out of sequence response");
      }
      cancelTransfer_result result = new cancelTransfer_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      return;
    }

    public static class Factory implements q<Client> {
      public Factory() {}
      public Client getClient(j prot)
      {
        // One protocol object serves both directions here.
        return new Client(prot, prot);
      }
      public Client getClient(j iprot, j oprot)
      {
        return new Client(iprot, oprot);
      }
    }

  }
  /**
   * Server side: reads one call from iprot, runs it on iface_, and writes exactly one reply or
   * error on oprot.
   */
  public static class Processor<I extends Iface> implements org.a.a.m
  {
    private Iface iface_;
    public Processor(Iface iface)
    {
      iface_ = iface;
    }

    public boolean process(j iprot, j oprot) throws k
    {
      return process(iprot, oprot, null);
    }

    public boolean process(j iprot, j oprot, h msg) throws k
    {
      // A caller that has already read the message header passes it in; otherwise it is read here.
      if (msg == null) msg = iprot.readMessageBegin();
      int seqId = msg.c;
      try {
        if (msg.a.equals("initiateTransfer")) {
          initiateTransfer_args args = new initiateTransfer_args();
          args.read(iprot);
          iprot.readMessageEnd();
          initiateTransfer_result result = new initiateTransfer_result();
          // Any exception from the handler other than org.a.a.b.k propagates out without a reply
          // being written.
          result.success = iface_.initiateTransfer(args.dataSource, args.dataKey, args.requester);
          oprot.writeMessageBegin(new h("initiateTransfer",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.a.equals("cancelTransfer")) {
          cancelTransfer_args args = new cancelTransfer_args();
          args.read(iprot);
          iprot.readMessageEnd();
          cancelTransfer_result result = new cancelTransfer_result();
          iface_.cancelTransfer(args.sessionId);
          oprot.writeMessageBegin(new h("cancelTransfer",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else {
            // Skips the unknown call's argument struct (type 12) so the input stays aligned for
            // the next message.
            org.a.a.b.m.a(iprot, (byte) 12);
            iprot.readMessageEnd();
            // Error 1 is sent for an unknown method name, and the method still returns true.
            d_2 x = new d_2(1, "Invalid method name: '"+msg.a+"'");
            oprot.writeMessageBegin(new h(msg.a,
                                                 (byte) 3, msg.c));
            x.b(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
        }
        return true;
      } catch (org.a.a.b.k e) {
          iprot.readMessageEnd();
          d_2 x = new d_2(7, e.getMessage());
          oprot.writeMessageBegin(new h(msg.a, (byte) 3, seqId));
          x.b(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
          return false;
      }

    }

  }

  /**
   * Field ids 1 to 3 and their type codes must match the peer; read skips a field whose id or type
   * does not match.
   */
  public static final class initiateTransfer_args  implements Serializable {

    private static final d DATA_SOURCE_FIELD_DESC = new d("dataSource", (byte) 12, (short) 1);
    private static final d DATA_KEY_FIELD_DESC = new d("dataKey", (byte) 11, (short) 2);
    private static final d REQUESTER_FIELD_DESC = new d("requester", (byte) 12, (short) 3);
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

    public void read(j iprot) throws k
    {

      d field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        // Type 0 is the stop marker that write emits after the last field.
        if (field.b == 0) {
          break;
        }
        switch (field.c)
        {
          case 1:
            if (field.b == 12) {
              this.dataSource = new Description();
              this.dataSource.read(iprot);
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          case 2:
            if (field.b == 11) {
              this.dataKey = iprot.readString();
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          case 3:
            if (field.b == 12) {
              this.requester = new DeviceCallback();
              this.requester.read(iprot);
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          default:
            org.a.a.b.m.a(iprot, field.b);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(j oprot) throws k {
      oprot.writeStructBegin(new p("initiateTransfer_args"));
      // Null fields are left out of the message entirely, so the reader keeps them null.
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

  public static final class initiateTransfer_result  implements Serializable {

    /**
     * Id 0 is the reply's success slot, matching the check in Client.initiateTransfer.
     */
    private static final d SUCCESS_FIELD_DESC = new d("success", (byte) 12, (short) 0);
    public Session success;

    public initiateTransfer_result() {
    }

    public initiateTransfer_result(
      Session success)
    {
      this();
      this.success = success;
    }

    public void read(j iprot) throws k
    {

      d field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        if (field.b == 0) {
          break;
        }
        switch (field.c)
        {
          case 0:
            if (field.b == 12) {
              this.success = new Session();
              this.success.read(iprot);
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          default:
            org.a.a.b.m.a(iprot, field.b);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(j oprot) throws k {
      oprot.writeStructBegin(new p("initiateTransfer_result"));

      if (this.success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.success.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  public static final class cancelTransfer_args  implements Serializable {

    /**
     * sessionId is a primitive, so it is always written; the isset flag only records whether read
     * or the constructor set it.
     */
    private static final d SESSION_ID_FIELD_DESC = new d("sessionId", (byte) 8, (short) 1);
    public int sessionId;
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

    public void read(j iprot) throws k
    {

      d field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        if (field.b == 0) {
          break;
        }
        switch (field.c)
        {
          case 1:
            if (field.b == 8) {
              this.sessionId = iprot.readI32();
              this.__isset_vector[__SESSIONID_ISSET_ID] = true;
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          default:
            org.a.a.b.m.a(iprot, field.b);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(j oprot) throws k {
      oprot.writeStructBegin(new p("cancelTransfer_args"));
      oprot.writeFieldBegin(SESSION_ID_FIELD_DESC);
      oprot.writeI32(this.sessionId);
      oprot.writeFieldEnd();
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * The empty reply struct: it writes just the stop marker, and read skips any field it is given.
   */
  public static final class cancelTransfer_result  implements Serializable {


    public cancelTransfer_result() {
    }

    public void read(j iprot) throws k
    {

      d field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        if (field.b == 0) {
          break;
        }
        switch (field.c)
        {
          default:
            org.a.a.b.m.a(iprot, field.b);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(j oprot) throws k {
      oprot.writeStructBegin(new p("cancelTransfer_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
