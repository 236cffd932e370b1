#!/usr/bin/env bash
# The README's test command: starts the stand-in server the tests talk to, builds the app and runs its
# Robolectric tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
mvn -B test "$@"
