/*
 * Plain holder pairing an IPC classification number with its description text, filled by fastjson
 * from the "ipcinfos" array in IpcInfoParser.
 */
package com.prisarel.system.bean;

public class IpcInfo {
	
	/**ipc分类号*/
	private String ipcNum;
	/**ipc描述*/
	private String description;
	
	
	public String getIpcNum() {
		return ipcNum;
	}
	public void setIpcNum(String ipcNum) {
		this.ipcNum = ipcNum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	

}
