-- Stand-in for the app's chat server (XmppConnectionManager: domain im.service.example, port 5222,
-- TLS required): Debian's Prosody with this config. stubs/xmpp/setup.sh fills the @...@ values and
-- writes the result to target/xmpp/prosody.cfg.lua, beside a certificate it makes.
-- IM_DOMAIN is the domain of the chosen login environment ("" -> im.service.example).

run_as_root = true
daemonize = false
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log"; error = "@DIR@/prosody.err" }
plugin_paths = { "@STUBS@/modules" }

interfaces = { "127.0.0.1" }
c2s_interfaces = { "127.0.0.1" }
c2s_ports = { @C2S_PORT@ }
component_interfaces = { "127.0.0.1" }
component_ports = { @COMPONENT_PORT@ }
modules_disabled = { "s2s"; "offline" } -- offline: mod_nxin_offline instead
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
allow_registration = false

modules_enabled = {
  "roster"; "saslauth"; "tls"; "disco"; "ping"; "posix"; "register"; "admin_shell";
  "nxin_receipt"; "nxin_offline";
}

VirtualHost "@DOMAIN@"
  ssl = { certificate = "@SHARED@/certs/@DOMAIN@.crt"; key = "@SHARED@/certs/@DOMAIN@.key" }

Component "nxincomponent.@DOMAIN@"
  component_secret = "@SECRET@"
