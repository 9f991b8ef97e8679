/*
 * Defines the remote interface of a registrar service along with both ends of its Thrift binding.
 * A caller invokes a Client method, which writes a call message holding the matching _args struct,
 * flushes it, and then blocks until it can decode the matching _result struct or rethrow the
 * TApplicationException the peer sent. On the serving side, Processor reads the call header and
 * picks a branch by method name. It decodes the same _args struct, calls the Iface implementation,
 * and writes a reply carrying the _result struct under the caller's sequence id. Each nested _args
 * and _result class writes its non-null fields under fixed numeric ids and reads them back by id
 * and type, so both sides must keep those ids and types identical for a call to round-trip.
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
 * Container for the interface, the client stub, the dispatcher and the per-operation wire structs;
 * it has no fields or methods of its own.
 */
public class Registrar {
   /**
    * Operations a Registrar exposes. Client forwards each call over the wire, and Processor
    * dispatches incoming calls to an implementation of this interface. Every method can throw TException;
    * on Client that includes any transport or protocol failure.
    */
   public static interface Iface {
      /**
       * Arguments travel as field 1 (struct) and field 2 (list of strings) of
       * registerService_args. Through Client the returned Description is never null, because a
       * reply without field 0 becomes TApplicationException code 5.
       */
      Description registerService(Description description, List<String> internalTransportsSupported) throws TException;

      /**
       * Void call: Client still waits for the empty reply, so it returns only after the serving
       * side has run the implementation and written that reply.
       */
      void deregisterService(Description description) throws TException;

      /**
       * The five arguments map to field ids 1 to 5. The three numeric ones are always serialized,
       * even when zero, while a null string argument is left out of the request.
       */
      DeviceCallback registerCallback(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security) throws TException;

      /**
       * The callback is sent as struct field 1; a null cb is left off the wire and reaches the
       * implementation as null.
       */
      void deregisterCallback(DeviceCallback cb) throws TException;

      /**
       * Takes no arguments; the returned list comes back in field 0 and is decoded element by
       * element as Description structs.
       */
      List<Description> getLocalRegisteredServices() throws TException;

      /**
       * sd is field 1 and explorerIds is field 2; either may be null, and the implementation on
       * the serving side then also receives null.
       */
      void search(Description sd, List<String> explorerIds) throws TException;

      /**
       * Same fields as search plus accountOnly as field 3, which is always written, so false is
       * sent explicitly rather than left out.
       */
      void searchAll(Description sd, List<String> explorerIds, boolean accountOnly) throws TException;

      /**
       * The only argument is the explorer id list in field 1; an empty list is sent as a
       * zero-length list, while null is left out and arrives as null.
       */
      void cancelSearch(List<String> explorerIds) throws TException;

      /**
       * The listener is sent as struct field 1; nothing is returned beyond completion of the call.
       */
      void addRegistrarListener(DeviceCallback listener) throws TException;

      /**
       * Uses the same field layout as addRegistrarListener; only the method name in the message
       * header differs, and that name picks the branch in Processor.
       */
      void removeRegistrarListener(DeviceCallback listener) throws TException;

      /**
       * filter is struct field 1; the result is a list of Device structs in field 0, and through
       * Client that result is never null.
       */
      List<Device> getKnownDevices(DescriptionFilter filter) throws TException;

      /**
       * devices goes out as a list of structs in field 1; the reply carries no data, so the call
       * reports only completion or failure.
       */
      void verifyConnectivity(List<Device> devices) throws TException;

      /**
       * Same argument layout as getKnownDevices, but the result list holds Description structs
       * instead of Device structs.
       */
      List<Description> getFilteredServices(DescriptionFilter filter) throws TException;

      /**
       * No arguments; each element of the returned list is decoded as a DeviceServices struct by
       * its own read method.
       */
      List<DeviceServices> getAllServices() throws TException;

      /**
       * device is struct field 1; the Description list in field 0 of the reply becomes the return
       * value.
       */
      List<Description> getServicesByDevice(Device device) throws TException;

      /**
       * uuid is string field 1. Through Client, a reply that lacks a Device raises code 5 instead
       * of returning null.
       */
      Device getDevice(String uuid) throws TException;

      /**
       * No arguments; returns a list of Device structs taken from field 0 of the reply.
       */
      List<Device> getDevicesAndAllExplorerRoutes() throws TException;

      /**
       * Shares its argument and result layouts with getConnectionInfo2; only the method name tells
       * the two calls apart on the wire.
       */
      ConnectionInfo getConnectionInfo(String uuid) throws TException;

      /**
       * Wire-identical to getConnectionInfo apart from the method name, which Processor uses to
       * route it to this separate method.
       */
      ConnectionInfo getConnectionInfo2(String uuid) throws TException;

      /**
       * No arguments and an empty reply.
       */
      void clearDiscoveredCache() throws TException;

      /**
       * Returns a list of strings from field 0; an empty list is a valid answer, but a missing
       * field raises code 5 through Client.
       */
      List<String> getAvailableExplorers() throws TException;

      /**
       * isDiscoverable (field 1) and timeout (field 2) are always written; explorerIds (field 3)
       * is written only when non-null.
       */
      void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds) throws TException;

      /**
       * dataExporter is struct field 1 and supportedServices is the string list in field 2; the
       * reply carries no data.
       */
      void registerDataExporter(Description dataExporter, List<String> supportedServices) throws TException;

      /**
       * Only the Description in field 1 is sent; the reply is an empty struct.
       */
      void deregisterDataExporter(Description dataExporter) throws TException;

      /**
       * id is string field 1; the reply is empty.
       */
      void whisperlinkConsumerInit(String id) throws TException;

