package com.garnedor.speedcode.structural.merge.service;

import com.garnedor.speedcode.structural.merge.model.MergeResult;
import com.garnedor.speedcode.structural.section.util.ExtractFileType;

/**
 * 代码合并服务
 */
public interface CodeMergeService {

    /**
     * 按预留区域对生成的代码进行三路合并
     *
     * @param path           文件路径，用于报告问题
     * @param type           文件类型
     * @param ancestor       上次发布的代码
     * @param currentFile    当前文件的代码
     * @param newContent     本次发布的代码
     * @param hybrid         结构化合并失败时是否回退为普通三路合并；否则失败时以冲突返回
     * @return 合并结果
     */
    MergeResult structuralMerge(String path, ExtractFileType type, String ancestor, String currentFile,
                                String newContent, boolean hybrid);
}
