#!/usr/bin/env bash
# Start: builds the app, starts the backend stand-in (stubs/server) and runs the launcher SplashActivityExt
# under Robolectric until the home screen shows; prints its visible texts and writes target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@" | sed -n '/^=== /,/^=== PNG/p'
