/*
 * Encrypts and decrypts strings with AES/CBC/PKCS5Padding and carries the ciphertext as Base64
 * without line breaks. Both directions turn the key string into 16 bytes through getAESKey and use
 * those same bytes as the IV. A value therefore round-trips only when decrypt gets the same key
 * string that encrypt got. Crypto failures come back as null instead of an exception.
 */
package com.zaldetec.juggle.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES工具类
 *
 */
public class AESUtil {

    private static final int SECURE_KEY_LENGTH = 16;

    public static final String IV_STRING = "p15oWAjIDb513jon";

    /**
     * 加密
     * @param content  加密的字符串
     * @param encryptKey key值
     * @return 加密数据
     */
    public static String encrypt(String content, String encryptKey){

        // A null key is not caught here: getAESKey throws NullPointerException, which is outside
        // the catch list, so it reaches the caller.
        String encryptedBase64 = null;
        //避免空指针
        if (content == null) return null;
        try {
            //AES所需的密钥
            byte[] key = getAESKey(encryptKey);
            //1. 构造AES密钥
            SecretKeySpec secretKey_spec = new SecretKeySpec(key, "AES");
            //2. 根据AES構造密碼器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //3. 初始化cipher，設定為加密模式，key的字节同时作为IV
            cipher.init(Cipher.ENCRYPT_MODE, secretKey_spec, new IvParameterSpec(key));
            //4. 获取加密内容的字节数组(默认字符集)
            byte[] byte_encode = content.getBytes();
            //5. 根据cipher加密
            byte[] byte_AES = cipher.doFinal(byte_encode);
            //6. 根据Base64轉碼
            encryptedBase64 = Base64.encodeToString(byte_AES, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            // Any listed crypto failure yields null, the same result as null content, so callers
            // cannot tell the two cases apart.
            return null;
        }
        return encryptedBase64;
    }

    /**
     * Always returns exactly 16 bytes, so the cipher runs as AES-128. The UTF-8 bytes of the key
     * string are copied in and the rest stays zero. For example, "abc" gives 3 key bytes followed
     * by 13 zeros. A 20-character ASCII key keeps only its first 16 bytes, so keys that agree in
     * their first 16 bytes act as the same key.
     */
    public static byte[] getAESKey(String keyString) throws UnsupportedEncodingException {
        //AES所需的密钥
        byte[] result = new byte[SECURE_KEY_LENGTH];
        byte[] keyBytes = keyString.getBytes("UTF-8");
        System.arraycopy(keyBytes, 0, result, 0, Math.min(keyBytes.length, result.length));
        return result;
    }


    public static String decrypt(String content, String decryptKey){
        //避免空指针
        if (content == null) return null;
        String decryptedString = null;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is in the catch list, so bad
            // input returns null. A wrong key usually fails the padding check with
            // BadPaddingException and also returns null.
            byte[] byteDecrypt = Base64.decode(content, Base64.NO_WRAP);
            //AES所需的密钥
            byte[] key = getAESKey(decryptKey);
            //生成aes的加密key
            SecretKeySpec secretKey_spec = new SecretKeySpec(key, "AES");
            // 创建cipher加密解密对象
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            //初始化cipher模式为解密模式secretKeySpec为生成的key
            cipher.init(Cipher.DECRYPT_MODE, secretKey_spec, new IvParameterSpec(key));
            //根据Cipher解密
            byte[] bytes = cipher.doFinal(byteDecrypt);
            //按utf-8转换为字符串
            decryptedString = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | IllegalArgumentException e) {
            return null;
        }
        return decryptedString;
    }
}
