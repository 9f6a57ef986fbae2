import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Main chat window, has an event-driven design
 *
 */
public class ChatWindow extends JFrame implements ActionListener, KeyListener, FocusListener, Runnable, WindowListener {
    private static final long serialVersionUID = 0L;

    private static final int WIDTH=800, HEIGHT=450;   // size of the chat window
    private Configuration config=null;  // SDChat configuration settings

    private JLabel statusLine=new JLabel("SDChat by Sample Author");     // status line at the bottom of the chat window
    private JTextField hostname=new JTextField(Configuration.defaultHostname, 9);    // hostname to connect to
    private NumericControl port=new NumericControl(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 4);   // port to connect to
    private KeyControl key=new KeyControl(30);  // symmetric encryption key
    private JButton connect=new JButton("Connect");   // 'connect' button
    private JButton send=new JButton("Send");  // 'send' button
    private DirectedTextField message=new DirectedTextField();  // message text field
    private DirectedTextArea chatArea=new DirectedTextArea();   // chat text area

    private Socket sock=null;       // socket to connect to
    private AES aes;                // encryption device
    private Countdown inTimer, outTimer;
    private String nickname="";     // nickname of the remote user (stored here once it has been corectly obtained)


    /**
     * Just calls the class initializer
     * @param config Configuration settings to use
     */
    public ChatWindow(Configuration config) {
        this.config=config;
        init();
        setVisible(true);
    }

    /**
     * This constructor is used when a peer connection has already been established
     * @param config Configuration settings to use
     * @param sock Socket where the other side responded to the server
     */
    public ChatWindow(Configuration config, Socket sock) {
        this(config);
        this.sock=sock;
        aes=new AES(config.getKey());
        enableControls(false,false);
        new Thread(this).start();   // performs main chat job in another thread
    }

    /**
     * Performs main chat job
     */
    @Override
    public void run() {
        String message, tempString;
        int counter;

        if (sock == null) {     // called using first constructor
            enableControls(false,true);
            try {
                connectChat();
                sendChatRequest();
            } catch (Exception ex) {
                connectionError("Could not connect or send chat request\n(" + ex.getMessage()
                                + ")\nMake sure network is available, the hostname/port are correct and the remote side is online", "Failed to connect");
                return;
            }

            enableControls(false,false);
            statusLine.setText("Connected with " + sock.getInetAddress().getHostAddress());
            connect.setText("Disconnect");
            connect.setEnabled(true);
        }
        message=tempString="";
        counter=0;
        this.message.setText("");
        chatArea.setText("");

        try {
            sendNickname();
            getNickname();
        } catch (Exception ex) {
            connectionError("Could not exchange nicknames\nConnection closed\n(" + ex.getMessage() + ")", "Connection error");
            return;
        }
        do {
            if (counter > Configuration.maxChatReceiveBlocks) {
                connectionError("Connection closed due to possibility of flood attack from "+sock.getInetAddress().getHostAddress()+":"+sock.getPort(), "Attack!");
                return;
            }
            try {
                tempString=new String(getChars());
            } catch (Exception ex) {
                closeConnection("Connection closed with " + nickname + " (" + sock.getInetAddress().getHostAddress() + "). " + ex.getMessage());
                return;
            }

            if (tempString.contains("\0")) {
                message=message+tempString.split(("\0"))[0];
                messageReceived(message);
                message="";
                counter=0;
            }
            else if (tempString.contains("\n")) {
                isTyping();
            }
            else {
                message=message+tempString;
                counter++;
            }
        } while (counter < Configuration.maxChatReceiveBlocks);

        connectionError("Connection closed with " + nickname + " (" + sock.getInetAddress().getHostAddress() + ") due to possible flood attack", "Attack");

    }

    /**
     * Initializes chat window
     */
    private void init() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(statusLine, BorderLayout.SOUTH);

        JPanel pConnection=new JPanel(new FlowLayout(FlowLayout.CENTER));
        pConnection.add(new JLabel("Hostname:"));
        pConnection.add(hostname);
        hostname.addKeyListener(this);
        hostname.addFocusListener(this);

