/*
 * Builds an encoded request body. The JSON goes through RSAUtils and into a JSONEntry with a flag,
 * action name and seconds timestamp. That entry's JSON plus the timestamp then goes through
 * AESUtils, and any exception yields an empty string.
 */
package com.fenrolin.wifi.utils.netutil;

import com.alibaba.fastjson.JSON;

public class EncryDataUtils {

	public static  String encryData(String json,String actionName)  {
		try {
			String TimeStamp =DataUtils.getTime(DataUtils.getCurrentDateYymmddhhmmss())+"";
			String newData=RSAUtils.encryptByPublicKey(json);
			String newEntryJson= JSON.toJSONString(new JSONEntry(newData,"APP",actionName,TimeStamp));
			return  AESUtils.encryptData("YOUR_AES_KEY_16B",(newEntryJson+TimeStamp));
		}catch (Exception e){
			e.printStackTrace();
		}
		return  "";
	}
}
