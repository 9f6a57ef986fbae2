/*
 * Checks that the file selector lists hidden entries only when the configuration's show-hidden
 * setting is on, and that a folder that cannot be listed gives an empty list. One test builds a
 * temporary folder with a hidden and a shown directory and file, and sets it as the default
 * folder. It then opens the load-configuration dialog once with the setting on and once with it
 * off. A second test runs a listing directly on a folder that does not exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

public class ShowHiddenFilesTest extends GuiTestBase {

    /**
     * Compares the name with each model element using equals, so only an element equal to that
     * exact string counts.
     */
    private static boolean lists(JList<?> list, String name) {
        ListModel<?> m = list.getModel();
        for (int i = 0; i < m.getSize(); i++) if (name.equals(m.getElementAt(i))) return true;
        return false;
    }

    private static void checkSelector(SDChat main, boolean showHidden) {
        main.config.setShowHidden(showHidden);
        click(main, "Load configuration file");
        FileSelector sel = find(window(LoadConfig.class), FileSelector.class);
        FileList files = find(sel, FileList.class);
        // The listing fills in asynchronously, so this waits for the shown entries first;
        // otherwise, with the setting off, the hidden-entry checks could pass before anything is
        // listed.
        waitFor("the listing", () -> lists(sel.dirList, "showndir") && lists(files, "shown.txt"));
        assertEquals(showHidden, lists(sel.dirList, ".hiddendir"));
        assertEquals(showHidden, lists(files, ".hiddenfile"));
        assertEquals(showHidden, sel.showHidden.isSelected());
        // Hides this dialog before the next check opens another one.
        sel.getTopLevelAncestor().setVisible(false);
    }

    @Test
    public void selectorsFollowTheSetting() throws Exception {
        File folder = tmp.newFolder("listed");
        assertTrue(new File(folder, ".hiddendir").mkdir() && new File(folder, "showndir").mkdir());
        assertTrue(new File(folder, ".hiddenfile").createNewFile() && new File(folder, "shown.txt").createNewFile());
        SDChat main = new SDChat();
        main.config.setDefFolder(folder.toString());
        // Both passes use the same SDChat, so the second pass shows that a changed setting is
        // picked up when the dialog is opened again.
        checkSelector(main, true);
        checkSelector(main, false);
    }

    @Test
    public void aFolderThatCannotBeListedShowsEmpty() {
        FileList files = new FileList();
        // This folder was never created, and run is called directly on the test thread.
        files.currDir = new File(tmp.getRoot(), "gone");
        files.run();
        assertEquals(0, files.getModel().getSize());
        // The empty result must still leave the list enabled.
        assertTrue(files.isEnabled());
    }
}
