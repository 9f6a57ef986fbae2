/*
 * Checks saving and loading configuration files through the file selector dialogs. A file saved at
 * an absolute path outside the working folder loads back into both the settings and the port
 * field. A second save to that path asks before overwriting, and a missing file is reported
 * without changing anything.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ConfigurationFileTest extends GuiTestBase {

    /**
     * Opens a selector window from the menu and waits for its folder listing, since the listing
     * would otherwise overwrite the path typed next.
     */
    private static FileSelector openSelector(SDChat main, String menuItem, Class<? extends java.awt.Window> type) {
        click(main, menuItem);
        FileSelector sel = find(window(type), FileSelector.class);
        waitListed(sel);
        return sel;
    }

    @Test
    public void savedFileAtAnAbsolutePathLoadsBack() throws Exception {
        SDChat main = new SDChat();
        File saved = new File(tmp.newFolder("elsewhere"), "elsewhere.sdc");
        main.config.setLocalPort(40002);
        main.config.setNickname("Saved");

        FileSelector save = openSelector(main, "Save configuration file", SaveConfig.class);
        type(save.path, saved.getAbsolutePath());
        // Clicked later, since Save can open the modal "File exists" box, which would block the
        // event thread.
        click(save.getTopLevelAncestor(), "Save", true);
        waitFor("the save window to close", () -> !save.getTopLevelAncestor().isVisible());
        assertTrue(saved.isFile());

        // Saving again asks before overwriting; "No" keeps the file as it was
        long length = saved.length();
        main.config.setNickname("Changed twice");
        FileSelector again = openSelector(main, "Save configuration file", SaveConfig.class);
        type(again.path, saved.getAbsolutePath());
        click(again.getTopLevelAncestor(), "Save", true);
        assertTrue(answer("No").startsWith("File exists: "));
        assertEquals(length, saved.length());
        again.getTopLevelAncestor().setVisible(false);

        // The port is changed in both the configuration and the main window's port field, so that
        // the load can be seen to bring both back to 40002.
        main.config.setLocalPort(40003);
        onEdt(() -> main.getPortLine().set(40003));
        FileSelector load = openSelector(main, "Load configuration file", LoadConfig.class);
        type(load.path, saved.getAbsolutePath());
        click(load.getTopLevelAncestor(), "Load", true);
        waitFor("the load window to close", () -> !load.getTopLevelAncestor().isVisible());
        assertEquals("Saved", main.config.getNickname());
        assertEquals(40002, main.config.getLocalPort());
        assertEquals(40002, main.getPortLine().get());
    }

    @Test
    public void aMissingFileIsReportedAndNotLoaded() throws Exception {
        SDChat main = new SDChat();
        FileSelector load = openSelector(main, "Load configuration file", LoadConfig.class);
        type(load.path, new File(tmp.getRoot(), "missing.sdc").getAbsolutePath());
        click(load.getTopLevelAncestor(), "Load", true);
        assertTrue(answer("OK").contains("missing.sdc\" does not exist"));
        // After the error the load window stays open, and the port field still shows the port from
        // the working folder's file.
        assertTrue(load.getTopLevelAncestor().isVisible());
        assertEquals(localPort, main.getPortLine().get());
    }
}
