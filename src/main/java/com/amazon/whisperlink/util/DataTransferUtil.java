package com.amazon.whisperlink.util;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceManager;
import com.amazon.whisperlink.service.data.DataExporter;
import com.amazon.whisperlink.service.data.Session;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.services.datatransfer.DataRequesterService;
import com.amazon.whisperlink.services.datatransfer.DataWriter;
import com.amazon.whisperlink.services.datatransfer.DefaultFileWriterFactory;
import com.amazon.whisperlink.services.datatransfer.TransferCompleteHandler;

import java.io.IOException;

import org.apache.thrift.TException;

/**
 * Util for transferring data from a remote device to a file on the local device
 *
 *
 */
public class DataTransferUtil {
    private static final String TAG = "DataTransferUtil";

    /**
     * Retrieves data from device
     *
     * @param dataSource the description of the data source
     * @param sourceDevice the device to get data from
     * @param dataKey unique key identifying the data item at the source service
     * @param filePath the location/filepath in the local device where the data should be written
     * @param transferCompleteHandler the handler which is notified when the transfer of this data is complete
     */
    public static void getFile(Description dataSource, Device sourceDevice, String dataKey, String filePath,
            TransferCompleteHandler transferCompleteHandler) {
        // Resolve the service id from the activity key so the description points to the source service.
        dataSource.sid = WhisperLinkUtil.getActivityKeyFromWPENId(dataSource.sid).serviceId;
        // Logs after the sid has been rewritten, so the service id shown is the resolved one.
        Log.debug(TAG, "getData: Source service :" + dataSource + ": source device :" + WhisperLinkUtil.printDeviceUuid(sourceDevice)
                + ": data key :" + dataKey + ": output file :" + filePath);
        // A null exporter from the lookup is not checked here; getFileFrom rejects it with
        // IllegalArgumentException.
        getFileFrom(dataSource, dataKey, getRemoteDataExporter(sourceDevice, dataSource.sid), filePath, transferCompleteHandler);
    }

    /**
     * Retrieve the local device's DataExporter callback service instance for the given publisher.
     *
     * @return The local device's DataExporter callback service instance
     */
    public static DeviceCallback getDataExporterFor(Description publisher) {
        Connection connection = null;
        DeviceCallback dataExporter = null;

        try {
            Description description = WhisperLinkUtil.getDeviceManagerServiceDescription();
            connection = new Connection<>(description, new DeviceManager.Client.Factory());
            DeviceManager.Iface deviceMgrService = (DeviceManager.Iface) connection.connect();
            // Make the publisher point to a service and not activity id for the same.
            description = new Description(publisher);
            description.sid = WhisperLinkUtil.getActivityKeyFromWPENId(publisher.sid).serviceId;
            Log.debug(TAG, "New desc after decomposing :" + description + ": old  :" + publisher);

            dataExporter = deviceMgrService.getDataExporterFor(description.sid);

            Log.debug(TAG, "dataSoruce :" + WhisperLinkUtil.printDeviceCallback(dataExporter));
        } catch (WPTException exc) {
            Log.error(TAG, "Connection failed when notifying subscribers, reason=" + exc.getType());
        } catch (TException exc) {
            Log.error(TAG, "TException when calling back subscribers to notify properties changed.", exc);
        } catch (Exception exc) {
            Log.error(TAG, "Exception when calling back subscribers to notify properties changed.");
        } finally {
            if (connection != null) {
                connection.close();
            }
        }

        return dataExporter;
    }

    /**
     * Returns null if the remote device manager cannot be reached or throws TException.
     */
    public static DeviceCallback getRemoteDataExporter(Device sourceDevice, String dataProviderSID) {
        DeviceCallback dataExporterFor = null;
        Connection connection = null;

        try {
            connection = new Connection<>(sourceDevice, WhisperLinkUtil.getDeviceManagerServiceDescription(),
                    new DeviceManager.Client.Factory());
            DeviceManager.Iface deviceMgrService = (DeviceManager.Iface) connection.connect();
            dataExporterFor = deviceMgrService.getDataExporterFor(dataProviderSID);
            Log.debug(TAG, "Callback obtained for data source is :" + WhisperLinkUtil.printDeviceCallback(dataExporterFor));
        } catch (TException exc) {
            Log.error(TAG, "Exception when connecting to Device Manager", exc);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
        return dataExporterFor;
    }

    public static void getFileFrom(Description dataSource, String dataKey, DeviceCallback dataExporter, String filePath,
            TransferCompleteHandler transferCompleteHandler) {
        DefaultFileWriterFactory factory = new DefaultFileWriterFactory();
        Log.debug(TAG, "Getting extended info : source :" + dataSource + ": key :" + dataKey + ": exporter :"
                + WhisperLinkUtil.printDeviceCallback(dataExporter) + ": file path :" + filePath);
        // Rejects the exporter before creating any writer or server, so nothing is left to stop on
        // bad input.
        if (dataExporter == null || dataExporter.device == null || dataExporter.callbackService == null) {
            throw new IllegalArgumentException("Data Exporter is not valid :" + WhisperLinkUtil.printDeviceCallback(dataExporter));
        }

        // Service which receives the data and writes it to the file.
        DataRequesterService dataRequester = null;
        final DataWriter writer;

        try {
            // The writer for filePath is created first; if that fails no server is started and the
            // handler is never called.
            writer = factory.getInstance(filePath);
            dataRequester = new DataRequesterService(writer);
        } catch (IOException exc) {
            Log.error(TAG, "Exception when instantiating data writer", exc);
            return;
        }

        // Local server hosting the requester, so the exporter can call back with the data.
        final WPServer callbackHandler = WhisperLinkUtil.createDefaultServer(TAG, new WPProcessor[] { dataRequester });

        // Registered before the server starts so a completion callback cannot arrive with no
        // handler set.
        dataRequester.setTransferCompleteHandler(new DataRequesterService.DRSTransferCompleteHandler() {
            @Override
            public void transferComplete(Session session) {
                Log.debug(TAG, "Transfer complete for session :" + session);
                transferCompleteHandler.transferComplete(filePath);
                // The server stops itself on completion; a failed transfer request below stops it
                // and closes the writer.
                callbackHandler.stop();
            }
        });

        try {
            // Must be running before initiateTransfer, since the exporter is given the requester's
            // registered callback.
            callbackHandler.start();
            Log.debug(TAG, "Started callback handler");
        } catch (TException exc) {
            Log.error(TAG, "Exception when starting the callback handler", exc);
            return;
        }

        Connection connection = new Connection<>(dataExporter.device, dataExporter.callbackService,
                new DataExporter.Client.Factory());
        Session session = null;
        try {
            DataExporter.Iface dataExporterService = (DataExporter.Iface) connection.connect();

            session = dataExporterService.initiateTransfer(dataSource, dataKey, dataRequester.getRegisteredCallback());
            Log.debug(TAG, "Initiated data transfer. Session :" + session);
            // Set after initiateTransfer returns, so a callback racing this line may see no
            // session yet.
            dataRequester.setSession(session);
        } catch (TException exc) {
            Log.error(TAG, "Exception when connecting to data exporter", exc);
            callbackHandler.stop();
            try {
                writer.close();
            } catch (IOException ioEx) {
                Log.error(TAG, "Exception when closing data writer", ioEx);
            }
            return;
        } finally {
            // Closes only the control connection to the exporter; data keeps flowing to the local
            // callback server.
            connection.close();
        }
    }
}
