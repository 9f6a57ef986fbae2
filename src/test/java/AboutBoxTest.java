/*
 * Opens the about box from the main window, paints it into an off-screen image to check that more
 * than 100 of its pixels are exactly yellow, then checks that Enter closes it.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class AboutBoxTest extends GuiTestBase {

    @Test
    public void creditsPaintAndEnterCloses() {
        SDChat main = new SDChat();
        // Clicked later, so the modal about box does not hold up this thread before it can be
        // found.
        click(main, "About", true);
        AboutBox about = window(AboutBox.class);

        BufferedImage image = new BufferedImage(about.getWidth(), about.getHeight(), BufferedImage.TYPE_INT_RGB);
        about.paint(image.getGraphics());
        int yellow = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == Color.yellow.getRGB()) yellow++;
        assertEquals(true, yellow > 100);

        press(about, KeyEvent.VK_ENTER);
        waitFor("the about box to close", () -> !about.isVisible());
    }
}
