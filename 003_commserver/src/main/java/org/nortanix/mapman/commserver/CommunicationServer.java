package org.nortanix.mapman.commserver;

import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;

/**
 *  Registers and looks up RMI services on a local registry.
 *  <p>
 *  It is a basic RMI server.
 */
public class CommunicationServer
{
	public static final int COMM_PORT = 1099;
	
	private Registry registry;
	private HashMap<String, Remote> serviceKeeper;
	
	public CommunicationServer()
	{
		// Set before any object is exported so the stubs it produces point clients at the loopback
		// address; the property applies to the whole JVM.
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		
		registry = null;
		serviceKeeper = new HashMap<String, Remote>();
	}
	
	/**
	 * Register a service to the comm server.
	 * @param name
	 * @param remoteObject
	 * @throws Exception
	 */
	public synchronized void registerService( String name, Remote remoteObject )
	throws Exception
	{
		try
		{
			if( registry == null )
			{
				try
				{
					// getRegistry makes no network call, so list() is what reveals whether a
					// registry is already listening on the port.
					registry = LocateRegistry.getRegistry ("127.0.0.1", COMM_PORT );
					registry.list();
				}
				catch ( ConnectException ex )
				{
					//no other server running
					registry = LocateRegistry.createRegistry( COMM_PORT );
					registry.list();
				}
				catch ( ConnectIOException ex )
				{
					//no other server running
					registry = LocateRegistry.createRegistry( COMM_PORT );
					registry.list();
				}
			}
		}
		catch ( Exception ex )
		{
			throw new Exception(
					"Exception occured while connecting existing server or setting up new one",
					ex);
		}

		try
		{
			// Port 0 exports on any free port; rebind replaces an existing binding with the same
			// name.
			registry.rebind( name, UnicastRemoteObject.exportObject( remoteObject, 0 ) );
			// Recorded only after the bind succeeds, so a failed registration leaves no entry.
			serviceKeeper.put(name,remoteObject);
		}
		catch ( RemoteException ex )
		{
			throw new Exception( "Problem occured registering service '" + name + "' ", ex );
		}

	}
	
	/** 
	 * Unregister a service identified by its name.
	 * @param name
	 * @throws Exception
	 */
	public synchronized void unregisterService( String name )
	throws Exception
	{
		// The registry is only set by registerService, so unregistering first always fails.
		if( registry == null )
			throw new Exception("no registry");
		
		try
		{
			registry.unbind(name);
		}
		finally
		{
			// The local entry is dropped, and the object it held unexported, even when unbind
			// throws, for example on an unknown name.
			Remote remoteObject = serviceKeeper.remove(name);
			if( remoteObject != null )
				UnicastRemoteObject.unexportObject( remoteObject, true );
		}
	}
	
	/**
	 * Get a remote object to a specific service.
	 * @param name
	 * @return Remote the object containing the method to call on the service 
	 * @throws Exception
	 */
	public synchronized Remote getRemoteService( String name )
	throws Exception
	{
		try
		{
			// Looks up through the URL rather than the registry field, so it works on an instance
			// that never registered anything.
			return Naming.lookup( "//127.0.0.1:" + COMM_PORT + "/" + name );
		}
		catch( MalformedURLException e )
		{
			throw new Exception( "Internal connection error, possible BUG",e  );
		}
		catch( AccessException e )
		{
			throw new Exception( "Internal connection error, access to service '" + name + "' not allowed, possible BUG",e  );
		}
		catch( RemoteException e )
		{
			throw new Exception( "Cannot connect to server",e );
		}
		catch( NotBoundException e )
		{
			throw new Exception( "Cannot find service " + name + " Server running?",e );
		}
	}
	
}
