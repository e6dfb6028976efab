/*
 * Records the last completed size of each file transfer in a shared static map. Repeat events with
 * no change are ignored, and the entry is dropped once the whole file is done. A private helper
 * copies an event into a progress bean and derives its percentage and status.
 */
package delicacy.client;

import java.util.concurrent.ConcurrentHashMap;

public class DefaultFileTransferProgressHandler implements FileProgressHandler{

	
	public static ConcurrentHashMap<String, Integer> GLOBALEVENTS = new ConcurrentHashMap<String, Integer>();  
	
    @Override
    public void onProgressChanged(BaseFileInfo event) {
        try {
        	// An event repeating the stored size for its transfer key stops here, before the map
        	// is touched.
        	Integer lastTransfered = GLOBALEVENTS.get(event.getTransferKey());
        	if(lastTransfered != null && lastTransfered == event.getCompletedSize())
        		return;
        	
        	GLOBALEVENTS.put(event.getTransferKey(), event.getCompletedSize());
        	
        	// A finished transfer leaves no entry, so a later transfer reusing the key starts
        	// fresh.
        	if(event.getCompletedSize() == event.getFileSize())
        		GLOBALEVENTS.remove(event.getTransferKey());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setDataFromFileInfo(BaseFileTransferProgress bean, BaseFileInfo event) {
        bean.setFileKey(event.getFileKey());
        bean.setFileSize(event.getFileSize());
        bean.setFileTransferKey(event.getTransferKey());
        bean.setFullFileName(event.getFileName());
        bean.setRequestCompanyId(event.getSrcCompanyId());
        bean.setRequestUserId(event.getSrcUserId());
        bean.setRequestWorkplaceId(event.getSrcWorkplaceId());

        bean.setRequestMacAddress(event.getSrcMacAddress());
        bean.setRequestIpAddress(event.getSrcIpAddress());
        bean.setRequestMachineName(event.getSrcMachineName());

        bean.setTempFileName(event.getTempFileName());

        bean.setRequestPublicAddress(event.getSrcPublicAddress());
        bean.setRequestProcessorName(event.getRequestProcessorName());
        bean.setIsUpload(event.getIsUpload());
        bean.setProjectId(event.getProjectId());

        bean.setEndTransferTime(event.getLastOperateTime());
        bean.setTransferedSize((long) event.getCompletedSize());

        // For example, 512 of 2048 bytes gives 25.0 before GenericBase.__getDecimalScience(..., 4)
        // is applied, which leads to status 0. A null or zero file size skips the percent.
        if (bean.getTransferedSize() != null && bean.getFileSize() != null && bean.getFileSize() > 0) {
            bean.setTransferPercent(
                    (GenericBase.__getDecimalScience((((double) bean.getTransferedSize() / (double) bean.getFileSize()) * 100d), 4)));
        }

        if (bean.getTransferPercent() != null && bean.getTransferPercent().intValue() >= 100)
            bean.setStatus(1); 
        else 
            bean.setStatus(0);
    }
    
}