        pConnection.add(new JLabel("Port:"));
        pConnection.add(port);
        port.addKeyListener(this);
        port.addFocusListener(this);

        pConnection.add(new JLabel("Key:"));
        pConnection.add(key);
        key.addKeyListener(this);
        key.addFocusListener(this);

        pConnection.add(connect);
        connect.addActionListener(this);
        connect.addFocusListener(this);
        connect.addKeyListener(this);

        getContentPane().add(pConnection, BorderLayout.NORTH);

        hostname.setToolTipText("Remote hostname or IP address to connect to");
        port.setToolTipText("Remote port to connect to");
        key.setToolTipText("Encryption key to use for the chat");
        connect.setToolTipText("Connect or disconnect the chat");
        chatArea.setToolTipText("Messages send by you or received from the remote side");
        message.setToolTipText("Message to send to the remote side");
        send.setToolTipText("Send your message to the remote side (<ENTER> from the message line)");

        JPanel pChat=new JPanel(new BorderLayout());
        pChat.add(chatArea.getScrollPane(), BorderLayout.CENTER);
        chatArea.addFocusListener(this);
        chatArea.addKeyListener(this);
        chatArea.setEditable(false);

        JPanel pChatMsg=new JPanel(new BorderLayout());
        pChatMsg.add(message, BorderLayout.CENTER);
        pChatMsg.add(send, BorderLayout.EAST);
        message.addFocusListener(this);
        message.addKeyListener(this);
        message.setEnabled(false);
        send.addFocusListener(this);
        send.addKeyListener(this);
        send.addActionListener(this);
        send.setEnabled(false);
        pChat.add(pChatMsg, BorderLayout.SOUTH);

        getContentPane().add(pChat, BorderLayout.CENTER);

        if (config != null) {
            hostname.setText(config.getHostname());
            port.set(config.getRemotePort());
            key.set(config.getKey());
            if (config.getRtl()) {
                chatArea.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                message.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                message.setHorizontalAlignment(JTextField.RIGHT);
            }
        }

        inTimer=new Countdown(){
            public void perform(){
                statusLine.setText("");
            }
        };
        outTimer=new Countdown(){
            public void perform(){}
        };

