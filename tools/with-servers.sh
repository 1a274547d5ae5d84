#!/usr/bin/env bash
# Starts the local replacement servers of stubs/ (backend, GeoNames, statics, S3, Firebase), runs
# the given Maven command pointed at them through AppConfig's system properties, then stops them.
# Example: bash tools/with-servers.sh mvn -B test
set -euo pipefail
cd "$(dirname "$0")/.."
api=${CALNODOR_API_PORT:-5080}
firebase=${CALNODOR_FIREBASE_PORT:-5081}
[ -d stubs/node_modules ] || (cd stubs && npm ci --no-audit --no-fund)
mkdir -p target
node stubs/server.js "$api" "$firebase" > target/stubs.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 100); do
  (echo > /dev/tcp/127.0.0.1/$api) 2>/dev/null && (echo > /dev/tcp/127.0.0.1/$firebase) 2>/dev/null && break
  sleep 0.1
done
kill -0 $server 2>/dev/null || { cat target/stubs.log; exit 1; }
local=http://127.0.0.1:$api
"$@" -Dcalnodor.api=$local -Dcalnodor.firebase=http://127.0.0.1:$firebase/ \
  -Dcalnodor.geonames=$local/geonames -Dcalnodor.statics=$local/statics -Dcalnodor.s3=$local/s3
