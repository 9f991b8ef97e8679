/*
 * Defines a Thrift remote-call interface with three operations: subscribing a listener to a
 * publisher's properties, renewing a subscription and cancelling it. It also provides both ends of
 * the wire. Client turns each Iface call into a call message on its output protocol, then blocks
 * reading the reply from its input protocol and unwraps it. Processor does the reverse: it reads a
 * message, picks the handler by method name, passes the decoded arguments to an Iface
 * implementation and writes back a reply under the same sequence id. The nested _args and _result
 * structs carry the parameters and return values, and each reads and writes itself field by field.
 */
package com.amazon.whisperlink.service.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClientFactory;

public class PropertySubscriptionManager {

	/**
	 * Operations shared by Client and by the server-side implementation that Processor dispatches
	 * to; the Client versions throw TApplicationException, a TException, for error replies.
	 */
	public interface Iface {
		public com.amazon.whisperlink.service.event.SubscriptionReply subscribeListener(com.amazon.whisperlink.service.Description publisher, com.amazon.whisperlink.service.DeviceCallback subscriber, List<PropertySubscriptionInfo> propertiesInfo) throws TException;

		public com.amazon.whisperlink.service.event.SubscriptionReply renewSubscription(String subscriptionId) throws TException;

		public ResultCode cancelSubscription(String subscriptionId) throws TException;

	}

