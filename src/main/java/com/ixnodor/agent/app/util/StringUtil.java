/*
 * Static string helpers for URL host extraction and matching, request-header decisions, unique ID
 * generation, flattening exceptions into one '#'-separated line, and hand-rolled replace and
 * split. Several helpers answer null or unparsable input with a fallback instead of throwing:
 * getDomain returns its input, hasDomain and isExist return false, and parseUrlDomain returns an
 * empty string. isAddHeader builds on isExist, which tests map values as substrings of the URL.
 */
package com.ixnodor.agent.app.util;

import com.ixnodor.agent.app.log.CLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作工具类
 * 
 */
@SuppressWarnings("unused")
public class StringUtil {
	/**
	 * 获取域名
	 * 
	 * @param url
	 * @return
	 */
	public static String getDomain(String url) {
		String domain = "";

		// 构建 domain 字符串
		try {
			URL url_ = new URL(url);
			domain = url_.getHost();
		} catch (Exception e) {
			// If the URL cannot be parsed, for instance "a.com/x" with no scheme, the raw input is
			// returned, so the result is not always a bare host.
			domain = url;
		}

		return domain;
	}

	/**
	 * 由当前时间和纳秒计数生成 UUID 字符串
	 * 
	 * @return random num
	 */
	public static String getUniqueID() {
		String uniqueID = "";

		// The first UUID puts wall-clock millis and nanoTime into its two 64-bit halves; only its
		// string form is used below.
		UUID uuid1 = new UUID(System.currentTimeMillis(), System.nanoTime());
		String uuidStr1 = uuid1.toString();

		String uuidStr2 = String.valueOf(System.currentTimeMillis()) + String.valueOf(System.nanoTime());

		// Each half is an int hashCode widened to long, so its upper 32 bits all copy the sign
		// bit; the low half ORs two hashes together.
		UUID uuid2 = new UUID(uuidStr1.hashCode(), uuidStr1.hashCode() | uuidStr2.hashCode());
		uniqueID = uuid2.toString();

		return uniqueID;
	}

