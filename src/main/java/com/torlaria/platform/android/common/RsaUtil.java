/*
 * RSA with this project's key material. The device data goes out encrypted with the SDK's private
 * key (the platform server holds its public half); the server's transfer code comes back encrypted
 * with the server's private key and is decrypted with publicKeyAndroid. Keys are Base64 DER
 * (PKCS#8 private, X.509 public); cipher text is Base64 of the joined PKCS#1 blocks.
 */
package com.torlaria.platform.android.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaUtil {
    /** The SDK's private key for the device data. */
    public static String privatekey = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALAfRMHCb4JWkHMPqjhFYAcU6YfFHRKOdVmgwpd+dIg417ohYj9JixVCx+ZXM61hJ79mALM2n7nrvLOLIqq2XsO94hcSibWtJ7RRGSvUNBy98LGklR0hZBtvNxRhiPVvb+46/MIGwR88dg/7JzIiNFiUSIyqoFlTCffH5aCJH3ydAgMBAAECgYB8XmhIRwxFRumURuCWAe9wsMTEOl5wRyb5FruzDPovY6x65K4jMMTFS7YrozJ74ZqW3unpo84hFSXYx4zAbi318RyeZtYpuBk4PNlWrUZlqHUCsQfqzdFwcgJKHinMCKZGC3LILHhRO2CY+1lM5JLHT0Gl7tjzJc9NK3FocW2YwQJBAONxUJNQLS4fgRwQ4ePSzUjce3ilOD+s0DuM8/i8KcjrfS7O8RjuGcJ79jd/fMRy6MYUC3fkrGInosBR9nh7YW0CQQDGPFwowvyLKc7+vzfXbSYFOwEd/9v/0tFgHOtGdE9UTdRCchFjW8Kjl7Zh9XL8p5DXJP4qtnyjyABkFzroNbnxAkEAwO+c9Hos+VVMRqyjkol+DvLJ4rv1DT7hncKiKzwjDgeFt7FgoE9KlsplQQrqohMAFxdl6xyWhuUskIx20hmHuQJAEJT3+Ijm6xUiNXj1SNXeek2HOGUwl+Ogk/OXUptkD187RBuajL8eNuT34pXPeobhvL1hbV06a9DNB5JR4R6tYQJAen+O3du8G+wb8QewsV9bHZjE3qYQgReEczZVBCp0e5y7moJAxtqIBCkpd2WFfYFiuMnCj30hrAqkQ7K6WXujDQ==";
    /** The platform server's public key for the transfer code. */
    public static String publicKeyAndroid = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDHMZMOpAtF/mTnxm+EDrDe7Ft6ydVQuiLsmFFB9Ef+VsWBPm8/qgTmgCTjnGLqrLHB8G3FIePdIVxkWLg+38nBEnuATJkrzTMHPjy44Qm1kmSRQkrnAodyVb74FQBsnd4f8lXMMzGOL6agATxvA2cOtEL/afU1VRFy895n6l03VQIDAQAB";

    /** null when the text is no PKCS#8 RSA key. */
    public static RSAPrivateKey loadPrivateKeyByStr(String key) {
        try {
            return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
        } catch (Exception e) {
            return null;
        }
    }

    /** null when the text is no X.509 RSA key. */
    public static RSAPublicKey loadPublicKeyByStr(String key) {
        try {
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 cipher text of the UTF-8 text, or "" when it can't be encrypted. */
    public static String encrypt(Key key, String plain) {
        try {
            byte[] out = run(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8), ((RSAKey) key).getModulus().bitLength() / 8 - 11);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    /** The text inside Base64 cipher text, or "" when it can't be decrypted. */
    public static String decrypt(Key key, String cipherText) {
        try {
            byte[] out = run(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(cipherText), ((RSAKey) key).getModulus().bitLength() / 8);
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] run(int mode, Key key, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) {
            out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        }
        return out.toByteArray();
    }
}
