-- Config of Debian's prosody, the chat server of tests and tries.
data_path = "/tmp/chatnet-prosody"
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
modules_enabled = { "legacyauth", "register" }
VirtualHost "localhost"
VirtualHost "chatnet.example"
