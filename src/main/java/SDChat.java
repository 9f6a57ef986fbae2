import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.ServerSocket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Main window. Each press of Listen starts a thread that accepts one incoming connection, hands it
 * to a ConnectionAcceptor thread and then stops listening.
 */
public class SDChat extends JFrame implements WindowListener, ActionListener, KeyListener, Runnable {
	private static final long serialVersionUID = 0;
	
	// Main const
	private static final int WIDTH = 400;
	private static final int HEIGHT = 100;
	
	// Main menu
	private JMenuItem
		mNewChat = new JMenuItem("New chat"),
		mSendFile = new JMenuItem("Send file"),	
		mLoadConfig = new JMenuItem("Load configuration file"),
		mSaveConfig = new JMenuItem("Save configuration file"),
		mExit = new JMenuItem("Exit"),
		mKeyGen = new JMenuItem("Key generator"),
		mPwdConvert = new JMenuItem("Password converter"),
		mSettings = new JMenuItem("Settings"),
		mAbout = new JMenuItem("About");
	
	// Misc
	public static MessageBox msgBox = new MessageBox();
	private JLabel statusLine = new JLabel("SDChat by Example Author");
	
	// Internal data, members
	public Configuration config = new Configuration(this);
	/**
	 * The starting value is replaced by the configured port in the constructor.
	 */
	private NumericControl localPort = new NumericControl(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 6);
	private JButton listen = new JButton("Listen");
	/**
	 * Null means no listening thread is running. The Listen button, Enter, ESC and F3 all test
	 * this to decide what to do.
	 */
	private volatile ServerSocket sock = null;
	
	public SDChat() {	
		// Load default configuration
		try {
			// A failed load is only logged, so the window still opens with whatever the
			// configuration already holds.
			config.load(Configuration.defConfigFile);
		}
		
		catch(Exception ex) {
			System.out.println("Failed to load default configuration ("+ex.getMessage()+")");
		}
		
		// Set listeners
		addWindowListener(this);
		mNewChat.addActionListener(this);
		mSendFile.addActionListener(this);
		mLoadConfig.addActionListener(this);
		mSaveConfig.addActionListener(this);
		mExit.addActionListener(this);
		mKeyGen.addActionListener(this);
		mPwdConvert.addActionListener(this);
		mSettings.addActionListener(this);
		mAbout.addActionListener(this);
		
		// Set tool tips
		mNewChat.setToolTipText("Open new chat (CTRL+N)");
		mSendFile.setToolTipText("Send a file (CTRL+F)");
		mLoadConfig.setToolTipText("Load a configuration file (F3)");
		mSaveConfig.setToolTipText("Save configuration file (F2)");
		mExit.setToolTipText("Quit SDChat (ALT+F4)");
		mKeyGen.setToolTipText("Generate a random encryption key (CTRL+K)");
		mPwdConvert.setToolTipText("Convert plain text to encryption key (CTRL+P)");
		mSettings.setToolTipText("Application settings (F4)");
		mAbout.setToolTipText("Show the \"About\" box (F1)");
		
		// Create individual menus
		JMenu
			menuFile = new JMenu("File"),
			menuEdit = new JMenu("Edit"),
			menuView = new JMenu("View"),
			menuHelp = new JMenu("Help");
		
		// File
		menuFile.add(mNewChat);
		menuFile.add(mSendFile);
		menuFile.addSeparator();
		menuFile.add(mLoadConfig);
		menuFile.add(mSaveConfig);
		menuFile.addSeparator();
		menuFile.add(mExit);
		
		// Edit
		menuEdit.add(mKeyGen);
		menuEdit.add(mPwdConvert);
		
		// View
		menuView.add(mSettings);
		
		// Help
		menuHelp.add(mAbout);
		
		// Create the main menu bar and add menus
		JMenuBar mainMenu = new JMenuBar();
		mainMenu.add(menuFile);
		mainMenu.add(menuEdit);
		mainMenu.add(menuView);
		mainMenu.add(menuHelp);
		
		// Set menu bar
		setJMenuBar(mainMenu);
		
		// Status line
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(statusLine, BorderLayout.SOUTH);
		
		// Port to listen - content
		JPanel pListen = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pListen.add(new JLabel("Port to listen:"));
		pListen.add(localPort);
		localPort.set(config.getLocalPort());
		pListen.add(listen);
		
		// Key listener
		localPort.addKeyListener(this);
		listen.addKeyListener(this);
		
		// Action listener
		listen.addActionListener(this);
		
		// Port to listen - presentation
		getContentPane().add(pListen);
		
		// The title-bar close goes through windowClosing, so it saves the configuration the same
		// way the Exit item does.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		setResizable(false);
		setTitle("SDChat");
		
		// Disclaimer
		String discStr = "You are running a free open-source application written on Java. By clicking \"Yes\" you agree to the following:\n";
		discStr += "\n1) The application is provided as-is with no warranty and usage is on your own responsibility only.";
		discStr += "\n2) Whatever you do with this application - you do it on your own responsibility ONLY and I cannot be held responsible for any misuse or illegal use of it.";
		discStr += "\n3) The application is free and you are free to modify and distribute is as much as you wish.";
		discStr += "\n4) If you have questions, you may contact me. However, I don`t promise to answer within reasonable time. Contact information is on the web-page in the about-box.";
		discStr += "\n5) My answer to lamers` questions will most probably be \"RTFM\".";
		discStr += "\n6) I'll be very thankful for bug reports.";
		discStr += "\n7) Improvement offers and advises are welcome. However, I don`t promise to implement every one.";
		discStr += "\n\nDo you agree with the disclaimer?";
		
		if(config.getShowDisclaimer()==true && msgBox.show(discStr, "Disclaimer", MessageBox.YES | MessageBox.NO, 450, 350).getReply() != MessageBox.REPLY_YES) System.exit(0);
		
		// Shown only after the disclaimer is accepted or turned off; declining exits before the
		// window appears.
		setVisible(true);
	}
	
