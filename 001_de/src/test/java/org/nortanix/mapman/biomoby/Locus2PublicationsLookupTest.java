/*
 * Runs Locus2PublicationsClient against BioMobyStandIn on the loopback address.
 * registry.properties maps a service name to a path, and loci.properties maps a locus to its ids.
 * Each test points the client at the central URL through a system property that is cleared after
 * every test. The failure cases are nothing listening, a registry without the service, a socket
 * that takes the connection and closes after the request is waiting, and an invoke made after the
 * timeout has passed. Each failure expects a MobyException whose message names the error.
 */
package org.nortanix.mapman.biomoby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.biomoby.shared.MobyException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.biomoby.BioMobyStandIn;

/**
 * Looks up loci through Locus2PublicationsClient against the loopback stand-in of the registry
 * and the service.
 */
public class Locus2PublicationsLookupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void idsOfALocusComeBackFromTheServiceFoundAtTheRegistry() throws Exception {
        File data = folder.getRoot();
        // Lists the service under its own name at path /s/l2p, and gives one locus two
        // comma-separated ids.
        Files.writeString(new File(data, "registry.properties").toPath(), Locus2PublicationsClient.SERVICE_NAME + "=/s/l2p\n");
        Files.writeString(new File(data, "loci.properties").toPath(), "at1g52000=11,22\n");
        // Port 0 lets the system choose a free port, and the real port is read back from
        // getAddress.
        HttpServer server = BioMobyStandIn.start(0, data);
        try {
            System.setProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/central");
            // The argument is the timeout that the last test sets to 1 and then outlasts with a
            // 1200 ms wait.
            Locus2PublicationsClient client = new Locus2PublicationsClient(10);
            assertEquals(Arrays.asList("11", "22"), client.invoke("at1g52000"));
            // A locus that is not listed gives an empty list, not an error.
            assertEquals(Collections.emptyList(), client.invoke("at5g99999"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aRegistryThatDoesNotAnswerEndsInAnInitializationError() throws Exception {
        int port;
        // Binding and then closing leaves a port with nothing listening, so the connection is
        // refused.
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = unused.getLocalPort();
        }
        System.setProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY, "http://127.0.0.1:" + port + "/central");
        try {
            new Locus2PublicationsClient(10).invoke("at1g52000");
            fail("no error for a registry that does not answer");
        } catch (MobyException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Error during initialization"));
        }
    }

    @Test
    public void aRegistryWithoutTheServiceEndsInAnInitializationError() throws Exception {
        // The registry lists only another service, so the lookup finds no path.
        Files.writeString(new File(folder.getRoot(), "registry.properties").toPath(), "Other=/s/other\n");
        HttpServer server = BioMobyStandIn.start(0, folder.getRoot());
        try {
            System.setProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/central");
            new Locus2PublicationsClient(10).invoke("at1g52000");
            fail("no error for a registry without the service");
        } catch (MobyException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Error during initialization"));
        } finally {
            server.stop(0);
        }
    }

    /** The registry takes the request but fails only once the request is waiting. */
    @Test
    public void aRegistryThatFailsWhileTheRequestWaitsEndsInAnInitializationError() throws Exception {
        // The socket never accepts, but its backlog of 1 lets the connection complete so the
        // request waits. A thread closes the socket after 500 ms, so the error comes while the
        // request is waiting.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/central");
        Locus2PublicationsClient client = new Locus2PublicationsClient(10);
        new Thread(() -> {
            try {
                Thread.sleep(500);
                silent.close();
            } catch (Exception ex) {
            }
        }).start();
        try {
            client.invoke("at1g52000");
            fail("no error for a registry that failed");
        } catch (MobyException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Error during initialization"));
        }
    }

    @Test
    public void aRequestAfterTheTimeoutWhileTheRegistryIsSilentEndsInATimeoutError() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/central");
            // Made with a timeout of 1, then left 1200 ms before invoke, so the message must
            // mention the timeout.
            Locus2PublicationsClient client = new Locus2PublicationsClient(1);
            Thread.sleep(1200);
            client.invoke("at1g52000");
            fail("no error for a registry silent past the timeout");
        } catch (MobyException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("timeout"));
        }
    }

    @After
    public void clearRegistry() {
        // Keeps one test's URL from reaching the next.
        System.clearProperty(Locus2PublicationsClient.CENTRAL_URL_PROPERTY);
    }
}
