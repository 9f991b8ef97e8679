package com.amazon.whisperlink.service.data;

import java.io.Serializable;

import org.a.a.b.d;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

public class DataRequester {

  public interface Iface {

    public void receiveData(Session session, long startByte, byte[] dataFragment) throws k;

  }

  /**
   * Same one-in-flight request and reply pattern as DataExporter.Client, for the single
   * receiveData call.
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
      return iprot_;
    }

    public j getOutputProtocol()
    {
      return oprot_;
    }

    public void receiveData(Session session, long startByte, byte[] dataFragment) throws k
    {
      // The sequence id is pre-incremented, so the first request goes out with id 1.
      oprot_.writeMessageBegin(new h("receiveData", (byte) 1, ++seqid_));
      receiveData_args args = new receiveData_args(session, startByte, dataFragment);
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      h msg = iprot_.readMessageBegin();
      // A type 3 reply is an error: it is deserialized as d_2 and thrown.
      if (msg.b == 3) {
        d_2 x = d_2.a(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // Out-of-sequence replies raise error 4 before the body is read.
      if (msg.c != seqid_) {
        throw new d_2(4, "receiveData failed: out of sequence response");
      }
      // The void reply is still read, so receiveData returns only after the server handler has
      // completed.
      receiveData_result result = new receiveData_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      return;
    }

    public static class Factory implements q<Client> {
      public Factory() {}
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
  /**
   * Dispatches only receiveData; any other name gets error 1 after its arguments are skipped.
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
      if (msg == null) msg = iprot.readMessageBegin();
      int seqId = msg.c;
      try {
        if (msg.a.equals("receiveData")) {
          receiveData_args args = new receiveData_args();
          args.read(iprot);
          iprot.readMessageEnd();
          receiveData_result result = new receiveData_result();
          // Only org.a.a.b.k from here is turned into an error 7 reply; other exceptions escape
          // with no reply sent.
          iface_.receiveData(args.session, args.startByte, args.dataFragment);
          oprot.writeMessageBegin(new h("receiveData",
                                               (byte) 2, seqId));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else {
            // Type 12 skips a whole struct, the shape every argument list takes on the wire.
            org.a.a.b.m.a(iprot, (byte) 12);
            iprot.readMessageEnd();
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
   * startByte is a primitive and is always sent; session and dataFragment are sent only when
   * non-null.
   */
  public static final class receiveData_args  implements Serializable {

    private static final d SESSION_FIELD_DESC = new d("session", (byte) 12, (short) 1);
    /**
     * Type 10 is a 64-bit integer, so offsets past 2 GiB fit.
     */
    private static final d START_BYTE_FIELD_DESC = new d("startByte", (byte) 10, (short) 2);
    private static final d DATA_FRAGMENT_FIELD_DESC = new d("dataFragment", (byte) 11, (short) 3);
    public Session session;
    public long startByte;
    public byte[] dataFragment;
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

    public void read(j iprot) throws k
    {

      d field;
      iprot.readStructBegin();
      while (true)
      {
        field = iprot.readFieldBegin();
        // A field of type 0 ends the struct.
        if (field.b == 0) {
          break;
        }
        switch (field.c)
        {
          case 1:
            if (field.b == 12) {
              this.session = new Session();
              this.session.read(iprot);
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          case 2:
            // A startByte sent with the wrong type is skipped, leaving startByte at 0 and its
            // isset flag false.
            if (field.b == 10) {
              this.startByte = iprot.readI64();
              this.__isset_vector[__STARTBYTE_ISSET_ID] = true;
            } else {
              org.a.a.b.m.a(iprot, field.b);
            }
            break;
          case 3:
            if (field.b == 11) {
              // dataFragment stays null if field 3 is absent; an empty array is sent and read back
              // as length 0.
              this.dataFragment = iprot.readBinary();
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
      oprot.writeStructBegin(new p("receiveData_args"));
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
        oprot.writeBinary(this.dataFragment);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply struct: write sends only the stop marker, and read skips whatever fields arrive.
   */
  public static final class receiveData_result  implements Serializable {


    public receiveData_result() {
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
      oprot.writeStructBegin(new p("receiveData_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
