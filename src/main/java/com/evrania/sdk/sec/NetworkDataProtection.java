/*
 * Lazily builds one shared pair of AES ciphers from the key returned by
 * NetworkDataProtectionKey.get(). It offers encryption and decryption on raw bytes and on Base64
 * strings. The byte methods return null for null or empty input and for any cipher error. The
 * string methods add UTF-8 and Base64 conversion on top of them and return null the same way.
 */
package com.evrania.sdk.sec;

import android.util.Base64;

import com.evrania.sdk.common.utils.R2Checker;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NetworkDataProtection {

    private volatile static NetworkDataProtection instance = null;

    private String key;
    private Cipher encrypt;
    private Cipher decrypt;
    private SecretKeySpec skeySpec;

    /**
     * Double-checked locking on the volatile field builds at most one instance, even when the
     * first calls are concurrent.
     */
    public static NetworkDataProtection getInstance() {
        if(instance == null) {
            synchronized (NetworkDataProtection.class) {
                if(instance == null) {
                    instance = new NetworkDataProtection();
                }
            }
        }
        return instance;
    }

    private NetworkDataProtection() {
        key = NetworkDataProtectionKey.get();
        init();
    }

    /**
     * The key's ASCII bytes form the AES key, and plain "AES" leaves mode and padding to the
     * provider default. If any step throws, the error is only printed and the fields stay null.
     * Later calls then fail inside their try and return null.
     */
    private void init() {
        try {
            byte[] raw = key.getBytes("ASCII");
            skeySpec = new SecretKeySpec(raw, "AES");
            encrypt = Cipher.getInstance("AES");
            encrypt.init(Cipher.ENCRYPT_MODE, skeySpec);
            decrypt = Cipher.getInstance("AES");
            decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(byte[] plain_bytes) {
        byte[] encrypted_bytes = null;
        try {
            if(plain_bytes!=null && plain_bytes.length>0) {
                encrypted_bytes = encrypt.doFinal(plain_bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            encrypted_bytes = null;
        }
        return encrypted_bytes;
    }

    /**
     * offset and len pick the ciphertext slice; a len of 0 or less returns null without touching
     * the cipher.
     */
    public byte[] decrypt(byte[] encrypted_bytes,int offset,int len) {
        byte[] plain_bytes = null;
        try {
            if(encrypted_bytes!=null && len>0) {
                plain_bytes = decrypt.doFinal(encrypted_bytes, offset, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            plain_bytes = null;
        }
        return plain_bytes;
    }

    public String encrypt_base64(String content) {
        String encrypted_base64_content = null;
        if(!R2Checker.isStringNullOrEmpty(content)) {
            try {
                byte[] plain_bytes = content.getBytes("utf-8");
                byte[] encrypted_bytes = encrypt(plain_bytes);
                if(encrypted_bytes!=null && encrypted_bytes.length>0) {
                    // Base64.DEFAULT wraps long output in line breaks, which Base64.decode with
                    // DEFAULT accepts.
                    encrypted_base64_content = Base64.encodeToString(encrypted_bytes, Base64.DEFAULT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return encrypted_base64_content;
    }

    /**
     * Reverses encrypt_base64 by Base64-decoding, decrypting the whole array, then reading UTF-8.
     * Malformed Base64 throws IllegalArgumentException, which the catch turns into null.
     */
    public String decrypt_base64(String content) {
        String decrypted_base64_content = null;
        if(!R2Checker.isStringNullOrEmpty(content)) {
            try {
                byte[] encrypted_bytes = Base64.decode(content, Base64.DEFAULT);
                if(encrypted_bytes!=null && encrypted_bytes.length>0) {
                    byte[] plain_bytes = decrypt(encrypted_bytes,0,encrypted_bytes.length);
                    if(plain_bytes!=null && plain_bytes.length>0) {
                        decrypted_base64_content = new String(plain_bytes,"utf-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return decrypted_base64_content;
    }
}
