package com.amazon.whisperlink.service.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.a.a.b.d;
import org.a.a.b.f;
import org.a.a.b.h;
import org.a.a.b.j;
import org.a.a.b.m;
import org.a.a.b.p;
import org.a.a.d_2;
import org.a.a.k;
import org.a.a.q;

/**
 * Holds the three subscription calls as a client stub, a server-side dispatcher and one argument
 * and one result struct per call; each call's args, result and method-name string must change
 * together or the two ends stop matching.
 */
public class PropertySubscriptionManager {

	public interface Iface {
		public com.amazon.whisperlink.service.event.SubscriptionReply subscribeListener(com.amazon.whisperlink.service.Description publisher, com.amazon.whisperlink.service.DeviceCallback subscriber, List<PropertySubscriptionInfo> propertiesInfo) throws k;

		public com.amazon.whisperlink.service.event.SubscriptionReply renewSubscription(String subscriptionId) throws k;

		public ResultCode cancelSubscription(String subscriptionId) throws k;

	}

	public static class Client implements Iface, org.a.a.p {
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

		public Client(j iprot, j oprot)
		{
			iprot_ = iprot;
			oprot_ = oprot;
		}

		protected j iprot_;
		protected j oprot_;

		/**
		 * Pre-incremented for every call, so the first call sends 1, the second 2; after the int
		 * limit it wraps to negative numbers, which still match as long as both ends echo them.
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

		/**
		 * Sends one call and blocks for its reply on the same pair of protocols, so a Client must
		 * not be shared by threads that could interleave a write and a read.
		 */
		public com.amazon.whisperlink.service.event.SubscriptionReply subscribeListener(com.amazon.whisperlink.service.Description publisher, com.amazon.whisperlink.service.DeviceCallback subscriber, List<PropertySubscriptionInfo> propertiesInfo) throws k
		{
			// message type 1 = call
			oprot_.writeMessageBegin(new h("subscribeListener", (byte)1, ++seqid_));
			subscribeListener_args args = new subscribeListener_args();
			args.publisher = publisher;
			args.subscriber = subscriber;
			args.propertiesInfo = propertiesInfo;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();

			// An exception reply (type 3) is decoded and thrown before the sequence check, so a
			// server-side error is raised even when its sequence number differs.
			h msg = iprot_.readMessageBegin();
			// message type 3 = exception
			if (msg.b == 3) {
				d_2 x = d_2.a(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			// The reply must echo the sequence number just sent; a mismatch means a reply that
			// belongs to some other call is on the wire, and it is rejected with type 4 before its
			// body is read.
			if (msg.c != seqid_) {
				throw new d_2(4, "subscribeListener failed: out of sequence response");
			}
			subscribeListener_result result = new subscribeListener_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			// A reply with no success field, for example from a server whose handler returned
			// null, becomes a type 5 error and is never handed back as null.
			if (result.success != null) {
				return result.success;
			}
			throw new d_2(5, "subscribeListener failed: unknown result");
		}

		public com.amazon.whisperlink.service.event.SubscriptionReply renewSubscription(String subscriptionId) throws k
		{
			oprot_.writeMessageBegin(new h("renewSubscription", (byte)1, ++seqid_));
			renewSubscription_args args = new renewSubscription_args();
			args.subscriptionId = subscriptionId;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();

			h msg = iprot_.readMessageBegin();
			if (msg.b == 3) {
				d_2 x = d_2.a(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			if (msg.c != seqid_) {
				throw new d_2(4, "renewSubscription failed: out of sequence response");
			}
			renewSubscription_result result = new renewSubscription_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new d_2(5, "renewSubscription failed: unknown result");
		}

		public ResultCode cancelSubscription(String subscriptionId) throws k
		{
			oprot_.writeMessageBegin(new h("cancelSubscription", (byte)1, ++seqid_));
			cancelSubscription_args args = new cancelSubscription_args();
			args.subscriptionId = subscriptionId;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();

			h msg = iprot_.readMessageBegin();
			if (msg.b == 3) {
				d_2 x = d_2.a(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			if (msg.c != seqid_) {
				throw new d_2(4, "cancelSubscription failed: out of sequence response");
			}
			cancelSubscription_result result = new cancelSubscription_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new d_2(5, "cancelSubscription failed: unknown result");
		}

	}

	public static class Processor<I extends Iface> implements org.a.a.m {
		public Processor(Iface iface)
		{
			iface_ = iface;
		}

		private Iface iface_;

		/**
		 * Reads the message header itself; the three-argument form accepts a header already
		 * consumed by a caller that routes on the method name.
		 */
		public boolean process(j iprot, j oprot) throws k
		{
			return process(iprot, oprot, (h)null);
		}

		public boolean process(j iprot, j oprot, h msg) throws k
		{
			if (msg == null) {
				msg = iprot.readMessageBegin();
			}
			int seqid = msg.c;
			// Returns true once any reply, including an unknown-method error, has been written,
			// and false only after a protocol read failure, when the connection state may be off.
			try {
				// message type 2 = reply
				if (msg.a.equals("subscribeListener")) {
					subscribeListener_args args = new subscribeListener_args();
					args.read(iprot);
					iprot.readMessageEnd();
					subscribeListener_result result = new subscribeListener_result();
					// The handler's result is stored as is, so a null return sends a reply with no
					// success field, which the client turns into an unknown-result error.
					result.success = iface_.subscribeListener(args.publisher, args.subscriber, args.propertiesInfo);
					oprot.writeMessageBegin(new h("subscribeListener", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else if(msg.a.equals("renewSubscription")) {
					renewSubscription_args args = new renewSubscription_args();
					args.read(iprot);
					iprot.readMessageEnd();
					renewSubscription_result result = new renewSubscription_result();
					result.success = iface_.renewSubscription(args.subscriptionId);
					oprot.writeMessageBegin(new h("renewSubscription", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else if(msg.a.equals("cancelSubscription")) {
					cancelSubscription_args args = new cancelSubscription_args();
					args.read(iprot);
					iprot.readMessageEnd();
					cancelSubscription_result result = new cancelSubscription_result();
					result.success = iface_.cancelSubscription(args.subscriptionId);
					oprot.writeMessageBegin(new h("cancelSubscription", (byte)2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();

				} else {
					// skip the unknown call's argument struct
					m.a(iprot, (byte)12);
					iprot.readMessageEnd();
					d_2 x = new d_2(1, "Invalid method name: '"+msg.a+"'");
					oprot.writeMessageBegin(new h(msg.a, (byte)3, msg.c));
					x.b(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				return true;
			} catch (org.a.a.b.k e) {
				// Completes the message read before writing the error reply, keeping input and
				// output aligned for the next call.
				iprot.readMessageEnd();
				d_2 x = new d_2(7, e.getMessage());
				oprot.writeMessageBegin(new h(msg.a, (byte)3, seqid));
				x.b(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
				return false;
			}
		}

	}

	public static final class subscribeListener_args implements Serializable {
		private static final d PUBLISHER_FIELD_DESC = new d("publisher", (byte)12, (short)1);
		private static final d SUBSCRIBER_FIELD_DESC = new d("subscriber", (byte)12, (short)2);
		private static final d PROPERTIES_INFO_FIELD_DESC = new d("propertiesInfo", (byte)15, (short)3);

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
		 * Fields are matched by id, not order; unknown ids and ids with an unexpected wire type
		 * are skipped, so a peer with extra or changed fields still decodes. Fields not sent stay
		 * null.
		 */
		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				// field type 0 = stop
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 1:
						if (field.b == 12) {
							this.publisher = new com.amazon.whisperlink.service.Description();
							publisher.read(iprot);
						} else {
							m.a(iprot, field.b);
						}
						break;
					case 2:
						if (field.b == 12) {
							this.subscriber = new com.amazon.whisperlink.service.DeviceCallback();
							subscriber.read(iprot);
						} else {
							m.a(iprot, field.b);
						}
						break;
					case 3:
						if (field.b == 15) {
							{
								f listHeader = iprot.readListBegin();
								// The list is presized to the count taken from the wire; a
								// negative count throws here, and a very large one is allocated
								// before any element is read.
								this.propertiesInfo = new ArrayList<PropertySubscriptionInfo>(listHeader.b);
								for (int i = 0; i < listHeader.b; ++i)
								{
									PropertySubscriptionInfo elem;
									elem = new PropertySubscriptionInfo();
									elem.read(iprot);
									this.propertiesInfo.add(elem);
								}
								iprot.readListEnd();
							}
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Null fields are left out entirely rather than sent as empty, so a reader sees them as
		 * absent, and the stop marker always ends the struct.
		 */
		public void write(j oprot) throws k
		{
			p struct = new p("subscribeListener_args");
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
					// Element type 12 marks each element as a nested struct; an element that is
					// null in the list fails on write.
					oprot.writeListBegin(new f((byte)12, this.propertiesInfo.size()));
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

	public static final class renewSubscription_args implements Serializable {
		private static final d SUBSCRIPTION_ID_FIELD_DESC = new d("subscriptionId", (byte)11, (short)1);

		public String subscriptionId;

		public renewSubscription_args() {}

		public renewSubscription_args(String subscriptionId)
		{
			this();
			this.subscriptionId = subscriptionId;
		}

		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 1:
						if (field.b == 11) {
							this.subscriptionId = iprot.readString();
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(j oprot) throws k
		{
			p struct = new p("renewSubscription_args");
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

	public static final class cancelSubscription_args implements Serializable {
		private static final d SUBSCRIPTION_ID_FIELD_DESC = new d("subscriptionId", (byte)11, (short)1);

		public String subscriptionId;

		public cancelSubscription_args() {}

		public cancelSubscription_args(String subscriptionId)
		{
			this();
			this.subscriptionId = subscriptionId;
		}

		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 1:
						if (field.b == 11) {
							this.subscriptionId = iprot.readString();
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(j oprot) throws k
		{
			p struct = new p("cancelSubscription_args");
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

	public static final class subscribeListener_result implements Serializable {
		/**
		 * Field id 0 is the return value slot shared by every result struct.
		 */
		private static final d SUCCESS_FIELD_DESC = new d("success", (byte)12, (short)0);

		public com.amazon.whisperlink.service.event.SubscriptionReply success;

		public subscribeListener_result() {}

		public subscribeListener_result(com.amazon.whisperlink.service.event.SubscriptionReply success)
		{
			this();
			this.success = success;
		}

		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 0:
						if (field.b == 12) {
							this.success = new com.amazon.whisperlink.service.event.SubscriptionReply();
							success.read(iprot);
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(j oprot) throws k
		{
			p struct = new p("subscribeListener_result");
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

	public static final class renewSubscription_result implements Serializable {
		private static final d SUCCESS_FIELD_DESC = new d("success", (byte)12, (short)0);

		public SubscriptionReply success;

		public renewSubscription_result() {}

		public renewSubscription_result(SubscriptionReply success)
		{
			this();
			this.success = success;
		}

		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 0:
						if (field.b == 12) {
							this.success = new SubscriptionReply();
							success.read(iprot);
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(j oprot) throws k
		{
			p struct = new p("renewSubscription_result");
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

	public static final class cancelSubscription_result implements Serializable {
		/**
		 * Type 8 is a 32-bit integer: the result code travels as its numeric value.
		 */
		private static final d SUCCESS_FIELD_DESC = new d("success", (byte)8, (short)0);

		public ResultCode success;

		public cancelSubscription_result() {}

		public cancelSubscription_result(ResultCode success)
		{
			this();
			this.success = success;
		}

		public void read(j iprot) throws k
		{
			iprot.readStructBegin();
			while (true)
			{
				d field = iprot.readFieldBegin();
				if (field.b == 0) {
					break;
				}
				switch (field.c)
				{
					case 0:
						if (field.b == 8) {
							// An unknown code number becomes null, which the client reports as an
							// unknown result rather than a valid code.
							this.success = ResultCode.findByValue(iprot.readI32());
						} else {
							m.a(iprot, field.b);
						}
						break;
					default:
						m.a(iprot, field.b);
						break;
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(j oprot) throws k
		{
			p struct = new p("cancelSubscription_result");
			oprot.writeStructBegin(struct);
			if (this.success != null) {
				oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				oprot.writeI32(this.success.getValue());
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}
	}

}
