/*
 * Static helpers used across the code: folding row maps into one key-to-value map, time-based ids
 * and timestamps, MD5 hex digests, and turning a quote text response into a CalvitecDataLive
 * record. parseLiveData finds the OIL quote line, splits it and hands the pieces to
 * parseBrentCrude, which reads fixed positions and passes the joined date and time to
 * parseDateTime.
 */
package com.calvitec.macroEconomy.util;

import com.calvitec.macroEconomy.model.CalvitecDataLive;
import com.calvitec.macroEconomy.service.DataExcelParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public abstract class MEUtil {
	
	public static final String DEFAULT_CHARSET="utf-8";
	
	/**
	 * Rows whose key is null are stored under the string "null", and a later row with the same key
	 * overwrites an earlier one.
	 */
	public static Map<String,Object> resultList2Map(List<Map> result,String keyKey,String valueKey){
		Map<String,Object> map=new HashMap<>(result.size());
		if(result.size()>0){
			Iterator it=result.iterator();
			while(it.hasNext()){
				Map m=(Map)it.next();
				Object o=m.get(keyKey);
				map.put(o==null?"null":o.toString(), m.get(valueKey));
			}
		}
		return map;
	}
	
	public final static Random random=new Random();
	
	public static String get16UUID(){
		// Epoch milliseconds followed by an unpadded random 0 to 998, so the length varies.
		return System.currentTimeMillis()+""+random.nextInt(999);
	}
	
	public final static SimpleDateFormat longsdf=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	public static String getTimeString(){
		return longsdf.format(new Date());
	}
	
	public static String getMD5(String str) {  
        try {  
            // 生成一个MD5加密计算摘要  
            MessageDigest md = MessageDigest.getInstance("MD5");  
            //计算md5函数  
            md.update(str.getBytes());  
            // 将摘要转换为32位十六进制字符串（补前导零）
            return String.format("%032x", new BigInteger(1,md.digest()));  
        } catch (Exception e) {  
           e.printStackTrace();  
           return null;  
        }  
     }
	
	
	protected final static Pattern newLinePattern = Pattern.compile("\r?\n");
	protected final static Pattern liveSplitPattern = Pattern.compile("\"|,");
		
	public static CalvitecDataLive parseLiveData(String text){
		if(StringUtils.isEmpty(text)){
			return null;
		}
		String ss[]=newLinePattern.split(text);
		for(int i=0;i<ss.length;i++){
			String s=ss[i];
			if(s.indexOf("hq_str_hf_OIL")>=0){
				// Only the first matching line is used; splitting on quotes as well as commas puts
				// the first value inside the quotes at index 1.
				return parseBrentCrude(liveSplitPattern.split(s));
			}
		}
		
		return null;
	}
	
	public static CalvitecDataLive parseBrentCrude(String ss[]){
		// At least 15 pieces are needed because indexes 13 and 7 are read; they are joined as
		// date, space, time for parseDateTime.
		if(ss!=null&&ss.length>14){
			CalvitecDataLive d=new CalvitecDataLive();
			d.setData(DataExcelParser.getFloat(ss[1]));
			d.setDimId("10010211");
			String sdate=ss[13]+" "+ss[7];
			d.setInfoDate(parseDateTime(sdate));
			d.setInfoType("m");
			d.setName("布伦特原油(美元/桶)");
			return d;
		}else{
			return null;
		}
	}	
	
	// one of each per thread: the news processors of CisdiETL parse side by side
	public static final ThreadLocal<SimpleDateFormat> sdf=ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
	public static final ThreadLocal<SimpleDateFormat> sdf_datetime=ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
	public static final ThreadLocal<SimpleDateFormat> sdf_datetime1=ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm"));
	public static Date parseDateTime(Object o){
		if(StringUtils.isEmpty(o)){
			return null;
		}
		try{	
				if(o instanceof Date){
					return (Date)o;
				}else{
					String s=o.toString().trim();
					
					// The pattern is chosen by trimmed length: 19 or more uses seconds, 16 to 18
					// uses minutes, 10 to 15 date only, under 10 returns null; a 16-character
					// yyyy-MM-dd HH:mm value takes the minutes pattern.
					if(s.length()>=19){
						return sdf_datetime.get().parse(s);
					}else if(s.length()>=16){
						return sdf_datetime1.get().parse(s);
					}else if(s.length()<10){
						return null;
					}else{
						return sdf.get().parse(s);
					}
					
				}	
		}catch(ParseException e){
			System.err.print("error parse : "+o);
			e.printStackTrace();
			return null;
		}
	}

}
