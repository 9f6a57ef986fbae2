import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
	The {@code Configuration} class

	Provides configuration saving and loading to SDChat
*/
public class Configuration {
	/** Main window title */
	public static final String mainTitle = "SDChat";
	/** Default status line text */
	public static final String statusLineDefault = mainTitle + " by Example User";
	/** Default "server" port SDChat listen to */
	public static final int defaultPort = 38295;
	/** Default hostname to connect from client mode */
	public static final String defaultHostname = "192.168.0.1";
	/** Default key (or password) */
	public static final String defKey = "0123456789ABCDEF0123456789ABCDEF";
	/** Default connection timeout */
	public static final int defConnTimeout = 4000;
	/** Default nickname */
	public static final String defNickname = "Example User";
	/** Default configuration file to save/load to/from */
	public static final String defConfigFile = "SDChat.cfg";
	/** Maximum key characters */
	public static final int maxKeyChars = 64;
	/** Maximum signature characters */
	public static final int maxSigChars = 32;
	/** Maximum nickname characters */
	public static final int maxNickChars = 48;
	/** Minimum "server" port allowed */
	public static final int minPort = 1;
	/** Maximum "server" port allowed */
	public static final int maxPort = 65535;
	/** Minimum connection timeout allowed */
	public static final int minConnTimeout = 300;
	/** Maximum connection timeout allowed */
	public static final int maxConnTimeout = 15000;
	/** Hex digits of a 128-bit key */
	public static final int digs128 = 32;
	/** Hex digits of a 192-bit key */
	public static final int digs192 = 48;
	/** Hex digits of a 256-bit key */
	public static final int digs256 = 64;
	/** Default key length in bits (4 bits per hex digit) */
	public static final int defKeyLen = digs192 * 4;
	/** Maximum message length */
	public static final int maxMsgLen = 4096;
	/** Maximum blocks of messages per sync */
	public static final int maxChatReceiveBlocks = 1024;
	/** Default custom configuration file */
	public static final String defCustomConfigFile = "config.sdc";
	/** Reasonable maximum size for custom configuration files (16KB) */
	public static final long maxReasonableConfigFileSize = 16 * 1024;
	/** Default starting folder for the file open/save dialogs */
	public static final String defaultFolder = System.getProperty("user.home");
	/** Maximum file transfer block length */
	public static final int maxFileTransferLength = 16 * 1024;
	/** Blocks of file data send before each sync by the sending party */
	public static final int blocksBeforeSync = 8;
	/** Block length of file data send to a remote party */
	public static final int blockLength = 384;

	/** Configuration keyword -> hostname */
	private static final String cHostname = "hostname";
	/** Configuration keyword -> local_port */
	private static final String cLocalPort = "local_port";
	/** Configuration keyword -> remote_port */
	private static final String cRemotePort = "remote_port";
	/** Configuration key -> key */
	private static final String cKey = "key";
	/** Configuration keyword -> connection_timeout */
	private static final String cConnTimeout = "connection_timeout";
	/** Configuration keyword -> nickname */
	private static final String cNickname = "nickname";
	/** Configuration keyword -> text_direction */
	private static final String cTextDir = "text_direction";
	/** Configuration keyword -> show_hidden_files */
	private static final String cShowHidden = "show_hidden_files";
	/** Configuration keyword -> save_settings */
	private static final String cSaveSettings = "save_settings";
	/** Configuration keyword -> show_disclaimer */
	private static final String cShowDisclaimer = "show_disclaimer";
	/** Configuration keyword -> save_key */
	private static final String cSaveKey = "save_key";
	/** Configuration keyword -> show_key */
	private static final String cShowKey = "show_key";
	/** Configuration keyword -> key_length */
	private static final String cKeyLen = "key_length";
	/** Configuration keyword -> default_folder */
	private static final String cDefFolder = "default_folder";
	/** Configuration keyword -> show_password */
	private static final String cShowPwd = "show_password";

	/** Reference to the master window */
	private SDChat mainWindow = null;

	/** Current configuration settings */
	private String hostname = defaultHostname;
	private int remotePort = defaultPort;
	private int localPort = defaultPort;
	private String key = defKey;
	private boolean rtl = false;
	private int connTimeout = defConnTimeout;
	private String nickname = defNickname;
	private boolean showHiddenFiles = false;
	private boolean saveSettings = false;
	private boolean showDisclaimer = true;
	private boolean saveKey = false;
	private boolean showKey = false;
	private int keyLength = defKeyLen;
	private String defFolder = defaultFolder;
	private boolean showPwd = false;

	/** Current local folder (current working directory) */
	public static String currentFolder = "";

	/** Field getters */
	public String getHostname() { return hostname; }
	public int getRemotePort() { return remotePort; }
	public int getLocalPort() { return localPort; }
	public String getKey() { return key; }
	public boolean getRtl() { return rtl; }
	public int getConnTimeout() { return connTimeout; }
	public String getNickname() { return nickname; }
	public boolean getShowHidden() { return showHiddenFiles; }
	public boolean getSaveSettings() { return saveSettings; }
	public boolean getShowDisclaimer() { return showDisclaimer; }
	public boolean getSaveKey() { return saveKey; }
	public boolean getShowKey() { return showKey; }
	public int getKeyLength() { return keyLength; }
	public String getDefFolder() { return defFolder; }
	public boolean getShowPwd() { return showPwd; }

