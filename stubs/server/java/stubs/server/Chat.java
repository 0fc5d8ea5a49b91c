/*
 * Stand-in chat server glue: creates each user's Prosody account (prosodyctl register) when the
 * service stand-in hands out of_id/of_key, runs the nxincomponent, and starts/stops Prosody
 * itself for tests (startProsody/stopProsody, after stubs/xmpp/setup.sh). The config is
 * target/xmpp/prosody.cfg.lua (OACONNECT_XMPP_CONFIG to choose another), made by setup.sh.
 */
package stubs.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class Chat {
    private static Process prosody;

    private final Store store;
    private final Path config;
    private NxinComponent component;

    Chat(Store store) {
        this.store = store;
        this.config = config();
    }

    static Path config() {
        String c = System.getProperty("OACONNECT_XMPP_CONFIG", System.getenv("OACONNECT_XMPP_CONFIG"));
        return Paths.get(c == null || c.isEmpty() ? "target/xmpp/prosody.cfg.lua" : c).toAbsolutePath();
    }

    /** The component, connected in the background once Prosody is there. */
    public NxinComponent component() {
        return component;
    }

    void start() throws IOException {
        Path secret = config.resolveSibling("component.secret");
        if (!Files.isRegularFile(config) || !Files.isRegularFile(secret)) {
            System.out.println("[chat] no " + config + " (run stubs/xmpp/setup.sh): chat accounts and the component are off");
            return;
        }
        component = new NxinComponent(store, Store.IM_DOMAIN,
                new String(Files.readAllBytes(secret), StandardCharsets.UTF_8).trim(), port("OACONNECT_XMPP_COMPONENT_PORT", 5347));
        component.start();
    }

    void stop() {
        if (component != null) {
            component.stop();
        }
    }

    /** Creates (or resets the password of) the user's chat account. */
    void register(Store.User u) {
        if (!Files.isRegularFile(config)) {
            return;
        }
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", config.toString(), "register",
                    u.chatName, Store.IM_DOMAIN, u.chatKey).redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                System.out.println("[chat] prosodyctl register " + u.chatName + " failed: " + output.trim());
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("[chat] prosodyctl register " + u.chatName + " failed: " + e);
        }
    }

    /**
     * Runs stubs/xmpp/setup.sh (fresh data; certificate and trust store made once) and starts a
     * Prosody of this JVM's own on two free loopback ports, for clients and the component; sets
     * OACONNECT_XMPP_PORT, OACONNECT_XMPP_COMPONENT_PORT and OACONNECT_XMPP_CONFIG to them and returns
     * once both ports answer.
     */
    public static synchronized void startProsody() throws IOException, InterruptedException {
        if (prosody != null && prosody.isAlive()) {
            return;
        }
        int c2s = freePort();
        int componentPort = freePort();
        Path dir = Paths.get("target/xmpp/run-" + c2s).toAbsolutePath();
        ProcessBuilder setup = new ProcessBuilder("bash", "stubs/xmpp/setup.sh").inheritIO();
        setup.environment().put("XMPP_DIR", dir.toString());
        setup.environment().put("XMPP_C2S_PORT", String.valueOf(c2s));
        setup.environment().put("XMPP_COMPONENT_PORT", String.valueOf(componentPort));
        if (setup.start().waitFor() != 0) {
            throw new IOException("stubs/xmpp/setup.sh failed");
        }
        System.setProperty("OACONNECT_XMPP_PORT", String.valueOf(c2s));
        System.setProperty("OACONNECT_XMPP_COMPONENT_PORT", String.valueOf(componentPort));
        System.setProperty("OACONNECT_XMPP_CONFIG", dir.resolve("prosody.cfg.lua").toString());
        prosody = new ProcessBuilder("prosody", "--config", config().toString(), "-F")
                .redirectOutput(new File(config().resolveSibling("prosody.out").toString()))
                .redirectErrorStream(true).start();
        long until = System.currentTimeMillis() + 15000;
        while (!(open(c2s) && open(componentPort))) {
            if (!prosody.isAlive() || System.currentTimeMillis() > until) {
                throw new IOException("Prosody did not start, see " + config().resolveSibling("prosody.out"));
            }
            Thread.sleep(100);
        }
    }

    static int port(String key, int fallback) {
        String p = System.getProperty(key, System.getenv(key));
        return p == null || p.isEmpty() ? fallback : Integer.parseInt(p);
    }

    private static int freePort() throws IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    public static synchronized void stopProsody() throws InterruptedException {
        if (prosody != null) {
            prosody.destroy();
            if (!prosody.waitFor(10, TimeUnit.SECONDS)) {
                prosody.destroyForcibly();
            }
            prosody = null;
        }
    }

    private static boolean open(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
