/*
 * Signs a parameter map for the platform: it is serialized to JSON, Base64-encoded as URL-safe
 * text without padding or line breaks, then HMAC-SHA256-signed with the app key, yielding
 * "checksum,payload".
 */
package com.welvano.utils;

import android.util.Base64;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * The Class BGSUtils.
 */
public class BGSUtils {
	
	/**
	 * Gets the encoded parameters.
	 *
	 * @param params the params
	 * @param appKey the app key
	 * @return the encoded params
	 */
	public static String getEncodedParams(Map<String, String> params, String appKey){
					
		final String HMAC_ALG = "HmacSHA256";  
		try {		
			JSONObject jsonObj = new JSONObject(params);
			String jSonParam = jsonObj.toString();			

			String base64EncodedParam = new String(Base64.encodeToString(jSonParam.getBytes("UTF8"),
					Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING));			

			SecretKeySpec signingKey = new SecretKeySpec( appKey.getBytes("UTF8"), HMAC_ALG);  
			Mac mac = Mac.getInstance(HMAC_ALG);  
			mac.init(signingKey);  

			// The MAC covers the Base64 text, not the raw JSON, so a verifier must hash the exact
			// encoded string after the comma.
			byte[] rawHmac = mac.doFinal(base64EncodedParam.getBytes("UTF8"));  
			String checksum = Base64.encodeToString(rawHmac, Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);  

			return  checksum + "," +  base64EncodedParam;  		

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a null appKey, yields null instead of throwing.
			return null;
		}
		
	
	}
}
