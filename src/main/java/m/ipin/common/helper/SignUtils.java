/*
 * String helpers for request signing. sign sorts the parameters by key, joins the non-empty ones
 * as k=v&, appends key=<key>, and hashes the whole string with md5. It then writes the upper-case
 * digest back into the same map under "sign", so the map passed in must be mutable.
 */
package m.ipin.common.helper;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.pelnenex.lib.utils.app.AppInfo;
import m.ipin.common.prefs.GlobalPrefs;

/**
 * Description: 签名辅助工具类
 */
public class SignUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 本地保存的渠道与当前构建的渠道不同时返回 true
     * @return
     */
    public static boolean isChannelMismatch(Context context) {
        // Compares the value read by GlobalPrefs.getShowedHomeGuide with AppInfo.CHANNEL.
        // TextUtils.equals treats two nulls as equal, so this returns true only when they differ.
        String apkChannels = GlobalPrefs.getShowedHomeGuide(context);
        String buildChannel = AppInfo.CHANNEL;
        return !TextUtils.equals(buildChannel, apkChannels);
    }

    /**
     * For example, params {b:"2", a:"1", c:""} with key "k" produce the plain text
     * "a=1&b=2&key=k"; c is dropped because its value is empty.
     */
    public static String sign(Map<String, String> params, String key) {
        List<Map.Entry<String, String>> infos = new ArrayList<>(params.entrySet());
        Collections.sort(infos, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });


        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> item : infos) {
            String rk = item.getKey();
            String rv = item.getValue();
            if (!rk.equals("sign") && (rv != null && !rv.isEmpty())) {
                builder.append(rk).append("=").append(rv).append("&");
            }
        }

        builder.append("key=").append(key);
        String plainText = builder.toString();
        String signText = md5(plainText).toUpperCase();
        params.put("sign", signText);
        return signText;
    }

    /**
     * 生成count个小写的随机字母组成的字符串
     * @param count 最大 32
     * @return
     */
    public static String randomLetters(int count){
        // A count of 0 returns "" before the range check; a negative count or one above 32 throws.
        if(count==0){
            return "";
        }
        else if(count<0||count>32){
            throw new IllegalArgumentException("the count most be > 0 and <= 32");
        }
        Random random = new Random();
        StringBuilder stringBuffer = new StringBuilder();
        int letterA = 97;
        for(int i=0; i<count; i++){
            // nextInt(26) yields 0–25, and adding 97 ('a') maps that onto 'a'–'z'.
            char letterCh = (char) (random.nextInt(26)+letterA);
            stringBuffer.append(letterCh);
        }
        return stringBuffer.toString();
    }

    public final static String md5(String s) {
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // Masking with 0xFF turns a signed byte into 0–255, so -1 becomes "ff", and 10
                // becomes "a", which is padded to "0a". This keeps the output at exactly 32
                // lowercase hex characters.
                String hex = Integer . toHexString (0xFF & b );
                while (hex .length () < 2)
                    hex = "0" + hex ;
                sb.append(hex);
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable, "" is returned, and sign would then store an empty sign.
            return "";
        }
    }
}
