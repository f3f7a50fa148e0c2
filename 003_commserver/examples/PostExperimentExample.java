import org.nortanix.mapman.commserver.CommunicationServer;
import org.nortanix.mapman.commserver.PostExperimentData;

import java.io.File;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

/**
 * Example of the RMI service registry (README, "Programs"): one CommunicationServer registers a
 * PostExperimentData service on the registry at 127.0.0.1:1099, a second instance looks it up and
 * posts a file with its properties. Arguments: data file, chip id.
 */
public class PostExperimentExample {

	public static void main(String[] args) throws Exception {
		PostExperimentData receiver = new PostExperimentData() {
			public boolean postExperimentData(File file, Properties props) throws RemoteException {
				try {
					List<String> lines = Files.readAllLines(file.toPath());
					System.out.println("received " + file.getName() + " (chipID " + props.getProperty("chipID") + "): "
							+ (lines.size() - 1) + " rows, columns " + lines.get(0).replace('\t', ','));
					return true;
				} catch (Exception ex) {
					throw new RemoteException("cannot read " + file, ex);
				}
			}
		};
		CommunicationServer server = new CommunicationServer();
		server.registerService(PostExperimentData.METHOD_NAME, receiver);

		PostExperimentData service = (PostExperimentData) new CommunicationServer().getRemoteService(PostExperimentData.METHOD_NAME);
		Properties props = new Properties();
		props.setProperty("chipID", args[1]);
		System.out.println("posted: " + service.postExperimentData(new File(args[0]).getAbsoluteFile(), props));

		server.unregisterService(PostExperimentData.METHOD_NAME);
		// the RMI runtime keeps a non-daemon thread alive
		System.exit(0);
	}
}
