/*
 * Serves file data to remote requesters over the DataExporter interface. Providers are registered
 * by service id. initiateTransfer maps the requested source's service id to a provider, asks it
 * for a file path, opens that path through the DataReaderFactory, and starts a DataExporterWorker
 * on a background thread. The worker pushes the file in 1024-byte chunks to the requester's
 * DataRequester callback. Live workers are kept in existingSessions by session id so
 * cancelTransfer can stop them, and each worker's completion handler removes its entry.
 * onServerStart and onServerStop register and deregister this callback and its provider ids with
 * the local Registrar.
 */
package com.amazon.whisperlink.services.datatransfer;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.activity.BasicActivityKey;
import com.amazon.whisperlink.service.data.DataExporter;
import com.amazon.whisperlink.service.data.DataRequester;
import com.amazon.whisperlink.service.data.Session;
import com.amazon.whisperlink.services.DataProvider;
import com.amazon.whisperlink.services.DefaultCallback;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.EncryptionUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class DataExporterService extends DefaultCallback implements DataExporter.Iface {
    private static final String TAG = "DataExporterService";

    /**
     * Keyed by the sid of the Description passed to addDataProvider; initiateTransfer looks
     * providers up by the serviceId decoded from the source's sid.
     */
    private Map<String, DataProvider> dataProviders = new HashMap<String, DataProvider>();

    /**
     * Becomes true on the first addDataProvider call and is never set back; volatile so isEnabled
     * on another thread sees the change.
     */
    private volatile boolean enabled;

    /**
     * Next session id to hand out; it starts at a random int from 0 to 100 and grows by one per
     * accepted transfer, so a start of 42 gives sessions 42, 43, 44.
     */
    private int generatedSessionID;

    /**
     * Concurrent because worker threads remove entries through the completion handler while
     * initiateTransfer and cancelTransfer add and read them.
     */
    private Map<Integer, DataExporterWorker> existingSessions = new ConcurrentHashMap<Integer, DataExporterWorker>();

    private DataReaderFactory readerFactory;

    public DataExporterService(DataReaderFactory readerFactory) {

        generatedSessionID = (int)Math.round(EncryptionUtil.randomGenerator.nextDouble() * 100);
        this.readerFactory = readerFactory;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onServerStart() {
        Connection<Registrar.Iface, Registrar.Client> connection = null;
        try {
            connection = WhisperLinkUtil.getRegistrarConnection();
            Registrar.Iface client = connection.connect();
            List<String> descriptions = new ArrayList<String>();
            descriptions.addAll(dataProviders.keySet());
            // Sends the provider ids as they stand at this moment, under this service's callback
            // description; failures are only logged and not rethrown.
            client.registerDataExporter(getRegisteredCallback().callbackService, descriptions);
        } catch (TException ex) {
            Log.error(TAG, "Exception connecting to Registrar", ex);
        } finally {
            if(null != connection) {
                connection.close();
            }
        }
    }

    @Override
    public void onServerStop() {
        Connection<Registrar.Iface, Registrar.Client> connection = null;
        try {
            connection = WhisperLinkUtil.getRegistrarConnection();
            Registrar.Iface client = connection.connect();
            client.deregisterDataExporter(getRegisteredCallback().callbackService);
        } catch (TException ex) {
            Log.error(TAG, "Exception connecting to Registrar", ex);
        } finally {
            if(null != connection) {
                connection.close();
            }
        }
    }

    /**
     * A second provider with the same sid replaces the first.
     */
    public void addDataProvider(Description wpenId, DataProvider provider) {
        dataProviders.put(wpenId.sid, provider);
        if (!enabled) {
            enabled = true;
        }
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    /**
     * Returns null without starting anything when the source is missing, its sid does not decode
     * to a key with a service id, no provider matches, the provider has no path for dataKey, or
     * the file cannot be opened; otherwise it returns at once while the copy runs in the
     * background.
     */
    @Override
    public Session initiateTransfer(Description source, String dataKey, DeviceCallback dest) throws TException {
        Log.debug(TAG, "Initiate transfer for :" + source + ": key :" +dataKey + ": requester :"
                + WhisperLinkUtil.printDeviceCallback(dest));
        if (source == null) {
            return null;
        }
        BasicActivityKey key = WhisperLinkUtil.getActivityKeyFromWPENId(source.sid);
        Log.debug(TAG, "key after decomposing :" + key);
        if (key == null) {
            return null;
        }
        if (key.serviceId == null) {
            return null;
        }
        DataProvider provider = dataProviders.get(key.serviceId);
        Log.debug(TAG, "provider for service :" + provider);
        if (provider == null) {
            return null;
        }
        String filePath = provider.getDataPath(dataKey);
        Log.debug(TAG, "File PATH obtained is :" + filePath);
        if (filePath == null) {
            return null;
        }

        // The requester's callback is stored in the session, and the worker reads its device and
        // callback service as the send target; totalBytes is overwritten below with the reader's
        // size, which the requester compares against its byte count to detect completion.
        Session session = new Session();
        session.dataExporter = dest;
        session.dataKey = dataKey;
        // Post-increment: this transfer gets the current value and the next one gets one more.
        session.sessionId = generatedSessionID++;
        session.totalBytes = 0;
        SessionDetails details = new SessionDetails();
        details.session = session;
        details.bytesTransferred = 0;

        DataReader reader = null;
        try {
            reader = readerFactory.getInstance(filePath);
            session.totalBytes = reader.getSize();
        } catch (IOException ex) {
            Log.error(TAG, "Exception when getting a reader instance for :" + filePath + ". Message :" +
                            ex.getMessage(), ex);
            return null;
        }

        // If dest lacks a device or callback service, the worker constructor throws
        // IllegalArgumentException, which leaves initiateTransfer before the session is stored or
        // started.
        DataExporterWorker worker =
                new DataExporterWorker(details, reader, new InternalTransferCompletionHandler() {
                    @Override
                    public void transferCompleted(SessionDetails details) {
                        Log.debug(TAG, "Transfer completed :" + details.session + ": total :" +
                                details.bytesTransferred);
                        existingSessions.remove(details.session.sessionId);
                    }
                });
        // Stored before the worker starts, so a cancelTransfer with the returned id can find it.
        existingSessions.put(session.sessionId, worker);
        ThreadUtils.runInWorker("DataExporterService_worker", worker);

        return session;
    }

    @Override
    public void cancelTransfer(int sessionId) throws TException {
        // Unknown or already finished session ids are ignored; the worker stops only after its
        // current chunk is sent, since the flag is checked at the end of each loop pass.
        DataExporterWorker worker = existingSessions.get(sessionId);
        if (worker != null) {
            worker.interrupt();
        }
    }

    private interface InternalTransferCompletionHandler {
        public void transferCompleted(SessionDetails details);
    }

    /**
     * Runs one transfer: it owns the reader, closes it when done, and reports the end through the
     * completion handler.
     */
    private static class DataExporterWorker extends TaskExecutor.Task {

        private static final int BYTES_TO_READ = 1024;
        private SessionDetails sessionDetails;
        private Device destination = null;
        private Description destinationService = null;
        private boolean active;
        private DataReader reader;
        private InternalTransferCompletionHandler transferCompletionHandler;

        public DataExporterWorker(SessionDetails details,
                DataReader reader,
                InternalTransferCompletionHandler cmpHandler) {
            this.sessionDetails = details;
            active = true;
            this.reader = reader;
            this.transferCompletionHandler = cmpHandler;

            if (details.session.dataExporter != null) {
                destination = details.session.dataExporter.device;
                destinationService = details.session.dataExporter.callbackService;
            }

            if (destination == null) {
                throw new IllegalArgumentException("Destination device cannot be null");
            }

            if (destinationService == null) {
                throw new IllegalArgumentException("Destination service cannot be null");
            }
        }

        @Override
        public void run() {
            Log.debug(TAG, "Starting transfer for :" + destinationService + ": device :" + destination
                    + ": session :" + sessionDetails.session);

            Connection<DataRequester.Iface, DataRequester.Client> connection = new Connection<DataRequester.Iface, DataRequester.Client>
                    (destination, destinationService, new DataRequester.Client.Factory());

            DataRequester.Iface requester = null;

            try {
                requester = connection.connect();

                int bytesReadFromReader = 0;
                byte[] byteFragment = new byte[BYTES_TO_READ];

                // Ends at end of input, on cancel, or on a read or send error.
                do {
                    try {
                        bytesReadFromReader = reader.read(byteFragment);
                        Log.debug(TAG, "Bytes read from reader :" + bytesReadFromReader);
                        // A read of 0 or a negative count sends nothing and ends the loop; each
                        // chunk is sent as a copy trimmed to the bytes read, with a 1-based
                        // offset, so a 2500-byte file goes out as 1024, 1024 and 452 bytes at
                        // offsets 1, 1025 and 2049.
                        if (bytesReadFromReader > 0) {
                            requester.receiveData(sessionDetails.getSession(),
                                    sessionDetails.getBytesTransferred() + 1,
                                    Arrays.copyOf(byteFragment, bytesReadFromReader));
                            sessionDetails.setBytesTransferred(
                                    sessionDetails.getBytesTransferred() +
                                            bytesReadFromReader);
                            Log.debug(TAG, "Bytes transferred so far :"
                                    + sessionDetails.getBytesTransferred() + ". Total bytes :"
                                    + sessionDetails.session.totalBytes);
                        }
                    } catch (IOException ioEx) {
                        Log.error(TAG, "Exception when reading from file", ioEx);
                        // Forcing the count to 0 ends the loop after this pass.
                        bytesReadFromReader = 0;
                    } catch (TException tex) {
                        // A failed send is logged and the transfer stops, so the receiver sees no
                        // gap.
                        Log.error(TAG, "Exception when contacting receiver to send bytes", tex);
                        bytesReadFromReader = 0;
                    }
                } while (active && bytesReadFromReader > 0);

                // Reached after every loop exit, including cancel or a chunk error, so those
                // sessions are also removed from existingSessions; a failure in connect goes to
                // the outer catch and skips this call.
                if(transferCompletionHandler != null) {
                    transferCompletionHandler.transferCompleted(sessionDetails);
                }
            } catch (TException ex) {
                Log.error(TAG, "Exception when connecting to destination", ex);
            } finally {
                if(null != connection) {
                    connection.close();
                }

                // The reader is closed here even when connect failed.
                try {
                    reader.close();
                }catch (IOException e) {
                    Log.error(TAG, "Exception when closing reader", e);
                }
            }
        }

        @Override
        public void interrupt() {
            Log.debug(TAG, "Interrupted for :" + sessionDetails.session);
            // Read by the loop condition on the worker thread after each chunk.
            active = false;
        }
    }

    /**
     * Pairs the session with the running count of bytes sent, which only the worker updates.
     */
    private static class SessionDetails {
        private Session session;
        private long bytesTransferred;

        public Session getSession() {
            return session;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public void setBytesTransferred(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }
    }

    @Override
    public TProcessor createProcessor() {
        // The processor dispatches incoming DataExporter calls to this instance.
        return new DataExporter.Processor<DataExporterService>(this);
    }

    /**
     * True once any provider has been added.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
