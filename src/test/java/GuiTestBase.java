import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Shared set-up for the GUI tests: a working folder holding an SDChat.cfg with the disclaimer off
 * and a free local port, helpers that find the program's own components, and an answer to the
 * shared modal message box.
 */
public abstract class GuiTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    protected File workDir;
    protected int localPort;
    private String oldUserDir;

    @Before
    public void setUpWorkDir() throws Exception {
        workDir = tmp.newFolder("work");
        localPort = freePort();
        writeConfig(new File(workDir, "SDChat.cfg"), "show_disclaimer\0false\nlocal_port\0" + localPort);
        oldUserDir = System.getProperty("user.dir");
        System.setProperty("user.dir", workDir.toString());
        Configuration.currentFolder = "";
        // The program writes this box's text from worker threads; with that text selected by focus,
        // such a write can deadlock Swing's highlighter now and then, so the tests keep it unfocused
        SDChat.msgBox.messagePane.setFocusable(false);
    }

    @After
    public void closeWindows() {
        for (Window w : Window.getWindows()) {
            if (w instanceof SDChat) click(w, "Stop", true);
            w.setVisible(false);
            w.dispose();
        }
        System.setProperty("user.dir", oldUserDir);
    }

    /** Writes a configuration file the way Configuration stores it: two bytes a character. */
    protected static void writeConfig(File f, String settings) throws Exception {
        Files.write(f.toPath(), ("SDChat configuration file\n" + settings).getBytes(StandardCharsets.UTF_16BE));
    }

    protected static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException ex) { throw new AssertionError(ex); }
        }
    }

    /** Waits for the shared message box, clicks the button with that caption and returns the message. */
    protected static String answer(String caption) {
        waitFor("a message box", () -> SDChat.msgBox.isVisible());
        String message = SDChat.msgBox.getTitle() + ": " + SDChat.msgBox.messagePane.getText();
        click(SDChat.msgBox, caption);
        waitFor("the message box to close", () -> !SDChat.msgBox.isVisible());
        return message;
    }

    /** Runs on the event thread, as a user's clicks and typing do, and waits for it. */
    protected static void onEdt(Runnable r) {
        try { SwingUtilities.invokeAndWait(r); } catch (Exception ex) { throw new AssertionError(ex); }
    }

    protected static void type(JTextComponent field, String text) {
        onEdt(() -> field.setText(text));
    }

    /** Clicks a visible button or menu item by caption; later leaves the click queued, for one that opens a modal dialog. */
    protected static void click(Container root, String caption, boolean later) {
        AbstractButton b = find(root, AbstractButton.class, x -> caption.equals(x.getText()) && x.isVisible());
        if (b == null) return;
        if (later) SwingUtilities.invokeLater(b::doClick);
        else onEdt(b::doClick);
    }

    protected static void click(Container root, String caption) {
        click(root, caption, false);
    }

    protected static <T extends Window> T window(Class<T> type) {
        waitFor("a " + type.getName() + " window", () -> visibleWindow(type) != null);
        return visibleWindow(type);
    }

    private static <T extends Window> T visibleWindow(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isVisible()) return type.cast(w);
        return null;
    }

    protected static String label(Container root, String prefix) {
        JLabel l = find(root, JLabel.class, x -> x.getText() != null && x.getText().startsWith(prefix));
        return l == null ? null : l.getText();
    }

    /** Depth-first search of a component tree, menus included. */
    protected static <T> T find(Component root, Class<T> type, Predicate<T> p) {
        if (type.isInstance(root) && p.test(type.cast(root))) return type.cast(root);
        Component[] kids = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                         : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component k : kids) {
            T found = find(k, type, p);
            if (found != null) return found;
        }
        return null;
    }

    protected static <T> T find(Component root, Class<T> type) {
        return find(root, type, x -> true);
    }

    /** Hands a key press to the component's key listeners, as when it has the focus. */
    protected static void press(Component on, int key, int modifiers, int location) {
        KeyEvent ke = new KeyEvent(on, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED, location);
        onEdt(() -> { for (KeyListener l : on.getKeyListeners()) l.keyPressed(ke); });
    }

    protected static void press(Component on, int key) {
        press(on, key, 0, KeyEvent.KEY_LOCATION_STANDARD);
    }

    /** A text as the program sends it: two bytes a char, a NUL after it, padded to whole chunks of chunkChars. */
    protected static byte[] text(String s, int chunkChars) {
        char[] c = new char[Convert.nextDividable(s.length() + 1, chunkChars)];
        s.getChars(0, s.length(), c, 0);
        return Convert.chars2Bytes(c);
    }

    /** Sends data encrypted with the default key, as a peer whose network splits it in the middle of its first block. */
    protected static void sendSplit(Socket peer, byte[] plain) throws Exception {
        byte[] data = new AES(Configuration.defKey).encrypt(plain);
        peer.getOutputStream().write(data, 0, 8);
        peer.getOutputStream().flush();
        Thread.sleep(300);
        peer.getOutputStream().write(data, 8, data.length - 8);
    }

    /** Waits until a file selector has listed its folder, so its path field is no longer overwritten. */
    protected static void waitListed(DirectorySelector sel) {
        waitFor("the folder listing", () -> !sel.path.getText().isEmpty() && sel.dirList.isEnabled());
    }
}
