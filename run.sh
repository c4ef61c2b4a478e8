#!/usr/bin/env bash
# Starts DBStudio from the runtime the build assembled under target/runtime.
# Usage: ./run.sh [state-folder]   (plug-in state goes there; default ~/.dbstudio)
set -euo pipefail
top="$(cd "$(dirname "$0")" && pwd)"
state="${1:-$HOME/.dbstudio}"
exec java -Dosgi.configuration.area="$top/target/runtime/configuration" \
	-Dosgi.instance.area="$state" \
	-jar "$top/target/runtime/org.eclipse.osgi.jar" -clean -consoleLog
