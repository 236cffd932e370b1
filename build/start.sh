#!/usr/bin/env bash
# The README's start command: starts the stand-in server, then launches the app from its launcher activity
# under Robolectric (src/test/java/com/callavex/guitar/AppLauncher.java). Optional: a steps file.
# Usage: bash build/start.sh [STEPS_FILE]    (screens are printed; their pictures go to target/launch/)
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/server/start.sh
steps=()
[ $# -gt 0 ] && steps=("-Dlaunch.steps=$(realpath "$1")")
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "${steps[@]}"
