/*
 * Fetches the data payload for one page id from a given remote API path.
 */
package com.garnedor.speedcode.pageinfo.service;

public interface PageDataService {
    String getInfoData(String pageId, String api);
}
