#!/bin/bash
# Stops the stand-in node server that start.sh started (PostgreSQL is left running).
cd "$(dirname "$0")"
[ -f data/server.pid ] && kill "$(cat data/server.pid)" 2>/dev/null; rm -f data/server.pid
