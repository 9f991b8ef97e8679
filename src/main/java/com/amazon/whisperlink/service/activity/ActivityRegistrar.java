/*
 * Defines the activity registrar's remote interface as Apache Thrift RPC, with code for both the
 * calling side and the serving side. Client turns each Iface call into a CALL message on its
 * output protocol. It then blocks for the reply on its input protocol, checks the reply against a
 * per-client sequence number and unpacks the result struct. Processor reads one incoming message,
 * picks the handler method by name, calls the wrapped Iface and writes a REPLY or an EXCEPTION
 * message carrying the request's sequence number. The nested _args and _result classes hold each
 * method's parameters and return value and serialize themselves field by field, so both ends must
 * agree on field ids and types.
 */
package com.amazon.whisperlink.service.activity;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class ActivityRegistrar {

  /**
   * Contract shared by both ends: Client implements it by sending requests, and Processor
   * dispatches decoded requests to a server-side implementation of it. On the client side,
   * TException also covers transport failures and error replies from the server.
   */
  public interface Iface {

    public void registerActivity(Device sourceDevice, WPActivity activity) throws TException;

    public void deregisterActivity(Device sourceDevice, BasicActivityKey key) throws TException;

    /**
     * Returns whatever list the reply holds; an empty list comes back as is, while a reply with no
     * list makes the client throw.
     */
    public java.util.List<Device> searchActivities(DeviceCallback callback) throws TException;

    /**
     * Both this and renewSubscriptions return an ActivityRegistrarSubscription built by the server
     * from the callback passed in.
     */
    public ActivityRegistrarSubscription subscribeToChanges(DeviceCallback callback) throws TException;

    public ActivityRegistrarSubscription renewSubscriptions(DeviceCallback callback) throws TException;

    public void cancelSubscriptions(DeviceCallback callback) throws TException;

    /**
     * The devices list crosses the wire as a list of Device structs; null and empty lists stay
     * distinct, because a null list is left out of the message.
     */
    public void activityDevicesModified(Device sourceDevice, BasicActivityKey activityKey, java.util.List<Device> devices) throws TException;

    /**
     * The new level and the returned code both travel as 32-bit integers, not as structs.
     */
    public AccessLevelChangeCode changeActivityAccessLevel(Device origin, Device sourceDevice, BasicActivityKey key, ActivityAccessLevel newAccessLevel) throws TException;

  }

  /**
   * Blocking client that keeps one request in flight. Each method writes its call, flushes, then
   * reads the very next message from iprot_ as its reply, so calls on one instance must not
   * overlap, or replies and the shared seqid_ counter would be mixed up.
   */
  public static class Client implements Iface, org.apache.thrift.TServiceClient {
    /**
     * Builds clients for code that works through TServiceClientFactory.
     */
    public static class Factory implements TServiceClientFactory<Client> {
      public Factory() {}
      /**
       * Uses the same protocol object for both directions, as with a single duplex transport.
       */
      public Client getClient(TProtocol prot) {
        return new Client(prot, prot);
      }
      public Client getClient(TProtocol iprot, TProtocol oprot) {
        return new Client(iprot, oprot);
      }
    }

    /**
     * Stores both protocols as given; nothing is opened or written until the first RPC method
     * runs.
     */
    public Client(TProtocol iprot, TProtocol oprot)
    {
      iprot_ = iprot;
      oprot_ = oprot;
    }

    /**
     * Protected, so subclasses can use the protocols directly as well as through the getters
     * below.
     */
    protected TProtocol iprot_;
    protected TProtocol oprot_;

    /**
     * Number of the last request sent; it starts at 0, so the first call carries 1, the second 2,
     * and so on. Past Integer.MAX_VALUE the increment wraps to a negative value, which still works
     * because replies are only compared for equality.
     */
    protected int seqid_;

    /**
     * Accessors required by TServiceClient.
     */
    public TProtocol getInputProtocol()
    {
      return this.iprot_;
    }

    public TProtocol getOutputProtocol()
    {
      return this.oprot_;
    }

    /**
     * Sends sourceDevice and activity as a CALL (message type 1) and waits for the empty result;
     * success is signalled only by a reply arriving without an exception. Null arguments are not
     * rejected here: registerActivity_args.write simply leaves those fields out.
     */
    public void registerActivity(Device sourceDevice, WPActivity activity) throws TException
    {
      // The pre-increment gives every request a fresh number, which the check below expects back
      // in msg.seqid.
      oprot_.writeMessageBegin(new TMessage("registerActivity", (byte)1, ++seqid_));
      // The arguments travel as a struct so that the server's registerActivity_args.read can find
      // them by field ids 1 and 2.
      registerActivity_args args = new registerActivity_args();
      args.sourceDevice = sourceDevice;
      args.activity = activity;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      // Flushing pushes the request out before the blocking read below; on a buffered transport
      // the server would otherwise never receive it.
      oprot_.getTransport().flush();
      // Blocks until the server's reply header arrives.
      TMessage msg = iprot_.readMessageBegin();
      // When msg.type is 3, the reply body is read as a TApplicationException and the message is ended before throwing.
      // This leaves the stream at a message boundary for the next call.
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      // A reply whose seqid differs from the one just sent is rejected with code 4 (bad sequence
      // id), and the rest of that reply is left unread.
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "registerActivity failed: out of sequence response");
      }
      // The result struct has no fields, so read only consumes and discards the reply body up to
      // its stop marker.
      registerActivity_result result = new registerActivity_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
    }

    /**
     * Same request and reply cycle as registerActivity, sending sourceDevice and key as fields 1
     * and 2 and returning nothing.
     */
    public void deregisterActivity(Device sourceDevice, BasicActivityKey key) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("deregisterActivity", (byte)1, ++seqid_));
      deregisterActivity_args args = new deregisterActivity_args();
      args.sourceDevice = sourceDevice;
      args.key = key;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      // Exception replies are handled as in registerActivity, ending the message before the throw.
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "deregisterActivity failed: out of sequence response");
      }
      deregisterActivity_result result = new deregisterActivity_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
    }

    /**
     * Returns the device list from field 0 of the reply. An empty list is a valid answer and is
     * returned as is; only a reply without that field leaves success null and ends in code 5
     * (missing result).
     */
    public java.util.List<Device> searchActivities(DeviceCallback callback) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("searchActivities", (byte)1, ++seqid_));
      searchActivities_args args = new searchActivities_args();
      args.callback = callback;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "searchActivities failed: out of sequence response");
      }
      searchActivities_result result = new searchActivities_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      // The check comes after readMessageEnd, so the stream already sits at the next message when
      // the exception is thrown.
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(5, "searchActivities failed: unknown result");
    }

    /**
     * Sends the callback and returns the subscription struct the server sends back; like
     * searchActivities, it throws code 5 when the reply has no success field.
     */
    public ActivityRegistrarSubscription subscribeToChanges(DeviceCallback callback) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("subscribeToChanges", (byte)1, ++seqid_));
      subscribeToChanges_args args = new subscribeToChanges_args();
      args.callback = callback;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "subscribeToChanges failed: out of sequence response");
      }
      subscribeToChanges_result result = new subscribeToChanges_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(5, "subscribeToChanges failed: unknown result");
    }

    /**
     * Same wire pattern as subscribeToChanges under its own method name, so the server's Processor
     * routes it to renewSubscriptions; the reply must again carry a subscription in field 0.
     */
    public ActivityRegistrarSubscription renewSubscriptions(DeviceCallback callback) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("renewSubscriptions", (byte)1, ++seqid_));
      renewSubscriptions_args args = new renewSubscriptions_args();
      args.callback = callback;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "renewSubscriptions failed: out of sequence response");
      }
      renewSubscriptions_result result = new renewSubscriptions_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(5, "renewSubscriptions failed: unknown result");
    }

    /**
     * Sends only the callback and expects an empty result; completion without an exception is the
     * only confirmation the client gets.
     */
    public void cancelSubscriptions(DeviceCallback callback) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("cancelSubscriptions", (byte)1, ++seqid_));
      cancelSubscriptions_args args = new cancelSubscriptions_args();
      args.callback = callback;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "cancelSubscriptions failed: out of sequence response");
      }
      cancelSubscriptions_result result = new cancelSubscriptions_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
    }

    /**
     * Sends three fields: the source device, the activity key and the device list. A null list is
     * left out of the request rather than sent empty, so the server then sees devices as null.
     */
    public void activityDevicesModified(Device sourceDevice, BasicActivityKey activityKey, java.util.List<Device> devices) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("activityDevicesModified", (byte)1, ++seqid_));
      activityDevicesModified_args args = new activityDevicesModified_args();
      args.sourceDevice = sourceDevice;
      args.activityKey = activityKey;
      args.devices = devices;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "activityDevicesModified failed: out of sequence response");
      }
      activityDevicesModified_result result = new activityDevicesModified_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
    }

    /**
     * Sends two devices, the key and the new level, and returns the AccessLevelChangeCode decoded
     * from the reply's integer field 0. If that field is absent or has another type, success stays
     * null and the call throws code 5.
     */
    public AccessLevelChangeCode changeActivityAccessLevel(Device origin, Device sourceDevice, BasicActivityKey key, ActivityAccessLevel newAccessLevel) throws TException
    {
      oprot_.writeMessageBegin(new TMessage("changeActivityAccessLevel", (byte)1, ++seqid_));
      changeActivityAccessLevel_args args = new changeActivityAccessLevel_args();
      args.origin = origin;
      args.sourceDevice = sourceDevice;
      args.key = key;
      args.newAccessLevel = newAccessLevel;
      args.write(oprot_);
      oprot_.writeMessageEnd();
      oprot_.getTransport().flush();
      TMessage msg = iprot_.readMessageBegin();
      if (msg.type == (byte)3) {
        TApplicationException x = TApplicationException.read(iprot_);
        iprot_.readMessageEnd();
        throw x;
      }
      if (msg.seqid != seqid_)
      {
        throw new TApplicationException(4, "changeActivityAccessLevel failed: out of sequence response");
      }
      changeActivityAccessLevel_result result = new changeActivityAccessLevel_result();
      result.read(iprot_);
      iprot_.readMessageEnd();
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(5, "changeActivityAccessLevel failed: unknown result");
    }

  }
  /**
   * Server side: wraps one Iface implementation and handles one message per process call, so
   * serving a stream of requests means calling process repeatedly.
   */
  public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
    /**
     * Handler that receives every decoded call; it is set once in the constructor.
     */
    private Iface iface_;
    public Processor(Iface iface)
    {
      iface_ = iface;
    }

    /**
     * Passes a null header so the three-argument form reads the message header itself.
     */
    public boolean process(TProtocol iprot, TProtocol oprot) throws TException
    {
      return process(iprot, oprot, null);
    }

    /**
     * Handles one message, using msg when the caller has already read the header and reading it
     * here otherwise. Returns true after writing a normal reply or an unknown-method error, and
     * false after a protocol error.
     */
    public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException
    {
      if (msg == null) {
        msg = iprot.readMessageBegin();
      }
      // Saved so that every reply, including the error reply in the catch block, echoes the
      // request's number and passes the client's sequence check.
      int seqid = msg.seqid;
      try {
        // Dispatch is by exact, case-sensitive method name. Each branch reads its args struct,
        // ends the incoming message, calls the handler and writes a REPLY.
        if (msg.name.equals("registerActivity"))
        {
          registerActivity_args args = new registerActivity_args();
          // The incoming message is ended before the handler runs, so the input is already
          // positioned at the next message whatever the handler does.
          args.read(iprot);
          iprot.readMessageEnd();
          // Created before the call; for void methods it stays empty and is written as a bare
          // struct that Client reads and discards.
          registerActivity_result result = new registerActivity_result();
          // Only the registered TException path is caught below. Anything else the handler throws leaves
          // this method without writing a reply.
          iface_.registerActivity(args.sourceDevice, args.activity);
          // The reply reuses the request's name and seqid with message type 2 (reply), which is
          // what Client checks before reading the result.
          oprot.writeMessageBegin(new TMessage("registerActivity", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("deregisterActivity"))
        {
          deregisterActivity_args args = new deregisterActivity_args();
          args.read(iprot);
          iprot.readMessageEnd();
          deregisterActivity_result result = new deregisterActivity_result();
          iface_.deregisterActivity(args.sourceDevice, args.key);
          oprot.writeMessageBegin(new TMessage("deregisterActivity", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("searchActivities"))
        {
          searchActivities_args args = new searchActivities_args();
          args.read(iprot);
          iprot.readMessageEnd();
          searchActivities_result result = new searchActivities_result();
          // The handler's return value becomes field 0. A null return is written as an empty
          // struct, which the client turns into code 5.
          result.success = iface_.searchActivities(args.callback);
          oprot.writeMessageBegin(new TMessage("searchActivities", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("subscribeToChanges"))
        {
          subscribeToChanges_args args = new subscribeToChanges_args();
          args.read(iprot);
          iprot.readMessageEnd();
          subscribeToChanges_result result = new subscribeToChanges_result();
          // The same null handling applies: a null subscription reaches the client as code 5.
          result.success = iface_.subscribeToChanges(args.callback);
          oprot.writeMessageBegin(new TMessage("subscribeToChanges", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("renewSubscriptions"))
        {
          renewSubscriptions_args args = new renewSubscriptions_args();
          args.read(iprot);
          iprot.readMessageEnd();
          renewSubscriptions_result result = new renewSubscriptions_result();
          result.success = iface_.renewSubscriptions(args.callback);
          oprot.writeMessageBegin(new TMessage("renewSubscriptions", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("cancelSubscriptions"))
        {
          cancelSubscriptions_args args = new cancelSubscriptions_args();
          args.read(iprot);
          iprot.readMessageEnd();
          cancelSubscriptions_result result = new cancelSubscriptions_result();
          iface_.cancelSubscriptions(args.callback);
          oprot.writeMessageBegin(new TMessage("cancelSubscriptions", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("activityDevicesModified"))
        {
          activityDevicesModified_args args = new activityDevicesModified_args();
          args.read(iprot);
          iprot.readMessageEnd();
          activityDevicesModified_result result = new activityDevicesModified_result();
          // The handler receives devices exactly as decoded: null when field 3 was absent,
          // otherwise a list of the length that was sent.
          iface_.activityDevicesModified(args.sourceDevice, args.activityKey, args.devices);
          oprot.writeMessageBegin(new TMessage("activityDevicesModified", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else if (msg.name.equals("changeActivityAccessLevel"))
        {
          changeActivityAccessLevel_args args = new changeActivityAccessLevel_args();
          args.read(iprot);
          iprot.readMessageEnd();
          changeActivityAccessLevel_result result = new changeActivityAccessLevel_result();
          // A null code from the handler is also left out of the reply, which gives code 5 on the
          // client.
          result.success = iface_.changeActivityAccessLevel(args.origin, args.sourceDevice, args.key, args.newAccessLevel);
          oprot.writeMessageBegin(new TMessage("changeActivityAccessLevel", (byte)2, seqid));
          result.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        } else
        {
          // For an unknown name, the arguments are skipped as one struct (type 12) so the input
          // stays aligned. Then an EXCEPTION message with code 1 (unknown method) goes back under
          // the same name and seqid.
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, (byte)12);
          iprot.readMessageEnd();
          TApplicationException x = new TApplicationException(1, "Invalid method name: '"+msg.name+"'");
          oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
          x.write(oprot);
          oprot.writeMessageEnd();
          oprot.getTransport().flush();
        }
        // Reached for every known method and for unknown names; only a TProtocolException from the
        // try block leads to false.
        return true;
      } catch (org.apache.thrift.protocol.TProtocolException e)
      {
        // On a malformed message, the rest of the input message is closed. Code 7 (protocol error)
        // then carries the exception's text back to the client, and false tells the caller that
        // this message failed.
        iprot.readMessageEnd();
        TApplicationException x = new TApplicationException(7, e.getMessage());
        oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, seqid));
        x.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return false;
      }
    }

  }

  /**
   * Request payload for registerActivity: sourceDevice as struct field 1 and activity as struct
   * field 2. The descriptors fix the name, type (12, struct) and id written for each field; read
   * matches on id and type, never on name.
   */
  public static final class registerActivity_args implements Serializable {
    private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte)12, (short)1);
    private static final TField ACTIVITY_FIELD_DESC = new TField("activity", (byte)12, (short)2);

    /**
     * Public and nullable; a null member is simply not written.
     */
    public Device sourceDevice;
    public WPActivity activity;

    // Constructors
    public registerActivity_args() {
    }

    /**
     * Sets both members at once, the same as assigning them after the no-argument constructor.
     */
    public registerActivity_args(
      Device sourceDevice,
      WPActivity activity)
    {
      this();
      this.sourceDevice = sourceDevice;
      this.activity = activity;
    }

    /**
     * Reads fields until the stop marker (type 0). A field with a known id but the wrong type is
     * skipped, as is any unknown id, which leaves the member unchanged. Members are not reset
     * first, so reading into a reused instance keeps earlier values for fields the message lacks.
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
            // Each match creates a fresh Device before reading, so a nested struct is never merged
            // into a previous value.
            if (field.type == 12) {
              sourceDevice = new Device();
              sourceDevice.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              activity = new WPActivity();
              activity.read(iprot);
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
     * Writes only non-null members, in id order, then the stop marker; with both members null,
     * only the stop marker is sent.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("registerActivity_args"));
      if (sourceDevice != null) {
      oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
      sourceDevice.write(oprot);
      oprot.writeFieldEnd();
      }
      if (activity != null) {
      oprot.writeFieldBegin(ACTIVITY_FIELD_DESC);
      activity.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body for a void method. It has no fields, so write emits only the stop marker and read
   * skips any field it meets.
   */
  public static final class registerActivity_result implements Serializable {

    // Constructors
    public registerActivity_result() {
    }

    /**
     * Skipping instead of failing lets a reply that carries extra fields still be read.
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
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            break;
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("registerActivity_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request payload for deregisterActivity: sourceDevice at id 1 and key at id 2, both structs,
   * handled like registerActivity_args.
   */
  public static final class deregisterActivity_args implements Serializable {
    private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte)12, (short)1);
    private static final TField KEY_FIELD_DESC = new TField("key", (byte)12, (short)2);

    public Device sourceDevice;
    public BasicActivityKey key;

    // Constructors
    public deregisterActivity_args() {
    }

    public deregisterActivity_args(
      Device sourceDevice,
      BasicActivityKey key)
    {
      this();
      this.sourceDevice = sourceDevice;
      this.key = key;
    }

    /**
     * The key member gets a new BasicActivityKey only when id 2 arrives with struct type;
     * otherwise it keeps its current value.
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
              sourceDevice = new Device();
              sourceDevice.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              key = new BasicActivityKey();
              key.read(iprot);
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
     * Null members are left out, so the receiving read leaves them null as well.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("deregisterActivity_args"));
      if (sourceDevice != null) {
      oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
      sourceDevice.write(oprot);
      oprot.writeFieldEnd();
      }
      if (key != null) {
      oprot.writeFieldBegin(KEY_FIELD_DESC);
      key.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply body; only its arrival matters to Client.deregisterActivity.
   */
  public static final class deregisterActivity_result implements Serializable {

    // Constructors
    public deregisterActivity_result() {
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("deregisterActivity_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Single-field request with the DeviceCallback as struct field 1, the same shape as the
   * subscription requests below.
   */
  public static final class searchActivities_args implements Serializable {
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte)12, (short)1);

    public DeviceCallback callback;

    // Constructors
    public searchActivities_args() {
    }

    public searchActivities_args(
      DeviceCallback callback)
    {
      this();
      this.callback = callback;
    }

    /**
     * A missing or mistyped field 1 leaves callback null, and Processor passes that null to the
     * handler unchanged.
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
              callback = new DeviceCallback();
              callback.read(iprot);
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
     * With a null callback, the request holds no fields at all.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("searchActivities_args"));
      if (callback != null) {
      oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
      callback.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body holding the device list in field 0 with type 15 (list); field 0 is the slot the
   * client checks for a return value.
   */
  public static final class searchActivities_result implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);

    public java.util.List<Device> success;

    // Constructors
    public searchActivities_result() {
    }

    public searchActivities_result(
      java.util.List<Device> success)
    {
      this();
      this.success = success;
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
          case 0:
            // Reads the list header, presizes the ArrayList to its count and reads that many
            // Device structs in order. For example, a count of 3 reads three structs and then the
            // list end, while a count of 0 yields an empty, non-null list.
            if (field.type == 15) {
              {
                TList _list0 = iprot.readListBegin();
                success = new ArrayList<Device>(_list0.size);
                for (int _i1 = 0; _i1 < _list0.size; ++_i1)
                {
                  Device _elem2;
                  _elem2 = new Device();
                  _elem2.read(iprot);
                  success.add(_elem2);
                }
                iprot.readListEnd();
              }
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
     * Writes field 0 only when success is set, so a null list produces a reply that the client
     * reports as code 5.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("searchActivities_result"));

      if (success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      {
        // The header records element type 12 (struct) and the size taken now, so the list must not
        // change while the loop below writes it.
        oprot.writeListBegin(new TList((byte)12, success.size()));
        for (Device _iter3 : success)
        {
          _iter3.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Same layout as searchActivities_args: the callback as struct field 1.
   */
  public static final class subscribeToChanges_args implements Serializable {
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte)12, (short)1);

    public DeviceCallback callback;

    // Constructors
    public subscribeToChanges_args() {
    }

    public subscribeToChanges_args(
      DeviceCallback callback)
    {
      this();
      this.callback = callback;
    }

    /**
     * Mismatched or unknown fields are skipped, leaving callback as it was.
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
              callback = new DeviceCallback();
              callback.read(iprot);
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("subscribeToChanges_args"));
      if (callback != null) {
      oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
      callback.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body carrying the subscription as struct field 0. An absent field leaves success null,
   * which Client.subscribeToChanges reports as code 5.
   */
  public static final class subscribeToChanges_result implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

    public ActivityRegistrarSubscription success;

    // Constructors
    public subscribeToChanges_result() {
    }

    public subscribeToChanges_result(
      ActivityRegistrarSubscription success)
    {
      this();
      this.success = success;
    }

    /**
     * Field 0 is accepted only with struct type; any other type is skipped.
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
              success = new ActivityRegistrarSubscription();
              success.read(iprot);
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
     * A null success produces a reply with no fields at all.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("subscribeToChanges_result"));

      if (success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      success.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request with the callback as struct field 1. It matches the subscribe request on the wire, and
   * only the method name in the message header tells them apart.
   */
  public static final class renewSubscriptions_args implements Serializable {
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte)12, (short)1);

    public DeviceCallback callback;

    // Constructors
    public renewSubscriptions_args() {
    }

    public renewSubscriptions_args(
      DeviceCallback callback)
    {
      this();
      this.callback = callback;
    }

    /**
     * Read the same way as the other callback requests.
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
              callback = new DeviceCallback();
              callback.read(iprot);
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("renewSubscriptions_args"));
      if (callback != null) {
      oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
      callback.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Carries the renewed subscription as struct field 0, read and written like
   * subscribeToChanges_result.
   */
  public static final class renewSubscriptions_result implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

    public ActivityRegistrarSubscription success;

    // Constructors
    public renewSubscriptions_result() {
    }

    public renewSubscriptions_result(
      ActivityRegistrarSubscription success)
    {
      this();
      this.success = success;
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
          case 0:
            if (field.type == 12) {
              success = new ActivityRegistrarSubscription();
              success.read(iprot);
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
     * A null success is left out, which the client reports as code 5.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("renewSubscriptions_result"));

      if (success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      success.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Callback as struct field 1, the sole input to cancelSubscriptions.
   */
  public static final class cancelSubscriptions_args implements Serializable {
    private static final TField CALLBACK_FIELD_DESC = new TField("callback", (byte)12, (short)1);

    public DeviceCallback callback;

    // Constructors
    public cancelSubscriptions_args() {
    }

    public cancelSubscriptions_args(
      DeviceCallback callback)
    {
      this();
      this.callback = callback;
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
            if (field.type == 12) {
              callback = new DeviceCallback();
              callback.read(iprot);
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
     * A null callback is left out, so the handler receives null.
     */
    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("cancelSubscriptions_args"));
      if (callback != null) {
      oprot.writeFieldBegin(CALLBACK_FIELD_DESC);
      callback.write(oprot);
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply body for the void cancelSubscriptions call.
   */
  public static final class cancelSubscriptions_result implements Serializable {

    // Constructors
    public cancelSubscriptions_result() {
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("cancelSubscriptions_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request with three fields: sourceDevice (id 1, struct), activityKey (id 2, struct) and devices
   * (id 3, list of Device structs).
   */
  public static final class activityDevicesModified_args implements Serializable {
    private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte)12, (short)1);
    private static final TField ACTIVITY_KEY_FIELD_DESC = new TField("activityKey", (byte)12, (short)2);
    private static final TField DEVICES_FIELD_DESC = new TField("devices", (byte)15, (short)3);

    public Device sourceDevice;
    public BasicActivityKey activityKey;
    public java.util.List<Device> devices;

    // Constructors
    public activityDevicesModified_args() {
    }

    public activityDevicesModified_args(
      Device sourceDevice,
      BasicActivityKey activityKey,
      java.util.List<Device> devices)
    {
      this();
      this.sourceDevice = sourceDevice;
      this.activityKey = activityKey;
      this.devices = devices;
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
            if (field.type == 12) {
              sourceDevice = new Device();
              sourceDevice.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              activityKey = new BasicActivityKey();
              activityKey.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 15) {
              {
                // The devices list is rebuilt from its header count; a header of size 2, for
                // instance, reads exactly two Device structs and then the list end.
                TList _list4 = iprot.readListBegin();
                devices = new ArrayList<Device>(_list4.size);
                for (int _i5 = 0; _i5 < _list4.size; ++_i5)
                {
                  Device _elem6;
                  _elem6 = new Device();
                  _elem6.read(iprot);
                  devices.add(_elem6);
                }
                iprot.readListEnd();
              }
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("activityDevicesModified_args"));
      if (sourceDevice != null) {
      oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
      sourceDevice.write(oprot);
      oprot.writeFieldEnd();
      }
      if (activityKey != null) {
      oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
      activityKey.write(oprot);
      oprot.writeFieldEnd();
      }
      // A null list omits field 3 entirely, while an empty list sends a header of size 0, so the
      // receiver sees null or an empty list respectively.
      if (devices != null) {
      oprot.writeFieldBegin(DEVICES_FIELD_DESC);
      {
        oprot.writeListBegin(new TList((byte)12, devices.size()));
        for (Device _iter7 : devices)
        {
          _iter7.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Empty reply body; the caller learns only that the call completed.
   */
  public static final class activityDevicesModified_result implements Serializable {

    // Constructors
    public activityDevicesModified_result() {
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("activityDevicesModified_result"));

      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Request with four fields: origin and sourceDevice as Device structs (ids 1 and 2), key (id 3),
   * and newAccessLevel (id 4), which travels as a 32-bit integer (type 8) rather than as a struct.
   */
  public static final class changeActivityAccessLevel_args implements Serializable {
    private static final TField ORIGIN_FIELD_DESC = new TField("origin", (byte)12, (short)1);
    private static final TField SOURCE_DEVICE_FIELD_DESC = new TField("sourceDevice", (byte)12, (short)2);
    private static final TField KEY_FIELD_DESC = new TField("key", (byte)12, (short)3);
    private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField("newAccessLevel", (byte)8, (short)4);

    public Device origin;
    public Device sourceDevice;
    public BasicActivityKey key;
    public ActivityAccessLevel newAccessLevel;

    // Constructors
    public changeActivityAccessLevel_args() {
    }

    public changeActivityAccessLevel_args(
      Device origin,
      Device sourceDevice,
      BasicActivityKey key,
      ActivityAccessLevel newAccessLevel)
    {
      this();
      this.origin = origin;
      this.sourceDevice = sourceDevice;
      this.key = key;
      this.newAccessLevel = newAccessLevel;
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
            if (field.type == 12) {
              origin = new Device();
              origin.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 2:
            if (field.type == 12) {
              sourceDevice = new Device();
              sourceDevice.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 3:
            if (field.type == 12) {
              key = new BasicActivityKey();
              key.read(iprot);
            } else {
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case 4:
            // The integer is mapped back through ActivityAccessLevel.findByValue, so both ends
            // must use the same numbering; only the number crosses the wire.
            if (field.type == 8) {
              newAccessLevel = ActivityAccessLevel.findByValue(iprot.readI32());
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("changeActivityAccessLevel_args"));
      if (origin != null) {
      oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
      origin.write(oprot);
      oprot.writeFieldEnd();
      }
      if (sourceDevice != null) {
      oprot.writeFieldBegin(SOURCE_DEVICE_FIELD_DESC);
      sourceDevice.write(oprot);
      oprot.writeFieldEnd();
      }
      if (key != null) {
      oprot.writeFieldBegin(KEY_FIELD_DESC);
      key.write(oprot);
      oprot.writeFieldEnd();
      }
      // getValue supplies the number sent for the enum; a null level omits field 4.
      if (newAccessLevel != null) {
      oprot.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
      oprot.writeI32(newAccessLevel.getValue());
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Reply body with the AccessLevelChangeCode as a 32-bit integer in field 0.
   */
  public static final class changeActivityAccessLevel_result implements Serializable {
    private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)8, (short)0);

    public AccessLevelChangeCode success;

    // Constructors
    public changeActivityAccessLevel_result() {
    }

    public changeActivityAccessLevel_result(
      AccessLevelChangeCode success)
    {
      this();
      this.success = success;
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
          case 0:
            // Decoded with findByValue; a field of any other type is skipped, and success stays
            // null.
            if (field.type == 8) {
              success = AccessLevelChangeCode.findByValue(iprot.readI32());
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

    public void write(TProtocol oprot) throws TException
    {
      oprot.writeStructBegin(new TStruct("changeActivityAccessLevel_result"));

      // Only a non-null code is written, so a handler returning null sends an empty reply.
      if (success != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      oprot.writeI32(success.getValue());
      oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

}
