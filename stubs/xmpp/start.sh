#!/usr/bin/env bash
# Starts the stand-in servers in the background and returns once they answer:
#  - Prosody (the chat server, after stubs/xmpp/setup.sh: fresh data) on 127.0.0.1:5222 and :5347;
#  - the service stand-in stubs/server (HTTP on 127.0.0.1:${OACONNECT_PORT:-8080}, with the
#    nxincomponent), compiled into target/stubs/classes.
# Logs and PIDs are in target/stubs/. Stop them with stubs/xmpp/stop.sh.
set -euo pipefail
cd "$(dirname "$0")/../.."
port="${OACONNECT_PORT:-8080}"
out=target/stubs
mkdir -p "$out/classes"
"$(dirname "$0")/stop.sh" >/dev/null 2>&1 || true
[ -f target/classpath.txt ] || mvn -q -B generate-sources
javac --release 11 -encoding UTF-8 -nowarn -d "$out/classes" -cp "$(cat target/classpath.txt)" stubs/server/java/stubs/server/*.java
bash stubs/xmpp/setup.sh >/dev/null 2>&1
prosody --config "$PWD/target/xmpp/prosody.cfg.lua" -F > "$out/prosody.out" 2>&1 &
echo $! > "$out/prosody.pid"
java -Djava.awt.headless=true -cp "$out/classes:$(cat target/classpath.txt)" stubs.server.ServiceServer "$port" \
  > "$out/service.out" 2>&1 &
echo $! > "$out/service.pid"
for _ in $(seq 100); do
  if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null; then
    echo "stand-ins up: service http://127.0.0.1:$port, chat 127.0.0.1:5222 (log: $out/*.out)"
    exit 0
  fi
  sleep 0.2
done
echo "the stand-ins did not start; see $out/prosody.out and $out/service.out" >&2
exit 1
