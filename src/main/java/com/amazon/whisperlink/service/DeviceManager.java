/*
 * Carries eleven remote operations over a pair of Apache Thrift protocols, with one side calling
 * and the other answering. Client turns each Iface call into a CALL message with a fresh sequence
 * id, writes that method's _args struct, flushes, then blocks until it reads the reply, decodes
 * the matching _result struct and returns its value or throws a TApplicationException. Processor
 * does the reverse: it reads a message header, picks a branch by method name, decodes the _args
 * struct, calls the wrapped Iface implementation and writes a REPLY that echoes the request's
 * sequence id. Each _args and _result struct writes only its non-null fields and reads by field id
 * and type, skipping anything unexpected, so both ends must agree on the method names, field ids
 * and type codes used here.
 */
package com.amazon.whisperlink.service;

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

/**
 * Acts only as a namespace for the interface, the calling side, the answering side and one
 * argument and one result struct per operation. Renaming a method or renumbering a field on one
 * side alone breaks the pairing, because the string names and numeric field ids are the only link
 * between the two ends.
 */
public class DeviceManager {

	/**
	 * Client implements this interface by forwarding every call over the wire. Processor wraps a
	 * local implementation of it and routes incoming messages to it by name, so the same interface
	 * sits on both sides.
	 */
	public static interface Iface {

		/**
		 * Value-returning operations need a non-null result for remote callers. When an
		 * implementation returns null, the _result struct writes no success field, and
		 * Client.getFullDeviceInfo then throws a TApplicationException with code 5 rather than
		 * returning null.
		 */
		public Device getFullDeviceInfo() throws TException;

		/**
		 * Returns nothing, but a remote call still waits for the empty reply, so an exception
		 * reply from the other side reaches the caller before this method returns.
		 */
		public void registerUserListener(DeviceCallback listener, boolean returnUserInfo) throws TException;

		public void deregisterUserListener(DeviceCallback listener) throws TException;

		public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws TException;

		public Description getLocalService(String sid) throws TException;

		public DeviceServices getDeviceServices() throws TException;

		public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException;

		public DeviceServices getDeviceServicesBySid(String sid) throws TException;

