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
