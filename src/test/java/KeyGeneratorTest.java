/*
 * Checks the key generator window. Its key is shown as hex digits of the default length and mouse
 * moves change it. The length control switches it between 64 and 32 digits for 256 and 128 bits,
 * Show key toggles its visibility, and saving stores it as the configuration key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.Test;

public class KeyGeneratorTest extends GuiTestBase {

    @Test
    public void mouseMovesMakeTheKeyThatIsSaved() {
        SDChat main = new SDChat();
        click(main, "Key generator");
        KeyGenerator generator = window(KeyGenerator.class);
        JLabel key = find(generator, JLabel.class, l -> l.getText().matches("[0-9A-F]{32,64}"));
        String first = key.getText();
        // Each hex digit holds four bits, so the length in digits is the key length in bits
        // divided by 4.
        assertEquals(Configuration.defKeyLen / 4, first.length());

        for (int i = 0; i < 20; i++)
            generator.dispatchEvent(new MouseEvent(generator, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 100 + i * 7, 200 + i * 3, 0, false));
        assertNotEquals(first, key.getText());

        find(generator, KeyLengthControl.class).set(256);
        assertEquals(64, key.getText().length());
        find(generator, KeyLengthControl.class).set(128);
        assertEquals(32, key.getText().length());

        boolean shown = key.isVisible();
        click(generator, "Show key");
        assertEquals(!shown, key.isVisible());

        click(generator, "Save as encryption key");
        assertEquals(key.getText(), main.config.getKey());
    }
}
