/*
 * Shows a modal, tabbed dialog that edits a Configuration object in place. The constructor builds
 * four category tabs in init and copies the stored values into the controls. It then blocks in
 * setVisible(true) until the dialog is hidden. Hiding always runs save, writing each control back
 * to the configuration, and records the open tab so the next dialog starts on it. Ctrl shortcuts
 * toggle options or switch tabs. Enter closes and keeps edits, while Escape reloads the stored
 * values first, so the save on hide writes them back unchanged.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The dialog is its own key, focus and action listener, so one set of handlers serves every
 * control; each handler tells controls apart by comparing the event source.
 */
public class Settings extends JDialog
implements KeyListener, FocusListener, ActionListener
{
	private static final long serialVersionUID = 0L;
	
	private static final int WIDTH = 600;
	private static final int HEIGHT = 250;
	
	/**
	 * Read by load and written by save; the dialog changes this object directly and keeps no
	 * separate copy of the values.
	 */
	Configuration config = null;
	
	private JTabbedPane tabs = new JTabbedPane();
	/**
	 * Static, so the last selected tab index is shared by every Settings instance: set when a
	 * dialog is hidden and applied by init when the next one is built.
	 */
	private static int tabNum = 0;
		
	//Connection category
	private JTextField hostname = new JTextField(Configuration.defaultHostname, 15);
	/**
	 * NumericControl takes a minimum, maximum, initial value and width; both ports share the same
	 * range and default from Configuration.
	 */
	private NumericControl remotePort = new NumericControl(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 6);
	private NumericControl localPort = new NumericControl(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 6);
	
	private KeyControl key = new KeyControl(Configuration.defKey, 25);
	private TextDirSwitch textDir = new TextDirSwitch();
	private NumericControl connTimeout = new NumericControl(Configuration.minConnTimeout, Configuration.maxConnTimeout, Configuration.defConnTimeout, 6);
	/**
	 * Built-in default nickname, also used by restoreDefaults and by focusLost when the field is
	 * left empty.
	 */
	private JTextField nickname = new JTextField("X-Princess 51", 15);
	private JCheckBox showHidden = new JCheckBox("Show hidden files", false);
	private JCheckBox saveSettings = new JCheckBox("Save settings on exit", false);
	
	private JCheckBox showDisclaimer = new JCheckBox("Show disclaimer", true);
	private JCheckBox saveKey = new JCheckBox("Save key", false);
	private JCheckBox showKey = new JCheckBox("Show key in generator", false);
	private KeyLengthControl keyLength = new KeyLengthControl(Configuration.defKeyLen);
	
	private JTextField folder = new JTextField(25);
	private JButton selectFolder = new JButton("Select");
	private JButton discard = new JButton("Discard settings");
	private JButton restoreDefs = new JButton("Restore defaults");
	private JCheckBox showPwd = new JCheckBox("Show password in converter");
	
	/**
	 * Because the dialog is modal, the constructor does not return until the user closes it, and
	 * by then save has already written the edited values into config.
	 */
	public Settings(JFrame owner, Configuration config)
	{
		// Passing true makes the dialog modal over the owner frame.
		super(owner, true);
		
		this.config = config;		
		
		init();
		load();
				
		// setVisible is overridden below, so this call reloads the controls from config once more
		// before showing.
		setVisible(true);
	}
	/**
	 * Copies every stored value into its control; the Discard button and Escape also use it, so
	 * unsaved edits are replaced by what config holds.
	 */
	private void load()
	{
		//Connection category
		hostname.setText(config.getHostname());
		remotePort.set(config.getRemotePort());
		localPort.set(config.getLocalPort());
		
		key.set(config.getKey());
		textDir.setRtl(config.getRtl());
		connTimeout.set(config.getConnTimeout());
		nickname.setText(config.getNickname());
		showHidden.setSelected(config.getShowHidden());
		saveSettings.setSelected(config.getSaveSettings());
		
		showDisclaimer.setSelected(config.getShowDisclaimer());
		saveKey.setSelected(config.getSaveKey());
		showKey.setSelected(config.getShowKey());
		keyLength.set(config.getKeyLength());
		
		folder.setText(config.getDefFolder());
		showPwd.setSelected(config.getShowPwd());
	}
	/**
	 * Resets only the controls; config changes when the dialog is hidden and save runs.
	 * saveSettings is not touched, as the Restore defaults tooltip states.
	 */
	private void restoreDefaults()
	{
		//Connection category
		hostname.setText(Configuration.defaultHostname);
		remotePort.set(Configuration.defaultPort);
		localPort.set(Configuration.defaultPort);
		
		key.set(Configuration.defKey);
		textDir.setRtl(false);
		connTimeout.set(Configuration.defConnTimeout);
		nickname.setText("X-Princess 51");
		showHidden.setSelected(false);
		
		showDisclaimer.setSelected(true);
		saveKey.setSelected(false);
		showKey.setSelected(false);
		keyLength.set(Configuration.defKeyLen);
		
		folder.setText("");
		showPwd.setSelected(false);
	}
	/**
	 * Builds four panels, each a grid of right-aligned label cells beside left-aligned control
	 * cells, and adds them to the tab pane in a fixed order that Ctrl+1 to Ctrl+4 rely on.
	 */
	private void init()
	{
		//Connection category
		JPanel pConnection = new JPanel(new GridLayout(4, 2));
		
		JPanel pHostnameLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pHostnameLabel.add(new JLabel("Hostname:"));
		pConnection.add(pHostnameLabel);
		
		JPanel pHostname = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pHostname.add(hostname);
		// A key listener on each focusable control lets the Ctrl shortcuts, Enter and Escape work
		// whichever control has focus; the focus listener lets focusGained select the field's
		// text.
		hostname.addKeyListener(this);
		hostname.addFocusListener(this);
		new CopyPaste(hostname);
		hostname.setToolTipText("Default hostname for outgoing connections");
		pConnection.add(pHostname);
		
		JPanel pLocalPortLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pLocalPortLabel.add(new JLabel("Local port:"));
		pConnection.add(pLocalPortLabel);
		
		JPanel pLocalPort = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pLocalPort.add(localPort);
		localPort.addKeyListener(this);
		localPort.addFocusListener(this);
		localPort.setToolTipText("Default local port for incoming connections");
		pConnection.add(pLocalPort);
		
		JPanel pRemotePortLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pRemotePortLabel.add(new JLabel("Remote port:"));
		pConnection.add(pRemotePortLabel);
		
		JPanel pRemotePort = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pRemotePort.add(remotePort);
		remotePort.addKeyListener(this);
		remotePort.addFocusListener(this);
		remotePort.setToolTipText("Default remote port for outgoing connections");
		pConnection.add(pRemotePort);
		
		JPanel pConnTimeoutLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                pConnTimeoutLabel.add(new JLabel("Connection timeout:"));
                pConnection.add(pConnTimeoutLabel);
                
                JPanel pConnTimeout = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pConnTimeout.add(connTimeout);
                pConnTimeout.add(new JLabel("miliseconds"));
                connTimeout.addKeyListener(this);
                connTimeout.addFocusListener(this);
		connTimeout.setToolTipText("Outgoing TCP connection attempt timeout");
                pConnection.add(pConnTimeout);
		
		//Data security category
		JPanel pDataSecurity = new JPanel(new GridLayout(4, 2));
                        
                JPanel pKeyLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                pKeyLabel.add(new JLabel("Encryption key:"));
                pDataSecurity.add(pKeyLabel);
                
                JPanel pKey = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pKey.add(key);
                key.addKeyListener(this);
                key.addFocusListener(this);
                key.setToolTipText("Default encryption key (will always be used for incoming connections)");
                pDataSecurity.add(pKey);
                
                JPanel pKeyLengthLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                pKeyLengthLabel.add(new JLabel("Key length:"));
                pDataSecurity.add(pKeyLengthLabel);
                
                JPanel pKeyLength = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pKeyLength.add(keyLength);
                keyLength.addKeyListener(this);
                keyLength.addFocusListener(this);
                keyLength.setToolTipText("Default key length for key generator");
                pDataSecurity.add(pKeyLength);
                
                // The two label and control pairs fill the first two rows of the 4 by 2 grid, so
                // these four check boxes take the last two rows, two per row.
                pDataSecurity.add(saveKey);
                pDataSecurity.add(saveSettings);
                pDataSecurity.add(showKey);
                pDataSecurity.add(showPwd);
                
                saveKey.setToolTipText("Save key and signatures into the configuration file (CTRL+K)");
                saveSettings.setToolTipText("Save settings to default configuration file on exit (CTRL+S)");
                showKey.setToolTipText("Show key in key generator (CTRL+G)");
                showPwd.setToolTipText("Allow showing password in password converter (CTRL+O)");
                
                saveKey.addKeyListener(this);
                saveSettings.addKeyListener(this);
                showKey.addKeyListener(this);
                showPwd.addKeyListener(this);
                
                saveKey.addFocusListener(this);
                saveSettings.addFocusListener(this);
                showKey.addFocusListener(this);
                showKey.addFocusListener(this);
		
		//File & chat category
		JPanel pFileChat = new JPanel(new GridLayout(3,2)); //rows, cols
                // The File/chat grid sits in the center of a BorderLayout panel so the
                // hidden-files check box can run along the bottom beneath it.
                JPanel pFileChatPanel = new JPanel(new BorderLayout());
                
                JPanel pNicknameLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                pNicknameLabel.add(new JLabel("Nickname:"));
                pFileChat.add(pNicknameLabel);
                
                JPanel pNickname = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pNickname.add(nickname);
                nickname.addKeyListener(this);
                nickname.addFocusListener(this);
                new CopyPaste(nickname);
		nickname.setToolTipText("Nickname to use in chats and file transfers (up to 48 characters)");
                pFileChat.add(pNickname);
		
                JPanel pFolderLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                // The Select button sits in the label cell, left of the Default folder label, and
                // opens the folder picker through actionPerformed.
                pFolderLabel.add(selectFolder);
                selectFolder.addActionListener(this);
                selectFolder.addKeyListener(this);
                selectFolder.addFocusListener(this);
                pFolderLabel.add(new JLabel("Default folder:"));
                pFileChat.add(pFolderLabel);
		
                JPanel pFolder = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pFolder.add(folder);
                folder.addKeyListener(this);
                folder.addFocusListener(this);
                new CopyPaste(folder);
		folder.setToolTipText("Default folder to start from when selecting files/folders");
                pFileChat.add(pFolder);
		
                JPanel pTextDirLabel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                pTextDirLabel.add(new JLabel("Text direction:"));
		pFileChat.add(pTextDirLabel);
		
                JPanel pTextDir = new JPanel(new FlowLayout(FlowLayout.LEFT));
                pTextDir.add(textDir);
                textDir.addKeyListener(this);
                textDir.addFocusListener(this);
		textDir.setToolTipText("Select default text direction and orientation in chats (CTRL+T)");
		pFileChat.add(pTextDir);
		
                JPanel pFileChatFlags = new JPanel(new FlowLayout(FlowLayout.CENTER));
                pFileChatFlags.add(showHidden);
                showHidden.addKeyListener(this);
                showHidden.addFocusListener(this);
		showHidden.setToolTipText("Display hidden files in file/folder selection (CTRL+H)");
                pFileChatPanel.add(pFileChatFlags, BorderLayout.SOUTH);
                pFileChatPanel.add(pFileChat, BorderLayout.CENTER);
                
                //Miscellaneous category
		JPanel pMiscellaneous = new JPanel(new GridLayout(3, 1));
                
                JPanel pDiscard = new JPanel(new FlowLayout(FlowLayout.CENTER));
                pDiscard.add(discard);
                discard.addKeyListener(this);
                discard.addFocusListener(this);
                discard.addActionListener(this);
				discard.setToolTipText("Discard changes and return to previous ones (CTRL+Z)");
                pMiscellaneous.add(pDiscard);
                
                JPanel pRestoreDefs = new JPanel(new FlowLayout(FlowLayout.CENTER));
                pRestoreDefs.add(restoreDefs);
                restoreDefs.addKeyListener(this);
                restoreDefs.addFocusListener(this);
                restoreDefs.addActionListener(this);
				restoreDefs.setToolTipText("Set to default settings except for \"Save settings on exit\" which remains unchanged (CTRL+U)");
                pMiscellaneous.add(pRestoreDefs);
                
                JPanel pShowDisclaimer = new JPanel(new FlowLayout(FlowLayout.CENTER));
                pShowDisclaimer.add(showDisclaimer);
                showDisclaimer.addKeyListener(this);
                showDisclaimer.addFocusListener(this);
                showDisclaimer.setToolTipText("Show application disclaimer on start-up");
                pMiscellaneous.add(pShowDisclaimer);
		
		tabs.add("Connection", pConnection);
		tabs.add("Data security", pDataSecurity);
		tabs.add("File/chat", pFileChatPanel);
		tabs.add("Miscellaneous", pMiscellaneous);
		// Reopens the tab that was showing when the previous dialog was hidden; the first time
		// this is index 0, the Connection tab.
		tabs.setSelectedIndex(tabNum);
		getContentPane().add(tabs);
		tabs.setToolTipText("Select category (CTRL+{tab number})");
		
		// Listening on the dialog and the tab pane as well means the shortcuts work when focus is
		// on a tab header.
		addKeyListener(this);
		tabs.addKeyListener(this);
		
		setSize(WIDTH, HEIGHT);
		setLocationRelativeTo(null);
		setResizable(false);
		setTitle("SDChat settings");
	}	
	/**
	 * Showing reloads the controls from config; hiding saves them into config before the window
	 * closes, which is how Enter and Escape both end up writing to config.
	 */
	public void setVisible(boolean visible)
	{
		if(visible)
			load();
		else
		{
			// save runs before super hides the window, so config holds the new values by the time
			// the blocked modal caller resumes.
			save();
			// Remembered in the static field that init applies to the next dialog.
			tabNum = tabs.getSelectedIndex();
		}
		
		super.setVisible(visible);
	}
	/**
	 * Copies every control back into config, the reverse of load; a new option needs a line here,
	 * in load and in restoreDefaults.
	 */
	private void save()
	{
		//Connection category
		config.setHostname(hostname.getText());
		config.setRemotePort(remotePort.get());
		config.setLocalPort(localPort.get());
		
		config.setKey(key.get());
		config.setRtl(textDir.isRtl());
		config.setConnTimeout(connTimeout.get());
		config.setNickname(nickname.getText());
		config.setShowHidden(showHidden.isSelected());
		config.setSaveSettings(saveSettings.isSelected());
		
		config.setShowDisclaimer(showDisclaimer.isSelected());
		config.setSaveKey(saveKey.isSelected());
		config.setShowKey(showKey.isSelected());
		config.setKeyLength(keyLength.get());
		
		config.setDefFolder(folder.getText());
		config.setShowPwd(showPwd.isSelected());
	}
	
	//FOCUS LISTENER
	public void focusGained(FocusEvent fe)
	{
		// Selecting all text on focus lets typing replace the whole value.
		if(fe.getSource() == hostname)
			hostname.selectAll();
		if(fe.getSource() == nickname)
			nickname.selectAll();
		if(fe.getSource() == folder)
			folder.selectAll();
	}
	/**
	 * Only the nickname is checked when focus leaves.
	 */
	public void focusLost(FocusEvent fe)
	{
		//Check chat nickname length
		if(fe.getSource() == nickname)
		{
			// A name longer than Configuration.maxNickChars keeps only its first maxNickChars
			// characters; an empty one falls back to the built-in default nickname.
			if(nickname.getText().length() > Configuration.maxNickChars)
				nickname.setText(nickname.getText().substring(0, Configuration.maxNickChars));
			else if(nickname.getText().isEmpty())
				nickname.setText("X-Princess 51");
		}
	}
	
	//ACTION LISTENER
	public void actionPerformed(ActionEvent ae)
	{
		//Folder selection
		if(ae.getSource() == selectFolder)
		{
			// The picker starts at the folder currently in the field; an empty result is taken as
			// no choice and leaves the field unchanged.
			String path = new PickFolder(folder.getText()).get();
			if(!path.isEmpty())
				folder.setText(path);
			
			// Returning focus to the field also triggers focusGained, which selects the path.
			folder.requestFocus();
		}
		// Discard reloads the values config held when the dialog was shown, since config is only
		// written on hide.
		if(ae.getSource() == discard)
			load();
		if(ae.getSource() == restoreDefs)
			restoreDefaults();
	}
	
	//KEY LISTENER
	public void keyPressed(KeyEvent ke)
	{
		// CTRL_MASK is tested with a bitwise and, so shortcuts still fire with other modifiers
		// such as Shift held. Each case returns, keeping a handled shortcut away from the Enter
		// and Escape checks below; unlisted Ctrl keys fall through to them.
		if((ke.getModifiers() & InputEvent.CTRL_MASK) != 0)
		{
			switch(ke.getKeyCode())
			{
				// Digits 1 to 4 map to tab indexes 0 to 3, in the order the tabs were added in
				// init.
				case KeyEvent.VK_1:
					tabs.setSelectedIndex(0);
					return;
				case KeyEvent.VK_2:
					tabs.setSelectedIndex(1);
					return;
				case KeyEvent.VK_3:
					tabs.setSelectedIndex(2);
					return;
				case KeyEvent.VK_4:
					tabs.setSelectedIndex(3);
					return;
				case KeyEvent.VK_K:
					saveKey.setSelected(!saveKey.isSelected());
					return;
				case KeyEvent.VK_S:
					saveSettings.setSelected(!saveSettings.isSelected());
					return;
				case KeyEvent.VK_G:
					showKey.setSelected(!showKey.isSelected());
					return;
				case KeyEvent.VK_O:
					showPwd.setSelected(!showPwd.isSelected());
					return;
				case KeyEvent.VK_T:
					textDir.setRtl(!textDir.isRtl());
					return;
				case KeyEvent.VK_H:
					showHidden.setSelected(!showHidden.isSelected());
					return;
				// doClick fires the button's action listener, so these shortcuts take the same
				// actionPerformed path as a mouse click.
				case KeyEvent.VK_U:
					restoreDefs.doClick();
					return;
				case KeyEvent.VK_Z:
					discard.doClick();
					return;
				case KeyEvent.VK_D:
					showDisclaimer.setSelected(!showDisclaimer.isSelected());
					return;
			}						
		}
		
		// Enter closes the dialog, and setVisible(false) saves the edits.
		if(ke.getKeyCode() == KeyEvent.VK_ENTER)
			setVisible(false);
		if(ke.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			// load first puts the stored values back, so the save inside setVisible(false) writes
			// config's own values and the edits are dropped.
			load();
			setVisible(false);
		}
	}
	/**
	 * Only keyPressed is used; KeyListener requires these two callbacks, which do nothing.
	 */
	public void keyTyped(KeyEvent ke)
	{
		
	}
	public void keyReleased(KeyEvent ke)
	{
		
	}
}
