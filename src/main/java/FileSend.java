/*
 * A window that sends one chosen file over a TCP socket, encrypting every outgoing block and
 * decrypting replies with an AES object built from the entered key. Pressing the button starts run
 * on a new thread, which opens the file, connects, and sends a 16-byte request with the file size,
 * then the nickname and file name. It then waits for a 16-byte reply that declines, starts fresh
 * or gives a resume offset. Data then goes out in fixed-length blocks, pausing for one byte from
 * the receiver after each group of blocks. Meanwhile an inner thread reads the shared bytesSent
 * counter once a second to update the progress bar and status text.
 */
import java.awt.BorderLayout;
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Acts as its own listener for button, key, focus and window events, and as the Runnable that the
 * button hands to a new thread.
 */
public class FileSend extends JFrame implements ActionListener, KeyListener, FocusListener, Runnable, WindowListener
{
    private static final long serialVersionUID = 0L;
    private static final int WIDTH = 800;
    private static final int HEIGHT = 460;
    /**
     * Supplies nickname, connection timeout, hidden-file setting, default folder and the saved
     * host, port and key.
     */
    private Configuration config;
    /**
     * Doubles as the state flag: null means idle, so the button starts a transfer; non-null means
     * a transfer is running, so the button aborts it.
     */
    private Socket sock; // to send the file over
    private AES aes; // to encrypt the data with
    private JButton send;
    private JTextField hostname;
    private NumericControl port;
    private KeyControl key;
    private JProgressBar progress;
    private FileSelector fileSelector;
    private JPanel pConnection;
    private JTextArea status;

    private File file;
    private FileInputStream fileReader;
    /**
     * Written by the sending thread and read each second by TransferRateMeasurer; it counts only
     * real file bytes, never random padding.
     */
    private long bytesSent; // how many bytes of the file have been sent

    /**
     * Builds the controls with Configuration defaults, then init overwrites host, port and key
     * with the values saved in config before the window is shown.
     */
    public FileSend(Configuration config) // constructor
    {
        sock = null;
        aes = null;
        send = new JButton("Send");
        hostname = new JTextField(Configuration.defaultHostname, 10);
        port = new NumericControl(Configuration.minPort, Configuration.maxPort, Configuration.defaultPort, 5);
        key = new KeyControl(28);
        // The bar works in percent of the file length.
        progress = new JProgressBar(0, 100);
        fileSelector = new FileSelector();
        pConnection = new JPanel(new FlowLayout(FlowLayout.CENTER));
        status = new JTextArea();
        bytesSent = 0L;

        this.config = config;

        init();

        setVisible(true);
    }

