/*
 * Registers an anonymous PostExperimentData under its METHOD_NAME through one CommunicationServer,
 * then looks it up through a second one and calls it with a data file and a chipID property.
 */
package org.nortanix.mapman.commserver;

import java.io.File;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

import junit.framework.TestCase;

public class PostExperimentDataTest
    extends TestCase
{

    /**
     * Only the path is printed and the file is never opened, so it need not exist.
     */
    static File dataFile = new File("/home/demo/MapManData/experiments/ArabidopsisXN.txt");

    static PostExperimentData postExperimentData = new PostExperimentData()
    {

        public boolean postExperimentData(File file, Properties props) throws RemoteException
        {
            System.out.println("posted file: " + file.getAbsolutePath());
            System.out.println("got chipID: " + props.getProperty("chipID"));
            return false;
        }

    };

    public final void testPostExperimentData()
        throws Exception
    {
        new CommunicationServer().registerService(
                PostExperimentData.METHOD_NAME, postExperimentData);

        // A fresh instance works here because lookup goes through Naming at the fixed local
        // address, not the registry field.
        Remote remoteService = new CommunicationServer()
                .getRemoteService(PostExperimentData.METHOD_NAME);
        // The call is made only if the lookup result implements the interface.
        if (remoteService instanceof PostExperimentData)
        {
            Properties p = new Properties();
            p.setProperty("chipID", "ChioChip");
            ((PostExperimentData) remoteService).postExperimentData(dataFile, p);
        }
    }

    public void log(String msg)
    {
        System.out.println(msg);
    }

}