        addWindowListener(this);
        setSize(WIDTH, HEIGHT);
        setMinimumSize(new Dimension(WIDTH,HEIGHT));
        setLocationRelativeTo(null);
        setTitle("Chat");
    }

    /**
     * Receives events from the connect button and sends button
     * @param ae ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == send && !message.getText().isEmpty()) {
            try {
                sendMessage(message.getText());
                chatArea.append(config.getNickname() + ":\n" + message.getText() + "\n\n");
                message.setText("");
            } catch (Exception ex) {
                statusLine.setText("Failed to send message (" + ex.getMessage() + ")");
            }
            message.requestFocus();
        }
        if (ae.getSource() == connect) {
            if (sock == null) new Thread(this).start();
            else {
                try {
                    sock.close();
                } catch (Exception ex) {
                }
                statusLine.setText("Disconnected");
                enableControls(true,true);
            }
        }
    }

    /**
     * Connects to the remote host
     * @throws Exception If could not connect successfully or there was an internal error
     */
    private void connectChat() throws Exception {
        sock=new Socket();
        sock.connect(new InetSocketAddress(hostname.getText(), port.get()), config.getConnTimeout());
        aes=new AES(key.get());
    }

    /**
     * Closes the chat connection and sets status line to specified string
     * @param message Message to display on the status line
     */
    private void closeConnection(String message) {
        try {
            sock.close();
        } catch (Exception e) {}
        statusLine.setText(message);
        enableControls(true,false);
        send.setEnabled(false);
        this.message.setEnabled(false);
        sock=null;
    }

    /**
     * Works mostly with connection controls to start chat or send a message
     * @param ke KeyEvent
     */
    @Override
    public void keyPressed(KeyEvent ke) {
        if (ke.getSource() == message) {
            if (ke.getKeyCode() == KeyEvent.VK_ENTER) send.doClick();
            else {
                if (outTimer.get() <= 0) {
                    try {
                        sendTypingSignal();
                    } catch (Exception e) {}
                    outTimer.set(10);
                    new Thread(outTimer).start();
                }
            }
        }
        if (ke.getKeyCode() == KeyEvent.VK_ENTER && (ke.getSource()==hostname || ke.getSource()==port || ke.getSource()==key)) connect.doClick();
    }

    /**
     * Performs some security checks when input text fields get off focus
     * @param fe FocusEvent
     */
    @Override
    public void focusLost(FocusEvent fe) {
        if (fe.getSource() == message && message.getText().length()>Configuration.maxMsgLen) message.setText(message.getText().substring(0, Configuration.maxMsgLen));
    }

    /**
     * Just makes the main interface a bit more flexible for user (convenience)
     * @param fe FocusEvent
     */
    @Override
    public void focusGained(FocusEvent fe) {
        if (fe.getSource() == hostname) hostname.selectAll();
    }

    /**
     * Called when a new message comes from the remote participant
     * @param msg Message
     */
    public void messageReceived(String msg) {
        chatArea.append(nickname + ":\n" + msg + "\n\n");
        chatArea.setCaretPosition(chatArea.getText().length());
        new Blinker(this);
    }

    /**
     * Notifies the main chat window that the remote user is typing now
     */
    public void isTyping() {
        if (inTimer.get() > 0) return;
        statusLine.setText(nickname + " is typing...");
        inTimer.set(10);
        new Thread(inTimer).start();
    }

    /**
     * Called when errors occur during chat activity
     * @param message Error message to display
     * @param title Title of the dialog
     */
    public void connectionError(String message, String title) {
        try {
            sock.close();
        } catch (Exception e) {}
        SDChat.msgBox.show(message, title, MessageBox.OK, 300, 200).getReply();
        enableControls(true,false);
        statusLine.setText("");
        send.setEnabled(false);
        this.message.setEnabled(false);
        sock=null;
    }

    /**
     * Sets the state of connection controls on the frame (while the chat is in progress they must be disabled)
     * @param f State to set
     * @param connecting If true, the connect button will display "Connecting...". Otherwise, displays "Disconnect"
     */
    private void enableControls(boolean f, boolean connecting) {
        hostname.setEnabled(f);
        port.setEnabled(f);
        key.setEnabled(f);
        if (f) {
            connect.setText("Connect");
            connect.setEnabled(true);
        }
        else {
            if (connecting) {
                connect.setText("Connecting...");
                connect.setEnabled(false);
            }
            else {
                connect.setText("Disconnect");
                connect.setEnabled(true);
            }
        }
    }

    /**
     * Called when the window is being closed. Closes the socket.
     * @param we WindowEvent
     */
    @Override
    public void windowClosing(WindowEvent we) {
        try {
            sock.close();
        } catch (Exception e) {}
    }

    /**
     * Reads input socket for characters
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     */
    private char[] getChars() throws IOException, SecurityException {
        return Convert.bytes2Chars(getBlock());
    }

    /**
     * Reads input socket for a byte block
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     */
    private byte[] getBlock() throws IOException, SecurityException {
        byte[] block=new byte[16];
        int r=sock.getInputStream().readNBytes(block, 0, 16);
        if (r <= 0) throw new IOException("Lost connection with " + sock.getInetAddress().getHostAddress());
        if (r != 16) throw new SecurityException("Warning: possible attack attempt from "+sock.getInetAddress().getHostAddress()+":"+sock.getPort());
        return aes.decrypt(block);
    }

    /**
     * Obtains the peer nickname
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     */
    private void getNickname() throws IOException, SecurityException {
        char[] array=new char[Convert.nextDividable(49, 16)]; // large enough for 48-char nickname + terminator
        int index=0;
        String tempString="";

        do {
            if (index >= array.length) throw new SecurityException("Attack possibility: too much data for nickname received!");
            tempString=new String(getChars());
            for (int i=0; i<tempString.length(); i++) {
                if (index >= array.length) throw new SecurityException("Attack possibility: too much data for nickname received!");
                array[index]=tempString.charAt(i);
                index++;
            }
        } while (!tempString.contains("\0"));

        nickname=new String(array).split("\0")[0];
        statusLine.setText("Chatting with " + nickname);
        send.setEnabled(true);
        message.setEnabled(true);
    }

    /**
     * Sends a block of bytes to remote side
     * @param block Block to send (must be exactly 16 bytes long)
     * @throws IOException If connection is broken
     * @throws SecurityException If the block has an illegal size
     */
    private void sendBlock(byte[] block) throws IOException, SecurityException {
        if (block.length != 16) throw new SecurityException("Illegal block size");
        sock.getOutputStream().write(aes.encrypt(block));
    }

    /**
     * Sends a block of characters to remote side
     * @param block Block to send (must be exactly 8 characters long)
     * @throws IOException If connection is broken
     * @throws SecurityException If the block has an illegal size
     */
    private void sendChars(char[] block) throws IOException, SecurityException {
        sendBlock(Convert.chars2Bytes(block));
    }

    /**
     * Sends the initial chat request message
     * @throws IOException If connection is broken
     */
    private void sendChatRequest() throws IOException {
        byte req[]=new byte[16];

        Convert.replaceBytes(req, Convert.long2Bytes(Convert.randomModulo(0L, 2L)), 0);
        for (int i=8; i<16; i++)  req[i]=Convert.int2Byte((int)(255*Math.random()));

        sendBlock(req);
    }

    /**
     * Sends a typing signal
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     */
    private void sendTypingSignal() throws IOException, SecurityException {
        if (outTimer.get() > 0) return;

        char[] signal=new char[8];
        for (int i=0; i<8; i++) signal[i]=(char)((int)(65534*Math.random()) + 1);
        signal[(int)(7*Math.random())]='\n';
        sendChars(signal);
    }

    /**
     * Sends a message to remote side
     * @param message Message to send (no <NUL> characters allowed)
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     * @throws Exception If the message is empty or too long
     */
    private void sendMessage(String message) throws IOException, SecurityException, Exception {
        int index=0;
        char[] array;
        char c;

        statusLine.setText("");
        if (message.isEmpty()) throw new Exception("Cannot send an empty message");
        if (message.length() > Configuration.maxMsgLen) throw new Exception("Message too long (4096 is maximum)");

        array=new char[Convert.nextDividable(message.length()+1, 8)];
        for (index=0; index<message.length(); index++) array[index]=message.charAt(index);
        array[index]='\0';
        index++;

        for (; index<array.length; index++) {
            c=(char)(65535*Math.random());
            if (c == '\n') c++;
            array[index]=c;
        }

        for (int i=0; i<array.length; i+=8) sendChars(Convert.copyChars(array, i, i+8));
    }

    /**
     * Sends the nick name to the peer
     * @throws IOException If connection is broken
     * @throws SecurityException If there was a transmission attack and the program can't continue
     * @throws Exception If the nickname is empty or too long
     */
    private void sendNickname() throws IOException, SecurityException, Exception {
        sendMessage(config.getNickname());
    }


    /**
     * Methods received by the interface but we don't need most of them
     */
    @Override
    public void keyTyped(KeyEvent ke) {}

    @Override
    public void keyReleased(KeyEvent ke) {}

    @Override
    public void windowIconified(WindowEvent we) {}

    @Override
    public void windowDeiconified(WindowEvent we) {}

    @Override
    public void windowClosed(WindowEvent we) {}

    @Override
    public void windowOpened(WindowEvent we) {}

    @Override
    public void windowActivated(WindowEvent we) {}

    @Override
    public void windowDeactivated(WindowEvent we) {}

}
