import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;

import org.junit.Test;

public class FileTransferTest extends GuiTestBase {

    private static File randomFile(File folder, String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(folder, name);
        Files.write(f.toPath(), data);
        return f;
    }

    private SDChat startListening() {
        SDChat main = new SDChat();
        main.config.setHostname("127.0.0.1");
        main.config.setRemotePort(localPort);
        return main;
    }

    /** Listens, then sends the file from File > Send file to this same instance. */
    private FileSend send(SDChat main, File file) {
        waitFor("idle", () -> find(main, JButton.class, b -> "Listen".equals(b.getText())) != null);
        click(main, "Listen");
        waitFor("listening", () -> label(main, "Listening on port " + localPort) != null);
        click(main, "Send file");
        FileSend send = window(FileSend.class);
        FileSelector sel = find(send, FileSelector.class);
        waitListed(sel);
        sel.path.setText(file.getAbsolutePath());
        click(send, "Send");
        return send;
    }

    /** Accepts the request and saves as the given file, answering the "File exists" question if one is given. */
    private static void accept(File saveAs, String existing) {
        assertTrue(answer("Accept").startsWith("File receive: "));
        SaveReceivedFileAs dialog = window(SaveReceivedFileAs.class);
        FileSelector sel = find(dialog, FileSelector.class);
        waitListed(sel);
        sel.path.setText(saveAs.getAbsolutePath());
        click(dialog, "Save", true);
        if (existing != null) assertTrue(answer(existing).startsWith("File exists: "));
    }

    /** Answers the closing messages until the sender has finished or reported a failure. */
    private static List<String> finish(FileSend send) {
        List<String> seen = new ArrayList<>();
        waitFor("the transfer to end", () -> {
            if (SDChat.msgBox.isVisible()) seen.add(answer("OK"));
            return !send.isVisible() || seen.stream().anyMatch(m -> !m.startsWith("Done: "));
        });
        waitFor("the receiver to finish", () -> {
            if (SDChat.msgBox.isVisible()) seen.add(answer("OK"));
            return Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof FileReceive && w.isVisible());
        });
        return seen;
    }

    @Test
    public void filesArriveIdenticalAndBothSidesComplete() throws Exception {
        SDChat main = startListening();
        for (int size : new int[] {3456, 1000}) {
            File source = randomFile(tmp.newFolder(), "sent.bin", size);
            File received = new File(tmp.newFolder(), "received.bin");
            FileSend send = send(main, source);
            accept(received, null);
            // Both sides share one message box here, so the sender's completion shows as its window closing
            List<String> seen = finish(send);
            assertTrue(seen.toString(), !seen.isEmpty() && seen.stream().allMatch(m -> m.startsWith("Done: File transfer ")));
            assertFalse(send.isVisible());
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received.toPath()));
        }
    }

    @Test
    public void resumeContinuesFromTheBytesOnDisk() throws Exception {
        SDChat main = startListening();
        File source = randomFile(tmp.newFolder(), "sent.bin", 5000);
        File received = new File(tmp.newFolder(), "received.bin");
        Files.write(received.toPath(), Arrays.copyOf(Files.readAllBytes(source.toPath()), 1000));
        FileSend send = send(main, source);
        accept(received, "Resume");
        finish(send);
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(received.toPath()));
    }

    @Test
    public void aDeclinedRequestAndAMissingFileAreReported() throws Exception {
        SDChat main = startListening();
        FileSend send = send(main, randomFile(tmp.getRoot(), "sent.bin", 100));
        answer("Decline");
        assertTrue(answer("OK").startsWith("Declined: 127.0.0.1:" + localPort + " declined your file transfer request"));
        send.setVisible(false);

        send(main, new File(tmp.getRoot(), "missing.bin"));
        assertTrue(answer("OK").contains("missing.bin\" does not exist"));
    }
}
