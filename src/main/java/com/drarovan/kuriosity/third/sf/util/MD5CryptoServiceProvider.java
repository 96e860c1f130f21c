/*
 * Computes the SF verify code: appends the check word to the XML, takes the MD5 of its UTF-8 bytes
 * and returns it as Base64 without line breaks.
 */
package com.drarovan.kuriosity.third.sf.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The SF express client's code and the verify code of a request: Base64 of the MD5 of the XML
 * followed by the check word. Both come from settings (kuriosity.sf.code, kuriosity.sf.checkword).
 */
public class MD5CryptoServiceProvider {
    /**
     * Both values are read once, when the class loads, so changing the system properties
     * afterwards has no effect.
     */
    public static final String CODE = System.getProperty("kuriosity.sf.code", "KURIOSITY");
    static final String CHECKWORD = System.getProperty("kuriosity.sf.checkword", "kuriosity-check");

    public static String getVerifyData(String xml) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((xml + CHECKWORD).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md5, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
