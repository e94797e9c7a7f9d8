/*
 * Symmetric string encryption: encode and decode use the built-in local key, encrypt and decrypt
 * take a key, and getCipher chooses DES or triple DES from the key's UTF-8 byte length.
 */
package com.wisedu.pluginimpl.compplugin;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

/**
 * DES / 3DES 加解密（ECB、PKCS5 填充，密文为 Base64）。
 * 8 字节的密钥用 DES，更长的密钥取前 24 字节（不足补 0）用 3DES。
 */
public class Des3 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** 本地存储（账号、用户信息缓存）使用的密钥 */
    private static final String LOCAL_KEY = "campus.local.storage.key";

    public static String encode(String plainText) {
        return encrypt(plainText, LOCAL_KEY);
    }

    public static String decode(String cipherText) {
        return decrypt(cipherText, LOCAL_KEY);
    }

    public static String encrypt(String plainText, String key) {
        // Empty or null input returns "" without touching the cipher, in both directions.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike decrypt, any failure here, such as a null key, surfaces as an
            // IllegalStateException.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * @return 明文；内容为空或无法解密时返回空串
     */
    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return "";
        }
        try {
            byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(data, UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or broken padding all collapse into "", which callers cannot
            // tell apart from empty input.
            return "";
        }
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes(UTF_8);
        Cipher cipher;
        // Length is counted in bytes: an 8-byte key such as "abcdefgh" takes DES. A 16-byte key
        // gets 8 zero bytes appended to reach the 24 that DESede needs, and bytes past 24 are
        // dropped.
        if (keyBytes.length == 8) {
            cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        } else {
            cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(Arrays.copyOf(keyBytes, 24))));
        }
        return cipher;
    }
}
