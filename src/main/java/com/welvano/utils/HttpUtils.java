package com.welvano.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The Class HttpUtils. This class will provide generic methods for http data management.
 */
public final class HttpUtils {
	
	
	/**
	 * Instantiates a new http utils.
	 */
	private HttpUtils(){}
	
	/**
	 * Gets the final url.
	 *
	 * @param basicPath the basic path
	 * @param method the method
	 * @return the final url
	 */
	public static String getFinalUrl(String basicPath, String method){
		// This is plain concatenation, so bgsUrl must end with a slash for the method name to form
		// a separate path segment.
		return basicPath + method;
	}
	
	/**
	 * Performs a simple GET request with the given parameters. 
	 *
	 * @param urlPath the url path
	 * @param parameterMap the parameter map
	 * @return the remote string data
	 */
	public static String getRemoteStringData(String urlPath, Map<String, String> parameterMap){
		// Keys and values are URL-encoded as UTF-8, so '&', '=' or spaces inside them reach the
		// server whole.
		String urlString = urlPath + "?" + parameterMapToString(parameterMap);		
		return getRemoteStringData(urlString);
	}

	
    /**
     * Parameter map to string.
     *
     * @param parameterMap the parameter map
     * @return the string builder
     */
    private static StringBuilder parameterMapToString(Map<String, String> parameterMap) {
    	
        StringBuilder result = new StringBuilder();        
        // This counter tracks the remaining entries so that no '&' is added after the last one.
        // With 3 entries it gives a=1&b=2&c=3.
        int k = parameterMap.size();       
        try {
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
            
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
               
                //separate parameters with '&', except after the last one
                if (--k > 0){
                	result.append("&");
                }
            } 
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        return result;
    }
    
    /**
     * Gets the remote string data.
     *
     * @param urlString the url string
     * @return the remote string data
     */
    public static String getRemoteStringData(String urlString){
    	
    	InputStream in = null;
    	URLConnection c = null;
    	final String	encoding="UTF8";  		
    	
    	try {            

        	URL u;
            try {
            	u = new URL(urlString);
                c = u.openConnection();
                in = c.getInputStream();

                // read incoming into a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(in,
                        encoding));
                StringBuffer sb = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a response over several lines comes back joined
                // with no separators.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }            

                return sb.toString();
            } catch (Exception e) {
                // Every failure, including a bad URL or a network error, is rethrown unchecked,
                // which differs from sendPostRequest.
                throw new RuntimeException(
                        "Error getting remote file from " + urlString, e);
            }
        } finally { // close the stream
            // The stream is only closed when a connection was opened.
            if (c != null) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }                
            }
        }
    }
    
    /**
     * Send post request.
     *
     * @param url the url
     * @param parameterMap the parameter map
     * @return the string
     */
    public static String sendPostRequest(String url, Map<String, String> parameterMap){
		
		  String parametersData = parameterMapToString(parameterMap).toString();  
		  return HttpUtils.sendPostRequest(url, parametersData);
	}
    
    
    /**
     * Send post request.
     *
     * @param urlPath the url path
     * @param parametersData the parameters data
     * @return the string
     */
    public static String sendPostRequest(String urlPath, String parametersData){
    	
    	  URL url;
    	  URLConnection conn = null;
    	  String answer = null;
    	  OutputStreamWriter wr = null;
    	  BufferedReader rd = null;    	  
    	  
    	  try {  
    	    url = new URL(urlPath);  
    	    conn = url.openConnection();  
    	    // setDoOutput makes an HTTP URLConnection send a POST.
    	    conn.setDoOutput(true);  
    	    // The body is written with the platform default charset and no content type is set.
    	    wr = new OutputStreamWriter(conn.getOutputStream());  
    	    wr.write(parametersData);
    	    wr.flush();  

    	    // Get the response  
    	    StringBuilder sb = new StringBuilder();  
    	  
    	    // The response is also decoded with the default charset, unlike the UTF8 used for GET.
    	    rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
    	       	        
    	    String line;  
    	    
    	    while ((line = rd.readLine()) != null) {  
    	      sb.append(line);  
    	    }    	        
    	    
    	    wr.close();  
    	    rd.close();  
    	  
    	    answer = sb.toString();
    	    
    	    return answer;
    	    
    	  } catch (Exception e) {  
    		  // Failures are printed and the method falls through to return null, so callers must
    		  // handle a null answer.
    		  e.printStackTrace();
    	  } finally{
    		  if(wr != null){
    			  try {
					wr.close();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
    		  }
    		  if(rd != null){
    			  try {
    				  rd.close();
    			  } catch (IOException ignore) {
					ignore.printStackTrace();
    			  }
    		  }
    	  }
    	  // Only reached after an exception, since the success path returns inside the try.
    	  return null;
		
    }
}
