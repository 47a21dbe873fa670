/*
 * Spring service that runs a three-way merge of generated code through StructuralMerger and copies
 * its result into a MergeResult. In hybrid mode hybridMerge is called, and any fallback happens
 * inside it. Otherwise merge is called, and a StructuralMergeException is turned into a conflicted
 * result instead of being thrown to the caller.
 */
package com.garnedor.speedcode.structural.merge.service.impl;

import com.garnedor.speedcode.structural.merge.model.MergeResult;
import com.garnedor.speedcode.structural.merge.service.CodeMergeService;
import com.garnedor.speedcode.structural.merge.util.StructuralMergeException;
import com.garnedor.speedcode.structural.merge.util.StructuralMerger;
import com.garnedor.speedcode.structural.section.util.ExtractFileType;

import org.springframework.stereotype.Service;

/**
 * 代码合并服务实现，使用 {@link StructuralMerger}
 */
@Service
public class CodeMergeServiceImpl implements CodeMergeService {

    @Override
    public MergeResult structuralMerge(String path, ExtractFileType type, String ancestor, String currentFile,
                                       String newContent, boolean hybrid) {
        StructuralMerger.Result result;
        if (hybrid) {
            result = StructuralMerger.hybridMerge(path, type, ancestor, currentFile, newContent);
        } else {
            try {
                result = StructuralMerger.merge(path, type, ancestor, currentFile, newContent);
            } catch (StructuralMergeException e) {
                // 合并失败时保留当前文件，并在冲突代码中给出原因
                result = new StructuralMerger.Result();
                result.setConflicted(true);
                result.setMerged(currentFile);
                // The failure message, passed through type.wrapComment, is placed in front of the
                // untouched current file, so the conflict text starts with the reason.
                result.setConflicts(type.wrapComment(e.getMessage()) + currentFile);
            }
        }
        // Fields are copied one by one because callers receive a MergeResult rather than the
        // merger's own Result type.
        MergeResult mergeResult = new MergeResult();
        mergeResult.setConflict(result.isConflicted());
        mergeResult.setMergedCode(result.getMerged());
        mergeResult.setConflictsCode(result.getConflicts());
        return mergeResult;
    }
}
