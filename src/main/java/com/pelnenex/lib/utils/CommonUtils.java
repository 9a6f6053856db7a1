/*
 * Static helpers shared across the library: turning an int address into dotted text, MD5 and hex
 * encoding, finding the current process name and whether it is the main one, checking phone, email
 * and numeric strings against precompiled patterns, converting dp to pixels, transliterating
 * through Transliterator, and building text with a single span. The only state is the constant
 * patterns and the two network-type sets, which the static block fills once. isMainProcess chains
 * getCurrentProcessName, getProcessNameByPid and isMainProcessName. md5Text feeds md5, which feeds
 * toHexString, and transliterateInitials calls transliterate once per character.
 */
package com.pelnenex.lib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.pelnenex.lib.utils.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

public class CommonUtils 
{
	private static final String tag = CommonUtils.class.getSimpleName();
	/**
     * 2G networks.
     */
    public static final HashSet<Integer> twoGNetworkTypes = new HashSet<Integer>();

    /**
     * 3G and 4G networks.
     */
    public static final HashSet<Integer> threeGNetworkTypes = new HashSet<Integer>();

    static {
        // Filled once at class load; both sets are public and can be changed by callers.
        twoGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_GPRS);
        twoGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_EDGE);
        twoGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_CDMA);
        twoGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_1xRTT);
        twoGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_IDEN);

        // LTE and EHRPD sit in this set alongside the 3G codes, so it stands for 3G and 4G
        // together.
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_UMTS);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_0);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_A);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_HSDPA);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_HSUPA);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_HSPA);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_EVDO_B);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_LTE);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_EHRPD);
        threeGNetworkTypes.add(TelephonyManager.NETWORK_TYPE_HSPAP);
    }
    
    /**
     * Reads the int low byte first, so the lowest byte becomes the first octet: 0x0100A8C0 gives
     * 192.168.0.1. The >>> shifts plus & 0xFF keep each octet in 0–255 even when the top bit is
     * set.
     */
    public static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >>> 8) & 0xFF) + "." + 
        		((ipAddress >>> 16) & 0xFF) + "." + (ipAddress >>> 24 & 0xFF);
    }
    
     /**
      * Hashes the whole array and returns 32 lowercase hex characters. If the digest cannot be
      * obtained or fails, the error is logged and an empty string is returned rather than null.
      */
     public static String md5(byte[] in) {
        StringBuilder sb = new StringBuilder();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in);
            byte messageDigest[] = digest.digest();
            sb.append(toHexString(messageDigest));
        } catch (Exception e) {
            Logger.error(tag, "md5", e);
        }
        return sb.toString();
    }

    /**
     * Null gives null. Otherwise the string is encoded with the platform default charset before
     * hashing, so the hash of non-ASCII text depends on that charset.
     */
    public static String md5Text(String str) {
        if (str == null) {
            return null;
        }
        return md5(str.getBytes());
    }
    
    /**
     * Writes two lowercase hex digits per byte. b & 0xFF turns a negative byte such as -1 into 255
     * ("ff"), and values below 16 get a leading zero, so 0x0A becomes "0a" rather than "a".
     */
    public static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            int i = b & 0xFF;
            if (i < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }
    
    /**
     * Looks the pid up in the list of running app processes first. Only when that list is null
     * does it fall back to /proc/<pid>/cmdline; a non-null list that lacks the pid returns null at
     * once. Any read failure, including an empty file where readLine returns null, is caught and
     * yields null.
     */
    public static String getProcessNameByPid(Context context, int pid) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
	    if (procs != null) {
	        for (ActivityManager.RunningAppProcessInfo proc : procs) {
	            if (proc.pid == pid) {
	                return proc.processName;
	            }
	        }
	        return null;
	    }
	    // No process list available: read the command line of the process instead
	    FileReader reader = null;
	    BufferedReader br = null;
	    try {
	        reader = new FileReader("/proc/" + pid + "/" + "cmdline");
	        br = new BufferedReader(reader);
	        // cmdline holds NUL-separated arguments with no newline, so readLine takes the whole
	        // file; trim strips the trailing NUL because it removes characters up to U+0020.
	        return br.readLine().trim();
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
	    finally {
	        // Each reader is closed on its own and swallows its own close error, so one failing
	        // close does not skip the other.
	        if (br != null) {
	            try {
	                br.close();
	            }
	            catch (Exception e) {
	            }
	        }
	        if (reader != null) {
	            try {
	                reader.close();
	            }
	            catch (Exception e) {
	            }
	        }
	    }
	    return null;
	}
    public static String getCurrentProcessName(Context context) {
	    int pid = android.os.Process.myPid();
	    String procName = getProcessNameByPid(context, pid);
	    return procName;
	}
    
    /**
     * A name with a ':' suffix, such as "com.app:push", counts as not main. A null name, from a
     * failed lookup, is treated as the main process.
     */
    public static boolean isMainProcessName(String procName) {
	    return procName == null || !procName.contains(":");
	}
    
    public static boolean isMainProcess(Context context) {
		String procName = getCurrentProcessName(context);
		boolean isMainProcess = isMainProcessName(procName);
		return isMainProcess;
	}
    
    /**
     * Matches any character that is not a digit, + - . * ( ) / , ; # or whitespace, so a find()
     * hit marks text containing a character outside that set.
     */
    private static final Pattern invalidPhoneCharPattern = Pattern.compile("[^0-9\\+\\-\\.\\*\\(\\)/,;#\\s]");
  	//验证手机号码
  	private static final Pattern phonePattern = Pattern.compile("^[1][3,4,5,6,7,8,9]\\d{9}$");
  	/**
  	 * Exactly three digits with any leading digit allowed, e.g. "007".
  	 */
  	private static final Pattern threeDigitPattern = Pattern.compile("^[0-9]\\d{2}$");
  	private static final Pattern emailPattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
  	private static final Pattern numericIdPattern = Pattern.compile("^[1-9][0-9]{4,10}$");
  	/**
  	 * Unanchored: with find() it matches any six consecutive digits, including six inside a longer
  	 * run of digits.
  	 */
  	private static final Pattern sixDigitPattern = Pattern.compile("[0-9]{6}");

  	/**
  	 * The ^ and $ anchors make find() act as a whole-string match: 11 digits starting with 1, e.g.
  	 * 13812345678. Null or empty input is false.
  	 */
  	public static boolean isMobileNumber(String phone) {
  		if (TextUtils.isEmpty(phone)) {
  			return false;
  		} else {
  			return phonePattern.matcher(phone).find();
  		}
  	}

  	// 5 to 11 digits, not starting with 0
  	public static boolean isNumericId(String text) {
  		if (TextUtils.isEmpty(text)) {
  			return false;
  		} else {
  			// matches() requires the whole string to fit, so "12345a" is rejected even though it
  			// starts with five digits.
  			return numericIdPattern.matcher(text).matches();
  		}
  	}

  	/**
  	 * True for "code 123456" and also for "1234567". Null or empty text is false before the
  	 * pattern runs.
  	 */
  	public static boolean containsSixDigits(String text) {
  		return !TextUtils.isEmpty(text) && sixDigitPattern.matcher(text).find();
  	}

  	/**
  	 * The pattern's anchors make find() a whole-string check, and letters are accepted in either
  	 * case.
  	 */
  	public static boolean isEmail(String email) {
  		if (TextUtils.isEmpty(email)) {
  			return false;
  		} else {
  			return emailPattern.matcher(email).find();
  		}
  	}
  	
    /**
     * Scales by the context's display density and rounds half up: density 1.5 and 15dp give 22.5 +
     * 0.5 = 23px.
     */
    public static int dpToPx(float dp, Context context) {
      	Resources r = context.getResources();
      	float px = r.getDisplayMetrics().density * dp;
      	return (int) (px + 0.5f);
 	}

    // Joins the tokens of the text, using the target text of tokens of type 2 and the source text of all others
    public static String transliterate(String text) {
        // Null and empty input are returned unchanged without calling Transliterator.
        if (!TextUtils.isEmpty(text)) {
            ArrayList<Transliterator.Token> tokens = Transliterator.getInstance().tokenize(text);
            StringBuilder sb = new StringBuilder();
            for (Transliterator.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                    continue;
                }
                sb.append(token.source);
            }
            text = sb.toString();
        }
        return text;
    }

    // First character of the transliteration of each character of the text
    public static String transliterateInitials(String text) {
        // Each character is transliterated on its own and only the first character of each result
        // is kept; characters that transliterate to nothing are dropped. Null or empty input is
        // returned as is.
        if (!TextUtils.isEmpty(text)) {
            int length = text.length();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                String converted = transliterate(text.substring(i, i + 1));
                if (!TextUtils.isEmpty(converted)) {
                    sb.append(converted.substring(0, 1));
                }
            }
            text = sb.toString();
        }
        return text;
    }
    
    /**
     * Uses the system Resources instead of a context and keeps the fraction: 15dp at density 1.5
     * gives 22.5.
     */
    public static float dpToPxFloat(int dp) {
	    float scale = Resources.getSystem().getDisplayMetrics().density;
	    float px = dp * scale;
	    return px;
	}
	
    /**
     * Truncates instead of rounding: 15dp at density 1.5 gives 22, where dpToPx gives 23.
     */
    public static int dpToPxInt(int dp) {
	    float scale = Resources.getSystem().getDisplayMetrics().density;
	    int px = (int) (dp * scale);
	    return px;
	}

    /**
     * The span runs from start (inclusive) to end (exclusive). With INCLUSIVE_EXCLUSIVE, text
     * inserted at start grows the span but text inserted at end does not. Indexes outside the text
     * make setSpan throw.
     */
    public static SpannableString createSpan(CharSequence text, Object span, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }
    
 
    public static final int[] keyParts = { 0, 0, 0, 0 };
    private static final int constantLength = "17951".length();
}
