#!/bin/bash
# Starts the stand-in server on this machine (see index.js): installs what is missing
# (PostgreSQL 15 with PostGIS, the npm packages), starts PostgreSQL and the node server, and
# waits until both answer. Run as root; a second run finds them up and returns.
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://localhost:1337/parse/health
PG=15

need=()
dpkg -s postgresql-$PG >/dev/null 2>&1 || need+=(postgresql-$PG)
dpkg -s postgresql-$PG-postgis-3 >/dev/null 2>&1 || need+=(postgresql-$PG-postgis-3)
command -v curl >/dev/null || need+=(curl)
if [ ${#need[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q --no-install-recommends "${need[@]}" || { apt-get update -q && apt-get install -y -q --no-install-recommends "${need[@]}"; }
fi
command -v node >/dev/null || { echo "start.sh: node (20.18+ or 22.12+) is needed" >&2; exit 1; }
[ node_modules/.package-lock.json -nt package-lock.json ] || npm ci --no-audit --no-fund

# PostgreSQL: the Debian cluster, a role and database for the server, PostGIS in it.
pg_lsclusters -h | grep "^$PG main" >/dev/null || pg_createcluster $PG main
pg_lsclusters -h | grep "^$PG main .* online" >/dev/null || pg_ctlcluster $PG main start
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
psql_() { (cd / && runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"); }
[ "$(psql_ -c "SELECT 1 FROM pg_roles WHERE rolname = 'guitar'")" = 1 ] ||
  psql_ -c "CREATE ROLE guitar LOGIN PASSWORD 'guitar-standin-db'"
[ "$(psql_ -c "SELECT 1 FROM pg_database WHERE datname = 'guitar'")" = 1 ] ||
  psql_ -c "CREATE DATABASE guitar OWNER guitar"
psql_ -d guitar -c "SET client_min_messages TO warning; CREATE EXTENSION IF NOT EXISTS postgis"

# The node server, in the background, logging to data/server.log.
if ! curl -sf "$HEALTH" >/dev/null; then
  mkdir -p data
  setsid nohup node index.js >>data/server.log 2>&1 </dev/null &
  echo $! >data/server.pid
  for i in $(seq 60); do curl -sf "$HEALTH" >/dev/null && break; sleep 1; done
fi
curl -sf "$HEALTH" >/dev/null || { echo "start.sh: server did not start, see $PWD/data/server.log" >&2; tail -20 data/server.log >&2; exit 1; }
echo "stand-in server up: http://localhost:1337/parse/"