	public NumericControl getPortLine() {
		return localPort;
	}
	
	/**
	 * Runs on its own thread because accept() blocks. The load-configuration item stays disabled
	 * until every exit path below re-enables it.
	 */
	public void run() {
		// Disable the option to load a configuration file
		mLoadConfig.setEnabled(false);
		
		// Start listening, reporting an error if something happens
		try {
			sock = new ServerSocket(localPort.get());
		}
		
		catch(Exception ex) {
			msgBox.show("Could not start listening on port "+localPort.get()+"\n"+ex.getMessage(), "Error", MessageBox.OK, 300, 200);
			mLoadConfig.setEnabled(true);
			return;
		}
		
		statusLine.setText("Listening on port "+localPort.get());
		listen.setText("Stop");
		localPort.setEnabled(false);
		
		// Wait for incoming connections
		try {
			// Blocks until a client connects or until the socket is closed from actionPerformed.
			ConnectionAcceptor cSock = new ConnectionAcceptor(config, sock.accept());
			new Thread(cSock).start();
		}
		
		// When some exception - report and return
		catch(Exception ex) {
			// Pressing Stop also lands here, because closing the socket makes the blocked accept()
			// throw.
			statusLine.setText(ex.getMessage());
			
			// Close listening socket
			try {
				sock.close();
			}
			
			catch(Exception e) {}
			
			// Update interface and return
			listen.setText("Listen");
			localPort.setEnabled(true);
			// Resetting to null lets the next Listen press start a new thread.
			sock = null;
			
			// Enable loading a configuration file again
			mLoadConfig.setEnabled(true);
			
			return;
		}
		
		// Only one connection is accepted per Listen press; the user must press Listen again for
		// another.
		statusLine.setText("Connection received, stopped listening");
		
		// Close listening socket
		try {
			sock.close();
		}
		
		catch(Exception ex) {}
		
		// Update interface
		listen.setText("Listen");
		localPort.setEnabled(true);
		sock = null;
		
		// Enable loading a configuration file again
		mLoadConfig.setEnabled(true);
	}
	
