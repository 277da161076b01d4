#!/usr/bin/env bash
# The start: builds the app, then runs it under Robolectric (HeiZaiApp, then MainActivity),
# playing the Dart side and the host's events from the given file, one line each (see README).
set -euo pipefail
input=$(realpath "${1:?usage: ./start.sh <input file>}")
cd "$(dirname "$0")"
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.input="$input" 2>&1 |
  grep -E '^(reply|error|notImplemented|no reply|dart|view|notification|marker|line|circle|overlay|unknown line)' || true
