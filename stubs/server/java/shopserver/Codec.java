// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * App 的传输编码（net.DataEncoderImpl / net.Decrypt）：
 * 请求 mkfstr = base64(MD5(KEY) + base64(json))，应答同样 base64(MD5(KEY) + base64(json))。
 */
public class Codec {

	/** App 的 DataEncoderImpl.KEY */
	static final String KEY = "PLACEHOLDER_KEY";
	/** MD5(KEY) 小写十六进制，与 com.galhttprequest.MD5.encodeMD5String 一样用 BigInteger 转（不补前导 0） */
	static final String PRE = md5(KEY);

	static String md5(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return new BigInteger(1, md5).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 已做过 URL 解码的 mkfstr → 参数（值都是字符串）；base64 里的换行等非字母表字符略过 */
	public static JSONObject decode(String mkfstr) {
		String outer = new String(Base64.getMimeDecoder().decode(mkfstr), StandardCharsets.UTF_8);
		String json = new String(Base64.getMimeDecoder().decode(outer.substring(PRE.length())), StandardCharsets.UTF_8);
		return JSON.parseObject(json);
	}

	/** 应答正文 */
	public static String encode(Object answer) {
		String inner = Base64.getEncoder().encodeToString(JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString((PRE + inner).getBytes(StandardCharsets.UTF_8));
	}
}