    /**
     * Runs on the thread started by actionPerformed; each failure shows a box and returns, and
     * once the socket exists every failure goes through closeOnError, which restores the idle
     * layout.
     */
    public void run() // called when the user presses Send (this is actually where the sending happens)
    {
        file = new File(fileSelector.get());
        // These checks run before any socket exists, so returning needs no cleanup; each box waits
        // for OK.
        if (!file.exists())
        {
            SDChat.msgBox.show("File \"" + file.toString() + "\" does not exist", "Error",
                                MessageBox.OK, 300, 120).getReply();
            return;
        }
        if (!file.isFile())
        {
            SDChat.msgBox.show("\"" + file.toString() + "\" is not a file", "Error",
                                MessageBox.OK, 300, 120).getReply();
            return;
        }
        if (!file.canRead())
        {
            SDChat.msgBox.show("File \"" + file.toString() + "\" is not accessible", "Error",
                                MessageBox.OK, 300, 120).getReply();
            return;
        }
        try
        {
            fileReader = new FileInputStream(file);
        }
        catch(Exception ex)
        {
            SDChat.msgBox.show("File \"" + file.toString() + "\" could not be opened for reading",
                                "Error", MessageBox.OK, 300, 120).getReply();
            return;
        }
        // Swaps the file selector for the status area and disables host, port and key so they stay
        // fixed for the whole transfer.
        enableControls(false);

        // establish a connection to the receiver
        send.setEnabled(false);
        // The button stays disabled while connecting, so no Abort can reach closeOnError before
        // the connection is made.
        send.setText("Connecting");
        try
        {
            // sock is set before connect so that a failure here reaches closeOnError, which does
            // nothing while sock is null.
            sock = new Socket();
            aes = new AES(key.get());
            // The timeout from config bounds how long connect may block.
            sock.connect(new InetSocketAddress(hostname.getText(), port.get()), config.getConnTimeout());
        }
        catch(Exception ex)
        {
            closeOnError("Failed to connect to " + hostname.getText() + ":" + port.get() + "\n" + ex.getMessage(),
                          "Error");
            return;
        }
        send.setText("Abort");
        send.setEnabled(true);

        status.setText("Connected to " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() + "\nSending request");
        // first, tell the receiver about the file we want to send
        try
        {
            // The receiver gets these in this order: one 16-byte request block, then the nickname
            // and file name, each padded to whole 192-char chunks.
            sendRequest(file.length());
            sendText(config.getNickname());
            sendText(file.getName());
        }
        catch(Exception ex)
        {
            closeOnError("Failed to send request, nickname or file name to " +
                          hostname.getText() + ":" + port.get() + "\n" + ex.getMessage(), "Error");
            return;
        }
        // now, wait for the receiver's consent or denial
        byte[] reply = null;
        try
        {
            // Waits for exactly one 16-byte reply; getBlock throws if fewer bytes arrive.
            reply = getBlock();
        }
        catch(Exception ex)
        {
            closeOnError("Failed to receive reply from " + hostname.getText() + ":" + port.get() +
                          "\n" + ex.getMessage(), "Error");
            return;
        }

        // process position to resume data transfer at
        long pos = 0; // position in the file (byte offset) at which we have to start reading
        // The first long's remainder mod 3 picks the answer: for example 7 gives 1, a fresh start,
        // and 5 gives 2, a resume. A negative long with a nonzero remainder lands in default,
        // which also starts at zero.
        switch((int) (Convert.bytes2Long(Convert.copyBytes(reply, 0, 8)) % 3))
        {
            case 0: // transfer declined
                closeOnError(sock.getInetAddress().getHostAddress() + ":" + sock.getPort() +
                        " declined your file transfer request", "Declined");
                return;
            case 1: // start the transfer at the beginning of the file
                break;
            case 2: // resume file transfer from a specified position
                // The resume offset is the second long of the reply.
                pos = Convert.bytes2Long(Convert.copyBytes(reply, 8, 16));
                break;
            default:
                break;
        }

        // An offset equal to the file length passes this check; the first read then returns -1 and
        // a single block made only of padding is sent.
        if (pos > file.length())
        {
            closeOnError("The position " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() +
                          " requested (" + pos + " bytes) is larger than the size of the file (" +
                          file.length() + " bytes) you want to send", "Something`s wrong");
            return;
        }
        // now the transfer is either resumed or fresh
        try
        {
            // skip is only called for a positive offset; zero and negative offsets read from the
            // start.
            if (pos > 0) fileReader.skip(pos);
        }
        catch(Exception ex)
        {
            closeOnError("Failed to jump to byte " + pos + " in file \"" + file.getName() + 
                          "\"\n" + ex.getMessage(), "Error");
            return;
        }

        // send the data in the file, alternating with waiting for small packets from the other side
        int blockCounter = 0; // blocks sent since the last synchronization byte was received
        // Index where random padding begins in the current block.
        int i;
        byte[] syncByte = new byte[1];
        int result = 0;
        // Starting the counter at the resume offset makes the progress bar and the loop's stop
        // test count the whole file, not just this session.
        bytesSent = pos;
        byte[] block = new byte[Configuration.blockLength];
        // Captured once so the messages below no longer need sock, which closeOnError clears.
        String ipAddress = sock.getInetAddress().getHostAddress() + ":" + sock.getPort();
        TransferRateMeasurer trm = new TransferRateMeasurer();
        // Every exit path below sets trm.running to false, so the measurer stops within about one
        // sleep period.
        trm.start();
        do
        {
            // The test uses >, so with a limit of N, N + 1 blocks go out before each wait for a
            // sync byte.
            if (blockCounter > Configuration.blocksBeforeSync) // more than eight blocks have been sent
            {
                try // receive a synchronization byte from the other side
                {
                    // Only the arrival of a byte matters; its value is never checked, and -1 means
                    // the receiver closed the stream.
                    if (sock.getInputStream().read(syncByte) < 0) // connection closed
                    {
                        trm.running = false;
                        closeOnError("Connection closed with " + ipAddress, "Connection closed");
                        return;
                    }
                }
                catch(Exception ex)
                {
                    trm.running = false;
                    closeOnError("Could not receive synchronization byte, probably due " +
                                 "to connection loss\n" + ex.getMessage(), "Error");
                    return;
                }
                blockCounter = 0;
            }
            // read data to be sent from file
            try
            {
                result = fileReader.read(block, 0, Configuration.blockLength); // result will be read by while () condition
                // A -1 at end of file becomes 0, so the whole block is filled with padding.
                i = Math.max(result, 0);                 // i is where the random padding starts
            }
            catch(Exception ex)
            {
                SDChat.msgBox.show("Cannot read from file \"" + file.toString() + "\" (or canceled by user)\n" +
                                    ex.getMessage() + "\nFile transfer aborted", "Data error",
                                    MessageBox.OK, 300, 150).getReply();
                trm.running = false;
                // Passing nulls cleans up without a second box, since one was just shown.
                closeOnError(null, null);
                return;
            }
            // if there are less than 384 bytes left, fill with random data
            for (; result < Configuration.blockLength && i < Configuration.blockLength; i++)
                block[i] = Convert.int2Byte((int) (255.0 * Math.random()));
            // send the block to the other side
            try
            {
                sendBlock(block);
                blockCounter++;
                // Only real file bytes are counted, so padding never pushes the count past the
                // file size.
                bytesSent += Math.max(result, 0);
            }
            catch(Exception ex)
            {
                trm.running = false;
                closeOnError("Could not send data to " + ipAddress + "\n" + ex.getMessage(), "Error");
                return;
            }
        }
        while (result == Configuration.blockLength && bytesSent < file.length()); // file read complete
        trm.running = false;
        SDChat.msgBox.show("File transfer of \"" + file.toString() + "\" (" + file.length() +
                            " bytes) to " + ipAddress + " complete!", "Done",
                            MessageBox.OK, 300, 150).getReply();
        // Hiding also closes the socket and the file through the overridden setVisible.
        setVisible(false);
    }

