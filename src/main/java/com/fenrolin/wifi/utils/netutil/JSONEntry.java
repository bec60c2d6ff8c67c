/*
 * Holds the four strings of a request envelope, set by the constructor or setters: the encrypted
 * data, a source flag, the action name and a timestamp in seconds.
 */
package com.fenrolin.wifi.utils.netutil;

public class JSONEntry {
	
    /**
     * 加密后的数据
     */
    private String Data;
    /**
     * 来源标识
     */
    private String Flag;
    /**
     * 接口的名称
     */
    private String ActionName;
    /**
     * 时间戳(秒)
     */
    private String TimeStamp;
    
    
    
    
    
    public String getData() {
		return Data;
	}


	public void setData(String data) {
		Data = data;
	}


	public String getFlag() {
		return Flag;
	}


	public void setFlag(String flag) {
		Flag = flag;
	}


	public String getActionName() {
		return ActionName;
	}


	public void setActionName(String actionName) {
		ActionName = actionName;
	}


	public String getTimeStamp() {
		return TimeStamp;
	}


	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}





	/**
	 * EncryDataUtils creates one per request with the flag "APP" and serializes it with fastjson.
	 */
	public JSONEntry(String data, String flag, String actionName, String timeStamp) {
		super();
		Data = data;
		Flag = flag;
		ActionName = actionName;
		TimeStamp = timeStamp;
	}



	@Override
	public String toString() {
		return "JSONEntry [Data=" + Data + ", Flag=" + Flag + ", ActionName=" + ActionName + ", TimeStamp=" + TimeStamp
				+ "]";
	}



    
}
