import java.io.IOException;
import java.net.Socket;

/**
	The {@code ConnectionAcceptor} Thread

	This is a temporary thread launched when SDChat accepts a connection,
	this thread opens a chat window (and the relative connection object),
	or a file transfer window, upon handshake by the other party

	A ChatWindow or a FileReceive is then instantiated in this thread
*/
public class ConnectionAcceptor extends Thread {
	/** Data from referenced Configuration object */
	private Configuration config;
	/** The socket created */
	private Socket sock;

	/**
		Constructor accepts a Configuration and a Socket
		to perform handshake verification

		@param {@code config} is a pointer to the configuration data
		@param {@code sock} is the socket connected to the client to verify
	*/
	public ConnectionAcceptor(Configuration config, Socket sock) {
		this.config = config;
		this.sock = sock;
	}

	/** Execution of the thread after it is started */
	@Override
	public void run() {
		/* Block read */
		byte[] request = null;
		try {
			request = getBlock();
		} catch (Exception ex) {
			/* Show error */
			try { sock.close(); } catch (Exception e) {}
			SDChat.msgBox.show(ex.getMessage(), "Connection closed", MessageBox.OK, 300, 200).getReply();
			return;
		}
		/* Extract the num64 block parameter out of the request data */
		long reqParam = Convert.bytes2Long(Convert.copyBytes(request, 0, 8));
		/* Even parameter opens a chat, odd one a file transfer */
		if (reqParam % 2 == 0) new ChatWindow(config, sock);
		else new FileReceive(config, sock, request);
	}

	/** Easy way to get a single 16 byte block out of the socket */
	private byte[] getBlock() throws IOException, SecurityException {
		/* Read block */
		byte[] block = new byte[16];
		/* Do the dirty job (blocking) */
		int r = sock.getInputStream().readNBytes(block, 0, 16);
		/* If a lost connection was detected, generate an exception */
		if (r <= 0) throw new IOException("Lost connection with " + sock.getInetAddress().getHostName());
		/* Check we have the right amount of data */
		if (r != 16) throw new SecurityException("Warning: possible attack attempt from " + sock.getInetAddress().getHostName() + ":" + sock.getPort());
		/* Return decrypted block */
		return new AES(config.getKey()).decrypt(block);
	}
}
