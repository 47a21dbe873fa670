package com.garnedor.speedcode.storage.common.model;

/**
 * Only getter and setter pairs for address, workspace and cipher are defined.
 */
public interface StorageConfiguration {
    String getAddr();

    void setAddr(String addr);

    String getWorkspace();

    void setWorkspace(String workspace);

    String getCipher();

    void setCipher(String cipher);
}
