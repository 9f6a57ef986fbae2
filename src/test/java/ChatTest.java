/*
 * Runs two program instances in one JVM and checks chat over the loopback. The connecting side
 * reaches the listening one, and nicknames and a typing notice cross between them. Messages travel
 * both ways by button and by Enter, an over-long message stays unsent, and a disconnect reaches
 * the peer. Other tests drive the listener from a plain socket whose blocks arrive split, and
 * check that connecting to a closed port is reported.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.Socket;

import javax.swing.JButton;

import org.junit.Test;

public class ChatTest extends GuiTestBase {

    /**
     * Finds a visible chat window other than the given one, which is how the window opened by the
     * listening side is told apart; returns null until it appears.
     */
    private static ChatWindow otherChat(ChatWindow not) {
        for (Window w : Window.getWindows())
            if (w instanceof ChatWindow && w != not && w.isVisible()) return (ChatWindow) w;
        return null;
    }

    @Test
    public void twoInstancesChatBothWaysOverLoopback() throws Exception {
        SDChat alice = new SDChat();
        alice.config.setNickname("Alice");
        // The same key on both sides, in lowercase where the listening side reads it
        alice.config.setKey("00112233445566778899aabbccddeeff");
        click(alice, "Listen");
        waitFor("listening", () -> label(alice, "Listening on port " + localPort) != null);

        SDChat bobMain = new SDChat();
        bobMain.config.setNickname("Bob");
        bobMain.config.setHostname("127.0.0.1");
        bobMain.config.setRemotePort(localPort);
        bobMain.config.setKey("00112233445566778899AABBCCDDEEFF");
        click(bobMain, "New chat");
        ChatWindow bob = window(ChatWindow.class);
        click(bob, "Connect");

        // Connecting makes the listening side open a chat window of its own, so the test waits for
        // a second one.
        waitFor("the listening side's chat window", () -> otherChat(bob) != null);
        ChatWindow aliceWin = otherChat(bob);
        DirectedTextField bobLine = find(bob, DirectedTextField.class);
        DirectedTextField aliceLine = find(aliceWin, DirectedTextField.class);
        waitFor("nicknames", () -> label(aliceWin, "Chatting with Bob") != null && label(bob, "Chatting with Alice") != null
                                   && bobLine.isEnabled() && aliceLine.isEnabled());

        // A single key press, handed straight to the line's key listeners, is enough for the other
        // side to show a typing notice.
        press(bobLine, KeyEvent.VK_H);
        waitFor("the typing notice", () -> label(aliceWin, "Bob is typing...") != null);

        type(bobLine, "Hi Alice");
        click(bob, "Send");
        waitFor("Bob's message at Alice", () -> find(aliceWin, DirectedTextArea.class).getText().contains("Bob:\nHi Alice\n"));
        assertTrue(find(bob, DirectedTextArea.class).getText().contains("Bob:\nHi Alice\n"));

        type(aliceLine, "Hi Bob");
        press(aliceLine, KeyEvent.VK_ENTER);
        waitFor("Alice's message at Bob", () -> find(bob, DirectedTextArea.class).getText().contains("Alice:\nHi Bob\n"));

        // A message that can't be sent stays in the line and is not shown as sent
        String tooLong = "x".repeat(4097);
        JButton bobSend = find(bob, JButton.class, b -> "Send".equals(b.getText()));
        String[] kept = new String[1];
        // One event, so that no focus change cuts the line to 4096 characters in between
        onEdt(() -> { bobLine.setText(tooLong); bobSend.doClick(); kept[0] = bobLine.getText(); });
        // The failure shows in the chat window's status label; 4097 characters is one more than
        // the stated maximum of 4096.
        assertEquals("Failed to send message (Message too long (4096 is maximum))", label(bob, "Failed"));
        assertEquals(tooLong, kept[0]);
        assertFalse(find(bob, DirectedTextArea.class).getText().contains(tooLong));

        // Waits for any title blinkers started by the messages to finish, so both titles are back
        // to their own text before they are checked.
        Thread.sleep(200);
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof Blinker) t.join();
        assertEquals("Chat", bob.getTitle());
        assertEquals("Chat", aliceWin.getTitle());

        click(bob, "Disconnect");
        waitFor("the other side to close", () -> label(aliceWin, "Connection closed with Bob") != null);
    }

    @Test
    public void blocksSplitAcrossReadsStillMakeAChat() throws Exception {
        SDChat alice = new SDChat();
        click(alice, "Listen");
        waitFor("listening", () -> label(alice, "Listening on port " + localPort) != null);
        // A plain socket acts as the peer and sends blocks encrypted with the default key in two
        // parts with a pause, so the listener has to put each block together from separate reads.
        try (Socket peer = new Socket("127.0.0.1", localPort)) {
            sendSplit(peer, new byte[16]); // an even number first asks for a chat
            ChatWindow chat = window(ChatWindow.class);
            // The nickname goes as two-byte chars with a NUL, padded to a multiple of 8 chars, so
            // "Raw" plus its NUL fills 8 chars or 16 bytes.
            sendSplit(peer, text("Raw", 8));
            waitFor("the nickname", () -> label(chat, "Chatting with Raw") != null);
        }
    }

    @Test
    public void aClosedPortIsReported() throws Exception {
        SDChat main = new SDChat();
        main.config.setHostname("127.0.0.1");
        // freePort closes its server socket before returning the port, so nothing listens there
        // and the connect fails.
        main.config.setRemotePort(freePort());
        click(main, "New chat");
        ChatWindow chat = window(ChatWindow.class);
        click(chat, "Connect");
        String message = answer("OK");
        assertTrue(message, message.startsWith("Failed to connect: Could not connect"));
        waitFor("Connect to be offered again", () -> find(chat, javax.swing.JButton.class, b -> "Connect".equals(b.getText()) && b.isEnabled()) != null);
    }
}
