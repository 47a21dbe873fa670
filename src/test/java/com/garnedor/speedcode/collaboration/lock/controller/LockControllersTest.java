/*
 * Drives the lock and editor-info HTTP endpoints through MockMvc while switching the mocked host
 * user between two ids, to check who may lock, unlock, read and delete. Each call to as() re-stubs
 * the current user, so every request after it runs as that user until the next switch. Outcomes
 * are read from errorCode and data in the JSON body rather than the HTTP status. Each test works
 * on its own random resource id.
 */
package com.garnedor.speedcode.collaboration.lock.controller;

import com.garnedor.speedcode.auth.FormDesignUser;
import com.garnedor.speedcode.auth.IUser;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 资源锁与协作编辑信息经存储客户端保存在存储服务（stubs/server 的替代服务器，.ci/services 启动）
 */
@SpringBootTest
@AutoConfigureMockMvc
class LockControllersTest {

    @Autowired
    private MockMvc mvc;

    /**
     * 宿主的当前用户
     */
    @MockBean
    private IUser host;

    /**
     * A new UUID per test instance; JUnit builds a fresh instance for each test method by default,
     * so the two tests never share a resource record.
     */
    private final String resource = UUID.randomUUID().toString();

    /**
     * Re-stubs the mocked host so getUser returns a user with this id and the name "name-" + id,
     * e.g. as("alice") gives name-alice, which the refusals below report as the holder.
     */
    private MockMvc as(String userId) {
        FormDesignUser user = new FormDesignUser();
        user.setId(userId);
        user.setName("name-" + userId);
        when(host.getUser()).thenReturn(user);
        return mvc;
    }

    /**
     * Posts the body as JSON; the request runs as whichever user as() last set.
     */
    private ResultActions postJson(String url, String body) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    @Test
    void aLockedResourceIsRefusedToAnotherUser() throws Exception {
        String lock = "{\"id\":\"" + resource + "\"}";
        as("alice");
        // The first lock on a free resource answers errorCode 0 with the success message.
        postJson("/formdesign/IndexStorage/lock", lock).andExpect(jsonPath("$.errorCode").value(0))
                .andExpect(jsonPath("$.errorMsg").value("加锁成功！"));

        as("bob");
        // A second user's lock attempt is refused with 403, and data names the current holder by
        // display name.
        postJson("/formdesign/IndexStorage/lock", lock).andExpect(jsonPath("$.errorCode").value(403))
                .andExpect(jsonPath("$.data").value("name-alice"));
        // The other user may not release the holder's lock either.
        postJson("/formdesign/IndexStorage/unLock", lock).andExpect(jsonPath("$.errorCode").value(403));
        // Reading the lock of a held resource answers 400 together with the holder's user id.
        mvc.perform(get("/formdesign/IndexStorage/getLock").param("id", resource))
                .andExpect(jsonPath("$.errorCode").value(400)).andExpect(jsonPath("$.data.userId").value("alice"));

        as("alice");
        // The holder's lock list contains the resource, matched by a JSONPath filter on its id.
        mvc.perform(get("/formdesign/IndexStorage/locks")).andExpect(jsonPath("$.data[?(@.id=='" + resource + "')]").exists());
        postJson("/formdesign/IndexStorage/unLock", lock).andExpect(jsonPath("$.errorCode").value(0));

        as("bob");
        // After the holder unlocks, the other user can take the lock and then releases it again.
        postJson("/formdesign/IndexStorage/lock", lock).andExpect(jsonPath("$.errorCode").value(0));
        postJson("/formdesign/IndexStorage/unLock", lock).andExpect(jsonPath("$.errorCode").value(0));
    }

    @Test
    void editorInformationWarnsOtherUsersUntilDeleted() throws Exception {
        as("alice");
        // Adding editor info for a resource answers with that resource id.
        postJson("/formdesign/EditorInfo/add", "{\"id\":\"" + resource + "\"}").andExpect(jsonPath("$.data").value(resource));
        mvc.perform(get("/formdesign/EditorInfo/get").param("id", resource))
                .andExpect(jsonPath("$.errorCode").value(0)).andExpect(jsonPath("$.data.editorId").value("alice"));

        as("bob");
        // Another user reading the same resource gets 405 and the current editor's display name.
        mvc.perform(get("/formdesign/EditorInfo/get").param("id", resource))
                .andExpect(jsonPath("$.errorCode").value(405)).andExpect(jsonPath("$.data.editorName").value("name-alice"));
        // 只删除自己的编辑信息
        postJson("/formdesign/EditorInfo/delList", "[\"" + resource + "\"]").andExpect(jsonPath("$.errorCode").value(0));

        as("alice");
        // The editor's delAll clears their entry, so the other user's next read finds no data.
        mvc.perform(get("/formdesign/EditorInfo/delAll")).andExpect(jsonPath("$.errorCode").value(0));
        as("bob");
        mvc.perform(get("/formdesign/EditorInfo/get").param("id", resource)).andExpect(jsonPath("$.data").doesNotExist());
    }
}
