package com.garnedor.speedcode.extend.util;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.SpringUtil;

/**
 * 用户自定义 vue 组件的路径
 */
public class ExtendCustomVueUtil {

    private ExtendCustomVueUtil() {
    }

    /**
     * 移动端自定义组件的引用路径：文件映射中该文件的路径（去掉扩展名），以 "@" 开头、".vue" 结尾，
     * 例如 /module/myCard 得到 @/module/myCard.vue
     *
     * @param fileId 自定义组件文件id
     * @return 引用路径
     * @throws LcdpException 文件映射中没有该文件
     */
    public static String getMobileCustomVuePathById(String fileId) throws LcdpException {
        FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
        return "@" + FileUtil.posixPath(fileMappingService.getFormatPath(fileId)) + ".vue";
    }
}
