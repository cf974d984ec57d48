-- AipGatewayApi schema (PostgreSQL)
CREATE TABLE aip_config (
    aip_server_id   INTEGER       NOT NULL,
    config_key      VARCHAR(100)  NOT NULL,
    config_value    VARCHAR(1000),
    PRIMARY KEY (aip_server_id, config_key)
);

CREATE TABLE aip_linked_system (
    system_id       SERIAL        PRIMARY KEY,
    system_name     VARCHAR(100)  NOT NULL,
    system_desc     VARCHAR(500),
    created_at      TIMESTAMP     NOT NULL DEFAULT now(),
    deleted_at      TIMESTAMP,
    use_yn          BOOLEAN       NOT NULL DEFAULT true
);

CREATE TABLE aip_linked_server (
    server_id       SERIAL        PRIMARY KEY,
    system_id       INTEGER       NOT NULL REFERENCES aip_linked_system (system_id),
    server_ip_addr  VARCHAR(50)   NOT NULL,
    server_desc     VARCHAR(500),
    created_at      TIMESTAMP     NOT NULL DEFAULT now(),
    deleted_at      TIMESTAMP,
    use_yn          BOOLEAN       NOT NULL DEFAULT true
);

CREATE TABLE aip_linked_api_key (
    api_key_id          SERIAL        PRIMARY KEY,
    api_key             VARCHAR(100)  NOT NULL,
    server_id           INTEGER       NOT NULL REFERENCES aip_linked_server (server_id),
    policy_lookup_yn    BOOLEAN       NOT NULL DEFAULT true,
    file_info_lookup_yn BOOLEAN       NOT NULL DEFAULT true,
    apply_label_yn      BOOLEAN       NOT NULL DEFAULT true,
    release_label_yn    BOOLEAN       NOT NULL DEFAULT true,
    encryption_file_yn  BOOLEAN       NOT NULL DEFAULT true,
    decryption_file_yn  BOOLEAN       NOT NULL DEFAULT true,
    expired_at          TIMESTAMP     NOT NULL
);

CREATE TABLE aip_linked_decrypt_key (
    decrypt_key_id  SERIAL        PRIMARY KEY,
    decrypt_key     VARCHAR(100)  NOT NULL,
    server_id       INTEGER       NOT NULL REFERENCES aip_linked_server (server_id),
    expired_at      TIMESTAMP     NOT NULL
);

CREATE TABLE aip_label (
    label_id    SERIAL        PRIMARY KEY,
    label_guid  VARCHAR(64)   NOT NULL,
    label_name  VARCHAR(200),
    label_desc  VARCHAR(1000),
    use_yn      BOOLEAN       NOT NULL DEFAULT true
);

CREATE TABLE aip_policy (
    policy_id   SERIAL        PRIMARY KEY,
    policy_guid VARCHAR(64)   NOT NULL,
    policy_name VARCHAR(200),
    policy_desc VARCHAR(1000),
    use_yn      BOOLEAN       NOT NULL DEFAULT true
);

CREATE TABLE aip_template (
    template_id   SERIAL        PRIMARY KEY,
    template_guid VARCHAR(64)   NOT NULL,
    template_name VARCHAR(200),
    template_desc VARCHAR(1000),
    use_yn        BOOLEAN       NOT NULL DEFAULT true
);

CREATE TABLE aip_call_log (
    call_log_id          BIGSERIAL     PRIMARY KEY,
    api_end_point        VARCHAR(200),
    api_guid             VARCHAR(64),
    ip_address           VARCHAR(50),
    request_at           TIMESTAMP,
    response_at          TIMESTAMP,
    response_status_code INTEGER,
    response_time        INTEGER,
    error_code           INTEGER,
    error_message        TEXT
);

CREATE TABLE aip_file_job_log (
    file_job_log_id           BIGSERIAL     PRIMARY KEY,
    api_id                    INTEGER,
    file_id                   VARCHAR(64),
    file_name                 VARCHAR(500),
    file_ext                  VARCHAR(20),
    file_owner                VARCHAR(200),
    file_label_guid           VARCHAR(64),
    file_protection_guid      VARCHAR(64),
    file_size                 BIGINT,
    new_file_name             VARCHAR(500),
    new_file_ext              VARCHAR(20),
    new_file_owner            VARCHAR(200),
    new_file_label_guid       VARCHAR(64),
    new_file_protection_guid  VARCHAR(64),
    new_file_size             BIGINT,
    api_guid                  VARCHAR(64),
    job_owner                 VARCHAR(200),
    server_ip_addr            VARCHAR(50),
    api_key                   VARCHAR(100),
    decrypt_key               VARCHAR(100),
    job_result                INTEGER,
    job_time                  INTEGER,
    job_message               TEXT,
    created_at                TIMESTAMP     NOT NULL DEFAULT now()
);
