/*
 * Turns Base64 text into an RSA public key and uses that key to decrypt data. The plaintext is
 * returned as UTF-8 text.
 */
package com.fr.plugin.overseas.cloud.analytics.core.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.security.BASE64Decoder;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class SecurityToolBox {
    private static final String ALGORITHM_RSA = "RSA";

    /**
     * BASE64解码
     *
     * @param key base64编码后的字符串
     * @return 解码过的byte[]
     * @throws Exception
     */
    public static byte[] base64Decode(String key) throws Exception {
        BASE64Decoder base64Decoder = new BASE64Decoder();
        return base64Decoder.decodeBuffer(key);
    }

    /**
     * 字符串公钥解码
     */
    public static PublicKey string2PublicKey(String string) {
        // Malformed Base64 or an invalid key spec is logged as a warning and null is returned.
        // decryptByPublicKey then fails when it reads that key's algorithm.
        PublicKey publicKey = null;
        try {
            byte[] buffer = base64Decode(string);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
        return publicKey;
    }

    public static String decryptByPublicKey(byte[] encryptedData, PublicKey publicKey) throws Exception {
        // The cipher transformation is only the key's algorithm name, RSA here. The provider's
        // defaults therefore decide mode and padding.
        Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        cipher.update(encryptedData);
        byte[] decryptedData = cipher.doFinal();
        return new String(decryptedData, StandardCharsets.UTF_8);
    }
}
