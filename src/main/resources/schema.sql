CREATE TABLE IF NOT EXISTS im_system_config (
    id INT PRIMARY KEY,
    down_url VARCHAR(255),
    upload_url VARCHAR(255),
    ws2 VARCHAR(255),
    oss_host VARCHAR(255),
    default_avatar VARCHAR(255),
    notice_url VARCHAR(255),
    work_oss VARCHAR(255),
    map_key VARCHAR(255)
);

INSERT IGNORE INTO im_system_config (id, down_url, upload_url, ws2, oss_host, default_avatar, notice_url, work_oss, map_key)
VALUES (1, 'http://localhost:8080/down', 'http://localhost:8080/upload', 'ws://localhost:8092', 'http://localhost:8080/oss',
        'http://localhost:8080', 'http://localhost:8091', 'http://localhost:8080/oss', 'local-map-key');

CREATE TABLE IF NOT EXISTS sys_dict_data (
    dict_type VARCHAR(100) NOT NULL,
    dict_value VARCHAR(100) NOT NULL,
    dict_label VARCHAR(100),
    PRIMARY KEY (dict_type, dict_value)
);

CREATE TABLE IF NOT EXISTS im_delegate (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    password VARCHAR(32) NOT NULL,
    status INT NOT NULL DEFAULT 1,
    max_platform_number INT NOT NULL DEFAULT 10,
    max_code_number INT NOT NULL DEFAULT 100,
    payment INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS im_delegate_bill_details (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    delegate_id BIGINT NOT NULL,
    number INT NOT NULL,
    total INT NOT NULL,
    remark VARCHAR(255),
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY (delegate_id)
);

CREATE TABLE IF NOT EXISTS im_platform (
    id INT PRIMARY KEY AUTO_INCREMENT,
    delegate_id BIGINT NOT NULL,
    name VARCHAR(100),
    logo VARCHAR(255),
    background_url VARCHAR(255),
    code_prefix VARCHAR(32),
    scheme VARCHAR(64),
    url VARCHAR(255),
    status INT NOT NULL DEFAULT 1,
    create_time DATETIME,
    KEY (delegate_id),
    KEY (scheme)
);

CREATE TABLE IF NOT EXISTS im_code (
    id INT PRIMARY KEY AUTO_INCREMENT,
    code VARCHAR(64) NOT NULL UNIQUE,
    type INT NOT NULL,
    status INT NOT NULL DEFAULT 0,
    time INT NOT NULL,
    delegate_id BIGINT,
    platform_id INT,
    use_code VARCHAR(64),
    use_time DATETIME,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY (delegate_id, create_time)
);

CREATE TABLE IF NOT EXISTS im_customer (
    user_id VARCHAR(32) PRIMARY KEY,
    code VARCHAR(64) NOT NULL UNIQUE,
    name VARCHAR(100),
    avatar VARCHAR(255),
    delegate_id BIGINT,
    status INT NOT NULL DEFAULT 1,
    platform_id INT,
    end_time DATETIME,
    day INT NOT NULL DEFAULT 0,
    test INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    login_time DATETIME,
    KEY (delegate_id)
);

CREATE TABLE IF NOT EXISTS im_client (
    user_id VARCHAR(32) PRIMARY KEY,
    kefu_id VARCHAR(32) NOT NULL,
    name VARCHAR(100),
    avatar VARCHAR(255),
    remark VARCHAR(255),
    login_time DATETIME,
    KEY (kefu_id)
);

CREATE TABLE IF NOT EXISTS im_user_config (
    user_id VARCHAR(32) PRIMARY KEY,
    weixin INT NOT NULL DEFAULT 0,
    form INT NOT NULL DEFAULT 0,
    verify INT NOT NULL DEFAULT 0,
    notice INT NOT NULL DEFAULT 0,
    translate INT NOT NULL DEFAULT 0,
    name_type INT NOT NULL DEFAULT 0,
    url_notice INT NOT NULL DEFAULT 0,
    room INT NOT NULL DEFAULT 0,
    msg_tip INT NOT NULL DEFAULT 0,
    user_tip INT NOT NULL DEFAULT 0,
    avatar_type INT NOT NULL DEFAULT 0,
    security_url INT NOT NULL DEFAULT 0,
    avatar_url VARCHAR(255),
    welcome INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS im_domain (
    domain VARCHAR(128) PRIMARY KEY,
    type INT NOT NULL,
    status INT NOT NULL DEFAULT 0,
    use_time DATETIME,
    bing_serve VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS im_person_host (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    user_id VARCHAR(32) NOT NULL,
    code VARCHAR(64),
    host VARCHAR(128),
    url VARCHAR(255),
    short_code VARCHAR(16),
    type INT,
    status INT,
    create_time DATETIME,
    update_time DATETIME,
    KEY (user_id)
);

CREATE TABLE IF NOT EXISTS im_login_log (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    user_id VARCHAR(32),
    code VARCHAR(64),
    ip VARCHAR(64),
    address VARCHAR(255),
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE IF NOT EXISTS im_conversation (
    id VARCHAR(32) NOT NULL,
    user_id VARCHAR(32) NOT NULL,
    nick_name VARCHAR(100),
    avatar VARCHAR(255),
    is_black INT NOT NULL DEFAULT 0,
    unread_count INT NOT NULL DEFAULT 0,
    is_pinned INT NOT NULL DEFAULT 0,
    create_time DATETIME,
    last_time BIGINT,
    on_line TINYINT(1) NOT NULL DEFAULT 0,
    conversation_type INT,
    last_message VARCHAR(1000),
    last_message_id VARCHAR(64),
    PRIMARY KEY (id, user_id)
);

CREATE TABLE IF NOT EXISTS im_statistics (
    id INT PRIMARY KEY AUTO_INCREMENT,
    add_count INT NOT NULL DEFAULT 0,
    renew_count INT NOT NULL DEFAULT 0,
    renew_day INT NOT NULL DEFAULT 0,
    rk_count INT NOT NULL DEFAULT 0,
    dl_count INT NOT NULL DEFAULT 0,
    ld_count INT NOT NULL DEFAULT 0,
    create_time DATE NOT NULL UNIQUE
);

CREATE TABLE IF NOT EXISTS im_form (
    id BIGINT PRIMARY KEY AUTO_INCREMENT,
    kefu_id VARCHAR(32),
    ip VARCHAR(64),
    content TEXT,
    create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
    KEY (kefu_id)
);

CREATE TABLE IF NOT EXISTS im_form_config (
    user_id VARCHAR(32) PRIMARY KEY,
    content TEXT
);
