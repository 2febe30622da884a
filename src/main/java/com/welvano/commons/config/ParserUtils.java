/*
 * Static helpers that turn XML attribute strings into typed values and load an XML asset as a DOM
 * Document. Most value helpers treat null or empty input as absent and return a supplied default,
 * or 0, false or null. Non-empty text goes straight to the matching parse method, so malformed
 * numbers throw NumberFormatException.
 */
package com.welvano.commons.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ParserUtils {

	public static String getString(String value) {
		// Maps both null and "" to null, so callers need to test only for null.
		return TextUtils.isEmpty(value) ? null : value;
	}
	
	public static List<String> getList(String commaSeparatedList) {
        return getList(commaSeparatedList, Collections.<String>emptyList());
    }

    public static List<Integer> getIntegerList(String commaSeparatedList, String commaSeparatedListDefaultValues){
    	// The defaults string is used only when the main one is null or empty; for example, ("",
    	// "1,2") gives [1, 2].
    	return TextUtils.isEmpty(commaSeparatedList) ? getIntegerList(commaSeparatedListDefaultValues) : getIntegerList(commaSeparatedList);
    }
    
    public static List<Integer> getIntegerList(String commaSeparatedList){
        List<Integer> result = new ArrayList<Integer>();

        // Splits only on commas and does not trim, so "1, 2" throws at parseInt on " 2".
        List<String> intsAsStrings = getList(commaSeparatedList, Collections.<String>emptyList());
        for (String intAsString : intsAsStrings) {
            result.add(Integer.parseInt(intAsString));
        }
        return result;
    }
    
    public static String [] getStringArray(String commaSeparatedString) {
    	// Splits on each single comma or whitespace character, so "a, b" yields ["a", "", "b"];
    	// null input gives null instead of an array.
    	return commaSeparatedString != null ? commaSeparatedString.split("[,\\s]") : null;          
    }

    public static List<String> getList(String commaSeparatedList, List<String> defaultValue) {
        if (!TextUtils.isEmpty(commaSeparatedList)) {
            // TextUtils.split keeps empty pieces; Arrays.asList gives a fixed-size list backed by
            // the array, so callers cannot add to or remove from the result.
            String[] listParts = TextUtils.split(commaSeparatedList, ",");
            defaultValue = Arrays.asList(listParts);
        }
        // With null or empty input the caller's default itself is returned, often the immutable
        // empty list.
        return defaultValue;
    }

    public static int getInt(String value, int defaultValue) {
        return value == null || "".equals(value) ? defaultValue : Integer.parseInt(value);
    }
    
    public static long getLong(String value, long defaultValue) {
        return value == null || "".equals(value) ? defaultValue : Long.parseLong(value);
    }

    public static int getInt(String value) {
        return getInt(value, 0);
    }
    
    public static Integer getIntorNull(String value) {
        // Unlike getInt(value), this returns null rather than 0 for absent input, letting callers
        // tell a missing value from zero.
        return !TextUtils.isEmpty(value) ? getInt(value) : null;
    }

    public static short getShort(String value, short defaultValue) {
        return value == null || "".equals(value) ? defaultValue : Short.parseShort(value);
    }
    
    public static short getShort(String value) {
        return getShort(value, (short) 0);
    }

    public static double getDouble(String value) {
        return getDouble(value, 0.0);
    }

    public static double getDouble(String value, double defaultValue) {
        return value == null || "".equals(value) ? defaultValue : Double.parseDouble(value);
    }

    public static boolean getBoolean(String value, boolean defaultValue) {
        // Any non-empty text other than "true", in any letter case, parses to false.
        return value == null || value.length() <= 0 ? defaultValue : Boolean.parseBoolean(value);
    }

    public static boolean getBoolean(String value) {
        // Boolean.FALSE is unboxed to the primitive false here.
        return getBoolean(value, Boolean.FALSE);
    }

	/**
	 * Every parser or I/O failure is rethrown unchecked, so a missing or malformed asset ends the
	 * caller. The asset stream is closed either way.
	 */
	public static Document getDom(Context context, String config) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
		InputStream configStream = null;
		
		try {
			Resources resources = context.getResources();
			AssetManager assetManager = resources.getAssets();
			// The path is relative to the app's assets folder, for example "config/config.xml".
			configStream = assetManager.open(config);
			
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dom = db.parse(configStream);
			
			return dom;
			
		} catch (ParserConfigurationException pce) {
			throw new RuntimeException(pce);
		} catch (SAXException se) {
			throw new RuntimeException(se);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		} finally {
			if (configStream != null) {
				// A failure on close is swallowed so it cannot replace the returned Document or
				// the exception already being thrown.
				try {
					configStream.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
