/*
 * Checks the main window's start-up and listening. The configured port is shown with no
 * disclaimer, while a missing configuration file brings up the disclaimer and the default port.
 * Listen and Stop switch the port field and the button, and one accepted connection ends
 * listening. A port in use is reported, and Exit writes either the full settings or only the save
 * flag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class MainWindowTest extends GuiTestBase {

    @Test
    public void startShowsTheConfiguredPortWithoutDisclaimer() {
        SDChat main = new SDChat();
        assertTrue(main.isVisible());
        assertEquals(localPort, main.getPortLine().get());
    }

    @Test
    public void startWithoutConfigurationAsksTheDisclaimer() throws Exception {
        assertTrue(new File(workDir, "SDChat.cfg").delete());
        AtomicReference<SDChat> main = new AtomicReference<>();
        // Built on another thread, because the disclaimer is modal and this thread must stay free
        // to answer it.
        new Thread(() -> main.set(new SDChat())).start();
        assertTrue(answer("Yes").startsWith("Disclaimer: "));
        waitFor("the main window", () -> main.get() != null && main.get().isVisible());
        assertEquals(Configuration.defaultPort, main.get().getPortLine().get());
    }

    @Test
    public void listenAcceptsOneConnectionAndStopReturnsToIdle() throws Exception {
        SDChat main = new SDChat();
        click(main, "Listen");
        waitFor("listening", () -> label(main, "Listening on port " + localPort) != null && !main.getPortLine().isEnabled());
        click(main, "Stop");
        waitFor("idle", () -> find(main, javax.swing.JButton.class, b -> "Listen".equals(b.getText())) != null && main.getPortLine().isEnabled());

        click(main, "Listen");
        waitFor("listening again", () -> label(main, "Listening on port " + localPort) != null);
        // A connection that closes at once is enough to end listening.
        new Socket("127.0.0.1", localPort).close();
        waitFor("the connection", () -> label(main, "Connection received, stopped listening") != null);
        // The acceptor reads the first block of the closed connection and reports it
        assertTrue(answer("OK").startsWith("Connection closed: Lost connection"));
    }

    @Test
    public void aPortInUseIsReported() throws Exception {
        SDChat main = new SDChat();
        // Holding the port here makes the program's listen fail.
        try (ServerSocket taken = new ServerSocket(localPort)) {
            click(main, "Listen");
            assertTrue(answer("OK").startsWith("Error: Could not start listening on port " + localPort));
            // After the error the Listen button, the port field and the Load menu item are all
            // usable again.
            waitFor("idle", () -> find(main, javax.swing.JButton.class, b -> "Listen".equals(b.getText())) != null && main.getPortLine().isEnabled()
                                  && find(main, javax.swing.JMenuItem.class, m -> "Load configuration file".equals(m.getText())).isEnabled());
            assertEquals("SDChat by Example Author", label(main, "SDChat"));
        }
        // Once the port is free, Listen works again
        click(main, "Listen");
        waitFor("listening", () -> label(main, "Listening on port " + localPort) != null);
    }

    @Test
    public void exitWritesTheSettingsOrOnlyTheFlag() throws Exception {
        SDChat main = new SDChat();
        main.config.setSaveSettings(true);
        main.config.setNickname("Zed");
        main.config.setLocalPort(40001);
        main.config.save(null, true); // the call File > Exit makes before it ends the program

        // A new instance reads the file just written in the working folder, so its nickname and
        // port come from that save.
        SDChat next = new SDChat();
        assertEquals("Zed", next.config.getNickname());
        assertEquals(40001, next.getPortLine().get());
        assertTrue(next.config.getSaveSettings());

        // With the flag off, the save writes only the header and save_settings false, dropping the
        // nickname and the port.
        next.config.setSaveSettings(false);
        next.config.save(null, true);
        // The file holds two bytes a character, so it is read back as UTF-16BE.
        String written = new String(Files.readAllBytes(new File(workDir, "SDChat.cfg").toPath()), StandardCharsets.UTF_16BE);
        assertEquals("SDChat configuration file\nsave_settings\0false", written);
    }
}
