/*
 * Checks file transfer between the main window and a second instance started as its own process,
 * which sends from File > Send file and prints the message it ends with. Files of several sizes
 * arrive byte for byte, and a partial file is resumed. Declines and missing files are reported.
 * Plain sockets check that blocks split across reads are still put together, both on the receiving
 * side and on the sending side.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;

import org.junit.Test;

public class FileTransferTest extends GuiTestBase {

    /**
     * Seeding the generator with the size makes each file's content the same every time for a
     * given size.
     */
    private static File randomFile(File folder, String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(folder, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Waits for the Listen button first, because the same window listens again in each round of a
     * test.
     */
    private void listen(SDChat main) {
        waitFor("idle", () -> find(main, JButton.class, b -> "Listen".equals(b.getText())) != null);
        click(main, "Listen");
        waitFor("listening", () -> label(main, "Listening on port " + localPort) != null);
    }

    /** Starts the sending instance in its own process and folder. */
    private Process send(File file) throws Exception {
        // The sender gets a folder of its own, with a configuration file that turns the disclaimer
        // off, so it starts without asking.
        File folder = tmp.newFolder();
        writeConfig(new File(folder, "SDChat.cfg"), "show_disclaimer\0false");
        // The class path is built from the locations holding the program, the sender class and
        // JUnit, all of which the child JVM needs.
        String classPath = Stream.of(SDChat.class, SecondInstanceSender.class, Test.class)
            .map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath())
            .collect(Collectors.joining(File.pathSeparator));
        return new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", classPath,
                                  "SecondInstanceSender", "" + localPort, file.getAbsolutePath())
            .directory(folder).redirectErrorStream(true).start();
    }

    /** What the sending instance reported before it ended. */
    private static String senderSaid(Process sender) throws Exception {
        // Reads the sender's output to its end before waiting, so the child never blocks on a full
        // pipe; the wait is capped at 60 seconds.
        String said = new String(sender.getInputStream().readAllBytes());
        assertTrue("the sender to end", sender.waitFor(60, TimeUnit.SECONDS));
        return said;
    }

    /** Accepts the request, saves as the given file (answering "File exists" when asked) and waits for the end. */
    private static void receive(File saveAs, String existing) {
        assertTrue(answer("Accept").startsWith("File receive: "));
        SaveReceivedFileAs dialog = window(SaveReceivedFileAs.class);
        FileSelector sel = find(dialog, FileSelector.class);
        waitListed(sel);
        type(sel.path, saveAs.getAbsolutePath());
        click(dialog, "Save", true);
        // When the target already exists, the given caption answers the "File exists" box, for
        // example Resume.
        if (existing != null) assertTrue(answer(existing).startsWith("File exists: "));
        assertEquals("Done: File transfer complete!", answer("OK"));
    }

    @Test
    public void filesArriveIdenticalAndBothSidesComplete() throws Exception {
        SDChat main = new SDChat();
        // Two sizes in turn, each with a fresh listen, a new sender process and its own pair of
        // folders.
        for (int size : new int[] {3456, 1000}) {
            File source = randomFile(tmp.newFolder(), "sent.bin", size);
            File received = new File(tmp.newFolder(), "received.bin");
            listen(main);
            Process sender = send(source);
            receive(received, null);
            String said = senderSaid(sender);
            assertTrue(said, said.contains("Done: File transfer of \"" + source + "\" (" + size + " bytes) to 127.0.0.1:" + localPort + " complete!"));
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received.toPath()));
        }
    }

    @Test
    public void resumeContinuesFromTheBytesOnDisk() throws Exception {
        SDChat main = new SDChat();
        File source = randomFile(tmp.newFolder(), "sent.bin", 5000);
        File received = new File(tmp.newFolder(), "received.bin");
        // The target already holds the first 1000 of the 5000 bytes, so after Resume only the
        // remaining 4000 have to arrive for the files to match.
        Files.write(received.toPath(), Arrays.copyOf(Files.readAllBytes(source.toPath()), 1000));
        listen(main);
        Process sender = send(source);
        receive(received, "Resume");
        assertTrue(senderSaid(sender).contains("Done: File transfer of"));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received.toPath()));
    }

    @Test
    public void blocksSplitAcrossReadsReachBothSides() throws Exception {
        SDChat main = new SDChat();
        listen(main);
        try (Socket peer = new Socket("127.0.0.1", localPort)) {
            // The first block holds two longs, 1 and 100; being odd, the 1 marks a file offer, and
            // the 100 shows up as the size in the question.
            sendSplit(peer, ByteBuffer.allocate(16).putLong(1).putLong(100).array()); // an odd number first offers a file
            window(FileReceive.class);
            // The nickname and the file name each take 192 chars, or 384 bytes, which is also what
            // the sending check below skips for each.
            sendSplit(peer, text("Raw", 192));
            sendSplit(peer, text("split.bin", 192));
            String asked = answer("Decline");
            assertTrue(asked, asked.startsWith("File receive: Raw (127.0.0.1:") && asked.contains("a file \"split.bin\" (100)"));
        }

        // Here the test listens itself on a loopback port, and the program sends to it.
        try (ServerSocket receiver = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            main.config.setHostname("127.0.0.1");
            main.config.setRemotePort(receiver.getLocalPort());
            click(main, "Send file");
            FileSend send = window(FileSend.class);
            FileSelector sel = find(send, FileSelector.class);
            waitListed(sel);
            type(sel.path, randomFile(tmp.getRoot(), "sent.bin", 100).getAbsolutePath());
            click(send, "Send");
            try (Socket peer = receiver.accept()) {
                peer.getInputStream().readNBytes(16 + 2 * 384); // the request, the nickname and the file name
                sendSplit(peer, new byte[16]); // zero declines
                String said = answer("OK");
                assertTrue(said, said.startsWith("Declined: "));
            }
        }
    }

    @Test
    public void aDeclinedRequestAndAMissingFileAreReported() throws Exception {
        SDChat main = new SDChat();
        listen(main);
        Process sender = send(randomFile(tmp.getRoot(), "sent.bin", 100));
        answer("Decline");
        String said = senderSaid(sender);
        assertTrue(said, said.contains("Declined: 127.0.0.1:" + localPort + " declined your file transfer request"));

        click(main, "Send file");
        FileSend send = window(FileSend.class);
        FileSelector sel = find(send, FileSelector.class);
        waitListed(sel);
        type(sel.path, new File(tmp.getRoot(), "missing.bin").getAbsolutePath());
        click(send, "Send");
        assertTrue(answer("OK").contains("missing.bin\" does not exist"));
    }
}
