/*
 * Runs the storage client's file and record services against a separately started replacement
 * server, through a Spring context, and checks round trips. Each test instance draws a random id
 * that serves as file uuid, path segment and record id. With JUnit's default instance per test
 * method, the two tests use different ids and do not meet leftovers from earlier runs.
 */
package com.garnedor.speedcode.storage.client.service;

import com.garnedor.speedcode.collaboration.lock.model.StorageLockPO;
import com.garnedor.speedcode.storage.common.model.RecordQuery;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 存储客户端与替代服务器（stubs/server，.ci/services 启动，hussar-formdesign.storage.addr 指向它）
 */
@SpringBootTest
class ReplacementServerTest {

    @Autowired
    private StorageService storageService;

    @Autowired
    private RecordService recordService;

    /**
     * A new value per test instance, which keeps paths and record ids unique across tests and
     * runs.
     */
    private final String id = UUID.randomUUID().toString();

    @Test
    void aFileSentIsServedByUuidByPathAndAfterRename() {
        // The path contains the random id and a non-ASCII file name; the content is the UTF-8
        // bytes of a small JSON text.
        String path = "/stub-test/" + id + "/页面.wpd";
        byte[] content = "{\"name\":\"页面\"}".getBytes(StandardCharsets.UTF_8);
        // Stores the file under category JSON with both a uuid and a path, so the next two lines
        // can read it back either way.
        assertTrue(storageService.uploadByUuid(CategoryEnum.JSON, id, path, content, false).getData());
        assertArrayEquals(content, storageService.downloadByUuid(CategoryEnum.JSON, id).getData());
        assertArrayEquals(content, storageService.downloadByPath(path).getData());

        String renamed = "/stub-test/" + id + "/renamed.wpd";
        // After the rename, the uuid resolves to the new path, the folder lists exactly one file
        // of type JSON, and the old path answers with the not-found code.
        assertTrue(storageService.rename(path, renamed, false).getData());
        assertEquals(renamed, storageService.getFilePathByUuid(CategoryEnum.JSON, id).getData());
        List<StorageEntity> listed = storageService.list("/stub-test/" + id + "/", ".wpd", false).getData();
        assertEquals(1, listed.size());
        assertEquals("JSON", listed.get(0).getType());
        assertEquals(CodeEnum.CODE_NOT_FILE_FOUND.getCode().intValue(), storageService.downloadByPath(path).getCode());

        // Deleting by uuid removes the renamed file, so a lookup by its path reports false.
        assertTrue(storageService.deleteByUuid(CategoryEnum.JSON, id, false).getData());
        assertFalse(storageService.existsByPath(renamed).getData());
    }

    @Test
    void aRecordPutIsReadBackQueriedAndDeleted() {
        StorageLockPO lock = new StorageLockPO();
        lock.setId(id);
        lock.setUserId("u-" + id);
        lock.setUserName("张三");
        // put answers with the id of the stored record, here the id that was set on it.
        assertEquals(id, recordService.put(StorageLockPO.class, lock).getData());

        assertEquals("张三", recordService.get(StorageLockPO.class, id).getData().getUserName());
        // The userId is unique per run, so the equality query must match exactly this one record.
        List<StorageLockPO> matches = recordService.getMatches(StorageLockPO.class, RecordQuery.builder().equal("userId", "u-" + id).build()).getData();
        assertEquals(1, matches.size());
        assertEquals(id, matches.get(0).getId());

        // delete answers with the deleted id; a later get gives null data rather than an error.
        assertEquals(id, recordService.delete(StorageLockPO.class, id).getData());
        assertNull(recordService.get(StorageLockPO.class, id).getData());

        // 小数经 JSON 读回
        Reading reading = new Reading();
        reading.setId(id);
        reading.setValue(2.5);
        recordService.put(Reading.class, reading);
        assertEquals(2.5, recordService.get(Reading.class, id).getData().getValue());
        recordService.delete(Reading.class, id);
    }

    /**
     * Record type used only for the decimal round trip, with a string id and a Double value, as
     * getters and setters.
     */
    public static class Reading {
        private String id;
        private Double value;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Double getValue() {
            return value;
        }

        public void setValue(Double value) {
            this.value = value;
        }
    }
}
