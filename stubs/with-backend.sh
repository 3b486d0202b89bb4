#!/usr/bin/env bash
# Runs a command with the stand-in for the provider's web API (stubs/backend/server.py, since the real one cannot be had here) listening on 127.0.0.1.
# Usage: stubs/with-backend.sh <command...>   (port: $STUB_PORT, default 8765; optional test-only data: $STUB_EXTRA_DATA)
set -u

if [ "$#" -eq 0 ]; then
    echo "usage: $0 <command...>" >&2
    exit 2
fi

port="${STUB_PORT:-8765}"
here="$(cd "$(dirname "$0")" && pwd)"

if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    echo "$0: 127.0.0.1:$port is already in use" >&2
    exit 1
fi

python3 "$here/backend/server.py" "$port" &
stub_pid=$!

stop_stub() {
    if kill -0 "$stub_pid" 2>/dev/null; then
        kill "$stub_pid" 2>/dev/null
        wait "$stub_pid" 2>/dev/null
    fi
}
trap stop_stub EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

# Wait up to about 10 s for the stub to accept connections.
ready=0
for _ in $(seq 1 100); do
    if ! kill -0 "$stub_pid" 2>/dev/null; then
        break
    fi
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
        ready=1
        break
    fi
    sleep 0.1
done

if [ "$ready" -ne 1 ]; then
    echo "$0: the stub backend did not start on 127.0.0.1:$port" >&2
    exit 1
fi

"$@"
status=$?
stop_stub
exit "$status"
