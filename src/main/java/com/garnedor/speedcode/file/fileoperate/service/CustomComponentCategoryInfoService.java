/*
 * Contract for creating, updating and deleting custom component category directories, with
 * deletion taking only the directory id.
 */
package com.garnedor.speedcode.file.fileoperate.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.CustomComponentCategoryInfo;

import java.io.IOException;

public interface CustomComponentCategoryInfoService {

    void createDirectory(CustomComponentCategoryInfo directoryInfo) throws LcdpException, IOException;

    void updateDirectory(CustomComponentCategoryInfo directoryInfo) throws LcdpException, IOException;

    void deleteDirectory(String directoryId) throws LcdpException, IOException;

}