	/**
	 * Stub that sends one request and then waits for its reply on every call; all three operations
	 * share one sequence counter, so each reply must answer the most recent request.
	 */
	public static class Client implements Iface, org.apache.thrift.TServiceClient {
		/**
		 * Builds clients for Thrift's client factory contract; the single-protocol form uses the
		 * same protocol for both reading and writing.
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

		public Client(TProtocol iprot, TProtocol oprot)
		{
			iprot_ = iprot;
			oprot_ = oprot;
		}

		protected TProtocol iprot_;
		protected TProtocol oprot_;

		/**
		 * Sequence id of the last request sent; it starts at 0, so the first call goes out with 1,
		 * and every reply's seqid is compared with it.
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

		/**
		 * Wraps the three arguments in a subscribeListener_args struct, sends it, then reads the
		 * reply. An exception reply is rethrown as the server's TApplicationException, a seqid
		 * mismatch raises code 4, and a reply without a success field raises code 5, so this
		 * method never returns null.
		 */
		public com.amazon.whisperlink.service.event.SubscriptionReply subscribeListener(com.amazon.whisperlink.service.Description publisher, com.amazon.whisperlink.service.DeviceCallback subscriber, List<PropertySubscriptionInfo> propertiesInfo) throws TException
		{
			// message type 1 = call
			oprot_.writeMessageBegin(new TMessage("subscribeListener", (byte)1, ++seqid_));
			subscribeListener_args args = new subscribeListener_args();
			args.publisher = publisher;
			args.subscriber = subscriber;
			args.propertiesInfo = propertiesInfo;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			// The flush pushes the request out before this thread blocks on the reply, so a
			// buffering transport cannot hold it back while both sides wait.
			oprot_.getTransport().flush();

			TMessage msg = iprot_.readMessageBegin();
			// message type 3 = exception
			if (msg.type == 3) {
				// The exception body is consumed and the message closed before throwing, which
				// leaves the input protocol at the next message boundary.
				TApplicationException x = TApplicationException.read(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			// This check comes after the exception case, so an exception reply is rethrown
			// whatever its sequence id.
			if (msg.seqid != seqid_) {
				throw new TApplicationException(4, "subscribeListener failed: out of sequence response");
			}
			subscribeListener_result result = new subscribeListener_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "subscribeListener failed: unknown result");
		}

		/**
		 * Same request and reply exchange as subscribeListener, with only the subscription id as
		 * argument; a null id goes out as an empty args struct because write omits null fields.
		 */
		public com.amazon.whisperlink.service.event.SubscriptionReply renewSubscription(String subscriptionId) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("renewSubscription", (byte)1, ++seqid_));
			renewSubscription_args args = new renewSubscription_args();
			args.subscriptionId = subscriptionId;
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
				throw new TApplicationException(4, "renewSubscription failed: out of sequence response");
			}
			renewSubscription_result result = new renewSubscription_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "renewSubscription failed: unknown result");
		}

		/**
		 * Same exchange, returning a ResultCode. If the server sends an integer that findByValue
		 * does not know, for example 7, success stays null and the call fails with 'unknown
		 * result' instead of returning null.
		 */
		public ResultCode cancelSubscription(String subscriptionId) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("cancelSubscription", (byte)1, ++seqid_));
			cancelSubscription_args args = new cancelSubscription_args();
			args.subscriptionId = subscriptionId;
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
				throw new TApplicationException(4, "cancelSubscription failed: out of sequence response");
			}
			cancelSubscription_result result = new cancelSubscription_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "cancelSubscription failed: unknown result");
		}

	}

	/**
	 * Server-side dispatcher: each process call handles one incoming message and writes at most
	 * one reply.
	 */
	public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
		public Processor(Iface iface)
		{
			iface_ = iface;
		}

		private Iface iface_;

		/**
		 * Reads the message header itself and then dispatches through the three-argument form.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot) throws TException
		{
			return process(iprot, oprot, (TMessage)null);
		}

		/**
		 * The caller may pass msg when it has already read the header; otherwise the header is
		 * read here. Returns true after a normal reply or an unknown-method error reply, and false
		 * after a protocol error. Only TProtocolException is caught, so any other exception from
		 * decoding or from the Iface implementation propagates with no reply written.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException
		{
			if (msg == null) {
				msg = iprot.readMessageBegin();
			}
			// Saved so the reply carries the caller's sequence id, which Client compares against
			// its own counter.
			int seqid = msg.seqid;
			try {
				// message type 2 = reply
				if (msg.name.equals("subscribeListener")) {
					subscribeListener_args args = new subscribeListener_args();
					args.read(iprot);
					iprot.readMessageEnd();
					subscribeListener_result result = new subscribeListener_result();
					// If the implementation returns null, the result struct writes no success
					// field, and the remote Client then throws 'unknown result'.
					result.success = iface_.subscribeListener(args.publisher, args.subscriber, args.propertiesInfo);
					oprot.writeMessageBegin(new TMessage("subscribeListener", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else if(msg.name.equals("renewSubscription")) {
					renewSubscription_args args = new renewSubscription_args();
					args.read(iprot);
					iprot.readMessageEnd();
					renewSubscription_result result = new renewSubscription_result();
					result.success = iface_.renewSubscription(args.subscriptionId);
					oprot.writeMessageBegin(new TMessage("renewSubscription", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else if(msg.name.equals("cancelSubscription")) {
					cancelSubscription_args args = new cancelSubscription_args();
					args.read(iprot);
					iprot.readMessageEnd();
					cancelSubscription_result result = new cancelSubscription_result();
					result.success = iface_.cancelSubscription(args.subscriptionId);
					oprot.writeMessageBegin(new TMessage("cancelSubscription", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else {
					// skip the unknown call's argument struct
					TProtocolUtil.skip(iprot, (byte)12);
					iprot.readMessageEnd();
					// Code 1 reports an unknown method name; the reply keeps the request's name
					// and seqid and is sent as an exception message.
					TApplicationException x = new TApplicationException(1, "Invalid method name: '"+msg.name+"'");
					oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				return true;
			} catch (org.apache.thrift.protocol.TProtocolException e) {
				iprot.readMessageEnd();
				// Decoding failures go back to the peer as code 7 carrying the parser's message,
				// and returning false tells the caller that this exchange failed.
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
	 * Wire form of subscribeListener's parameters: publisher and subscriber as nested structs with
	 * ids 1 and 2, and propertiesInfo as a list of structs with id 3.
	 */
	public static final class subscribeListener_args implements Serializable {
		private static final TField PUBLISHER_FIELD_DESC = new TField("publisher", (byte)12, (short)1);
		private static final TField SUBSCRIBER_FIELD_DESC = new TField("subscriber", (byte)12, (short)2);
		private static final TField PROPERTIES_INFO_FIELD_DESC = new TField("propertiesInfo", (byte)15, (short)3);

		public com.amazon.whisperlink.service.Description publisher;
		public com.amazon.whisperlink.service.DeviceCallback subscriber;
		public List<PropertySubscriptionInfo> propertiesInfo;

		public subscribeListener_args() {}

		public subscribeListener_args(com.amazon.whisperlink.service.Description publisher, com.amazon.whisperlink.service.DeviceCallback subscriber, List<PropertySubscriptionInfo> propertiesInfo)
		{
			this();
			this.publisher = publisher;
			this.subscriber = subscriber;
			this.propertiesInfo = propertiesInfo;
		}

		/**
		 * Reads fields until the stop marker and fills only those whose id and type both match.
		 * Any other field is skipped, so an unknown or mistyped field is passed over rather than
		 * failing, and its member, like any field absent from the input, stays as it was.
		 */
		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				// field type 0 = stop
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 1:
						if (field.type == 12) {
							// A fresh nested object is created on each read, so a value from an
							// earlier read is replaced, not merged.
							this.publisher = new com.amazon.whisperlink.service.Description();
							publisher.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 12) {
							this.subscriber = new com.amazon.whisperlink.service.DeviceCallback();
							subscriber.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 3:
						if (field.type == 15) {
							{
								TList listHeader = iprot.readListBegin();
								// Capacity comes from the element count in the list header, and
								// each element is then read as its own struct.
								this.propertiesInfo = new ArrayList<PropertySubscriptionInfo>(listHeader.size);
								for (int i = 0; i < listHeader.size; ++i)
								{
									PropertySubscriptionInfo elem;
									elem = new PropertySubscriptionInfo();
									elem.read(iprot);
									this.propertiesInfo.add(elem);
								}
								iprot.readListEnd();
							}
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Writes only non-null members, so a null argument reaches the reader as a missing field
		 * and reads back as null; the closing stop field is what ends the reader's loop.
		 */
		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("subscribeListener_args");
			oprot.writeStructBegin(struct);
			if (this.publisher != null) {
				oprot.writeFieldBegin(PUBLISHER_FIELD_DESC);
				this.publisher.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.subscriber != null) {
				oprot.writeFieldBegin(SUBSCRIBER_FIELD_DESC);
				this.subscriber.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.propertiesInfo != null) {
				oprot.writeFieldBegin(PROPERTIES_INFO_FIELD_DESC);
				{
					// Element type 12 is Thrift's struct code, matching the element type that read
					// expects.
					oprot.writeListBegin(new TList((byte)12, this.propertiesInfo.size()));
					for (PropertySubscriptionInfo elem : this.propertiesInfo)
					{
						elem.write(oprot);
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
	 * Single string field with id 1 holding the subscription id; cancelSubscription_args uses the
	 * same layout.
	 */
	public static final class renewSubscription_args implements Serializable {
		private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField("subscriptionId", (byte)11, (short)1);

		public String subscriptionId;

		public renewSubscription_args() {}

		public renewSubscription_args(String subscriptionId)
		{
			this();
			this.subscriptionId = subscriptionId;
		}

		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 1:
						if (field.type == 11) {
							this.subscriptionId = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("renewSubscription_args");
			oprot.writeStructBegin(struct);
			if (this.subscriptionId != null) {
				oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
				oprot.writeString(this.subscriptionId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	/**
	 * Same layout as renewSubscription_args, a string with id 1; only the struct name passed to
	 * writeStructBegin differs.
	 */
	public static final class cancelSubscription_args implements Serializable {
		private static final TField SUBSCRIPTION_ID_FIELD_DESC = new TField("subscriptionId", (byte)11, (short)1);

		public String subscriptionId;

		public cancelSubscription_args() {}

		public cancelSubscription_args(String subscriptionId)
		{
			this();
			this.subscriptionId = subscriptionId;
		}

		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 1:
						if (field.type == 11) {
							this.subscriptionId = iprot.readString();
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("cancelSubscription_args");
			oprot.writeStructBegin(struct);
			if (this.subscriptionId != null) {
				oprot.writeFieldBegin(SUBSCRIPTION_ID_FIELD_DESC);
				oprot.writeString(this.subscriptionId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

	/**
	 * Reply wrapper whose single field has id 0, the slot Client reads as the return value; a
	 * reply without it leaves success null.
	 */
	public static final class subscribeListener_result implements Serializable {
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public com.amazon.whisperlink.service.event.SubscriptionReply success;

		public subscribeListener_result() {}

		public subscribeListener_result(com.amazon.whisperlink.service.event.SubscriptionReply success)
		{
			this();
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 0:
						if (field.type == 12) {
							this.success = new com.amazon.whisperlink.service.event.SubscriptionReply();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("subscribeListener_result");
			oprot.writeStructBegin(struct);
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
	 * Same layout as subscribeListener_result, used for renewSubscription's reply.
	 */
	public static final class renewSubscription_result implements Serializable {
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public SubscriptionReply success;

		public renewSubscription_result() {}

		public renewSubscription_result(SubscriptionReply success)
		{
			this();
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 0:
						if (field.type == 12) {
							this.success = new SubscriptionReply();
							success.read(iprot);
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("renewSubscription_result");
			oprot.writeStructBegin(struct);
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
	 * Carries the ResultCode as a 32-bit integer field with id 0 instead of a nested struct.
	 */
	public static final class cancelSubscription_result implements Serializable {
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)8, (short)0);

		public ResultCode success;

		public cancelSubscription_result() {}

		public cancelSubscription_result(ResultCode success)
		{
			this();
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException
		{
			iprot.readStructBegin();
			while (true)
			{
				TField field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id)
				{
					case 0:
						if (field.type == 8) {
							// findByValue returns null for integers outside 0 to 4, so an
							// unrecognized code reads as a missing result.
							this.success = ResultCode.findByValue(iprot.readI32());
						} else {
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException
		{
			TStruct struct = new TStruct("cancelSubscription_result");
			oprot.writeStructBegin(struct);
			if (this.success != null) {
				oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				// Only the integer goes on the wire, and the reader maps it back through
				// findByValue.
				oprot.writeI32(this.success.getValue());
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

}
