// Stand-in for the school's servers: starts them on this machine (http and ws on port 80, https and wss on port 443).
package stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * The hosts file (stubs/hosts, given to the JVM as -Djdk.net.hosts.file) points every host of the app at 127.0.0.1,
 * where these servers answer. Both share one dispatcher ({@link Api}) and one {@link State}.
 * Paths are relative to the working directory, the project root.
 */
public final class StubServers {

    private static final String HOSTS_FILE = "stubs/hosts";
    /** System property naming the key store made by the first start in this JVM. */
    private static final String KEY_STORE_PROPERTY = "stubs.server.keyStore";
    private static final char[] PASSWORD = "stub-servers".toCharArray();
    /** Name of the thread that keeps the ports for the copy of this class that holds them. */
    private static final String PORTS_OWNER = "stubs.server ports";

    /** MockWebServer logs every request; kept here so that the level set on it stays. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static State state;
    private static MockWebServer http;
    private static MockWebServer https;

    private StubServers() {
    }

    /** Starts the servers once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            HeldCertificate certificate = certificate();
            takeOverPorts();
            SERVER_LOG.setLevel(Level.WARNING);
            state = new State();
            Api api = new Api(state);
            http = new MockWebServer();
            http.setDispatcher(api);
            https = new MockWebServer();
            https.setDispatcher(api);
            https.useHttps(new HandshakeCertificates.Builder()
                    .heldCertificate(certificate)
                    .build()
                    .sslSocketFactory(), false);
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            http.start(loopback, 80);
            https.start(loopback, 443);
            holdPorts();
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException("the stand-in servers did not start", e);
        }
    }

    /** The servers' state (null before {@link #start()}). */
    public static synchronized State state() {
        return state;
    }

    /** Forgets what happened since the start and seeds the state from the data file again. */
    public static synchronized void reset() {
        state.reseed();
    }

    /**
     * The certificate of the https server, naming every host of the hosts file. The first start in the JVM makes
     * it, writes it with its key to a JKS file and makes that file the JVM's trust store (before any TLS
     * connection). A later start in the same JVM (Robolectric loads this class once per sandbox) reads it back,
     * since a JVM's default TLS context keeps the trust store it read first.
     */
    private static HeldCertificate certificate() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        String path = System.getProperty(KEY_STORE_PROPERTY);
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, PASSWORD);
            }
            X509Certificate x509 = (X509Certificate) keyStore.getCertificate("server");
            PrivateKey key = (PrivateKey) keyStore.getKey("server", PASSWORD);
            return new HeldCertificate(new KeyPair(x509.getPublicKey(), key), x509);
        }
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in servers");
        String[] line = new String(Files.readAllBytes(Paths.get(HOSTS_FILE)), StandardCharsets.UTF_8).trim().split("\\s+");
        for (int i = 1; i < line.length; i++) {
            builder.addSubjectAlternativeName(line[i]);
        }
        HeldCertificate certificate = builder.build();
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", certificate.keyPair().getPrivate(), PASSWORD,
                new Certificate[]{certificate.certificate()});
        keyStore.setCertificateEntry("trusted", certificate.certificate());
        File file = File.createTempFile("stub-servers", ".jks");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, PASSWORD);
        }
        System.setProperty(KEY_STORE_PROPERTY, file.getPath());
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "JKS");
        return certificate;
    }

    /** A copy of this class from another class loader that holds the ports gives them up (see holdPorts). */
    private static void takeOverPorts() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (PORTS_OWNER.equals(thread.getName())) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    /** Waits for a later copy of this class to take the ports, then stops these servers. */
    private static void holdPorts() {
        Thread owner = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                stop();
            }
        }, PORTS_OWNER);
        owner.setDaemon(true);
        owner.start();
    }

    private static synchronized void stop() {
        try {
            http.shutdown();
            https.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http = null;
        https = null;
    }
}
