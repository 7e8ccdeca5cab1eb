package com.tallevel.voicechanger.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with a key and IV derived from a password: the same input always gives the same output. */
public class CryptoUtil {

    /**
     * The output is Base64 without line breaks, which is the form decrypt expects.
     */
    public static String encrypt(Context context, String clearText, String password, int version) throws GeneralSecurityException {
        byte[] encrypted = cipher(context, Cipher.ENCRYPT_MODE, password, version)
                .doFinal(clearText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * A wrong password or version usually fails on the padding check with a
     * GeneralSecurityException.
     */
    public static String decrypt(Context context, String encryptedText, String password, int version) throws GeneralSecurityException {
        byte[] clear = cipher(context, Cipher.DECRYPT_MODE, password, version)
                .doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
        return new String(clear, StandardCharsets.UTF_8);
    }

    // Version 1 binds the data to this app (values kept in its preferences),
    // version 2 depends on the password only (values shipped in the resources)
    private static Cipher cipher(Context context, int mode, String password, int version) throws GeneralSecurityException {
        // Version 1 salts with the package name, ":" and the password. Any other version uses the
        // password alone as the salt.
        String salt = (version == 1 ? context.getPackageName() + ":" : "") + password;
        // 1000 PBKDF2 iterations give 256 bits, that is 32 bytes.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 1000, 256);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Bytes 0–15 are the AES-128 key and bytes 16–31 are the IV. Changing the iterations, the
        // length, this split or the salt makes values already stored unreadable.
        cipher.init(mode,
                new SecretKeySpec(Arrays.copyOfRange(derived, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(derived, 16, 32)));
        return cipher;
    }
}
