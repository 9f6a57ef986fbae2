import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

public class FileReceive extends JFrame implements Runnable, ActionListener, KeyListener, WindowListener
  {
  private static final long serialVersionUID = 0L;
  private final static int WIDTH = 500;		   // The width of the window
  private final static int HEIGHT = 250;                // The height of the window
  Configuration config;
  private Socket sock = null;                      // The connection to the sender
  private AES aes;                                 // The AES object to encrypt/decrypt data
  private long fileSize;			   // The size of file that will be received
  private File file;				   // The File object, in which the data will be stored
  private String fileName;			   // The original file name
  private FileOutputStream fileWriter;		   // The file writing (saving) object
  private String remoteNick = null;		   // The nick name of the sender
  private JTextArea status = new JTextArea();      // Some info (error, success, etcetera) will be put here
  private JButton abort = new JButton("Abort");    // Abort the transfer
  private JProgressBar progress = new JProgressBar(0, 100);

  public FileReceive(Configuration cf, Socket s, byte[] request) // cf -> the configuration (same, as in the calling object/main class); s -> connection to the sender; request -> block containing the file size
    {
    config = cf;
    aes = new AES(config.getKey());
    init();

    sock = s;

    // The sender's request carries the file size as a long at offset 8, so the block must be at
    // least 16 bytes long.
    fileSize = Convert.bytes2Long(Convert.copyBytes(request, 8, 16));

    (new Thread(this)).start();
    }

  /**
   * Runs on its own thread so the constructor returns at once. Each failure closes the socket and
   * hides the window before returning.
   */
  public void run()
    {
    setVisible(true);

    try
      {
      status.setText("Connected with " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() + "\nWaiting for remote nickname...");
      // This limit is counted in 16-character units, as receiveText reserves 16 * maxLength chars.
      remoteNick = receiveText(Convert.nextDividable(49, 8));

      status.setText(status.getText() + "\nWaiting for file name...");
      // A limit of 16384 units lets the file name take up to 262144 chars.
      fileName = receiveText(16384);
      }
    catch (Exception ex) { closeOnError("Failed to receive sender`s nickname or file name from " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() + "\n" + ex.getMessage(), "Error"); return; }


    if (SDChat.msgBox.show(remoteNick + " (" + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() + ") "
    + "wants to send you a file \"" + fileName + "\" (" + fileSize + ") bytes", "File receive", MessageBox.ACCEPT | MessageBox.DECLINE, 300, 200).getReply() != MessageBox.REPLY_ACCEPT)
      { decline(); return; }


    SaveReceivedFileAs fileSel = new SaveReceivedFileAs(config, fileName, fileSize);
    fileSel.setVisible(true);
    fileWriter = fileSel.get();

    // A null writer means no target file was chosen, so the sender gets the same DECLINE reply as
    // a refused offer.
    if (fileWriter == null)
      { decline(); return; }
    file = fileSel.getFile();



    status.setText(status.getText() + "\nSending reply...");


    // A position above zero means part of the file is already on disk and the sender is asked to
    // continue from there.
    boolean resume = fileSel.getPosition() > 0;
    byte[] replyBlock = new byte[16];

    Convert.replaceBytes(replyBlock,
                         Convert.long2Bytes(Convert.randomModulo(resume?2:1, 3)), // If we choose to continue/resume a previous receive, send 2, otherwise send 1
                         0);


    // Offset 8 carries the resume position, or filler when starting from zero.
    Convert.replaceBytes(replyBlock,
                         Convert.long2Bytes(resume?fileSel.getPosition():Convert.randomModulo(0, 1)),
                         8);

    try
      { sendBlock(replyBlock); }
    catch (Exception ex) { closeOnError("Failed to send reply to " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort() + "\n" + ex.getMessage(), "Error"); return; }



    byte[] syncByte = new byte[1];
    int blockCounter = 0;
    String ipAddress = sock.getInetAddress().getHostAddress() + ":" + sock.getPort();



    int i;
    byte[] dataBlock = null;

    status.setText(status.getText() + "\nReceiving data...");  // Receive the file data
    TransferRateMeasurer trm = new TransferRateMeasurer();
    trm.start();
    // Progress is taken from the file's length on disk, not from a counter, so bytes kept from a
    // resumed transfer count toward fileSize.
    while (true)
      {
      if (file.length() >= fileSize)
        break;

      // The counter only reaches 9 after nine blocks, so one sync byte goes out per nine blocks
      // received.
      if (blockCounter > Configuration.blocksBeforeSync) // send a synchronization byte
        {
        // The sync byte is random in 0..254 and is written raw, without going through sendBlock or
        // AES.
        syncByte[0] = Convert.int2Byte((int)(255 * Math.random()));

        try
          {
          sock.getOutputStream().write(syncByte);
          blockCounter = 0;
          }

        catch (Exception ex) { trm.running = false; closeOnError("Failed to send synchronization byte to " + ipAddress + " (or the receive aborted by user)\n" + ex.getMessage(), "Error"); return; }
        }

      try
        {
        // Abort closes the socket, so a read blocked here then throws and ends the loop through
        // this catch.
        dataBlock = getBlock();
        blockCounter++;
        }

      catch (Exception ex) { trm.running = false; closeOnError("Failed to receive file data from " + ipAddress + " or the receive aborted by user\n" + ex.getMessage(), "Error"); return; }

      i = 0;
      // Writing stops at fileSize, so any padding left in the last decrypted block is dropped.
      while (i < dataBlock.length && file.length() < fileSize)
        {
        try
          { fileWriter.write(dataBlock[i]); i++; }

        catch (Exception ex) { trm.running = false; closeOnError("Failed to write data received from " + ipAddress + " into file \"" + file.getName() + "\"\n" + ex.getMessage(), "Error"); return; }
        }
      }

    // This stops the measurer after its current one-second sleep.
    trm.running = false;
    SDChat.msgBox.show("File transfer complete!", "Done", MessageBox.OK, 300, 120).getReply();
    setVisible(false);
    } // run()

  // Send DECLINE message and free the resources
  private void decline()
    {
    // The DECLINE block has the same layout as the accept reply, but with first argument 0 to
    // randomModulo at offset 0.
    byte[] declineBlock = new byte[16];

    Convert.replaceBytes(declineBlock,
                         Convert.long2Bytes(Convert.randomModulo(0, 3)),
                         0);

    for (int i = 8; i < 16; i++)  // Filling the rest of the block with gibberish
      declineBlock[i] = Convert.int2Byte((int)(255 * Math.random()));

    try
      { sendBlock(declineBlock); }
    catch (Exception ex) { }  // No further actions on error are needed (the transfer is over anyway)


    setVisible(false);
    }

  // Close on error
  private void closeOnError(String message, String title)
    {
    // The socket is closed before the modal message box, so the sender is not left waiting while
    // the user reads it.
    try
      { sock.close(); }
    catch (Exception ex) { }

    SDChat.msgBox.show(message, title, MessageBox.OK, 350, 150).getReply();
    setVisible(false);
    }

  private void init()
    {
    getContentPane().setLayout(new BorderLayout());

    getContentPane().add(status, BorderLayout.CENTER);

    JPanel pProgress = new JPanel(new BorderLayout());
    pProgress.add(progress, BorderLayout.CENTER);
    pProgress.add(abort, BorderLayout.WEST);
    getContentPane().add(pProgress, BorderLayout.SOUTH);




    addWindowListener(this);
    addKeyListener(this);
    progress.addKeyListener(this);
    abort.addKeyListener(this);
    status.addKeyListener(this);


    abort.addActionListener(this);

    status.setToolTipText("The status of the file transfer");
    abort.setToolTipText("Abort the file transfer");
    progress.setToolTipText("Progress indicator of the file transfer");


    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setSize(WIDTH, HEIGHT);
    setLocationRelativeTo(null);
    setResizable(false);
    setTitle("SDChat - receive file");

    } // init()

  public void actionPerformed(ActionEvent ae)
    {
    if (ae.getSource() == abort)
      { setVisible(false); return; }
    if (SDChat.msgBox.show("Do you really wish to abort the file transfer?", "Abort", MessageBox.YES | MessageBox.NO, 300, 150).getReply() == MessageBox.REPLY_YES)
      { setVisible(false); return; }
    } // actionPerformed(ActionEvent)

  // Get a string from in.Stream (with a limit of maxLength blocks)
  private String receiveText(int maxLength) throws IOException, SecurityException
    {
    // Decrypted block chars are collected until a block contains a NUL, and only the text before
    // the first NUL is returned.
    char[] array = new char[16 * maxLength];
    int index = 0;
    String tempString = "";

    do
      {
      // The size is checked before each new block and before each char is appended.
      if (index > array.length)
        throw new SecurityException("Attack possibility: data beyond allowed received!");

      tempString = new String(getChars());
      for (int i = 0; i < tempString.length(); i++)
        {
        if (index >= array.length)
          throw new SecurityException("Attack possibility: data beyond allowed received!");
        array[index] = tempString.charAt(i); index++;
        }

      if (tempString.contains("\0")) break;
      }

    while (true);

    // The unfilled tail of the array is also NUL chars, so splitting drops it as well.
    return new String(array).split("\0")[0];
    }

  // Get a block from in.Stream, decrypt it -> return the regular chars
  private char[] getChars() throws IOException, SecurityException
    { return Convert.bytes2Chars(getBlock()); }

  // Encrypt and send a block
  private synchronized void sendBlock(byte[] block) throws IOException, SecurityException
    {
    // AES works on 16-byte blocks, so any other length is refused before encryption.
    if (block.length % 16 != 0) throw new SecurityException("Illegal block size");
    sock.getOutputStream().write(aes.encrypt(block));
    }

  // Get a single block
  private byte[] getBlock() throws IOException, SecurityException
    { return getBlock(1); }

  /**
   * Waits for 384 * blockMul bytes, the chunk the sender writes at a time, however the network
   * splits it; fewer arrive only when the connection ends. With blockMul 1 that is 384 bytes, or
   * 24 AES blocks.
   */
  private byte[] getBlock(int blockMul) throws IOException, SecurityException // blockMul -> the multiply operand when computing the block size -> blockSize = 384 * blockMul
    {
    byte[] block = new byte[Configuration.blockLength * blockMul];
    int bytesRead = sock.getInputStream().readNBytes(block, 0, Configuration.blockLength * blockMul);

    if (bytesRead <= 0) throw new IOException("Lost connection with " + sock.getInetAddress().getHostAddress());
    // Decryption needs whole 16-byte blocks, so a connection that ends mid-block is rejected.
    if (bytesRead % 16 != 0) throw new SecurityException("Warning: possible attack attempt from " + sock.getInetAddress().getHostAddress() + ":" + sock.getPort());

    if (bytesRead < Configuration.blockLength * blockMul) // Trim the block to the bytes actually read
      {
      byte[] tempBlock = new byte[bytesRead];
      for (int i = 0; i < bytesRead; i++)
        { tempBlock[i] = block[i]; }

      block = tempBlock;
      }

    return aes.decrypt(block);
    }


  /**
   * Hiding the window always closes the socket and the file, so every abort or finish path ends
   * the transfer by calling setVisible(false).
   */
  public void setVisible(boolean t)
    {
    if (!t)
      {
      try
        { sock.close(); }
      catch (Exception ex) { }

      try
        { fileWriter.close(); }
      catch (Exception ex) { }
      }

    super.setVisible(t);
    }

  public void windowClosing(WindowEvent we)                { if (SDChat.msgBox.show("Closing the window will abort the file transfer. Do you really wish to do so?", "Abort", MessageBox.YES | MessageBox.NO, 300, 150).getReply() == MessageBox.REPLY_YES) { setVisible(false); return; } }
  public void windowIconified(WindowEvent we)              {}
  public void windowDeiconified(WindowEvent we)            {}
  public void windowClosed(WindowEvent we)                 {}
  public void windowOpened(WindowEvent we)                 {}
  public void windowActivated(WindowEvent we)              {}
  public void windowDeactivated(WindowEvent we)            {}
  public void keyTyped(KeyEvent ke)                        {}
  public void keyReleased(KeyEvent ke)			   {}
  public void keyPressed(KeyEvent ke)			   { if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) windowClosing(new WindowEvent(this, 0)); }

  /**
   * Samples the file length once a second, so the difference is bytes per second. For example, a
   * gain of 2048 bytes shows "2.0 kilobytes".
   */
  public class TransferRateMeasurer extends Thread
    {
    public volatile boolean running = true;

    public void run()
      {
      long lastBytesReceived = file.length();
      String trStr = "0 bytes";
      double trDouble = 0;


      while (running)
        {
        try
          { Thread.sleep(1000); }
        catch (Exception ex) { }


        trDouble = file.length() - lastBytesReceived;

        if (trDouble < 1024)                         // In bytes/sec
          trStr = trDouble + " bytes";
        else if (trDouble < 1048576)                 // In kilobytes/sec, below 1024 * 1024 == 1048576
          trStr = trDouble / 1024 + " kilobytes";
        else if (trDouble < 1073741824)              // In megabytes/sec, below 1024 * 1024 * 1024 == 1073741824
          trStr = trDouble / 1048576 + " megabytes";
        else
          trStr = trDouble / 1073741824 + " gigabytes";

        // For example, 250 of 1000 bytes gives 25 on the 0..100 bar.
        progress.setValue((int)(100 * (double)file.length() / (double)fileSize));
        status.setText(file.length() + " of " + fileSize + " bytes have been transferred"
	+ "\nApproximately " + trStr + " per second");

        lastBytesReceived = file.length();
        }
      }
    }
  }
