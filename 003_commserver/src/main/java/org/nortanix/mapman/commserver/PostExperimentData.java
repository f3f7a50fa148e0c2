package org.nortanix.mapman.commserver;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 *  Remote method used to send an experimental data file together
 *  with its properties.
 */
public interface PostExperimentData 
extends Remote 
{
	/**
	 * Name under which the service is bound and looked up.
	 */
	public static final String METHOD_NAME = "MapManPostExperimentData";
	
	/**
	 * Post experimental data.
	 * @param file to post
	 * @param props properties describing the data
	 */
	public boolean postExperimentData( File file, Properties props )
	throws RemoteException;
	
}