	/** Field setters */
	public void setHostname(String hostname) { this.hostname = hostname; }
	public void setRemotePort(int port) { remotePort = validatePort(port); }
	public void setLocalPort(int port) { localPort = validatePort(port); }
	public void setKey(String key) { this.key = validateKey(key); }
	public void setRtl(boolean rtl) { this.rtl = rtl; }
	public void setConnTimeout(int timeout) { connTimeout = validateConnTimeout(timeout); }
	public void setNickname(String nickname) { this.nickname = (nickname.length() > maxNickChars) ? nickname.substring(0, maxNickChars) : ((nickname.isEmpty() == true) ? defNickname : nickname); }
	public void setShowHidden(boolean showHidden) { showHiddenFiles = showHidden; }
	public void setSaveSettings(boolean saveSettings) { this.saveSettings = saveSettings; }
	public void setShowDisclaimer(boolean showDisclaimer) { this.showDisclaimer = showDisclaimer; }
	public void setSaveKey(boolean saveKey) { this.saveKey = saveKey; }
	public void setShowKey(boolean showKey) { this.showKey = showKey; }
	public void setKeyLength(int keyLength) { this.keyLength = validateKeyLength(keyLength); }
	public void setDefFolder(String folder) { defFolder = folder; }
	public void setShowPwd(boolean showPwd) { this.showPwd = showPwd; }

	/** Constructor, simply set the pointer to the master window */
	public Configuration(SDChat mainWindow) { this.mainWindow = mainWindow; }

	/** setConfig sets configuration fields */
	private void setConfig(String[] dataLines) {
		/* If no data was provided, no processing is done at all */
		if (dataLines.length <= 0) return;
		/* Set data read */
		for (int dataLine = 0; dataLine < dataLines.length; dataLine++) {
			String[] data = dataLines[dataLine].split("\0");
			if (data.length >= 2) {
				if (data[0].compareToIgnoreCase(cHostname) == 0) hostname = data[1];
				if (data[0].compareToIgnoreCase(cRemotePort) == 0) try {
					remotePort = validatePort(Integer.parseInt(data[1]));
				} catch (Exception ex) {
					remotePort = defaultPort;
				}
				if (data[0].compareToIgnoreCase(cLocalPort) == 0) try {
					localPort = validatePort(Integer.parseInt(data[1]));
				} catch (Exception ex) {
					localPort = defaultPort;
				}
				if (data[0].compareToIgnoreCase(cKey) == 0) key = validateKey(data[1]);
				if (data[0].compareToIgnoreCase(cTextDir) == 0) rtl = data[1].compareToIgnoreCase("rtl") == 0;
				if (data[0].compareToIgnoreCase(cConnTimeout) == 0) try {
					connTimeout = validateConnTimeout(Integer.parseInt(data[1]));
				} catch (Exception ex) {
					connTimeout = defConnTimeout;
				}
				if (data[0].compareToIgnoreCase(cNickname) == 0) nickname = (data[1].length() > maxNickChars) ? data[1].substring(0, maxNickChars) : ((data[1].isEmpty() == true) ? defNickname : data[1]);
				if (data[0].compareToIgnoreCase(cShowHidden) == 0) showHiddenFiles = data[1].compareToIgnoreCase("true") == 0;
				if (data[0].compareToIgnoreCase(cSaveSettings) == 0) saveSettings = data[1].compareToIgnoreCase("true") == 0;
				if (data[0].compareToIgnoreCase(cShowDisclaimer) == 0) showDisclaimer = data[1].compareToIgnoreCase("true") == 0;
				if (data[0].compareToIgnoreCase(cSaveKey) == 0) saveKey = data[1].compareToIgnoreCase("true") == 0;
				if (data[0].compareToIgnoreCase(cShowKey) == 0) showKey = data[1].compareToIgnoreCase("true") == 0;
				if (data[0].compareToIgnoreCase(cKeyLen) == 0) try {
					keyLength = validateKeyLength(Integer.parseInt(data[1]));
				} catch (Exception ex) {
					keyLength = defKeyLen;
				}
				if (data[0].compareToIgnoreCase(cDefFolder) == 0) defFolder = data[1];
				if (data[0].compareToIgnoreCase(cShowPwd) == 0) showPwd = data[1].compareToIgnoreCase("true") == 0;
			}
		}
	}

