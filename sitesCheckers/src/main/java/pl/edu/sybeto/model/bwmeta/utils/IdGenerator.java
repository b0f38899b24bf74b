package pl.edu.sybeto.model.bwmeta.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates id suffixes that depend on the given strings only, so the same strings give the same
 * suffix in any run.
 */
public class IdGenerator {

    /**
     * Returns the hex SHA-1 of the strings, each followed by a zero byte so that ("ab", "c") and
     * ("a", "bc") differ.
     */
    public String generateIdSuffix(String[] parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (String part : parts) {
                digest.update(part.getBytes(StandardCharsets.UTF_8));
                digest.update((byte) 0);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
