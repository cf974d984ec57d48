-- Sample settings and keys for application.aip-server-id 1 (see application.yml).
-- Folders are relative to the working folder; MipData holds the SDK stand-in's policy.json.
INSERT INTO aip_config (aip_server_id, config_key, config_value) VALUES
    (1, 'AppName',          'AipGatewayApi'),
    (1, 'AppVersion',       '1.0'),
    (1, 'ClientId',         '00000000-0000-0000-0000-000000000001'),
    (1, 'TenantId',         '00000000-0000-0000-0000-000000000002'),
    (1, 'MipData',          'aipdata/mip'),
    (1, 'LoginType',        'authLoginPassword'),
    (1, 'Domain',           'example.com'),
    (1, 'EMail',            'aip-gateway@example.com'),
    (1, 'SecretValue',      'client-secret'),
    (1, 'CertThumbPrint',   ''),
    (1, 'SourceFileDir',    'aipdata/source'),
    (1, 'TargetFileDir',    'aipdata/target'),
    (1, 'SetLabelId',       '6f1c2a10-0000-4000-8000-000000000002'),
    (1, 'DeleteLabelId',    '6f1c2a10-0000-4000-8000-000000000001'),
    (1, 'SetTemplateId',    '9b3e5d20-0000-4000-8000-00000000a001'),
    (1, 'DeleteTemplateId', '9b3e5d20-0000-4000-8000-00000000a001'),
    (1, 'SupportedFileExt', '.docx;.xlsx;.pptx;.pdf;.txt'),
    (1, 'ProtectedFileExt', '.pdf-.ppdf;.txt-.ptxt');

INSERT INTO aip_linked_system (system_name, system_desc) VALUES
    ('Document System', 'Sample linked system');
INSERT INTO aip_linked_server (system_id, server_ip_addr, server_desc)
    SELECT system_id, '127.0.0.1', 'Local server' FROM aip_linked_system WHERE system_name = 'Document System';
INSERT INTO aip_linked_api_key (api_key, server_id, expired_at)
    SELECT '24826125-188B-4875-A841-F9146DD267F0', server_id, '2099-12-31 23:59:59' FROM aip_linked_server WHERE server_ip_addr = '127.0.0.1';
INSERT INTO aip_linked_decrypt_key (decrypt_key, server_id, expired_at)
    SELECT '7D1E4C52-3B0A-4F6E-9C8D-2A5B6E7F8091', server_id, '2099-12-31 23:59:59' FROM aip_linked_server WHERE server_ip_addr = '127.0.0.1';
