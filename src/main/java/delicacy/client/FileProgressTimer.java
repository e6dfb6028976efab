/*
 * Servlet loaded at startup that registers the default progress handler and runs FileProgressTask
 * on a named timer, first after 10 ms and then every 300 ms; destroy cancels the timer.
 */
package delicacy.client;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;

@WebServlet(name = "FileProgressTimer", 
	loadOnStartup = 1, 
	urlPatterns = {"/FileProgressTimer"}
)
public class FileProgressTimer extends HttpServlet {
    
    private final java.util.Timer fileProgressTimer = new java.util.Timer("fileProgressTimer");
    
    @Override
    public void init(){
        FileProgressCommon.addFileProgressListener(new DefaultFileTransferProgressHandler());
        fileProgressTimer.schedule(new FileProgressTask(), 10, 300);
    }
    
    @Override
    public void destroy(){
        fileProgressTimer.cancel();
    }
}
