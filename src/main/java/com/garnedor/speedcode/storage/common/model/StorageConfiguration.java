package com.garnedor.speedcode.storage.common.model;

/**
 * Getter and setter pairs for address, workspace and cipher, and whether they are well configured.
 */
public interface StorageConfiguration {
    String getAddr();

    void setAddr(String addr);

    String getWorkspace();

    void setWorkspace(String workspace);

    String getCipher();

    void setCipher(String cipher);

    boolean isWellConfigured();
}