	/**
	 * 判断URL包含域名
	 * 
	 * @param url
	 * @param domain
	 * @return
	 */
	public static boolean hasDomain(String url, String domain) {
		boolean flag = false;

		try {
			URL url_ = new URL(url);
			// A substring test, not equality: domain "b.com" matches host "sub.b.com" and also
			// "ab.com".
			if (url_.getHost().contains(domain)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 是否需要添加 Header
	 * 
	 * @param enable
	 *            header_enable
	 * @param url
	 *            URL
	 * @param domains
	 *            包含的域名模式
	 * @return 是否需要添加 Header
	 */
	public static boolean isAddHeader(boolean enable, String url, HashMap<String, String> domains) {
		CLog.i("Determine whether to add a request header.");

		if (!enable) {
			return false;
		}

		// The header is added only when enabled and some non-blank map value occurs inside the URL
		// text.
		if (!isExist(domains, url)) {
			return false;
		}

		CLog.i("Add request header.");

		return true;
	}

	/**
	 * 判断一个字符串是否为空
	 * 
	 * @param text
	 * @return
	 */
	public static boolean isEmpty(String text) {
		boolean flag = false;

		if (text == null) {
			flag = true;

		} else if (text.equals("")) {
			flag = true;

		} else if (text.trim().equals("")) {
			flag = true;
		}

		return flag;
	}

	/**
	 * 查看 Map 里的值在 text 中是否存在，如果 map 为空 return false
	 * 
	 * @param map
	 * @param text
	 * @return
	 */
	public static boolean isExist(HashMap<String, String> map, String text) {
		boolean flag = false;

		if (map == null)
			return flag;
		if (text == null)
			return flag;
		if (map.isEmpty())
			return flag;
		if (text.equals(""))
			return flag;

		try {
			String val;
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				// Only values are compared and keys are ignored; each value is trimmed and blanks
				// are skipped, so a map of only blanks gives false. A null value throws inside the
				// try, ending the search with false.
				val = map.get(iterator.next()).toString().trim();
				if (val.equals(""))
					continue;
				if (text.indexOf(val) >= 0) {
					flag = true;
					break;
				}
			}

		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * Check timestamp.
	 * 
	 * @param timestamp
	 * @return boolean
	 */
	public static boolean isTimestamp(long timestamp) {
		boolean flag = false;

		try {
			String str = "" + timestamp;
			// Only the digit count is checked: 13 digits fits a milliseconds epoch value, so a
			// 10-digit seconds value fails, and a minus sign counts toward the length.
			if (str.length() == 13) {
				flag = true;
			}
		} catch (Exception e) {
		}

		return flag;
	}

	/**
	 * 解析请求的URL，获取域名参数部分
	 */
	public static String parseUrlDomain(String RequestUrl) {
		String postUrl = "";

		if (RequestUrl == null)
			return postUrl;

		String RequestString = RequestUrl;

		if (!RequestUrl.toLowerCase().startsWith("http://")
				&& !RequestUrl.toLowerCase().startsWith("https://")) {
			RequestString = "http://" + RequestUrl;
		}

		String regEx = "://[^/]+";
		Pattern p = Pattern.compile(regEx);
		Matcher matcher = p.matcher(RequestString);
		if (matcher.find()) {
			String val = matcher.group();
			postUrl = val.substring(3);
		}

		// The regex stops at the first slash but not at '?', so a query directly after the host,
		// as in "a.com?x=1", is cut off here to leave "a.com".
		if (postUrl.trim().indexOf("?") > -1) {
			postUrl = postUrl.substring(0, postUrl.indexOf("?"));
		}

		return postUrl;
	}

	/**
	 * 获取异常信息打印
	 * 
	 * @param ex
	 * @return
	 */
	public static String printError(Throwable ex) {
		StringBuilder sb = new StringBuilder();

		// 获取异常消息
		String errorMsg = ex.getMessage();
		if (errorMsg != null) {
			// Tabs and line breaks become spaces so the message stays on one line, with '#'
			// separating it from each stack frame.
			errorMsg = errorMsg.replace("\t", " ");
			errorMsg = errorMsg.replace("\r", " ");
			errorMsg = errorMsg.replace("\n", " ");
			sb.append(errorMsg).append("#");

		} else {
			sb.append("No messages.").append("#");
		}

		// 获取异常栈
		StackTraceElement[] elements = ex.getStackTrace();
		if (elements != null) {
			sb.append(printStrackTrace(elements));
		}

		return sb.toString();
	}

	/**
	 * 获取堆栈打印
	 * 
	 * @param elements
	 * @return
	 */
	public static String printStrackTrace(StackTraceElement[] elements) {
		StringBuilder sb = new StringBuilder();

		// 获取异常栈
		for (StackTraceElement stack : elements) {
			// Each frame is followed by '#', so the output ends with '#' when there is at least
			// one frame.
			sb.append(stack.toString()).append("#");
		}

		return sb.toString();
	}

	/**
	 * 替换字符串
	 * 
	 * @param source
	 *            原始字符串
	 * @param oldChars
	 * @param newChars
	 * @return
	 */
	public static String replace(String source, String oldChars, String newChars) {
		String result = source;

		if (null != source && null != newChars && null != oldChars) {
			if (source.indexOf(oldChars) < 0) {
				return result;
			}

			StringBuilder sbResult = new StringBuilder();
			StringBuilder sbTemp = new StringBuilder();
			// The window below is oldChars.length() wide; with an empty oldChars it never fills,
			// so every character lands in the leftover and the source comes back unchanged.
			int size = oldChars.length();
			for (int i = 0; i < source.length(); i++) {
				char ch = source.charAt(i);

				sbTemp.append(ch);

				// A full window is either replaced whole or emits its first character and slides
				// by one. For example, "aaab" with old "aa" and new "x": "aa" becomes "x", then
				// "ab" emits "a", and the leftover "b" gives "xab".
				if (sbTemp.length() == size) {
					if (sbTemp.toString().equals(oldChars)) {
						sbResult.append(newChars);
						sbTemp.delete(0, sbTemp.length());
					} else {
						sbResult.append(sbTemp.charAt(0));
						sbTemp.delete(0, 1);
					}
				}
			}

			// Characters still in the window, fewer than oldChars.length(), can no longer match
			// and are copied as they are.
			sbResult.append(sbTemp);

			result = sbResult.toString();
		}

		return result;
	}
	
	/**
	 * 分割字符串
	 * 
	 * @param delim
	 * @param source
	 * @return
	 */
	public static List<String> split(char delim, String source) {
		List<String> list = new ArrayList<String>();
		if (null == source)
			return list;

		StringBuilder sbTemp = new StringBuilder();

		for (int i = 0; i < source.length(); i++) {
			char ch = source.charAt(i);
			// Leading, trailing or repeated delimiters add no empty entries: "/a//b/" split on '/'
			// gives [a, b].
			if (ch == delim) {
				if (sbTemp.length() > 0) {
					if (sbTemp.length() > 0) {
						list.add(sbTemp.toString());
						sbTemp.delete(0, sbTemp.length());
					}
				}
			} else {
				sbTemp.append(ch);
			}
		}

		if (sbTemp.length() > 0) {
			list.add(sbTemp.toString());
		}

		return list;
	}

	/**
	 * 替换字符
	 * 
	 * @param source
	 * @param oldChar
	 * @param newChars
	 * @return
	 */
	public static String replace(String source, char oldChar, String newChars) {
		String result = source;

		if (null != source && null != newChars) {
			// oldChar + "" makes a one-character string for the quick no-match check; the loop
			// then replaces every occurrence.
			if (source.indexOf(oldChar + "") < 0) {
				return result;
			}

			StringBuilder sbResult = new StringBuilder();
			for (int i = 0; i < source.length(); i++) {
				char ch = source.charAt(i);
				if (oldChar == ch) {
					sbResult.append(newChars);
				} else {
					sbResult.append(ch);
				}
			}

			result = sbResult.toString();
		}

		return result;
	}
}
