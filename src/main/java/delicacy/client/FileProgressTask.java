/*
 * Each run passes every stored transfer state to all registered handlers, then removes entries
 * whose completed size reaches the file size or that have been idle for over a minute.
 */
package delicacy.client;

public class FileProgressTask extends java.util.TimerTask{

		
	public void run(){
		
            FileProgressCommon.FILEPROGRESSEVENTS.values().stream()
                .map((event) -> {
                    FileProgressCommon.FILEPROGRESSHANDLERS.forEach((h) -> {
                        h.onProgressChanged(event);
                    }); 

                    return event;
                }).filter((event) -> (event.getCompletedSize() >= event.getFileSize() ||
                    System.currentTimeMillis() - event.getLastOperateTime().getTime() > 1000 * 60)).forEachOrdered((event) -> {
                FileProgressCommon.FILEPROGRESSEVENTS.remove(event.getTransferKey());
            });
	}
}
