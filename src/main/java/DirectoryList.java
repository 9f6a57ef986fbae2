import java.awt.Color;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

///////////////////////////////////////////////////////////////////////////
//
//  class DirectoryList
//  -------------------
//  Directory listing, used to open a new folder by clicking on it.
//  Supports multiple updates to other components reflecting the new
//  folder - see DirectorySelector for typicaly use
//
///////////////////////////////////////////////////////////////////////////
public class DirectoryList
    extends JList
    implements ListSelectionListener, Runnable
{
    private static final long serialVersionUID = 0L;

    /**
     * Listing starts at the first file system root.
     */
    protected File currDir = File.listRoots()[0];

    protected boolean showHiddenFiles = false;

	/**
	 * All links are optional. Each one is updated in run only when it is not null.
	 */
	protected FileRoots rootsLink = null;
    protected JTextField pathLink = null;
    protected JButton upDirLink = null;

	private FileList fileListLink = null;

	private String defFileName = "";

///////////////////////////////////////////////////////////////////////////////
//
//  Constructor()
//
///////////////////////////////////////////////////////////////////////////////
    public DirectoryList() {init();}

    public void setDefFileName(String name) {defFileName = name;}

///////////////////////////////////////////////////////////////////////////////
//
//  setPathLink(JTextField)
//      Sets text of the specified JTextField to the current folder's path
//
///////////////////////////////////////////////////////////////////////////////
    public void setPathLink(JTextField pathLink) {this.pathLink = pathLink;}

///////////////////////////////////////////////////////////////////////////////
//
//  setUpDirLink(JButton)
//      Enables and disables the specified JButton depending on whether we're
//      a drive's root or not
//
///////////////////////////////////////////////////////////////////////////////
    public void setUpDirLink(JButton upDirLink) {this.upDirLink = upDirLink;}

///////////////////////////////////////////////////////////////////////////////
//
//  setRootsLink(FileRoots)
//      Sets the selection in the FileRoots object to the drive we are currently on
//
///////////////////////////////////////////////////////////////////////////////
    public void setRootsLink(FileRoots frLink) {this.rootsLink = frLink;}

	public void setFileListLink(FileList flLink) {this.fileListLink = flLink;}

///////////////////////////////////////////////////////////////////////////////
//
//  showHidden(boolean)
//      Shows hidden directories if passed true
//
///////////////////////////////////////////////////////////////////////////////
    public void showHidden(boolean f) {
		showHiddenFiles = f;

		if (fileListLink != null)
			fileListLink.showHidden(f);
	}

///////////////////////////////////////////////////////////////////////////////
//
//  set(String):
//      Sets current directory
//
///////////////////////////////////////////////////////////////////////////////
    public void set(String dir) throws Exception
    {
        // An empty path goes to the first file system root instead.
        if (dir.isEmpty()) {
            set(File.listRoots()[0].toString());
			return;
		}

        File f = new File(dir);

		// The checks run in this order, so each failure reports its own reason and currDir stays
		// unchanged.
		if (!f.exists())
			throw new
				Exception("Directory \"" + dir + "\" does not exist");

		if (!f.isDirectory())
			throw new
				Exception("\"" + dir + "\" is not a directory");

		if (!f.canRead())
			throw new
				Exception("\"" + dir + "\" cannot be read\n" +
						  "Probably permissions problem");

        currDir = f;

        // The listing runs on a new thread for every call, so the caller does not wait for it.
        new Thread(this).start();
    }
    
///////////////////////////////////////////////////////////////////////////////
//
//  goToParent() -- returns true on success, false on failure
//      Go to the parent of the current directory
//
///////////////////////////////////////////////////////////////////////////////
    public boolean goToParent()
    {
        // set moves currDir to the parent only when the parent can be listed. If set throws,
        // currDir stays on the folder shown and false is returned.
        if (currDir.getParent() != null) {
            try {
                set(currDir.getParent());
                return true;
            } catch (Exception ex) {return false;}
        }

        return false;
    }

///////////////////////////////////////////////////////////////////////////////
//
//  run()
//      Thread code
//
///////////////////////////////////////////////////////////////////////////////
    public synchronized void run()
    {
        // The folder is read once, and one listing runs at a time, so a set() during the listing
        // cannot mix two folders.
        File currDir = this.currDir;
        // While listing, the list is disabled and shows two placeholder lines.
        setEnabled(false);
        String message[] = new String[2];
        message[0] = "Listing directories";
        message[1] = "Please stand by...";
        setListData(message);
        // With nothing selected, valueChanged ignores the placeholder lines.
        clearSelection();

        FilenameFilter dirsOnly = new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Only directories are kept, and hidden ones are skipped unless showHiddenFiles is
                // set.
                boolean b = new File(dir.getAbsolutePath(), name).isDirectory();
                if (!showHiddenFiles)
                    b &= !new File(dir.getAbsolutePath(), name).isHidden();
                return b;
            }
        };

        String dirs[] = currDir.list(dirsOnly);
        // A folder the system fails to list shows as empty.
        if (dirs == null) dirs = new String[0];
        // Names are sorted in plain String order, so uppercase sorts before lowercase.
        Arrays.sort(dirs);
        setListData(dirs);
        clearSelection();
		
		// "Go up" is enabled only when the folder has a parent.
		if (upDirLink != null)
			upDirLink.setEnabled(currDir.getParent() != null);

		if (rootsLink != null) {
			File fr = getRoot(currDir);
			// The roots selection is changed only when the drive actually differs.
			if (fr.toString().compareTo(rootsLink.getSelectedItem().toString()) != 0)
				rootsLink.setSelectedItem(fr.toString());
		}

		if (fileListLink != null)
			fileListLink.set(currDir.toString());

		if (pathLink != null)
			if (defFileName != null && !defFileName.isEmpty())
				pathLink.setText(new File(currDir.toString(),
										  defFileName).toString());
			else
				pathLink.setText(currDir.toString());

        // This records the folder being listed as Configuration.currentFolder.
        Configuration.currentFolder = currDir.toString();

        setEnabled(true);
    }

