/*
 * Provides blank checks that also treat the text "null" as empty, and converts second-based
 * timestamps to formatted dates.
 */
package com.fenbedex.eorderingfood;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {
	public static boolean isNotEmpty(String strParam) {
		// Text that trims to empty or equals "null" in any letter case counts as empty, for
		// example " NULL ".
		if (strParam != null && !"".equals(strParam.trim())
				&& !"null".equals(strParam.trim().toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEmpty(String strParam) {
		if (strParam == null || "".equals(strParam.trim())
				|| "null".equals(strParam.trim().toLowerCase())) {
			return true;
		} else {
			return false;
		}
	}
	
	//转换json中的时间类型(int类型改为string类型)
	public static String StringToLongToString (String searcherInput) {
		// Null, blank, "null", "0" and "-1" all return ""; text that is not an int is returned
		// unchanged.
		if(!StringUtils.isEmpty(searcherInput) && !searcherInput.equals("0") && !searcherInput.equals("-1")){
			Boolean judge = false;
        	try{
        		// Only values that fit an int are treated as seconds; appending 000 turns them
        		// into milliseconds.
        		Integer.parseInt(searcherInput);
        		searcherInput+="000";
        		judge = true;
        	}catch(NumberFormatException e){
        		judge = false;
        	}//判断是否为正确时间戳开始
        	//将时间戳变为正常时间
        	if(judge){
        		long lgTime = Long.parseLong(searcherInput);
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        		// Example: "1" becomes 1000 ms and formats as 1970-01-01 08:00:01 in the fixed
        		// +08:00 zone.
        		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        		searcherInput = sdf.format(lgTime);
        	}
		}else
			searcherInput = "";
		return searcherInput;
	}
}
