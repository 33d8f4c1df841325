/*
 * String helpers; parseLeadingInt turns the meminfo line into a number for
 * AppInfoUtils.getTotalMemory.
 */
package com.cydelor.common.utils;

/**
 * 字符工具方法
 */
public class StringUtils {

    /**
     * 从开始字符中获取数字
     *
     * @param str string
     * @return int number
     */
    public static int parseLeadingInt(String str) {
        if (isEmpty(str)) {
            return -1;
        }
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // A '-' is kept only as the first character gathered and only when a digit follows it;
            // any other '-' is dropped, so "x-3" gives -3 and "1-2" gives 12.
            if ('-' == chars[i]) {
                if (stringBuilder.length() == 0) {
                    if (i + 1 < chars.length && chars[i + 1] >= '0' && chars[i + 1] <= '9') {
                        stringBuilder.append("-");
                    }
                    continue;
                }
            }

            if (chars[i] >= '0' && chars[i] <= '9') {
                stringBuilder.append(chars[i]);
            }

            // The first '.' stops the scan, so "-12.5" gives -12; digits split by other characters
            // are joined, so "a1b2" gives 12.
            if ('.' == chars[i]) {
                break;
            }

        }
        if (stringBuilder.length() == 0) {
            return -1;
        }
        // A value beyond the int range makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(stringBuilder.toString());
    }

    /**
     * 如果是空白字符也是true
     *
     * @param str string
     * @return boolean
     */
    public static boolean isBlank(String str) {
        return isEmpty(str) || str.trim().length() == 0;
    }

    /**
     * 判断字符为空
     *
     * @param str str
     * @return true or false
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }
}
