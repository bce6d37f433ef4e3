#!/bin/sh
# Starts the stand-in for the app's backend server (http://app.example/dispatcher/ and the
# portal.example web pages): backend.py on 127.0.0.1:${PORT:-80}, in the background, log in
# ${LOG:-/tmp/yyb-backend.log}. Idempotent: adds the hosts line only if missing and starts the
# server only if nothing answers yet. Test account: test001 / 123456.
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
PORT=${PORT:-80}
LOG=${LOG:-/tmp/yyb-backend.log}
LINE='127.0.0.1 app.example portal.example'

grep -qxF "$LINE" /etc/hosts || echo "$LINE" >> /etc/hosts

answers() {
  python3 -c "import urllib.request as u; u.urlopen('http://127.0.0.1:$PORT/', timeout=1).read()" 2>/dev/null
}

if ! answers; then
  nohup python3 "$DIR/backend.py" --port "$PORT" --seed "$DIR/seed.json" >>"$LOG" 2>&1 &
  tries=0
  until answers; do
    tries=$((tries + 1))
    if [ "$tries" -ge 50 ]; then
      echo "backend stand-in did not answer on port $PORT; see $LOG" >&2
      exit 1
    fi
    sleep 0.2
  done
fi
echo "backend stand-in answering on http://127.0.0.1:$PORT/"
