package me.nortato.library.entities.payment;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The server's public key for card data (base64 X.509 RSA). Its table outlives schema upgrades,
 * so its columns must not change.
 */
@DatabaseTable(tableName = "encryptionkeys")
public class EncryptionKey {

    /**
     * Not generated; the server's id for the key is kept as is.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Kept as the base64 text received and not decoded here.
     */
    @SerializedName("public_key")
    @DatabaseField
    private String publicKey;

    public EncryptionKey() {
        // required for ORMLite and Gson
    }

    public int getId() {
        return id;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
