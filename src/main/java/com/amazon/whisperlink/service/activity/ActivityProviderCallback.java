/*
 * Carries one-way activity notifications between devices over Apache Thrift. Client turns each
 * Iface call into a call message (name, sequence id, argument struct) on its output protocol and
 * flushes it without waiting for a reply. On the receiving side, Processor reads a message header,
 * picks the matching *_args class by method name, decodes the arguments and hands them to the
 * Iface implementation it wraps. Each *_args class writes its non-null fields with fixed ids and
 * wire types, and reads them back in any order, skipping ids or types it does not expect.
 */
package com.amazon.whisperlink.service.activity;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.event.Property;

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

public class ActivityProviderCallback {

	/**
	 * Implemented both by Client, which sends each call, and by the handler that Processor
	 * dispatches to. Every method returns void, so nothing flows back to the sender except a
	 * possible exception message from Processor.
	 */
	public interface Iface {

		public void activitiesFound(Device origin,
				List<WPActivity> activities) throws TException;

		public void propertyChanged(Device origin, BasicActivityKey activityKey,
				Property property) throws TException;

		public void propertiesChanged(Device origin,
				BasicActivityKey activityKey, List<Property> properties) throws TException;

		public void extendedPropertyChanged(Device origin,
				BasicActivityKey activityKey, Property property,
				DeviceCallback dataSource) throws TException;

		public void extendedPropertiesChanged(Device origin,
				BasicActivityKey activityKey, List<Property> properties,
				DeviceCallback dataSource) throws TException;

		public void activityAdded(Device origin, WPActivity activity) throws TException;

		public void activityRemoved(Device origin, BasicActivityKey activityKey) throws TException;

		public void activityDevicesModified(Device origin,
				BasicActivityKey activityKey, List<Device> devices) throws TException;
		
		public void activityAccessLevelChanged(Device origin,
				BasicActivityKey activityKey, ActivityAccessLevel newAccessLevel, 
				Device changeRequester) throws TException;

	}

	/**
	 * Sender side: each method builds the matching *_args struct, writes it as one call message
	 * and flushes. No method reads a reply, so a call returns as soon as the bytes are flushed.
	 */
	public static class Client implements Iface, org.apache.thrift.TServiceClient {

		public static class Factory implements TServiceClientFactory<Client> {

			/**
			 * Uses the same protocol object for input and output, for a single two-way transport.
			 */
			public Client getClient(TProtocol prot) {
				return new Client(prot, prot);
			}

			public Client getClient(TProtocol iprot, TProtocol oprot) {
				return new Client(iprot, oprot);
			}
		}

		/**
		 * The protocols are stored as given with no null check, so a null oprot fails with
		 * NullPointerException at the first call, not here.
		 */
		public Client(TProtocol iprot, TProtocol oprot) {
			iprot_ = iprot;
			oprot_ = oprot;
		}

		protected TProtocol iprot_;
		protected TProtocol oprot_;

		/**
		 * Sequence counter shared by all calls on this Client; it starts at 0 and is
		 * pre-incremented, so a new client sends 1, then 2, and so on. Plain int arithmetic wraps
		 * to a negative value after Integer.MAX_VALUE calls.
		 */
		protected int seqid_;

		public TProtocol getInputProtocol() {
			return this.iprot_;
		}

		public TProtocol getOutputProtocol() {
			return this.oprot_;
		}