	/**
	 * Keyboard shortcuts call this directly with synthetic events whose source is the matching
	 * menu item, so each item is handled exactly as if clicked.
	 */
	public synchronized void actionPerformed(ActionEvent ae) {
		// Open a chat window
		if(ae.getSource() == mNewChat) new ChatWindow(config);
		
		// Send a file
		if(ae.getSource() == mSendFile) new FileSend(config);
		
		// Load configuration file
		if(ae.getSource() == mLoadConfig) new LoadConfig(config, this);
		
		// Save configuration file
		if(ae.getSource() == mSaveConfig) new SaveConfig(config, this);
		// Exit
		if(ae.getSource() == mExit) {
			// Save configuration and exit
			try {
				// Exit, ALT+F4 and the window close button all arrive here. A save failure is only
				// logged and the program still exits.
				config.save(null, true);
			}
			
			catch(Exception ex) {
				System.out.println("Failed to save configuration file ("+ex.getMessage()+")");
			}
			
			System.exit(0);
		}
		
		// Key generator
		if(ae.getSource() == mKeyGen) new KeyGenerator(this, config);
		
		// Password converter
		if(ae.getSource() == mPwdConvert) new PasswordConverter(config);
		
		// Settings
		if(ae.getSource() == mSettings) new Settings(this, config);
		
		// About
		if(ae.getSource() == mAbout) new AboutBox(this);
		
		// When the user has pressed "Listen" or "Stop"
		if(ae.getSource() == listen) {
			// If currently not running a listening thread - start one. The load item is disabled
			// here as well, so a second press before the thread has its socket starts no other.
			if(sock == null) {
				if(mLoadConfig.isEnabled()) {
					mLoadConfig.setEnabled(false);
					new Thread(this).start();
				}
			}
			
			// If currently running, stop it
			else try {
				// sock is not cleared here. The listening thread sees accept() fail and resets the
				// interface and sock itself.
				sock.close();
			}
			
			catch(Exception ex) {}
		}
	}
	
	/**
	 * Only the port field and the Listen button carry this listener. A CTRL or ALT combination not
	 * matched above falls through to the plain-key switch, so CTRL+Enter still acts as Enter.
	 */
	public void keyPressed(KeyEvent ke) {
		// When CTRL has been pressed
		if((ke.getModifiers() & InputEvent.CTRL_MASK) != 0) {
			switch(ke.getKeyCode()) {
				// CTRL+N - new chat
				case KeyEvent.VK_N:
				actionPerformed(new ActionEvent(mNewChat, 0, "Open a new chat"));
				return;
				
				// CTRL+F - send file
				case KeyEvent.VK_F:
				actionPerformed(new ActionEvent(mSendFile, 0, "Send a file"));
				return;
				
				// CTRL+K - key generator
				case KeyEvent.VK_K:
				actionPerformed(new ActionEvent(mKeyGen, 0, "Generate a random encryption key"));
				return;
				
				// CTRL+P - passwod converter
				case KeyEvent.VK_P:
				actionPerformed(new ActionEvent(mPwdConvert, 0, "Convert plain text to encryption key"));
				return;
			}
		}
		
		// When ALT has been pressed
		if((ke.getModifiers() & InputEvent.ALT_MASK) != 0) {
			switch(ke.getKeyCode()) {
				// ALT+F4
				case KeyEvent.VK_F4:
				actionPerformed(new ActionEvent(mExit, 0, "Exit"));
				return;
			}
		}
		
		// When a single key has been pressed
		switch(ke.getKeyCode()) {
			// Enter key
			case KeyEvent.VK_ENTER:
			// Enter only starts listening and ESC only stops it, so neither key can toggle the
			// other state.
			if(sock == null) listen.doClick();
			return;
			
			// ESC key
			case KeyEvent.VK_ESCAPE:
			if(sock != null) listen.doClick();
			return;
			
			// F1 key
			case KeyEvent.VK_F1:
			actionPerformed(new ActionEvent(mAbout, 0, "About"));
			return;
			
			// F2 key
			case KeyEvent.VK_F2:
			actionPerformed(new ActionEvent(mSaveConfig, 0, "Save configuration as"));
			return;
			
			// F3 key
			case KeyEvent.VK_F3:
			// Blocked while listening, matching the menu item that run() disables.
			if(sock == null) actionPerformed(new ActionEvent(mLoadConfig, 0, "Load configuration from"));
			return;
			
			// F4 key
			case KeyEvent.VK_F4:
			actionPerformed(new ActionEvent(mSettings, 0, "Settings"));
			return;
		}
	}
	
	/**
	 * Treated exactly like choosing Exit, so the configuration is saved before quitting.
	 */
	public void windowClosing(WindowEvent we) {
		actionPerformed(new ActionEvent(mExit, 0, "Exit"));
	}
	
	public void keyTyped(KeyEvent ke) {}
	public void keyReleased(KeyEvent ke) {}
	public void windowIconified(WindowEvent we) {}
	public void windowDeiconified(WindowEvent we) {}
	public void windowClosed(WindowEvent we) {}
	public void windowOpened(WindowEvent we) {}
	public void windowActivated(WindowEvent we) {}
	public void windowDeactivated(WindowEvent we) {}
	
	public static void main(String [] args) {
		new SDChat();
	}
}