      /**
       * sid is string field 1 and the answer is string field 0. Through Client, a null returned by
       * the implementation becomes code 5 rather than null.
       */
      String getAppId(String sid) throws TException;
   }

   /**
    * Synchronous stub: each method writes one call message on oprot_ and then reads exactly one
    * reply from iprot_. The reply's sequence id is compared with seqid_, which the next call
    * overwrites, so calls on one Client must not overlap: a request may start only after the
    * previous reply has been read.
    */
   public static class Client implements Iface, org.apache.thrift.TServiceClient {
      /**
       * Protocol that replies are read from; Factory.getClient(TProtocol) makes it the same object
       * as oprot_.
       */
      protected TProtocol iprot_;
      /**
       * Protocol that call messages are written to and flushed through.
       */
      protected TProtocol oprot_;
      /**
       * Incremented before each call and placed in the call header; it starts at 0, so the first
       * call carries id 1. Past Integer.MAX_VALUE it wraps to a negative value, and the equality
       * check still matches because the peer echoes the same wrapped number.
       */
      protected int seqid_;

      public TProtocol getInputProtocol() {
         return this.iprot_;
      }

      public TProtocol getOutputProtocol() {
         return this.oprot_;
      }

      /**
       * Stores both protocols without checks; a null protocol fails only when the first call tries
       * to use it.
       */
      public Client(TProtocol iprot, TProtocol oprot) {
         this.iprot_ = iprot;
         this.oprot_ = oprot;
      }

      /**
       * Every Client method runs the same round trip: write a call header (type 1) with seqid_
       * incremented first, encode the args struct, end the message, flush, then block on
       * readMessageBegin. For example, the third call on a fresh Client sends seqid 3 and accepts
       * only a reply header carrying 3.
       */
      public Description registerService(Description description, List<String> internalTransportsSupported) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("registerService", (byte)1, ++this.seqid_));
         registerService_args args = new registerService_args(description, internalTransportsSupported);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         // Flushing pushes the request out of any buffering transport; without it, the blocking
         // read that follows could wait for a reply to a request the peer never received.
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         // When the header's type is 3 the body is an error structure, not a result. It is decoded by
         // TApplicationException.read and rethrown to the caller.
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "registerService failed: out of sequence response");
         } else {
            // Decoding into a fresh result object leaves success null when the reply has no field
            // 0.
            registerService_result result = new registerService_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // success is null when the remote implementation returned null, because its
            // result.write then leaves out field 0. That case becomes code 5 (missing result)
            // instead of a null return.
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "registerService failed: unknown result");
            }
         }
      }

      /**
       * Void round trip: after the same header and sequence checks, the empty result struct is
       * read only to consume the reply body up to its end.
       */
      public void deregisterService(Description description) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("deregisterService", (byte)1, ++this.seqid_));
         deregisterService_args args = new deregisterService_args(description);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterService failed: out of sequence response");
         } else {
            // The result's read skips any field present in the reply, so a peer that sends extra
            // return fields does not break this call.
            deregisterService_result result = new deregisterService_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * The int and short arguments are copied into the args struct and always serialized, so zero
       * values reach the server as zeros rather than as missing fields.
       */
      public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("registerCallback", (byte)1, ++this.seqid_));
         registerCallback_args args = new registerCallback_args(cbIdPrefix, internalTransport, accessLevel, version, security);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "registerCallback failed: out of sequence response");
         } else {
            registerCallback_result result = new registerCallback_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // Returns the DeviceCallback decoded from field 0 of the reply, a newly built object
            // separate from any argument.
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "registerCallback failed: unknown result");
            }
         }
      }

      /**
       * Sends the DeviceCallback as the only argument; a null cb produces an args struct that
       * holds just the stop marker.
       */
      public void deregisterCallback(DeviceCallback cb) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("deregisterCallback", (byte)1, ++this.seqid_));
         deregisterCallback_args args = new deregisterCallback_args(cb);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterCallback failed: out of sequence response");
         } else {
            deregisterCallback_result result = new deregisterCallback_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * The args struct here has no fields, so the request body is an empty struct and only the
       * method name and seqid carry meaning.
       */
      public List<Description> getLocalRegisteredServices() throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte)1, ++this.seqid_));
         getLocalRegisteredServices_args args = new getLocalRegisteredServices_args();
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getLocalRegisteredServices failed: out of sequence response");
         } else {
            getLocalRegisteredServices_result result = new getLocalRegisteredServices_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // An empty list from the server arrives as an empty ArrayList and is returned as-is;
            // only a missing field 0 causes code 5.
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getLocalRegisteredServices failed: unknown result");
            }
         }
      }

      /**
       * Returns once the server has run its search implementation and replied; no search results
       * come back through this call.
       */
      public void search(Description sd, List<String> explorerIds) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("search", (byte)1, ++this.seqid_));
         search_args args = new search_args(sd, explorerIds);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "search failed: out of sequence response");
         } else {
            search_result result = new search_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Adds accountOnly to the search arguments; it is serialized every time, so the serving side
       * always sees a value in field 3 from this client.
       */
      public void searchAll(Description sd, List<String> explorerIds, boolean accountOnly) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("searchAll", (byte)1, ++this.seqid_));
         searchAll_args args = new searchAll_args(sd, explorerIds, accountOnly);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "searchAll failed: out of sequence response");
         } else {
            searchAll_result result = new searchAll_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * A null explorerIds is left out of the request and arrives as null on the serving side,
       * while an empty list arrives as an empty list.
       */
      public void cancelSearch(List<String> explorerIds) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("cancelSearch", (byte)1, ++this.seqid_));
         cancelSearch_args args = new cancelSearch_args(explorerIds);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "cancelSearch failed: out of sequence response");
         } else {
            cancelSearch_result result = new cancelSearch_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * The DeviceCallback is encoded by its own write method inside field 1 of the args struct.
       */
      public void addRegistrarListener(DeviceCallback listener) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("addRegistrarListener", (byte)1, ++this.seqid_));
         addRegistrarListener_args args = new addRegistrarListener_args(listener);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "addRegistrarListener failed: out of sequence response");
         } else {
            addRegistrarListener_result result = new addRegistrarListener_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Identical to addRegistrarListener on the wire except for the header name, which is what
       * sends it to a different Processor branch.
       */
      public void removeRegistrarListener(DeviceCallback listener) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("removeRegistrarListener", (byte)1, ++this.seqid_));
         removeRegistrarListener_args args = new removeRegistrarListener_args(listener);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "removeRegistrarListener failed: out of sequence response");
         } else {
            removeRegistrarListener_result result = new removeRegistrarListener_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * The filter may be null, in which case field 1 is left out; the list of Device structs in
       * the reply becomes the return value.
       */
      public List<Device> getKnownDevices(DescriptionFilter filter) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getKnownDevices", (byte)1, ++this.seqid_));
         getKnownDevices_args args = new getKnownDevices_args(filter);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getKnownDevices failed: out of sequence response");
         } else {
            getKnownDevices_result result = new getKnownDevices_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getKnownDevices failed: unknown result");
            }
         }
      }

      /**
       * Encodes each Device in order into a struct list; a null element in devices throws
       * NullPointerException inside args.write.
       */
      public void verifyConnectivity(List<Device> devices) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("verifyConnectivity", (byte)1, ++this.seqid_));
         verifyConnectivity_args args = new verifyConnectivity_args(devices);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "verifyConnectivity failed: out of sequence response");
         } else {
            verifyConnectivity_result result = new verifyConnectivity_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Same request shape as getKnownDevices, but the reply list is decoded as Description
       * structs.
       */
      public List<Description> getFilteredServices(DescriptionFilter filter) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getFilteredServices", (byte)1, ++this.seqid_));
         getFilteredServices_args args = new getFilteredServices_args(filter);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getFilteredServices failed: out of sequence response");
         } else {
            getFilteredServices_result result = new getFilteredServices_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getFilteredServices failed: unknown result");
            }
         }
      }

      /**
       * No arguments; each reply element is a DeviceServices struct decoded by its own read
       * method.
       */
      public List<DeviceServices> getAllServices() throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getAllServices", (byte)1, ++this.seqid_));
         getAllServices_args args = new getAllServices_args();
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getAllServices failed: out of sequence response");
         } else {
            getAllServices_result result = new getAllServices_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getAllServices failed: unknown result");
            }
         }
      }

      /**
       * Sends the Device struct as the only argument and returns the Description list decoded from
       * field 0.
       */
      public List<Description> getServicesByDevice(Device device) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getServicesByDevice", (byte)1, ++this.seqid_));
         getServicesByDevice_args args = new getServicesByDevice_args(device);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getServicesByDevice failed: out of sequence response");
         } else {
            getServicesByDevice_result result = new getServicesByDevice_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getServicesByDevice failed: unknown result");
            }
         }
      }

      /**
       * uuid is sent as string field 1, or left out when null. A reply without a Device raises
       * code 5, so callers cannot treat a null return as an unknown uuid.
       */
      public Device getDevice(String uuid) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getDevice", (byte)1, ++this.seqid_));
         getDevice_args args = new getDevice_args(uuid);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getDevice failed: out of sequence response");
         } else {
            getDevice_result result = new getDevice_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getDevice failed: unknown result");
            }
         }
      }

      /**
       * Argument-free call that returns a list of Device structs from field 0.
       */
      public List<Device> getDevicesAndAllExplorerRoutes() throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte)1, ++this.seqid_));
         getDevicesAndAllExplorerRoutes_args args = new getDevicesAndAllExplorerRoutes_args();
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
         } else {
            getDevicesAndAllExplorerRoutes_result result = new getDevicesAndAllExplorerRoutes_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getDevicesAndAllExplorerRoutes failed: unknown result");
            }
         }
      }

      /**
       * Returns a ConnectionInfo decoded from field 0; the call shares its args and result layout
       * with getConnectionInfo2.
       */
      public ConnectionInfo getConnectionInfo(String uuid) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getConnectionInfo", (byte)1, ++this.seqid_));
         getConnectionInfo_args args = new getConnectionInfo_args(uuid);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getConnectionInfo failed: out of sequence response");
         } else {
            getConnectionInfo_result result = new getConnectionInfo_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getConnectionInfo failed: unknown result");
            }
         }
      }

      /**
       * Encoded exactly like getConnectionInfo; only the method name differs, so the two calls
       * cannot be told apart by their payloads.
       */
      public ConnectionInfo getConnectionInfo2(String uuid) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getConnectionInfo2", (byte)1, ++this.seqid_));
         getConnectionInfo2_args args = new getConnectionInfo2_args(uuid);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getConnectionInfo2 failed: out of sequence response");
         } else {
            getConnectionInfo2_result result = new getConnectionInfo2_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getConnectionInfo2 failed: unknown result");
            }
         }
      }

      /**
       * Argument-free void call; the caller learns only that the server finished or failed.
       */
      public void clearDiscoveredCache() throws TException {
         this.oprot_.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte)1, ++this.seqid_));
         clearDiscoveredCache_args args = new clearDiscoveredCache_args();
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "clearDiscoveredCache failed: out of sequence response");
         } else {
            clearDiscoveredCache_result result = new clearDiscoveredCache_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Returns the string list from field 0; an empty list is a valid result, while a missing one
       * raises code 5.
       */
      public List<String> getAvailableExplorers() throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getAvailableExplorers", (byte)1, ++this.seqid_));
         getAvailableExplorers_args args = new getAvailableExplorers_args();
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getAvailableExplorers failed: out of sequence response");
         } else {
            getAvailableExplorers_result result = new getAvailableExplorers_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getAvailableExplorers failed: unknown result");
            }
         }
      }

      /**
       * isDiscoverable and timeout are always written, and explorerIds only when non-null. For
       * example, setDiscoverable(true, 0, null) sends field 1 as true, field 2 as zero and no
       * field 3.
       */
      public void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("setDiscoverable", (byte)1, ++this.seqid_));
         setDiscoverable_args args = new setDiscoverable_args(isDiscoverable, timeout, explorerIds);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "setDiscoverable failed: out of sequence response");
         } else {
            setDiscoverable_result result = new setDiscoverable_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Sends the exporter Description and the supported service names as fields 1 and 2; nothing
       * comes back but completion.
       */
      public void registerDataExporter(Description dataExporter, List<String> supportedServices) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("registerDataExporter", (byte)1, ++this.seqid_));
         registerDataExporter_args args = new registerDataExporter_args(dataExporter, supportedServices);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "registerDataExporter failed: out of sequence response");
         } else {
            registerDataExporter_result result = new registerDataExporter_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Counterpart of registerDataExporter that carries only the Description.
       */
      public void deregisterDataExporter(Description dataExporter) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("deregisterDataExporter", (byte)1, ++this.seqid_));
         deregisterDataExporter_args args = new deregisterDataExporter_args(dataExporter);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "deregisterDataExporter failed: out of sequence response");
         } else {
            deregisterDataExporter_result result = new deregisterDataExporter_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * Sends id as string field 1 and waits for the empty reply.
       */
      public void whisperlinkConsumerInit(String id) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte)1, ++this.seqid_));
         whisperlinkConsumerInit_args args = new whisperlinkConsumerInit_args(id);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "whisperlinkConsumerInit failed: out of sequence response");
         } else {
            whisperlinkConsumerInit_result result = new whisperlinkConsumerInit_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
         }
      }

      /**
       * The only call whose return value is a plain string; a null result from the server raises
       * code 5.
       */
      public String getAppId(String sid) throws TException {
         this.oprot_.writeMessageBegin(new TMessage("getAppId", (byte)1, ++this.seqid_));
         getAppId_args args = new getAppId_args(sid);
         args.write(this.oprot_);
         this.oprot_.writeMessageEnd();
         this.oprot_.getTransport().flush();
         TMessage msg = this.iprot_.readMessageBegin();
         if(msg.type == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
         } else if(msg.seqid != this.seqid_) {
            throw new TApplicationException(4, "getAppId failed: out of sequence response");
         } else {
            getAppId_result result = new getAppId_result();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if(result.success != null) {
               return result.success;
            } else {
               throw new TApplicationException(5, "getAppId failed: unknown result");
            }
         }
      }

      /**
       * Lets generic Thrift code build Registrar clients from protocols without knowing the
       * concrete stub class.
       */
      public static class Factory implements TServiceClientFactory<Client> {
         public Factory() {
         }

         /**
          * Uses one protocol for both directions, so requests and replies share a single
          * transport.
          */
         public Registrar.Client getClient(TProtocol prot) {
            return new Registrar.Client(prot, prot);
         }

         /**
          * Takes separate input and output protocols, for setups where each direction has its own
          * transport.
          */
         public Registrar.Client getClient(TProtocol iprot, TProtocol oprot) {
            return new Registrar.Client(iprot, oprot);
         }
      }
   }

   /**
    * Serving side of the binding. Each process call handles one incoming message: it decodes the
    * named call's args, invokes iface_, and writes one reply, or it answers an unknown name with
    * an error message.
    */
   public static class Processor<I extends Iface> implements org.apache.thrift.TProcessor {
      /**
       * The implementation that every dispatch branch calls; it is set once in the constructor.
       */
      private Registrar.Iface iface_;

      /**
       * Stores the implementation without a null check, so a null iface fails only when the first
       * recognised call is dispatched.
       */
      public Processor(Registrar.Iface iface) {
         this.iface_ = iface;
      }

      /**
       * Passes null for msg, so the overload below reads the call header itself.
       */
      public boolean process(TProtocol iprot, TProtocol oprot) throws TException {
         return this.process(iprot, oprot, null);
      }

      /**
       * Callers that have already read the header pass it as msg; iprot must then still be
       * positioned at the start of the argument struct.
       */
      public boolean process(TProtocol iprot, TProtocol oprot, TMessage msg) throws TException {
         if(msg == null) {
            msg = iprot.readMessageBegin();
         }

         // Kept so every reply echoes the caller's id, which Client compares against the id it
         // sent.
         int seqid = msg.seqid;

         try {
            // Each branch keeps the same order: decode args, finish the incoming message, call the
            // implementation, then write a type 2 (reply) message holding the result and flush.
            if(msg.name.equals("registerService")) {
               registerService_args args = new registerService_args();
               args.read(iprot);
               // Because the request is fully consumed before the implementation runs, the input
               // stays positioned at the next message even if the implementation throws.
               iprot.readMessageEnd();
               registerService_result result = new registerService_result();
               // A null return is stored as-is; result.write then leaves out field 0, and Client
               // turns that into code 5.
               result.success = this.iface_.registerService(args.description, args.internalTransportsSupported);
               // Reply header of type 2 carrying the caller's seqid; a different id would make
               // Client throw code 4.
               oprot.writeMessageBegin(new TMessage("registerService", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               // Flushing here delivers the reply before process returns, so the blocked Client
               // read can complete.
               oprot.getTransport().flush();
            } else if(msg.name.equals("deregisterService")) {
               deregisterService_args args = new deregisterService_args();
               args.read(iprot);
               iprot.readMessageEnd();
               deregisterService_result result = new deregisterService_result();
               // Void branches still write an empty result struct, so the Client waiting on this
               // call receives a reply.
               this.iface_.deregisterService(args.description);
               oprot.writeMessageBegin(new TMessage("deregisterService", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("registerCallback")) {
               registerCallback_args args = new registerCallback_args();
               args.read(iprot);
               iprot.readMessageEnd();
               registerCallback_result result = new registerCallback_result();
               // Primitive arguments hold 0 when the request left them out, and those values are
               // passed to the implementation as they are.
               result.success = this.iface_.registerCallback(args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version, args.security);
               oprot.writeMessageBegin(new TMessage("registerCallback", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("deregisterCallback")) {
               deregisterCallback_args args = new deregisterCallback_args();
               args.read(iprot);
               iprot.readMessageEnd();
               deregisterCallback_result result = new deregisterCallback_result();
               this.iface_.deregisterCallback(args.cb);
               oprot.writeMessageBegin(new TMessage("deregisterCallback", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getLocalRegisteredServices")) {
               getLocalRegisteredServices_args args = new getLocalRegisteredServices_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getLocalRegisteredServices_result result = new getLocalRegisteredServices_result();
               result.success = this.iface_.getLocalRegisteredServices();
               oprot.writeMessageBegin(new TMessage("getLocalRegisteredServices", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("search")) {
               search_args args = new search_args();
               args.read(iprot);
               iprot.readMessageEnd();
               search_result result = new search_result();
               // Null sd or explorerIds, from a request that left those fields out, are passed
               // through to the implementation unchanged.
               this.iface_.search(args.sd, args.explorerIds);
               oprot.writeMessageBegin(new TMessage("search", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("searchAll")) {
               searchAll_args args = new searchAll_args();
               args.read(iprot);
               iprot.readMessageEnd();
               searchAll_result result = new searchAll_result();
               // accountOnly is false when the request lacked field 3 or sent it with a non-bool
               // type.
               this.iface_.searchAll(args.sd, args.explorerIds, args.accountOnly);
               oprot.writeMessageBegin(new TMessage("searchAll", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("cancelSearch")) {
               cancelSearch_args args = new cancelSearch_args();
               args.read(iprot);
               iprot.readMessageEnd();
               cancelSearch_result result = new cancelSearch_result();
               this.iface_.cancelSearch(args.explorerIds);
               oprot.writeMessageBegin(new TMessage("cancelSearch", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("addRegistrarListener")) {
               addRegistrarListener_args args = new addRegistrarListener_args();
               args.read(iprot);
               iprot.readMessageEnd();
               addRegistrarListener_result result = new addRegistrarListener_result();
               this.iface_.addRegistrarListener(args.listener);
               oprot.writeMessageBegin(new TMessage("addRegistrarListener", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("removeRegistrarListener")) {
               removeRegistrarListener_args args = new removeRegistrarListener_args();
               args.read(iprot);
               iprot.readMessageEnd();
               removeRegistrarListener_result result = new removeRegistrarListener_result();
               this.iface_.removeRegistrarListener(args.listener);
               oprot.writeMessageBegin(new TMessage("removeRegistrarListener", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getKnownDevices")) {
               getKnownDevices_args args = new getKnownDevices_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getKnownDevices_result result = new getKnownDevices_result();
               // filter is null when field 1 was absent, and it is passed straight to the
               // implementation.
               result.success = this.iface_.getKnownDevices(args.filter);
               oprot.writeMessageBegin(new TMessage("getKnownDevices", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("verifyConnectivity")) {
               verifyConnectivity_args args = new verifyConnectivity_args();
               args.read(iprot);
               iprot.readMessageEnd();
               verifyConnectivity_result result = new verifyConnectivity_result();
               this.iface_.verifyConnectivity(args.devices);
               oprot.writeMessageBegin(new TMessage("verifyConnectivity", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getFilteredServices")) {
               getFilteredServices_args args = new getFilteredServices_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getFilteredServices_result result = new getFilteredServices_result();
               result.success = this.iface_.getFilteredServices(args.filter);
               oprot.writeMessageBegin(new TMessage("getFilteredServices", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getAllServices")) {
               getAllServices_args args = new getAllServices_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getAllServices_result result = new getAllServices_result();
               result.success = this.iface_.getAllServices();
               oprot.writeMessageBegin(new TMessage("getAllServices", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getServicesByDevice")) {
               getServicesByDevice_args args = new getServicesByDevice_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getServicesByDevice_result result = new getServicesByDevice_result();
               result.success = this.iface_.getServicesByDevice(args.device);
               oprot.writeMessageBegin(new TMessage("getServicesByDevice", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getDevice")) {
               getDevice_args args = new getDevice_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getDevice_result result = new getDevice_result();
               // uuid is null if field 1 was missing or had a type other than string.
               result.success = this.iface_.getDevice(args.uuid);
               oprot.writeMessageBegin(new TMessage("getDevice", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getDevicesAndAllExplorerRoutes")) {
               getDevicesAndAllExplorerRoutes_args args = new getDevicesAndAllExplorerRoutes_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getDevicesAndAllExplorerRoutes_result result = new getDevicesAndAllExplorerRoutes_result();
               result.success = this.iface_.getDevicesAndAllExplorerRoutes();
               oprot.writeMessageBegin(new TMessage("getDevicesAndAllExplorerRoutes", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getConnectionInfo")) {
               getConnectionInfo_args args = new getConnectionInfo_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getConnectionInfo_result result = new getConnectionInfo_result();
               result.success = this.iface_.getConnectionInfo(args.uuid);
               oprot.writeMessageBegin(new TMessage("getConnectionInfo", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getConnectionInfo2")) {
               getConnectionInfo2_args args = new getConnectionInfo2_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getConnectionInfo2_result result = new getConnectionInfo2_result();
               // Separate branch from getConnectionInfo, so each name reaches its own
               // implementation method even though the payloads match.
               result.success = this.iface_.getConnectionInfo2(args.uuid);
               oprot.writeMessageBegin(new TMessage("getConnectionInfo2", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("clearDiscoveredCache")) {
               clearDiscoveredCache_args args = new clearDiscoveredCache_args();
               args.read(iprot);
               iprot.readMessageEnd();
               clearDiscoveredCache_result result = new clearDiscoveredCache_result();
               this.iface_.clearDiscoveredCache();
               oprot.writeMessageBegin(new TMessage("clearDiscoveredCache", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getAvailableExplorers")) {
               getAvailableExplorers_args args = new getAvailableExplorers_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getAvailableExplorers_result result = new getAvailableExplorers_result();
               result.success = this.iface_.getAvailableExplorers();
               oprot.writeMessageBegin(new TMessage("getAvailableExplorers", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("setDiscoverable")) {
               setDiscoverable_args args = new setDiscoverable_args();
               args.read(iprot);
               iprot.readMessageEnd();
               setDiscoverable_result result = new setDiscoverable_result();
               // timeout is 0 and isDiscoverable is false when those fields were absent from the
               // request.
               this.iface_.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
               oprot.writeMessageBegin(new TMessage("setDiscoverable", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("registerDataExporter")) {
               registerDataExporter_args args = new registerDataExporter_args();
               args.read(iprot);
               iprot.readMessageEnd();
               registerDataExporter_result result = new registerDataExporter_result();
               this.iface_.registerDataExporter(args.dataExporter, args.supportedServices);
               oprot.writeMessageBegin(new TMessage("registerDataExporter", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("deregisterDataExporter")) {
               deregisterDataExporter_args args = new deregisterDataExporter_args();
               args.read(iprot);
               iprot.readMessageEnd();
               deregisterDataExporter_result result = new deregisterDataExporter_result();
               this.iface_.deregisterDataExporter(args.dataExporter);
               oprot.writeMessageBegin(new TMessage("deregisterDataExporter", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("whisperlinkConsumerInit")) {
               whisperlinkConsumerInit_args args = new whisperlinkConsumerInit_args();
               args.read(iprot);
               iprot.readMessageEnd();
               whisperlinkConsumerInit_result result = new whisperlinkConsumerInit_result();
               this.iface_.whisperlinkConsumerInit(args.id);
               oprot.writeMessageBegin(new TMessage("whisperlinkConsumerInit", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else if(msg.name.equals("getAppId")) {
               getAppId_args args = new getAppId_args();
               args.read(iprot);
               iprot.readMessageEnd();
               getAppId_result result = new getAppId_result();
               result.success = this.iface_.getAppId(args.sid);
               oprot.writeMessageBegin(new TMessage("getAppId", (byte)2, seqid));
               result.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            } else {
               // Skips the unknown call's argument struct (type 12) so that the input is
               // positioned past this message before the error reply is written.
               TProtocolUtil.skip(iprot, (byte)12);
               iprot.readMessageEnd();
               // Code 1 is Thrift's unknown-method code; the offending name is embedded in the
               // message so the Client that rethrows it shows which call was rejected.
               TApplicationException error = new TApplicationException(1, "Invalid method name: \'" + msg.name + "\'");
               // The error reply echoes the request's sequence id.
               oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, msg.seqid));
               error.write(oprot);
               oprot.writeMessageEnd();
               oprot.getTransport().flush();
            }

            // true means the message was consumed and a reply was written, whichever branch ran,
            // including the unknown-name branch.
            return true;
         } catch (org.apache.thrift.protocol.TProtocolException e) {
            // Ends the incoming message before replying, so the protocol's message state is closed
            // before a new reply begins.
            iprot.readMessageEnd();
            // Code 7 is Thrift's protocol-error code; the decoding error's message is passed on,
            // and the Client side rethrows it as a TApplicationException.
            TApplicationException error = new TApplicationException(7, e.getMessage());
            oprot.writeMessageBegin(new TMessage(msg.name, (byte)3, seqid));
            error.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // false tells the caller that decoding failed, even though an error reply has been
            // sent.
            return false;
         }
      }
   }

   /**
    * Reply struct for getAppId: the returned string sits in field 0 with type 11 (string). The
    * no-argument constructor is used before decoding, and the one-argument constructor when
    * building a reply.
    */
   public static final class getAppId_result implements Serializable {
      /**
       * Field id 0 is the return-value slot that Client and Processor both rely on for every
       * result struct.
       */
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)11, (short)0);
      public String success;

      public getAppId_result() {
      }

      public getAppId_result(String success) {
         this.success = success;
      }

      /**
       * Generic read loop used by every holder. It stops at a field whose type is 0. Known ids
       * with the expected type are stored. Unknown ids, or known ids with another type, are
       * skipped via TProtocolUtil.skip, so extra or changed fields from a peer are ignored rather than failing
       * the read.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               // Field 0 is accepted only as type 11. A field 0 of any other type is skipped and
               // leaves success null, which Client then reports as code 5.
               if(field.type == 11) {
                  this.success = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            // readFieldEnd runs after every field, skipped ones included, so protocols that frame
            // fields stay aligned.
            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Writes field 0 only when success is non-null, then the stop marker; a missing field is how
       * a null return reaches Client.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAppId_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeString(this.success);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getAppId: a single string sid in field 1.
    */
   public static final class getAppId_args implements Serializable {
      private static final TField SID_FIELD_DESC = new TField("sid", (byte)11, (short)1);
      public String sid;

      public getAppId_args() {
      }

      public getAppId_args(String sid) {
         this.sid = sid;
      }

      /**
       * An incoming sid with a type other than 11 is skipped and leaves sid null, so the
       * implementation then receives null.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.sid = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * A null sid writes only the stop marker, and the receiving side decodes sid as null.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAppId_args");
         oprot.writeStructBegin(struct);
         if(this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply struct: write emits only a stop marker and read discards every field, so the
    * struct only marks that the call completed.
    */
   public static final class whisperlinkConsumerInit_result implements Serializable {
      /**
       * The switch has only a default case, so every field a peer sends is skipped rather than
       * rejected.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("whisperlinkConsumerInit_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for whisperlinkConsumerInit, carrying the string id in field 1.
    */
   public static final class whisperlinkConsumerInit_args implements Serializable {
      private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)1);
      public String id;

      public whisperlinkConsumerInit_args() {
      }

      public whisperlinkConsumerInit_args(String id) {
         this.id = id;
      }

      /**
       * Decodes id from field 1 only when its type is 11; otherwise id keeps its previous value,
       * which is null on a fresh instance.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.id = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Leaves id out when it is null, so the receiver sees null as well.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("whisperlinkConsumerInit_args");
         oprot.writeStructBegin(struct);
         if(this.id != null) {
            oprot.writeFieldBegin(ID_FIELD_DESC);
            oprot.writeString(this.id);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for deregisterDataExporter; Client reads it only to reach the end of the reply
    * message.
    */
   public static final class deregisterDataExporter_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterDataExporter_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct carrying the exporter Description as struct field 1 (type 12).
    */
   public static final class deregisterDataExporter_args implements Serializable {
      private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", (byte)12, (short)1);
      public Description dataExporter;

      public deregisterDataExporter_args() {
      }

      public deregisterDataExporter_args(Description dataExporter) {
         this.dataExporter = dataExporter;
      }

      /**
       * Builds a fresh Description and lets it decode itself from the same protocol, so the nested
       * struct's fields are fully consumed before the outer loop reads its next field header.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.dataExporter = new Description();
                  this.dataExporter.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Delegates nested encoding to Description.write, between the field begin and end markers.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterDataExporter_args");
         oprot.writeStructBegin(struct);
         if(this.dataExporter != null) {
            oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for registerDataExporter; the Processor branch writes it after the implementation
    * returns.
    */
   public static final class registerDataExporter_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerDataExporter_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Two request fields: the exporter Description as field 1 and supportedServices, a string list,
    * as field 2.
    */
   public static final class registerDataExporter_args implements Serializable {
      private static final TField DATA_EXPORTER_FIELD_DESC = new TField("dataExporter", (byte)12, (short)1);
      private static final TField SUPPORTED_SERVICES_FIELD_DESC = new TField("supportedServices", (byte)15, (short)2);
      public Description dataExporter;
      public List<String> supportedServices;

      public registerDataExporter_args() {
      }

      public registerDataExporter_args(Description dataExporter, List<String> supportedServices) {
         this.dataExporter = dataExporter;
         this.supportedServices = supportedServices;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.dataExporter = new Description();
                  this.dataExporter.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Capacity comes from the list header; a header of size 0 produces an empty,
                  // non-null list, unlike a missing field, which leaves null.
                  this.supportedServices = new ArrayList<>(list.size);
                  // Reads exactly list.size elements, each as a string.
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.supportedServices.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerDataExporter_args");
         oprot.writeStructBegin(struct);
         if(this.dataExporter != null) {
            oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
         }

         if(this.supportedServices != null) {
            oprot.writeFieldBegin(SUPPORTED_SERVICES_FIELD_DESC);
            // The header declares element type 11 and the current size, so the list must not
            // change between size() and the loop, or the header and body would disagree.
            TList list = new TList((byte)11, this.supportedServices.size());
            oprot.writeListBegin(list);
            for(String elem : this.supportedServices) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for setDiscoverable.
    */
   public static final class setDiscoverable_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("setDiscoverable_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for setDiscoverable. The two primitives cannot be null, so __isset_vector
    * records whether each was supplied; explorerIds uses null for absence instead.
    */
   public static final class setDiscoverable_args implements Serializable {
      private static final TField IS_DISCOVERABLE_FIELD_DESC = new TField("isDiscoverable", (byte)2, (short)1);
      private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", (byte)8, (short)2);
      private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte)15, (short)3);
      public boolean isDiscoverable;
      public int timeout;
      public List<String> explorerIds;
      /**
       * Slot indices into __isset_vector: 0 for isDiscoverable and 1 for timeout.
       */
      private static final int __ISDISCOVERABLE_ISSET_ID = 0;
      private static final int __TIMEOUT_ISSET_ID = 1;
      /**
       * One flag per primitive field; both start false on a default-constructed instance.
       */
      private boolean[] __isset_vector = new boolean[2];

      public setDiscoverable_args() {
      }

      /**
       * Marks both primitives as set; explorerIds is stored as the caller's own list object.
       */
      public setDiscoverable_args(boolean isDiscoverable, int timeout, List<String> explorerIds) {
         this.isDiscoverable = isDiscoverable;
         this.__isset_vector[0] = true;
         this.timeout = timeout;
         this.__isset_vector[1] = true;
         this.explorerIds = explorerIds;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 2) {
                  // Decoding a primitive also flags its slot; a request without field 2 leaves
                  // timeout at 0 and slot 1 false.
                  this.isDiscoverable = iprot.readBool();
                  this.__isset_vector[0] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 8) {
                  this.timeout = iprot.readI32();
                  this.__isset_vector[1] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 3:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Each read allocates a new list, so decoding into a reused instance replaces
                  // the earlier list instead of appending to it.
                  this.explorerIds = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.explorerIds.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("setDiscoverable_args");
         oprot.writeStructBegin(struct);
         // Primitives are written unconditionally, so a default-constructed instance still sends
         // isDiscoverable false and timeout 0, with no explorerIds.
         oprot.writeFieldBegin(IS_DISCOVERABLE_FIELD_DESC);
         oprot.writeBool(this.isDiscoverable);
         oprot.writeFieldEnd();
         oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
         oprot.writeI32(this.timeout);
         oprot.writeFieldEnd();
         if(this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            TList list = new TList((byte)11, this.explorerIds.size());
            oprot.writeListBegin(list);
            for(String elem : this.explorerIds) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getAvailableExplorers with the explorer ids as a string list in field 0.
    */
   public static final class getAvailableExplorers_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<String> success;

      public getAvailableExplorers_result() {
      }

      public getAvailableExplorers_result(List<String> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Each read allocates a new list, replacing any earlier one.
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAvailableExplorers_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            // Element type 11 matches the readString loop that the receiving side runs on this
            // field.
            TList list = new TList((byte)11, this.success.size());
            oprot.writeListBegin(list);
            for(String elem : this.success) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Argument struct with no fields: write emits an empty struct, and read skips anything present.
    */
   public static final class getAvailableExplorers_args implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAvailableExplorers_args");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for clearDiscoveredCache.
    */
   public static final class clearDiscoveredCache_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("clearDiscoveredCache_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty argument struct for clearDiscoveredCache; only the method name in the header identifies
    * the request.
    */
   public static final class clearDiscoveredCache_args implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("clearDiscoveredCache_args");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getConnectionInfo2, holding a ConnectionInfo struct in field 0.
    */
   public static final class getConnectionInfo2_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
      public ConnectionInfo success;

      public getConnectionInfo2_result() {
      }

      public getConnectionInfo2_result(ConnectionInfo success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 12) {
                  // A fresh ConnectionInfo is built on each read, so a reused holder never mixes
                  // old and new values.
                  this.success = new ConnectionInfo();
                  this.success.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Leaves field 0 out when success is null; Client then throws code 5 for this call.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getConnectionInfo2_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getConnectionInfo2 with uuid as string field 1.
    */
   public static final class getConnectionInfo2_args implements Serializable {
      private static final TField UUID_FIELD_DESC = new TField("uuid", (byte)11, (short)1);
      public String uuid;

      public getConnectionInfo2_args() {
      }

      public getConnectionInfo2_args(String uuid) {
         this.uuid = uuid;
      }

      /**
       * A uuid field of the wrong type is skipped and uuid stays null.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.uuid = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getConnectionInfo2_args");
         oprot.writeStructBegin(struct);
         if(this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getConnectionInfo; its layout matches getConnectionInfo2_result.
    */
   public static final class getConnectionInfo_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
      public ConnectionInfo success;

      public getConnectionInfo_result() {
      }

      public getConnectionInfo_result(ConnectionInfo success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 12) {
                  // The nested ConnectionInfo decodes its own fields from the shared protocol
                  // before this loop continues.
                  this.success = new ConnectionInfo();
                  this.success.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getConnectionInfo_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getConnectionInfo with uuid as string field 1.
    */
   public static final class getConnectionInfo_args implements Serializable {
      private static final TField UUID_FIELD_DESC = new TField("uuid", (byte)11, (short)1);
      public String uuid;

      public getConnectionInfo_args() {
      }

      public getConnectionInfo_args(String uuid) {
         this.uuid = uuid;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.uuid = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Leaves out a null uuid; the receiving side then passes null to the implementation.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getConnectionInfo_args");
         oprot.writeStructBegin(struct);
         if(this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getDevicesAndAllExplorerRoutes: a list of Device structs in field 0.
    */
   public static final class getDevicesAndAllExplorerRoutes_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<Device> success;

      public getDevicesAndAllExplorerRoutes_result() {
      }

      public getDevicesAndAllExplorerRoutes_result(List<Device> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     // Each element is a new Device decoded in place, and the wire order is kept
                     // in the ArrayList.
                     Device elem = new Device();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getDevicesAndAllExplorerRoutes_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            // Element type 12 (struct); each Device writes itself, so a null element throws
            // NullPointerException at elem.write.
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(Device elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Argument struct with no fields for getDevicesAndAllExplorerRoutes.
    */
   public static final class getDevicesAndAllExplorerRoutes_args implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getDevicesAndAllExplorerRoutes_args");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getDevice, holding one Device struct in field 0.
    */
   public static final class getDevice_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
      public Device success;

      public getDevice_result() {
      }

      public getDevice_result(Device success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 12) {
                  // A wrong-typed field 0 is skipped instead, leaving success null and leading
                  // Client to code 5.
                  this.success = new Device();
                  this.success.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getDevice_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getDevice with uuid as string field 1.
    */
   public static final class getDevice_args implements Serializable {
      private static final TField UUID_FIELD_DESC = new TField("uuid", (byte)11, (short)1);
      public String uuid;

      public getDevice_args() {
      }

      public getDevice_args(String uuid) {
         this.uuid = uuid;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.uuid = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * uuid is written only when non-null.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getDevice_args");
         oprot.writeStructBegin(struct);
         if(this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD_DESC);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getServicesByDevice: a list of Description structs in field 0.
    */
   public static final class getServicesByDevice_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<Description> success;

      public getServicesByDevice_result() {
      }

      public getServicesByDevice_result(List<Description> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Sized from the list header; a header of size 0 gives an empty list, which
                  // Client returns rather than treating as missing.
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     Description elem = new Description();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getServicesByDevice_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            // The size is taken once for the header, and the loop must then write exactly that
            // many elements.
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(Description elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getServicesByDevice, with the Device as struct field 1.
    */
   public static final class getServicesByDevice_args implements Serializable {
      private static final TField DEVICE_FIELD_DESC = new TField("device", (byte)12, (short)1);
      public Device device;

      public getServicesByDevice_args() {
      }

      public getServicesByDevice_args(Device device) {
         this.device = device;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  // The nested Device is decoded from the same protocol before the outer loop
                  // reads its next field header.
                  this.device = new Device();
                  this.device.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getServicesByDevice_args");
         oprot.writeStructBegin(struct);
         if(this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getAllServices: a list of DeviceServices structs in field 0.
    */
   public static final class getAllServices_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<DeviceServices> success;

      public getAllServices_result() {
      }

      public getAllServices_result(List<DeviceServices> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     // Each element decodes itself through DeviceServices.read; an error inside
                     // one element aborts the whole read with that exception.
                     DeviceServices elem = new DeviceServices();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAllServices_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(DeviceServices elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Argument struct with no fields for getAllServices.
    */
   public static final class getAllServices_args implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getAllServices_args");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getFilteredServices: a list of Description structs in field 0.
    */
   public static final class getFilteredServices_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<Description> success;

      public getFilteredServices_result() {
      }

      public getFilteredServices_result(List<Description> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     // A new Description is built per element, so the elements share no state.
                     Description elem = new Description();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getFilteredServices_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(Description elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getFilteredServices, with the filter as struct field 1; the same layout is
    * used by getKnownDevices_args.
    */
   public static final class getFilteredServices_args implements Serializable {
      private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)12, (short)1);
      public DescriptionFilter filter;

      public getFilteredServices_args() {
      }

      public getFilteredServices_args(DescriptionFilter filter) {
         this.filter = filter;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.filter = new DescriptionFilter();
                  this.filter.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * A null filter leaves field 1 out, and the receiving side decodes filter as null.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getFilteredServices_args");
         oprot.writeStructBegin(struct);
         if(this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for verifyConnectivity.
    */
   public static final class verifyConnectivity_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("verifyConnectivity_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for verifyConnectivity: a list of Device structs in field 1.
    */
   public static final class verifyConnectivity_args implements Serializable {
      private static final TField DEVICES_FIELD_DESC = new TField("devices", (byte)15, (short)1);
      public List<Device> devices;

      public verifyConnectivity_args() {
      }

      public verifyConnectivity_args(List<Device> devices) {
         this.devices = devices;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // A wrong-typed field 1 is skipped instead, and devices stays null for the
                  // implementation.
                  this.devices = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     Device elem = new Device();
                     elem.read(iprot);
                     this.devices.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("verifyConnectivity_args");
         oprot.writeStructBegin(struct);
         if(this.devices != null) {
            oprot.writeFieldBegin(DEVICES_FIELD_DESC);
            // Element type 12, with the count taken from devices.size() before writing.
            TList list = new TList((byte)12, this.devices.size());
            oprot.writeListBegin(list);
            for(Device elem : this.devices) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getKnownDevices: a list of Device structs in field 0.
    */
   public static final class getKnownDevices_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<Device> success;

      public getKnownDevices_result() {
      }

      public getKnownDevices_result(List<Device> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Sized from the header count; elements are then decoded one by one as Device
                  // structs.
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     Device elem = new Device();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getKnownDevices_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(Device elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for getKnownDevices, with the filter as struct field 1.
    */
   public static final class getKnownDevices_args implements Serializable {
      private static final TField FILTER_FIELD_DESC = new TField("filter", (byte)12, (short)1);
      public DescriptionFilter filter;

      public getKnownDevices_args() {
      }

      public getKnownDevices_args(DescriptionFilter filter) {
         this.filter = filter;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.filter = new DescriptionFilter();
                  this.filter.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getKnownDevices_args");
         oprot.writeStructBegin(struct);
         if(this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for removeRegistrarListener.
    */
   public static final class removeRegistrarListener_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("removeRegistrarListener_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for removeRegistrarListener, carrying the listener as struct field 1.
    */
   public static final class removeRegistrarListener_args implements Serializable {
      private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte)12, (short)1);
      public DeviceCallback listener;

      public removeRegistrarListener_args() {
      }

      public removeRegistrarListener_args(DeviceCallback listener) {
         this.listener = listener;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  // A fresh DeviceCallback decodes the nested struct; a wrong-typed field 1 leaves
                  // listener null.
                  this.listener = new DeviceCallback();
                  this.listener.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("removeRegistrarListener_args");
         oprot.writeStructBegin(struct);
         if(this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for addRegistrarListener.
    */
   public static final class addRegistrarListener_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("addRegistrarListener_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for addRegistrarListener; same layout as removeRegistrarListener_args.
    */
   public static final class addRegistrarListener_args implements Serializable {
      private static final TField LISTENER_FIELD_DESC = new TField("listener", (byte)12, (short)1);
      public DeviceCallback listener;

      public addRegistrarListener_args() {
      }

      public addRegistrarListener_args(DeviceCallback listener) {
         this.listener = listener;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.listener = new DeviceCallback();
                  this.listener.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Writes the listener only when non-null, delegating its encoding to DeviceCallback.write.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("addRegistrarListener_args");
         oprot.writeStructBegin(struct);
         if(this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD_DESC);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for cancelSearch.
    */
   public static final class cancelSearch_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("cancelSearch_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for cancelSearch: the explorer id list as field 1.
    */
   public static final class cancelSearch_args implements Serializable {
      private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte)15, (short)1);
      public List<String> explorerIds;

      public cancelSearch_args() {
      }

      public cancelSearch_args(List<String> explorerIds) {
         this.explorerIds = explorerIds;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // A list header of size 0 gives an empty list, distinct from the null left by a
                  // missing field.
                  this.explorerIds = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.explorerIds.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * An empty explorerIds is still written as a zero-length list; only null is left out.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("cancelSearch_args");
         oprot.writeStructBegin(struct);
         if(this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            TList list = new TList((byte)11, this.explorerIds.size());
            oprot.writeListBegin(list);
            for(String elem : this.explorerIds) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for searchAll.
    */
   public static final class searchAll_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("searchAll_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for searchAll: sd (field 1), explorerIds (field 2) and the always-written
    * accountOnly flag (field 3).
    */
   public static final class searchAll_args implements Serializable {
      private static final TField SD_FIELD_DESC = new TField("sd", (byte)12, (short)1);
      private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte)15, (short)2);
      private static final TField ACCOUNT_ONLY_FIELD_DESC = new TField("accountOnly", (byte)2, (short)3);
      public Description sd;
      public List<String> explorerIds;
      public boolean accountOnly;
      /**
       * Slot 0 of __isset_vector records whether accountOnly was supplied.
       */
      private static final int __ACCOUNTONLY_ISSET_ID = 0;
      private boolean[] __isset_vector = new boolean[1];

      public searchAll_args() {
      }

      /**
       * Marks accountOnly as set; the Description and list are stored as the caller's objects.
       */
      public searchAll_args(Description sd, List<String> explorerIds, boolean accountOnly) {
         this.sd = sd;
         this.explorerIds = explorerIds;
         this.accountOnly = accountOnly;
         this.__isset_vector[0] = true;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.sd = new Description();
                  this.sd.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  this.explorerIds = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.explorerIds.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 3:
               if(field.type == 2) {
                  // Decoding field 3 flags slot 0; without it accountOnly stays false and the slot
                  // unset.
                  this.accountOnly = iprot.readBool();
                  this.__isset_vector[0] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("searchAll_args");
         oprot.writeStructBegin(struct);
         if(this.sd != null) {
            oprot.writeFieldBegin(SD_FIELD_DESC);
            this.sd.write(oprot);
            oprot.writeFieldEnd();
         }

         if(this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            TList list = new TList((byte)11, this.explorerIds.size());
            oprot.writeListBegin(list);
            for(String elem : this.explorerIds) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         // accountOnly is written whether or not it was set, so a default-constructed instance
         // sends false.
         oprot.writeFieldBegin(ACCOUNT_ONLY_FIELD_DESC);
         oprot.writeBool(this.accountOnly);
         oprot.writeFieldEnd();
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for search.
    */
   public static final class search_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("search_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for search: sd as struct field 1 and explorerIds as string list field 2, the
    * same ids searchAll_args uses for these two fields.
    */
   public static final class search_args implements Serializable {
      private static final TField SD_FIELD_DESC = new TField("sd", (byte)12, (short)1);
      private static final TField EXPLORER_IDS_FIELD_DESC = new TField("explorerIds", (byte)15, (short)2);
      public Description sd;
      public List<String> explorerIds;

      public search_args() {
      }

      public search_args(Description sd, List<String> explorerIds) {
         this.sd = sd;
         this.explorerIds = explorerIds;
      }

      /**
       * Fields may arrive in any order; the switch on field id places each one, and absent ones
       * stay null.
       */
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.sd = new Description();
                  this.sd.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  this.explorerIds = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.explorerIds.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Each field is written only when non-null, so search_args built from two nulls produces an
       * empty struct.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("search_args");
         oprot.writeStructBegin(struct);
         if(this.sd != null) {
            oprot.writeFieldBegin(SD_FIELD_DESC);
            this.sd.write(oprot);
            oprot.writeFieldEnd();
         }

         if(this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            TList list = new TList((byte)11, this.explorerIds.size());
            oprot.writeListBegin(list);
            for(String elem : this.explorerIds) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for getLocalRegisteredServices: a list of Description structs in field 0.
    */
   public static final class getLocalRegisteredServices_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)15, (short)0);
      public List<Description> success;

      public getLocalRegisteredServices_result() {
      }

      public getLocalRegisteredServices_result(List<Description> success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // Capacity comes from the list header, and each read replaces any earlier list.
                  this.success = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     Description elem = new Description();
                     elem.read(iprot);
                     this.success.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getLocalRegisteredServices_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            TList list = new TList((byte)12, this.success.size());
            oprot.writeListBegin(list);
            for(Description elem : this.success) {
               elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Argument struct with no fields for getLocalRegisteredServices.
    */
   public static final class getLocalRegisteredServices_args implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("getLocalRegisteredServices_args");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for deregisterCallback.
    */
   public static final class deregisterCallback_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterCallback_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for deregisterCallback, carrying the callback as struct field 1.
    */
   public static final class deregisterCallback_args implements Serializable {
      private static final TField CB_FIELD_DESC = new TField("cb", (byte)12, (short)1);
      public DeviceCallback cb;

      public deregisterCallback_args() {
      }

      public deregisterCallback_args(DeviceCallback cb) {
         this.cb = cb;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.cb = new DeviceCallback();
                  this.cb.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterCallback_args");
         oprot.writeStructBegin(struct);
         if(this.cb != null) {
            oprot.writeFieldBegin(CB_FIELD_DESC);
            this.cb.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for registerCallback, holding the returned DeviceCallback in field 0.
    */
   public static final class registerCallback_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
      public DeviceCallback success;

      public registerCallback_result() {
      }

      public registerCallback_result(DeviceCallback success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 12) {
                  // A fresh DeviceCallback is built and decoded for each read; a wrong-typed field
                  // 0 leaves success null.
                  this.success = new DeviceCallback();
                  this.success.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerCallback_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for registerCallback: two strings in fields 1 and 2, and three numbers in
    * fields 3 to 5 (i32, i16, i32).
    */
   public static final class registerCallback_args implements Serializable {
      private static final TField CB_ID_PREFIX_FIELD_DESC = new TField("cbIdPrefix", (byte)11, (short)1);
      private static final TField INTERNAL_TRANSPORT_FIELD_DESC = new TField("internalTransport", (byte)11, (short)2);
      private static final TField ACCESS_LEVEL_FIELD_DESC = new TField("accessLevel", (byte)8, (short)3);
      private static final TField VERSION_FIELD_DESC = new TField("version", (byte)6, (short)4);
      private static final TField SECURITY_FIELD_DESC = new TField("security", (byte)8, (short)5);
      public String cbIdPrefix;
      public String internalTransport;
      public int accessLevel;
      public short version;
      public int security;
      /**
       * Slot indices into __isset_vector for accessLevel, version and security, in that order.
       */
      private static final int __ACCESSLEVEL_ISSET_ID = 0;
      private static final int __VERSION_ISSET_ID = 1;
      private static final int __SECURITY_ISSET_ID = 2;
      /**
       * One flag per primitive; a decoded request leaves a slot false when its field was absent or
       * mistyped.
       */
      private boolean[] __isset_vector = new boolean[3];

      public registerCallback_args() {
      }

      /**
       * Marks all three primitives as set; the two strings need no flag because null already means
       * absent.
       */
      public registerCallback_args(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security) {
         this.cbIdPrefix = cbIdPrefix;
         this.internalTransport = internalTransport;
         this.accessLevel = accessLevel;
         this.__isset_vector[0] = true;
         this.version = version;
         this.__isset_vector[1] = true;
         this.security = security;
         this.__isset_vector[2] = true;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 11) {
                  this.cbIdPrefix = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 11) {
                  this.internalTransport = iprot.readString();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 3:
               if(field.type == 8) {
                  // accessLevel is read only as type 8 (i32); any other type is skipped, leaving
                  // it 0 and its slot unset.
                  this.accessLevel = iprot.readI32();
                  this.__isset_vector[0] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 4:
               if(field.type == 6) {
                  // version is read as a 16-bit value (type 6), so the short field holds it
                  // without narrowing.
                  this.version = iprot.readI16();
                  this.__isset_vector[1] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 5:
               if(field.type == 8) {
                  this.security = iprot.readI32();
                  this.__isset_vector[2] = true;
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerCallback_args");
         oprot.writeStructBegin(struct);
         if(this.cbIdPrefix != null) {
            oprot.writeFieldBegin(CB_ID_PREFIX_FIELD_DESC);
            oprot.writeString(this.cbIdPrefix);
            oprot.writeFieldEnd();
         }

         if(this.internalTransport != null) {
            oprot.writeFieldBegin(INTERNAL_TRANSPORT_FIELD_DESC);
            oprot.writeString(this.internalTransport);
            oprot.writeFieldEnd();
         }

         // The three numeric fields are written unconditionally, for example 0, 0 and 0 from a
         // default-constructed instance.
         oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
         oprot.writeI32(this.accessLevel);
         oprot.writeFieldEnd();
         oprot.writeFieldBegin(VERSION_FIELD_DESC);
         oprot.writeI16(this.version);
         oprot.writeFieldEnd();
         oprot.writeFieldBegin(SECURITY_FIELD_DESC);
         oprot.writeI32(this.security);
         oprot.writeFieldEnd();
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Empty reply for deregisterService.
    */
   public static final class deregisterService_result implements Serializable {
      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterService_result");
         oprot.writeStructBegin(struct);
         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for deregisterService, carrying the Description as struct field 1.
    */
   public static final class deregisterService_args implements Serializable {
      private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte)12, (short)1);
      public Description description;

      public deregisterService_args() {
      }

      public deregisterService_args(Description description) {
         this.description = description;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  // The Description decodes its own nested fields from the same protocol before
                  // this loop reads the next header.
                  this.description = new Description();
                  this.description.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("deregisterService_args");
         oprot.writeStructBegin(struct);
         if(this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            this.description.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Reply struct for registerService, holding the Description returned by the implementation in
    * field 0.
    */
   public static final class registerService_result implements Serializable {
      private static final TField SUCCESS_FIELD_DESC = new TField("success", (byte)12, (short)0);
      public Description success;

      public registerService_result() {
      }

      public registerService_result(Description success) {
         this.success = success;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 0:
               if(field.type == 12) {
                  this.success = new Description();
                  this.success.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      /**
       * Writes field 0 only for a non-null success; otherwise the reply has just the stop marker,
       * and Client raises code 5.
       */
      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerService_result");
         oprot.writeStructBegin(struct);
         if(this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }

   /**
    * Request struct for registerService: the Description as field 1 and the supported transport
    * names as string list field 2.
    */
   public static final class registerService_args implements Serializable {
      private static final TField DESCRIPTION_FIELD_DESC = new TField("description", (byte)12, (short)1);
      private static final TField INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC = new TField("internalTransportsSupported", (byte)15, (short)2);
      public Description description;
      public List<String> internalTransportsSupported;

      public registerService_args() {
      }

      public registerService_args(Description description, List<String> internalTransportsSupported) {
         this.description = description;
         this.internalTransportsSupported = internalTransportsSupported;
      }

      public void read(TProtocol iprot) throws TException {
         iprot.readStructBegin();

         while(true) {
            TField field = iprot.readFieldBegin();
            if(field.type == 0) {
               break;
            }

            switch(field.id) {
            case 1:
               if(field.type == 12) {
                  this.description = new Description();
                  this.description.read(iprot);
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            case 2:
               if(field.type == 15) {
                  TList list = iprot.readListBegin();
                  // A list header of size 0 produces an empty list, while a missing field 2 leaves
                  // null for the implementation.
                  this.internalTransportsSupported = new ArrayList<>(list.size);
                  for(int i = 0; i < list.size; ++i) {
                     String elem = iprot.readString();
                     this.internalTransportsSupported.add(elem);
                  }

                  iprot.readListEnd();
                  break;
               }

               TProtocolUtil.skip(iprot, field.type);
               break;
            default:
               TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
         }

         iprot.readStructEnd();
      }

      public void write(TProtocol oprot) throws TException {
         TStruct struct = new TStruct("registerService_args");
         oprot.writeStructBegin(struct);
         if(this.description != null) {
            oprot.writeFieldBegin(DESCRIPTION_FIELD_DESC);
            this.description.write(oprot);
            oprot.writeFieldEnd();
         }

         if(this.internalTransportsSupported != null) {
            oprot.writeFieldBegin(INTERNAL_TRANSPORTS_SUPPORTED_FIELD_DESC);
            // The header records element type 11 and the list's current size; the loop must then
            // write exactly that many strings.
            TList list = new TList((byte)11, this.internalTransportsSupported.size());
            oprot.writeListBegin(list);
            for(String elem : this.internalTransportsSupported) {
               oprot.writeString(elem);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
         }

         oprot.writeFieldStop();
         oprot.writeStructEnd();
      }
   }
}
