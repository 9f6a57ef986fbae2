/*
 * Checks the password converter: a converted password fills the key control and can be saved as
 * the configuration key, while a password with a character outside ASCII is refused and leaves the
 * key as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JPasswordField;

import org.junit.Test;

public class PasswordConverterTest extends GuiTestBase {

    @Test
    public void convertedPasswordIsSavedAsTheKeyAndNonAsciiIsRefused() {
        SDChat main = new SDChat();
        click(main, "Password converter", true);
        PasswordConverter dialog = window(PasswordConverter.class);
        // The key control is itself a password field, so it is excluded when looking for the
        // password input.
        JPasswordField password = find(dialog, JPasswordField.class, f -> !(f instanceof KeyControl));
        KeyControl key = find(dialog, KeyControl.class);

        type(password, "secret");
        click(dialog, "Convert");
        assertEquals("73656372657400000000000000000000", key.get());
        click(dialog, "Save as encryption key");
        assertEquals("73656372657400000000000000000000", main.config.getKey());

        type(password, "\u0441ecret");
        click(dialog, "Convert", true);
        assertTrue(answer("OK").startsWith("Conversion error: Illegal password!"));
        assertEquals("73656372657400000000000000000000", key.get());
    }
}
