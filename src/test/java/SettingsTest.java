/*
 * Checks the settings dialog: its fields show the configuration and Escape drops edits. Enter
 * writes them back, including the right-to-left direction that new chat windows then use. Restore
 * defaults and Discard settings reset the fields to the defaults and to the stored values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.ComponentOrientation;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

public class SettingsTest extends GuiTestBase {

    private static Settings open(SDChat main) {
        // Clicked later, because the settings dialog is modal.
        click(main, "Settings", true);
        return window(Settings.class);
    }

    /**
     * Fields are told apart by their tool tips.
     */
    private static <T extends JComponent> T field(Settings s, Class<T> type, String toolTip) {
        return find(s, type, c -> toolTip.equals(c.getToolTipText()));
    }

    /**
     * Closes by a key press handed to the field's key listeners, then waits for the dialog to
     * hide.
     */
    private static void close(Settings s, JComponent on, int key) {
        press(on, key);
        waitFor("the settings to close", () -> !s.isVisible());
    }

    @Test
    public void fieldsShowAndWriteBackTheConfiguration() {
        SDChat main = new SDChat();
        main.config.setNickname("Before");
        Settings s = open(main);
        JTextField nickname = field(s, JTextField.class, "Nickname to use in chats and file transfers (up to 48 characters)");
        NumericControl port = field(s, NumericControl.class, "Default local port for incoming connections");
        assertEquals("Before", nickname.getText());
        assertEquals(localPort, port.get());

        // Esc drops the edits
        type(nickname, "Dropped");
        close(s, nickname, KeyEvent.VK_ESCAPE);
        assertEquals("Before", main.config.getNickname());

        // Closing writes them back, the text direction included
        s = open(main);
        nickname = field(s, JTextField.class, "Nickname to use in chats and file transfers (up to 48 characters)");
        type(nickname, "After");
        click(s, "Right to left");
        close(s, nickname, KeyEvent.VK_ENTER);
        assertEquals("After", main.config.getNickname());
        assertTrue(main.config.getRtl());
        click(main, "New chat");
        // A chat window opened after the change lays out its text area right to left.
        assertEquals(ComponentOrientation.RIGHT_TO_LEFT, find(window(ChatWindow.class), DirectedTextArea.class).getComponentOrientation());

        // Restore defaults resets the fields, Discard brings back the stored values
        s = open(main);
        nickname = field(s, JTextField.class, "Nickname to use in chats and file transfers (up to 48 characters)");
        port = field(s, NumericControl.class, "Default local port for incoming connections");
        click(s, "Restore defaults");
        // Restore defaults changes only the fields; the stored port is unchanged, as Discard then
        // shows.
        assertEquals(Configuration.defaultPort, port.get());
        click(s, "Discard settings");
        assertEquals("After", nickname.getText());
        assertEquals(localPort, port.get());
        s.setVisible(false);
    }
}