    /**
     * Puts the window back to idle and can be reached from both the event thread (Abort) and the
     * sending thread. Closing the socket makes a read or write blocked on the sending thread
     * throw, and that thread's own call then returns at the null check.
     */
    private void closeOnError(String message, String title)
    {
        if (sock == null) return; // already ended and reported, by Abort or by the sending thread
        progress.setValue(0);
        enableControls(true);
        try { sock.close(); } catch(Exception ex) { }
        // Clearing sock is what lets the next button press start a new transfer.
        sock = null;
        try { fileReader.close(); } catch(Exception ex) { }
        // A null message or title means the caller already reported the problem.
        if (message == null || title == null) return;
        SDChat.msgBox.show(message, title, MessageBox.OK, 300, 150).getReply();
    }

    private void init()
    {
        getContentPane().setLayout(new BorderLayout());
        pConnection.add(new JLabel("Hostname:"));
        pConnection.add(hostname);
        pConnection.add(new JLabel("Port:"));
        pConnection.add(port);
        pConnection.add(new JLabel("Key:"));
        pConnection.add(key);
        pConnection.add(send);
        getContentPane().add(pConnection, BorderLayout.NORTH);
        getContentPane().add(fileSelector, BorderLayout.CENTER );
        getContentPane().add(progress,     BorderLayout.SOUTH );

        fileSelector.showHidden(config.getShowHidden());
        // Uses the shared current folder when one is set, otherwise the configured default.
        fileSelector.set(Configuration.currentFolder.isEmpty() ? config.getDefFolder() : Configuration.currentFolder );
        hostname.setText(config.getHostname());
        port.set(config.getRemotePort());
        key.set(config.getKey());

        addWindowListener(this);
        // Each control gets the key listener so Escape works wherever focus is.
        addKeyListener(this); hostname.addKeyListener(this); hostname.addFocusListener(this);
        port.addKeyListener(this); key.addKeyListener(this); send.addKeyListener(this);
        send.addActionListener(this);
        fileSelector.addKeyListener(this);
        progress.addKeyListener(this);
        status.addKeyListener(this);

        hostname.setToolTipText("Remote hostname or IP address to connect to");
        port.setToolTipText("Remote port to connect to");
        key.setToolTipText("Encryption key to use for the chat");
        send.setToolTipText("Send file or abort transmission");
        status.setEditable(false);

        // Closing goes through windowClosing, which asks before aborting a running transfer.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setSize(WIDTH, HEIGHT); setLocationRelativeTo(null); setMinimumSize(new Dimension(WIDTH, HEIGHT));
        setTitle("SDChat - send file");
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == send)
        {
            if (sock == null)
            {
                // Sending runs off the event thread so the window keeps responding and Abort can
                // be pressed.
                new Thread(this).start();
            }
            else // connected, request abort
            {
                // Closing the socket here makes the sending thread's next socket call fail, ending
                // its loop.
                closeOnError("File transfer aborted", "Aborted");
            }
        }
    }

    public void keyPressed(KeyEvent ke)
    {
        // Escape behaves like the close button, including the confirmation during a transfer.
        if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) windowClosing(new WindowEvent(this, 0));
    }

    public void focusGained(FocusEvent fe)
    {
        if (fe.getSource() == hostname) hostname.selectAll();
    }

    public void windowClosing(WindowEvent we)
    {
        // Short-circuit: the confirmation only appears while a socket exists.
        if (sock == null ||
             SDChat.msgBox.show("Do you really wish to abort the file transfer?", "Abort",
                                  MessageBox.YES | MessageBox.NO, 250, 150).getReply() == MessageBox.REPLY_YES)
        {
            setVisible(false);
        }
    }

    public void setVisible(boolean f)
    {
        if (!f)
        {
            // The constructor's setVisible(true) skips this branch; before any transfer, sock and
            // fileReader are null and the empty catch blocks absorb the resulting exception.
            try { sock.close(); } catch(Exception ex) { } // close connection and stop transfer
            try { fileReader.close(); } catch(Exception ex) { } // close file
        }
        super.setVisible(f);
    }

    /**
     * true restores the idle layout with the file selector; false shows the status area in its
     * place.
     */
    private void enableControls(boolean f)
    {
        if (f)
        {
            getContentPane().remove(status);
            getContentPane().add(fileSelector, BorderLayout.CENTER);
        }
        else
        {
            getContentPane().remove(fileSelector);
            getContentPane().add(status, BorderLayout.CENTER);
        }
        hostname.setEnabled(f); port.setEnabled(f); key.setEnabled(f);
        fileSelector.setVisible(f); status.setVisible(!f);
        send.setText(f ? "Send" : "Abort");
        // Only re-enables the button; run disables it itself while connecting.
        if (f) send.setEnabled(true);
    }

    // make sure this is thread-safe
    private synchronized void sendText(String text) throws IOException, SecurityException, Exception
    {
        // An empty name or nickname is refused before anything is written, and run reports it
        // through closeOnError.
        if (text.isEmpty()) throw new Exception("Cannot send an empty message");
        // Convert.nextDividable sizes the array from the text length plus one terminator char and
        // 192; the loop below sends it in 192-char chunks.
        char[] array = new char[Convert.nextDividable(text.length() + 1, 192)];
        int index;
        for (index = 0; index < text.length(); index++) array[index] = text.charAt(index);
        // The zero char marks where the text ends inside the padded array.
        array[index++] = 0;
        // Remaining slots get random chars from 0 to 65534.
        for (; index < array.length; index++) array[index] = (char) (65535.0 * Math.random());
        for (int i = 0; i < array.length; i += 192)
            sendChars(Convert.copyChars(array, i, i + 192));
    }

    /**
     * Builds the 16-byte request: the first long is a random value from Convert.randomModulo(1L,
     * 2L), and the second long is the file size.
     */
    private synchronized void sendRequest(long fileSize) throws IOException, SecurityException
    {
        byte[] block = new byte[16];
        Convert.replaceBytes(block, Convert.long2Bytes(Convert.randomModulo(1L, 2L)), 0);
        Convert.replaceBytes(block, Convert.long2Bytes(fileSize), 8);
        sendBlock(block);
    }

    private synchronized void sendChars(char[] block) throws IOException, SecurityException
    {
        sendBlock(Convert.chars2Bytes(block));
    }

    /**
     * Every outgoing message passes through here; the length check runs before encryption, and the
     * result is written straight to the socket stream.
     */
    private synchronized void sendBlock(byte[] block) throws IOException, SecurityException
    {
        if (block.length % 16 != 0) throw new SecurityException("Illegal block size");
        sock.getOutputStream().write(aes.encrypt(block));
    }

    /**
     * Reads one encrypted 16-byte block. readNBytes waits until 16 bytes arrive or the stream
     * ends, so 0 means the stream ended first, and 1 to 15 means it ended partway through a block.
     */
    private byte[] getBlock() throws IOException, SecurityException
    {
        byte[] block = new byte[16];
        int r = sock.getInputStream().readNBytes(block, 0, 16);
        if (r <= 0) throw new IOException("Lost connection with " + sock.getInetAddress().getHostAddress());
        if (r != 16) throw new SecurityException("Warning: possible attack attempt from " +
                                                  sock.getInetAddress().getHostAddress() +
                                                  ":" + sock.getPort());
        return aes.decrypt(block);
    }

    /**
     * The remaining listener methods are required by the interfaces and do nothing.
     */
    public void keyTyped   (KeyEvent ke) { }
    public void keyReleased(KeyEvent ke) { }

    public void windowIconified   (WindowEvent we) { }
    public void windowDeiconified (WindowEvent we) { }
    public void windowClosed      (WindowEvent we) { }
    public void windowOpened      (WindowEvent we) { }
    public void windowActivated   (WindowEvent we) { }
    public void windowDeactivated (WindowEvent we) { }
    public void focusLost         (FocusEvent    fe) { }

    // checks the number of bytes sent to measure the transfer rate
    public class TransferRateMeasurer extends Thread
    {
        /**
         * volatile so that the sending thread's write of false is seen by this loop.
         */
        public volatile boolean running;

        public TransferRateMeasurer()
        {
            running = true;
        }

        public void run()
        {
            // Starting from the current count keeps a resumed transfer's offset out of the first
            // rate.
            long lastBytesSent = bytesSent; // bytes sent count at the previous measurement
            String trStr = "0 bytes"; // final string to display the transfer rate
            double trDouble = 0.0; // number of bytes transferred per second
            while (running)
            {
                try
                {
                    // An interrupted sleep is ignored, so the loop just measures a shorter
                    // interval.
                    sleep(1000);
                }
                catch(Exception ex)
                {
                }
                // The one-second sleep makes this difference roughly bytes per second; for
                // example, 2097152 bytes shows as 2.0 megabytes.
                trDouble = bytesSent - lastBytesSent; // bytes per second
                if (trDouble < 1024) // less than 1 kilobyte
                    trStr = trDouble + " bytes";
                else if (trDouble < (1024 * 1024.0)) // less than 1 meg
                    trStr = (trDouble / 1024.0) + " kilobytes";
                else if (trDouble < (1024 * 1024.0 * 1024.0)) // less than 1 gig
                    trStr = (trDouble / (1024 * 1024.0)) + " megabytes";
                else // more than or equal to 1 gigabyte per second
                    trStr = (trDouble / (1024 * 1024.0 * 1024.0)) + " gigabytes";

                // now, update gui elements
                progress.setValue((int) (100.0 * bytesSent / file.length()));
                // Shows the absolute count, which includes any resume offset.
                status.setText(bytesSent + " of " + file.length() + " bytes have been transferred\n" +
                                "Approximately " + trStr + " per second");

                // set current byte count as previous for next measurement
                lastBytesSent = bytesSent;
            }
        }
    }
}
