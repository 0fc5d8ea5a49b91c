#!/usr/bin/env bash
# Stand-in chat server setup (stubs/xmpp): writes target/xmpp/prosody.cfg.lua from
# stubs/xmpp/prosody.cfg.lua, a self-signed certificate for the chat domain, the component secret
# and target/xmpp/truststore.p12 (password "changeit"), which the app's run trusts through
# -Djavax.net.ssl.trustStore. Fresh data each time: accounts and offline messages are dropped.
#   stubs/xmpp/setup.sh [domain]        (default im.service.example)
# XMPP_DIR (default target/xmpp), XMPP_C2S_PORT (5222) and XMPP_COMPONENT_PORT (5347) let several
# runs (e.g. test JVMs) each have a server of their own; the certificate and trust store stay shared.
set -euo pipefail
cd "$(dirname "$0")/../.."
domain="${1:-im.service.example}"
shared="$PWD/target/xmpp"
dir="${XMPP_DIR:-$shared}"
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody openssl)" >&2; exit 1; }
rm -rf "$dir/data"
mkdir -p "$shared/certs" "$dir/data"
# runs that start at once make the shared certificate and trust store one at a time
exec 9>"$shared/.lock"
flock 9
if [ ! -f "$shared/certs/$domain.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$domain" \
    -addext "subjectAltName=DNS:$domain,DNS:*.$domain" \
    -keyout "$shared/certs/$domain.key" -out "$shared/certs/$domain.crt" 2>/dev/null
  rm -f "$shared/truststore.p12"
fi
[ -f "$dir/component.secret" ] || openssl rand -hex 16 > "$dir/component.secret"
sed -e "s#@DIR@#$dir#g" -e "s#@STUBS@#$PWD/stubs/xmpp#g" -e "s#@DOMAIN@#$domain#g" -e "s#@SHARED@#$shared#g" \
    -e "s#@C2S_PORT@#${XMPP_C2S_PORT:-5222}#g" -e "s#@COMPONENT_PORT@#${XMPP_COMPONENT_PORT:-5347}#g" \
    -e "s#@SECRET@#$(cat "$dir/component.secret")#g" stubs/xmpp/prosody.cfg.lua > "$dir/prosody.cfg.lua"
if [ ! -f "$shared/truststore.p12" ]; then
  keytool -importcert -noprompt -alias "$domain" -file "$shared/certs/$domain.crt" \
    -keystore "$shared/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
flock -u 9
echo "$dir/prosody.cfg.lua"