		// Message type 1 is a call.
		public void activitiesFound(Device origin, List<WPActivity> activities) throws TException
		{
			// The header must come before the argument struct, because a receiving Processor reads
			// the name from it to choose the decoder.
			oprot_.writeMessageBegin(new TMessage("activitiesFound", (byte) 1, ++seqid_));
			activitiesFound_args args = new activitiesFound_args();
			args.origin = origin;
			args.activities = activities;
			// The order write args, end message, flush is required: without the flush the message
			// may stay buffered in the transport and never reach the peer. Each call writes a
			// whole message to oprot_, so calls on one Client from several threads must not
			// overlap, or their bytes would interleave.
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		/**
		 * Same pattern as activitiesFound; any argument passed as null is left out of the struct,
		 * and the receiver then sees that field as null.
		 */
		public void propertyChanged(Device origin, BasicActivityKey activityKey, Property property) throws TException {
			oprot_.writeMessageBegin(new TMessage("propertyChanged", (byte) 1, ++seqid_));
			propertyChanged_args args = new propertyChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.property = property;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		public void propertiesChanged(Device origin, BasicActivityKey activityKey, List<Property> properties) throws TException {
			oprot_.writeMessageBegin(new TMessage("propertiesChanged", (byte) 1, ++seqid_));
			propertiesChanged_args args = new propertiesChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.properties = properties;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		/**
		 * The extended forms add a DeviceCallback as field 4; it is serialized as a struct like
		 * the others.
		 */
		public void extendedPropertyChanged(Device origin, BasicActivityKey activityKey, Property property, DeviceCallback dataSource) throws TException {
			oprot_.writeMessageBegin(new TMessage("extendedPropertyChanged", (byte) 1, ++seqid_));
			extendedPropertyChanged_args args = new extendedPropertyChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.property = property;
			args.dataSource = dataSource;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		public void extendedPropertiesChanged(Device origin, BasicActivityKey activityKey, List<Property> properties, DeviceCallback dataSource) throws TException {
			oprot_.writeMessageBegin(new TMessage("extendedPropertiesChanged", (byte) 1, ++seqid_));
			extendedPropertiesChanged_args args = new extendedPropertiesChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.properties = properties;
			args.dataSource = dataSource;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		/**
		 * Sends the single added activity as a struct field, unlike activitiesFound, which sends a
		 * list.
		 */
		public void activityAdded(Device origin, WPActivity activity) throws TException {
			oprot_.writeMessageBegin(new TMessage("activityAdded", (byte) 1, ++seqid_));
			activityAdded_args args = new activityAdded_args();
			args.origin = origin;
			args.activity = activity;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		public void activityRemoved(Device origin, BasicActivityKey activityKey) throws TException {
			oprot_.writeMessageBegin(new TMessage("activityRemoved", (byte) 1, ++seqid_));
			activityRemoved_args args = new activityRemoved_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

		/**
		 * The devices list is written with its current size, so it must not change while the call
		 * is being written.
		 */
		public void activityDevicesModified(Device origin, BasicActivityKey activityKey, List<Device> devices) throws TException {
			oprot_.writeMessageBegin(new TMessage("activityDevicesModified", (byte) 1, ++seqid_));
			activityDevicesModified_args args = new activityDevicesModified_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.devices = devices;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}
		
		/**
		 * newAccessLevel is sent as its integer value (field type 8), not as a struct; see
		 * activityAccessLevelChanged_args.write.
		 */
		public void activityAccessLevelChanged(Device origin, BasicActivityKey activityKey, 
				ActivityAccessLevel newAccessLevel, Device changeRequester) throws TException {
			oprot_.writeMessageBegin(new TMessage("activityAccessLevelChanged", (byte) 1, ++seqid_));
			activityAccessLevelChanged_args args = new activityAccessLevelChanged_args();
			args.origin = origin;
			args.activityKey = activityKey;
			args.newAccessLevel = newAccessLevel;
			args.changeRequester = changeRequester;
			args.write(oprot_);
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();
		}

	}

	/**
	 * Receiver side: decodes one incoming message per process call and invokes the wrapped
	 * handler. A successful dispatch writes nothing to oprot, since these calls expect no reply;
	 * oprot is written only for error replies.
	 */
	public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {

		public Processor(Iface iface) {
			iface_ = iface;
		}

		private Iface iface_;

		/**
		 * Reads the message header itself by passing null as the already-read message.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot) throws TException
		{
			return process(iprot, oprot, null);
		}

		/**
		 * incomingMessage lets a caller that has already read the header, for example to inspect
		 * the method name, pass it in so it is not read a second time.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot, TMessage incomingMessage)
				throws TException {

			// When a header is passed in, iprot must be positioned just after it, at the start of
			// the argument struct.
			TMessage msg = incomingMessage != null? incomingMessage: iprot.readMessageBegin();
			int seqid = msg.seqid;

			try {

				// Names are matched exactly and case-sensitively; any other name, including one
				// differing only in case, takes the unknown-method branch.
				if (msg.name.equals("activitiesFound")) {

					activitiesFound_args args = new activitiesFound_args();
					args.read(iprot);
					// The whole message, arguments and end marker, is consumed before the handler
					// runs, so the input stream is already at the next message boundary even if
					// the handler throws.
					iprot.readMessageEnd();
					// A TException thrown by the handler is not caught here unless it is an org.apache.thrift.protocol.TProtocolException, so
					// it leaves process without any reply.
					iface_.activitiesFound(args.origin, args.activities);

				}
				else if (msg.name.equals("propertyChanged")) {

					propertyChanged_args args = new propertyChanged_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.propertyChanged(args.origin, args.activityKey, args.property);

				}
				else if (msg.name.equals("propertiesChanged")) {

					propertiesChanged_args args = new propertiesChanged_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.propertiesChanged(args.origin, args.activityKey, args.properties);

				}
				else if (msg.name.equals("extendedPropertyChanged")) {

					extendedPropertyChanged_args args = new extendedPropertyChanged_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.extendedPropertyChanged(args.origin, args.activityKey, args.property, args.dataSource);

				}
				else if (msg.name.equals("extendedPropertiesChanged")) {

					extendedPropertiesChanged_args args = new extendedPropertiesChanged_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.extendedPropertiesChanged(args.origin, args.activityKey, args.properties, args.dataSource);

				}
				else if (msg.name.equals("activityAdded")) {

					activityAdded_args args = new activityAdded_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.activityAdded(args.origin, args.activity);

				}
				else if (msg.name.equals("activityRemoved")) {

					activityRemoved_args args = new activityRemoved_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.activityRemoved(args.origin, args.activityKey);

				}
				else if (msg.name.equals("activityDevicesModified")) {

					activityDevicesModified_args args = new activityDevicesModified_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.activityDevicesModified(args.origin, args.activityKey, args.devices);

				}
				else if (msg.name.equals("activityAccessLevelChanged")) {

					activityAccessLevelChanged_args args = new activityAccessLevelChanged_args();
					args.read(iprot);
					iprot.readMessageEnd();
					iface_.activityAccessLevelChanged(args.origin, args.activityKey, args.newAccessLevel, args.changeRequester);

				}
				else {
					// Skip the unknown struct and answer with an "unknown method" (1) exception message (3).
					TProtocolUtil.skip(iprot, (byte) 12);
					// Consuming the skipped struct and the end marker keeps the input in step, so
					// the next process call starts on a message header.
					iprot.readMessageEnd();
					TApplicationException x = new TApplicationException(
							1,
							"Invalid method name: '" + msg.name + "'");
					// The reply echoes the incoming name and sequence id so the sender can match
					// the error to its call, e.g. a call with seqid 5 gets an exception message
					// with seqid 5.
					oprot.writeMessageBegin(new TMessage(msg.name,
							(byte) 3, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				// True is returned both after a dispatched call and after the unknown-method
				// reply.
				return true;
			} catch (org.apache.thrift.protocol.TProtocolException tpe) {
				// Only org.apache.thrift.protocol.TProtocolException is caught. After the exception reply is sent, false is
				// returned, unlike the unknown-method path.
				iprot.readMessageEnd();
				// Error code 7 reports a protocol error.
				TApplicationException x = new TApplicationException(
						7, tpe.getMessage());
				// seqid was saved before the try block, so it matches msg.seqid here too.
				oprot.writeMessageBegin(new TMessage(msg.name,
						(byte) 3, seqid));
				x.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
				// False tells the caller a protocol error occurred, after an exception message
				// with code 7 has been sent.
				return false;
			}

		}

	}

	// Field type codes: 0 = stop, 8 = i32, 12 = struct, 15 = list.
	public static final class activitiesFound_args implements Serializable {

		/**
		 * Each descriptor fixes the name, wire type and field id used by write; read matches only
		 * on id and type, so a change here must be mirrored in read's case labels and type checks.
		 */
		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITIES_FIELD_DESC = new TField(
				"activities", (byte) 15, (short) 2);

		/**
		 * Null means "not sent": write omits it and read leaves it null when field 1 is absent or
		 * has the wrong type.
		 */
		public Device origin;

		public List<WPActivity> activities;

		/**
		 * Convenience constructor storing the given references directly; the default constructor
		 * leaves every field null, which is what read starts from.
		 */
		public activitiesFound_args(Device origin, List<WPActivity> activities) {
			this();
			this.origin = origin;
			this.activities = activities;
		}

		public activitiesFound_args() {
			super();
		}

		/**
		 * Reads fields in whatever order they arrive until the stop marker. Fields that are absent
		 * keep their previous value, so a fresh instance, as Processor uses, ends with null for
		 * anything not sent.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			// The loop ends only on a stop marker; a struct without one would keep reading, and
			// the protocol's own errors end it.
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				// Dispatch is by field id; the name in the header is not checked.
				switch (field.id) {
				case 1:

					// The wire type must match too: field 1 arriving as, say, type 8 is skipped
					// and origin stays null rather than being misread.
					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						// Skipping the whole value by its declared type keeps the reader aligned
						// with the next field header.
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 15) {

						// The element type given in the list header is not checked; every element
						// is read as a WPActivity struct.
						TList _list0 = iprot.readListBegin();
						// A new list replaces any earlier one, so if field 2 appears twice the
						// second list wins; an empty list on the wire gives an empty list here,
						// not null.
						this.activities = new ArrayList<WPActivity>();

						// Loops exactly the size from the list header; with size 0 no elements are
						// read and readListEnd follows directly.
						for(int _i1 = 0; _i1 < _list0.size; ++_i1)
						{
							WPActivity _elem2;
							_elem2 = new WPActivity();
							_elem2.read(iprot);
							this.activities.add(_elem2);
						}

						iprot.readListEnd();

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// Unknown ids are skipped, so a sender with extra fields can still be read by this
				// code.
				default:
					TProtocolUtil.skip(iprot, field.type);
					break;
				}
				// readFieldEnd closes each field, including skipped ones, before the next field
				// header is read.
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Writes only the non-null fields, then the stop marker that read's loop waits for. For
		 * origin set and activities empty, the struct holds field 1, field 2 as a list of size 0,
		 * then stop.
		 */
		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("activitiesFound_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activities != null) {

				oprot.writeFieldBegin(ACTIVITIES_FIELD_DESC);

				// Elements are declared as structs (type 12) with the list's current size, and
				// each element is written directly, so every element must be non-null.
				oprot.writeListBegin(new TList((byte) 12, activities.size()));

				for (WPActivity _iter3 : activities)
				{
					_iter3.write(oprot);
				}

				oprot.writeListEnd();

				oprot.writeFieldEnd();
			}

			// Without the stop marker a reader would run on into whatever bytes follow.
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Arguments of propertyChanged: three struct fields with ids 1 to 3. read and write follow the
	 * same scheme as activitiesFound_args.
	 */
	public static final class propertyChanged_args implements Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);
		private static final TField PROPERTY_FIELD_DESC = new TField("property",
				(byte) 12, (short) 3);

		public Device origin;

		public BasicActivityKey activityKey;

		public Property property;

		public propertyChanged_args(Device origin,
				BasicActivityKey activityKey, Property property) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.property = property;
		}

		public propertyChanged_args() {
			super();
		}

		/**
		 * Three struct fields, each checked for type 12 before decoding; any mismatch or unknown
		 * id is skipped and leaves that field as it was.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					// The key is replaced by a new instance on each occurrence, so a repeated
					// field 2 keeps only the last one read.
					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:

					if (field.type == 12) {

						property = new Property();
						property.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("propertyChanged_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (property != null) {

				oprot.writeFieldBegin(PROPERTY_FIELD_DESC);
				property.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Like propertyChanged_args, except field 3 is a list of Property structs instead of a single
	 * struct.
	 */
	public static final class propertiesChanged_args implements Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);
		private static final TField PROPERTIES_FIELD_DESC = new TField(
				"properties", (byte) 15, (short) 3);

		public Device origin;

		public BasicActivityKey activityKey;

		public List<Property> properties;

		public propertiesChanged_args(Device origin,
				BasicActivityKey activityKey, List<Property> properties) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.properties = properties;
		}

		public propertiesChanged_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:

					// As in activitiesFound_args, an absent field 3 leaves properties null, while
					// an empty list on the wire gives an empty ArrayList.
					if (field.type == 15) {

						TList _list4 = iprot.readListBegin();
						this.properties = new ArrayList<Property>();

						for(int _i5 = 0; _i5 < _list4.size; ++_i5)
						{
							Property _elem6;
							_elem6 = new Property();
							_elem6.read(iprot);
							this.properties.add(_elem6);
						}

						iprot.readListEnd();

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("propertiesChanged_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (properties != null) {

				oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);

				oprot.writeListBegin(new TList((byte) 12, properties.size()));

				for (Property _iter7 : properties)
				{
					_iter7.write(oprot);
				}

				oprot.writeListEnd();

				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * propertyChanged_args plus field 4, the DeviceCallback, also carried as a struct.
	 */
	public static final class extendedPropertyChanged_args implements
			Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);
		private static final TField PROPERTY_FIELD_DESC = new TField("property",
				(byte) 12, (short) 3);
		private static final TField DATA_SOURCE_FIELD_DESC = new TField(
				"dataSource", (byte) 12, (short) 4);

		public Device origin;

		public BasicActivityKey activityKey;

		public Property property;

		public DeviceCallback dataSource;

		public extendedPropertyChanged_args(Device origin,
				BasicActivityKey activityKey, Property property,
				DeviceCallback dataSource) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.property = property;
			this.dataSource = dataSource;
		}

		public extendedPropertyChanged_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:

					if (field.type == 12) {

						property = new Property();
						property.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// Field 4 is decoded into a new DeviceCallback only when it arrives as a struct;
				// otherwise dataSource stays null.
				case 4:

					if (field.type == 12) {

						dataSource = new DeviceCallback();
						dataSource.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("extendedPropertyChanged_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (property != null) {

				oprot.writeFieldBegin(PROPERTY_FIELD_DESC);
				property.write(oprot);
				oprot.writeFieldEnd();
			}

			if (dataSource != null) {

				oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
				dataSource.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * propertiesChanged_args plus field 4, a DeviceCallback struct.
	 */
	public static final class extendedPropertiesChanged_args implements
			Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);
		private static final TField PROPERTIES_FIELD_DESC = new TField(
				"properties", (byte) 15, (short) 3);
		private static final TField DATA_SOURCE_FIELD_DESC = new TField(
				"dataSource", (byte) 12, (short) 4);

		public Device origin;

		public BasicActivityKey activityKey;

		public List<Property> properties;

		public DeviceCallback dataSource;

		public extendedPropertiesChanged_args(Device origin,
				BasicActivityKey activityKey, List<Property> properties,
				DeviceCallback dataSource) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.properties = properties;
			this.dataSource = dataSource;
		}

		public extendedPropertiesChanged_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				// List elements are read one by one, in wire order, and appended in that order.
				case 3:

					if (field.type == 15) {

						TList _list8 = iprot.readListBegin();
						this.properties = new ArrayList<Property>();

						for(int _i9 = 0; _i9 < _list8.size; ++_i9)
						{
							Property _elem10;
							_elem10 = new Property();
							_elem10.read(iprot);
							this.properties.add(_elem10);
						}

						iprot.readListEnd();

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:

					if (field.type == 12) {

						dataSource = new DeviceCallback();
						dataSource.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("extendedPropertiesChanged_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (properties != null) {

				oprot.writeFieldBegin(PROPERTIES_FIELD_DESC);

				oprot.writeListBegin(new TList((byte) 12, properties.size()));

				for (Property _iter11 : properties)
				{
					_iter11.write(oprot);
				}

				oprot.writeListEnd();

				oprot.writeFieldEnd();
			}

			if (dataSource != null) {

				oprot.writeFieldBegin(DATA_SOURCE_FIELD_DESC);
				dataSource.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Two struct fields: the origin device and one WPActivity.
	 */
	public static final class activityAdded_args implements Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_FIELD_DESC = new TField("activity",
				(byte) 12, (short) 2);

		public Device origin;

		public WPActivity activity;

		public activityAdded_args(Device origin, WPActivity activity) {
			this();
			this.origin = origin;
			this.activity = activity;
		}

		public activityAdded_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						// A fresh WPActivity is created for each occurrence of field 2, so nothing
						// is left over from a previous value.
						activity = new WPActivity();
						activity.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("activityAdded_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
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
	 * Carries only the origin and the key of the removed activity; there is no activity body.
	 */
	public static final class activityRemoved_args implements Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);

		public Device origin;

		public BasicActivityKey activityKey;

		public activityRemoved_args(Device origin,
				BasicActivityKey activityKey) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
		}

		public activityRemoved_args() {
			super();
		}

		/**
		 * Same field loop as the other argument structs; an empty struct, with only the stop
		 * marker, leaves both fields null.
		 */
		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("activityRemoved_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Field 3 is a list of Device structs, decoded the same way as the other lists.
	 */
	public static final class activityDevicesModified_args implements
			Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);
		private static final TField DEVICES_FIELD_DESC = new TField("devices",
				(byte) 15, (short) 3);

		public Device origin;

		public BasicActivityKey activityKey;

		public List<Device> devices;

		public activityDevicesModified_args(Device origin,
				BasicActivityKey activityKey, List<Device> devices) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.devices = devices;
		}

		public activityDevicesModified_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:

					if (field.type == 15) {

						// The list header's size drives the loop; each element becomes a new
						// Device read in place from iprot.
						TList _list12 = iprot.readListBegin();
						this.devices = new ArrayList<Device>();

						for(int _i13 = 0; _i13 < _list12.size; ++_i13)
						{
							Device _elem14;
							_elem14 = new Device();
							_elem14.read(iprot);
							this.devices.add(_elem14);
						}

						iprot.readListEnd();

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("activityDevicesModified_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			if (devices != null) {

				oprot.writeFieldBegin(DEVICES_FIELD_DESC);

				oprot.writeListBegin(new TList((byte) 12, devices.size()));

				for (Device _iter15 : devices)
				{
					_iter15.write(oprot);
				}

				oprot.writeListEnd();

				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}
	
	/**
	 * The only argument struct with a non-struct, non-list field: the access level travels as an
	 * i32 (type 8) with id 3.
	 */
	public static final class activityAccessLevelChanged_args implements
			Serializable {

		private static final TField ORIGIN_FIELD_DESC = new TField("origin",
				(byte) 12, (short) 1);
		private static final TField ACTIVITY_KEY_FIELD_DESC = new TField(
				"activityKey", (byte) 12, (short) 2);		
		/**
		 * Type 8 here must match the type check in read and the writeI32 call in write, or the
		 * field is skipped on receipt.
		 */
		private static final TField NEW_ACCESS_LEVEL_FIELD_DESC = new TField(
				"newAccessLevel", (byte) 8, (short) 3);
		private static final TField CHANGE_REQUESTER_FIELD_DESC = new TField(
				"changeRequester", (byte) 12, (short) 4);

		public Device origin;

		public BasicActivityKey activityKey;

		public ActivityAccessLevel newAccessLevel;

		public Device changeRequester;

		public activityAccessLevelChanged_args(Device origin,
				BasicActivityKey activityKey, ActivityAccessLevel newAccessLevel, 
				Device changeRequester) {
			this();
			this.origin = origin;
			this.activityKey = activityKey;
			this.newAccessLevel = newAccessLevel;
			this.changeRequester = changeRequester;
		}

		public activityAccessLevelChanged_args() {
			super();
		}

		public void read(TProtocol iprot) throws TException {
			TField field;
			iprot.readStructBegin();
			while (true) {
				field = iprot.readFieldBegin();
				if (field.type == 0) {
					break;
				}
				switch (field.id) {
				case 1:

					if (field.type == 12) {

						origin = new Device();
						origin.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:

					if (field.type == 12) {

						activityKey = new BasicActivityKey();
						activityKey.read(iprot);

					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:

					// The i32 is mapped back through ActivityAccessLevel.findByValue; the field is
					// set to whatever that lookup returns for the number read.
					if (field.type == 8) {
						this.newAccessLevel = ActivityAccessLevel
								.findByValue(iprot.readI32());
					}
					else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:

					if (field.type == 12) {

						changeRequester = new Device();
						changeRequester.read(iprot);

					}
					else {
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

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("activityAccessLevelChanged_args"));

			if (origin != null) {

				oprot.writeFieldBegin(ORIGIN_FIELD_DESC);
				origin.write(oprot);
				oprot.writeFieldEnd();
			}

			if (activityKey != null) {

				oprot.writeFieldBegin(ACTIVITY_KEY_FIELD_DESC);
				activityKey.write(oprot);
				oprot.writeFieldEnd();
			}

			// A null level is omitted entirely, so the receiver's newAccessLevel stays null.
			if (newAccessLevel != null) {

			    oprot.writeFieldBegin(NEW_ACCESS_LEVEL_FIELD_DESC);
				// getValue gives the integer that read later passes to findByValue, so these two
				// calls must use the same numbering.
				oprot.writeI32(newAccessLevel.getValue());
				oprot.writeFieldEnd();
			}

			if (changeRequester != null) {

				oprot.writeFieldBegin(CHANGE_REQUESTER_FIELD_DESC);
				changeRequester.write(oprot);
				oprot.writeFieldEnd();
			}

			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}
	

	
}
