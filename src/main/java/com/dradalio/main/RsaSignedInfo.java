/*
 * Turns a Base64 and URL encoded parameter string into a signed request. The decoded text is
 * signed with SHA1withRSA, and the signature is appended to it along with a sign_type marker. The
 * constructor stores the encoded text, and buildSignedInfo calls decodeInfo and then rsaSign.
 */
package com.dradalio.main;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

// RSA签名验证信息
final class RsaSignedInfo {
	private String info;
	
	// 初始化设置签名的原始信息
	protected RsaSignedInfo(String str) {
		this.info = str;
	}
	
	// 对Base64编码的信息解码后再进行URL解码
	private String decodeInfo() {
		// Returns null if decoding fails; the decoded bytes become text with the platform default
		// charset.
		String decinfo = null;
		try {
			decinfo = URLDecoder.decode(new String(Base64.decode(info)));
			new StringBuilder("Info = ").append(decinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decinfo;
	}
	
	protected final String buildSignedInfo() {
		// 对信息签名后再对签名和原信息拼接
		final String decinfo = decodeInfo();
		final String strsign = URLEncoder.encode(rsaSign(decinfo, "YOUR_RSA_PRIVATE_KEY"));
		new StringBuilder("strsign === ").append(strsign);
		// For decoded text a=1 and signature S this yields a=1&sign="S"&sign_type="RSA". S is
		// URL-encoded first.
		final StringBuilder buffer = new StringBuilder(String.valueOf(decinfo)).append("&sign=").append("\"").append(strsign).append("\"").append("&").append("sign_type=\"RSA\"");
		final String sign = buffer.toString();
		return sign;
	}

	// 使用RSA私钥对信息签名
	private static String rsaSign(final String data, final String privateinfo) {
		final String charset = "utf-8";
		try {
			// The key text is Base64-decoded as PKCS#8, and any failure in this block makes the
			// method return null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateinfo));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			signature.update(data.getBytes(charset));
			byte[] signed = signature.sign();
			final String resultinfo = Base64.encode(signed);
			return resultinfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
