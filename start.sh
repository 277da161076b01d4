#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric (HeiZaiApp, then MainActivity),
# playing the Dart side and the host's events from the given file, one line each (see README).
# When the run itself fails, it prints the error's first lines and exits non-zero.
set -euo pipefail
input=$(realpath "${1:?usage: ./start.sh <input file>}")
cd "$(dirname "$0")"
log=$(mktemp)
trap 'rm -f "$log"' EXIT
set +e
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.input="$input" 2>&1 | tee "$log" |
  grep -E '^(reply|error|notImplemented|no reply|dart|view|notification|activity|marker|line|circle|overlay|unpaid|unknown line)'
status=${PIPESTATUS[0]}
set -e
if [ "$status" -ne 0 ]; then
  echo "the start failed (exit $status):"
  sed -n '/\[ERROR\]/,$p' "$log" | head -n 20
  exit "$status"
fi
