/*
 * Calls a remote service over HTTP and extracts the data field of its JSON reply. It falls back to
 * an empty string whenever that field can't be obtained.
 */
package com.garnedor.speedcode.pageinfo.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.pageinfo.service.PageDataService;
import com.garnedor.speedcode.pageinfo.utils.HttpClient;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class PageDataServiceImpl implements PageDataService {

    @Value("${speedcode.lr-url}")
    private String LR_URL;

    private static final String INFO_API = "/info";

    @Override
    public String getInfoData(String pageId, String api) {
        // The URL is the configured base, then the api, then /info; e.g. base B with api /user
        // gives B/user/info.
        String url = LR_URL + api + INFO_API;

        Map<String, String> idMap = new HashMap<>();
        idMap.put("id", pageId);

        // The page id is sent as the parameter named id; how it is encoded is left to HttpClient.
        String res = HttpClient.http(url, idMap);
        if (ToolUtil.isNotEmpty(res)) {
            JSONObject codeObj = JSONObject.parseObject(res);
            String resCode = codeObj.getString("code");
            // Success means the code reads as the text "200"; fastjson's getString also turns a
            // numeric 200 into "200".
            if (ToolUtil.isNotEmpty(resCode) && "200".equals(resCode)) {
                String resData = codeObj.getString("data");
                if (ToolUtil.isNotEmpty(resData)) {
                    return resData;
                }
            }
        }
        // An empty reply, a non-200 code and empty data all end here, so callers can't tell these
        // cases apart.
        return "";
    }
}
