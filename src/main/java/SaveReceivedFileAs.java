import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Modal dialog. After it closes, the caller reads get(), getFile() and getPosition(). A null
 * stream means nothing should be written.
 */
public class SaveReceivedFileAs extends JDialog implements ActionListener, KeyListener, WindowListener {
	private static final long serialVersionUID = 0;
		
	// Main const
	private static final int WIDTH = 630;
	private static final int HEIGHT = 440;
	
	// Local data
	private Configuration config;
	
	// Members
	private FileSelector fileSel = new FileSelector();
	private JButton submit = new JButton("Save");
	private FileOutputStream fileWriter = null;
	private File file = null;
	/**
	 * Byte offset where writing starts. It is nonzero only when the user chooses to resume, and
	 * then it equals the existing file's length.
	 */
	private long
		fileSize,
		position = 0;
	
	// Constructor
	public SaveReceivedFileAs(Configuration config, String defFile, long fileSize) {
		// Set local data
		this.config = config;
		this.fileSize = fileSize;
		
		// Initialize the object
		init(defFile);
	}
	
	// Initialize the object
	private void init(String defFile) {
		// Modal
		setModal(true);
		
		// Presentation - layout
		getContentPane().setLayout(new BorderLayout());
		
		// Presentation - file selector
		getContentPane().add(fileSel, BorderLayout.CENTER);
		// An empty shared current folder falls back to the configured default folder.
		fileSel.showHidden(config.getShowHidden());
		fileSel.set(Configuration.currentFolder.isEmpty() == true ? config.getDefFolder() : Configuration.currentFolder);
		fileSel.setDefFileName(defFile);
		fileSel.setSubmit(submit);
		
		// Presentation - submit button
		JPanel pSubmit = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pSubmit.add(submit);
		getContentPane().add(pSubmit, BorderLayout.SOUTH);
		
		// Tool tips
		submit.setToolTipText("Click here to confirm saving file as chosen");
		
		// Presentation - dialog parameteres
		submit.addKeyListener(this);
		submit.addActionListener(this);
		addKeyListener(this);
		addWindowListener(this);
		fileSel.addKeyListener(this);
		// The close button only asks for confirmation in windowClosing instead of closing at once.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		setMinimumSize(new Dimension(WIDTH, HEIGHT));
		setTitle("SDChat - save file as");
	}
	
	public void actionPerformed(ActionEvent ae) {
		// If not submit - return
		if(ae.getSource() != submit) return;
		
		// Create file object; a choice made for an earlier path does not carry over
		file = new File(fileSel.get());
		position = 0;
		
		// When the file exists
		if(file.exists()) {
			// When existing, but not file - report error
			if(file.isFile() == false) {
				SDChat.msgBox.show("\""+file.toString()+"\" exists, but it is not a file", "Error", MessageBox.OK, 300, 200).getReply();
				return;
			}
			
			// When writing protected - error
			if(file.canWrite() == false) {
				SDChat.msgBox.show("File \""+file.toString()+"\" exists, but it is write protected", "Error", MessageBox.OK, 300, 200).getReply();
				return;
			}
			
			// Build a reply for the dialog according to whether resumable transfer possible
			int rCode = MessageBox.OVERWRITE;
			// Resume is offered only for a partial file. With fileSize 1000, an existing 400-byte
			// file adds RESUME; a 0-byte or 1000-byte file does not.
			if(file.length() > 0 && file.length() < fileSize) rCode |= MessageBox.RESUME;
			rCode |= MessageBox.CANCEL | MessageBox.ABORT;
			
			// Initiate the dialog
			int reply = SDChat.msgBox.show("File \""+file.toString()+"\" already exists. What would you like?", "File exists", rCode, 400, 120).getReply();
			
			// Process the reply
			switch(reply) {
				case MessageBox.REPLY_CANCEL:
				// The dialog stays open so another path or choice can be made.
				return;
				
				case MessageBox.REPLY_ABORT:
				// Both null, so the caller can tell the file is being skipped.
				file = null;
				fileWriter = null;
				setVisible(false);
				return;
				
				case MessageBox.REPLY_OVERWRITE:
				// With position 0 the stream is opened without append, which truncates the
				// existing file.
				position = 0;
				break;
				
				case MessageBox.REPLY_RESUME:
				// Writing continues after the bytes already on disk. For example, 400 of 1000
				// bytes gives position 400.
				position = file.length();
				break;
			}
		}
		
		// Try opening a file output stream
		try {
			// Append mode only when resuming; a new file or an overwrite starts at offset 0.
			fileWriter = new FileOutputStream(file, position > 0);
		}
		
		catch(Exception ex) {
			SDChat.msgBox.show("Failed to open file \""+ file.toString()+"\" for writing\n"+ex.getMessage(), "Error", MessageBox.OK, 350, 150).getReply();
			return;
		}	
		
		// Close this dialog
		setVisible(false);
	}
	
	// Public interface
	public FileOutputStream get() {
		return fileWriter;
	}
	
	public File getFile() {
		return file;
	}
	
	public long getPosition() {
		return position;
	}
	
	// Listeners
	public void windowClosing(WindowEvent we) {
		if(SDChat.msgBox.show("Do you really wish to abort the file transfer?", "Abort?", MessageBox.YES | MessageBox.NO, 250, 120).getReply() != MessageBox.REPLY_YES) return;
		
		// A null stream tells the caller the transfer was aborted. getFile() may still return the
		// chosen file.
		fileWriter = null;
		setVisible(false);
	}
	
	/**
	 * Uses the same confirmation as the close button.
	 */
	public void keyPressed(KeyEvent ke) {
		// ESC - pretend user has clicked the close button
		if(ke.getKeyCode() == KeyEvent.VK_ESCAPE) windowClosing(new WindowEvent(this, 0));
	}
	
	public void keyTyped(KeyEvent ke) {}
	public void keyReleased(KeyEvent ke) {}
	public void windowIconified(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	public void windowClosed(WindowEvent we) {}
	public void windowOpened(WindowEvent we) {}
	public void windowActivated(WindowEvent we) {}
	public void windowDeactivated(WindowEvent we) {}
}