///////////////////////////////////////////////////////////////////////////////
//
//  valueChanged(ListSelectionEvent)
//      Opens the selected directory
//
///////////////////////////////////////////////////////////////////////////////
    public void valueChanged(ListSelectionEvent lse)
    {
        // A negative index, such as the one after clearSelection, is ignored.
        if (lse.getSource() == this && getSelectedIndex() >= 0) {
            String sel = getSelectedValue().toString();

            // The selection is cleared before moving, so the same folder name can be clicked again
            // later.
            clearSelection();

            // The selected name is resolved against the folder being shown.
            File f = new File(currDir, sel);

            try {set(f.toString());}
            catch (Exception ex) {
                SDChat.msgBox.show(ex.getMessage(), "Error",
                                   MessageBox.OK, 350, 150).getReply();
            }

            return;
        }
    }

    public JScrollPane getScrollPane() {return new JScrollPane(this);}

///////////////////////////////////////////////////////////////////////////////
//
//  init()
//      Component initialization
//
///////////////////////////////////////////////////////////////////////////////
    private void init()
    {
        addListSelectionListener(this);
        setAutoscrolls(true);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        setForeground(Color.blue);
        setToolTipText("Click on a directory to open it");
    }

///////////////////////////////////////////////////////////////////////////////
//
//  getRoot(File)
//      Returns the root element of the specified File object
//
///////////////////////////////////////////////////////////////////////////////
    public static File getRoot(File f)
    {
        // This returns null when the file does not exist. Otherwise it climbs to the topmost
        // parent, e.g. "/home/x" gives "/".
        File root = f;

        if (!root.exists())
            return null;

        while (root.getParentFile() != null)
            root = root.getParentFile();

        return root;
    }
}
