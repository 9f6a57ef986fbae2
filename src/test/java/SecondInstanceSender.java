/**
 * A second instance of the program in a process of its own, for the file transfer tests: started
 * in its own working folder, it sends the file named on the command line from File > Send file to
 * the given port on 127.0.0.1, prints the message it then shows, and exits.
 */
public class SecondInstanceSender {
    public static void main(String[] args) {
        try {
            SDChat main = new SDChat();
            main.config.setHostname("127.0.0.1");
            main.config.setRemotePort(Integer.parseInt(args[0]));
            GuiTestBase.click(main, "Send file");
            FileSend send = GuiTestBase.window(FileSend.class);
            FileSelector sel = GuiTestBase.find(send, FileSelector.class);
            GuiTestBase.waitListed(sel);
            GuiTestBase.type(sel.path, args[1]);
            GuiTestBase.click(send, "Send");
            System.out.println(GuiTestBase.answer("OK"));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        } finally {
            System.exit(0);
        }
    }
}
