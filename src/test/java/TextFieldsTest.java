/*
 * Tests the right-click copy-and-paste menu of text fields and the Ctrl+Shift shortcut that
 * switches the text direction. The menu helper sends a right-button press to a field and finds its
 * CopyPaste mouse listener. It waits for the menu to show, clicks the named item and checks that
 * the menu closes. The popup test moves text between two settings fields and then checks that no
 * menu stays registered as a toolkit-wide listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.ComponentOrientation;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class TextFieldsTest extends GuiTestBase {

    /** Right-clicks the field and picks an item from the menu that opens. */
    private static void menu(JTextComponent field, String item) {
        // Synthetic press at (5,5) with click count 1 and the popup trigger set, dispatched on the
        // event thread so the field reacts as to a real right-click.
        onEdt(() -> field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                                                       InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        // Every CopyPaste listener on the field is driven; if there is none, the caller's text
        // assertions fail instead.
        for (MouseListener l : field.getMouseListeners())
            if (l instanceof CopyPaste) {
                waitFor("the menu", ((CopyPaste) l)::isVisible);
                click((CopyPaste) l, item);
                assertFalse(((CopyPaste) l).isVisible());
            }
    }

    @Test
    public void popupMovesTextBetweenFields() {
        SDChat main = new SDChat();
        click(main, "Settings", true);
        Settings settings = window(Settings.class);
        // The two fields are told apart only by tooltip text, and the nickname tooltip is matched
        // by its prefix.
        JTextField hostname = find(settings, JTextField.class, f -> "Default hostname for outgoing connections".equals(f.getToolTipText()));
        JTextField nickname = find(settings, JTextField.class, f -> f.getToolTipText().startsWith("Nickname"));
        type(hostname, "127.0.0.1");
        type(nickname, "Nick");

        // Select all must come before Copy so the whole hostname is copied. Clearing the nickname
        // first shows that the pasted text comes from the clipboard and not from the old "Nick".
        menu(hostname, "Select all");
        menu(hostname, "Copy");
        menu(nickname, "Clear");
        assertEquals("", nickname.getText());
        menu(nickname, "Paste");
        assertEquals("127.0.0.1", nickname.getText());
        // Cut acts on the selection that Select all left in the hostname field, so the field ends
        // up empty.
        menu(hostname, "Cut");
        assertEquals("", hostname.getText());
        // Only a showing menu keeps an application-wide listener
        for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners())
            assertFalse(((AWTEventListenerProxy) l).getListener() instanceof CopyPaste);
    }

    @Test
    public void ctrlWithRightOrLeftShiftSwitchesTheChatFieldsDirection() {
        SDChat main = new SDChat();
        click(main, "New chat");
        ChatWindow chat = window(ChatWindow.class);
        // Both the single-line and the multi-line chat field are checked.
        for (JTextComponent field : new JTextComponent[] {find(chat, DirectedTextField.class), find(chat, DirectedTextArea.class)}) {
            // Ctrl with the right Shift key must give right-to-left, and the left Shift key must
            // then switch it back.
            press(field, KeyEvent.VK_SHIFT, InputEvent.CTRL_DOWN_MASK, KeyEvent.KEY_LOCATION_RIGHT);
            assertEquals(ComponentOrientation.RIGHT_TO_LEFT, field.getComponentOrientation());
            press(field, KeyEvent.VK_SHIFT, InputEvent.CTRL_DOWN_MASK, KeyEvent.KEY_LOCATION_LEFT);
            assertEquals(ComponentOrientation.LEFT_TO_RIGHT, field.getComponentOrientation());
        }
    }
}
