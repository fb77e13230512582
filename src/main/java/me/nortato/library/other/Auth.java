package me.nortato.library.other;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;

/**
 * Hashes the server protocol needs:
 * - password hash = lowercase hex SHA-256 of the UTF-8 password;
 * - request hash (header "hash", sent with header "public-key") = lowercase hex SHA-256 of the
 *   UTF-8 string email + path + public key, where path is the request URL without the API address
 *   and without the query string (e.g. "customer/image") and the public key is the logged-in
 *   customer's; a null email or key counts as "".
 */
public final class Auth {

    /**
     * No instances; static helpers only.
     */
    private Auth() {
    }

    public static String getPasswordHash(String password) {
        return sha256Hex(password == null ? "" : password);
    }

    public static String generateHash(String emailAddress, String path) {
        Customer customer = NortatoSession.getCurrentCustomer();
        // The key comes from the session, not from the caller; with nobody logged in, "" is hashed
        // in its place.
        String publicKey = customer == null || customer.getPublicKey() == null ? "" : customer.getPublicKey();
        return sha256Hex((emailAddress == null ? "" : emailAddress) + path + publicKey);
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "%02x" gives two lowercase digits per byte, negative bytes too, e.g. -1 gives
                // "ff", so 64 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support SHA-256, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
