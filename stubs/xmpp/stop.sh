#!/usr/bin/env bash
# Stops what stubs/xmpp/start.sh started (by the PIDs it wrote in target/stubs/).
cd "$(dirname "$0")/../.."
for name in service prosody; do
  f="target/stubs/$name.pid"
  if [ -f "$f" ]; then
    pid="$(cat "$f")"
    kill -TERM "$pid" 2>/dev/null && for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -KILL "$pid" 2>/dev/null
    rm -f "$f"
  fi
done
exit 0
