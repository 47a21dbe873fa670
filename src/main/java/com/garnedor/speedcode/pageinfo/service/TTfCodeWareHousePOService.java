/*
 * Service over code-warehouse rows, adding three page-id lookups: assembled page code, main table
 * name and API path.
 */
package com.garnedor.speedcode.pageinfo.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.garnedor.speedcode.pageinfo.entity.codewarehouse.TTfCodeWareHousePO;

public interface TTfCodeWareHousePOService extends IService<TTfCodeWareHousePO> {
    String getPageCodeById(String pageId);
    String getMainTableById(String pageId);
    String getApiById(String pageId);
}