		/**
		 * The list travels element by element as structs. A null list is left out of the message
		 * entirely, so the receiving implementation sees null rather than an empty list.
		 */
		public void remoteServicesFound(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException;

		public void remoteServicesLost(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException;

		public DeviceCallback getDataExporterFor(String dataProvider) throws TException;

	}

	/**
	 * A call writes its request and then reads its reply on the same protocol pair and bumps the
	 * shared seqid_. Nothing here locks that state, so one instance carries one call at a time. A
	 * reply left half-read by a thrown exception also leaves the input protocol mid-message for
	 * the next call.
	 */
	public static class Client implements Iface, org.apache.thrift.TServiceClient {
		/**
		 * The one-argument getClient uses the same protocol object for both directions, which
		 * suits a single two-way transport. The two-argument form lets reads and writes go through
		 * separate protocols.
		 */
		public static class Factory implements TServiceClientFactory<Client> {
			public Factory() {
			}
			public Client getClient(TProtocol prot) {
				return new Client(prot, prot);
			}
			public Client getClient(TProtocol iprot, TProtocol oprot)  {
				return new Client(iprot, oprot);
			}
		}

		/**
		 * Stores both protocols as given. No message is exchanged until the first operation is
		 * called.
		 */
		public Client(TProtocol iprot, TProtocol oprot)
		{
			iprot_ = iprot;
			oprot_ = oprot;
		}

		/**
		 * iprot_ is used only to read replies, and oprot_ is used only to write requests.
		 */
		protected TProtocol iprot_;
		protected TProtocol oprot_;

		/**
		 * Starts at 0 and is pre-incremented before each request, so the first call sends 1, the
		 * next sends 2, and so on. After Integer.MAX_VALUE calls it wraps to a negative value,
		 * which still works because the reply check only tests equality.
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

		/**
		 * Builds a CALL (message type 1) with no arguments, waits for the reply and decodes its
		 * success field. An exception reply is rethrown, a mismatched sequence id raises code 4,
		 * and a missing result raises code 5.
		 */
		public Device getFullDeviceInfo() throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 1, ++seqid_));
			getFullDeviceInfo_args args = new getFullDeviceInfo_args();
			args.write(oprot_);
			oprot_.writeMessageEnd();
			// Writes may sit in a transport buffer. Without this flush the peer might never see
			// the request, and the readMessageBegin below would wait indefinitely.
			oprot_.getTransport().flush();
			TMessage msg = iprot_.readMessageBegin();
			// Type 3 marks an exception reply. Its body is a TApplicationException rather than a
			// _result struct, so it is decoded and the message is closed before throwing, which
			// keeps the input stream at a message boundary.
			if (msg.type == 3) {
				TApplicationException x = TApplicationException.read(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			// This check runs after the exception check, so an exception reply is thrown even if
			// its sequence id differs. On a mismatch the reply body is left unread on iprot_.
			if (msg.seqid != seqid_) {
				throw new TApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
			}
			getFullDeviceInfo_result result = new getFullDeviceInfo_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			// Getting here means the reply decoded cleanly. A null value means the peer sent no
			// field 0 of struct type, for example because its implementation returned null.
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getFullDeviceInfo failed: unknown result");
		}

		/**
		 * Follows the same request and reply sequence as getFullDeviceInfo, but the result struct
		 * carries no fields. Reading it only consumes the body up to its stop marker, and the
		 * method returns normally once the reply ends.
		 */
		public void registerUserListener(DeviceCallback listener, boolean returnUserInfo) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("registerUserListener", (byte) 1, ++seqid_));
			// The two-argument constructor also marks returnUserInfo as set. The boolean is always
			// written, so the receiver gets false rather than a missing field when false is
			// passed.
			registerUserListener_args args = new registerUserListener_args(listener, returnUserInfo);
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
				throw new TApplicationException(4, "registerUserListener failed: out of sequence response");
			}
			registerUserListener_result result = new registerUserListener_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
		}

		/**
		 * Sends field 1 only when listener is non-null. With a null listener the receiver's
		 * args.listener stays null and is still passed to the implementation.
		 */
		public void deregisterUserListener(DeviceCallback listener) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 1, ++seqid_));
			deregisterUserListener_args args = new deregisterUserListener_args(listener);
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
				throw new TApplicationException(4, "deregisterUserListener failed: out of sequence response");
			}
			deregisterUserListener_result result = new deregisterUserListener_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
		}

		/**
		 * Sends the flag as field 1 (a bool), which is always present, and returns the decoded
		 * UserInfo. As with every value-returning call here, a reply without success becomes code
		 * 5.
		 */
		public UserInfo getCurrentUserInfo(boolean returnUserinfo) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 1, ++seqid_));
			getCurrentUserInfo_args args = new getCurrentUserInfo_args(returnUserinfo);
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
				throw new TApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
			}
			getCurrentUserInfo_result result = new getCurrentUserInfo_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getCurrentUserInfo failed: unknown result");
		}

		/**
		 * A null sid is not written, so the receiver's args.sid stays null and reaches the
		 * implementation unchanged. A returned Description must be non-null, or this call throws
		 * code 5.
		 */
		public Description getLocalService(String sid) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getLocalService", (byte) 1, ++seqid_));
			getLocalService_args args = new getLocalService_args(sid);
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
				throw new TApplicationException(4, "getLocalService failed: out of sequence response");
			}
			getLocalService_result result = new getLocalService_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getLocalService failed: unknown result");
		}

		/**
		 * Takes no arguments, so the request body holds only a stop marker. The answer is read as
		 * a DeviceServices struct from field 0.
		 */
		public DeviceServices getDeviceServices() throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getDeviceServices", (byte) 1, ++seqid_));
			getDeviceServices_args args = new getDeviceServices_args();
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
				throw new TApplicationException(4, "getDeviceServices failed: out of sequence response");
			}
			getDeviceServices_result result = new getDeviceServices_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getDeviceServices failed: unknown result");
		}

		/**
		 * Sends deviceServices as field 1 and explorerId as field 2. Each is left out when null,
		 * so passing null for one argument still sends the other.
		 */
		public DeviceServices exchangeDeviceServices(DeviceServices deviceServices, String explorerId) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 1, ++seqid_));
			exchangeDeviceServices_args args = new exchangeDeviceServices_args(deviceServices, explorerId);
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
				throw new TApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
			}
			exchangeDeviceServices_result result = new exchangeDeviceServices_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "exchangeDeviceServices failed: unknown result");
		}

		/**
		 * Has the same wire shape as getLocalService, one string in field 1, but decodes the reply
		 * as DeviceServices.
		 */
		public DeviceServices getDeviceServicesBySid(String sid) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 1, ++seqid_));
			getDeviceServicesBySid_args args = new getDeviceServicesBySid_args(sid);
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
				throw new TApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
			}
			getDeviceServicesBySid_result result = new getDeviceServicesBySid_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getDeviceServicesBySid failed: unknown result");
		}

		/**
		 * The list is sent with a header giving the struct element type and its size, followed by
		 * each Description. For example, two descriptions produce a list header of size 2 and then
		 * two struct bodies. An empty list is sent with size 0 and arrives as an empty ArrayList.
		 */
		public void remoteServicesFound(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 1, ++seqid_));
			remoteServicesFound_args args = new remoteServicesFound_args(remoteDevice, serviceDescriptions, explorerId);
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
				throw new TApplicationException(4, "remoteServicesFound failed: out of sequence response");
			}
			remoteServicesFound_result result = new remoteServicesFound_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
		}

		/**
		 * Uses the same three fields and ids as remoteServicesFound, differing only in the message
		 * name, so the Processor tells the two apart by name alone.
		 */
		public void remoteServicesLost(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 1, ++seqid_));
			remoteServicesLost_args args = new remoteServicesLost_args(remoteDevice, serviceDescriptions, explorerId);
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
				throw new TApplicationException(4, "remoteServicesLost failed: out of sequence response");
			}
			remoteServicesLost_result result = new remoteServicesLost_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
		}

		/**
		 * Sends dataProvider as field 1 when non-null and returns the DeviceCallback decoded from
		 * field 0. A null reply value surfaces as code 5, as in the other value-returning calls.
		 */
		public DeviceCallback getDataExporterFor(String dataProvider) throws TException
		{
			oprot_.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 1, ++seqid_));
			getDataExporterFor_args args = new getDataExporterFor_args(dataProvider);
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
				throw new TApplicationException(4, "getDataExporterFor failed: out of sequence response");
			}
			getDataExporterFor_result result = new getDataExporterFor_result();
			result.read(iprot_);
			iprot_.readMessageEnd();
			if (result.success != null) {
				return result.success;
			}
			throw new TApplicationException(5, "getDataExporterFor failed: unknown result");
		}

	}
	/**
	 * Wraps one Iface implementation and serves one message per process call. The caller drives
	 * the loop, calling process repeatedly on the same protocol pair for as long as it wants to
	 * serve requests.
	 */
	public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
		/**
		 * Receives every decoded call. Its exceptions other than TProtocolException pass straight
		 * out of process.
		 */
		private Iface iface_;
		public Processor(Iface iface)
		{
			iface_ = iface;
		}

		/**
		 * Passes null so that the three-argument form reads the message header itself.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
			return process(iprot, oprot, null);
		}

		/**
		 * Returns true once a reply has been written, including the error reply for an unknown
		 * method name. Returns false only after the org.apache.thrift.protocol.TProtocolException path below. Other exceptions
		 * thrown by the implementation propagate without any reply being written.
		 */
		public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException
		{
			// A caller that has already read the header, for example to inspect the name, passes
			// it in, which prevents a second readMessageBegin from consuming part of the body.
			if (msg == null) {
				msg = iprot.readMessageBegin();
			}
			// Kept so that every reply, including an error reply, carries the request's id. Client
			// compares that id against its own seqid_.
			int seqid = msg.seqid;
			try {
				// Every branch follows the same order: decode the args, end the input message,
				// call the implementation, then write a REPLY (type 2) and flush. Because the
				// request is fully consumed before the implementation runs, an exception from the
				// implementation leaves iprot at the next message boundary.
				if (msg.name.equals("getFullDeviceInfo")) {
					getFullDeviceInfo_args args = new getFullDeviceInfo_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getFullDeviceInfo_result result = new getFullDeviceInfo_result();
					// A null return leaves success null, so the result struct writes only its stop
					// marker. The caller then sees code 5 instead of a value.
					result.success = iface_.getFullDeviceInfo();
					oprot.writeMessageBegin(new TMessage("getFullDeviceInfo", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("registerUserListener")) {
					registerUserListener_args args = new registerUserListener_args();
					args.read(iprot);
					iprot.readMessageEnd();
					registerUserListener_result result = new registerUserListener_result();
					// The result struct is created even though it has no fields. Its write still
					// produces the empty body the client's read expects.
					iface_.registerUserListener(args.listener, args.returnUserInfo);
					oprot.writeMessageBegin(new TMessage("registerUserListener", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("deregisterUserListener")) {
					deregisterUserListener_args args = new deregisterUserListener_args();
					args.read(iprot);
					iprot.readMessageEnd();
					deregisterUserListener_result result = new deregisterUserListener_result();
					iface_.deregisterUserListener(args.listener);
					oprot.writeMessageBegin(new TMessage("deregisterUserListener", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("getCurrentUserInfo")) {
					getCurrentUserInfo_args args = new getCurrentUserInfo_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getCurrentUserInfo_result result = new getCurrentUserInfo_result();
					// If the request omitted field 1, returnUserinfo keeps its default of false.
					// The isset flag is not consulted here.
					result.success = iface_.getCurrentUserInfo(args.returnUserinfo);
					oprot.writeMessageBegin(new TMessage("getCurrentUserInfo", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("getLocalService")) {
					getLocalService_args args = new getLocalService_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getLocalService_result result = new getLocalService_result();
					// args.sid is null when the field was absent or had the wrong type, and it is
					// passed on as is.
					result.success = iface_.getLocalService(args.sid);
					oprot.writeMessageBegin(new TMessage("getLocalService", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("getDeviceServices")) {
					getDeviceServices_args args = new getDeviceServices_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getDeviceServices_result result = new getDeviceServices_result();
					result.success = iface_.getDeviceServices();
					oprot.writeMessageBegin(new TMessage("getDeviceServices", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("exchangeDeviceServices")) {
					exchangeDeviceServices_args args = new exchangeDeviceServices_args();
					args.read(iprot);
					iprot.readMessageEnd();
					exchangeDeviceServices_result result = new exchangeDeviceServices_result();
					// Either argument may be null if it was omitted, because each was written only
					// when non-null on the sending side.
					result.success = iface_.exchangeDeviceServices(args.deviceServices, args.explorerId);
					oprot.writeMessageBegin(new TMessage("exchangeDeviceServices", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("getDeviceServicesBySid")) {
					getDeviceServicesBySid_args args = new getDeviceServicesBySid_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getDeviceServicesBySid_result result = new getDeviceServicesBySid_result();
					// Uses the same lookup input as getLocalService, a single optional string, but
					// returns the DeviceServices view.
					result.success = iface_.getDeviceServicesBySid(args.sid);
					oprot.writeMessageBegin(new TMessage("getDeviceServicesBySid", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("remoteServicesFound")) {
					remoteServicesFound_args args = new remoteServicesFound_args();
					args.read(iprot);
					iprot.readMessageEnd();
					remoteServicesFound_result result = new remoteServicesFound_result();
					// serviceDescriptions is null when the list field was absent, or an ArrayList
					// filled in wire order when it was present.
					iface_.remoteServicesFound(args.remoteDevice, args.serviceDescriptions, args.explorerId);
					oprot.writeMessageBegin(new TMessage("remoteServicesFound", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("remoteServicesLost")) {
					remoteServicesLost_args args = new remoteServicesLost_args();
					args.read(iprot);
					iprot.readMessageEnd();
					remoteServicesLost_result result = new remoteServicesLost_result();
					// The decoding is identical to remoteServicesFound. Only the implementation
					// method called and the reply name differ.
					iface_.remoteServicesLost(args.remoteDevice, args.serviceDescriptions, args.explorerId);
					oprot.writeMessageBegin(new TMessage("remoteServicesLost", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else if (msg.name.equals("getDataExporterFor")) {
					getDataExporterFor_args args = new getDataExporterFor_args();
					args.read(iprot);
					iprot.readMessageEnd();
					getDataExporterFor_result result = new getDataExporterFor_result();
					// dataProvider may be null. A null return from the implementation becomes a
					// code 5 failure on the calling side.
					result.success = iface_.getDataExporterFor(args.dataProvider);
					oprot.writeMessageBegin(new TMessage("getDataExporterFor", (byte) 2, seqid));
					result.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				} else {
					// An unknown name still has its argument struct (type 12) passed to TProtocolUtil.skip before
					// ending the message, so the next request starts at a message boundary. The
					// caller gets a type 3 reply with code 1.
					TProtocolUtil.skip(iprot, (byte)12);
					iprot.readMessageEnd();
					TApplicationException x = new TApplicationException(1, "Invalid method name: '"+msg.name+"'");
					oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, msg.seqid));
					x.write(oprot);
					oprot.writeMessageEnd();
					oprot.getTransport().flush();
				}
				// Also reached after the unknown-name branch, so an unknown method counts as
				// handled once its error reply has been written.
				return true;
			} catch (org.apache.thrift.protocol.TProtocolException e) {
				iprot.readMessageEnd();
				// Code 7 carries the protocol exception's message. Because the client tests for
				// type 3 before it compares sequence ids, it throws this exception rather than
				// reporting a sequence mismatch.
				TApplicationException x = new TApplicationException(7, e.getMessage());
				oprot.writeMessageBegin(new TMessage(msg.name, (byte) 3, seqid));
				x.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
				return false;
			}
		}

	}

	/**
	 * Empty argument struct: write emits only the stop marker, and read passes every field to TProtocolUtil.skip,
	 * so fields a newer peer sends do no harm.
	 */
	public static final class getFullDeviceInfo_args implements Serializable {

		/**
		 * The no-argument constructor is what Processor uses before calling read.
		 */
		public getFullDeviceInfo_args() {}

		public void read(TProtocol iprot) throws TException {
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
						// Unknown field ids are handed to TProtocolUtil.skip instead of failing, so that extra
						// fields are tolerated.
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getFullDeviceInfo_args"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Holds the reply value for getFullDeviceInfo in field id 0, the id every _result struct in
	 * this file uses for its return value.
	 */
	public static final class getFullDeviceInfo_result implements Serializable {
		public Device success;
		/**
		 * Field id 0 with type 12 (struct). The read side matches on both this id and this type.
		 */
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getFullDeviceInfo_result() {}

		/**
		 * Used when a result is built from a value directly. Processor instead assigns success
		 * after calling the implementation.
		 */
		public getFullDeviceInfo_result(Device success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
						// The type is checked as well as the id; a field with a known id but an
						// unexpected type goes to TProtocolUtil.skip, leaving success null.
						if (field.type == 12) {
							this.success = new Device();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getFullDeviceInfo_result"));

			// A null success is left out rather than written as an empty struct. This absence is
			// how the calling side detects a missing result.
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
	 * Field 1 is the listener struct and field 2 is a bool (type 2). The listener is optional on
	 * the wire, but the bool is always written.
	 */
	public static final class registerUserListener_args implements Serializable {
		public DeviceCallback listener;
		public boolean returnUserInfo;
		private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte)12, (short)1);
		private static final TField RETURN_USER_INFO_FIELD_DESC = new TField("returnUserInfo", (byte)2, (short)2);
		/**
		 * Index 0 of __isset_vector records whether returnUserInfo was supplied. A primitive
		 * boolean cannot be null, so absence has to be tracked separately.
		 */
		private static final int __RETURNUSERINFO_ISSET_ID = 0;
		private boolean[] __isset_vector = new boolean[1];

		public registerUserListener_args() {}

		/**
		 * Marks the flag as set because a value was supplied explicitly, even when that value is
		 * false.
		 */
		public registerUserListener_args(DeviceCallback listener, boolean returnUserInfo) {
			this.listener = listener;
			this.returnUserInfo = returnUserInfo;
			this.__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
		}

		public void read(TProtocol iprot) throws TException {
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
							// A fresh DeviceCallback is built for each decoded field, so a
							// repeated field 1 in one message replaces the earlier one.
							this.listener = new DeviceCallback();
							this.listener.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 2) {
							// The flag is marked set only when a bool actually arrives. A
							// mismatched type is skipped and leaves both the value and the flag
							// unchanged.
							this.returnUserInfo = iprot.readBool();
							this.__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("registerUserListener_args"));
			// Only object-typed fields are null-checked. The primitive returnUserInfo below has no
			// absent state, so it is written every time.
			if (this.listener != null) {
				oprot.writeFieldBegin(LISTENER_FIELD_DESC);
				this.listener.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldBegin(RETURN_USER_INFO_FIELD_DESC);
			oprot.writeBool(this.returnUserInfo);
			oprot.writeFieldEnd();
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Carries no return value. read consumes whatever fields arrive up to the stop marker, and
	 * write sends an empty struct that serves only as an acknowledgement.
	 */
	public static final class registerUserListener_result implements Serializable {

		public registerUserListener_result() {}

		public void read(TProtocol iprot) throws TException {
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
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("registerUserListener_result"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Carries only the optional listener in field 1 and uses the same struct-type check as
	 * registerUserListener_args.
	 */
	public static final class deregisterUserListener_args implements Serializable {
		public DeviceCallback listener;
		private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte)12, (short)1);

		public deregisterUserListener_args() {}

		public deregisterUserListener_args(DeviceCallback listener) {
			this.listener = listener;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.listener = new DeviceCallback();
							this.listener.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("deregisterUserListener_args"));
			if (this.listener != null) {
				oprot.writeFieldBegin(LISTENER_FIELD_DESC);
				this.listener.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty acknowledgement struct. Its write produces just the stop marker, which the client's
	 * read consumes before readMessageEnd.
	 */
	public static final class deregisterUserListener_result implements Serializable {

		public deregisterUserListener_result() {}

		public void read(TProtocol iprot) throws TException {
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
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("deregisterUserListener_result"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * One bool in field 1. Note the lowercase "userinfo" in its field name, which differs from
	 * registerUserListener_args but does not matter on the wire, where only ids and types are
	 * compared.
	 */
	public static final class getCurrentUserInfo_args implements Serializable {
		public boolean returnUserinfo;
		private static final TField RETURN_USERINFO_FIELD_DESC = new TField("returnUserinfo", (byte)2, (short)1);
		/**
		 * Tracks whether returnUserinfo was provided, either by the constructor or by read.
		 */
		private static final int __RETURNUSERINFO_ISSET_ID = 0;
		private boolean[] __isset_vector = new boolean[1];

		public getCurrentUserInfo_args() {}

		public getCurrentUserInfo_args(boolean returnUserinfo) {
			this.returnUserinfo = returnUserinfo;
			this.__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
		}

		public void read(TProtocol iprot) throws TException {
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
						if (field.type == 2) {
							this.returnUserinfo = iprot.readBool();
							this.__isset_vector[__RETURNUSERINFO_ISSET_ID] = true;
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		/**
		 * Writes field 1 unconditionally, so a request built with the no-argument constructor
		 * sends false.
		 */
		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getCurrentUserInfo_args"));
			oprot.writeFieldBegin(RETURN_USERINFO_FIELD_DESC);
			oprot.writeBool(this.returnUserinfo);
			oprot.writeFieldEnd();
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Wraps the UserInfo returned by getCurrentUserInfo in field 0 as a struct.
	 */
	public static final class getCurrentUserInfo_result implements Serializable {
		public UserInfo success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getCurrentUserInfo_result() {}

		public getCurrentUserInfo_result(UserInfo success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
						// Only a struct-typed field 0 is decoded into a new UserInfo. Anything
						// else leaves success null, which the client reports as code 5.
						if (field.type == 12) {
							this.success = new UserInfo();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getCurrentUserInfo_result"));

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
	 * One optional string, sid, in field 1 with type 11 (string).
	 */
	public static final class getLocalService_args implements Serializable {
		public String sid;
		private static final TField SID_FIELD_DESC = new TField("sid", (byte)11, (short)1);

		public getLocalService_args() {}

		public getLocalService_args(String sid) {
			this.sid = sid;
		}

		public void read(TProtocol iprot) throws TException {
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
						// A sid sent with a type other than string goes to TProtocolUtil.skip and leaves sid
						// null.
						if (field.type == 11) {
							this.sid = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getLocalService_args"));
			// A null sid sends a struct holding only the stop marker, which the receiver reads as
			// sid == null.
			if (this.sid != null) {
				oprot.writeFieldBegin(SID_FIELD_DESC);
				oprot.writeString(this.sid);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Holds the Description found for the requested sid in field 0.
	 */
	public static final class getLocalService_result implements Serializable {
		public Description success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getLocalService_result() {}

		public getLocalService_result(Description success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.success = new Description();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getLocalService_result"));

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
	 * Empty argument struct. It has the same shape as getFullDeviceInfo_args and differs only in
	 * the struct name it writes.
	 */
	public static final class getDeviceServices_args implements Serializable {

		public getDeviceServices_args() {}

		public void read(TProtocol iprot) throws TException {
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
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDeviceServices_args"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Holds the DeviceServices value for getDeviceServices in field 0.
	 */
	public static final class getDeviceServices_result implements Serializable {
		public DeviceServices success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getDeviceServices_result() {}

		public getDeviceServices_result(DeviceServices success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.success = new DeviceServices();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDeviceServices_result"));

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
	 * Field 1 is a DeviceServices struct and field 2 is a string. Each is independent, so either,
	 * both or neither may arrive.
	 */
	public static final class exchangeDeviceServices_args implements Serializable {
		public DeviceServices deviceServices;
		public String explorerId;
		private static final TField DEVICE_SERVICES_FIELD_DESC = new TField("deviceServices", (byte)12, (short)1);
		private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte)11, (short)2);

		public exchangeDeviceServices_args() {}

		public exchangeDeviceServices_args(DeviceServices deviceServices, String explorerId) {
			this.deviceServices = deviceServices;
			this.explorerId = explorerId;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.deviceServices = new DeviceServices();
							this.deviceServices.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						// Field 2 must arrive as a string to be kept. Any other type is skipped,
						// and explorerId stays null.
						if (field.type == 11) {
							this.explorerId = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("exchangeDeviceServices_args"));
			if (this.deviceServices != null) {
				oprot.writeFieldBegin(DEVICE_SERVICES_FIELD_DESC);
				this.deviceServices.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
				oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(this.explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Same layout as getDeviceServices_result, with a DeviceServices struct in field 0.
	 */
	public static final class exchangeDeviceServices_result implements Serializable {
		public DeviceServices success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public exchangeDeviceServices_result() {}

		public exchangeDeviceServices_result(DeviceServices success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.success = new DeviceServices();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("exchangeDeviceServices_result"));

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
	 * One optional string in field 1, read and written exactly like getLocalService_args.
	 */
	public static final class getDeviceServicesBySid_args implements Serializable {
		public String sid;
		private static final TField SID_FIELD_DESC = new TField("sid", (byte)11, (short)1);

		public getDeviceServicesBySid_args() {}

		public getDeviceServicesBySid_args(String sid) {
			this.sid = sid;
		}

		public void read(TProtocol iprot) throws TException {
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
						if (field.type == 11) {
							this.sid = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDeviceServicesBySid_args"));
			if (this.sid != null) {
				oprot.writeFieldBegin(SID_FIELD_DESC);
				oprot.writeString(this.sid);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Holds the DeviceServices answer for a sid lookup in field 0. Decoding goes through
	 * DeviceServices.read.
	 */
	public static final class getDeviceServicesBySid_result implements Serializable {
		public DeviceServices success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getDeviceServicesBySid_result() {}

		public getDeviceServicesBySid_result(DeviceServices success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.success = new DeviceServices();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDeviceServicesBySid_result"));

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
	 * Field 1 is a Device struct, field 2 is a list (type 15) of Description structs and field 3
	 * is a string. Each field is written only when non-null.
	 */
	public static final class remoteServicesFound_args implements Serializable {
		public Device remoteDevice;
		public List<Description> serviceDescriptions;
		public String explorerId;
		private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", (byte)12, (short)1);
		private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField("serviceDescriptions", (byte)15, (short)2);
		private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte)11, (short)3);

		public remoteServicesFound_args() {}

		public remoteServicesFound_args(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
			this.remoteDevice = remoteDevice;
			this.serviceDescriptions = serviceDescriptions;
			this.explorerId = explorerId;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.remoteDevice = new Device();
							this.remoteDevice.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 15) {
							// The list header gives the element count used to size the ArrayList
							// and bound the loop. For example, a header of size 3 leads to three
							// Description reads, in wire order, followed by readListEnd.
							TList _list0 = iprot.readListBegin();
							this.serviceDescriptions = new ArrayList<Description>(_list0.size);
							for (int _i1 = 0; _i1 < _list0.size; ++_i1)
							{
								Description _elem2;
								_elem2 = new Description();
								_elem2.read(iprot);
								this.serviceDescriptions.add(_elem2);
							}
							iprot.readListEnd();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 3:
						if (field.type == 11) {
							this.explorerId = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("remoteServicesFound_args"));
			if (this.remoteDevice != null) {
				oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
				this.remoteDevice.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.serviceDescriptions != null) {
				oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
				// The header records the element type as struct and the current size. The loop
				// then writes exactly that many element bodies, which the reader's counted loop
				// depends on.
				oprot.writeListBegin(new TList((byte)12, this.serviceDescriptions.size()));
				for (Description _iter3 : this.serviceDescriptions)
				{
					_iter3.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
				oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(this.explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty acknowledgement for remoteServicesFound. It is still sent so that the caller's
	 * blocking read completes.
	 */
	public static final class remoteServicesFound_result implements Serializable {

		public remoteServicesFound_result() {}

		public void read(TProtocol iprot) throws TException {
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
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("remoteServicesFound_result"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Mirrors remoteServicesFound_args field for field, ids 1 to 3 with the same types, so any
	 * change to one should be made to the other as well.
	 */
	public static final class remoteServicesLost_args implements Serializable {
		public Device remoteDevice;
		public List<Description> serviceDescriptions;
		public String explorerId;
		private static final TField REMOTE_DEVICE_FIELD_DESC = new TField("remoteDevice", (byte)12, (short)1);
		private static final TField SERVICE_DESCRIPTIONS_FIELD_DESC = new TField("serviceDescriptions", (byte)15, (short)2);
		private static final TField EXPLORER_ID_FIELD_DESC = new TField("explorerId", (byte)11, (short)3);

		public remoteServicesLost_args() {}

		public remoteServicesLost_args(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
			this.remoteDevice = remoteDevice;
			this.serviceDescriptions = serviceDescriptions;
			this.explorerId = explorerId;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.remoteDevice = new Device();
							this.remoteDevice.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 2:
						if (field.type == 15) {
							// As in remoteServicesFound_args, the list is presized from the header
							// count and filled with freshly read Description elements.
							TList _list4 = iprot.readListBegin();
							this.serviceDescriptions = new ArrayList<Description>(_list4.size);
							for (int _i5 = 0; _i5 < _list4.size; ++_i5)
							{
								Description _elem6;
								_elem6 = new Description();
								_elem6.read(iprot);
								this.serviceDescriptions.add(_elem6);
							}
							iprot.readListEnd();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					case 3:
						if (field.type == 11) {
							this.explorerId = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("remoteServicesLost_args"));
			if (this.remoteDevice != null) {
				oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
				this.remoteDevice.write(oprot);
				oprot.writeFieldEnd();
			}
			if (this.serviceDescriptions != null) {
				oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
				// The size is taken from the list before iteration. Changing the list while it is
				// being written would desynchronize the count from the bodies actually sent.
				oprot.writeListBegin(new TList((byte)12, this.serviceDescriptions.size()));
				for (Description _iter7 : this.serviceDescriptions)
				{
					_iter7.write(oprot);
				}
				oprot.writeListEnd();
				oprot.writeFieldEnd();
			}
			if (this.explorerId != null) {
				oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
				oprot.writeString(this.explorerId);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Empty acknowledgement for remoteServicesLost. It has the same shape as the other void
	 * results.
	 */
	public static final class remoteServicesLost_result implements Serializable {

		public remoteServicesLost_result() {}

		public void read(TProtocol iprot) throws TException {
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
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("remoteServicesLost_result"));
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * One optional string, dataProvider, in field 1 with type 11 (string).
	 */
	public static final class getDataExporterFor_args implements Serializable {
		public String dataProvider;
		private static final TField DATA_PROVIDER_FIELD_DESC = new TField("dataProvider", (byte)11, (short)1);

		public getDataExporterFor_args() {}

		public getDataExporterFor_args(String dataProvider) {
			this.dataProvider = dataProvider;
		}

		public void read(TProtocol iprot) throws TException {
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
						// A dataProvider sent with any type other than string is skipped, leaving
						// the field null for the implementation.
						if (field.type == 11) {
							this.dataProvider = iprot.readString();
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDataExporterFor_args"));
			if (this.dataProvider != null) {
				oprot.writeFieldBegin(DATA_PROVIDER_FIELD_DESC);
				oprot.writeString(this.dataProvider);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

	/**
	 * Holds the DeviceCallback returned by getDataExporterFor in field 0. It is decoded through
	 * DeviceCallback.read, like the listener fields in the argument structs.
	 */
	public static final class getDataExporterFor_result implements Serializable {
		public DeviceCallback success;
		private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);

		public getDataExporterFor_result() {}

		public getDataExporterFor_result(DeviceCallback success) {
			this.success = success;
		}

		public void read(TProtocol iprot) throws TException {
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
							this.success = new DeviceCallback();
							this.success.read(iprot);
						} else { 
							TProtocolUtil.skip(iprot, field.type);
						}
						break;
					default:
						TProtocolUtil.skip(iprot, field.type);
				}
				iprot.readFieldEnd();
			}
			iprot.readStructEnd();
		}

		public void write(TProtocol oprot) throws TException {
			oprot.writeStructBegin(new TStruct("getDataExporterFor_result"));

			// A null callback is omitted, which the caller turns into its code 5 unknown-result
			// failure.
			if (this.success != null) {
				oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
				this.success.write(oprot);
				oprot.writeFieldEnd();
			}
			oprot.writeFieldStop();
			oprot.writeStructEnd();
		}

	}

}
