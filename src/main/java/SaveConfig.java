import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Window that picks a path and writes the configuration there. The owner is disabled for as long
 * as this window is visible.
 */
public class SaveConfig extends JFrame implements ActionListener, KeyListener {
	private static final long serialVersionUID = 0;
	
	// Main const
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	
	// Internal data
	private SDChat owner;
	private Configuration config;
	
	// Members
	private FileSelector fileSelector = new FileSelector();
	private JButton save = new JButton("Save");
	
	
	public SaveConfig(Configuration config, SDChat owner) {
		// Save variables
		this.owner = owner;
		this.config = config;
		
		// Initialize
		init();
		
		// Display
		setVisible(true);
	}
	
	private void init() {
		// Populate the file selector
		fileSelector.showHidden(config.getShowHidden());
		fileSelector.set(config.getDefFolder());
		fileSelector.setDefFileName(Configuration.defCustomConfigFile);
		fileSelector.setSubmit(save);
		
		// Listeners
		save.addActionListener(this);
		save.addKeyListener(this);
		fileSelector.addKeyListener(this);
		
		// Presentation - layout
		getContentPane().setLayout(new BorderLayout());
		
		
		// File selector
		getContentPane().add(fileSelector, BorderLayout.CENTER);
		
		
		// Save button
		JPanel pSave = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pSave.add(save);
		getContentPane().add(pSave, BorderLayout.SOUTH);
		
		// Presentation - parameters
		setSize(WIDTH, HEIGHT);
		setMinimumSize(new Dimension(WIDTH, HEIGHT));
		setLocationRelativeTo(null);
		// Opens maximized; the size set above is the smallest the window can be shrunk to.
		setExtendedState(getExtendedState() | MAXIMIZED_BOTH);
		setTitle("SDChat - save configuration as...");
	}
	
	/**
	 * Every way of hiding this window must pass through here, or the owner stays disabled. A
	 * hidden window is not shown again, so it is disposed.
	 */
	public void setVisible(boolean f) {
		owner.setEnabled(!f);
		super.setVisible(f);
		if(!f) dispose();
	}
	
	/**
	 * A failed check or a failed save leaves the window open, so the user can pick another path.
	 */
	public void actionPerformed(ActionEvent ae) {
		// If not the save-button - return
		if(ae.getSource() != save) return;
		
		// Create a file object
		File file = new File(fileSelector.get());
		
		// Check if the file exists
		if(file.exists()) {
			// If exists and not a real file - error
			if(file.isFile()==false) {
				SDChat.msgBox.show("\""+file.toString()+"\" exists, but it is not a file", "Error", MessageBox.OK, 400, 150).getReply();
				return;
			}
			
			// Check if we can write
			if(file.canWrite()==false) {
				SDChat.msgBox.show("\""+file.toString()+"\" exists, but it is write protected", "Error", MessageBox.OK, 400, 150).getReply();
				return;
			}
			
			// Ask if sure
			if(SDChat.msgBox.show("\""+file.toString()+"\" already exists. Overwrite?", "File exists", MessageBox.YES | MessageBox.NO, 400, 150).getReply() == MessageBox.REPLY_NO) return;
		}
		
		// Try saving
		try {
			config.save(file.toString(), false);
		}
		
		catch(Exception ex) {
			SDChat.msgBox.show("Failed to save configuration file \""+file.toString()+"\"\n"+ex.getMessage(), "Error", MessageBox.OK, 400, 150).getReply();
			return;
		}
		
		// Close this window
		setVisible(false);
	}
	
	public void keyPressed(KeyEvent ke) {
		if(ke.getKeyCode() == KeyEvent.VK_ESCAPE) setVisible(false);
	}
	
	public void keyTyped(KeyEvent ke) {}
	public void keyReleased(KeyEvent ke) {}
}
