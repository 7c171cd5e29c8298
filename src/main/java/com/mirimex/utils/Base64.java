/*
 * Decodes standard Base64 after trimming surrounding whitespace such as a trailing newline; any
 * other invalid character makes the decoder throw IllegalArgumentException.
 */
package com.mirimex.utils;

/**
 * Base64解码：开发者配置文件中的值均以Base64保存（标准字母表）
 */
public class Base64 {

    public static byte[] decode(String str) {
        return java.util.Base64.getDecoder().decode(str.trim());
    }
}
