/*
 * Lists the plain files of one folder, reusing DirectoryList's fields and hidden-file flag. A
 * DirectoryList that links to it calls set with each folder it lists. set lists the folder on a
 * new thread without checking it first. Clicking a file writes its full path into the linked path
 * field and clears the selection.
 */
import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///////////////////////////////////////////////////////////////////////////
//
//  class FileList
//  ----------------------------------------------
//  File listing; clicking on a file name selects it
//
///////////////////////////////////////////////////////////////////////////
public class FileList extends DirectoryList implements ListSelectionListener, Runnable
{
    private static final long serialVersionUID = 0L;

    /**
     * The name last written to the path field, compared in valueChanged.
     */
    private String fileName = "";

    public FileList() {init();}

    /**
     * Unlike the parent, set does no checks and never throws. A missing or unreadable folder shows
     * as an empty list through the null check in run.
     */
    @Override
    public void set(String dir)
    {
        File f = new File(dir);
        currDir = f;

        new Thread(this).start();
    }

///////////////////////////////////////////////////////////////////////////////
//
//  valueChanged(ListSelectionEvent)
//      Puts the path of the selected file into the linked path field
//
///////////////////////////////////////////////////////////////////////////////
    @Override
    public void valueChanged(ListSelectionEvent lse)
    {
        // Clearing the selection below raises this event again with no selected index, which the
        // index check turns away.
        if (lse.getSource() == this && getSelectedIndex() >= 0 &&
            getSelectedValue().toString() != fileName) {
            fileName = getSelectedValue().toString();
            // The field gets the folder joined with the name, so "a.txt" in folder "/home" becomes
            // "/home/a.txt".
            if (pathLink != null)
                pathLink.setText(new File(currDir.toString(), fileName).toString());
            clearSelection();
            return;
        }
    }

    @Override
    public void run()
    {
        setEnabled(false);
        String message[] = new String[2];
        message[0] = "Listing files";
        message[1] = "Please stand by...";
        setListData(message);
        clearSelection();

        // Only plain files pass, and hidden ones pass only while showHiddenFiles is set.
        FilenameFilter filesOnly = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                boolean b = new File(dir.getAbsolutePath(), name).isFile();
                if (!showHiddenFiles)
                    b &= !new File(dir.getAbsolutePath(), name).isHidden();
                return b;
            }};

        String[] files = currDir.list(filesOnly);
        // A missing or unreadable folder shows as empty.
        if (files == null) files = new String[0];
        // Names are sorted in String order, so capitals come before lowercase.
        Arrays.sort(files);
        setListData(files);
        clearSelection();

        setEnabled(true);
    }

    /**
     * The parent constructor runs its own private init first. This one then sets the file list's
     * colour and tooltip.
     */
    private void init()
    {
        addListSelectionListener(this);
        setAutoscrolls(true);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setForeground(Color.orange);
        setToolTipText("Click on a file to select it");
    }
}
