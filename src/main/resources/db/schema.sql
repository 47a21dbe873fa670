-- tables the program maps; applied at every start

-- flow form permissions (002 flow.auth.config.model.FlowAuth)
CREATE TABLE IF NOT EXISTS SYS_ACT_FORM_AUTH (
    ID                     VARCHAR(64)  NOT NULL PRIMARY KEY,
    FORM_NAME              VARCHAR(255),
    PROCESS_DEFINITION_KEY VARCHAR(255),
    TASK_DEFINITION_KEY    VARCHAR(255),
    INS_DISABLED           LONGTEXT,
    INS_HIDDEN             LONGTEXT,
    FORM_TYPE              VARCHAR(64),
    INS_NOT_CHECK          LONGTEXT,
    FORM_CHECK_PARAM       LONGTEXT,
    SINGLE_SELECT          LONGTEXT,
    DEFAULT_OPINION        LONGTEXT,
    INS_SHOW               LONGTEXT,
    INS_ONLY_DOWNLOAD      LONGTEXT
);

-- published page code and fault reports (014 pageinfo: TTfCodeWareHousePO, FaultManagementPO)
CREATE TABLE IF NOT EXISTS T_TF_CODE_WAREHOUSE (
    CODE_ID      VARCHAR(64)  NOT NULL PRIMARY KEY,
    PAGE_ID      VARCHAR(64),
    FILE_PATH    VARCHAR(500),
    PUBLISH_CODE LONGTEXT,
    PUBLISH_TIME DATETIME,
    PARENT_TYPE  VARCHAR(64),
    PAGE_TYPE    VARCHAR(16),
    MAIN_TABLE   VARCHAR(255),
    LR_API       VARCHAR(500)
);
-- the order the rows were stored in (a page's js rows are joined in it); added to tables made before it
ALTER TABLE T_TF_CODE_WAREHOUSE ADD COLUMN IF NOT EXISTS STORE_ORDER BIGINT NOT NULL AUTO_INCREMENT UNIQUE;

CREATE TABLE IF NOT EXISTS T_TF_FAULT_MANAGEMENT (
    ID       VARCHAR(64) NOT NULL PRIMARY KEY,
    MOULD_ID VARCHAR(64)
);
