package com.amazon.whisperlink.core.platform;

import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.util.Connection;

import org.apache.thrift.TException;

/**
 * Direct in process implementation of RegistrarReferenceServer, using a
 * registrar reference instead of a registrar connection.
 */
public class WPDirectRegistrarReferenceServer extends WPServer {

    /**
     * Holds the in-process registrar handed to the constructor.
     */
    private Registrar.Iface mReg;

    public WPDirectRegistrarReferenceServer(WPServer.Args args, Registrar.Iface reg)
    {
        super(args);
        mReg = reg;
    }

	@Override
	protected Connection<Registrar.Iface, Registrar.Client> openRegistarConn()
			throws TException {
		// since the registrar is in-process, no connection is opened.
		return null;
	}

	@Override
	protected void closeRegistarConn(Connection<Registrar.Iface, Registrar.Client> conn) {

	}

	@Override
	protected Registrar.Iface getRegistrar(Connection<Registrar.Iface, Registrar.Client> conn) {
		return mReg;
	}

	@Override
	protected boolean restartServicesOnExit() {
		return true;
	}
}