	/**
		save() saves configuration to file, creating it

		@param {@code file} is the configuration file name
		@param {@code defConf} is true when it's the default configuration file ("SDChat.cfg")
	*/
	public void save(String file, boolean defConf) throws Exception {
		/* Build configuration data */
		String data = mainTitle + " configuration file\n";
		if (defConf) file = defConfigFile;
		if ((defConf == true) && (saveSettings == false)) data += cSaveSettings + "\0false";
		else {
			/* Add every setting */
			data += cHostname + "\0" + hostname + "\n";
			data += cRemotePort + "\0" + remotePort + "\n";
			data += cLocalPort + "\0" + localPort + "\n";
			if (saveKey == true) data += cKey + "\0" + key + "\n";
			data += cTextDir + "\0" + ((rtl == true) ? "rtl" : "ltr") + "\n";
			data += cConnTimeout + "\0" + connTimeout + "\n";
			data += cNickname + "\0" + ((nickname.length() > maxNickChars) ? nickname.substring(0, maxNickChars) : nickname) + "\n";
			data += cShowHidden + "\0" + ((showHiddenFiles == true) ? "true" : "false") + "\n";
			data += cSaveSettings + "\0" + ((saveSettings == true) ? "true" : "false") + "\n";
			data += cShowDisclaimer + "\0" + ((showDisclaimer == true) ? "true" : "false") + "\n";
			data += cSaveKey + "\0" + ((saveKey == true) ? "true" : "false") + "\n";
			data += cShowKey + "\0" + ((showKey == true) ? "true" : "false") + "\n";
			data += cKeyLen + "\0" + keyLength + "\n";
			data += cDefFolder + "\0" + defFolder + "\n";
			data += cShowPwd + "\0" + showPwd;
		}
		FileOutputStream config = openForSaving(file);
		try {
			for (int i = 0; i < data.length(); i++) config.write(Convert.char2Bytes(data.charAt(i)));
		} finally {
			try { config.close(); } catch (Exception ex) {}
		}
	}

	/**
		load() loads configuration from file, according to the rules of save()

		@param {@code file} is the configuration file name
	*/
	public void load(String file) throws Exception {
		/* Create configuration file pointer */
		FileInputStream config = openForReading(file);
		byte[] uChar = new byte[2];
		String data = "";
		/* Read data from file, two bytes per character */
		try {
			while (config.read(uChar, 0, 2) >= 2) data += Convert.bytes2Char(uChar);
		} catch (Exception ex) {
			try { config.close(); } catch (Exception e) {}
			throw ex;
		}
		String[] dataLines = data.split("\n");
		/* Set configuration fields */
		setConfig(dataLines);
		/* Close configuration file */
		try { config.close(); } catch (Exception ex) {}
		/* Set local_port field */
		mainWindow.getPortLine().set(getLocalPort());
	}

	/**
		openForReading() opens the given file for reading and performs some integrity checks, returning a file stream

		@param {@code file} is the path to the desired file
	*/
	private FileInputStream openForReading(String file) throws Exception {
		File config = new File(file).isAbsolute() ? new File(file) : new File(System.getProperty("user.dir"), file);
		if (config.exists() == false) throw new Exception("File \"" + file + "\" does not exist");
		if (config.isFile() == false) throw new Exception("\"" + file + "\" is not a file (may be a directory)");
		if (config.canRead() == false) throw new Exception("Cannot read \"" + file + "\", probably permissions problem");
		if (config.length() > maxReasonableConfigFileSize) throw new Exception("\"" + file + "\" is too large to be a legal SDChat configuration file");
		return new FileInputStream(config);
	}

	/**
		openForSaving() opens the given file for saving and performs some integrity check, returning a file stream

		@param {@code file} is the path to the desired file
	*/
	private FileOutputStream openForSaving(String file) throws Exception {
		File config = new File(file).isAbsolute() ? new File(file) : new File(System.getProperty("user.dir"), file);
		if ((config.exists() == true) && ((config.isFile() == false) || (config.canWrite() == false))) throw new Exception("\"" + file + "\" exists but it is not a file or it is write protected");
		FileOutputStream sConfig = null;
		try {
			sConfig = new FileOutputStream(config);
		} catch (FileNotFoundException ex) {
			throw new Exception("Cannot create \"" + file + "\", probably a missing folder or permissions problem");
		}
		return sConfig;
	}

	/** Configuration data integrity check functions */
	private static int validateKeyLength(int keyLen) { return (keyLen == digs128*4 || keyLen == digs192*4 || keyLen == digs256*4) ? keyLen : defKeyLen; }
	private static int validateConnTimeout(int connTimeout) { return ((connTimeout < minConnTimeout) || (connTimeout > maxConnTimeout)) ? defConnTimeout : connTimeout; }
	private static int validatePort(int port) { return ((port < minPort) || (port > maxPort)) ? defaultPort : port; }
	private static String validateKey(String key) { return (((key.length() != digs128) && (key.length() != digs192) && (key.length() != digs256)) || (allCharsLegal(key) == false)) ? defKey : key; }
	private static boolean allCharsLegal(String key) {
		key = key.toUpperCase();
		for (int i = 0; i < key.length(); i++)
			if ((key.charAt(i) < '0' || key.charAt(i) > 'F') ||
			    (key.charAt(i) > '9' && key.charAt(i) < 'A')) return false;
		return true;
	}
}
