#!/usr/bin/env bash
# Stand-in chat server setup (stubs/xmpp): writes target/xmpp/prosody.cfg.lua from
# stubs/xmpp/prosody.cfg.lua, a self-signed certificate for the chat domain, the component secret
# and target/xmpp/truststore.p12 (password "changeit"), which the app's run trusts through
# -Djavax.net.ssl.trustStore. Fresh data each time: accounts and offline messages are dropped.
#   stubs/xmpp/setup.sh [domain]        (default im.service.example)
set -euo pipefail
cd "$(dirname "$0")/../.."
domain="${1:-im.service.example}"
dir="$PWD/target/xmpp"
command -v prosody >/dev/null || { echo "prosody is not installed (apt-get install -y prosody openssl)" >&2; exit 1; }
rm -rf "$dir/data"
mkdir -p "$dir/certs" "$dir/data"
if [ ! -f "$dir/certs/$domain.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$domain" \
    -addext "subjectAltName=DNS:$domain,DNS:*.$domain" \
    -keyout "$dir/certs/$domain.key" -out "$dir/certs/$domain.crt" 2>/dev/null
  rm -f "$dir/truststore.p12"
fi
[ -f "$dir/component.secret" ] || openssl rand -hex 16 > "$dir/component.secret"
sed -e "s#@DIR@#$dir#g" -e "s#@STUBS@#$PWD/stubs/xmpp#g" -e "s#@DOMAIN@#$domain#g" \
    -e "s#@SECRET@#$(cat "$dir/component.secret")#g" stubs/xmpp/prosody.cfg.lua > "$dir/prosody.cfg.lua"
if [ ! -f "$dir/truststore.p12" ]; then
  keytool -importcert -noprompt -alias "$domain" -file "$dir/certs/$domain.crt" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
fi
echo "$dir/prosody.cfg.lua"
